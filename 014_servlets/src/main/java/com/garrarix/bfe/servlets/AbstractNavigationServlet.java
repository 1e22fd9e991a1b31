/*
 * Serves navigation-tree requests. The "method" request parameter chooses between fetching root
 * nodes, fetching the children of a "parent" node, or running a method defined by a subclass.
 * Subclasses supply the nodes through getRootNodes and getChildNodes. The shared converter turns
 * the returned enumeration into an XML string, which is stored as the "nodes" argument of a
 * WebTopResponse and written to the response writer. Extra methods are recognised by matching them
 * against getAdditionalMethods and are run by handleAdditionalMethod, which fills the same
 * response object before it is sent.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.tree.Node2XMLConverter;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base version of the navigation servlet.
 * In order to support an backend this class has to implement/replace
 * the methods: getRootNodes and getChildNodes.
 */
abstract public class AbstractNavigationServlet extends WebTopServlet {

    private static final Log LOG = Log.create("AbstractNavigationServlet");

    /**
     * Both hooks must return a non-null enumeration, because a null result makes handleRequest
     * fail with a ServletException.
     */
    abstract public Enumeration getRootNodes(HttpSession session, HttpServletRequest request);
    abstract public Enumeration getChildNodes(String parent, HttpSession session, HttpServletRequest request);

    protected void handleAdditionalMethod(String method, HttpServletRequest request, WebTopResponse response) {
        //Override this method if extra methods have to be supported in the
        //navigation backend
    }

    /**
     * The default list holds only the empty string. A request with an empty method parameter
     * therefore counts as an additional method and gets an empty response, while a request with no
     * method parameter does not.
     */
    protected String[] getAdditionalMethods() {
       String[] noMethods = {""};
       return noMethods;
    }

    //
    // Converter to represent navigation nodes as XML string
    //
    static final private Node2XMLConverter m_converter = new Node2XMLConverter();

    //
    // Handle requests to web servlet interface for navigation overview
    //
    public void handleRequest( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        PrintWriter out = response.getWriter();
        WebTopResponse webTopResponse = new WebTopResponse();
        String method = request.getParameter("method");
        response.setContentType("text/html");

        HttpSession session = request.getSession();
        if ("getNodes".equals(method) || "getRootNodes".equals(method)) {
            LOG.info("handling method getNodes");
            Enumeration nodes = null;
            // method cannot be null here, because it has just matched one of the two names above.
            if (method.equals("getRootNodes")) {
            // The ternary avoids building the message string when logging is off.
            LOG.info(LOG.isOff()?null:"getting root nodes");
                nodes = getRootNodes(session, request);
            } else {
                String parent = request.getParameter("parent");
                if (parent == null) {
                    LOG.error("Missing parent parameter");
                    // A missing parent ends the request with nothing written to the response body.
                    out.close();
                    return;
                }
            LOG.info(LOG.isOff()?null:"getting nodes of parent: "+parent);
                nodes = getChildNodes(parent, session, request);
            }
            if (nodes == null) {
                String errMsg = "Navigation Servlet method "+method+" returns invalid nodes (null pointer)";
                LOG.error(errMsg);
                throw new ServletException(errMsg);
            } else {
                String strNodes = m_converter.convertNodesEnumToXML(nodes);
                webTopResponse.setArg("nodes", strNodes);
            }
            webTopResponse.send(out);
        } else {
            if (isAdditionalMethod(method)) {
                handleAdditionalMethod(method, request, webTopResponse);
                webTopResponse.send(out);
            } else {
                // Any other method, including a missing one, is rejected with a fatal
                // WebTopException.
                LOG.error("unknown method: " + method);
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                                          "Cannot execute method: " + method);
            }
        }
        out.close();
    }

    /**
     * Searches the list from getAdditionalMethods one entry at a time. A null method or a null
     * list gives false.
     */
    protected boolean isAdditionalMethod(String method) {
       boolean result = false;
       if (method != null) {
          String[] methods = getAdditionalMethods();
          if (methods != null) {
             for (int i=0; i < methods.length; i++) {
                if (method.equals(methods[i])) {
                   result = true;
                   break;
                }
             }
          }
       }
       return result;
    }

    public void init( ) throws ServletException {
        LOG.info("Initializing base navigation servlet");
        super.init();
        LOG.info("Done initializing base navigation servlet");
    }

}
