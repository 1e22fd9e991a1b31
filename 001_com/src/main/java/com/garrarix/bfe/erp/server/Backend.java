package com.garrarix.bfe.erp.server;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionData;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.login.IConfigurator;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.valmeren.xml.dom.ElementImpl;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class Backend extends AbstractBackend
{
   public final static String PROCESS_TREE = "PROCESSBROWSER";
   public final static String MENU_TREE    = "MENUBROWSER";
   private static Category LOG = Category.getInstance(Backend.class);
      
   // the setting is read from the session; if nothing was stored yet, it is fetched from
   // the user data through the b3 connection and stored in the session for the next request
   public boolean userWantsProcessBrowser(String user, String password, HttpServletRequest request) 
   {
      HttpSession session = request.getSession(false);
      String pbAllowed = (String)session.getValue(PROCESS_TREE);
            
      if (pbAllowed == null) 
      {
         boolean treeInfoAdded = addTreeInfoHttpSession(user, password, request);

         pbAllowed = (String)session.getValue(PROCESS_TREE);                  

         if (!treeInfoAdded)
         {
            // problem determining mb/pb
            // do not keep either in the session
            session.removeValue(MENU_TREE);
            session.removeValue(PROCESS_TREE);
         }
      }            
         
      if (pbAllowed.equalsIgnoreCase("true"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }   
      
   // the setting is read from the session; if nothing was stored yet, it is fetched from
   // the user data through the b3 connection and stored in the session for the next request
   public boolean userWantsMenuBrowser(String user, String password, HttpServletRequest request) 
   {
      HttpSession session = request.getSession(false);
      String mbAllowed = (String)session.getValue(MENU_TREE);            

      if (mbAllowed == null)
      {
         boolean treeInfoAdded = addTreeInfoHttpSession(user, password, request);

         mbAllowed = (String)session.getValue(MENU_TREE);         

         if (!treeInfoAdded)
         {
            // problem determining mb/pb
            // do not keep either in the session
            session.removeValue(MENU_TREE);
            session.removeValue(PROCESS_TREE);
         }
      }      
         
      if (mbAllowed.equalsIgnoreCase("true"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }   
   
   public Backend()
   {
      addService ("NavigationServlet", "com.garrarix.bfe.erp.servlet.ERPNavigationServlet");
      addService ("DataServlet", "com.garrarix.bfe.erp.servlet.ERPDataServlet");
      addService ("FormServlet", "com.garrarix.bfe.erp.servlet.ERPFormServlet");
      addService ("GBFServlet", "com.garrarix.bfe.erp.servlet.GBFServlet");
      addService ("TextServlet", "com.garrarix.bfe.erp.servlet.TextServlet");
      addService ("ReportServlet", "com.garrarix.bfe.erp.servlet.ReportServlet");
   }

   public String getAdminServlet()
   {
      // return full name of Servlet that handles application preferences
      return "com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet";
   }

   public boolean mustBeHiddenInFrontEnd(HttpServletRequest request) 
   {
      Backend bi = this;
      bi.addBackendCredentialsToHttpSession(request);
      HttpSession session = bi.getHttpSession(request);
      String username = (String)session.getValue("erp.username");
      String password = (String)session.getValue("erp.password");
      return !userWantsMenuBrowser(username, password, request);
   }

   public String getIdentifier()
   {
      return "erp";
   }

   // reads the tree resource from the user data and stores the MB/PB flags in the session
   private boolean addTreeInfoHttpSession(String user, String password, HttpServletRequest request)
   {
      HttpSession session = request.getSession(false);

      // defaults: menu browser on, process browser off; these stay in place
      // when the user data cannot be read
      session.putValue(MENU_TREE, "TRUE");
      session.putValue(PROCESS_TREE, "FALSE");

      BaanDLLCall method = null;
      B3Connection connection;

      try
      {
         connection = B3ConnectionManagerForHttp.getConnection(session);
         
         if (connection == null)
         {
            LOG.error("No b3 connection available to get tree info from userdata");
            return false;
         }

         method = connection.createDLLCall("ottdllreadmenu", "getresource", "string"); 
         method.addPrimitiveParameter("resource", "in", "string", "20", "worktop_trees"); 
         method.execute(); 

         String tree = (String) method.getReturnValue();
         
         LOG.debug("Return value tree info: " + tree);

         StringTokenizer st = new StringTokenizer(tree, " ");

         session.putValue(MENU_TREE, "FALSE");
         session.putValue(PROCESS_TREE, "FALSE");

         while(st.hasMoreTokens())
         {
            String value = st.nextToken();

            if (value.equalsIgnoreCase("MB"))
            {
               session.putValue(MENU_TREE, "TRUE");
            }

            if (value.equalsIgnoreCase("PB"))
            {
               session.putValue(PROCESS_TREE, "TRUE");
            }
         }                  
      }
      catch (B3Exception b3e)
      {
         // a wrong username/password is reported as failure
         if ("Username or password incorrect".equals(b3e.getMessage()))
         {
            return false;
         }
         else
         {
            // anything else means that thin DEM is not present and could not be accessed for user data
            // in which case we simply allow the user to use MB
            LOG.warn("Could not retrieve tree info from User Data. The backend does not support thin DEM.");
            return true; 
         }
      }

      return true;    
   }

   private void addDEMDatasetInfoToB3ConnectionData(B3ConnectionData connData, UserContext userCtx)
   {
      // read the thin DEM dataset settings from the user context
      String company           = getWUCValue(userCtx, "erp", "demsettings", "dataset", "company");
      String version           = getWUCValue(userCtx, "erp", "demsettings", "dataset", "version");
      String model             = getWUCValue(userCtx, "erp", "demsettings", "dataset", "model");
      String optimizationPhase = getWUCValue(userCtx, "erp", "demsettings", "dataset", "optimization.phase");      

      // assemble dataset object and store it in connection data object
      ElementImpl dataset = B3Element.createFromString("<dataset/>");

      dataset.setAttribute("company", company);
      dataset.setAttribute("version", version);
      dataset.setAttribute("model", model);
      dataset.setAttribute("optimization.phase", optimizationPhase);

      if (connData != null) 
      {
         connData.putObject("dem.dataset", dataset);
      }
   }

   public boolean autoShowOverrideCredentials()
   {
      return false;
   }

   public RequiredJar[] getRequiredJars()
   {
      return new RequiredJar[] { 
         new RequiredJar("TextProject.TextFieldManager", "text.jar"),
         new RequiredJar("com.valmeren.co.BaanDLLCall", "b3.jar"),
      };
   }

   public DefaultProperty[] getDefaultProperties()
   {
      return new DefaultProperty[] { 
         new DefaultProperty("BaanERP", "form.cache.dir", WebtopUtils.getWebtopConfigPath() + "formcache"),
      };
   }

   // return a class that implements IConfigurator if
   // this backend has client-side configuration
   public IConfigurator getConfigurator()
   {
      return new Configurator();
   }

   // returns the b3 connection data, or null if the credentials are rejected
   public Object getConnection(String user, String password, HttpServletRequest request) 
          throws UserContextException, WebTopException
   {      
      HttpSession session = request.getSession(false);
      String thinERP = (String)session.getValue("thinERP20");
      
      if (thinERP == null || !thinERP.equalsIgnoreCase("valid"))
      {
         throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.license.nothinerp");
      }
           
      UserContext userCtx = getUserContextFromRequest(request);
            
      if (userCtx == null) 
      {
         LOG.fatal("Couldn't get handle to usercontext");
         throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Couldn't get handle to usercontext");
      }
      
      String environment = userCtx.getWUCValue("erp", "settings", "environment", "baan.environment");
      
      if (environment == null)
      {
         LOG.fatal("The ERP application is not correctly configured");
         throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "The ERP application is not correctly configured");
      }
      
      B3ConnectionData connData = getConnection(user, password, environment, true, request);
      
      if (userWantsProcessBrowser(user, password, request))
      {
         String thinDEM = (String)session.getValue("thinDEM20");
         
         if (thinDEM == null || !thinDEM.equalsIgnoreCase("valid"))
         {
            throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.license.nothindem");
         }
      }
      
      return connData;
   }
   
   public B3ConnectionData getConnection(String user, String password, String env, boolean connect, HttpServletRequest request) 
          throws WebTopException
   {      
      HttpSession session = this.getHttpSession(request);
      UserContext userCtx = this.getUserContextFromRequest(request);
      
      String curEnv = (String)session.getValue("baan.environment");
      String curUser = (String)session.getValue("erp.username");
      String curPwd = (String)session.getValue("erp.password");

      // if the environment, user ID or password have changed, the existing
      // session connection object cannot be reused
      if (!env.equals(curEnv) ||
         !user.equals(curUser) ||
         !password.equals(curPwd)) 
      {
         session.removeValue("erp.connection");
         session.putValue("baan.environment", env);
         session.putValue("erp.username", user);
         session.putValue("erp.password", password);
      }
      
      try
      {  
         // connect only when requested, otherwise just validate
         B3Connection connection;
         
         if (connect)
         {
            connection = B3ConnectionManagerForHttp.getConnection(session);            
         }
         else
         {
            connection = B3ConnectionManagerForHttp.validate(session);
         }

         if (connection == null)
         {
            LOG.error("No b3 connection available");
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "b3 connection failed");
         }

         B3ConnectionData connData = connection.getConnectionData();

         // now add dataset info
         this.addDEMDatasetInfoToB3ConnectionData(connData, userCtx);
         
         return connData;
      }
      catch (B3Exception b3e)
      {
         // analyze the message in case it says that username/password is wrong 
         if ("Username or password incorrect".equals(b3e.getMessage())) 
         {
            // return null to indicate valid user credentials are not available
            return null;
         }
         else
         {
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "b3 connection failed", b3e);
         }
      }
   }

   public boolean validateUser(String user, String password, HttpServletRequest request) 
          throws UserContextException, WebTopException
   {
      B3ConnectionData connData = (B3ConnectionData) this.getConnection(user, password, request);

      if (connData != null) 
      {
         // authentication successful
         HttpSession session = getHttpSession(request);
      
         // do not set connection in session
         session.removeValue("erp.connection");
         return true;
      }
      
      return false;
   }

   public Enumeration getDependentBackends() 
   {
      Vector backends = new Vector(); 
      backends.addElement("com.garrarix.bfe.dem.server.Backend");
      
      return backends.elements();
   }

   public String getDiagnosticesServlet()
   {
      return "com.garrarix.bfe.erp.servlet.DiagnosticsServlet";
   }

   private String getWUCValue(UserContext userCtx, String application, String section, String section_id, String key)
   {
      if (userCtx == null)
      {
         LOG.fatal("Couldn't get handle to usercontext");

         return null;
      }

      try
      {
         String val = userCtx.getWUCValue(application, section, section_id, key);

         if (val == null)
         {
            val = "";
         }
               
         return val;
      }
      catch (UserContextException uce)
      {
         return null;
      }
   }
}
