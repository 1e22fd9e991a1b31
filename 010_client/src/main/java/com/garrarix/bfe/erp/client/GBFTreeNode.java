package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Enumeration;

/**
 * Component to represent a TreeNode in a GBF application tree.
 */
public class GBFTreeNode extends TreeNode {

	private GBFForm m_form;
	private GBFApplication m_application;
	private FormCommand[] m_contextMenuItems;
	/**
	 * -1 means no mask; onSelect adjusts commands only when the mask is above zero, so -1 or 0
	 * leaves command states unchanged.
	 */
	private int m_menuMask=-1;

  /**
   * Method to tell the node it's children should be updated
   */
	protected void updateChildren(boolean expand) {
		// Only expanding asks the application for children; collapsing sends nothing.
		if (expand) {
			m_application.sendExpand(this);
		}
		super.updateChildren(expand);
	}

  /**
   * Constructor for TreeNode.
   * To create a markup treenode
   * @param context - parent context in which the component that is created has To
   *       live
   * @param parentNode - tree this node belongs to
   * @param name - internal name of this Component
   * @param label - label representing this treenode on screen
   * @param hasChildren - indication whether this node can have any children at all
   * @param icon - icon used for both the closed and the opened state (may be null)
   * @param isSpecifier - passed on to TreeNode
   * @param fromImageStore - indication whether an icon stored in the imagestore
   *                         has to be used as icon for this node
   * @param menuItems - context menu commands of this node (may be null)
   * @param menuMask - mask used to enable/disable the specific form commands (may be null)
   */
	public GBFTreeNode(IFrameworkChild context, Tree parentNode, String name, String label,
					   boolean hasChildren, String icon, boolean isSpecifier, boolean fromImageStore,
					   FormCommand[] menuItems, Integer menuMask) {
		super(context,parentNode,name,label,label,hasChildren,null,null,null,isSpecifier);
		// The tree must be a GBFTree whose form's application is a GBFApplication, or these casts
		// throw ClassCastException.
		m_form = ((GBFTree) getTree()).getForm();
		m_application = (GBFApplication)m_form.getApplication();
		m_contextMenuItems = menuItems;
		m_menuMask = (menuMask==null)?-1:menuMask.intValue();
		if (icon != null) {
			setIcons(icon,icon,"erp",fromImageStore);
		}
	}

	protected void update() {
		((GBFTree) getTree()).onTreeStateChanged(this);
		super.update();	
	}
  /**
   * Method that is invoked when a context command has been selected for this node
   * @param contextCommandId - id of the context command that has been selected
   */
	protected void onContext(String contextCommandId) {
		m_application.sendContextMenuCommand(this,contextCommandId);
	}

  /**
   * Method that is invoked when this node have to be activated
   */
	public void onAction() {
		m_application.sendActivateNodeCommand(this);
	}
	protected void onSelect(){
		if (m_menuMask>0) { // adapt the menucommands that use this info object
			for (Enumeration enumCommands = m_application.getSpecificFormCommands(); enumCommands.hasMoreElements();) {
				Command command  = (Command) enumCommands.nextElement();
				Integer commandMask = (Integer) command.getInfo();
				if (commandMask!=null) { // command should be enabled/disabled
					// A command is enabled only when it shares no bits with the node mask. With
					// node mask 6: command mask 1 gives 0, so it is enabled; command mask 2 gives
					// 2, so it is disabled. Commands with null info are left alone.
					command.setState((m_menuMask & commandMask.intValue())==0);
				}
			}
		}
		m_application.sendSelect(this);
	}

	/**
	 * Method to manage the user interface editing with an auto generated interface for
	 * creating media-specific interface traits.
	 * Adds the context menu to the popupmenu.
	 * @param menu - The popup menu that was built so far
	 */
  public void createSpecificPartOfPopupMenuAfterDefault(PopUpMenu menu) {
    if (m_contextMenuItems==null) { //no menuitems defined
      return;
    }
    for (int i = 0; i < m_contextMenuItems.length; i++) {
      // Final so the anonymous executable can capture it; every popup build replaces each
      // command's executable so it reports this item's id to onContext.
      final FormCommand item = m_contextMenuItems[i];
      item.getCommand().setExecutable(new IExecutable() {
        public void execute(IWidget widget){
          onContext(item.getId());
        }
      });
      String commandText = item.getText();
      DynamicMenuItem dmi = new DynamicMenuItem(this, menu, commandText, commandText, item.getImage());
      dmi.enableEventPriorToBuild((short) 1, item.getCommand());
    }
  }
  /**
   * Method to manage the user interface editing with an auto generated interface for
   * creating media-specific interface traits.
   * No implementation here, override this method when necessary
   * @param m - The popup menu that was built so far
   */
  public void createSpecificPartOfPopupMenuBeforeDefault(PopUpMenu m) {
  }
}
