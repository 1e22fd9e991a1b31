package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Component to represent the tree of GBF nodes and functions in a GBF application.
 */
public class GBFTree extends Tree{

    private GBFForm m_form;

	/**
	 * Node ids of stored expansion state; storeNodeExpansion keeps each id in at most one of the
	 * two vectors, so replaying them gives one final state per node.
	 */
	private Vector m_expandedNodes = new Vector();
	private Vector m_collapsedNodes = new Vector();
	private String m_selectedNodeId;
	private TreeNode m_previousSelection;
	private boolean m_updatingTree=false;

	/**
	 * store expand/collapsed nodes
	 */
	protected void storeNodeExpansion(String nodeId, boolean nodeState) {
		// Both lookups happen before any change, and repeating a call with the same state adds no
		// duplicate.
		boolean alreadyInExpandedVector = m_expandedNodes.contains(nodeId);
		boolean alreadyInCollapsedVector = m_collapsedNodes.contains(nodeId);
		if (nodeState) { // node is expanded
			if (!alreadyInExpandedVector) { //not yet in expanded Vector
				m_expandedNodes.addElement(nodeId);
			}
			if (alreadyInCollapsedVector) {
				m_collapsedNodes.removeElement(nodeId);
			}
		}
		else { // node is collapsed
			if (!alreadyInCollapsedVector) { //not yet in collapsed Vector
				m_collapsedNodes.addElement(nodeId);
			}
			if (alreadyInExpandedVector) {
				m_expandedNodes.removeElement(nodeId);
			}
		}
	}

	/**
	 * nested method to update the expand or collapse nodes
	 */
	protected void updateTreeState() {
		// Expanded nodes are replayed before collapsed ones; the selection is restored last,
		// falling back to the first node when the stored id is no longer in the tree.
		updateExpandOrCollapse(m_expandedNodes.elements(), true);
		updateExpandOrCollapse(m_collapsedNodes.elements(), false);
		if (m_selectedNodeId!=null) {
			TreeNode node = findTreeNode(m_selectedNodeId);
			if (node==null) { // no selected node could be find
				node = getFirstNodeInTree();		
			}
			if (node!=null) {
				node.select(false);
			}
		}
	}

	protected void onTreeStateChanged(GBFTreeNode treeNode) { 
		// register new tree state
		if (m_updatingTree) { // not necessary to update tree state
			return;
		}
		String nodeId = treeNode.getNodeId();
		if (treeNode.isSelected()) {
			storeNodeSelection(nodeId);
		}
		storeNodeExpansion(nodeId, treeNode.isExpanded());
	}
	
	/**
	 * removes stored set state of the children of a parent node
	 * @param parentNodeId id of the parent node (when no such node exists,
	 *     all stored expand/collapse information is removed)
	 */
	protected void removeStoredBranchState(String parentNodeId) {
		// The stored selection is kept in both branches; only expand and collapse state is
		// cleared.
		TreeNode treeNode = findTreeNode(parentNodeId);
		if (treeNode!=null) {
			// false keeps the parent's own stored state and clears only its descendants.
			removeStoredNodeStateRecursively(treeNode, false);
		}
		else { // just reset tree state
			m_expandedNodes.removeAllElements();
			m_collapsedNodes.removeAllElements();			
		}
	}

	/**
	 * Constructor for GBFTree
	 * To create a markup tree
	 * @param form - Form on which this Component is placed.
	 */
	public GBFTree(GBFForm form) {
		super(form,null,true);
       	m_form = form;
       	// Use the session icon for the root
		String sessionIcon = "baan_ses16.gif";
		String sessionIconRef = getFramework().getImageRef(sessionIcon, "erp");
		//put default icon in image store
		getImageStoreApplicationIcons().addImage("session", sessionIconRef, sessionIconRef);    
	}

	/**
	 * Method to set flag for updating the state of the tree
	 * is used, because there is a necessity to disable the eventhandlers when the
	 * tree needs to be rebuild
	 * @param updatingTree - <code>true</code> when updating treestate <code>false</code>
	 * otherwise
	 */
	 protected void setUpdatingTree(boolean updatingTree) {
		 m_updatingTree = updatingTree;
	 }
	/**
	 * Method to store a node which has been selected
	 * when updating the tree, this selection can be used to indicate which node
	 * was selected
	 * @param nodeId - id of the selected node
	 */
	protected void storeNodeSelection(String nodeId) {
		m_selectedNodeId = nodeId;
	}
	
	/**
	 * Method that will update all stored tree nodes to indicate that they are
	 * or aren't anymore expanded (depending on whether elements represents expanded
	 * or collapsed nodes)
	 * @param elements - Enumeration to trace either expanded or collapsed nodes
	 * @param expand - <code>true</code> expand all nodes, <code>expand==false</code> 
	 * collapse all nodes
	 */
	protected void updateExpandOrCollapse(Enumeration elements, boolean expand) {
		while (elements.hasMoreElements()) {
			TreeNode treeNode = findTreeNode((String) elements.nextElement());
			if (treeNode!=null) {// don't send expand/collapse event, will make event loop to false expansion state
				treeNode.expand(expand, false);
			}
		}
	}
	
	protected TreeNode getPreviousSelectedTreeNode() {
		return m_previousSelection;
	}
	
	/**
	 * removes stored set state of node and its children
	 * @param startNode - node that will serve as starting point
	 * @param processNode - indication whether the stored state of the start node
	 *       itself has to be removed as well (its children are always processed)
	 */
	protected void removeStoredNodeStateRecursively(TreeNode startNode, boolean processNode) {
		String nodeId = startNode.getNodeId();
		if (processNode) {
			// The else-if relies on an id never being in both vectors.
			if (m_expandedNodes.contains(nodeId)) {
				m_expandedNodes.removeElement(nodeId);
			}
			else if (m_collapsedNodes.contains(nodeId)) {
				m_collapsedNodes.removeElement(nodeId);
			}
		}
		Enumeration childNodes = startNode.getChildren();
		while (childNodes.hasMoreElements()) { // process sub node
			TreeNode childNode = (TreeNode) childNodes.nextElement();
			removeStoredNodeStateRecursively(childNode, true);
		}
	}
	
    public GBFForm getForm() {
        return m_form;
    }
    protected void onSelect() {
    	setAccessKey("Q");
    	setFocus();
    }
	protected void setSelectedTreeNode(TreeNode selectedNode) {
		// Captured before the base class replaces the selection, so getPreviousSelectedTreeNode
		// returns the node selected before the latest change.
		m_previousSelection = getSelectedTreeNode();
		super.setSelectedTreeNode(selectedNode);
	}

}
