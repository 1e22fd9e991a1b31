package com.garrarix.bfe.dem.server.navigation;

import com.garrarix.bfe.webtop.server.tree.INode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * DMBNode stands for Data Model Browser Node.
 * 
 */
public class DMBNode implements INode, ICachable, Serializable
{
	private static transient Category LOG = Category.getInstance(DMBNode.class);

	private String m_id;
	private String m_label;
	private String m_type;
	/** "eboks" for help nodes, "dem" otherwise */
	private String m_application;

	/** action of the node; cleared for processes */
	private String m_action;
	/** argument of the node; cleared for processes */
	private String m_argument;

	private boolean m_hasChildren;
	private boolean m_showProcessChanged;
	/**
	 * In milliseconds; 0 when the backend gave no change date.
	 */
	private long m_lastModified;
		
	/** From user node */
	public int m_centralModelingCompany = -1;
	/** From user node */
	public String m_modelId = "";
	/** From user node */
	public String m_versionId = "";
	/** From user node */
	public String m_phaseId = "";
	

	/**
	 * Created by the first addChild; while it is null, getChildren returns an empty enumeration.
	 */
	private Vector m_children;
	private DMBNode m_parent;
	
	private DMBNode m_additionalFirstChild = null;
	
	/**
	* Needed to only do get Children once.
	* Since we do a lazy retrieval of children, we have no knowledge of
	* having children or not when we retrieve a list of objects
	**/
	private boolean m_childrenDownloaded = false;

	
	public String getVersionId()
	{
		return m_versionId;
	}

	public String getID()
	{
		return m_id;
	}
	
	public String getDescription()
	{
		// Application types also show the action: label L with action A gives "L (A)".
		if ( ( getType().equals("application") ) || (getType().equals("subapplication") ) || ( getType().equals("app_by_support_app") ) )
		{
			return getLabel() + " (" + getAction() + ")";
		}
		else
		{
			return getLabel();
		}
	}

	public int getCentralModelingCompany()
	{
		return m_centralModelingCompany;
	}

	public long getLastModifiedDate()
	{
		return m_lastModified;
	}
	
	public void setLastModifiedDate(long lastModified)
	{
		m_lastModified = lastModified;
	}
		
	public String toString()
	{
		return m_label + " (" + m_id +")";
	}
	
	/**
	 * Create a DMB Node
	 * @param id unique id for each node
	 * @param label node_label
	 * @param type type of node: user, role, process, support_app, application, app_by_support_app, file_based, manual, url...
	 * @param action action of the node; for processes it is passed to the processflow child
	 * @param argument arguments
	 * @param hasChildren do children exist?
	 * @param showProcessChanged if showProcessChanged feature is enabled
	 * @param lastModified last modified date in milliseconds
	 * @param centralModelingCompany central modeling company
	 * @param versionID
	 * @param modelID
	 * @param phaseID
	 */
	public DMBNode(String id, String label, String type, String action, String argument, boolean hasChildren,
					boolean showProcessChanged, long lastModified, 
					int centralModelingCompany, String versionID, String modelID, String phaseID )
	{		
		m_id = id;
		m_label = label;
		m_type = type;
		// The type must be non-null; only "demhelp" nodes belong to "eboks".
		m_application = m_type.equals("demhelp") ? "eboks" : "dem";

		m_action = action;
		m_argument = argument;
		m_hasChildren = hasChildren;
		
		m_showProcessChanged = showProcessChanged;
		m_lastModified = lastModified;

		
		// Only user nodes keep the modeling context; all other nodes keep -1 and empty strings.
		if( m_type.equals("user") )
		{
			m_centralModelingCompany = centralModelingCompany;
			
			m_versionId = versionID;
			m_modelId = modelID;
			m_phaseId = phaseID;
		}
		
		
		// A process gets a virtual "processflow" child with id "0000" that takes over its action
		// and argument. The flag is reset because addChild set it, so the real children are still
		// fetched.
		if ( m_type.equalsIgnoreCase("process") )
		{
			addChild(new DMBNode ("0000", m_label, "processflow", m_action, m_argument, 
								false, false, m_lastModified,
								-1, "", "", "")); // NYI What to do with the company code?			
			m_childrenDownloaded = false;
			m_action = "";
			m_argument = "";
		}

	}
	
	public boolean getShowProcessChanged()
	{
		return m_showProcessChanged;
	}
	
	/**
	 * @return the node parent of this node or null for the root
	 */
	public DMBNode getParent()
	{
		return m_parent;
	}

	/**
	 * @param node to be set as parent of this node
	 */
	private void setParent(DMBNode node)
	{
		m_parent = node;
	}

	public boolean isHelpNode()
	{
		return m_type.equals("demhelp");
	}

	
	public String getPhaseId()
	{
		return m_phaseId;
	}
		
	public Hashtable getAdditionalProperties()
	{
		Hashtable val = new Hashtable();
		
		String showChanged = "false";
		if ( getShowProcessChanged() )
		{
			showChanged = "true";
		}
		val.put( "showProcessChanged", showChanged );
		val.put( "lastModifiedDate", Long.toString( getLastModifiedDate() ) );
		// The company as decimal text, -1 for non-user nodes.
		val.put( "cm.company", Long.toString( getCentralModelingCompany() ) );
		val.put( "modelid", getModelId() );
		val.put( "versionid", getVersionId() );
		val.put( "phaseid", getPhaseId() );
		
				
		return val;
	}
	
	/**
	 * @return the icon representing this node
	 */
	public String getIcon()
	{
		return getType();
	}
	
	/**
	 * @return the application to which this node belongs
	 */
	public String getApplication()
	{
		return m_application;
	}
	
	public DMBNode getRoot()
	{
		if ( m_parent == null )
		{
			return this;
		} 
		else
		{
			// Recursive walk up the parent links set by addChild.
			return m_parent.getRoot();
		}
	}
	
	/**
	 * @return the children of this node
	 */
	public Enumeration getChildren()
	{
		// no null children
		if ( m_children == null )
		{
			return (new Vector()).elements();
		}
		return m_children.elements();
	}
	
	/**
	 * @return the modelId for the user node
	 */
	public String getModelId()
	{
		return m_modelId;
	}
	
	/**
	 * Add new child to end of existing list of children
	 * @param node to be added to the child list
	 */
	public void addChild(DMBNode node)
	{
		// Sets the parent link and marks the children as downloaded; duplicates are not checked.
		if( m_children == null )
		{
			m_children = new Vector();
		}
		
		node.setParent(this);
		m_children.addElement(node);
		
		m_childrenDownloaded = true;
	}
		
	/**
	 * The possible type of a node type is: role, user, process, support_app, application, app_by_support_app,
	 *  file_based, manual, url...
	 * @return the type of this DMBNode
	 */
	public String getType()
	{
		return this.m_type;
	}
	
	/**
	 * Key of the cache is the primary key
	 * @return the primary key
	 */
	public Object getKey()
	{
		// The id doubles as the cache key, so nodes with the same id share one cache entry.
		return m_id;
	}
			
	/**
	 * callback when node is removed from the cache
	 * @param mgr calling cacheManager
	 */
	public void onDeleteFromCache(CacheManager mgr)
	{
		// Each child, and through its own callback every cached descendant, leaves the manager.
		Enumeration children = this.getChildren();
		LOG.debug("Removing children of:"+this);
		if (children != null)
		{
			while ( children.hasMoreElements() )
			{
				DMBNode child = (DMBNode)children.nextElement();
				mgr.remove(child.getKey(), false);
			}
		}
		if (m_children != null)
		{
			// clearing children, but add the processflow child back
			DMBNode demkeyChild = m_children.isEmpty() ? null : (DMBNode)m_children.elementAt(0);
			
			m_children.clear();
			m_childrenDownloaded = false;
			if ( demkeyChild != null )
			{
				// Only the virtual child of a process, which the constructor adds first, survives,
				// so a refetch appends the real children after it.
				if ( demkeyChild.getType().equalsIgnoreCase("processflow") )
				{
					m_children.add(demkeyChild);
				}
			}			
		}		
	}

	public String getArguments()
	{
		return m_argument;
	}

	public boolean hasChildren()
	{
		return m_hasChildren;
	}
	
	/**
	 * Default, visible name of the node
	 * @return the name of the node as to be used in the treeview
	 */
	public String getLabel()
	{
		return m_label;
	}
	
	/**
	 * @return an action describing this node
	 */
	public String getAction()
	{
		return m_action;
	}
	
	/**
	 * Needed to only do get Children once.
	 * Since we do a lazy retrieval of children, we have no knowledge of 
	 * getting children or not when we retrieve a list of objects
	 *
	 * @return true if this node (id) has children which are downloaded already
	 */
	public boolean childrenDownloadedAlready()
	{
		return m_childrenDownloaded;
	}

}
