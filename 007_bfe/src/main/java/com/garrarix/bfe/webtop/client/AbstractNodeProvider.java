package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines an abstract implementation for a NodeProvider
 */

public abstract class AbstractNodeProvider
    extends FrameworkChild implements INodeProvider {

  /**
   * Selects "NavigationHelpServlet" instead of "NavigationServlet" for every request.
   */
  private boolean m_helpMode = false;
  private Tree m_tree = null;

  protected Vector getTreeNodes(String iParentId) {
    Response res = null;

    Request req = new Request(getFramework().getCommLib(),
                              "Navigation" + ((m_helpMode) ? "Help" : "") + "Servlet",
                              getBackend());
    // A null parent requests the root nodes; otherwise the children of that node.
    if (iParentId==null) {
      req.setArg("method", "getRootNodes");
    } else {
      req.setArg("method", "getNodes");
      req.setArg("parent", iParentId);
    }
    res = req.send();

    XMLDocument xmlResponse = null;
    // No response yields an empty list rather than an error.
    if (res!=null) {
      xmlResponse = new XMLDocument(res.getArg("nodes"));
    }

    Vector treeNodes = new Vector();
    if (xmlResponse != null) {
      extractNodesFromXML(treeNodes, xmlResponse);
    }

    return treeNodes;
  }

  /**
   * Converts a NodeInfo object to a TreeNode object.
   */
  protected abstract TreeNode convertNodeToTreeNode(NodeInfo nodeInfo);

  public AbstractNodeProvider(IFrameworkChild iParent) {
    super(iParent);
  }

  public AbstractNodeProvider(IFrameworkChild iParent, boolean helpMode) {
    super(iParent);
    m_helpMode = helpMode;
  }

  /**
   * Converts an XML document to a list of tree nodes.
   */
  public void extractNodesFromXML(Vector nodes, XMLDocument xmlNodes)
  {
    // Visits every "node" element in document order, each search continuing after the previous
    // one.
    Element node = xmlNodes.findElement("node");
    while (node != null)
    {
      NodeInfo nodeInfo = new NodeInfo(node, xmlNodes);
      nodes.addElement(convertNodeToTreeNode(nodeInfo));

      node = xmlNodes.findElementFrom(node, "node");
    }
  }

  public TreeNode[] getChildNodes(TreeNode iParentNode, Tree iTree) {
    // The tree is stored first, so convertNodeToTreeNode can reach it through getTree.
    setTree(iTree);

    Vector vNodes = getTreeNodes(iParentNode.getNodeId());

    TreeNode[] ret = new TreeNode[vNodes.size()];
    vNodes.copyInto(ret);
    return ret;
  }

  /**
   * Returns the given backend, or the expected one when the given one is empty.
   */
   public String determineBackend(String retval, String expectedval) {
    // retval must be non-null; only an empty string falls back.
    if (retval.length()==0) {
      retval = expectedval;
    }
    return retval;
   }

  protected abstract String getBackend();

  public Tree getTree() {
    return m_tree;
  }

  public void setTree(Tree iTree) {
    m_tree = iTree;
  }

  public TreeNode[] getRootNodes(Tree iTree) {
    setTree(iTree);

    // The nodes are copied unfiltered into the array.
    Vector vNodes = getTreeNodes(null);

    Vector result = new Vector();

    Enumeration nodes = vNodes.elements();
    while (nodes.hasMoreElements()) {
      result.addElement(nodes.nextElement());
    }

    TreeNode[] ret = new TreeNode[result.size()];
    result.copyInto(ret);
    return ret;
  }

	/**
	 * Creates a TreeNode for this NodeProvider.
	 * @param iId The ID of the node
	 * @param iLabel The label of the node
	 * @param iDescription The description of the node
	 * @param iIsFolder
	 * @param iNodeBackend The backend which delivers the icons
	 * @param iActionBackend The backend which will be activated when clicked on.
	  Empty string points to current backend (this).
	 * @param iAction The action, e.g. open
	 * @param iArgument The argument, e.g. the ID to be opened
	 * @param iIcon The icon to be shown on the node
	 * @return The create TreeNode
	 */
  public abstract TreeNode createTreeNode(String iId, String iLabel, String iDescription,
      boolean iIsFolder, String iNodeBackend, String iActionBackend,
      String iAction, String iArgument, String iIcon);
      
    /**
     * Same as the overload above, but with the tree given explicitly.
     */
    public abstract TreeNode createTreeNode(Tree tree, String iId, String iLabel, String iDescription,
      boolean iIsFolder, String iNodeBackend, String iActionBackend,
      String iAction, String iArgument, String iIcon);      

  protected class NodeInfo
  {
    private Hashtable m_nodeInfo = new Hashtable();

    public String get(String key)
    {
      return (String) m_nodeInfo.get(key);
    }

    public void put(String key, String value)
    {
      m_nodeInfo.put(key, value);
    }

    public NodeInfo(Element node, XMLDocument xmlNode)
    {
      // Each field is the next element of that name after the node; its value defaults to "".
      m_nodeInfo.put("id", xmlNode.findElementFrom(node, "id").getValue(""));
      m_nodeInfo.put("label", xmlNode.findElementFrom(node, "label").getValue(""));
      m_nodeInfo.put("description", xmlNode.findElementFrom(node, "description").getValue(""));
      m_nodeInfo.put("type", xmlNode.findElementFrom(node, "type").getValue(""));
      m_nodeInfo.put("isFolder", xmlNode.findElementFrom(node, "isFolder").getValue(""));
      m_nodeInfo.put("actionBackend", xmlNode.findElementFrom(node, "actionBackend").getValue(""));
      m_nodeInfo.put("action", xmlNode.findElementFrom(node, "action").getValue(""));
      m_nodeInfo.put("argument", xmlNode.findElementFrom(node, "argument").getValue(""));
      // An empty icon falls back to the node type
      String icon = xmlNode.findElementFrom(node, "icon").getValue("");
      // An empty icon falls back to the node type, so node types double as icon names.
      if (icon.length() == 0) {
        icon = xmlNode.findElementFrom(node, "type").getValue("");
      }
      m_nodeInfo.put("icon", icon);
    }
  }
}
