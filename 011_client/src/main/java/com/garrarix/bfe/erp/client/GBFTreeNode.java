/*
 * A GBF tree node that forwards user actions to the form's GBFApplication. Expanding sends an
 * expand, selecting sends a select, activation sends an activate command, and context menu items
 * send their command id. The node reaches the form through its owning GBFTree, so it must be built
 * in a GBFTree whose form already has its application. Optional context menu items are appended
 * after the default popup entries, and a menu mask sets the state of specific form commands on
 * select.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.Separator;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Enumeration;

public class GBFTreeNode
   extends TreeNode
{
   private GBFForm m_form;
   private GBFApplication m_application;
   private FormCommand[] m_contextMenuItems;
   /**
    * -1 marks no mask; onSelect applies only masks above zero, so -1 and 0 leave command states as
    * they are.
    */
   private int m_menuMask = -1;


   protected void updateChildren( boolean a_waitForOpen)
   {
      // The backend expand is sent only when the caller waits for the node to open, and before the
      // superclass refreshes the children.
      if ( a_waitForOpen)
         m_application.sendExpand( this);
      super.updateChildren( a_waitForOpen);
   }

   public GBFTreeNode(
         IFrameworkChild a_fwc,
         Tree   a_tree,
         String a_nodeId,
         String a_label,
         boolean a_hasChildren,
         String a_toolBarItemId,
         boolean a_enableSelect,
         boolean a_handlesFolders,
         FormCommand[] a_contextMenuItems,
         Integer a_menuMask
      )
   {
      super( a_fwc, a_tree, a_nodeId, a_label, a_label, a_hasChildren, null, null, null,  a_enableSelect);
      m_form = ((GBFTree) getTree()).getForm();
      m_application = (GBFApplication) m_form.getApplication();
      m_contextMenuItems = a_contextMenuItems;
      m_menuMask = a_menuMask == null ? -1 : a_menuMask.intValue();
      // Custom icons are set only when a toolbar item id is given; otherwise the tree's defaults
      // apply.
      if ( a_toolBarItemId != null)
         setIcons( a_toolBarItemId, a_toolBarItemId, "erp", a_handlesFolders);
   }

   protected void update() {
      ((GBFTree) getTree()).onTreeStateChanged( this);
      super.update();
   }

   protected void onContext( String a_commandId)
   {
      m_application.sendContextMenuCommand( this, a_commandId);
   }

   public void onAction()
   {
      m_application.sendActivateNodeCommand( this);
   }

   protected void onSelect()
   {
      // For each command with Integer info, the state is true when the mask shares no bit with it;
      // for example, mask 5 with info 2 gives true, and with info 4 gives false. Commands without
      // info are not touched.
      if ( m_menuMask > 0) {
         Enumeration v_commands = m_application.getSpecificFormCommands( "0");
         while ( v_commands.hasMoreElements()) {
            Command v_command = (Command) v_commands.nextElement();
            Integer info = (Integer) v_command.getInfo();
            if ( info != null)
               v_command.setState(( m_menuMask & info.intValue()) == 0);
         }
      }

      // The select is sent after the command states change, and also when there is no mask.
      m_application.sendSelect( this);
   }

   public void createSpecificPartOfPopupMenuAfterDefault( PopUpMenu a_popUpMenu)
   {
      if ( m_contextMenuItems == null)
         return;
      for ( int i = 0; i < m_contextMenuItems.length; ++i)
      {
         // Declared final so the anonymous executable can read the item's id when clicked.
         final FormCommand item = m_contextMenuItems[ i];
         if ( item.isSeparator())
            new Separator( this, a_popUpMenu);
         else
         {
            // The item's command gets a new executable each time the menu is built, binding its
            // click to this node's onContext.
            item.getCommand().setExecutable(
               new IExecutable()
               {
                  public void execute( IWidget a_widget)
                  {
                     onContext( item.getId());
                  }
               }
            );

            String v_text = item.getText();
            // event type 1: click
            new DynamicMenuItem( this, a_popUpMenu, v_text, v_text, item.getImage())
                        .enableEventPriorToBuild( (short) 1, item.getCommand());
         }
      }
   }

   public void createSpecificPartOfPopupMenuBeforeDefault( PopUpMenu a_popUpMenu)
   {
   }
}
