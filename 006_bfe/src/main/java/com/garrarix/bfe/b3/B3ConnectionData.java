package com.garrarix.bfe.b3;

import java.util.Hashtable;

/**
 * This class is an abstraction of a (Baan specific) way
 * to store system independent connection data.<br>
 * <br>
 * Most basic system independent connection data is:<br>
 * * the user name of the Baan user<br>
 * * the password of the Baan user<br>
 * * the name of (the configuration of) the Baan business component<br>
 * <br>
 * For these three parameters there are specific set and get methods
 * defined in this basic class. Other system independent parameters
 * can be added using the putValue method.<br>
 * <br>
 * Every other parameter which is used for making a connection
 * to the Baan server is stored in a system/application specific subclass.
 * For example, when using HTTP that data is the handle to the HTTP session
 * object.<br>
 * <br>
 * A method getID returns the connectionID,
 * if any, associated with this connectionData object.
 */
public class B3ConnectionData {


    /**
     * All parameters are stored in a hashtable
     */
    private Hashtable m_parameters = null;

    /**
     * connection ID object, is provided by a reference to
     * the B3Connection object.
     */
    private B3Connection.ID m_connectionID = null;


    
    /**
     * Starts with no parameters and no connection ID.
     */
    public B3ConnectionData() {
        m_parameters = new Hashtable();
        m_connectionID = null;
    }

    /**
     * Hashtable rejects null values, so a null argument here throws NullPointerException.
     */
    public B3ConnectionData(String userName, String password, String busComponentName) {
        this();
        setUserName(userName);
        setPassword(password);
        setBusComponentName(busComponentName);
    }

    public final void setUserName(String userName) {
        putValue("userName", userName);
    }

    public final String getUserName() {
        return getValue("userName");
    }

    public final void setPassword(String password) {
        putValue("password", password);
    }

    public final String getPassword() {
        return getValue("password");
    }

    /**
     * Goes through setID, so a subclass override applies. In the HTTP subclass this clears the
     * session attribute, which unbinds the ID and closes its connection.
     */
    public final void removeID() {
        setID(null);
    }

    public final void setBusComponentName(String busComponentName) {
        putValue("busComponentName", busComponentName);
    }

    public final String getBusComponentName() {
        return getValue("busComponentName");
    }

    /**
     * Subclasses may keep the ID elsewhere. The HTTP subclass keeps it in the session.
     */
    public void setID(B3Connection.ID connectionID) {
        m_connectionID = connectionID;
    }

    public B3Connection.ID getID() {
        return m_connectionID;
    }

    /**
     * Add a system specific parameter defined by a watchword and value
     */
    public void putValue(String watchword, String value) {
        // A second put with the same watchword replaces the first. A null watchword or value
        // throws NullPointerException.
        m_parameters.put(watchword, value);
    }

    /**
     * Get a system specific parameter defined by a watchword
     */
    public String getValue(String watchword) {
        // Returns null for a watchword that was never put.
        return (String) m_parameters.get(watchword);
    }

}
