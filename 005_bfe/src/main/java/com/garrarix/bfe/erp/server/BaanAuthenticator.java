/*
 * Works out which Baan environment a login is checked against, then checks a user's credentials by
 * asking the "erp" backend for a connection in that environment. When WebtopProperties reports a
 * single server, or several servers sharing one password, the environment comes from
 * configuration. Otherwise it comes from the request parameter, then the request attribute, then
 * the user context held in the session. authenticate resolves the environment and stores it in the
 * session under baan.environment before calling Backend.getConnection, so that call sees no change
 * of environment.
 */
package com.garrarix.bfe.erp.server;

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

    private static Category LOG = Category.getInstance(com.garrarix.bfe.erp.server.BaanAuthenticator.class);

    /**
     * Never returns null: every path that leaves environment null ends in a WEBTOP_FATAL
     * WebTopException, which is first logged as fatal.
     */
    public String getAuthenticationEnvironment(HttpServletRequest req) throws WebTopException
    {
        String environment = "";
        WebtopProperties webtopProperties = WebtopProperties.getInstance();

        if (webtopProperties.hasSingleBaanServer())
        {
            // With a single server the first enumerated environment is used and any further ones
            // are ignored; an empty enumeration is fatal.
            Enumeration e = webtopProperties.getBaanEnvironments();
            if (e.hasMoreElements())
            {
                environment = (String) e.nextElement();
            } else {
                String msg = "No environments specified in webtopproperties.xml";
                BaanAuthenticator.LOG.fatal(msg);
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, msg);
            }
        }
        else if (webtopProperties.hasMultipleBaanServersWithSinglePassword())
        {
            // With several servers sharing one password, logins are checked against the one
            // environment named by baanerp.authenticationserver in the BaanERP section.
            environment = webtopProperties.getProperty("BaanERP", "baanerp.authenticationserver");
            if (environment == null)
            {
                String msg = "No environment name specified in baanerp.authenticationserver (webtopproperties.xml)";
                BaanAuthenticator.LOG.fatal(msg);
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, msg);
            }
        }
        else
        {
            environment = req.getParameter("baan.environment");				// First see if environment is in request
            if (environment == null)
                environment = (String) req.getAttribute("baan.environment");	// or set on it, as PlaybackServlet does

            if (environment == null)
            {													// If not try the usercontext
                // getSession(false) only returns an existing session, so this branch needs a
                // session in which the login has already stored webtop.user and
                // webtop.user.context.
                HttpSession session = req.getSession(false);
                String userName = (String) session.getValue("webtop.user");
                String authKey = (String) session.getValue("webtop.user.context");
                try
                {
                    UserContext uc = new UserContext(userName, authKey);    // If login fails, make sure there is no exception
                    if (uc != null)
                    {
                        // The value is written back to the session under baan.environment so later
                        // reads of that key find it there.
                        environment = uc.getWUCValue("erp", "settings", "environment", "baan.environment");
                        session.putValue("baan.environment", environment);
                    }
                }
                catch (UserContextException e)
                {
                    // environment stays null and is reported below
                    ;
                }
            }
        }
        if (environment == null)
        {
            String msg = "Unable to determine authentication environment";
            BaanAuthenticator.LOG.fatal(msg);
            throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, msg);
        }
        return environment;
    }



    public String getAdminServlet()
    {
        return "com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet";
    }

    /**
     * Returns false only when Backend.getConnection returns null for a rejected user name or
     * password; other connection failures propagate as WebTopException.
     */
    public boolean authenticate(String username, String password, HttpServletRequest req) throws WebTopException
    {
        WebtopProperties wp = WebtopProperties.getInstance();

        Backend ebackend = (Backend) wp.getBackend("erp");
        String environment = getAuthenticationEnvironment(req);

        HttpSession session = req.getSession(false);
        // Because the environment is stored first, Backend.getConnection finds the same
        // environment in the session and drops the cached erp.connection only when the user name
        // or password differ from the stored ones.
        session.putValue("baan.environment", environment);

        // hasToConnect is false, so the backend checks the session through
        // B3ConnectionManagerForHttp.validate rather than getConnection.
        com.garrarix.bfe.erp.server.b3.B3ConnectionData cd = ebackend.getConnection(username, password, environment, false, req);

        if (cd == null)
        {
            return false;
        }
        else
        {
            // In the shared-password setup the connection used for the check is removed from the
            // session, so it does not stay under erp.connection after login.
            if (wp.hasMultipleBaanServersWithSinglePassword() && cd != null)
            {
                session.removeValue("erp.connection");
            }

            return true;
        }
    }


}
