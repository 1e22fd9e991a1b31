package com.garrarix.bfe.erp.server.b3;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.bfe.lang.Contract;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/** This class represents a single connection to an ERP server.
 *  Application code never needs to construct B3Connection objects directly.
 *  Instead, use the B3ConnectionManager to create B3Connection objects.
 *  The B3Connection objects thus obtained can be used to create BaanDLLCall objects.
 *
 * @see BaanDLLCall
 * @see B3ConnectionManager
 **/

public class B3Connection
{
	static final Category LOG = Category.getInstance(B3Connection.class);

	/** 
	 *  Unique identifier for this connection
	 **/
	public static class ID implements HttpSessionBindingListener, Serializable
	{
		private String m_URI;

		public String toString()
		{
			return m_URI;
		}

		ID(String connectionURI)
		{
			m_URI = connectionURI;
		}

		public void valueUnbound(HttpSessionBindingEvent event)
		{
			LOG.info("HttpSession " + event.getSession().getId() + " is releasing the B3Connection \""+ m_URI + "\"");
			// Removing or replacing the session value closes the connection. A session that times
			// out or is invalidated therefore releases its ERP connection.
			B3ConnectionManager.closeConnection(this);
		}

		public void valueBound(HttpSessionBindingEvent event)
		{
			LOG.info("B3Connection \""+ m_URI + "\" registered with HttpSession " + event.getSession().getId());
		}

	}



	private BusinessDocumentManager m_manager;
	private UserSession m_userSession;
	private boolean m_usesASM = false;
	private ID m_ID;

    private static long s_counter = 0;
	private B3ConnectionData m_data;
	


	/**
	 * Requires a user name, password and bus component name in data. These checks only report when
	 * contracts are not off, and initialize repeats them.
	 */
	B3Connection(B3ConnectionData data) throws B3Exception
	{
        m_data = data;
		String userName = data.getUserName();
		String password = data.getPassword();
		String busComponentName = data.getBusComponentName();

		Contract.require(!Contract.isOff() && userName == null ? "connection data should contain a valid userName" : null);
		Contract.require(!Contract.isOff() && password == null ? "connection data should contain a valid password" : null);
		Contract.require(!Contract.isOff() && busComponentName == null ? "connection data should contain a valid busComponentName" : null);

		initialize(userName, password, busComponentName);
	}
	


    private void initialize(String userName, String password, String busComponentName)
	                throws B3Exception
	{
		Contract.require(!Contract.isOff() && userName == null ? "expected a valid userName" : null);
		Contract.require(!Contract.isOff() && password == null ? "expected a valid password" : null);
		Contract.require(!Contract.isOff() && busComponentName == null ? "expected a valid busComponentName" : null);
		//
		// Create a userinfo and UserSession object 
		//

		IUserInfo userInfo = BoiToolkit.getDefaultToolkit().createUserInfo();
		userInfo.setUsername(userName);
		userInfo.setPassword(password);
		m_userSession = BoiToolkit.getDefaultToolkit().createUserSession(userInfo);
		try
		{
			//		
			// Create the BusinessDocumentManager
			//
			m_manager = new BusinessDocumentManager();
            

            // If the new manager already reports a connection, it is closed before being attached
            // to the user session. initialize then always starts from a closed manager.
            if (m_manager.getConnection()!= null)
			{
            	m_manager.close();
			}

            // The manager joins the user session before initialize connects it. Keep this order,
            // so the connection is made within the session holding this user's name and password.
            m_manager.addToUserSession(m_userSession);

			//
			// Connect to a Business Component
			//
			m_manager.initialize(busComponentName);

		}
		catch (BusException busEx) 
		{
			LOG.error("BusException during initialization of BusinessDocumentManager", busEx);
			throw B3Exception.createFromBusException(busEx);
		}

		// Any failure while reading the activation type, including a null anywhere in the chain,
		// leaves m_usesASM false.
		try
		{
			// check whether we're running in a ASM environment.
			if (new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(busComponentName)
					.getActivation().getType().equalsIgnoreCase("asm")) 
			{
				m_usesASM = true;
			}
		} 
		catch (Exception e) 
		{
			// if we can't tell, we just assume it doesn't
			m_usesASM = false;
		}

		long counter;
		// s_counter is shared by all threads. Without the lock, two connections could get the same
		// ID.
		synchronized(B3Connection.class)
		{
            counter = ++s_counter;
            // After Long.MAX_VALUE is handed out, the counter wraps. The next ID is Long.MIN_VALUE
            // + 1, so IDs may be negative.
            if (s_counter == Long.MAX_VALUE)  // reset, just in case we'll ever get that far...
            {
            	s_counter = Long.MIN_VALUE;
            }
		}
		m_ID = new ID(String.valueOf(counter));
	}



	/** Returns the connection identifier for this connection.
	 *
	 * @return an identifier of type B3Connection.ID
	 **/
	ID getID()
	{
		return m_ID;
	}



	/** Returns the connection identifier for this connection.
	 *
	 * @return a String representation (URI) of this connection's unique identifier
	 **/
	public String toString()
	{
		return m_ID.toString();
	}



	BusinessDocumentManager getManager()
	{
		return m_manager;
	}



	void close()
	{
		try
		{
			if (usesASM())
			{
				// Runs before the manager is closed and nulled, because the call is made through
				// this connection.
				BaanDLLCall ddl = createDLLCall("ottstptcintdll", "tc.killall", null);

				try 
				{
					ddl.execute();
				}
				catch (B3Exception e) 
				{
					// A failed kill is only logged, so the manager is still closed.
					LOG.error("B3Exception while killing all processes in bshell", e);
				}
			}

			if (m_manager != null)
			{
				LOG.info("Closing BusinessDocumentManager");
				m_manager.close();
			}
		} 
		catch (BusException busExc)
		{
        	LOG.error("BusException while closing the BusinessDocumentManager", busExc);
		}
		catch (Exception e) // just in case...
		{
			LOG.error("Exception while closing the B3Connection", e);
		}
        // Cleared even when closing failed. After close, getID returns null and the object cannot
        // be reused.
        m_manager = null;
        m_ID = null;
	}



	boolean usesASM()
	{
		return m_usesASM;
	}



	public String getClientInfo()
	{
		return m_data.getClientLocation();
	}



	public BaanDLLCall createDLLCall(String nDLL, String nFunction, String strArgs) 
	{
		return (new BaanDLLCall(this, nDLL, nFunction, strArgs));
	}



	public String getBusComponentName()
	{
		return m_data.getBusComponentName();
	}	
		


	/**
     * Return all the configuration settings that have to / can be used for creating a new connection that
	 * is equivalent to the current one.
	 * In particular, the clientLocation-value may differ (if the new connection is created from another server, possibly e.g.
	 * from another proxy-server.)
	 * 
     * @return a B3ConnectionData-object that can be used for creating a new B3Connection
     */
	public B3ConnectionData getConnectionData()
	{
		return m_data;
	}



	/** Use this method with great care
     */
	public void addBusinessObjectManager(BusinessObjectManager manager) throws B3Exception
	{
		try 
		{
			m_userSession.addManager(manager);
			if (manager.getCurrentBackend() != null)
			{
				manager.close();
			}
			manager.initialize(m_data.getBusComponentName());
		}
		catch (BoiException e) 
		{
			throw new B3Exception("Unable to add BusinessObjectManager to existing B3Connection", e);
		} 
		
	}

	
	
	/**
     * 
     * @return userName to log on to the ERP system
     */
	public String getUserName()
	{
		return m_userSession.getUserName();
	}

}
