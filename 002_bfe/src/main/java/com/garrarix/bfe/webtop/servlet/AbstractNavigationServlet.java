package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.tree.Node2XMLConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Servlet that constructs a menu consisting of individual nodes in a tree.
 * Nodes are constructed by the servlet and passed back in response to the request.
 */
public abstract class AbstractNavigationServlet extends WebTopServlet
{
  private static Class navigationServletClass;

  /**
   * Looks the class up once, caches it in navigationServletClass, and names the logger after it.
   */
  private static Category LOG = Category.getInstance((navigationServletClass != null) ? navigationServletClass : (navigationServletClass = classForName("com.garrarix.bfe.webtop.servlet.AbstractNavigationServlet")));

  /**
   * Called for every method received in doPost and doGet that is not supported by <this> class.
   * Subclasses need to override this function if they support/require methods not supported by
   * this servlet. The response argument needs to be used to add response parameters to the xml.
   */
  protected void handleAdditionalMethod(String in_method, HttpServletRequest in_request, WebTopResponse out_response)
  {
    // No functionality as default implementation
  }


  /**
   * Subclass should return an array with the names of additional methods. Default is an array with
   * an empty string ({""}).
   */
  protected String[] getAdditionalMethods()
  {
    // isAdditionalMethod rejects a null method, so this default matches only an explicit empty
    // "method=" parameter. That request reaches the no-op handleAdditionalMethod and gets an empty
    // response.
    return new String[] { "" };
  }




  private static final Node2XMLConverter m_converter = new Node2XMLConverter();




  /**
   * Redirects to handleDoGetAndPost
   */
  public void handleDoGet(HttpServletRequest in_request, HttpServletResponse out_response) throws ServletException, IOException
  {
    handleDoGetAndPost(in_request, out_response);
  }


  /** 
   * Return the list of nodes, contained by that parent, represented within an enumeration of 
   * Node objects.<br>
   * The session and Http request are passed as well, in the event that the nodes need to be 
   * generated based on information in the session or application (or even the request).
   */
  public abstract Enumeration getChildNodes(String in_parent, HttpSession in_session, HttpServletRequest in_request);



  /**
   * Redirects to handleDoGetAndPost
   */
  public void handleDoPost(HttpServletRequest in_request, HttpServletResponse out_response) throws ServletException, IOException
  {
    handleDoGetAndPost(in_request, out_response);
  }









  /**
   * The match is exact and case-sensitive. A null method or a null array gives false.
   * getAdditionalMethods() is called again on every request.
   */
  protected boolean isAdditionalMethod(String in_method)
  {
    if (in_method == null)
    {
      return false;
    }

    String[] additionalMethods = getAdditionalMethods();
    if (additionalMethods != null)
    {
      for (int i = 0; i < additionalMethods.length; ++i)
      {
        if (in_method.equals(additionalMethods[i]))
        {
          return true;
        }
      }
      return false;
    }
    return false;
  }


  /**
   * Handles a method=getNodes and method=getRootNodes request for doPost and doGet. 
   * Redirects other request methods to handleAdditionalMethod() method.
   */
  public void handleDoGetAndPost(HttpServletRequest in_request, HttpServletResponse out_response) throws ServletException, IOException
  {
    WebTopResponse out = new WebTopResponse();
    String methodParm = in_request.getParameter("method");
    // The content type is set before any exit path, including the early return when the parent is
    // missing.
    out_response.setContentType("text/html");
    HttpSession session = in_request.getSession();

    // Check if "method" requests the root nodes or the child nodes of a parent.
    if ("getNodes".equals(methodParm) || "getRootNodes".equals(methodParm))
    {
      LOG.info("handling method getNodes");
      String parent = null;

      Enumeration nodes = null;
      if (methodParm.equals("getRootNodes"))
      {
        nodes = getRootNodes(session, in_request);
      }
      else
      {
        parent = in_request.getParameter("parent");
        // A missing parent is only logged. The method returns without sending a body, so the
        // client receives an empty response with the default status.
        if (parent == null)
        {
          LOG.error("Missing parent parameter");
          return;
        }
        nodes = getChildNodes(parent, session, in_request);
      }

      // A null enumeration breaks the subclass contract. It is reported as a ServletException
      // rather than sent as an empty node list.
      if (nodes == null)
      {
        String msg = "Navigation Servlet method " + methodParm + " returns invalid nodes (null pointer)";
        LOG.error(msg);
        throw new ServletException(msg);
      }
      // Add the node XML created to the response.
      out.setArg("nodes", m_converter.convertNodesEnumToXML(nodes));
      out.send(out_response);
    }
    else if (isAdditionalMethod(methodParm))
    {
      // The subclass adds its arguments to the same response object, which is sent only after it
      // returns.
      handleAdditionalMethod(methodParm, in_request, out);
      out.send(out_response);
    }
    else
    {
      LOG.error("unknown method: " + methodParm);
      // Nothing has been written to the response at this point, so the exception is the only
      // outcome.
      throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot execute method: " + methodParm);
    }
  }

  /**
   * Function to avoid multiple types of checked exceptions to be declared in method.
   */
  private static Class classForName(String in_className)
  {
    try
    {
      return Class.forName(in_className);
    }
    catch (java.lang.ClassNotFoundException ce)
    {
      //Converts the checked exception into an error.
      throw new java.lang.NoClassDefFoundError(ce.getMessage());
    }
  }




  /** 
   * Get the first level of nodes of the tree. There is no parent of the entire node tree.
   */
  public abstract Enumeration getRootNodes(HttpSession in_session, HttpServletRequest in_request);

}
