package com.garrarix.bfe.tree.baantree;

import com.garrarix.bfe.tree.INode;

/**
 * This class represents an Baan menu entry
 * 
 */
public abstract class MenuElement implements INode {

	private String m_id;
	private String m_label;

	public String getID() 
	{
		return m_id;
	}

	/**
	 * The description defaults to the label; Session overrides it to append its action.
	 */
	public String getDescription() {
		return getLabel();
	}

	public MenuElement(String id, String label)
	{
		m_id = id;
		m_label = label;
	}

	/**
	 * Return the icon of this node
	 */
	public String getIcon() {
		return "url";
	}

	/**
	 * Return the application
	 */
	public String getApplication() 
	{
		// Every element reports the application "erp".
		return "erp";
	}
	
	/**
	 * Return the node type
	 */
	public String getType() {
		return "url";
	}

	/**
	 * Return the arguments to pass to the application
	 * 
	 */
	public String getArguments() 
	{
		// Returns an empty string, never null, for both arguments and action.
		return "";
	}
	
	/**
	 * Return true if the node has children
	 */
	public boolean hasChildren() {
		return false;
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
		return "";
	}

}
