/*
 * Adapts an ERP server reached over B3 connections to the web front end, and keeps per-user state
 * in the existing HTTP session. The three-argument getConnection checks a session license flag and
 * reads the environment from the user context. It then calls the five-argument getConnection,
 * which records the credentials in the session, obtains or validates a B3 connection and attaches
 * a DEM dataset element. Afterwards it checks the process-browser license and caches the backend
 * version. Which navigation trees to show is stored as "TRUE"/"FALSE" strings under two session
 * keys, filled lazily by addTreeInfoHttpSession the first time either flag is read.
 */
package com.garrarix.bfe.erp.server;

import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.login.IConfigurator;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class Backend extends com.garrarix.bfe.webtop.server.AbstractBackend
{
    /**
     * Session attribute keys whose values addTreeInfoHttpSession writes as the strings "TRUE" or
     * "FALSE"; readers compare them case-insensitively.
     */
    public final static String PROCESS_TREE = "PROCESSBROWSER";
    public final static String MENU_TREE = "MENUBROWSER";

    private static Category LOG = Category.getInstance(com.garrarix.bfe.erp.server.Backend.class);

    /**
     * Returns the cached process-tree flag, querying the backend only when it is absent. If the
     * query reports invalid credentials, both flags are removed so the next call asks again, but
     * this call still uses the value read just before removal, which is the default "FALSE", so it
     * returns false.
     */
    public boolean userWantsProcessBrowser(String username, String password, HttpServletRequest req)
    {
        HttpSession session = req.getSession(false);
        String sProcessBrowser = (String) session.getValue(PROCESS_TREE);
        if (sProcessBrowser == null)
        {
            boolean validSession = addTreeInfoHttpSession(username, password, req);
            sProcessBrowser = (String) session.getValue(PROCESS_TREE);

            if (!validSession)
            {
                session.removeValue(MENU_TREE);
                session.removeValue(PROCESS_TREE);
            }
        }

        if (sProcessBrowser.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }

    /**
     * Mirrors userWantsProcessBrowser for the menu tree. When credentials are rejected, this call
     * answers with the default "TRUE" written before connecting, and both flags are then cleared
     * so the next call queries again.
     */
    public boolean userWantsMenuBrowser(String username, String password, HttpServletRequest req)
    {
        HttpSession session = req.getSession(false);
        String sMenuBrowser = (String) session.getValue(MENU_TREE);
        if (sMenuBrowser == null)
        {
            boolean validSession = addTreeInfoHttpSession(username, password, req);
            sMenuBrowser = (String) session.getValue(MENU_TREE);

            if (!validSession)
            {
                session.removeValue(MENU_TREE);
                session.removeValue(PROCESS_TREE);
            }
        }

        if (sMenuBrowser.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }

    /**
     * Asks the backend DLL function getbackendversion for its release name and stores it under
     * "backend.version". Three known names are replaced by release labels; any other reply is
     * stored unchanged. If there is no connection or the call throws a B3Exception, the attribute
     * is left as it was and only a log entry is written.
     */
    private void getBackendVersion(HttpServletRequest req)
    {
        HttpSession session = req.getSession(false);
        try
        {
            com.garrarix.bfe.erp.server.b3.B3Connection conn = B3ConnectionManagerForHttp.getConnection(session);

            if (conn == null)
            {
                LOG.error("No b3 connection available to get backend version");

                return;
            }

            com.garrarix.bfe.erp.server.b3.BaanDLLCall call = conn.createDLLCall("ottdllreadmenu", "getbackendversion", "string");

            call.execute();

            String backendversion = (String) call.getReturnValue();
            LOG.debug("Return value backend version: " + backendversion);
            if (backendversion.equalsIgnoreCase("Corelli"))
                backendversion = "iBaanERP 5.0c";
            else if (backendversion.equalsIgnoreCase("Reger"))
                backendversion = "iBaanERP 5.2a";
            else if (backendversion.equalsIgnoreCase("Gemini"))
                backendversion = "iBaanERP 6.0";

            session.putValue("backend.version", backendversion);
        }
        catch (com.garrarix.bfe.erp.server.b3.B3Exception e)
        {
            LOG.warn("Could not retrieve backend version.");
        }
    }


    /**
     * Registers six service names, each mapped to the servlet class that serves it.
     */
    public Backend()
    {
        addService("NavigationServlet" , "com.garrarix.bfe.erp.servlet.ERPNavigationServlet");
        addService("DataServlet"       , "com.garrarix.bfe.erp.servlet.ERPDataServlet");
        addService("FormServlet"       , "com.garrarix.bfe.erp.servlet.ERPFormServlet");
        addService("TextServlet"       , "com.garrarix.bfe.erp.servlet.TextServlet");
        addService("ReportServlet"     , "com.garrarix.bfe.erp.servlet.ReportServlet");
        addService("CustomizeServlet"  , "com.garrarix.bfe.erp.servlet.CustomizeServlet");
    }

    public String getAdminServlet()
    {
        return "com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet";
    }

    /**
     * Hidden exactly when the menu browser is not wanted. Backend credentials are copied into the
     * session first, because the erp.username and erp.password values read next come from there.
     */
    public boolean mustBeHiddenInFrontEnd(HttpServletRequest req)
    {
        addBackendCredentialsToHttpSession(req);

        HttpSession httpSession = getHttpSession(req);
        String username = (String) httpSession.getValue("erp.username");
        String password = (String) httpSession.getValue("erp.password");

        if (userWantsMenuBrowser(username, password, req))
            return false;
        else
            return true;
    }

    public String getIdentifier()
    {
        return "erp";
    }

    /**
     * Writes both tree flags and reports whether the credentials were usable. The defaults (menu
     * TRUE, process FALSE) are set before connecting, so every early exit or exception leaves them
     * in place. Returns false only when no connection is available or the exception message is
     * exactly "Username or password incorrect". Any other B3Exception returns true and keeps the
     * defaults.
     */
    private boolean addTreeInfoHttpSession(String username, String password, HttpServletRequest req)
    {
        HttpSession session = req.getSession(false);

        session.putValue(MENU_TREE, "TRUE");
        session.putValue(PROCESS_TREE, "FALSE");

        try
        {
            com.garrarix.bfe.erp.server.b3.B3Connection conn = B3ConnectionManagerForHttp.getConnection(session);
            if (conn == null)
            {
                LOG.error("No b3 connection available to get tree info from userdata");
                return false;
            }


            com.garrarix.bfe.erp.server.b3.BaanDLLCall call = conn.createDLLCall("ottdllreadmenu", "getresource", "string");

            // Passes the resource name "worktop_trees" as an input string parameter; the "20"
            // argument is passed through to the DLL call as given.
            call.addPrimitiveParameter("resource", "in", "string", "20", "worktop_trees");

            call.execute();

            String sTreedata = (String) call.getReturnValue();

            LOG.debug("Return value tree info: " + sTreedata);

            // The reply is a space-separated token list. Example: "PB mb" sets both flags to TRUE,
            // "XX" or an empty reply leaves both FALSE, and repeated tokens change nothing.
            StringTokenizer st = new StringTokenizer(sTreedata, " ");
            String sTree;

            // Both flags are reset to FALSE here, so a successful reply fully replaces the
            // defaults written above.
            session.putValue(MENU_TREE, "FALSE");
            session.putValue(PROCESS_TREE, "FALSE");

            // Parse the tree info, to find the trees we need to show
            while (st.hasMoreTokens())
            {
                sTree = st.nextToken();

                if (sTree.equalsIgnoreCase("MB"))
                {
                    session.putValue(MENU_TREE, "TRUE");
                }
                if (sTree.equalsIgnoreCase("PB"))
                {
                    session.putValue(PROCESS_TREE, "TRUE");
                }
            }
            return true;
        }
        catch (com.garrarix.bfe.erp.server.b3.B3Exception e)
        {
            if ("Username or password incorrect".equals(e.getMessage()))
            {
                return false;
            }
            else
            {
                LOG.warn("Could not retrieve tree info from User Data. The backend does not support thin DEM.");
                return true;
            }
        }
    }

    /**
     * Builds a dataset element whose four attributes come from the user context section
     * erp/demsettings/dataset. getWUCValue yields "" for unset keys, and null only when there is
     * no context or the lookup fails. The element is stored under "dem.dataset" only when
     * connection data exists.
     */
    private void addDEMDatasetInfoToB3ConnectionData(com.garrarix.bfe.erp.server.b3.B3ConnectionData connectionData, UserContext uc)
    {
        String demCompany = getWUCValue(uc, "erp", "demsettings", "dataset", "company");
        String demVersion = getWUCValue(uc, "erp", "demsettings", "dataset", "version");
        String demModel   = getWUCValue(uc, "erp", "demsettings", "dataset", "model");
        String demOpPhase = getWUCValue(uc, "erp", "demsettings", "dataset", "optimization.phase");

        com.valmeren.xml.dom.ElementImpl element = com.garrarix.bfe.erp.server.b3.B3Element.createFromString("<dataset/>");

        element.setAttribute("company"          , demCompany);
        element.setAttribute("version"          , demVersion);
        element.setAttribute("model"            , demModel);
        element.setAttribute("optimization.phase", demOpPhase);

        if (connectionData != null)
        {
            connectionData.putObject("dem.dataset", element);
        }
    }

    public boolean autoShowOverrideCredentials()
    {
        return false;
    }

    /**
     * Pairs each required jar file name with a class name; the array holds exactly two entries.
     */
    public RequiredJar[] getRequiredJars()
    {
        RequiredJar[] rjs = new RequiredJar[2];
        String jar = "text.jar";
        String clas = "TextProject.TextFieldManager";
        rjs[0] = new RequiredJar(clas, jar);
        jar = "b3.jar";
        clas = "com.valmeren.co.BaanDLLCall";
        rjs[1] = new RequiredJar(clas, jar);
        return rjs;
    }

	/**
	 * Supplies one default: the form cache directory, formed by appending "formcache" directly to
	 * the configured config path.
	 */
	public AbstractBackend.DefaultProperty[] getDefaultProperties()
	{
		return new AbstractBackend.DefaultProperty[]
		{
			new AbstractBackend.DefaultProperty("BaanERP", "form.cache.dir", WebtopUtils.getWebtopConfigPath() + "formcache"),
		};
	}

    /**
     * Order matters. The ERP license flag "thinERP20" must equal "valid" (any case) before
     * anything connects. The environment must be configured in the user context. Only after
     * connecting is the process-browser choice checked, and it additionally requires the
     * "thinDEM20" license.
     */
    public Object getConnection(String userid, String password, HttpServletRequest req) throws UserContextException, WebTopException
    {
        HttpSession session = req.getSession(false);
        String license20 = (String) session.getValue("thinERP20");											// Check the thin ERP license
        com.garrarix.bfe.erp.server.b3.B3ConnectionData connectionData;

        if (license20 == null || !license20.equalsIgnoreCase("valid"))
        {
            throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.license.nothinerp");
        }
        else
        {
            UserContext uc = getUserContextFromRequest(req);
            if (uc == null)
            {
                LOG.fatal("Couldn't get handle to usercontext");
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Couldn't get handle to usercontext");
            }

            String environment = uc.getWUCValue("erp", "settings", "environment", "baan.environment");

            if (environment == null)
            {
                LOG.fatal("The ERP application is not correctly configured");
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "The ERP application is not correctly configured");
            }
            // Returns null when the backend rejects the credentials. Processing continues, and
            // validateUser treats that null as a failed login.
            connectionData = getConnection(userid, password, environment, true, req);

            // Reading this flag may trigger the tree query, which reuses the connection just set
            // up from the session.
            boolean processBrowser = userWantsProcessBrowser(userid, password, req);
            if (processBrowser)
            {
                String license20DEM = (String) session.getValue("thinDEM20");
                if (license20DEM == null || !license20DEM.equalsIgnoreCase("valid"))
                    throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "webtop.license.nothindem");
            }

            getBackendVersion(req);

            return connectionData;
        }

    }

    /**
     * Records the credentials and environment in the session and returns the connection data of
     * the B3 connection for that session. With hasToConnect true it asks the manager for a
     * connection; otherwise it only validates one. Rejected credentials return null, while other
     * B3 failures and a missing connection become fatal WebTopExceptions.
     */
    public com.garrarix.bfe.erp.server.b3.B3ConnectionData getConnection(String userid, String password, String environment, boolean hasToConnect, HttpServletRequest req) throws WebTopException
    {
        HttpSession httpSession = getHttpSession(req);
        UserContext uc = getUserContextFromRequest(req);
        String currEnvironment = (String) httpSession.getValue("baan.environment");
        String currUser       = (String) httpSession.getValue("erp.username");
        String currPwd        = (String) httpSession.getValue("erp.password");

        // environment, userid and password must be non-null because equals is called on them; a
        // missing session value counts as a change. When anything differs, the stored
        // "erp.connection" is dropped and the new values are saved.
        if (! environment.equals(currEnvironment) || ! userid.equals(currUser) || ! password.equals(currPwd))
        {
            httpSession.removeValue("erp.connection");
            httpSession.putValue("baan.environment", environment);
            httpSession.putValue("erp.username", userid);
            httpSession.putValue("erp.password", password);
        }

        try
        {
            com.garrarix.bfe.erp.server.b3.B3Connection b3Connection = null;
            if (hasToConnect)
            {
                b3Connection = com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp.getConnection(httpSession);
            }
            else
            {
                b3Connection = com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp.validate(httpSession);
            }

            if (b3Connection == null)
            {
                LOG.error("No b3 connection available");
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "b3 connection failed");
            }

            com.garrarix.bfe.erp.server.b3.B3ConnectionData connectionData = b3Connection.getConnectionData();

            // The dataset element is added on every call, replacing whatever "dem.dataset" held
            // before.
            addDEMDatasetInfoToB3ConnectionData(connectionData, uc);

            return connectionData;
        }
        catch (com.garrarix.bfe.erp.server.b3.B3Exception e)
        {
            if ("Username or password incorrect".equals(e.getMessage()))
            {
                return null;
            }
            else
            {
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "b3 connection failed", e);
            }
        }
    }

    /**
     * True exactly when a connection could be made with these credentials. License or
     * configuration problems are not reported as false; they propagate as WebTopException.
     */
    public boolean validateUser(String userid, String password, HttpServletRequest req) throws UserContextException, WebTopException
    {
        com.garrarix.bfe.erp.server.b3.B3ConnectionData b3ConnectionData = (com.garrarix.bfe.erp.server.b3.B3ConnectionData) getConnection(userid, password, req);

        if (b3ConnectionData != null)
        {
            // reset the connection because the connection must be cleared
            getHttpSession(req).removeValue("erp.connection");
            return true;
        }
        else
            return false;
    }

    /**
     * Declares one dependent backend, given by its class name and returned as an enumeration.
     */
    public Enumeration getDependentBackends()
    {
        Vector v = new Vector();
        String vd = "com.garrarix.bfe.dem.server.Backend";
        v.addElement(vd);
        return v.elements();
    }

    /* (non-Javadoc)
     * @see com.garrarix.bfe.webtop.server.AbstractBackend#getDiagnosticesServlet()
     */

    public String getDiagnosticesServlet()
    {
        return "com.garrarix.bfe.erp.servlet.DiagnosticsServlet";
    }

    /**
     * Three outcomes: null when there is no user context or the lookup throws
     * UserContextException, "" when the key is unset, and otherwise the stored value.
     */
    private String getWUCValue(UserContext uc, String application, String group, String section, String key)
    {
        if (uc == null)
        {
            LOG.fatal("Couldn't get handle to usercontext");
            return null;
        }
        try
        {
            String value = uc.getWUCValue(application, group, section, key);
            if (value == null)
                return "";
            return value;
        }
        catch (UserContextException e)
        {
            return null;
        }
    }

    /**
     * A new Configurator is created on each call; no instance is cached.
     */
    public IConfigurator getConfigurator()
    {
        return new Configurator();
    }

}
