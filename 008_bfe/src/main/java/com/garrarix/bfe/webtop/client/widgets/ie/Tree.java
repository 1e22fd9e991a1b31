/*
 * A browser tree widget that keeps a virtual root node, a registry of every node by id and one
 * selected node. Nodes are added and removed through the registry-aware methods here, which redraw
 * a parent's children only while that parent is expanded. getInnerHtml builds the children's
 * markup once into an inner HTML widget and wires its key, focus, blur and right-click events back
 * to handler methods here. onKeyDown moves the single selection with up, down, left and right, or
 * clicks it. Navigation paths are comma-separated id lists written by createNavigationPath and
 * replayed by applyNavigationPath to expand and select a node.
 */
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

public class Tree extends InternetWidget implements Skinable {

	/**
	 * Parent of all top-level nodes; its container's widgets are the visible roots, and
	 * isVirtualRoot checks keep up, left and createNavigationPath from stepping onto it.
	 */
	private TreeNode m_virtualRootNode = null;
	/**
	 * Stays true until the first non-virtual node is registered, which then becomes the selection.
	 */
	private boolean m_emptyTree = true;
	private TreeNode m_selectedTreeNode = null;
	/**
	 * Maps node id to node for every registered node; a second node with the same id replaces the
	 * first entry.
	 */
	private Hashtable m_allTreeNodes = new Hashtable();
	private ImageStore m_imageStoreGeneral;
	private ImageStore m_imageStoreApplicationIcons;
	/**
	 * Used as a set of hidden class names; the stored values carry no meaning.
	 */
	private Hashtable m_hiddenTypes = new Hashtable();
	private INodeProvider m_nodeProvider = null;

	private String m_tabIndex = "0";
	private boolean m_dragAndDrop = false;

	/**
	 * One-shot slot: getTempMouseDownNode returns it and clears it.
	 */
	private TreeNode.TreeNodeLabel m_tempMouseDownNode = null;
	private boolean m_expandRootNodes = false;
	/**
	 * Set to true by setNoSpecialLayoutRootNode and never reset here.
	 */
	protected boolean m_ignoreClassRootNode = false;

	private IMenuProvider m_menuProvider = null;
	/**
	 * Holds the generated markup; once its inner HTML is non-null the tree counts as built, which
	 * getInnerHtml and activate both check.
	 */
	private InnerHtmlWidget m_innerWidget = null;
	private boolean m_folderEmptyNotification = false;

	/**
	 * Fetched from the node provider in the constructor but only added to the tree in load.
	 */
	private TreeNode[] m_rootNodes = null;

	/**
	 * Filled by storeTreeState and emptied by restoreTreeState.
	 */
	private Vector m_storeExpandedNodes = new Vector();

	private boolean m_hasFocus = false;

	/**
	 * The flag is cleared before the selected node is updated, so anything it reads from hasFocus
	 * during the update sees false.
	 */
	public void onBlur() {
		m_hasFocus = false;

		if(m_selectedTreeNode != null) {
			m_selectedTreeNode.update();
		}
	}

	/**
	 * Replaces the hidden set with the given exact class names, then re-evaluates every registered
	 * node; an empty array leaves nothing hidden.
	 */
	public void setTreeNodeFilter(Class[] hiddentypes) {
		m_hiddenTypes.clear();
		for(int i = 0; i < hiddentypes.length; i++) {
			m_hiddenTypes.put(hiddentypes[i].getName(), "");
		}
		applyFilterOnTreeNodesAlreadyBuild();
	}

	/**
	 * Pre-order walk that stops at a collapsed node, so an expanded node below a collapsed one is
	 * not recorded; parents are always recorded before their children.
	 */
	public void storeTreeState(TreeNode tn) {
		if(tn.isExpanded()) {
			m_storeExpandedNodes.addElement(tn);
		} else {
			return;
		}
		Enumeration e = tn.getChildren();
		while(e.hasMoreElements()) {
			TreeNode tnChild = (TreeNode) e.nextElement();
			storeTreeState(tnChild);
		}
	}

	/**
	 * Each stored node is looked up again by id, so a newer node with the same id is the one
	 * expanded; ids no longer registered are skipped, and parents open before children because of
	 * the recording order.
	 */
	public void restoreTreeState() {
		Enumeration e = m_storeExpandedNodes.elements();
		while(e.hasMoreElements()) {
			TreeNode tnChild = (TreeNode) e.nextElement();
			tnChild = findTreeNode(tnChild.getNodeId());
			if(tnChild != null)
				tnChild.expand();
		}
		m_storeExpandedNodes.removeAllElements();
	}

	private void sortTree(TreeNode tn) {
		tn.sortChildren();
		Enumeration e = tn.getChildren();
		while(e.hasMoreElements()) {
			TreeNode tnChild = (TreeNode) e.nextElement();
			sortTree(tnChild);
		}
	}

	public ImageStore getImageStore() {
		return m_imageStoreGeneral;
	}

	public void setMenuProvider(IMenuProvider menuProvider) {
		m_menuProvider = menuProvider;
	}

	public void onFocus() {
		m_hasFocus = true;
		if(m_selectedTreeNode != null) {
			m_selectedTreeNode.update();
		}
	}

	/**
	 * Single selection only: returns a one-element array, or null rather than an empty array when
	 * nothing is selected.
	 */
	public TreeNode[] getSelectedTreeNodes() {
		if(getSelectedTreeNode() == null)
			return null;
		TreeNode[] result = new TreeNode[1];
		result[0] = getSelectedTreeNode();
		return result;
	}

	/**
	 * Finds the next visible row. If the selection is expanded its first clickable child is taken;
	 * otherwise the loop climbs, asking each ancestor for the clickable sibling after the child on
	 * the path. Example: selected C is the last child of B, itself the last child of top-level A;
	 * B yields nothing after C, A nothing after B, and the virtual root then yields A's next
	 * top-level sibling. If none is found the selection stays.
	 */
	public void down() {
		if(m_selectedTreeNode == null) return;
		TreeNode tn = null;
		if(m_selectedTreeNode.isExpanded()) {
			tn = getNextClickableTreeNode(m_selectedTreeNode, null);
		}
		TreeNode delegate = m_selectedTreeNode;
		TreeNode parent = delegate.getParent();
		while(tn == null && parent != null) {
			parent = delegate.getParent();
			if(parent != null) {
				tn = getNextClickableTreeNode(parent, delegate);
				delegate = parent;
			}
		}
		if(tn != null) {
			tn.select();
		}
	}

	/**
	 * Returns the first top-level node, without regard to whether it is clickable.
	 */
	public TreeNode getFirstNodeInTree() {
		return (TreeNode) m_virtualRootNode.getContainerOfChildren().getFirstWidget();
	}

	/**
	 * Collapses every node below the virtual root; the virtual root itself is left as is.
	 */
	public void collapseTree() {
		collapseTreeNodeChildren(m_virtualRootNode);
	}

	public static void main(String[] args) {

	}

	/**
	 * A collapsed node is opened first; only a second press on an already expanded node moves the
	 * selection to its first child widget.
	 */
	public void right() {
		if(m_selectedTreeNode == null) return;
		if(m_selectedTreeNode.isLeaf()) return;
		ContainerWidget delegate = m_selectedTreeNode.getContainerOfChildren();
		if(delegate == null)
			return;
		if(!m_selectedTreeNode.isExpanded()) {
			m_selectedTreeNode.toggleChildren();
		} else {
			TreeNode tn = (TreeNode) delegate.getFirstWidget();
			if(tn != null)
				tn.select();
		}
	}

	public void setImageStoreApplicationIcons(ImageStore imageStoreApplicationIcons) {
		m_imageStoreApplicationIcons = imageStoreApplicationIcons;
	}
	public ImageStore getImageStoreApplicationIcons() {
		return m_imageStoreApplicationIcons;
	}

	/**
	 * Scans every registered node in Hashtable order, not tree order. A non-exact match is a
	 * substring test. An empty label with exact false matches every node.
	 */
	public Enumeration findOnLabel(String label, boolean exact, boolean caseSensitive) {
		Vector result = new Vector();
		Enumeration e = m_allTreeNodes.elements();
		while(e.hasMoreElements()) {
			TreeNode tn = (TreeNode) e.nextElement();
			String delegate = tn.getLabel();
			boolean thisMatch = false;
			if(exact && caseSensitive) {
				if(delegate.compareTo(label) == 0) {
					thisMatch = true;
				}
			} else if(exact && !caseSensitive) {
				if(delegate.equalsIgnoreCase(label)) {
					thisMatch = true;
				}
			} else if(!exact) {
				// Substring test; the case-insensitive form lowercases both sides, so "doc"
				// matches "My Documents" at index 3.
				int i = caseSensitive ? delegate.indexOf(label)
						: delegate.toLowerCase().indexOf(label.toLowerCase());
				if(i != -1) {
					thisMatch = true;
				}
			}
			if(thisMatch)
				result.addElement(tn);
		}
		// The enumeration runs over a fresh Vector, so later tree changes do not alter it.
		return result.elements();
	}

    protected void setSelectedTreeNode(TreeNode node) {
        m_selectedTreeNode = node;
    }

    public TreeNode getSelectedTreeNode() {
        return m_selectedTreeNode;
    }

	public void removeTreeNode(TreeNode delegate) {
		removeTreeNode(delegate, true);
	}

    /**
     * The node must have a parent. Its descendants are removed first without redraws, so every id
     * in the subtree leaves the registry. If it was selected, the selection moves to the first
     * top-level node, which is null once the tree is empty.
     */
    public void removeTreeNode(TreeNode delegate, boolean update) {
		removeTreeNodeChildren(delegate, false);
        TreeNode parent = delegate.getParent();
        parent.removeChild(delegate);
        if(delegate == m_selectedTreeNode)
            setSelectedTreeNode((TreeNode) m_virtualRootNode.getContainerOfChildren().getFirstWidget());
        m_allTreeNodes.remove(delegate.getNodeId());
        delegate.destroy();

        // Only an expanded parent shows its children, so only then is its view rebuilt.
        if(update && parent.isExpanded())
        	parent.updateChildren(false);
    }

    public void removeTreeNode(String nodeId) {
    	removeTreeNode(nodeId, true);
    }

    /**
     * Any open menu is hidden first; object items are added before class items. This handler is
     * wired only when a menu provider was set at build time.
     */
    public void showPopupMenu() {
    	getFramework().hidePopupMenu();
    	PopUpMenu menu = new PopUpMenu(this,200,18,50,50);
    	m_menuProvider.getObjectMenuItems(menu);
   		m_menuProvider.getClassMenuItems(menu);
   		getFramework().showPopupMenu(menu);
   	}

    /**
     * Nodes already built are shown or hidden in place, in registry order rather than tree order.
     */
    private void applyFilterOnTreeNodesAlreadyBuild() {
    	Enumeration e = m_allTreeNodes.elements();
    	while(e.hasMoreElements()) {
    		TreeNode tn = (TreeNode) e.nextElement();
    		boolean shouldBeHidden = filterTreeNode(tn);
    		tn.filterTreeNodeAfterBuild(shouldBeHidden);
    	}
    }

    /**
     * An unknown id is ignored.
     */
    public void removeTreeNode(String nodeId, boolean update) {
        TreeNode tn = (TreeNode) m_allTreeNodes.get(nodeId);
        if(tn == null)
        	return;
        removeTreeNode(tn, update);
    }

    /**
     * Only the first found segment is looked up in the whole registry; later ones are searched
     * among the current node's direct children. Every found node except the last segment is
     * expanded. Example "a,b,x" with no child x under b: a and b are expanded, x fails so tn stays
     * b, b is selected, and null is returned because b's id is not "x". The path must not be
     * empty, since its last character is read.
     */
    public TreeNode applyNavigationPath(String newPath, boolean dontSelectTreeNode) {
        if(newPath.charAt(newPath.length() - 1) != ',')
            newPath = newPath + ",";
        int index = 0;
        int newIndex = newPath.indexOf(',');
        TreeNode tn = null;
        String strNodeId = null;
        boolean found = false;
        while(newIndex != -1) {
            strNodeId = newPath.substring(index, newIndex).trim();
            if(tn == null) {
                tn = (TreeNode) m_allTreeNodes.get(strNodeId);
                found = tn != null;
            } else {
                found = false;
                ContainerWidget dm = tn.getContainerOfChildren();
                for(TreeNode delegate = (TreeNode) dm.getFirstWidget(); delegate != null && !found; delegate = (TreeNode) dm.getNextWidget(delegate))
                    if(delegate.getNodeId().equals(strNodeId)) {
                        found = true;
                        tn = delegate;
                    }
            }
            // newIndex + 1 < length means more segments follow, so the final node itself is not
            // expanded.
            if(found && tn != null && newIndex + 1 < newPath.length()) {
                if(dontSelectTreeNode)
                	tn.expandWithoutShowing();
                else
                	tn.expand();
            }
            index = newIndex + 1;
            newIndex = newPath.indexOf(',', index);
        }
        if(tn != null && !dontSelectTreeNode)
        	tn.select();
        // Null signals that the deepest node reached is not the last id in the path.
        if(tn != null && !tn.getNodeId().equals(strNodeId))
            tn = null;
        return tn;
    }

    public TreeNode applyNavigationPath(String newPath) {
    	return applyNavigationPath(newPath, false);
    }

    /**
     * The inner widget is torn down before this widget's own destroy.
     */
    public void destroy() {
    	m_innerWidget.destroy();
        super.destroy();
    }

    protected INodeProvider getNodeProvider() {
        return m_nodeProvider;
    }

    public void setFocus() {
       	m_innerWidget.setFocus();
    }

    /**
     * A null parent means top level. The parent must be registered by id or a RuntimeException is
     * thrown; the view is only refreshed when requested and the parent is expanded.
     */
    public void addTreeNodes(TreeNode parent, TreeNode[] treenodes, boolean updateView) {
        if(parent == null)
            parent = m_virtualRootNode;
        if(m_allTreeNodes.containsKey(parent.getNodeId()))
        {
        	parent.addChild(treenodes);
        	if(updateView && parent.isExpanded())
        		parent.updateChildren(false);
        }
        else
            throw new RuntimeException("TreeNode " + parent + " does not exist!");
    }

    public void removeAllNodes(boolean update)
    {
    	removeTreeNodeChildren((TreeNode) null, update);
    }

    /**
     * The window is passed on to the inner widget and the virtual root as well as to this widget.
     */
    public void setWindow(JSObject window) {
        super.setWindow(window);
        m_innerWidget.setWindow(window);
        m_virtualRootNode.setWindow(window);
    }

	/**
	 * Finds the previous visible row: the previous clickable sibling, then its deepest last
	 * descendant while each step is expanded. Example: above sibling P expanded with last child Q
	 * collapsed, Q is selected. With no such sibling the parent is chosen, unless it is the
	 * virtual root, in which case nothing moves.
	 */
	public void up() {
		if(m_selectedTreeNode == null) return;
		TreeNode tn = null;
		TreeNode parent = m_selectedTreeNode.getParent();
		if(parent == null)
			return;
		if(parent.getContainerOfChildren() != null)
			tn = getPreviousClickableTreeNode(parent, m_selectedTreeNode);
		if(tn != null) {
			// descend to the last visible node of an expanded subtree
			for(; tn.isExpanded(); tn = (TreeNode) tn.getContainerOfChildren().getLastWidget())
				if(tn.getContainerOfChildren().getLastWidget() == null)
					break;
		}
		if(tn == null) {
			tn = parent;
			if(tn.isVirtualRoot())
				tn = null;
		}
		if(tn != null) {
			tn.select();
		}
    }

    /**
     * False when the tree has no top-level nodes.
     */
    protected boolean isFirstNodeInTree(TreeNode treenode) {
		if(m_virtualRootNode.getContainerOfChildren().isEmpty())
			return false;
		else
			return m_virtualRootNode.getContainerOfChildren().isFirstWidget(treenode);
    }

	public void setDraggable(boolean draggable) {
		m_dragAndDrop = draggable;
	}

	/**
	 * One-way switch; nothing here clears it.
	 */
	public void setFolderEmptyNotification() {
		m_folderEmptyNotification = true;
	}

	public boolean showFolderEmptyNotification() {
		return m_folderEmptyNotification;
	}

	/**
	 * Builds the markup once; a second call throws because the inner widget already holds HTML.
	 * The children's markup becomes the inner widget's HTML, and the class, style, tab index and
	 * event bindings must be set before its build. The right-click menu is bound only if
	 * setMenuProvider was called before this point. The command strings match the names of this
	 * class's handler methods.
	 */
	public String getInnerHtml() {
		String html = m_innerWidget.getInnerHtml();
		if(html != null)
			throw new RuntimeException("Redundant rebuild of innerWidget!");
		html = m_virtualRootNode.getContainerOfChildren().build();
		String classname = m_className;
		m_innerWidget.setInnerHtml(html);
		m_innerWidget.setClassNamePriorToBuild(classname);
		m_innerWidget.setStylePriorToBuild(NameValuePair.create("width",
				"100%", "height", "100%", "overflow", "auto", "padding-top",
				"2px"));
		m_innerWidget.setOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", m_tabIndex));
		if (m_menuProvider != null) {
			m_innerWidget.enableEventPriorToBuild(EVENT_ONRIGHTMOUSEDOWN,
					new Command(this, this, "showPopupMenu"));
		}
		m_innerWidget.enableEventPriorToBuild(EVENT_ONKEYDOWN, new Command(this, this, "onKeyDown"));
		m_innerWidget.enableEventPriorToBuild(EVENT_ONFOCUS, new Command(this, this, "onFocus"));
		m_innerWidget.enableEventPriorToBuild(EVENT_ONBLUR, new Command(this, this, "onBlur"));
		html = m_innerWidget.build();
		return html;
	}

    /**
     * The first non-virtual node registered becomes the selection; a node with an id already
     * present replaces the older entry.
     */
    protected void storeTreeNode(TreeNode tn) {
        m_allTreeNodes.put(tn.getNodeId(), tn);
        if(!tn.isVirtualRoot() && m_emptyTree) {
            m_emptyTree = false;
            setSelectedTreeNode(tn);
        }
    }

    /**
     * Post-order: each child's subtree is collapsed before the child itself; the given node stays
     * as it is, which collapseTreeNode adds.
     */
    public void collapseTreeNodeChildren(TreeNode treenode) {
        Enumeration e = treenode.getChildren();
        while(e.hasMoreElements()) {
            TreeNode delegate = (TreeNode) e.nextElement();
            collapseTreeNodeChildren(delegate);
            if(delegate != null)
                delegate.collapse();
        }

    }

    protected void setTempMouseDownNode(TreeNode.TreeNodeLabel mousedownnode) {
        m_tempMouseDownNode = mousedownnode;
    }

	public void setTabIndex(String tabIndex) {
		m_tabIndex = tabIndex;
	}

	public String getTabIndex() {
		return m_tabIndex;
	}

	protected TreeNode.TreeNodeLabel getTempMouseDownNode() {
		TreeNode.TreeNodeLabel delegate = m_tempMouseDownNode;
		m_tempMouseDownNode = null;
		return delegate;
	}

    protected boolean isSelectedTreeNode(TreeNode treenode) {
        if(m_selectedTreeNode != treenode)
            return false;
        else
            return true;
    }

	/**
	 * Leaves and nodes with an action run it; other nodes open or close.
	 */
	public void clickSelectedTreeNode() {
		if(m_selectedTreeNode == null)
			return;
		if (m_selectedTreeNode.isLeaf()) { // leaf node: run its action
			m_selectedTreeNode.onAction();
		} else if (m_selectedTreeNode.hasAction()) {
			m_selectedTreeNode.onAction();
		} else { // else toggle children
			m_selectedTreeNode.toggleChildren();
		}
	}

	/**
	 * Builds the node from the given values and adds it with a view update.
	 */
	public void addTreeNode(TreeNode parent, String newNodeid, String newNodeLabel,
			String view, boolean isLastNode, String violicon, String violaction,
			String data) {
		TreeNode new_node = new TreeNode(this, this, newNodeid, newNodeLabel,
				view, isLastNode, violicon, violaction, data);
		addTreeNodes(parent, new TreeNode[] { new_node }, true);
	}

    public void addTreeNode(TreeNode parent, TreeNode newNode) {
		addTreeNodes(parent, new TreeNode[] { newNode }, true);
	}

    public void activate(JSObject feedWindow) {
    	if(m_innerWidget.getInnerHtml() != null)
    		return;		// already activated when case getInnerHtml
    	super.activate(feedWindow);
	}

	/**
	 * Provider root nodes are added only while the tree has no top-level nodes, so a repeated load
	 * does not duplicate them; with setExpandRootNodes each top-level node is then expanded.
	 */
	public void load() {
		super.load();
		if(m_nodeProvider != null) {
			if(m_virtualRootNode.getContainerOfChildren().isEmpty() && m_rootNodes != null) {
				addRootNodes(m_rootNodes);
				if (m_expandRootNodes) {
					Enumeration e = m_virtualRootNode.getChildren();
					while (e.hasMoreElements()) {
						TreeNode child = (TreeNode) e.nextElement();
						child.expand();
					}
				}
			}
		}

	}

	public void removeTreeNodeChildren(TreeNode parent) {
		removeTreeNodeChildren(parent, true);
	}

	/**
	 * Always removes the current first child until none is left, since each removal changes the
	 * container being walked. A null parent means the virtual root.
	 */
	public void removeTreeNodeChildren(TreeNode parent, boolean update) {
		if (parent == null)
			parent = m_virtualRootNode;
		ContainerWidget dm = parent.getContainerOfChildren();
		do {
			TreeNode delegate = (TreeNode) dm.getFirstWidget();
			if (delegate == null)
				break;
			removeTreeNode(delegate, false);
		} while (true);

		if(update && parent.isExpanded())
			parent.updateChildren(true);
	}

    /**
     * Climbs to the virtual root, prepending each id, so C under B under top-level A gives
     * "A,B,C," with a trailing comma that applyNavigationPath accepts. The node must lie in this
     * tree.
     */
    public String createNavigationPath(TreeNode treenode) {
        StringBuffer sb = new StringBuffer();
        for(TreeNode delegate = treenode; !delegate.isVirtualRoot(); delegate = delegate.getParent())
            sb.insert(0, delegate.getNodeId() + ",");

        return sb.toString();
    }

    protected void loadImageStore()
    {
    	loadImageStore(false);
    }

    /**
     * The image store is created once and reused; both variants use the same image keys and file
     * names, differing only in the folder prefix.
     */
    protected void loadImageStore(boolean useImgForApps)
    {
    	String prefix;
        if (m_imageStoreGeneral == null)
            m_imageStoreGeneral = new ImageStore(this);

        if(useImgForApps)
        	prefix = "treeview/apps/";
        else
        	prefix = "treeview/";

        m_imageStoreGeneral.addImage("blank", prefix + "blank.gif", null);
        m_imageStoreGeneral.addImage("closed", prefix + "closed.gif", null);
        m_imageStoreGeneral.addImage("closedmouseover", prefix + "closedmouseover.gif", null);
        m_imageStoreGeneral.addImage("closedbottom", prefix + "closedbottom.gif", null);
        m_imageStoreGeneral.addImage("closedbottommouseover", prefix + "closedbottommouseover.gif", null);
        m_imageStoreGeneral.addImage("closedonly", prefix + "closedonly.gif", null);
        m_imageStoreGeneral.addImage("closedonlymouseover", prefix + "closedonlymouseover.gif", null);
        m_imageStoreGeneral.addImage("closedtop", prefix + "closedtop.gif", null);
        m_imageStoreGeneral.addImage("closedtopmouseover", prefix + "closedtopmouseover.gif", null);
        m_imageStoreGeneral.addImage("rootclosed", prefix + "rootclosed.gif", null);
        m_imageStoreGeneral.addImage("rootclosedmouseover", prefix + "rootclosedmouseover.gif", null);
        m_imageStoreGeneral.addImage("rootclosedbottom", prefix + "rootclosedbottom.gif", null);
        m_imageStoreGeneral.addImage("rootclosedbottommouseover", prefix + "rootclosedbottommouseover.gif", null);
        m_imageStoreGeneral.addImage("rootclosedonly", prefix + "rootclosedonly.gif", null);
        m_imageStoreGeneral.addImage("rootclosedonlymouseover", prefix + "rootclosedonlymouseover.gif", null);
        m_imageStoreGeneral.addImage("rootclosedtop", prefix + "rootclosedtop.gif", null);
        m_imageStoreGeneral.addImage("rootclosedtopmouseover", prefix + "rootclosedtopmouseover.gif", null);
        m_imageStoreGeneral.addImage("open", prefix + "open.gif", null);
        m_imageStoreGeneral.addImage("openmouseover", prefix + "openmouseover.gif", null);
        m_imageStoreGeneral.addImage("openbottom", prefix + "openbottom.gif", null);
        m_imageStoreGeneral.addImage("openbottommouseover", prefix + "openbottommouseover.gif", null);
        m_imageStoreGeneral.addImage("openonly", prefix + "openonly.gif", null);
        m_imageStoreGeneral.addImage("openonlymouseover", prefix + "openonlymouseover.gif", null);
        m_imageStoreGeneral.addImage("opentop", prefix + "opentop.gif", null);
        m_imageStoreGeneral.addImage("opentopmouseover", prefix + "opentopmouseover.gif", null);
        m_imageStoreGeneral.addImage("rootopen", prefix + "rootopen.gif", null);
        m_imageStoreGeneral.addImage("rootopenmouseover", prefix + "rootopenmouseover.gif", null);
        m_imageStoreGeneral.addImage("rootopenbottom", prefix + "rootopenbottom.gif", null);
        m_imageStoreGeneral.addImage("rootopenbottommouseover", prefix + "rootopenbottommouseover.gif", null);
        m_imageStoreGeneral.addImage("rootopenonly", prefix + "rootopenonly.gif", null);
        m_imageStoreGeneral.addImage("rootopenonlymouseover", prefix + "rootopenonlymouseover.gif", null);
        m_imageStoreGeneral.addImage("rootopentop", prefix + "rootopentop.gif", null);
        m_imageStoreGeneral.addImage("rootopentopmouseover", prefix + "rootopentopmouseover.gif", null);
        m_imageStoreGeneral.addImage("rightopen", prefix + "rightopen.gif", null);
        m_imageStoreGeneral.addImage("rightselected", prefix + "rightselected.gif", null);
        m_imageStoreGeneral.addImage("rightclosed", prefix + "rightclosed.gif", null);
        m_imageStoreGeneral.addImage("rightleaf", prefix + "rightleaf.gif", null);
        m_imageStoreGeneral.addImage("line", prefix + "line.gif", null);
        m_imageStoreGeneral.addImage("join", prefix + "join.gif", null);
        m_imageStoreGeneral.addImage("joinbottom", prefix + "joinbottom.gif", null);
        m_imageStoreGeneral.addImage("jointop", prefix + "jointop.gif", null);
        m_imageStoreGeneral.addImage("joinmouseover", prefix + "joinmouseover.gif", null);
        m_imageStoreGeneral.addImage("joinbottommouseover", prefix + "joinbottommouseover.gif", null);
        m_imageStoreGeneral.addImage("jointopmouseover", prefix + "jointopmouseover.gif", null);
    }

	// onKeyDown event
	public void onKeyDown() {
		// The key is read from the window's current event object.
		JSObject window = getWindow();
		JSObject event = (JSObject) window.getMember("event");
		Object keyValue = event.getMember("keyCode");
		int keyCode = BrowserVersion.getValue(keyValue, "keyCode");

		KeyRegistry keyReg = (KeyRegistry) getFramework().getKeyRegistry();
		int currentKey = keyReg.getCurrentKeyCode();
		int keyCodeForEntry = keyReg.getKeyCodeForEntry(this);
		// The tree may act only when no key is currently held by the registry or the held key
		// belongs to this tree.
		boolean canHandleKey = currentKey == 0 || keyCodeForEntry == currentKey;

		// Arrow keys always have their browser default suppressed; if another registry entry owns
		// the key they are handed to the registry and go no further.
		if (keyCode >= 0X25 && keyCode <= 0X28) {
			event.setMember("returnValue", new Boolean(false));
			if (!canHandleKey) {
				keyReg.keyDown(keyReg, keyValue);
				return;
			}
		}

		// Enter and Space click the selected node.
		if ((keyCode == 13 || keyCode == 32) && canHandleKey)
			clickSelectedTreeNode();

		// Each direction also answers one extra key code, and those extra codes are not gated by
		// canHandleKey.
		switch (keyCode) {
		case 0X25:
		case 0XBA:
			left();
			break;

		case 0X26:
		case 0XDB:
			up();
			break;

		case 0X27:
		case 0XDE:
			right();
			break;

		case 0X28:
		case 0XBF:
			down();
			break;

		}
	}


	public boolean isDraggable() {
        return m_dragAndDrop;
    }

	public boolean hasFocus() {
		return m_hasFocus;
	}

	public ContainerWidget getTreeNodes() {
        return m_virtualRootNode.getContainerOfChildren();
    }

	/**
	 * Opens every node whose children are already present, depth first; a node with an empty
	 * container ends that branch.
	 */
	public void expandAvailableNodes(TreeNode parent) {
		if(parent == null)
			parent = m_virtualRootNode;

		ContainerWidget dm = parent.getContainerOfChildren();
		if(dm.isEmpty())
			return;

		if(!parent.isExpanded())
			parent.expand(true, false);

		Enumeration children = parent.getChildren();
		while(children.hasMoreElements()) {
			TreeNode delegate = (TreeNode) children.nextElement();
			expandAvailableNodes(delegate);
		}
	}

	public void addRootNodes(TreeNode[] treenodes) {
		addTreeNodes(null, treenodes, true);
	}

	public void setExpandRootNodes() {
		m_expandRootNodes = true;
	}

	/**
	 * The selected row is updated before the skin change is applied.
	 */
	public void changeSkin(String skin) {
		if(m_selectedTreeNode != null) {
			m_selectedTreeNode.update();		// reload selected row
		}
		super.changeSkin(skin);
    }

	public void redraw() {
		redraw(null);
	}

	/**
	 * nested prefixes the page URL with "../". The image stores and virtual root are set up before
	 * the provider's root nodes are fetched, and those nodes wait for load; the inner widget is
	 * created last.
	 */
	public Tree(IFrameworkChild parent, INodeProvider nodeprovider, boolean nested) {
        super(parent, new Url((nested ? "../" : "") + "internetwidget.htm", true));
        m_nodeProvider = nodeprovider;
        loadImageStore();
        m_imageStoreApplicationIcons = new ImageStore(this);
        m_virtualRootNode = new TreeNode(this, this, "", "", "#virtual_root_node#", false, "", "", "");

        addStyle("webtop.css");
        addOtherAttributesPriorToBuild(NameValuePair.create("SCROLLING", "no"));

        if(m_nodeProvider != null)
        	m_rootNodes = m_nodeProvider.getRootNodes(this);

        m_innerWidget = new InnerHtmlWidget(this);
    }

    public Tree(IFrameworkChild parent, INodeProvider nodeprovider) {
        this(parent, nodeprovider, false);
	}

    public Tree(IFrameworkChild parent) {
        this(parent, null);
	}

    public Tree(IFrameworkChild parent, boolean flag) {
    	this(parent, null);

    }

	/**
	 * A null node means the whole tree; a collapsed node is not redrawn.
	 */
	public void redraw(TreeNode delegate) {
		if(delegate == null) {
			delegate = m_virtualRootNode;
		}
		if(delegate.isExpanded())
			delegate.updateChildren(false);
	}

	public void sort() {
		sortTree(m_virtualRootNode);
	}

	public void sort(TreeNode tn) {
		sortTree(tn);
	}

	public void setNoSpecialLayoutRootNode() {
		m_ignoreClassRootNode = true;
	}

	/**
	 * Collapses all descendants first, then the node itself.
	 */
	public void collapseTreeNode(TreeNode tn) {
		collapseTreeNodeChildren(tn);
		tn.collapse();
	}

	public void addRootNode(String nodeId, String label, String description, boolean isLeaf, String imagename,
			String info1, String info2) {
		TreeNode treenode = new TreeNode(this, this, nodeId, label, description, isLeaf, imagename, info1, info2);
		addTreeNodes((TreeNode) null, new TreeNode[] { treenode }, true);
	}

	public void addRootNode(TreeNode treenode) {
		addTreeNodes(null, new TreeNode[] { treenode }, true);
	}

	public TreeNode findTreeNode(String id) {
		if(id == null)
			return null;
		else
			return (TreeNode) m_allTreeNodes.get(id);
	}

	/**
	 * Compares the exact runtime class name, so a subclass of a hidden type stays visible unless
	 * it is listed itself.
	 */
	public boolean filterTreeNode(TreeNode tn) {
		String className = tn.getClass().getName();
		if(m_hiddenTypes == null)
			return false;

		return m_hiddenTypes.containsKey(className);
	}

	/**
	 * Expands every ancestor and selects the node; the node itself is not expanded.
	 */
	public void expandTillTreeNode(TreeNode tn) {
		applyNavigationPath(createNavigationPath(tn));
	}

	/**
	 * An unknown id leaves the selection unchanged.
	 */
	public void selectTreeNode(String newDelegateid) {
		TreeNode tn = (TreeNode) m_allTreeNodes.get(newDelegateid);
		if(tn == null)
			return;
		else {
			tn.select();
			return;
		}
	}

    /**
     * With next null the search starts at the first child, otherwise at the sibling after next;
     * non-clickable nodes are skipped, and null means none remain.
     */
    protected TreeNode getNextClickableTreeNode(TreeNode parent, TreeNode next) {
        if(parent == null)
            return null;
        ContainerWidget dm = parent.getContainerOfChildren();
        TreeNode delegate;
        if(next != null)
            delegate = (TreeNode) dm.getNextWidget(next);
        else
            delegate = (TreeNode) dm.getFirstWidget();
        for(; delegate != null && !delegate.isClickable(); delegate = (TreeNode) dm.getNextWidget(delegate));
        return delegate;
    }

    /**
     * The loop steps back once before testing, so the search begins before prev, or before the
     * last child when prev is null.
     */
    protected TreeNode getPreviousClickableTreeNode(TreeNode parent, TreeNode prev) {
        if(parent == null)
            return null;
        ContainerWidget dm = parent.getContainerOfChildren();
        TreeNode delegate;
        if(prev != null)
            delegate = prev;
        else
            delegate = (TreeNode) dm.getLastWidget();
        do
            delegate = (TreeNode) dm.getPreviousWidget(delegate);
        while(delegate != null && !delegate.isClickable());
        return delegate;
    }

	/**
	 * An expanded node closes; a collapsed one hands the selection to its parent unless that
	 * parent is the virtual root.
	 */
	public void left() {
		if(m_selectedTreeNode == null)
			return;
		TreeNode parent = m_selectedTreeNode.getParent();
		if(parent == null)
			return;
		if(m_selectedTreeNode.isExpanded()) {
			m_selectedTreeNode.toggleChildren();
		} else if(!parent.isVirtualRoot()) {
			parent.select();
		}
		return;
	}

	/**
	 * Expanded nodes are recorded, all nodes removed, and the record replayed by id, so only nodes
	 * registered again by then are reopened.
	 */
	public void refresh() {
		storeTreeState(m_virtualRootNode);
		removeTreeNodeChildren(m_virtualRootNode);
		restoreTreeState();
	}

}
