package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * Component of a command tree in the FE.
 */
public abstract class DHTMLCommandTree
{
   /**
    * Label of the command to be used as an accelerator key.
    */
   private String m_accessKey;

   /**
    * Set of characters that are already in use as access keys within this group.
    */
   private String m_usedAccessKeys = "";

   /**
    * @return always true, since an Command or a CommandGroup must always be displayed as
    *         a button or as a menu item.
    */
   public boolean showAsButton()
   {
      return true;
   }

   /**
    * Sets the access key for this tree.
    */
   public void setAccessKey(String a_accessKey)
   {
      m_accessKey = a_accessKey;
   }

   /**
    * Returns the access key for this tree.
    */
   public String getAccessKey()
   {
      return m_accessKey;
   }

   /**
    * Gets a unique access key for a command label within the set of access keys already
    * used within this group.
    */
   protected String getAccessKey(String a_actionLabel)
   {
      // Without a label there is no key.
      if (a_actionLabel == null)
      {
         return null;
      }

      char[] actionChars = a_actionLabel.toCharArray();

      for (int index = 0; index < actionChars.length; index++)
      {
         // Letters are recorded in upper case so "s" and "S" clash, but the returned key keeps the
         // label's own case. Example: adding "Save" then "send" gives "S", then "e".
         char accel = Character.toUpperCase(actionChars[index]);

         if ((Character.isLetter(accel) && (m_usedAccessKeys.indexOf(accel)) < 0))
         {
            // The set only grows; returns null when every letter is taken or the label has none.
            m_usedAccessKeys += accel;

            return actionChars[index] + "";
         }
      }

      return null;
   }

  /**
   * Accepts a command tree visitor.
   */
  abstract public void accept(IDHTMLCommandTreeVisitor a_visitor);
}
