package com.garrarix.bfe.dem.client;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

/**
 * Node provider for the help tree of the dem backend (NavigationHelpServlet):
 * the user's model tree with only its help nodes. Its root is the user node,
 * whose id starts every help path (see Backend.translateNavigationPathFromNode).
 */
public class DEMHelpNodeProvider extends DEMNodeProvider
{
	/** id of the user node, the root of the help tree */
	private static String s_userId = "";

	public DEMHelpNodeProvider(IFrameworkChild ifc)
	{
		super(ifc, true);
	}

	public static Object getUserId()
	{
		return s_userId;
	}

	public TreeNode[] getRootNodes(Tree tree)
	{
		TreeNode[] roots = super.getRootNodes(tree);
		if (roots.length > 0)
			s_userId = roots[0].getNodeId();
		return roots;
	}
}
