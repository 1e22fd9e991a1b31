package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IMenuProvider;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * 
 * usage: Tree(IFrameworkChild caller, INodeProvider nodeProvider) - the root
 * nodes come from nodeProvider.getRootNodes() and are added on load()
 * 
 * or:
 * 
 * Tree(IFrameworkChild caller) - use addRootNode() methods
 * 
 */
public class Tree extends InternetWidget implements Skinable {
	/** the main unique virtual root node - not visible - of the tree */
	protected TreeNode m_virtualRootNode = null;
	/** indicates if tree is empty (true) or not (false) */
	private boolean m_emptyTree = true;
	/** internal representation of selected tree node */
	private TreeNode m_selectedTreeNode = null;
	/** contains a reference to all the tree nodes by unique primary key */
	private Hashtable m_allTreeNodes = new Hashtable();
	/** the general image store instance */
	private ImageStore m_imageStoreGeneral;
	/** the application icons image store instance */
	private ImageStore m_imageStoreApplicationIcons;
	/** a set of class names that must not appear in the tree */
	private Hashtable m_hiddenTypes = new Hashtable();
	/** the responsible provider for interacting with this tree */
	private INodeProvider m_nodeProvider = null;
	/** the tab order of the tree */
	private String m_tabIndex = "0";
	/** indicates if this tree can be dragged and dropped on other trees. */
	private boolean m_dragAndDrop = false;
	/** a reference to the tree node who will be clicked on the mouse press event */
	private TreeNode.TreeNodeLabel m_tempMouseDownNode = null;
	/** indicates if the root nodes must expand when adding them, supposing there is at least one */
	private boolean m_expandRootNodes = false;
	/** Indicates to ignore the contribution to an alternative layout of the tree zone, when associated to the root node, overriding the default one. */
	protected boolean m_ignoreClassRootNode = false;
	/** a provider for a menu */
	private IMenuProvider m_menuProvider = null;
	/** the internal object representing the rendering engine */
	private InnerHtmlWidget m_innerWidget = null;
	/** set indication to show tooltip when the folder under mouse has no sub nodes. */
	private boolean m_folderEmptyNotification = false;
	/** a private list containing the user defined root nodes - usually set within the provider only */
	private TreeNode[] m_rootNodes = null;
	/** vector used for storing the tree state */
	private Vector m_storeExpandedNodes = new Vector();
	/** indicates if the tree has focus or not */
	private boolean m_hasFocus = false;
	/** indicates if any problem occured creating the root tree node */
	private boolean m_problemOccured = false;
	/**
	 * indicates if we want to search within the currently loaded nodes (false)
	 * or the whole subtree (true)
	 */
	protected boolean m_searchAll = false;
	/**
	 * indicates if a collapsed substructure was found while searching over the nodes and therefore we want to continue the search
	 */
	protected boolean m_continueSearch;

	
	/******************************************************************************
	 * Marks the tree as not focused and updates the selected tree node.
	 *
	 */
	public void onBlur() {
		// The flag is set before the update, so the selected node is redrawn with the new focus
		// state.
		m_hasFocus = false;
		if (m_selectedTreeNode != null) {
			m_selectedTreeNode.update();
		}
	}

	/**
	 * Allows to set a special filter over the tree nodes. Actually, only the
	 * tree nodes not found between those will be displayed.
	 * 
	 * @param classes
	 */
	public void setTreeNodeFilter(Class[] classes) {
		// Each call replaces the previous filter; an empty array unhides everything. Nodes already
		// built are filtered again immediately.
		m_hiddenTypes.clear();
		for (int i = 0; i < classes.length; i++) {
			// the classes are keys, because no duplicates
			m_hiddenTypes.put(classes[i].getName(), "");
		}
		applyFilterOnTreeNodesAlreadyBuild();
	}

	/**
	 * Stores each expanded node found recursively in the tree inside a vector.
	 * Ultimately, this information can be used later on for each of these nodes
	 * the children to search and load.
	 * 
	 * @param node
	 *            the current node
	 */
	public void storeTreeState(TreeNode node) {
		// Only expanded nodes are recorded, and the walk stops at collapsed ones, so nodes inside
		// a collapsed branch are not kept. Nothing is cleared here; restoreTreeState empties the
		// vector.
		if (node.isExpanded()) {
			m_storeExpandedNodes.addElement(node);
			Enumeration e = node.getChildren();
			while (e.hasMoreElements()) {
				storeTreeState((TreeNode) e.nextElement());
			}
		}
	}

	/**
	 * Expands the nodes stored within the vector of nodes.
	 * 
	 */
	public void restoreTreeState() {
		// Nodes are looked up again by id because the stored objects may since have been removed
		// and destroyed. Ids missing from the tree are skipped. Parents were stored before their
		// descendants, so they are expanded first.
		Enumeration e = m_storeExpandedNodes.elements();
		while (e.hasMoreElements()) {
			TreeNode treeNode = findTreeNode(((TreeNode) e.nextElement())
					.getNodeId());
			if (treeNode != null) {
				treeNode.expand();
			}
		}
		// The vector is emptied so a second restore does nothing and the next store starts fresh.
		m_storeExpandedNodes.removeAllElements();
	}

	/******************************************************************************
	 * Recursive sorting mechanism for the tree hierarchy.
	 * 
	 * @param node
	 *            the current tree node to be sorted
	 */
	private void sortTree(TreeNode node) {
		// A node's children are sorted before the recursion into each of them.
		node.sortChildren();
		Enumeration e = node.getChildren();
		while (e.hasMoreElements()) {
			sortTree((TreeNode) e.nextElement());
		}
	}

	/******************************************************************************
	 * Returns a reference to the general image store object.
	 * 
	 * @return image store instance
	 */

	public ImageStore getImageStore() {
		return m_imageStoreGeneral;
	}

	/******************************************************************************
	 * Allows to set the installer of the menu object for this tree.
	 * 
	 * @param menuProvider
	 */
	public void setMenuProvider(IMenuProvider menuProvider) {
		m_menuProvider = menuProvider;
	}

	/******************************************************************************
	 * Marks the tree as focused and updates the selected tree node.
	 *
	 */
	public void onFocus() {
		// The flag is set before the update, so the selected node is redrawn with the new focus
		// state.
		m_hasFocus = true;
		if (m_selectedTreeNode != null) {
			m_selectedTreeNode.update();
		}
	}

	/**
	 * Returns all the actually selected tree nodes.
	 * 
	 * @return array of tree nodes
	 */
	public TreeNode[] getSelectedTreeNodes() {
		// Returns null, not an empty array, when nothing is selected; otherwise it returns at most
		// one node.
		if (getSelectedTreeNode() == null) {
			return null;
		}
		return new TreeNode[] { getSelectedTreeNode() };
	}

	/**
	 * When the user presses the ARROW DOWN key, this happens.
	 *
	 */
	public void down() {
		// Arrow down goes first to the first clickable child of an expanded node. Otherwise it
		// climbs the ancestors, looking for the next clickable sibling after each branch.
		if (m_selectedTreeNode != null) {
			TreeNode next = null;
			// check for children nodes, if any
			if (m_selectedTreeNode.isExpanded())
				next = getNextClickableTreeNode(m_selectedTreeNode, null);

			if (next == null) {
				// check for next sibling node
				TreeNode treeNode = m_selectedTreeNode;
				TreeNode parent = treeNode.getParent();
				while (next == null && parent != null) {
					if (parent != null) {
						next = getNextClickableTreeNode(parent, treeNode);
						treeNode = parent;
					}
					parent = treeNode.getParent();
				}
			}
			// At the last visible node nothing is found and the selection stays.
			if (next != null) {
				next.select(true, true);
			}
		}
	}

	/**
	 * Gets the first node in the tree.
	 * 
	 * @return the internal representation of the first tree node object
	 */
	public TreeNode getFirstNodeInTree() {
		return (TreeNode) m_virtualRootNode.getContainerOfChildren()
				.getFirstWidget();
	}

	/**
	 * Collapses all the children of the virtual root node, thus closing all the
	 * tree.
	 * 
	 */
	public void collapseTree() {
		collapseTreeNodeChildren(m_virtualRootNode);
	}

	/**
	 * Empty entry point.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
	}

	/**
	 * When the user presses the ARROW RIGHT key, this happens.
	 *
	 */
	public void right() {
		// Arrow right expands a collapsed non-leaf node. On an already expanded node it selects
		// the first child, whether or not that child is clickable.
		if (m_selectedTreeNode != null) {
			if (!m_selectedTreeNode.isLeaf()) {
				ContainerWidget widgets = m_selectedTreeNode
						.getContainerOfChildren();
				if (widgets != null) {
					if (!m_selectedTreeNode.isExpanded()) {
						m_selectedTreeNode.toggleChildren();
					} else {
						TreeNode child = (TreeNode) widgets.getFirstWidget();
						if (child != null) {
							child.select(true, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Allows to set the related application icons used with this objects of
	 * trees.
	 * 
	 * @param is
	 *            an instance of the internal object in charge with loading
	 *            images
	 */
	public void setImageStoreApplicationIcons(ImageStore is) {
		m_imageStoreApplicationIcons = is;
	}

	/**
	 * Allows to get the related application icons used with this objects of
	 * trees.
	 * 
	 * @return an instance of the internal object in charge with loading
	 *         images
	 */
	public ImageStore getImageStoreApplicationIcons() {
		return m_imageStoreApplicationIcons;
	}

	/**
	 * Tries to find a tree node based on its label or a part of it.
	 * 
	 * @param lbl
	 *            the label of the tree node to be searched for
	 * @param equals
	 *            TRUE if an equal search should be performed, FALSE if a
	 *            substring search should be performed
	 * @param casesensitive
	 *            set on TRUE if the case is important
	 * @return an <code>Enumeration</code> of tree node objects found
	 */
	public Enumeration findOnLabel(String lbl, boolean equals,
			boolean casesensitive) {
		Vector treeNodeOnLabel = new Vector();
		// Nodes come out in hash table order, not tree order. Every stored node must have a label,
		// and lbl must not be null for the equality branches.
		Enumeration e = m_allTreeNodes.elements();
		while (e.hasMoreElements()) {
			TreeNode node = (TreeNode) e.nextElement();
			String label = node.getLabel();
			boolean isNode = false;
			if (equals && casesensitive) {
				if (label.compareTo(lbl) == 0) {
					isNode = true;
				}
			} else if (equals && !casesensitive) {
				isNode = label.equalsIgnoreCase(lbl);
			} else {
				if ((casesensitive ? label.indexOf(lbl) : label.toLowerCase()
						.indexOf(lbl.toLowerCase())) != -1) {
					isNode = true;
				}
			}
			if (isNode) {
				treeNodeOnLabel.addElement(node);
			}
		}
		return treeNodeOnLabel.elements();
	}

	/**
	 * Internally sets a reference to the new selected tree node.
	 * 
	 * @param selectedTreeNode
	 *            an internal representation of a tree node object
	 */
	protected void setSelectedTreeNode(TreeNode selectedTreeNode) {
		m_selectedTreeNode = selectedTreeNode;
	}

	/**
	 * Returns a reference to the selected tree node.
	 * 
	 * @return an internal representation of a tree node object or null in case
	 *         no current tree node is selected
	 */
	public TreeNode getSelectedTreeNode() {
		return m_selectedTreeNode;
	}

	/**
	 * Removes the given tree node. It first searches for children, removes all
	 * the nodes found recursively, and then removes the parameter node.
	 * 
	 * @param node
	 *            the internal object representing the tree node to be removed
	 */
	public void removeTreeNode(TreeNode node) {
		removeTreeNode(node, true);
	}

	/**
	 * Removes the given tree node. It first searches for children, removes all
	 * the nodes found recursively, and then removes the parameter node.
	 * 
	 * @param node
	 *            the internal object representing the tree node to be removed
	 * @param updateView
	 *            a parameter indicating if the view should be updated
	 */
	public void removeTreeNode(TreeNode node, boolean updateView) {
		// Descendants go first, without view updates, so each is unregistered from the map before
		// this node is detached and destroyed.
		removeTreeNodeChildren(node, false);
		TreeNode parent = node.getParent();
		// The node must have a parent. Detaching it before picking a new selection keeps the
		// removed node from being chosen as the first top-level node.
		parent.removeChild(node);
		if (node == m_selectedTreeNode) {
			// The new selection is the first top-level node, or null when the tree is now empty.
			setSelectedTreeNode((TreeNode) m_virtualRootNode
					.getContainerOfChildren().getFirstWidget());
		}
		m_allTreeNodes.remove(node.getNodeId());
		node.destroy();
		if (updateView && parent.isExpanded()) {
			parent.updateChildren(false);
		}
	}

	/**
	 * Removes the tree node with the given primary key. This function calls the
	 * removeTreeNode(TreeNode) method.
	 * 
	 * @param nodeId
	 *            the key for the searched tree node
	 */
	public void removeTreeNode(String nodeId) {
		removeTreeNode(nodeId, true);
	}

	/**
	 * Show a popup menu.
	 * 
	 */

	public void showPopupMenu() {
		// Any open popup is hidden first, so only one is shown. The menu provider must be set,
		// since object and then class items are requested from it.
		getFramework().hidePopupMenu();
		PopUpMenu popUpMenu = new PopUpMenu(this, 200, 18, 50, 50);
		m_menuProvider.getObjectMenuItems(popUpMenu);
		m_menuProvider.getClassMenuItems(popUpMenu);
		getFramework().showPopupMenu(popUpMenu);
	}

	/******************************************************************************
	 * Applies the filter of classes over he tree nodes already built.
	 * 
	 */
	private void applyFilterOnTreeNodesAlreadyBuild() {
		Enumeration e = m_allTreeNodes.elements();
		// apply filter on tree node inclusive virtual root node
		while (e.hasMoreElements()) {
			TreeNode node = (TreeNode) e.nextElement();
			node.filterTreeNodeAfterBuild(filterTreeNode(node));
		}
	}

	/**
	 * Removes the tree node with the given primary key. This function calls the
	 * removeTreeNode(TreeNode) method.
	 * 
	 * @param nodeId
	 *            the key for the searched tree node
	 * @param updateView
	 *            indicates whether a view needs to be provided
	 */
	public void removeTreeNode(String nodeId, boolean updateView) {
		TreeNode treeNode = (TreeNode) m_allTreeNodes.get(nodeId);
		// An unknown id is ignored.
		if (treeNode == null) {
			return;
		}
		removeTreeNode(treeNode, updateView);
	}

	/******************************************************************************
	 * Applies the navigation path sent in the form of comma separated keys. At
	 * each token, in the case only one was met, that is a unique path, the
	 * corresponding tree node is expanded, first some time is spent to ensure
	 * that the right nodes are loaded.
	 * 
	 * @param path
	 *            the unique identification key of the tree node
	 * @param forSearch
	 *            indicates if this method is done as part of a search
	 *            (true)
	 *            
	 * @return a reference to the most recently identified valid node
	 */
	public TreeNode applyNavigationPath(String path, boolean forSearch) {
		// The path must not be empty, since its last character is read. A trailing comma is
		// appended when missing, so every token, including the last, ends at a comma. Example:
		// "A,B" becomes "A,B,".
		if (path.charAt(path.length() - 1) != ',') {
			path = path + ',';
		}
		boolean found = false;
		TreeNode node = null;
		int oldIndex = 0;
		int index = path.indexOf(',');
		String nodeId = null;
		while (index != -1) {
			nodeId = path.substring(oldIndex, index).trim();
			// try to find a tree node with this identifier
			found = false;
			// Only the first matched token is looked up in the whole map, so it can sit at any
			// depth. Each later token is matched only among the direct children of the node
			// matched so far. An unmatched token leaves the node unchanged, and the next token is
			// searched among that same node's children.
			if (node == null) {
				node = (TreeNode) m_allTreeNodes.get(nodeId);
				found = (node != null);
			} else {
				ContainerWidget children = node.getContainerOfChildren();
				TreeNode childNode = (TreeNode) children.getFirstWidget();
				// iterate through all the children
				while (childNode != null && !found) {
					if (childNode.getNodeId().equals(nodeId)) {
						node = childNode;
						found = true;
					}
					childNode = (TreeNode) children.getNextWidget(childNode);
				}
			}
			// Nodes are expanded only when their comma is not the last character, so the final
			// node is never expanded. Example: for "A,B," the comma after A is at 1, and 2 < 4, so
			// A expands; the comma after B is at 3, and 4 is not < 4, so B does not.
			if (found && node != null && index + 1 < path.length()) {
				// if not the last node to expand
				if (forSearch) {
					node.expandWithoutShowing();
				} else {
					node.expand();
				}
			}
			oldIndex = index + 1;
			index = path.indexOf(',', oldIndex);
		}
		// When not searching, the deepest matched node is selected even if later tokens failed to
		// match.
		if (node != null && !forSearch) {
			node.select(true, true);
		}
		// Only a node whose id equals the last token counts as found; a partial match returns
		// null, even though it may already have been selected above.
		if (node != null && !node.getNodeId().equals(nodeId)) {
			// a node was found, but is not the searched one
			node = null;
		}
		return node;
	}

	/******************************************************************************
	 * Applies the navigation path sent in the form of comma separated keys. At
	 * each token, in the case only one was met, that is a unique path, the
	 * corresponding tree node is expanded, first some time is spent to ensure
	 * that the right nodes are loaded.
	 * 
	 * @param path
	 *            the unique identification key of the tree node
	 *            
	 * @return a reference to the most recently identified valid node
	 */
	public TreeNode applyNavigationPath(String path) {
		return applyNavigationPath(path, false);
	}

	/******************************************************************************
	 * Destroys the inner widget and then this widget.
	 *
	 */
	public void destroy() {
		// The inner widget is destroyed before this widget.
		m_innerWidget.destroy();
		super.destroy();
	}

	/**
	 * Returns the corresponding node provider object that interacts with this
	 * tree.
	 * 
	 * @return node provident interface instance
	 */
	protected INodeProvider getNodeProvider() {
		return m_nodeProvider;
	}

	/******************************************************************************
	 * Gives the focus to the inner widget.
	 *
	 */
	public void setFocus() {
		m_innerWidget.setFocus();
	}

	/**
	 * Adds tree nodes to a certain tree node. A check is performed for
	 * existence in the hash table containing already the tree node.
	 * 
	 * @param parent
	 *            the tree node to become the parent
	 * @param newNodes
	 *            the array of new tree node objects
	 * @param viewImmediate
	 *            indicates if it should be visible immediately and the view to
	 *            be repainted
	 */
	public void addTreeNodes(TreeNode parent, TreeNode[] newNodes,
			boolean viewImmediate) {
		if (parent == null) {
			parent = m_virtualRootNode; // add children to the virtual root node
		}
		// The parent, including the virtual root when parent is null, must already be registered
		// by id, or a RuntimeException is thrown.
		if (!m_allTreeNodes.containsKey(parent.getNodeId())) {
			throw new RuntimeException("TreeNode " + parent + " does not exist!");
		}
		parent.addChild(newNodes);
		// A collapsed parent gets its children without a repaint.
		if (viewImmediate && parent.isExpanded()) {
			parent.updateChildren(false);
		}
	}

	/**
	 * Removes all the tree nodes on the top level.
	 * 
	 * @param updateView
	 *            indicates if view needs to be updated
	 */
	public void removeAllNodes(boolean updateView) {
		removeTreeNodeChildren(null, updateView);
	}

	/**
	 * Set the JSObject window attribute to all children within the structure
	 * 
	 * @param frameObject
	 *            the internal representation of the frame object
	 */
	public void setWindow(JSObject frameObject) {
		// The window is passed to the inner widget and to the virtual root node as well.
		super.setWindow(frameObject);
		m_innerWidget.setWindow(frameObject);
		m_virtualRootNode.setWindow(frameObject);
	}

	/**
	 * Handles the action when pressing ARROW UP key.
	 *
	 */
	public void up() {
		// Arrow up picks the previous clickable sibling, then descends through its expanded last
		// children to the deepest visible one. With no previous sibling it picks the parent,
		// unless that is the virtual root.
		if (m_selectedTreeNode != null) {
			TreeNode treeNode = null;
			TreeNode parent = m_selectedTreeNode.getParent();
			if (parent == null) {
				return;
			}
			if (parent.getContainerOfChildren() != null) {
				treeNode = getPreviousClickableTreeNode(parent,
						m_selectedTreeNode);
				if (treeNode != null) {
					while (treeNode.isExpanded()) {
						TreeNode child = null;
						child = (TreeNode) treeNode.getContainerOfChildren()
								.getLastWidget();
						if (child == null) {
							break;
						}
						treeNode = child;
					}
				}
			}
			if (treeNode == null) {
				treeNode = parent;
				if (treeNode.isVirtualRoot()) {
					treeNode = null;
				}
			}
			if (treeNode != null) {
				treeNode.select(true, true);
			}
		}
	}

	/**
	 * Returns true if node is the first child of the tree widget. Else false is
	 * returned. When the tree is empty false is returned.
	 * 
	 * @param node
	 *            the node to test.
	 * @return true if node is the first child of the tree widget. Else false is
	 *         returned. When the tree is empty false is returned.
	 */
	protected boolean isFirstNodeInTree(TreeNode node) {
		// The empty check comes first, so an empty tree answers false.
		if (m_virtualRootNode.getContainerOfChildren().isEmpty()) {
			return false;
		}
		return m_virtualRootNode.getContainerOfChildren().isFirstWidget(node);
	}

	/******************************************************************************
	 * 	Indicates that this tree is eligible to drag and drop.
	 *
	 */
	public void setDraggable(boolean dnd) {
		m_dragAndDrop = dnd;
	}

	/******************************************************************************
	 * Activates the notification that the root folder is empty. Therefore, when
	 * dragging over it, the cursor will tell this.
	 *
	 */
	public void setFolderEmptyNotification() {
		m_folderEmptyNotification = true;
	}

	/******************************************************************************
	 * Returns the indication if we must show tooltip over empty folders when
	 * dragging.
	 * 
	 * @return boolean indicating empty notification is to be used or not.
	 */
	public boolean showFolderEmptyNotification() {
		return m_folderEmptyNotification;
	}

	/**
	 * Returns the Html representation for this tree object including its children.
	 * 
	 * @return String containing the Html representation
	 */
	public String getInnerHtml() {
		// The HTML can be built only once; a second call throws. activate() checks the same inner
		// HTML to skip activation once it is built.
		if (m_innerWidget.getInnerHtml() != null) {
			throw new RuntimeException("Redundant rebuild of innerWidget!");
		}
		// build the child tree nodes
		if (m_problemOccured) {
			m_innerWidget.setInnerHtml(getProblemText());
		} else {
			m_innerWidget.setInnerHtml(m_virtualRootNode
					.getContainerOfChildren().build());
			// The popup event is wired only when a menu provider was set before the build; setting
			// one later does not wire it.
			if (m_menuProvider != null) {
				m_innerWidget.enableEventPriorToBuild(
						(short) 14, new Command(this, this,
								"showPopupMenu"));
			}
			// Each event code is tied to the handler named in its Command: onKeyDown, onFocus,
			// onBlur and showPopupMenu.
			m_innerWidget.enableEventPriorToBuild((short) 8,
					new Command(this, this, "onKeyDown"));
			m_innerWidget.enableEventPriorToBuild((short) 15,
					new Command(this, this, "onFocus"));
			m_innerWidget.enableEventPriorToBuild((short) 7,
					new Command(this, this, "onBlur"));
		}
		// set style attribute AFTER the widget's contents are built!
		m_innerWidget.setClassNamePriorToBuild(m_className);
		m_innerWidget
				.setStylePriorToBuild(NameValuePair.create("width", "100%",
						"height", "100%", "overflow", "auto",
						"padding-top", "2px"));
		m_innerWidget.setOtherAttributesPriorToBuild(NameValuePair.create(
				"TABINDEX", m_tabIndex, "hidefocus", "true"));
		return m_innerWidget.build();
	}

	/******************************************************************************
	 * Stores a new tree node within the whole tree. Note that the virtual root
	 * node is also involved.
	 * 
	 * @param node
	 *            the node to be stored in the hash table
	 */
	protected void storeTreeNode(TreeNode node) {
		// A node with the same id replaces the earlier entry in the map.
		m_allTreeNodes.put(node.getNodeId(), node);
		// as long as it is not the virtual root node
		if (!node.isVirtualRoot()) {
			// m_emptyTree is only cleared here, so only the first non-virtual node ever stored in
			// this tree is selected automatically.
			if (m_emptyTree) {
				m_emptyTree = false;
				// it is the first childen so select it
				setSelectedTreeNode(node);
			}
		}
	}

	/**
	 * Collapses all the children for the parameter tree node *recursively*.
	 * 
	 * @param node
	 *            the tree node to have his children hidden
	 */
	public void collapseTreeNodeChildren(TreeNode node) {
		// Depth-first: each child's subtree is collapsed before the child itself.
		Enumeration e = node.getChildren();
		while (e.hasMoreElements()) {
			TreeNode child = (TreeNode) e.nextElement();
			collapseTreeNodeChildren(child);
			if (child != null) {
				child.collapse();
			}
		}
	}

	/******************************************************************************
	 * Sets the new tree node that is being the target for the event happening
	 * on mouse down. Please note that this event occurs just before the select
	 * event, always, otherwise is not relevant for performing any action and
	 * thus this reference must be set at null after use.
	 * 
	 * @param node
	 *            the internal representation of the involved tree node
	 */
	protected void setTempMouseDownNode(TreeNode.TreeNodeLabel node) {
		m_tempMouseDownNode = node;
	}

	/**
	 * Sets the tab index attribute for this tree object.
	 * 
	 * @param tabIndex
	 */
	public void setTabIndex(String tabIndex) {
		m_tabIndex = tabIndex;
	}

	/**
	 * Retrieves the tab index attribute for this tree object.
	 * 
	 * @return String representing the tabIndex attribute
	 */
	public String getTabIndex() {
		return m_tabIndex;
	}

	/**
	 * Gets the new tree node that is being the target for the event happening
	 * on mouse down. Please note that this event occurs just before the select
	 * event, always, otherwise is not relevant for performing any action and
	 * thus this reference must be set at null after use.
	 * 
	 * @return node representation of the tree node that is involved in the
	 *         currently open select drag and drop management.
	 */
	protected TreeNode.TreeNodeLabel getTempMouseDownNode() {
		// Read-and-clear: the reference is handed out once, and a second call returns null until
		// the next mouse down.
		TreeNode.TreeNodeLabel tnl = m_tempMouseDownNode;
		m_tempMouseDownNode = null;
		return tnl;
	}

	/**
	 * Checks if a tree node is the selected node for this tree.
	 * 
	 * @param node
	 *            the tree node to verify
	 * @return true if the tree node is selected, false if not
	 */
	protected boolean isSelectedTreeNode(TreeNode node) {
		if (m_selectedTreeNode != node) {
			return false;
		}
		return true;
	}

	/*
	 * Simplified methods for adding tree nodes, in case adding only one.
	 */

	/**
	 * @see Tree#addTreeNodes(TreeNode, TreeNode[], boolean)
	 */
	public void addTreeNode(TreeNode parent, String nodeID, String nodeClass,
			String label, boolean clickable, String imageID, String extImageID,
			String actionCommand) {
		TreeNode[] newNodes = { new TreeNode(this, this, nodeID, nodeClass,
				label, clickable, imageID, extImageID, actionCommand) };
		addTreeNodes(parent, newNodes, true);
	}

	/**
	 * @see Tree#addTreeNodes(TreeNode, TreeNode[], boolean)
	 */
	public void addTreeNode(TreeNode parent, TreeNode treeNodeToAdd) {
		TreeNode[] newNodes = { treeNodeToAdd };
		addTreeNodes(parent, newNodes, true);
	}

	/******************************************************************************
	 * 	@see InternetWidget#activate(JSObject)
	 *
	 * @param frameWindow 
	 * 
	 */
	public void activate(JSObject frameWindow) {
		if (m_innerWidget.getInnerHtml() == null) {
			super.activate(frameWindow);
		}
	}

	/*
	 * 
	 * For lazy loading or usage with the node provider.
	 * 
	 */
	/**
	 * @see InternetWidget#load()
	 */
	public void load() {
		super.load();
		// Root nodes are added only with a provider and only while the top level is empty, so a
		// repeated load does not add them twice.
		if (m_nodeProvider != null) {
			if (m_virtualRootNode.getContainerOfChildren().isEmpty()) {
				// add tree nodes
				if (m_rootNodes != null) {
					addRootNodes(m_rootNodes);
					// Expansion happens only after all root nodes are added.
					if (m_expandRootNodes) {
						// since root nodes are added, now expand each of them
						Enumeration e = m_virtualRootNode.getChildren();
						while (e.hasMoreElements()) {
							TreeNode node = (TreeNode) e.nextElement();
							node.expand();
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the children of the given parameter tree node.
	 * 
	 * @param tn
	 *            the internal object representing the tree node whose children
	 *            need to get removed as well
	 */
	public void removeTreeNodeChildren(TreeNode tn) {
		removeTreeNodeChildren(tn, true);
	}

	/**
	 * Removes the children of the given parameter tree node.
	 * 
	 * @param tn
	 *            the internal object representing the tree node whose children
	 *            need to get removed as well
	 * @param viewImmediate
	 *            indicates if a view update is needed
	 */
	public void removeTreeNodeChildren(TreeNode tn, boolean viewImmediate) {
		if (tn == null) {
			tn = m_virtualRootNode;
		}
		TreeNode child = null;
		ContainerWidget container = tn.getContainerOfChildren();
		// The first child is read again on every pass because removeTreeNode detaches it; the loop
		// ends when the container is empty.
		while ((child = (TreeNode) container.getFirstWidget()) != null) {
			removeTreeNode(child, false);
		}
		if (viewImmediate && tn.isExpanded()) {
			tn.updateChildren(true);
		}
	}

	/**
	 * Generates a navigation path by finding down to the first-level parent's of
	 * the tree. Should be used only in cases of searching for tree nodes into
	 * the tree, as this suppose starting from root.
	 * 
	 * @param tn
	 *            the tree node whose navigation path must be identified
	 * @return a navigation path with tree node keys separated by comma (,)
	 */
	public String createNavigationPath(TreeNode tn) {
		StringBuffer sb = new StringBuffer();
		TreeNode parent = tn;
		while (!parent.isVirtualRoot()) {
			// Ids are prepended while walking up, so the path reads from the top level down and
			// ends with a comma. Example: top-level R with child C gives "R,C,", the form
			// applyNavigationPath expects. The node must hang below the virtual root, or the walk
			// reaches a null parent.
			sb.insert(0, parent.getNodeId() + ',');
			parent = parent.getParent();
		}
		return sb.toString();
	}

	/**
	 * Loads the built-in images that are used by the tree.
	 * 
	 */
	protected void loadImageStore() {
		loadImageStore(false);
	}

	/**
	 * Procedure used for handling the keyboard inteaction by the user with a
	 * tree.
	 */
	public void onKeyDown() {
		// The key is read from the window's current event object, not from a parameter.
		JSObject event = (JSObject) getWindow().getMember("event");
		int iKey = BrowserVersion.getValue(event.getMember("keyCode"),
				"keyCode");
		boolean hasFocus = true;
		// check what is the current key supporter.
		KeyRegistry reg = (KeyRegistry) getFramework().getKeyRegistry();
		// When no key supporter is registered, the tree counts as focused; when another supporter
		// is registered, it does not.
		if (reg.getCurrentKeySupporter() != null) {
			if (reg.getCurrentKeySupporter() != this) {
				hasFocus = false;
			}
		}
		// if the event is for arrow keys, don't let the browser scroll!
		if (iKey >= 37 && iKey <= 40) {
			event.setMember("returnValue", new Boolean(false));
			if (!hasFocus) {
				return;
			}
		}
		// Enter (13) and space (32) act on the selected node only when the tree has key focus.
		if ((iKey == 13 || iKey == 32) && hasFocus) {
			clickSelectedTreeNode();
		}
		switch (iKey) {
		case 37:
			left();
			break;
		// The extra codes mapped to left, up, right and down trigger the same moves as the arrow
		// keys.
		case 186:
			left();
			break;
		case 38:
			up();
			break;
		case 219:
			up();
			break;
		case 39:
			right();
			break;
		case 222:
			right();
			break;
		case 40:
			down();
			break;
		case 191:
			down();
			break;
		// Code 93 is the context menu key. It opens the selected node's menu, or the tree menu
		// when nothing is selected.
		case 93:
			if (m_selectedTreeNode != null) {
				m_selectedTreeNode.showPopupMenu();
			} else {
				showPopupMenu();
			}
			break;
		}
	}

	/**
	 * Procedure used for loading the images specially.
	 * 
	 * @param imagesForApplicationIcons
	 *            indicates if we load the images for application icons
	 *            purpose.
	 */
	protected void loadImageStore(boolean imagesForApplicationIcons) {
		// The general store is created once and reused. Loading with the applications flag adds
		// the same keys under the "treeview/apps/" folder.
		if (m_imageStoreGeneral == null) {
			m_imageStoreGeneral = new ImageStore(this);
		}
		String prefixPath = imagesForApplicationIcons ? "treeview/apps/"
				: "treeview/";
		m_imageStoreGeneral.addImage("blank", prefixPath + "blank.gif", null);
		m_imageStoreGeneral.addImage("closed", prefixPath + "closed.gif", null);
		m_imageStoreGeneral.addImage("closedmouseover", prefixPath
				+ "closedmouseover.gif", null);
		m_imageStoreGeneral.addImage("closedbottom", prefixPath
				+ "closedbottom.gif", null);
		m_imageStoreGeneral.addImage("closedbottommouseover", prefixPath
				+ "closedbottommouseover.gif", null);
		m_imageStoreGeneral.addImage("closedonly", prefixPath
				+ "closedonly.gif", null);
		m_imageStoreGeneral.addImage("closedonlymouseover", prefixPath
				+ "closedonlymouseover.gif", null);
		m_imageStoreGeneral.addImage("closedtop", prefixPath + "closedtop.gif",
				null);
		m_imageStoreGeneral.addImage("closedtopmouseover", prefixPath
				+ "closedtopmouseover.gif", null);
		m_imageStoreGeneral.addImage("rootclosed", prefixPath
				+ "rootclosed.gif", null);
		m_imageStoreGeneral.addImage("rootclosedmouseover", prefixPath
				+ "rootclosedmouseover.gif", null);
		m_imageStoreGeneral.addImage("rootclosedbottom", prefixPath
				+ "rootclosedbottom.gif", null);
		m_imageStoreGeneral.addImage("rootclosedbottommouseover", prefixPath
				+ "rootclosedbottommouseover.gif", null);
		m_imageStoreGeneral.addImage("rootclosedonly", prefixPath
				+ "rootclosedonly.gif", null);
		m_imageStoreGeneral.addImage("rootclosedonlymouseover", prefixPath
				+ "rootclosedonlymouseover.gif", null);
		m_imageStoreGeneral.addImage("rootclosedtop", prefixPath
				+ "rootclosedtop.gif", null);
		m_imageStoreGeneral.addImage("rootclosedtopmouseover", prefixPath
				+ "rootclosedtopmouseover.gif", null);
		m_imageStoreGeneral.addImage("open", prefixPath + "open.gif", null);
		m_imageStoreGeneral.addImage("openmouseover", prefixPath
				+ "openmouseover.gif", null);
		m_imageStoreGeneral.addImage("openbottom", prefixPath + "openbottom.gif",
				null);
		m_imageStoreGeneral.addImage("openbottommouseover", prefixPath
				+ "openbottommouseover.gif", null);
		m_imageStoreGeneral.addImage("openonly", prefixPath + "openonly.gif",
				null);
		m_imageStoreGeneral.addImage("openonlymouseover", prefixPath
				+ "openonlymouseover.gif", null);
		m_imageStoreGeneral.addImage("opentop", prefixPath + "opentop.gif", null);
		m_imageStoreGeneral.addImage("opentopmouseover", prefixPath
				+ "opentopmouseover.gif", null);
		m_imageStoreGeneral.addImage("rootopen", prefixPath + "rootopen.gif",
				null);
		m_imageStoreGeneral.addImage("rootopenmouseover", prefixPath
				+ "rootopenmouseover.gif", null);
		m_imageStoreGeneral.addImage("rootopenbottom", prefixPath
				+ "rootopenbottom.gif", null);
		m_imageStoreGeneral.addImage("rootopenbottommouseover", prefixPath
				+ "rootopenbottommouseover.gif", null);
		m_imageStoreGeneral.addImage("rootopenonly", prefixPath
				+ "rootopenonly.gif", null);
		m_imageStoreGeneral.addImage("rootopenonlymouseover", prefixPath
				+ "rootopenonlymouseover.gif", null);
		m_imageStoreGeneral.addImage("rootopentop", prefixPath + "rootopentop.gif",
				null);
		m_imageStoreGeneral.addImage("rootopentopmouseover", prefixPath
				+ "rootopentopmouseover.gif", null);
		m_imageStoreGeneral.addImage("rightopen", prefixPath + "rightopen.gif",
				null);
		m_imageStoreGeneral.addImage("rightselected", prefixPath
				+ "rightselected.gif", null);
		m_imageStoreGeneral.addImage("rightclosed", prefixPath
				+ "rightclosed.gif", null);
		m_imageStoreGeneral.addImage("rightleaf", prefixPath + "rightleaf.gif",
				null);
		m_imageStoreGeneral.addImage("line", prefixPath + "line.gif", null);
		m_imageStoreGeneral.addImage("join", prefixPath + "join.gif", null);
		m_imageStoreGeneral.addImage("joinbottom", prefixPath + "joinbottom.gif",
				null);
		m_imageStoreGeneral.addImage("jointop", prefixPath + "jointop.gif", null);
		m_imageStoreGeneral.addImage("joinmouseover", prefixPath
				+ "joinmouseover.gif", null);
		m_imageStoreGeneral.addImage("joinbottommouseover", prefixPath
				+ "joinbottommouseover.gif", null);
		m_imageStoreGeneral.addImage("jointopmouseover", prefixPath
				+ "jointopmouseover.gif", null);
	}

	/******************************************************************************
	 * Returns a value indicating if this tree is eligible to drag & drop
	 * operations.
	 * 
	 * @return TRUE if the tree is available for drag and drop, FALSE if not
	 */
	public boolean isDraggable() {
		return m_dragAndDrop;
	}

	/**
	 * Checks if the tree has focus.
	 * 
	 * @return true if this tree has focus, otherwise false
	 */
	public boolean hasFocus() {
		return m_hasFocus;
	}

	/******************************************************************************
	 * Returns the children for the virtual root node of this tree - actually
	 * these are the children of the virtual root node.
	 * 
	 */
	public ContainerWidget getTreeNodes() {
		return m_virtualRootNode.getContainerOfChildren();
	}

	/******************************************************************************
	 * This is a recursive method used for expanding the nodes whose children
	 * are already loaded into the tree.
	 * 
	 * @param treeNode
	 *            current node
	 */
	public void expandAvailableNodes(TreeNode treeNode) {
		if (treeNode == null) {
			treeNode = m_virtualRootNode;
		}
		// Only nodes whose children are already loaded are expanded and descended into.
		if (!treeNode.getContainerOfChildren().isEmpty()) {
			if (!treeNode.isExpanded()) {
				treeNode.expand(true, false);
			}
			Enumeration e = treeNode.getChildren();
			while (e.hasMoreElements()) {
				expandAvailableNodes((TreeNode) e.nextElement());
			}
		}
	}

	/******************************************************************************
	 * Adds elements to the root of the tree.
	 * 
	 * @param treeNodes
	 *            the array of tree nodes to add on the first-level of the tree
	 */
	public void addRootNodes(TreeNode[] treeNodes) {
		addTreeNodes(null, treeNodes, true);
	}

	/******************************************************************************
	 * Marks that root nodes are to be expanded, when added.
	 *
	 */
	public void setExpandRootNodes() {
		m_expandRootNodes = true;
	}

	/******************************************************************************
	 * Updates the selected tree node and then changes the skin.
	 *
	 */
	public void changeSkin(String name) {
		// The selected node is updated before the skin changes.
		if (m_selectedTreeNode != null) {
			m_selectedTreeNode.update();
		}
		super.changeSkin(name);
	}

	/******************************************************************************
	 * 	@see Skinable#redraw()
	 *
	 */
	public void redraw() {
		redraw(null);
	}


	/*
	 * 
	 * Constructors - methods
	 * 
	 */
	/**
	 * Constructor for the tree control of nodes.
	 * 
	 * @param caller
	 *            the caller object from the side of the framework
	 * @param nodeProvider
	 *            node provider interface instance
	 * @param forApplications
	 *            indicates if the widget page is loaded from the parent
	 *            directory ("../").
	 * @param createProblem
	 *            indicates if we have a problem with the tree when no root
	 *            nodes and thus showing it must be different than the normal
	 *            form
	 */
	public Tree(IFrameworkChild caller, INodeProvider nodeProvider,
			boolean forApplications, boolean createProblem) {
		// With forApplications the widget page is loaded from the parent directory.
		super(caller, new Url((forApplications ? "../" : "")
				+ "internetwidget.htm", true));
		// set node provider
		m_nodeProvider = nodeProvider;
		// build the image store instances
		loadImageStore();
		// The application icon store starts empty; only the general store gets the built-in
		// images.
		m_imageStoreApplicationIcons = new ImageStore(this);
		// build the virtual root node
		m_virtualRootNode = new TreeNode(this, this, "", "", "#virtual_root_node#",
				false, "", "", "");
		// make sure the css files is loaded
		addStyle("webtop.css");
		// dissable the scrolling
		addOtherAttributesPriorToBuild(NameValuePair.create("SCROLLING", "no"));
		// Root nodes are fetched once, at construction, and kept for load(). A provider returning
		// no root nodes marks the tree as a problem only when createProblem is set.
		if (m_nodeProvider != null) {
			// derive the root nodes, if any
			m_rootNodes = m_nodeProvider.getRootNodes(this);
			if (createProblem && m_rootNodes.length == 0) {
				// root nodes must exist
				m_problemOccured = true;
			}
		}
		// The inner widget is created last; destroy, setFocus, setWindow and getInnerHtml all rely
		// on it.
		m_innerWidget = new InnerHtmlWidget(this);
	}

	/**
	 * Constructor for the tree control of nodes.
	 * 
	 * @param caller
	 *            the caller object from the side of the framework
	 * @param nodeProvider
	 *            node provider interface instance
	 * @param forApplications
	 *            indicates if the widget page is loaded from the parent
	 *            directory ("../").
	 */
	public Tree(IFrameworkChild caller, INodeProvider nodeProvider,
			boolean forApplications) {
		this(caller, nodeProvider, forApplications, true);
	}

	/**
	 * Constructor for the tree control of nodes.
	 * 
	 * @param caller
	 *            the caller object from the side of the framework
	 * @param nodeProvider
	 *            node provider interface instance
	 */
	public Tree(IFrameworkChild caller, INodeProvider nodeProvider) {
		// pass backwards the call to the appropriate constructor
		this(caller, nodeProvider, false);
	}

	/**
	 * Constructor for the tree control of nodes.
	 * 
	 * @param caller
	 *            the caller object from the side of the framework
	 */
	public Tree(IFrameworkChild caller) {
		// pass backwards the call to the appropriate constructor
		this(caller, null);
	}

	/**
	 * Constructor for the tree control of nodes.
	 * 
	 * @param caller
	 *            the caller object from the side of the framework
	 * @param forApplications
	 *            not used.
	 */
	public Tree(IFrameworkChild caller, boolean forApplications) {
		// The boolean is ignored; this is the same as Tree(caller).
		this(caller, (INodeProvider) null);
	}

	/******************************************************************************
	 *	Refreshes the GUI of this tree; the parameter indicates the tree node whose
	 *  GUI must be updated. Note that if the parameter is null, the whole tree is
	 *  repainted.
	 *
	 * @param parent TreeNode 
	 * 
	 */
	public void redraw(TreeNode parent) {
		if (parent == null) {
			parent = m_virtualRootNode;
		}
		// A collapsed parent is not redrawn.
		if (parent.isExpanded()) {
			parent.updateChildren(false);
		}
	}

	/******************************************************************************
	 * Sorts the whole tree under the root node.
	 *
	 */
	public void sort() {
		sortTree(m_virtualRootNode);
	}

	/******************************************************************************
	 * Sorts the whole tree underneath the given parameter node (starting from
	 * its children).
	 * 
	 * @param tn TreeNode
	 *
	 */
	public void sort(TreeNode tn) {
		sortTree(tn);
	}

	/******************************************************************************
	 * Allows to perform the action by pressing the ENTER key over the selected tree node
	 *
	 */
	public void clickSelectedTreeNode() {
		if (m_selectedTreeNode != null) {
			// handle the leaf cases first
			if (m_selectedTreeNode.isLeaf()) {
				m_selectedTreeNode.onAction();
			// handle the cases when only action, without expand/collapse
			} else if (m_selectedTreeNode.hasAction()) {
				m_selectedTreeNode.onAction();
			// handle all the toggle expand/collapse, when containing children
			} else {
				m_selectedTreeNode.toggleChildren();
			}
		}
	}

	/******************************************************************************
	 * Always consider different the class associated with the root node.
	 *
	 */
	public void setNoSpecialLayoutRootNode() {
		m_ignoreClassRootNode = true;
	}

	/**
	 * Collapses all the children for the parameter tree node *recursively* and
	 * the tree node itself.
	 * 
	 * @param node
	 *            the tree node to be collapsed
	 */
	public void collapseTreeNode(TreeNode node) {
		collapseTreeNodeChildren(node);
		node.collapse();
	}

	/**
	 * Adds a single tree node to the root of the tree.
	 * 
	 * @param treeNodeId
	 *            the key used for finding the tree nodes
	 * @param treeNodeClass
	 *            the tree node class - can be null
	 * @param treeNodeLabel
	 *            the label shown on GUI
	 * @param isLeaf
	 *            a value indicating whether this tree node is a leaf tree node
	 * @param imageId
	 *            the identifier for the image shown for this leaf node
	 * @param openImageId
	 *            the identifier for the open image
	 * @param actionCommand
	 *            an action command for mapping an action different than a label
	 */
	public void addRootNode(String treeNodeId, String treeNodeClass,
			String treeNodeLabel, boolean isLeaf, String imageId,
			String openImageId, String actionCommand) {
		TreeNode[] newNodes = { new TreeNode(this, this, treeNodeId,
				treeNodeClass, treeNodeLabel, isLeaf, imageId, openImageId,
				actionCommand) };
		addTreeNodes(null, newNodes, true);
	}

	/**
	 * Adds a single tree node to the root of the tree.
	 * 
	 * @param newNode
	 *            a representation of this node
	 */
	public void addRootNode(TreeNode newNode) {
		TreeNode[] newNodes = { newNode };
		addTreeNodes(null, newNodes, true);
	}

	/**
	 * Derives an tree node based on its key.
	 * 
	 * @param nodeId
	 *            the primary key of the searched tree node
	 * @return the tree node object
	 */
	public TreeNode findTreeNode(String nodeId) {
		// A null id returns null without a lookup.
		if (nodeId == null) {
			return null;
		}
		return (TreeNode) m_allTreeNodes.get(nodeId);
	}

	/**
	 * Searches if there is any class equal with the class of the parameter
	 * node.
	 * 
	 * @param node
	 *            the internal type of the tree node to be displayed in the
	 *            tree.
	 * @return a value indicating if the tree node is to be hidden (TRUE) or
	 *         not (FALSE)
	 */
	public boolean filterTreeNode(TreeNode node) {
		// Matching uses the exact runtime class name, so subclasses of a hidden class are not
		// hidden.
		String className = node.getClass().getName();
		// when no hidden types set, then no selection
		if (m_hiddenTypes == null) {
			return false;
		}
		return m_hiddenTypes.containsKey(className);
	}

	/******************************************************************************
	 * Expands the whole underneath tree till the specified tree node. It is
	 * assumed that already at top this node exits and thus the search can start
	 * from that point onto.
	 * 
	 * @param tn the tree node
	 *
	 */
	public void expandTillTreeNode(TreeNode tn) {
		// The path comes from the node itself, so every step should exist. The node is also
		// selected, since this is not a search.
		applyNavigationPath(createNavigationPath(tn));
	}

	/**
	 * Selects a tree node in this tree.
	 * 
	 * @param nodeId
	 *            the primary key of the tree node to be selected
	 */
	public void selectTreeNode(String nodeId) {
		TreeNode tn = (TreeNode) m_allTreeNodes.get(nodeId);
		// An unknown id is ignored.
		if (tn == null) {
			return;
		}
		tn.select();
	}

	/**
	 * Searches for the next clickable tree node in the list of tree nodes
	 * present at the hierarchical level of the parent node.
	 * 
	 * @param parent
	 *            the current parent tree node located on the same hierarchical
	 *            level
	 * @param property
	 *            offset indicating from where we benefit from other
	 *            information already retrieved, that is no more reason for
	 *            again iterating them
	 * @return the next clickable tree node or null
	 */
	protected TreeNode getNextClickableTreeNode(TreeNode parent,
			TreeNode property) {
		if (parent == null) {
			return null;
		}
		ContainerWidget container = parent.getContainerOfChildren();
		TreeNode treeNode = null;
		// With an offset node the search starts strictly after it; without one it starts at the
		// first child, which may itself be returned. Unclickable nodes are skipped.
		if (property != null) {
			treeNode = (TreeNode) container.getNextWidget(property);
		} else {
			treeNode = (TreeNode) container.getFirstWidget();
		}
		while (treeNode != null && !treeNode.isClickable()) {
			treeNode = (TreeNode) container.getNextWidget(treeNode);
		}
		return treeNode;
	}

	/**
	 * Searches for the previous clickable tree node in the list of tree nodes.
	 * This second parameter gives the offset where we start the searching from.
	 * 
	 * @param parent
	 *            the parent tree node
	 * @param property
	 *            the offset tree node
	 * @return the found clickable tree node
	 */
	protected TreeNode getPreviousClickableTreeNode(TreeNode parent,
			TreeNode property) {
		TreeNode treeNode = null;
		if (parent == null) {
			return null;
		}
		ContainerWidget container = parent.getContainerOfChildren();
		if (property != null) {
			treeNode = property;
		} else {
			treeNode = (TreeNode) container.getLastWidget();
		}
		// The search starts strictly before the offset node and skips unclickable nodes.
		while ((treeNode = (TreeNode) container.getPreviousWidget(treeNode)) != null
				&& !treeNode.isClickable())
			;
		return treeNode;
	}

	/**
	 * Handles the action when pressing ARROW LEFT key.
	 * 
	 */
	public void left() {
		if (m_selectedTreeNode != null) {

			TreeNode parent = m_selectedTreeNode.getParent();
			if (parent == null) {
				return;
			}
			// on expand, otherwise select the parent
			if (m_selectedTreeNode.isExpanded()) {
				m_selectedTreeNode.toggleChildren();
			} else {
				// the next is the closest parent when expanded, otherwise not
				// because the virtual root is not shown nor expandable
				if (!parent.isVirtualRoot()) {
					parent.select(true, true);
				}
			}
		}
	}

	/**
	 * Reloads the tree, keeping the expanded nodes expanded.
	 */
	public void refresh() {
		// The state must be captured before removal, which empties the map and destroys the nodes;
		// restore then expands whatever ids exist again.
		storeTreeState(m_virtualRootNode);
		removeTreeNodeChildren(m_virtualRootNode, true);
		restoreTreeState();
	}

	/**
	 * Gets the problem message.
	 * 
	 * @return the message indicating the denial of creating the tree because no root nodes are found
	 */
	private String getProblemText() {
		return "<div class='titlebartext' style='margin-left:3px'>"
				+ getFramework().getResource("WT_NAV.problem") + "</div>";
	}
}
