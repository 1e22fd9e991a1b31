package com.garrarix.bfe.erp.server.b3;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/** This class is used to obtain connections to the ERP database.
 *  The B3ConnectionManager creates B3Connection objects and keeps track of the active ones.
 *
 *  To establish a connection to a ERP database, you have to supply a set of parameters in the form of 
 *  a B3ConnectionData object (user name, password, buscomponent and optionally the client location).
 *
 *	Since ERP connections are "heavyweight" objects, you should always re-use existing connections whenever possible.
 *
 * @see B3Connection
 **/


public class B3ConnectionManager
{
	private static Category LOG = Category.getInstance(B3ConnectionManager.class);
	/**
	 * Active connections keyed by B3Connection.ID. Lookup is by identity, because ID has no equals
	 * or hashCode. An ID copied by session deserialization will not find its connection.
	 */
	private static Hashtable s_connections = new Hashtable();


	// The above are the currently active B3Connections
	// The following are just a couple of statistics, which have no functional impact
	// on the class
	private static int s_peakNumberOfConnections = 0;



	/** Used when ending an application (servlet) to make sure all the connections to ERP get closed.
	 **/
	public static void closeConnections()
	{
		Enumeration keys = s_connections.keys();

		while (keys.hasMoreElements()) 
		{
			closeConnection((B3Connection.ID) keys.nextElement());
		}

	}



    /** 
     * Call this method to disconnect a user from the ERP application
     *
     * @param connID the ID of the connection to be closed
     **/
	public static void closeConnection(B3Connection.ID connID)
	{
		// An unknown or already closed ID is ignored. Closing twice, say explicitly and then on
		// session unbind, is harmless.
		B3Connection con = (B3Connection) s_connections.get(connID);

		if (con != null)
		{
			con.close();
			// Removal uses the caller's connID, because con.close() has already nulled the
			// connection's own ID.
			s_connections.remove(connID);
		}
	}



	/**
	 * just get the internal ERP connection. No processing
	 * 
     * @param data a B3ConnectionData object containing parameters for using a 
	 *                         ERP connection
     * @return the ERP connection(B3Connection) object, if the connection ID specified in the B3ConnectionData object is still valid.
	 *              If no connection ID is specified, a new ERP connection is created.
     * @throws B3Exception in case of a valid connection ID, but no B3Connection object in the hashtable. This indicates that the connection was explicitly closed, e.g. by ShutdownServlet
     */	
	private static B3Connection getQuickConnection(B3ConnectionData data) throws B3Exception
	{
		B3Connection con = null;

		B3Connection.ID id = data.getID();
		
		// An ID without a registered connection is an error, not a reason to reconnect.
		if (id != null)
		{
			LOG.info("getConnection() retrieved connectionID " + id.toString() + " from B3ConnectionData object");
			con = getConnection(id);
			if (con == null)
            {
				// something's wrong - probably the connection is terminated by ShutdownServlet,
				// so the connection ID in the B3ConnectionData object is still valid...
				LOG.info("Error: connection not found in Hashtable; probably terminated by ShutdownServlet");
				throw new B3Exception("Connection no longer available");
            }
		}
		else
		{
            LOG.info("getConnection() didn't find a connectionID in B3ConnectionData object; creating new connection...");
			con = openNewConnection(data);
		}
		
		return con;
	}



	/** 
     * Call this method to obtain the number of active connections to the ERP application
     *
     * @return the number of active connections to the ERP application
     **/
	public static int getNumberOfConnections()
	{
        return s_connections.size();
	}



	/** 
     * Call this method to obtain the maximum number of active connections to the ERP application
     *
     * @return the maximum number of active connections to the ERP application since the last reset
     **/
	public static int getPeakNumberOfConnections()
	{
        return s_peakNumberOfConnections;
	}



	public static void resetPeakNumberOfConnections()
	{
		// The peak restarts from the current count, not from zero.
		s_peakNumberOfConnections = s_connections.size();
	}



	// Validates this connection's data; a new connection object may get generated.
	public static B3Connection validate(B3ConnectionData data) throws B3Exception
	{
		return getQuickConnection(data);
	}

	

    /** Protected to prevent creation of this class.
     **/
	protected B3ConnectionManager()
	{
	}

	//begin unpublished methods



    /**
     * Passes the client location to the ERP session.
     */
	protected static void setClientInfo(B3Connection con, B3ConnectionData data) 
	{
		LOG.debug("Setting client information");
		String client = data.getClientLocation();

		// A null client location becomes the attribute text "null".
		B3Element clientInfo = B3Element.createFromString("<client machine=\"" + escapeXml(client) + "\" />");

		BaanDLLCall ddl = con.createDLLCall("ottstptcintdll", "setClientInfo", null);
		ddl.addXMLParameter(clientInfo, "in");
		try 
		{
			ddl.execute();
    	}
    	catch (B3Exception e) 
		{
			LOG.warn("couldn't set client info (can be ingnored)", e);
		}
	}



	// escapes the characters that would break an XML attribute value
	private static String escapeXml(String text)
	{
		if (text == null)
		{
			return null;
		}
		// '&' must be replaced first. Otherwise the entities added by the later replacements would
		// be escaped again; "a<b" must give "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}



    /**
     * Induce the ERP user to log on at this point in time rather than with the first request.
     * The information obtained in this way is stored in B3ConnectionData.
     */
	protected static void collectUserInfo(B3Connection con, B3ConnectionData data) throws B3Exception
	{
		// Client info is sent before getUserInfo. A failure there is only logged.
		setClientInfo(con, data);

		// place another DLL to the DB to get the username details
		BaanDLLCall ddl = con.createDLLCall("ottstptcintdll", "getUserInfo", null);
		ddl.addXMLOutputParameter("result");
		ddl.execute();
		Node xmlRet = ddl.getXMLOutputParameter("result");
		
		// Assumes a root element whose children are the user info entries. A result without them
		// makes these calls throw NullPointerException.
		Node infoRoot = xmlRet.getFirstChild();
		Node infoNode = infoRoot.getFirstChild();  // go immediate under <userinfo> to first Application
		
		while (infoNode != null) 
		{
			String nodeName = infoNode.getNodeName();
			
			if (nodeName.equalsIgnoreCase("thinerpversion")) 
			{
				Node thinerpCode = infoNode.getFirstChild();
				
				if (thinerpCode != null) 
				{
					data.putValue("thinerp.version", thinerpCode.getNodeValue());
				}
			}
			else if (nodeName.equalsIgnoreCase("language")) 
			{
				Node infoNode2 = infoNode.getFirstChild();  

				while (infoNode2 != null) // go through each of the erp elements of this user
				{ 
					nodeName = infoNode2.getNodeName();

					if (nodeName == null)
					{
						// A node without a name is taken to hold the language text itself
						// (e.g. "English") instead of a <description> element.
						// TODO: remove this workaround!!!
						String contents = infoNode2.getNodeValue();
						if (contents != null)
						{
							data.putValue("erp.language.string", contents.trim());
						}
						LOG.error("This (workaround) code should be removed ");
						LOG.info("ERP language: " + contents);
					}
					else if (nodeName.equalsIgnoreCase("description")) 
					{
						Node temp = infoNode2.getFirstChild();
						if (temp != null)
						{
							String descr = temp.getNodeValue();
							if (descr != null)
							{
								descr = descr.trim();
							}
							data.putValue("erp.language.string", descr);
						}
					}
					else if (nodeName.equalsIgnoreCase("code")) 
					{
						Node temp = infoNode2.getFirstChild();
						if (temp != null)
						{
							data.putValue("erp.language.number", temp.getNodeValue());
						}
					}
					infoNode2 = infoNode2.getNextSibling();
				} // end of while loop
			}
			else if (nodeName.equalsIgnoreCase("currentpack")) 
			{

				// Needs a text child. An empty element throws NullPointerException here and in the
				// next branch.
				data.putValue("package.combination",infoNode.getFirstChild().getNodeValue());

			} 
			else if (nodeName.equalsIgnoreCase("currentcompany")) 
			{
				data.putValue("company.number",infoNode.getFirstChild().getNodeValue());
			}
			else if (nodeName.equalsIgnoreCase("availablecompanies")) 
			{
				Node temp = infoNode.getFirstChild();
				int n = 0;
				while (temp != null) 
				{
					String companyNumber = "";
					String companyDescription = "";
					
					Node company = temp.getFirstChild();
					while (company != null) 
					{
						String name = company.getNodeName();
						if (name.equalsIgnoreCase("number")) 
						{
							companyNumber = company.getFirstChild().getNodeValue();
							// Left-pads to three digits, so "7" becomes "007". Longer numbers stay
							// unchanged. The stored value is number, two spaces, description.
							while (companyNumber.length() < 3) 
							{
								companyNumber = "0" + companyNumber;
							}
						}
						else if (name.equalsIgnoreCase("description")) 
						{
							companyDescription = company.getFirstChild().getNodeValue();
						}
						company = company.getNextSibling();
					}
					// Keys run from available.company.0 in document order. Higher-numbered keys
					// from an earlier, longer list are not removed.
					data.putValue("available.company." + n, companyNumber + "  " + companyDescription);
					temp = temp.getNextSibling();
					n++;
				}
			}
			infoNode = infoNode.getNextSibling();
		}

		// Defaults to "1.0" when the response has no thinerpversion entry.
		if (data.getValue("thinerp.version") == null) 
		{
			data.putValue("thinerp.version", "1.0");
		}

		// Set last, so a failure above leaves hasUserInfo false and the next getConnection
		// collects again.
		data.setHasUserInfo();
		LOG.debug("GOT USER INFO");
	}
	


	public static void getAvailableCompanies(B3Connection con, B3ConnectionData data) throws B3Exception
	{
		BaanDLLCall ddl = con.createDLLCall("ottstptcintdll", "getAvailableCompanies", null);
		ddl.addXMLOutputParameter("result");
		ddl.execute();
		Node xmlRet = ddl.getXMLOutputParameter("result");
		
		Node infoRoot = xmlRet.getFirstChild();
		Node company = infoRoot.getFirstChild();

		int n = 0;

		while (company != null) // let's assume all are <availableCompanies> nodes
		{
			String companyNumber = "";
			String companyDescription = "";

			Node companyDetail = company.getFirstChild();
			while (companyDetail != null) 
			{
				String name = companyDetail.getNodeName();

				if (name.equalsIgnoreCase("number")) 
				{
					companyNumber = companyDetail.getFirstChild().getNodeValue();
					while (companyNumber.length() < 3) 
					{
						companyNumber = "0" + companyNumber;
					}
                }
				else if (name.equalsIgnoreCase("description")) 
				{
                    companyDescription = companyDetail.getFirstChild().getNodeValue();
				}
                companyDetail = companyDetail.getNextSibling();
            }  // end inner while

			// Same key format as collectUserInfo, so this overwrites the company list stored
			// there.
			data.putValue("available.company." + n, companyNumber + "  " + companyDescription);
			company = company.getNextSibling();
            n++;
		}
	}



	/**
	* Returns the B3Connection for the specified data, creating a new one if no connection ID is set.
	* If the user info has not been collected yet, it is collected now.
	*
	* @param data the B3ConnectionData object with the connection parameters.
	* 
	*	@return a B3Connection object that is associated with the data
	**/
	public static B3Connection getConnection(B3ConnectionData data) throws B3Exception
	{
		B3Connection con = getQuickConnection(data);   // using data.getConnectionID to retrieve the B3Connection object
		
		LOG.debug("Got quick connection");

		// post-processing: e.g. getting user info, obtaining company
		// TODO : test if we can skip this when there's already a B3Connection available
		if (!data.hasUserInfo())
		{
			collectUserInfo(con, data);
		}
		return con;
	}



    /**
     * Instance finalizer for static state. It runs only if a manager instance was created and then
     * collected.
     */
    public void finalize() throws Throwable
    {
        closeConnections();
        super.finalize();
    }



	
    protected static B3Connection getConnection(B3Connection.ID connID)
    {
        return (B3Connection) s_connections.get(connID);
    }
    

    private static B3Connection openNewConnection(B3ConnectionData data) throws B3Exception
    {
        B3Connection con = new B3Connection(data);
        B3Connection.ID connID = con.getID();
        LOG.info("(connId=" + connID.toString() +") New connection for user="+data.getUserName() + " busComponent=" + data.getBusComponentName());

        // Registered before the ID reaches data, so getConnection(id) finds it as soon as the ID
        // is visible.
        s_connections.put(connID, con);

        if (s_connections.size() > s_peakNumberOfConnections) 
        {
            s_peakNumberOfConnections = s_connections.size();
        }

        data.setID(connID);
        
        return con;
    }
    
    // end unpublished methods

    
    
    public static Enumeration getConnectedUsersAndBusComponents() {
        Vector v = new Vector();
        
        B3Connection con = null;
        Enumeration keys = s_connections.keys();
        B3Connection.ID key = null;
        while (keys.hasMoreElements()) {
            key = (B3Connection.ID) keys.nextElement();
            con = (B3Connection) s_connections.get(key);
            if (con != null)
            {
                // Each element is {userName, busComponentName, clientLocation}. The client
                // location may be null.
                String userInfo[] = {con.getUserName(), con.getBusComponentName(), con.getClientInfo()};
                v.addElement(userInfo);
            }
        }

        return v.elements();
    }
}
