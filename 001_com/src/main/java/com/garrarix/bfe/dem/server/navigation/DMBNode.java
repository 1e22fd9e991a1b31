package com.garrarix.bfe.dem.server.navigation;

import com.garrarix.bfe.webtop.server.tree.INode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class holds a dem node. A dem node is basically a dmbnode plus a couple
 * of extra properties.
 * 
 */
public class DMBNode implements INode, ICachable,
		Serializable {
	/**
	 * LOG4J category to write to.
	 */
	private transient static Category LOG = Category
			.getInstance(DMBNode.class);
	/**
	 * The application the node belongs to ("dem" or "eboks" for help nodes)
	 */
	private String m_application;

	/** The m_id. */
	private String m_id;
	/** the displayed label */
	private String m_label;

	/** The type. */
	private String m_type;

	/** The action. */
	private String m_action;

	/** The argument for a dig or process id for a process node */
	private String m_argument;

	/** Does the node has child nodes. */
	private boolean m_hasChildren;

	/**
	 * The date when the dmb node was last modified
	 */
	private long m_lastModified;

	/**
	 * The number of the central modeling company
	 */
	public int m_centralModelingCompany = -1;

	/**
	 * The id of the model
	 */
	public String m_modelId = "";

	/**
	 * The id of the version
	 */
	public String m_versionId = "";

	/**
	 * The optimization phase id
	 */
	public String m_phaseId = "";

	/** The m_children. */
	private Vector m_children;

	/**
	 * An additional first child node; never set.
	 */
	private DMBNode m_additionalFirstChild = null;


	/**
	 * Whether child nodes have been added to this node. Kept separately from
	 * hasChildren, which tells whether the backend has child nodes.
	 */
	private boolean m_childrenDownloaded = false;


	/** The m_parent. */
	private DMBNode m_parent;

	public String getVersionId() {
		return m_versionId;
	}
	
	/**
	 * Returns the database DMB-Id
	 * 
	 * @return String
	 */
	public String getID() {
		return m_id;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		// Application-like nodes show the action in brackets. For example, label "Sales" and
		// action "tdsls" give "Sales (tdsls)".
		if (getType().equals("application")
				|| getType().equals("subapplication")
				|| getType().equals("app_by_support_app")) {
			return getLabel() + " (" + getAction() + ")";
		} else
			return getLabel();
	}

	/**
	 * Returns an integer referring to the central modelling company
	 * 
	 * @return the central modelling company
	 */
	public int getCentralModelingCompany() {
		return m_centralModelingCompany;
	}

	/**
	 * Returns the date when the dmb node was last modified
	 * 
	 * @return the last modified date
	 */
	public long getLastModifiedDate() {
		return m_lastModified;
	}

	/**
	 * Sets the date when the dmb node was last modified
	 * 
	 * @param modifiedDate
	 *            the last modified date
	 */
	public void setLastModifiedDate(long modifiedDate) {
		m_lastModified = modifiedDate;
	}

	/**
	 * Has someone already asked / filled the node with child nodes
	 */
	public boolean childrenDownloadedAlready() {
		return m_childrenDownloaded;
	}

	/**
	 * 
	 * @param id
	 *            The database id of the DMBNode.
	 * @param hasChildren
	 *            true if the node contains DMB nodes, otherwise false.
	 */
	public DMBNode(String id, String label, String type, String action,
			String argument, boolean hasChildren,
			long modifiedDate, int centralModelingCompany,
			String versionId, String modelId, String phaseId) {
		m_id = id;
		m_label = label;
		m_type = type;
		// A null type throws here. Only "demhelp" nodes belong to "eboks"; every other type is
		// "dem".
		m_application = (m_type.equals("demhelp"))
		? "eboks"
		: "dem" ;
		m_action = action;
		m_argument = argument;
		m_hasChildren = hasChildren;
		m_lastModified = modifiedDate;

		// Only "user" nodes keep the modelling company, version, model and phase. Other nodes keep
		// -1 and empty strings.
		if (m_type.equals("user")) {
			m_centralModelingCompany = centralModelingCompany;
			m_versionId = versionId;
			m_modelId = modelId;
			m_phaseId = phaseId;
		}
		//the child of a process is the process itself
		if (m_type.equalsIgnoreCase("process")
		) {
			
			// The process's own action and argument move to a virtual "processflow" child with key
			// "0000". The child must be built before both fields are cleared below.
			DMBNode firstChild = new DMBNode("0000", m_label,
				"processflow", m_action, 
				m_argument, false, 
				m_lastModified, -1,
				"", "", "");
			this.addChild(firstChild);
			
			//say the children have not been downloaded because we are virtual 
			this.m_childrenDownloaded = false;
			//we don't have an action and argument anymore
			this.m_action = "";
			this.m_argument = "";
		}
	}

	/**
	 * A back reference to the parent node
	 */
	public DMBNode getParent() {
		return m_parent;
	}

	/**
	 * A back reference to the parent node
	 */
	private void setParent(DMBNode p) {
		m_parent = p;
	}

	/**
	 * This is the same test that sets the application to "eboks".
	 */
	public boolean isHelpNode() {
		return m_type.equals("demhelp");
	}

	/**
	 * Gets the optimization phase for the node
	 * 
	 * @return String
	 */
	public String getPhaseId() {
		return m_phaseId;
	}

	/**
	 * Returns a string identifying the needed icon, which is the node type.
	 */
	public String getIcon() {
		return getType();
	}

	/**
	 * Gets the application.
	 * 
	 * @return the application
	 */
	public String getApplication() {
		return m_application;
	}

	/**
	 * Returns the dmb root element
	 * 
	 * @return the root node
	 */
	public DMBNode getRoot() {
		// Follows the parent links up to the node that has no parent.
		if (m_parent == null) {
			return this;
		} else {
			return m_parent.getRoot();
		}
	}

	/**
	 * Returns an Enumeration of children associated with the node, or an empty
	 * Enumeration if the node has no children.
	 * 
	 * @return Enumeration with all child Nodes
	 */
	public Enumeration getChildren() {
		// Never returns null: a node without a child list gives a fresh empty enumeration.
		if (m_children == null) {
			LOG.debug("no children found, returning empty vector");
			return (new Vector()).elements();
		} else {
			LOG.debug("returning " + m_children.size() + " children");
			return m_children.elements();
		}
	}

	/**
	 * Gets the model the dmb tree node is related to
	 * 
	 * @return String
	 */
	public String getModelId() {
		return m_modelId;
	}

	/**
	 * Adds a cached node to this dmb tree.
	 * 
	 * @param p
	 *            cached (DEM) node.
	 */
	public void addChild(DMBNode p) {
		// There is no duplicate check, so adding a node twice lists it twice. Any child added
		// counts as downloaded.
		if (m_children == null) {
			m_children = new Vector();
		}
		p.setParent(this);
		m_children.addElement(p);
		m_childrenDownloaded = true;

		LOG.debug(this + " now contains " + m_children.size()
				+ " cached nodes ADDED : " + p.getType());
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		return m_type;
	}

	/**
	 * returns the dmbId, use for caching.
	 * 
	 * @return the key, use for caching
	 */
	public Object getKey() {
		return m_id;
	}

	/**
	 * Only the cache entries of the children are removed; this node's child list is left as it is.
	 * The virtual child of a process has key "0000", so whatever is cached under "0000" is removed
	 * as well.
	 */
	public void onDeleteFromCache(CacheManager cacher) {
		// remove all children
		Enumeration enumeration = getChildren();
		LOG.debug("removing children of " + m_id);
		if (enumeration != null) {
			while (enumeration.hasMoreElements()) {
				DMBNode node = (DMBNode) enumeration
						.nextElement();
				cacher.remove(node.getKey()); // recursive call
			}
			return;
		}
	}

	/**
	 * Gets the arguments.
	 * 
	 * @return the arguments
	 */
	public String getArguments() {
		return m_argument;
	}

	/**
	 * Checks for children.
	 * 
	 * @return true, if successful
	 */
	public boolean hasChildren() {
		return m_hasChildren;
	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return m_label;
	}

	/**
	 * Gets the action.
	 * 
	 * @return the action
	 */
	public String getAction() {
		return m_action;
	}

}
