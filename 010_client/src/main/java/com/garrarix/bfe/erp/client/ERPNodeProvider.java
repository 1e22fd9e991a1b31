package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.AbstractNodeProvider;
import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Node provider for the erp backend; leaf nodes are start parameters for
 * baan sessions.
 *
 * Folder kind: folder
 * Leaf kind : session
 */
public class ERPNodeProvider extends AbstractNodeProvider
{
	public ERPNodeProvider(IFrameworkChild ifc)
	{
		super(ifc);
	}

	/*
	 * @see com.garrarix.bfe.webtop.client.AbstractNodeProvider#getBackend()
	 */
	protected String getBackend()
	{
		// This name is also the key used to fetch the backend in getTreeNodes.
		return "erp";
	}

	/*
	 * @see com.garrarix.bfe.webtop.client.AbstractNodeProvider#getTreeNodes(String)
	 */
	protected java.util.Vector getTreeNodes(String action, String argument) {
		// The entry registered as "erp" must be a Backend, or the cast throws ClassCastException.
		// An invalid backend yields an empty list, so no nodes are requested.
		final Backend b =  (Backend)getFramework().getBackend("erp");
		if (b.isValid()) {
			return super.getTreeNodes(action);
		} else return new java.util.Vector();
	}

	/*
	 * @see com.garrarix.bfe.webtop.client.AbstractNodeProvider#convertNodeToTreeNode(NodeInfo)
	 */
	protected com.garrarix.bfe.webtop.client.widgets.ie.TreeNode convertNodeToTreeNode(NodeInfo info)
	{
		// A missing "isFolder" throws NullPointerException. Only the exact string "false" makes a
		// leaf; "FALSE" or any other value makes a folder.
		return createTreeNode(info.get("id"),info.get("label"),info.get("description"),info.get("isFolder").equals("false"),info.get("icon"),info.get("action"),info.get("actionBackend"),info.get("type"),info.get("argument"));
	}
	/**
	 * Create a tree node. The id of this node should correspond with the path the App
	 * parses the data from.
	 *
	 * @param root the tree this node is related to. If no tree is passed, the current
	 *    tree of the nodeprovider is used.
	 * @param id the id for this node. The id is also the name to be used to store the
	 *    navigation path.
	 * @param label the label to be displayed for the node this node which is shown in the tree.
	 * @param desc the description for this node, which may be shown as tooltip.
	 * @param leaf boolean value which indicates whether to create a leaf node or not.
	 * @param icon the filename indicating the icon to be shown in front of the node within the tree.
	 * @param action the action of the node.
	 * @param actionBackend the backend of the action.
	 * @param type not used; the node kind is derived from leaf.
	 * @param arguments arguments to be forwarded to the application to be started.
	 */
	public TreeNode createTreeNode(final com.garrarix.bfe.webtop.client.widgets.ie.Tree root,
			final String id, final String label, final String desc, final boolean leaf,
			final String icon, final String action, final String actionBackend, final String type,
			final String arguments) {
		// A null root falls back to the provider's current tree. The kind comes from leaf, not
		// from type. Action and actionBackend land in the constructor's mode and type parameters.
		return new ErpTreeNode(this, root == null?getTree():root,id, label, desc,leaf,icon,action,actionBackend, leaf?"session":"folder",arguments);
	}

	/**
	 * Create a tree node. The id of this node should correspond with the path the App
	 * parses the data from.
	 *
	 * @param id the id for this node. The id is also the name to be used to store the
	 *    navigation path.
	 * @param label the label to be displayed for the node this node which is shown in the tree.
	 * @param desc the description for this node, which may be shown as tooltip.
	 * @param leaf boolean value which indicates whether to create a leaf node or not.
	 * @param icon the filename indicating the icon to be shown in front of the node within the tree.
	 * @param action the action of the node.
	 * @param actionBackend the backend of the action.
	 * @param type not used; the node kind is derived from leaf.
	 * @param arguments arguments to be forwarded to the application to be started.
	 */
	public TreeNode createTreeNode(final String id, final String label, final String desc,  final boolean leaf,
			final String icon, final String action, final String actionBackend, final String type,
			final String arguments) {
		return createTreeNode(null,id,label,desc,leaf,icon, action, actionBackend, type, arguments);
	}

	/**
	 * Tree node of the erp node provider.
	 */
	public static class ErpTreeNode extends TreeNode
	{
		final ERPNodeProvider nodeProvider;
		/**
		 * Constructor to be used within the createTreeNode method of the node provider.
		 *
		 * @see ERPNodeProvider#createTreeNode
		 */
		public ErpTreeNode(final ERPNodeProvider nodeProvider,Tree root, String id, String label, String desc, final boolean leaf, String icon, String mode, String type, String kind, String arguments) {
			// The same tree is passed as both of the first two superclass arguments.
			super(root, root, id, label, desc, leaf, icon, mode, type, kind, arguments);
			this.nodeProvider = nodeProvider;
		}

		/*
		 * @see com.garrarix.bfe.webtop.client.widgets.ie.TreeNode#getShortcutDescription()
		 */
		public String getShortcutDescription() {
			// Backend, info and kind must be derived the same way here, in onAddShortCut and in
			// onAction, so a shortcut starts what the node itself starts.
			return ShortcutItem.createShortcutDescription(getLabel(), this.nodeProvider.determineBackend(getInfo2(), "erp"), getNavigationPath(), getInfo1(), this.isLeaf()?"session":"folder");
		}

		/*
		 * @see com.garrarix.bfe.webtop.client.widgets.ie.TreeNode#onAddShortCut()
		 */
		public void onAddShortCut() {
			getFramework().addShortcut(new ShortcutItem(this, getLabel(), this.nodeProvider.determineBackend(getInfo2(), "erp"), getNavigationPath(), getInfo1(), this.isLeaf()?"session":"folder"));
		}

		/*
		 * @see com.garrarix.bfe.webtop.client.widgets.ie.TreeNode#onAction()
		 */
		public void onAction()
		{
			//send the navigation info
			super.onAction();
			final Hashtable navInfo = new Hashtable(2);
			final String arg = getArgument();
			// A null or empty argument leaves the "arguments" key out altogether rather than
			// storing an empty Vector.
			if (arg!=null&&arg.length()>0) {
				// This is a one-element Vector; the key and shape match what
				// ERPFormProperties.setProperties reads, which takes only element 0.
				java.util.Vector argV = new java.util.Vector(1);
				argV.addElement(arg);
				navInfo.put("arguments", argV);
			}
			navInfo.put("treepath",this.getNavigationPath());
			navInfo.put("actiontype", "session");
			getFramework().startApplication(this.nodeProvider.determineBackend(getInfo2(), "erp"), getInfo1(),navInfo);
		}
	}



	/**
	 * ErpTreeNode Bean.
	 */
	class ErpTreeNodeBeanInfo
	{


	} // class ErpTreeNodeBeanInfo.
} // class ERPNodeProvider.
