package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

/**
 * A treenode that of which the structure is used to show 
 * parallels in ion infobase
 */
public class ParallelTreeNode extends TreeNode {

	/**
	 * Constructor for ParallelTreeNode.
	 * To create a markup treenode
	 * @param fwc - parent context in which the component that is created has To
	 *       live
	 * @param parentNode - parent node of this node
	 * @param name - internal name of this Component
	 * @param id - unique identification of this tree node
	 * @param label - label representing this treenode on screen
	 * @param hasChildren - indication whether this node can have any children at all
	 * @param icon - icon as fallback (when not located in imagestore)
	 * @param iconId - id of icon in image store as close icon
	 * @param iconOpenId - id of icon in image store as open icon
	 */
	public ParallelTreeNode(IFrameworkChild fwc, Tree parentNode, String name, String id, 
		String label, boolean hasChildren, String icon, String iconId, String iconOpenId) {
		// Arguments pass through unchanged; ParallelTree.createTreeNode puts a guid and a counter
		// string into the two icon-id slots.
		super(fwc, parentNode, name, id, label, hasChildren, icon, iconId, iconOpenId);
	}

	/**
	 * onAddShortCut: add the parallel to the shortcutview
	 */
	public void onAddShortCut(){
		// Only leaf nodes become shortcuts; for other nodes this does nothing. The shortcut
		// carries getInfo1.
		if (isLeaf()) {
			getFramework().addShortcut(new ShortcutItem(this, getLabel(),"erp",null,getInfo1(),""));
		}
	}

	/**
	 * onAction: passes the node's info to onParallelCommand of the form handler
	 */
	public void onAction(){
		((ParallelTree) getTree()).getHandler().call("onParallelCommand", getInfo1(), getInfo2());
	}
}
