/*
 * Supplies navigation tree nodes for the eboks backend. Each node record from the base provider
 * becomes an EboksTreeNode, which handles opening, shortcuts and booklet printing. Opening and
 * shortcuts resolve the target backend through determineBackend, using the node's info2 with eboks
 * as the default, so a node can point to another backend; info1 is passed as the target. Printing
 * a booklet starts the eboks application with a booklet: form code, for which EBoksForm leaves out
 * its feedback link. Each node's popup menu enables its items from whether the node is a leaf, its
 * type and its id.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.AbstractNodeProvider;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Hashtable;

public class EboksNodeProvider extends AbstractNodeProvider
{
	public EboksNodeProvider(IFrameworkChild parent)
	{
		super(parent);
	}

	protected String getBackend()
	{
		return "eboks";
	}


	/**
	 * Only the exact string false for isFolder makes a leaf; true, FALSE or any other value gives
	 * a folder.
	 */
	protected TreeNode convertNodeToTreeNode(AbstractNodeProvider.NodeInfo info)
	{
		// Create the TreeNode.

		return createTreeNode(info.get("id"),
							  info.get("label"),
							  info.get("description"),
							  info.get("isFolder").equals("false"),
							  info.get("icon"),
							  info.get("action"),
							  info.get("actionBackend"),
							  info.get("type"),
							  info.get("argument"));
	}
	
	
	public TreeNode createTreeNode(Tree tree, String id, String label, String description, boolean isLeaf, 
			String icon, String action, String actionBackend, String type, 
			String argument)
	{
		// A null tree falls back to the provider's own tree, which is what the shorter overload
		// relies on.
		return new EboksTreeNode(this, tree == null ? getTree() : tree,
			id, label, description, isLeaf, icon, action, actionBackend, type, argument);
	}


	public TreeNode createTreeNode(String id, String label, String description, boolean isLeaf, 
			String icon, String action, String actionBackend, String type, 
			String argument)
	{
		return createTreeNode(null, id, label, description, isLeaf, 
			icon, action, actionBackend, type, 	argument);
	}


	public static class EboksTreeNode extends TreeNode
	{
		/**
		 * Kept so the node can ask its provider which backend a target belongs to.
		 */
		final EboksNodeProvider nodeProvider;
		
		public EboksTreeNode(EboksNodeProvider nodeProvider, Tree tree, String id, String label, String description, boolean isLeaf, 
			String icon, String action, String actionBackend, String type, 
			String argument)
		{
			super(nodeProvider, tree, id, label, description, isLeaf, 
				icon, action, actionBackend, type, argument);
			this.nodeProvider = nodeProvider;
		}
	
	
		// -----------------------------------------------------------------------------------------------------------
		// Event-handling
		// -----------------------------------------------------------------------------------------------------------


		public String getShortcutDescription()
		{
			// Uses the same label, backend, path, target and kind as onAddShortCut. The kind is
			// the node type for leaves, help for a leaf with no type, and folder for every
			// non-leaf.
			return ShortcutItem.createShortcutDescription(getLabel(), nodeProvider.determineBackend(getInfo2(), "eboks"), 
				getNavigationPath(), getInfo1(), (isLeaf() ? (getType() != null ? getType() : "help") : "folder"));
		}


		public void onAddShortCut()
		{
			getFramework().addShortcut(new ShortcutItem(this, getLabel(), nodeProvider.determineBackend(getInfo2(), "eboks"), 
				getNavigationPath(), getInfo1(), (isLeaf() ? (getType() != null ? getType() : "help") : "folder")));
		}


		public void onPrintBooklet()
		{
			if (Messagebox.showPrompt(getFramework(), getFramework().getResource("WT_NPPOP_BOOKLET.text"), getFramework().getResource("WT_NPPOP_BOOKLET.title")))
			{
				// Runs only after the user confirms; the form code is the booklet: prefix plus the
				// node id, so node Book12 opens booklet:Book12.
				getFramework().startApplication("eboks", "booklet:" + getNodeId(), null);
			}
		}


		public void onAction()
		{
			// Base handling runs first; the target is then opened with the tree path and a help
			// action type as arguments.
			super.onAction();

			Hashtable args = new Hashtable();
			args.put("treepath", getNavigationPath());
			args.put("actiontype", "help");

			getFramework().startApplication(nodeProvider.determineBackend(getInfo2(), "eboks"), getInfo1(), args);
		}


		/**
		 * Adds the open, create-shortcut and, for booklets, print-booklet items to the popup menu.
		 */
		public void createSpecificPartOfPopupMenuBeforeDefault(PopUpMenu menu)
		{
			Framework framework = getFramework();

			DynamicMenuItem open = new DynamicMenuItem(this, menu, framework.getResource("WT_NPPOP_OPEN.text"), framework.getResource("WT_NPPOP_OPEN.description"), null,
															framework.getImageRef("popupmenu/open.gif"),
															framework.getImageRef("popupmenu/open_mo.gif"),
															framework.getImageRef("popupmenu/open_dis.gif"));

			open.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onAction"));
			// Folders cannot be opened from the menu, only leaves.
			if (!isLeaf())
				open.setState(StateType.DISABLED);


			DynamicMenuItem create = new DynamicMenuItem(this, menu, framework.getResource("WT_NPPOP_CREATE.text"), framework.getResource("WT_NPPOP_CREATE.description"));
			create.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onAddShortCut"));
			// Shortcuts are blocked only for folders of type index; leaves and all other folders
			// keep the item enabled.
			if (!isLeaf() && "index".equals(getType()))
				create.setState(StateType.DISABLED);


			// special state for booklet
			if (getNodeId().startsWith("Book"))
			{
				// The id check is case-sensitive, so only ids beginning with Book get the booklet
				// section.
				WidgetFactory.createPopUpSeparator(this, menu);

				DynamicMenuItem booklet = new DynamicMenuItem(this, menu, framework.getResource("WT_NPPOP_PRINTBOOKLET.text"), framework.getResource("WT_NPPOP_PRINTBOOKLET.description"));
				booklet.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onPrintBooklet"));
				// Printing is meant for booklet folders; a leaf whose id starts with Book shows
				// the item disabled.
				if (isLeaf())
					booklet.setState(StateType.DISABLED);
			}

			// This closing separator splits the node-specific items from whatever the menu adds
			// after them.
			WidgetFactory.createPopUpSeparator(this, menu);
		}
	}

}
