/*
 * Servlet that supplies navigation tree nodes. getRootNodes and getChildNodes each resolve the
 * B3Connection of the caller's session and pass it to the shared NavigationDataSource, along with
 * the parent key for children. init and destroy only wrap the superclass lifecycle calls in log
 * lines. A failure to obtain a connection is logged and rethrown as WebTopException, and a
 * rejected login is mapped to the asm.password message.
 */
package com.garrarix.bfe.dem.servlet;

import com.garrarix.bfe.dem.server.navigation.NavigationDataSource;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.servlet.AbstractNavigationServlet;

import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class NavigationServlet
      extends
         AbstractNavigationServlet
{
   private static Category LOG =
         Category.getInstance(NavigationServlet.class);
   /** instance of the online navigation table */
   private NavigationDataSource m_datasource =
         NavigationDataSource.getInstance();

   /** Free up any resources when this servlet is being unloaded. */
   public void destroy()
   {
      LOG.info ("Cleaning up DEM Navigation servlet");

      super.destroy();

      LOG.info ("Done cleaning up DEM Navigation servlet");
   }

   /**
    * get all the child nodes for a specific parent
    */
   public Enumeration getChildNodes(
         String parent, HttpSession session, HttpServletRequest request)
         throws WebTopException
   {
      LOG.debug ("Getting online DEM child nodes"
            + " of parent node: " + parent);

      // The connection is looked up per call rather than stored in a field, so concurrent requests
      // from different sessions each use their own.
      B3Connection con = getB3Connection(session);
      
      return m_datasource.getChildNodes(parent, con);
   }

   /**
    * get all the root nodes
    */
   public Enumeration getRootNodes(
         HttpSession session, HttpServletRequest request) 
         throws WebTopException
   {
      LOG.info ("Getting online DEM root node");

      B3Connection con = getB3Connection(session);

      return m_datasource.getRootNodes(con);
   }

   public void init() throws ServletException
   {
      LOG.info ("Initializing DEM Navigation servlet");

      super.init();

      LOG.info ("Done initializing DEM Navigation servlet");
   }

    protected B3Connection getB3Connection (HttpSession session)
    {
       B3Connection connection = null ;
       try
       {
          connection = B3ConnectionManagerForHttp.getConnection (session) ;
       }
       catch (B3Exception b3e)
       {
          LOG.error ("NavigationServlet could not obtain "
                + "B3Connection from http session", b3e) ;

          // A B3Exception whose message is exactly this text becomes a CUSTOM_MESSAGE exception
          // keyed asm.password. Every other message, null included, becomes WEBTOP_FATAL carrying
          // the exception class and text.
          if ("Username or password incorrect".equals (b3e.getMessage ()))
          {
             throw new WebTopException (
                   WebTopException.Category.CUSTOM_MESSAGE,
                   "asm.password", b3e) ;
          }
          else
          {
             throw new WebTopException (
                   WebTopException.Category.WEBTOP_FATAL,
                   "error.internal",
                   "Exception (" + b3e.getClass ().getName ()
                   + ") while executing BaanDLL call: "
                   + b3e.toString ()) ;
          }
       }
       return connection ;
    }
}
