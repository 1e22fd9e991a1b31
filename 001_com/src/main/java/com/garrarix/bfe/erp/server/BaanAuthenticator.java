/*
 * Checks ERP login credentials: it chooses the Baan environment to authenticate against, stores it
 * in the HTTP session and asks the erp backend to validate the user in that environment without
 * opening a connection. The environment comes from configuration when one server or one
 * authentication server is set up, otherwise from the request or the user's saved settings.
 */
package com.garrarix.bfe.erp.server;

import com.garrarix.bfe.erp.server.b3.B3ConnectionData;
import com.garrarix.bfe.webtop.server.login.IAuthenticate;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class BaanAuthenticator implements IAuthenticate
{
   private static Category LOG = Category.getInstance(BaanAuthenticator.class);

   public BaanAuthenticator()
   {
   }

   public boolean authenticate(String user, String password, HttpServletRequest request) throws WebTopException
   {
      WebtopProperties props = WebtopProperties.getInstance();
      Backend erpBackend = (Backend)props.getBackend("erp");
      String env = getAuthenticationEnvironment(request);
      // getSession(false) creates no session, so an existing session is required before this call.
      HttpSession session = request.getSession(false);

      // Storing the environment first means Backend.getConnection sees it unchanged, so only a
      // different user or password drops the cached erp.connection.
      session.putValue("baan.environment", env);

      // connect false validates only; a null result means the backend reported the user name or
      // password as incorrect, while other B3 failures arrive as WebTopException.
      B3ConnectionData connData = erpBackend.getConnection(user, password, env, false, request);

      if (connData == null) 
      {
         // authentication failed
         return false;
      }

      if (props.hasMultipleBaanServersWithSinglePassword() && connData != null)
      {
         // remove the connection object in order to force a recreate with the password
         session.removeValue("erp.connection");         
      }

      return true;
   }
 
   /**
    * Throws WebTopException whenever no environment can be found, so it never returns null.
    */
   public String getAuthenticationEnvironment(HttpServletRequest request) throws WebTopException
   {
      String environment = "";
      WebtopProperties webtopProps = WebtopProperties.getInstance();

      if (webtopProps.hasSingleBaanServer())
      {
         Enumeration environments = webtopProps.getBaanEnvironments();

         if (environments.hasMoreElements())
         {
            environment = (String) environments.nextElement();
         }
         else
         {
            LOG.fatal("No environments specified in webtopproperties.xml");
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "No environments specified in webtopproperties.xml");
         }
      }
      else if (webtopProps.hasMultipleBaanServersWithSinglePassword()) 
      {
         // use specified server
         environment = webtopProps.getProperty("BaanERP", "baanerp.authenticationserver");         

         if (environment == null)
         {
            LOG.fatal("No environment name specified in baanerp.authenticationserver (webtopproperties.xml)");
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "No environment name specified in baanerp.authenticationserver (webtopproperties.xml)");
         }
      }
      else
      {
         // A value sent with the request takes priority; only without it is the user's saved erp
         // setting read and cached in the session.
         environment = (String) request.getParameter("baan.environment");

         if (environment == null)
         {
            HttpSession session = request.getSession(false);
            String uid = (String)session.getValue("webtop.user");    
            String context = (String)session.getValue("webtop.user.context");
            UserContext userCtx;         
            try
            {
               // If the user context cannot be built the exception is swallowed and environment
               // stays null, which the check below turns into a fatal error.
               userCtx = new UserContext(uid, context);
                
               if (userCtx != null)
               {
                  environment = userCtx.getWUCValue("erp", "settings", "environment", "baan.environment");       
                  session.putValue("baan.environment", environment);
               }
            }
            catch (UserContextException eceUC) 
            {
               // preferences have not been set, so the environment stays undetermined
            }
         }
      }

      if (environment == null) 
      {
         LOG.fatal("Unable to determine authentication environment");
         throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Unable to determine authentication environment");
      }

      return environment;
   }  

   public String getAdminServlet()
   {
      // return full name of Servlet that handles application preferences
      return "com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet";
   }
}
