package com.garrarix.bfe.eboks.server.tree;

import com.garrarix.bfe.webtop.server.tree.INode;

import java.util.Hashtable;

/**
 * A node of the navigator tree, created by the NavigationDataSource.
 */
public class NavigationNode implements INode
{
    private String m_application = null;// The application of the node.
    private String m_label = null; // The label.
    private String m_id = null; // The node ID.
    private String m_action = null; // The action of the node.
    private NavigationDataSource m_dataSource = null; // The related data source.
    private NavigationNode m_parentNode = null; // The parent node.

    /**
     * @return The versionID, not used.
     */
    public String getVersionId()
    {
        return "";
    }

    /**
     * Gets Id.
     * @return Id.
    */
    public String getID()
    {
        return m_id;
    }

    /**
    * @return the label.
    */
    public String getDescription()
    {
        return m_label;
    }

    /**
    * @return -1, not used.
    */
    public int getCentralModelingCompany()
    {
        return -1;
    }

    /**
    * @return 0, not used.
    */
    public long getLastModifiedDate()
    {
        return 0;
    }

    /**
    * Creates the NavigationNode.
    * @param    manager The NavigationDataSource.
    * @param    p         This node's parent. 
    * @param    label     This node's label.
    * @param    id        This node's unique ID.
    * @param    action    This node's action.
    * @param    appName   The application of the node.
    */
    protected NavigationNode(
            NavigationDataSource manager,
            NavigationNode p,
            String label,
            String id,
            String action,
            String appName)
    {
        // A null parent marks the root. getIDsOfParentsStartingWithRootID stops there.
        m_parentNode = p;
        m_label = label;
        m_id = id;
        // Empty for books and document folders.
        m_action = action;
        m_dataSource = manager;
        m_application = appName;
    }

    /**
    * @return The parent node, null for the root node.
    */
    public NavigationNode getParent()
    {
        return m_parentNode;
    }

    /**
    * @return false, not used.
    */
    public boolean getShowProcessChanged()
    {
        return false;
    }

    /**
    * @return "", not used.
    */
    public String getPhaseId()
    {
        return "";
    }

    /**
    * @return null, no additional properties.
    */
    public Hashtable getAdditionalProperties()
    {
        return null;
    }

    /**
     * The displayed image in the navigator.
     */
    public String getIcon()
    {
        // Uses the same rules as getType and must stay in line with it.
        if (hasChildren())
        {
            return "folder";
        }
        // Nodes built by NavigationDataSource always have "eboks" or "internet" here.
        if (m_application.equals("internet"))
        {
            return "url";
        }
        return "help";
    } 
      
    /**
     * Simple accessor.
     * @return the application of the node.
    */
    public String getApplication()
    {
        return m_application;
    } 
   
    /**
     * @return The modelID, not used.
    */
    public String getModelId()
    {
        return "";
    }

    /**
    * @return "folder" if the node has children, "url" for internet links, otherwise "help".
      */
    public String getType()
    {
        // Children are checked first, so a web link with child entries is a folder, and a book
        // without children is typed "help".
        if (hasChildren())
        {
            return "folder";
        }
        if (m_application.equals("internet"))
        {
            return "url";
        }
        return "help";
    }

    /**
    * @return "", no arguments.
    */
    public String getArguments()
    {
        return "";
    }

    
    /**
     * @return true if the node has child nodes.
     */
    public boolean hasChildren()
    {
        // Asks the data source on every call. An ID it has not cached throws an EBoksException.
        return m_dataSource.getChildNodes(m_id).hasMoreElements();
    }

    /**
    * Gets this node's label.
    *
    * @return the label.
    */
    public String getLabel()
    {
        return m_label;
    }

    /**
     * Gets this node's action.
     * @return the action.
     */
    public String getAction()
     {
    	 return m_action;
     }

}
