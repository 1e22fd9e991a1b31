/*
 * Gets a backend connection for an HTTP session. getConnection looks for a connection ID under the
 * session value "b3.connection" and resolves it through the base manager, or opens a new
 * connection when none is there. Opening one reads credentials from a user context built from the
 * session's webtop attributes and maps the environment to a business component through
 * WebServerProperties. It then passes these in a session-bound connection data object to the base
 * manager. Lookup, validation and configuration failures are reported as B3Exception.
 */
package com.garrarix.bfe.b3;

import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.usercontext.UserContextException;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * Specific connection manager for HTTP.
 *
 * Connection manager for HTTP inherits from (= uses as a framework)
 * B3ConnectionManager.
 *
 * The connection ID is stored in the HTTP session data object
 */
public class B3ConnectionManagerForHttp extends B3ConnectionManager {

    private static final Log LOG = Log.create("B3ConnectionManagerForHttp");

    private static final String APPLICATION_ERP = "erp";
    private static final String CATEGORY_LOGININFO = "LoginInfo";
    private static final String COMPONENT_CREDENTIALS = "Credentials";
    private static final String PROPERTY_NAMEVALUE = "NameValue";

	/**
	 * Get the userContext from sess, built from webtop's user object and
	 * context (attributes "webtop.user" & "webtop.user.context").
	 */
	private static UserContext getUserContext(HttpSession sess) throws B3Exception {

		// A UserContextException from the constructor is wrapped with its cause, so callers only
		// need to handle B3Exception.
		UserContext userContext = null;

		try{
			userContext = new UserContext(
		       			  (String) sess.getValue("webtop.user"),
			 		  	  (String) sess.getValue("webtop.user.context"));
		}
		catch (UserContextException e) {
			throw new B3Exception("UserContextException on getting user context from HttpSession object", e);
		}

		return userContext;
	}

    /**
     * Private, so the class is used only through its static methods.
     */
    private B3ConnectionManagerForHttp() {
    }

    public static B3Connection getConnection(HttpSession sess) throws B3Exception {

        B3Connection conn = null;
        // Locking on the session makes concurrent requests holding the same session object run the
        // check-then-open step one at a time.
        synchronized (sess) {
        Object id = sess.getValue("b3.connection");

        if (id != null) {
            // When logging is off, the message string is not built.
            LOG.info(LOG.isOff() ? null :
                 "getConnection() retrieved connectionID " + id.toString() +  " from HttpSession object");

            conn = B3ConnectionManager.getConnection( (B3Connection.ID) id );

            // A stored ID whose connection the base manager no longer returns is an error rather
            // than a cue to reconnect, so the stale ID stays in the session.
            if (conn == null) {
                LOG.info("Error: connection not found in Hashtable; probably terminated by ShutdownServlet or by restarting webserver");
                throw new B3Exception("Connection no longer available");
            }
        }
        else {
            LOG.info("getConnection() didn't find a connectionID in HttpSession object; creating new connection...");

            // Open a new connection and make it routable
            conn = openNewConnection(sess);
        }
        }

        return conn;
    }

    private static B3Connection openNewConnection(HttpSession sess) throws B3Exception {
		String username 	= null;
		String password 	= null;
		String buscomponent = null;
		String environment  = null;

		UserContext userContext = getUserContext(sess);  

		B3ConnectionData connectionData = null;

        Enumeration loginInfo = null;
        try {
            loginInfo = userContext.getWUCValues(APPLICATION_ERP,
                                                 CATEGORY_LOGININFO,
                                                 COMPONENT_CREDENTIALS,
                                                 PROPERTY_NAMEVALUE);
        } catch (UserContextException e) {
			throw new B3Exception("UserContextException on retrieving WUCValues", e);
        }

        // Each token is "key=value"; for "baan.user=u1" the index is 9, so the key is "baan.user"
        // and the value is "u1". A token without "=" or starting with "=" gets an empty key and is
        // ignored. If a key repeats, the last value wins.
        while (loginInfo != null && loginInfo.hasMoreElements()) {
            String token = (String)loginInfo.nextElement();
            int index = token.indexOf("=");
            String key = (index > 0) ? token.substring(0, index) : "";
            String value = token.substring(index + 1);

            if (key.equals("baan.environment")) {
                environment = value;
            } else if (key.equals("baan.user")) {
                username = value;
            } else if (key.equals("baan.password")) {
                password = value;
            }
        }


		// Checks run in a fixed order of environment, username, then password, so only the first
		// missing item is reported.
		if (environment == null || environment.length() == 0) {
			throw new B3Exception("User Context doesn't specify a valid environment");
		} else if (username == null || username.length() == 0) {
			throw new B3Exception("User Context doesn't specify a valid username");
		} else if (password == null || password.length() == 0) {
			throw new B3Exception("User Context doesn't specify a valid password");
		}

		try {
			WebServerProperties conf = new WebServerProperties();
			// For environment "prod" the key is "baanerp.environment.prod.buscomponent". This is
			// why the environment must be validated first.
			String key = "baanerp.environment." + environment + ".buscomponent";
			buscomponent = conf.getProperty(key);
		} catch (IOException e) {
			throw new B3Exception("IOException on getting buscomponent from WebServer.properties", e);
		} 

		if (buscomponent == null || buscomponent.length() == 0) {
			throw new B3Exception("WebServer.properties doesn't specify a valid buscomponent for environment " + environment);
		}

		// The username, password and bus component are all non-empty here, since every empty case
		// threw above.
		connectionData = new B3ConnectionDataForHttp(sess);

		// fill the connectionData object from the userContext values
		connectionData.setUserName( username );
		connectionData.setPassword( password );
		connectionData.setBusComponentName( buscomponent );

		return B3ConnectionManager.getConnection(connectionData);
    }
}
