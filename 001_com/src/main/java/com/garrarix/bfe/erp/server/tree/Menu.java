package com.garrarix.bfe.erp.server.tree;

/**
 * Node which represents a folder containing menus, submenus, and sessions
 */
public class Menu extends MenuElement
{

  /**
   * Constructs a <code>Menu</code> with the id and the label
   * 
   * @param id
   *          unique identifier
   * @param label
   *          label
   */
  public Menu(String id, String label)
  {
    super(id, label);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getIcon()
   */
  public String getIcon()
  {
    // Icon and type are both "folder", replacing the "url" defaults that MenuElement gives every
    // element.
    return "folder";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getType()
   */
  public String getType()
  {
    return "folder";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#hasChildren()
   */
  public boolean hasChildren()
  {
    // Always true, even for a menu with no entries, so the tree always offers to expand a menu.
    return true;
  }
}
