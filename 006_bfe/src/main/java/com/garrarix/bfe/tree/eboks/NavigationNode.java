package com.garrarix.bfe.tree.eboks;

import com.garrarix.bfe.tree.INode;

/**
 * A node of the eBoks tree. It keeps only its parent and asks the data source for its children on
 * each call.
 */
public class NavigationNode implements INode {

	/**
	 * All nodes report the same application, "eBoks".
	 */
	private static String m_application = "eBoks";
	private String m_label = null;
	private String m_id= null;
	private String m_action = null;

	private NavigationDataSource m_ds = null;
	private NavigationNode m_parent = null;

	/**
	 * Constructor.
	 * A navnode consists of
	 * a>label that is displyared in the tree
	 * b>uri that is the name of the html file in imsmanifest
	 * c>action that equals uri and is the same name as the
	 *	html file that calls the content (from baan)
	 * @param parentNode NavigationNode
	 * @param label String
	 * @param id String
	 */
	protected NavigationNode (NavigationDataSource ds, NavigationNode parentNode, String label, String id, String action)	{
		// parent of this node
		m_parent = parentNode;

		// label of this node
		m_label = label;

		// id of this node
		m_id = id;

		// action
		m_action=action;

		m_ds = ds;
    }
	
	/**
	 * Returns null only for the root node.
	 */
	public NavigationNode getParent () {
		return m_parent;
	}

	/**
	 * Return the icon of this node
	 */
	public String getIcon() {
		// Icon and type are decided on each call from the data source, "folder" with children and
		// "session" without.
		return hasChildren() ? "folder" : "session";
	}

	/**
	 * Return the application
	 */
	public String getApplication() 
	{
		return m_application;
	}
	
	/**
	 * Return the node type
	 */
	public String getType() {
		return hasChildren() ? "folder" : "session";
	}

	/**
	 * Return the arguments to pass to the application
	 * 
	 */
	public String getArguments() 
	{
		return "";
	}
	
	/**
	 * Return true if the node has children
	 */
	public boolean hasChildren() {
		// Looks up the id in the data source; an id unknown there makes this throw EBoksException
		// instead of returning false.
		return m_ds.getChildNodes(m_id).hasMoreElements();
	}

	/**
	 * Return the label of this node
	 */
	public String getLabel() {
		return m_label;
	}

	/**
	 * Return the action for this node
	 */
	public String getAction() {
		return m_action;
	}

    public String getID ()
    {
        return m_id;
    }

    /**
     * The description is just the label.
     */
    public String getDescription ()
    {
        return m_label;
    }
}
