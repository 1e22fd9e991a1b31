package com.garrarix.bfe.erp.server.b3;

import java.util.Hashtable;

/** This class has the data neccessary to retrieve a B3Connection object.
 *
 * @see B3Connection
 * @see B3ConnectionManager
 **/
public class B3ConnectionData
{
	/**
	 * Holds both strings and arbitrary objects under one key space. getValue casts to String, so
	 * it throws for a key set by putObject with a non-String value.
	 */
	private Hashtable m_parameters;

	/**
	 * Set only by setHasUserInfo, once user info is collected. Nothing here clears it again.
	 */
	private boolean m_hasUserInfo;
	private B3Connection.ID m_connectionID;       // so we can check if there's already a B3Connection available...
	

	public Object getObject(String key)
	{
		return m_parameters.get(key);
	}



// "string values" convenience methods:

	public B3ConnectionData()
	{
		m_parameters = new Hashtable();
		m_connectionID = null;
		m_hasUserInfo = false;
	}
	

	

	public B3ConnectionData(String userName,	String password, String busComponent)
	{
		m_parameters = new Hashtable();
		m_connectionID = null;
		m_hasUserInfo = false;
		setUserName(userName);
		setPassword(password);
		setBusComponentName(busComponent);
	}


	
	public final void setUserName(String userName)
	{
		putValue("userName", userName);
	}
	


	public final void setPassword(String password)
	{
		putValue("password", password);
	}



	/**
	 * Set the BusComponent to be used
	 * 
	 * @param busComponentName
	 */
	public final void setBusComponentName(String busComponentName)
	{
		putValue("busComponentName", busComponentName);
	}



	/**
	 * Allows the user to specify the client location.
	 * This can be used to register the connection when using it.
	 * 
	 * @param client
	 */
	public final void setClientLocation(String client)
	{
		putValue("clientLocation", client);
	}
		


	/**
	 * Overridden by the HTTP subclass, which keeps the ID in the session instead of this field.
	 */
	public void setID(B3Connection.ID id)
    {
		m_connectionID = id;
    }
	


	/**
     * 
     * @return B3Connection.ID, or null if no ID has been set (or when it was removed)
     */
	public B3Connection.ID getID()
    {
		return m_connectionID;
    }

	
	
	public final String getUserName()
	{
		return getValue("userName");
	}
	


	public final String getPassword()
	{
		return getValue("password");
	}
	


	public final String getBusComponentName()
	{
		return getValue("busComponentName");
	}
	
	
	
	public final String getClientLocation()
	{
		return getValue("clientLocation");
	}

	
	public final void removeID()
	{
		setID(null);
    }
	


	/**
	 * A null key or value is ignored. Putting null therefore does not clear an entry; use
	 * removeValue.
	 */
	public void putValue(String key, String value)
	{
		if (value != null && key != null)
		{
			m_parameters.put(key, value);
		}
	}
	

	
	/**
	 * 
	 * @param key
	 * 
	 * @return the value of the specified key, or null if 
	 *         this parameter has not yet been set.
	 */
	public String getValue(String key)
	{
		return (String)m_parameters.get(key);
	}



	public void removeValue(String key)
	{
		if (key != null)
		{
			m_parameters.remove(key);
		}
	}
	


	public void setHasUserInfo()
	{
		m_hasUserInfo = true;
	}
	


	public boolean hasUserInfo()
	{
		return m_hasUserInfo;
	}
	



	/**
	 * Place an object in the B3ConnectionData
	 * 
	 * @param key
	 * @param value
	 */
	public void putObject(String key, Object value)
	{
		if (value != null && key != null)
		{
			m_parameters.put(key, value);
		}
	}


}
