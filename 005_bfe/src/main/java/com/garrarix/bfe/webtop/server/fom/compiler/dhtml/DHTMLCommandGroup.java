package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Group object for FE. Contains information about command groups.
 */
public class DHTMLCommandGroup extends DHTMLCommandTree
{
   /**
    * Label of the command group.
    */
   private String m_label;

   /**
    * Member commands or subgroups.
    */
   private final Vector m_trees = new Vector();

   /**
    * if set show as a menu button
    */
   private boolean m_showAsMenuButton = false;

  /**
   * Defaults to false, unlike the base tree, which always answers true.
   */
  public void setAsButton(boolean a_showAsMenuButton)
  {
     m_showAsMenuButton = a_showAsMenuButton;
  }

  public boolean showAsButton()
  {
     return m_showAsMenuButton;
  }

   /**
    * Appends a new member tree.
    */
   public void addTree(DHTMLCommandTree a_tree)
   {
      // The access key is taken from the label as it is now, so the label must be set before
      // adding, and later label changes do not update it. The letters used are recorded in this
      // group, so siblings get distinct keys. Separators get no key.
      m_trees.addElement(a_tree);

      if (a_tree instanceof DHTMLCommandGroup)
      {
         DHTMLCommandGroup commandGroup = (DHTMLCommandGroup)a_tree;
         commandGroup.setAccessKey(getAccessKey(commandGroup.getLabel()));
      }
      else if (a_tree instanceof DHTMLCommand)
      {
         DHTMLCommand command = (DHTMLCommand)a_tree;
         command.setAccessKey(getAccessKey(command.getLabel()));
      }
   }

   /**
    * Constructs an empty group.
    */
   public DHTMLCommandGroup()
   {
   }

   /**
    * Constructs a group with the given label.
    */
   public DHTMLCommandGroup(String a_label)
   {
      setLabel(a_label);
   }

  public void accept(IDHTMLCommandTreeVisitor a_visitor)
   {
      a_visitor.visitCommandGroup(this);
   }

   /**
    * Returns the members.
    */
   public Enumeration getTrees()
   {
      // Members come back in the order they were added.
      return m_trees.elements();
   }

   /**
    * Sets the group label.
    */
   public void setLabel(String a_label)
   {
      m_label = a_label;
   }

   /**
    * Returns the group label.
    */
   public String getLabel()
   {
      return m_label;
   }

}
