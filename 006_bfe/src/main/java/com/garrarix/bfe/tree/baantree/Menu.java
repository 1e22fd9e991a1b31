package com.garrarix.bfe.tree.baantree;

/**
 * This class represents an menu entry
 * 
 */
public class Menu extends MenuElement {
	/**
	 * A menu is created from an id and a label only; its children are not held here.
	 */
	public Menu(String id, String label)
	{
		super(id, label);
	}

	/**
	 * Return the icon of this node
	 */
	public String getIcon() {
		return "menu";
	}
	
	/**
	 * Return the node type
	 */
	public String getType() {
		return "menu";
	}
	
	/**
	 * Return true if the node has children
	 */
	public boolean hasChildren() {
		// Menus always report children, whatever they contain; sessions and plain elements report
		// none.
		return true;
	}
}
