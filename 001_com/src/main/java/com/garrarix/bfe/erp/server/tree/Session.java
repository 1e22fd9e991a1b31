package com.garrarix.bfe.erp.server.tree;

/**
 * Node which represents an ERP session
 */
public class Session extends MenuElement
{
  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getDescription()
   */
  public String getDescription()
  {
    // The label followed by the action in parentheses. For example, label "Items" with id "s1"
    // gives "Items (s1)".
    return new StringBuffer().append(getLabel()).append(" (").append(getAction()).append(")").toString();
  }

  /**
   * Constructs a <code>Session</code> with the id, the label and the arguments
   * 
   * @param id
   *          unique identifier
   * @param label
   *          label
   * @param arguments
   *          arguments of the session
   */
  public Session(String id, String label, String arguments)
  {
    // The arguments become MenuElement's argument, and a null value is stored as "".
    super(id, label, arguments);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getIcon()
   */
  public String getIcon()
  {
    return "session";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getType()
   */
  public String getType()
  {
    return "session";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#hasChildren()
   */
  public boolean hasChildren()
  {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garrarix.bfe.webtop.server.tree.INode#getAction()
   */
  public String getAction()
  {
    // The session id serves as the action, so it also appears in getDescription.
    return getID();
  }
}
