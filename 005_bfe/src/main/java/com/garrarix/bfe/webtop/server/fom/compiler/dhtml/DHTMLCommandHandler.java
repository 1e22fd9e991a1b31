package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * Command handler. To be used for all objects implementing the IDHTMLCommandHandler interface.
 */
public class DHTMLCommandHandler
{
   /**
    * Callback object.
    */
   private final IDHTMLCommandHandler m_handler;

   /**
    * The name of the command.
    */
   private String m_actionID = null;

   /**
    * Label of the command to be displayed in menu.
    */
   private String m_actionLabel = null;

   /**
    * if set show as a command button
    */
   private boolean m_showAsButton = false;

   public void setAsButton(boolean a_showAsButton)
   {
      m_showAsButton = a_showAsButton;
   }

   public boolean showAsButton()
   {
      return m_showAsButton;
   }
   /**
    * The 'isStandardCommand' method returns true when the action ID does not start
    * with 'form:'.
    */
   public boolean isStandardCommand()
   {
      // The ID is read through the owning object rather than the local field. The test is
      // case-sensitive, so "Form:x" counts as standard, and a null ID throws.
      return !m_handler.getActionID().startsWith("form:");
   }

   /**
    * The owner passes itself here while still being constructed; it is only called back later,
    * from isStandardCommand.
    */
   public DHTMLCommandHandler(IDHTMLCommandHandler a_handler)
   {
      m_handler = a_handler;
   }

   /**
    * Sets the action label on this object.
    */
   public void setActionLabel(String a_actionLabel)
   {
      m_actionLabel = a_actionLabel;
   }

   /**
    * Returns the action label.
    */
   public String getActionLabel()
   {
      return m_actionLabel;
   }

   /**
    * Sets the action ID.
    */
   public void setActionID(String a_actionID)
   {
      m_actionID = a_actionID;
   }

   /**
    * Returns the action ID.
    */
   public String getActionID()
   {
      return m_actionID;
   }
}
