package com.garrarix.bfe.b3;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Wrapper class for BusinessDocumentManager (from bexml library).
 * BFE programs (in principle) don't talk directly to a BusinessDocumentManager object .
 * Everything is abstracted to B3 specific classes like BaanDLLCall.
 *
 * The data, as used in B3Connection
 *    - BusinessDocumentManager m_manager
 *    - UserSession m_userSession
 *    - ID m_ID
 *    - B3ConnectionData m_data
 */
public class B3Connection   {

    static final Log LOG = Log.create("B3Connection");

    /*
     * The BusinessDocumentManager used by the BaanDLLCall objects.
     */
    private BusinessDocumentManager m_manager = null;

    /*
     * The UserSession object of the connection.
     */
    private UserSession m_userSession = null;

    /*
     * Indicates if the connection uses the ASM daemon.
     */
    private boolean m_usesASM = false;

    /*
     * ID is an ID object, constructed from the String representation of
     * a unique counter value assigned during initialization.
     */
    private ID m_ID = null;

    /*
     * B3ConnectionData object containing all relevant data about this connection.
     */
    private B3ConnectionData m_data = null;

    /**
     * Key for the shared connection table and value of the "b3.connection" session attribute. It
     * does not override equals or hashCode, so table lookups match only this same instance.
     */
    static class ID implements HttpSessionBindingListener, Serializable {

        // the 'real' value
        private String m_URI = null;

        ID(String uri){
            m_URI = uri;
        }

        public String toString(){
            return m_URI;
        }

        /**
         * Called when the session drops this attribute, whether it is removed, replaced or the
         * session ends. It then closes and unregisters the connection under this ID.
         */
        public void valueUnbound(HttpSessionBindingEvent event) {
            // The message string is built only when logging is on.
            LOG.info(LOG.isOff() ? null :
                    "HttpSession " + event.getSession().getId() + " is releasing the B3Connection \"" + m_URI + "\"");
            B3ConnectionManager.closeConnection(this);
        }

        public void valueBound(HttpSessionBindingEvent event) {
            LOG.info(LOG.isOff() ? null :
                    "B3Connection \"" + m_URI + "\" registered with HttpSession " + event.getSession().getId());
        }
    }

    /**
     * Is the connection uses the ASM daemon?
     * Note: this is only needed for killing all processes in bshell
     * at shutdown time.
     */
    boolean usesASM() {
        return m_usesASM;
    }

    /**
     * Create a new B3 specific DLL call object that uses this connection.
     * @param libraryName A B3 specific name identifying the DLL object.<br>
     * For example: "ttdlg0153m000".
     * @param functionName A defined function name in the specified DLL object.<br>
     * For example: "apply.exemption".
     * @param inputString String used as input parameter for the DLL function
     * @return a newly created instance of BaanDLLCall.
     */
    public BaanDLLCall createDLLCall(String libraryName, String functionName, String inputString) {
        return new BaanDLLCall( this, libraryName, functionName, inputString );
    }

    /**
     * Retrieve the BusinessDocumentManager from the connection
     */
    BusinessDocumentManager getManager() {
        return m_manager;
    }

    /**
     * Forward a call to close() for this BusinessDocumentManager.
     */
    void close() {
        // Failures are logged, not thrown, and the manager and ID are cleared in every case.
        try {
            if ( usesASM() ) {
                // This call runs over this connection's manager, so it must come before the
                // manager is closed.
                BaanDLLCall bshellCall = createDLLCall("ottstptcintdll", "tc.killall", null);
                try {
                    bshellCall.execute();
                } catch (B3Exception e) {
                    LOG.error("B3Exception while killing all processes in bshell");
                    LOG.errorException(e);
                }
            }
            if (m_manager != null) {
                LOG.info(LOG.isOff() ? null : "Closing BusinessDocumentManager");
                m_manager.close();
            }
        } catch (BusException e) {
            LOG.error("BusException while closing the BusinessDocumentManager");
            LOG.errorException(e);
        } catch (Exception e) {
            LOG.error("Exception while closing the B3Connection");
            LOG.errorException(e);
        }

        // remove manager and ID data members
        m_manager = null;
        // From here getID returns null.
        m_ID = null;
    }

    /**
     * Retrieve the URI from the current connection.
     */
    ID getID() {
        return m_ID;
    }

    /**
     * Create an interface towards the backend Baan User Session Manager.
     */
    private void initialize(String userName, String password , String busComponentName) throws B3Exception {

        // The condition binds as (contracts on && null) ? message : null, so the message is only
        // passed when contracts are on.
        Contract.require( !Contract.isOff() && userName == null ? "expected a valid userName" : null);
        Contract.require( !Contract.isOff() && password == null ? "expected a valid password" : null);
        Contract.require( !Contract.isOff() && busComponentName == null ? "expected a valid busComponentName" : null);

        IUserInfo uinfo = BoiToolkit.getDefaultToolkit().createUserInfo();
        uinfo.setUsername(userName);
        uinfo.setPassword(password);
        // The toolkit's session must be the UserSession implementation, or this cast throws
        // ClassCastException.
        m_userSession = (UserSession) BoiToolkit.getDefaultToolkit().createUserSession(uinfo);
        try {
            m_manager = new BusinessDocumentManager();
            // Any connection the new manager already holds is closed before it is attached to this
            // user session.
            if (m_manager.getConnection() != null) {
                m_manager.close();
            }
            // The manager is attached to the user session before it is initialized for the bus
            // component.
            m_manager.addToUserSession( m_userSession );
            m_manager.initialize(busComponentName);
        } catch (BusException e) {
            LOG.logMessage("B3", "Creation of new B3Connection failed", e);
            LOG.error("BusException during initialization of BusinessDocumentManager");
            LOG.errorException(e);
            // Turns the BusException into one of the fixed messages in B3Exception.
            throw B3Exception.createFromBusException(e);
        }

        try {
            // The activation type is matched against "asm" ignoring case. Any exception in this
            // lookup chain leaves ASM off.
            if ((new DirectoryServiceProvider()).getDirectoryService().retrieveBusComponent(busComponentName)
                    .getActivation().getType().equalsIgnoreCase("asm")) {
                m_usesASM = true;
            }
        } catch (Exception e) {
            m_usesASM = false;
        }


        // ----- set the URI
        long uniqueNumber = 0;
        // s_counter is shared by all connections, so it is updated under the class lock. The
        // pre-increment makes the first ID "1".
        synchronized (B3Connection.class) {
            uniqueNumber = ++s_counter;
            // After the ID 9223372036854775807 is issued, the counter wraps, so the next ID is
            // "-9223372036854775807".
            if (s_counter == Long.MAX_VALUE) {
                s_counter = Long.MIN_VALUE;
            }
        }

        // create an address from the String representation of the connection ID
        m_ID = new ID( (new Long(uniqueNumber)).toString() );
    }

    public String toString() {
        return m_ID.toString();
    }

    /**
     * Keeps the caller's data object itself, not a copy. Changes made to it later show through
     * getConnectionData.
     */
    B3Connection(B3ConnectionData connectionData) throws B3Exception {

        m_data = connectionData;
        String userName = connectionData.getUserName();
        String password = connectionData.getPassword();
        String busComponentName = connectionData.getBusComponentName();

        // REQUIRE
        Contract.require( !Contract.isOff() && userName == null ? "connection data should contain a valid userName" : null);
        Contract.require( !Contract.isOff() && password == null ? "connection data should contain a valid password" : null);
        Contract.require( !Contract.isOff() && busComponentName == null ? "connection data should contain a valid busComponentName" : null);

        initialize(userName, password, busComponentName);
    }

    private static long s_counter = 0l;

    public String getBusComponentName() {
        return m_data.getBusComponentName();
    }

    public B3ConnectionData getConnectionData() {
        return m_data;
    }

    /**
     * The manager is registered with this session first. Any backend it already has is closed, and
     * then it is initialized for this connection's bus component.
     */
    public void addBusinessObjectManager(BusinessObjectManager manager) throws B3Exception {
        try {
            m_userSession.addManager(manager);
            if (manager.getCurrentBackend() != null) {
                manager.close();
            }
            manager.initialize( m_data.getBusComponentName() );

        } catch (BoiException e){
            throw new B3Exception("Unable to add BusinessObjectManager to existing B3Connection", e);
        }
    }

    public String getUserName() {
        return m_userSession.getUserName();
    }
}
