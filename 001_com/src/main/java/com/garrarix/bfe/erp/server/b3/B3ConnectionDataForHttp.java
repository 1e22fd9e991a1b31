package com.garrarix.bfe.erp.server.b3;

import com.garrarix.bfe.lang.Contract;

import javax.servlet.http.HttpSession;

public class B3ConnectionDataForHttp extends B3ConnectionData
{
	/**
	 * This subclass keeps the connection ID only in the session, under "erp.connection". The
	 * inherited ID field stays unused.
	 */
	private HttpSession m_sessionObject;

	public B3ConnectionDataForHttp(HttpSession session)
	{
		Contract.require(!Contract.isOff() && session == null ? "expected a valid Http session object" : null);
		m_sessionObject = session;
	}



    /**
     * Stores the connection ID in the Http session.
     */
	public void setID(B3Connection.ID id)
    {
		try
		{
			// Storing the ID calls ID.valueBound. Replacing an ID already in the session unbinds
			// it, which closes that older connection.
			m_sessionObject.putValue("erp.connection", id);
		}
		catch (Exception ex)
		{
			// failures to store the ID are ignored
		}
    }
	


	/**
     * 
     * @return B3Connection.ID, or null if no ID has been set (or when it was removed)
     */
	public B3Connection.ID getID()
    {
		return (B3Connection.ID)m_sessionObject.getValue("erp.connection");
    }
	


}
