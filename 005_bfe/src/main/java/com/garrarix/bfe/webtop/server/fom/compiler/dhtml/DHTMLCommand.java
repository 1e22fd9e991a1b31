package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * Command object for the FE. Delegates implementation of IDHTMLCommandHandler to an
 * internal object.
 */
public class DHTMLCommand extends DHTMLCommandTree implements IDHTMLCommandHandler
{
   /**
    * Handles the responsibilities which make this command object behave like a command.
    */
   private final DHTMLCommandHandler m_handler = new DHTMLCommandHandler(this);

   /**
    * Name of a shortcut key.
    */
   private String m_shortcutKey;
   /**
    * Bind Object
    */
   private String m_bindObject;
   
   /**
    * Returns the string representing the bind object
    * @return the string of the bind object
    */
   public String getBindObject()
   {
      // Null until setBindObject is called; hasBindObject reports that state.
      return m_bindObject;
   }

   public void setAsButton(boolean a_showAsButton)
   {
      m_handler.setAsButton(a_showAsButton);
   }

   /**
    * Defaults to false, overriding the tree default of true.
    */
   public boolean showAsButton()
   {
      return m_handler.showAsButton();
   }

   /**
    * Returns whether a shortcut key was specified.
    */
   final boolean hasShortcutKey()
   {
      // Only null counts as absent; an empty name still reports a shortcut key.
      if (m_shortcutKey == null)
      {
         return false;
      }
      return true;
   }

   /**
    * Sets the bind object.
    */
   final void setBindObject(String a_bindObject)
   {
      m_bindObject = a_bindObject;
   }

   /**
    * The 'isStandardCommand' method returns true when the action ID does not start with
    * 'form:'.
    */
   public boolean isStandardCommand()
   {
      // The action ID must be set before this is called; "form:save" gives false and "save" gives
      // true.
      return m_handler.isStandardCommand();
   }

   /**
    * Leaves label and action ID null; callers set them before isStandardCommand is used.
    */
   public DHTMLCommand()
   {
   }

   public DHTMLCommand(String a_actionLabel, String a_actionID)
   {
      setLabel(a_actionLabel);
      setActionID(a_actionID);
   }

  /**
   * Tree visitor accept method
   */
  public void accept(IDHTMLCommandTreeVisitor a_visitor)
  {
    a_visitor.visitCommand(this);
  }

  /**
   * Returns whether a bind object was set
   */
  public boolean hasBindObject()
  {
     if (m_bindObject == null)
     {
        return false;
     }
        return true;
  }

   /**
    * Returns the action label.
    */
   public String getActionLabel()
   {
      // Same value as getLabel; both read the label held by the handler.
      return m_handler.getActionLabel();
   }

   /**
    * Returns the action ID.
    */
   public String getActionID()
   {
      return m_handler.getActionID();
   }

   /**
    * Sets the action ID for this command.
    */
   public void setActionID(String a_actionID)
   {
      m_handler.setActionID(a_actionID);
   }

   /**
    * Returns the name of the shortcut key
    */
   public String getShortcutKey()
   {
      return m_shortcutKey;
   }

   /**
    * Sets the name of the shortcut key
    */
   final void setShortcutKey(String a_shortcutKey)
   {
      m_shortcutKey = a_shortcutKey;
   }

   /**
    * Sets the action label for this command.
    */
   public void setLabel(String a_actionLabel)
   {
      m_handler.setActionLabel(a_actionLabel);
   }

   /**
    * Returns the action label.
    */
   public String getLabel()
   {
      return m_handler.getActionLabel();
   }

}
