package com.garrarix.bfe.erp.server.b3;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class B3ConnectionManagerForHttp extends B3ConnectionManager
{
	private static Category LOG = Category.getInstance(B3ConnectionManagerForHttp.class);
	
	private static final String APPLICATION_ERP = "erp";

	private static final String CATEGORY_LOGININFO = "LoginInfo";
	private static final String COMPONENT_CREDENTIALS = "Credentials";
	private static final String PROPERTY_NAMEVALUE = "NameValue";



    /**
    * get the usercontext from the HttpSession
    * 
     * @param session the session holding the webtop user and user context
     *
     * @return the UserContext of the session's user
     *
     **/
	private static UserContext getUserContext(HttpSession session) throws B3Exception
	{
		UserContext usercontext = null;
  	
		try         
		{
			usercontext = new UserContext ((String)session.getValue("webtop.user"), (String)session.getValue("webtop.user.context"));
		}
		catch (UserContextException usercontextExc)
		{
			throw new B3Exception("UserContextException on getting user context from HttpSession object", usercontextExc);
		}

		return usercontext;
	}

	private B3ConnectionManagerForHttp()
	{
	}


    
	/**
	 * Validates the connection associated with the HttpSession; if not available, creates a new one.
     * 
     * @param session
     * @throws B3Exception
     */
	public static B3Connection validate(HttpSession session) throws B3Exception
	{
		// A session that already holds "erp.connection" reuses its connection, because the new
		// data object reads the ID from the session.
		return openNewConnection(session, false);
	}



	/**
	* Returns the B3Connection registered with the HttpSession, or creates a new one if none is registered.
	* 
	* Note: the method assumes user-dependant parameters exist in the user's HttpSession object, e.g. "erp.username".
	*
	* @param session the HttpSession object associated with the user.
	* @return a B3Connection object
	* @throws B3Exception in case no valid objects can be obtained (e.g. B3Connection, buscomponent name)
	**/
	public static B3Connection getConnection(HttpSession session) throws B3Exception
	{
		B3Connection con = null;
		synchronized (session) {

		// Same session key that B3ConnectionDataForHttp uses for the ID.
		Object connIDObj = session.getValue("erp.connection");
		
		if (connIDObj != null)
		{
            LOG.info("getConnection() retrieved connectionID " + connIDObj.toString() + " from HttpSession object");
			// now we can just use super.getConnection,
			// however, we need to provide the client location again:
            con = B3ConnectionManager.getConnection((B3Connection.ID)connIDObj);

			if (con == null)
            {
				// something's wrong - probably the connection is terminated by ShutdownServlet,
				// so the connection ID in the HttpSession object is still valid...
				LOG.info("Error: connection not found in Hashtable; probably terminated by ShutdownServlet or by restarting webserver");
				throw new B3Exception("Connection no longer available");
            }

            // Uses the data stored with the connection. Its client location is refreshed from the
            // session before user info is collected.
            if (!con.getConnectionData().hasUserInfo())
            {
                String clientLocation = (String)session.getValue("webtop.clientlocation");
                LOG.debug("setting client location" + clientLocation);
                con.getConnectionData().setClientLocation(clientLocation);
                collectUserInfo(con, con.getConnectionData());
            }
		}
		else
        {
            LOG.info("getConnection() didn't find a connectionID in HttpSession object; creating new connection...");
			con = openNewConnection(session, true);
        }
		}
		
		return con;
    }


    
    private static B3Connection openNewConnection(HttpSession session, boolean doUserInfoNow) throws B3Exception
    {
    	String erp_user=null, erp_password=null, busCompName=null;
		B3ConnectionData data;
		
        String userContextId = (String)session.getValue("webtop.user.context");
        String user = (String)session.getValue("webtop.user");
        String clientLocation = (String)session.getValue("webtop.clientlocation");
		String environment = (String)session.getValue("baan.environment");

		// The environment is looked up in the user context once, then cached in the session. A
		// cached empty value is rejected below on every call.
		if (environment == null)
		{
			try         
			{
				environment = (new UserContext(user, userContextId)).getWUCValue(APPLICATION_ERP, "settings", "environment", "baan.environment");
				session.putValue("baan.environment", environment);
			}
			catch (UserContextException usercontextExc)
			{
				LOG.fatal("Unable to get environment from usercontext", usercontextExc);
				throw new B3Exception("Unable to get environment from usercontext", usercontextExc);
			}
		}

		// TODO some of these values can be put on B3ConnectionData,
		// and if existing, need not be obtained from Http session data.
		erp_user = (String)session.getValue("erp.username");
		erp_password =(String)session.getValue("erp.password");
      
		if (environment == null || environment.length() == 0)
		{
			throw new B3Exception("User Context doesn't specify a valid environment");
		}
		if (erp_user == null || erp_user.length() == 0)
		{
			LOG.error("User Context doesn't specify a valid username");
			// The same message is used for user name and password failures; only the log tells
			// them apart.
			throw new B3Exception("Username or password incorrect");
		}
		if (erp_password == null || erp_password.length() == 0)
		{
			LOG.error("User Context doesn't specify a valid password");
			throw new B3Exception("Username or password incorrect");
		}
		
		// the buscomponent name is retrieved based on the environment
		busCompName = WebtopProperties.getInstance().getBusComponentName(environment);
		if (busCompName == null || busCompName.length() == 0)
		{
			throw new B3Exception("baanerp.properties doesn't specify a valid buscomponent for environment " + environment);
		}
		
		// getID on this data reads the session. A connection already registered there is found
		// again, not opened anew.
		data = new B3ConnectionDataForHttp(session);
		data.setUserName(erp_user);
		data.setPassword(erp_password);
		data.setClientLocation(clientLocation);
		data.setBusComponentName(busCompName);

		LOG.debug("Created connectiondata for client " + clientLocation);
		
		if (doUserInfoNow)
		{
			// Resolves to the inherited getConnection(B3ConnectionData), which also collects user
			// info. The else branch resolves to the inherited validate(B3ConnectionData), which
			// does not.
			return getConnection(data);
		}
		else
		{
			return validate(data);
		}
    }

}
