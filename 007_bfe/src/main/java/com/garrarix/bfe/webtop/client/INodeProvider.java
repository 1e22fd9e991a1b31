/*
 * Supplies the root nodes of a Tree and the children of a given node. It also builds TreeNode
 * objects from an ID, parent ID, text, leaf flag, two image names, access and shortcut keys and a
 * command string; one factory overload also takes the target Tree.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

public interface INodeProvider
{
	public Tree getTree();

	public TreeNode[] getRootNodes(Tree component);

	public TreeNode[] getChildNodes(TreeNode parentNode, Tree component);

	public TreeNode createTreeNode(String id, String parentId, String text, boolean isLeaf, String imageName,
			String expandedImageName, String accesskey, String shortcutkey, String command);

	public TreeNode createTreeNode(Tree tree, String id, String parentId, String text, boolean isLeaf, String imageName,
			String expandedImageName, String accesskey, String shortcutkey, String command);
}
