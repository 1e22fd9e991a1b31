/*
 * Serves a navigation tree built from one data source per backend and language code, all drawn
 * from a single static container shared by every instance of the servlet. init creates that
 * container, so child, root and parent lookups rely on init having run first. A child lookup finds
 * its backend either from the text before a '*' in the node ID or through FileUtil. A root lookup
 * merges the roots of every backend. Two extra methods return a node's parent IDs as XML or as
 * comma-separated text.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.servlets.AbstractNavigationServlet;
import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.tree.eboks.NavigationDataSource;
import com.garrarix.bfe.tree.eboks.NavigationNode;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopResponse;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class NavigationServlet extends AbstractNavigationServlet {

  private final static Log LOG = Log.create("NavigationServlet");

  private static DataSourceContainer m_container = null;

  private static boolean m_initialized = false;

  protected void handleAdditionalMethod(
    String argMethod,
    HttpServletRequest argRequest,
    WebTopResponse   argResponse
  ) {
    // For IDs {"a","b"} the argument becomes "<NodeIDs><ID>a</ID><ID>b</ID></NodeIDs>"; an empty
    // array gives "<NodeIDs></NodeIDs>".
    if (argMethod.equals("getIDsOfParents")) {
      String[] ids = getIDsOfParents(argRequest);
      StringBuffer buffer = new StringBuffer();
      buffer.append("<NodeIDs>");
      for (int i = 0; i < ids.length; i++) {
        buffer.append("<ID>");
        buffer.append(ids[i]);
        buffer.append("</ID>");
      }
      buffer.append("</NodeIDs>");
      argResponse.setArg("parentIDs", buffer.toString());
    }
    else if (argMethod.equals("getIDsOfParentsAsCommaSeparatedString")) {
      String[] ids = getIDsOfParents(argRequest);
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < ids.length; i++) {
        buffer.append(ids[i]);
        // A comma goes only between elements: {"a","b","c"} gives "a,b,c", and an empty array
        // gives "".
        if (i != ids.length - 1) buffer.append(',');
      }
      argResponse.setArg("parentIDs", buffer.toString());
    }
    else throw new EBoksException("eboks.error.fatal", "Cannot execute method: " + argMethod);
  }

  protected String[] getAdditionalMethods() {
    // These names must match the branches in handleAdditionalMethod, which throws for any other
    // method name.
    return new String[] { "getIDsOfParents", "getIDsOfParentsAsCommaSeparatedString" };
  }

  public Enumeration getChildNodes(String nodeID, HttpSession session, HttpServletRequest request) {

    String languageCode = WebTopServlet.getLanguageCode(request);
    // a node ID containing '*' names its backend before the '*'
    int startIndex = nodeID.indexOf('*');
    if (startIndex != -1) {
      // For an ID such as "x*12" the backend name is "x"; the full ID, '*' included, is still
      // passed on to getChildNodes.
      String theShadowedBackendName = nodeID.substring(0, startIndex);
      return ((NavigationDataSource)m_container.getDataSource(theShadowedBackendName,
                                                              languageCode)
             ).getChildNodes(nodeID);
    } else {
      return getNavigationSource(nodeID, languageCode).getChildNodes(nodeID);
    }
  }

  public static void main(String[] args) {
    // Builds its own container from the two arguments, independent of servlet init, and prints the
    // labels of that backend's root nodes.
    if (args.length != 2) {
      System.out.println("Usage: java com.garrarix.bfe.servlets.eboks.NavigationServlet <backend> <language-code>");
      return;
    }
    DataSourceContainer theContainer = new DataSourceContainer(
                                              new NavigationDataSourceCreator());
    Enumeration rootnodes =
        ((NavigationDataSource)theContainer.getDataSource(args[0], args[1])).getRootNodes();
    while (rootnodes.hasMoreElements()) {
      NavigationNode node = (NavigationNode)rootnodes.nextElement();
      System.out.println("Root-node: " + node.getLabel());
    }
  }

  /**
   * Collects the root nodes of all backends.
   */
  public Enumeration getRootNodes(HttpSession session, HttpServletRequest request) {
    String languageCode = WebTopServlet.getLanguageCode(request);
    Vector allNodes = new Vector();
    // Nodes are merged in backend order, and within each backend in the order its data source
    // returns them.
    for (int i = 0; i < FileUtil.getBackends().length; i++) {
      Enumeration rootnodes =
          ((NavigationDataSource)m_container.getDataSource(FileUtil.getBackends()[i],
                                                           languageCode)
          ).getRootNodes();
      while (rootnodes.hasMoreElements()) {
        allNodes.addElement((NavigationNode)rootnodes.nextElement());
      }
    }
    return allNodes.elements();
  }

  private NavigationDataSource getNavigationSource(String nodeID, String languageCode) {
    String backend = FileUtil.getBackend(nodeID, languageCode);
    return (NavigationDataSource)m_container.getDataSource(backend, languageCode);
  }

  private String[] getIDsOfParents(HttpServletRequest argRequest) {
    String node = argRequest.getParameter("node");
    String languageCode = WebTopServlet.getLanguageCode(argRequest);
    // A missing or empty node parameter fails here, before any data source is looked up.
    if (node == null || node.equals("")) {
      throw new EBoksException("eboks.error.couldnotlocate", "No node-argument given.");
    }
    NavigationDataSource source = getNavigationSource(node, languageCode);
    return source.getIDsOfParentsStartingWithRootID(node);
  }

  public synchronized void init() throws ServletException {
    // The static flag means the container is created on the first call only; later calls keep the
    // existing container.
    if (!m_initialized) {
      m_initialized = true;
      m_container = new DataSourceContainer(
                                              new NavigationDataSourceCreator());
    }
    // The superclass init runs on every call, after the container has been set.
    super.init();
  }

}
