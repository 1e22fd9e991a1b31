package com.garrarix.bfe.tree.baantree;

/**
 * This class represents an Baan menu entry with no children
 * 
 */
public class Session extends MenuElement {
	/**
	 * The label followed by the action in parentheses, e.g. label "Orders" and id "x1" give
	 * "Orders (x1)".
	 */
	public String getDescription() 
	{
		return getLabel() + " (" + getAction() + ")";	
	}

	public Session(String id, String label)
	{
		super(id, label);
	}
	
	/**
	 * Return the icon of this node
	 */
	public String getIcon() {
		return "session";
	}
	
	/**
	 * Return the node type
	 */
	public String getType() {
		return "session";
	}
	
	/**
	 * Return true if the node has children
	 */
	public boolean hasChildren() {
		// A session is always a leaf.
		return false;
	}

	/**
	 * Return the action for this node
	 */
	public String getAction() {
		// The action is the session id itself, so it is never null while the id is not.
		return getID();
	}

}
