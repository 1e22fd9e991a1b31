/*
 * Servlet that answers backend-specific requests chosen by the method parameter. getCompanies
 * returns company menu items built by Backend for a central modeling company number.
 * getCentralModelingCompany reads a numbered property from the connection data of the session's
 * B3Connection. Any other method is logged and rejected with a harmless WebTopException.
 */
package com.garrarix.bfe.dem.servlet;

import com.garrarix.bfe.dem.server.Backend;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.DataServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class DEMDataServlet extends DataServlet
{
   /**
    * Log messages are written under the ProcessViewerServlet category.
    */
   private static final Category LOG =
         Category.getInstance(ProcessViewerServlet.class);

   protected void handleBackendSpecificMethod(HttpServletRequest req,
         WebTopResponse resp) 
   {
      String method = req.getParameter("method");
      if (method.equalsIgnoreCase("getCompanies")) 
      {
         // Integer.parseInt throws NumberFormatException when cmcompany is missing or not a
         // number, so such a request fails before Backend is called.
         resp.setArg("companies", 
               getCompanyMenuItems(req,
                     Integer.parseInt(req.getParameter("cmcompany"))));
      }
      else if (method
            .equalsIgnoreCase("getCentralModelingCompany")) 
      {
         resp.setArg("cmcompany",
               getCentralModelingCompany(req,Integer.parseInt(req
                     .getParameter("companyIndex"))));
      }
      else 
      {
         // unsupported method
         LOG.error("doPost() doesn't support \"" + method + "\" method");
         throw new WebTopException(WebTopException.Category.HARMLESS,
               "error.internal", "HTTP request posted for unknown method \""
                     + method + "\"");
      }
   }
   
    /**
     * The index picks a property by suffix: index 2 reads the value of central.modeling.company.2
     * from the connection data.
     */
    public String getCentralModelingCompany (HttpServletRequest req, int index) 
    {
       HttpSession session = req.getSession() ;
 
       B3Connection connection = getB3Connection(session);
 
       String propName =
             "central.modeling.company" + "." + index ;
       return connection.getConnectionData().getValue(propName) ;
    }
   
   protected String callBusinessLogic(String methodName, HttpSession session)
         throws ServletException
   {
      return "";
   }
   
   protected String getFormFieldData(String key, HttpSession session)
         throws ServletException
   {
      return "";
   }
      
   private String getCompanyMenuItems(
         HttpServletRequest req, int centralModelingCompany)
   {
      return Backend.getCompanyMenuItems(req, centralModelingCompany);
   }
      
   /**
    * Returns the B3Connection held for the session. WebTopException is thrown here without a
    * throws clause, so it is unchecked and reaches callers such as getCentralModelingCompany
    * directly.
    */
   protected B3Connection getB3Connection(HttpSession session)
   {
      B3Connection connection = null;
      try
      {
         connection = B3ConnectionManagerForHttp.getConnection(session);
      }
      catch (B3Exception b3e)
      {
         LOG.error("ProcessViewerServlet could not obtain B3Connection "
               + "from http session", b3e);
         // Only this exact message maps to the asm.password custom message. Any other text becomes
         // a fatal internal error naming the exception class, and so does a null message, which
         // the literal-first equals tolerates.
         if ("Username or password incorrect".equals(b3e.getMessage()))
         {
            throw new WebTopException(
                  WebTopException.Category.CUSTOM_MESSAGE,
                  "asm.password", b3e);
         }
         else
         {
            throw new WebTopException(
                  WebTopException.Category.WEBTOP_FATAL,
                  "error.internal",
                  "Exception (" + b3e.getClass().getName()
                  + ") while executing BaanDLL call: "
                  + b3e.toString());
         }
      }
      return connection;
   }
}
