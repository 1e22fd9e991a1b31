package com.garrarix.bfe.b3;

import com.garrarix.bfe.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This class takes care of "caching" all connections with the
 * backend Baan system. To reduce the number of new connection
 * the hashtable s_connections "contains" all routable
 * B3Connection objects.
 *
 * An ID object is used as the key to access a B3Connection object
 * stored in s_connections.
 */
public class B3ConnectionManager {

    private static final Log LOG = Log.create("B3ConnectionManager");

    /**
     * The given ID object is the key in the hashtable containing
     * all open B3Connection objects.
     */
    private static Hashtable s_connections = new Hashtable();

    /**
     * Method that returns a collection of couples (String[] arrays)
     * (array[0] is a Baan username, array[1] is a B3 buscomponent name)
     */
    public static Enumeration getConnectedUsersAndBusComponents() {
        // Entries can be removed between keys() and get(), so a missing connection is skipped.
        Vector connections = new Vector();
        B3Connection conn = null;
        String data[] = null;
        B3Connection.ID id;
        for (Enumeration e = s_connections.keys(); e.hasMoreElements();) {
            id = (B3Connection.ID)e.nextElement();
            conn = (B3Connection)s_connections.get(id);
            if (conn != null) {
                data = new String[2];
                data[0] = conn.getUserName();
                data[1] = conn.getBusComponentName();
                connections.addElement(data);
            }
        }
        return connections.elements();
    }

    /**
     * Constructor.
     */
    protected B3ConnectionManager() {
    }

    /**
     * Method used for closing all connections by  calling close for
     * each of them.
     * The connections are removed from the hashtable.
     * This method is used from the finalize method of this class.
     */
    public static void closeConnections(){
        // closeConnection removes entries during this loop. Hashtable key enumerations are not
        // fail-fast, so no ConcurrentModificationException is thrown.
        for (Enumeration e = s_connections.keys(); e.hasMoreElements();) {
            closeConnection( (B3Connection.ID) e.nextElement() );
        }
    }

    /**
     * Close the connection and remove it from the hashtable.
     */
    public static void closeConnection(B3Connection.ID connectionID){

        // A null ID throws NullPointerException in Hashtable.get. A repeated call for the same ID
        // does nothing, because the entry is already gone.
        B3Connection conn = (B3Connection) s_connections.get( connectionID );
        if (conn != null) {
            // The entry is removed only after close returns, so the connection can still be looked
            // up while it closes.
            conn.close();
            s_connections.remove( connectionID );
        }
    }

    /**
     * Read some user info from the given B3Connection.
     */
    private static void collectUserInfo(B3Connection conn, B3ConnectionData data) throws B3Exception {
        // Fills the data with the language, package combination, current company and numbered
        // available companies. Element names are matched ignoring case.
        BaanDLLCall cmd = conn.createDLLCall("ottstptcintdll", "getUserInfo", null);
        cmd.addXMLOutputParameter("result");
        cmd.execute();
        // The elements read below are children of the first child of the "result" parameter.
        Node root = cmd.getXMLOutputParameter("result").getFirstChild();

        String nodename;
        Node node = null;
        Node subnode = null;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            nodename = n.getNodeName();
            if (nodename.equalsIgnoreCase("language")) {
                for (Node nl2 = n.getFirstChild(); nl2 != null ; nl2 = nl2.getNextSibling()) {
                    String tmp = nl2.getNodeName();
                    if (tmp != null) {
                        if (tmp.equalsIgnoreCase("description")) {
                            subnode = nl2.getFirstChild();

                            // if description found, put it in the connection data
                            if (subnode != null) {
                                tmp = subnode.getNodeValue();
                                if (tmp != null){
                                    // The description is trimmed; the language code is stored as
                                    // received.
                                    tmp = tmp.trim();
                                }
                                data.putValue("erp.language.string", tmp);
                            }
                        } else if (tmp.equalsIgnoreCase("code")) {
                            subnode = nl2.getFirstChild();

                            // if code found, put it in the connection data
                            if (subnode != null) {
                                data.putValue("erp.language.number", subnode.getNodeValue());
                            }
                        }
                    }
                }
            } else if (nodename.equalsIgnoreCase("currentpack")) {
                // currentpack and currentcompany must have a child node, or this throws
                // NullPointerException.
                data.putValue("package.combination", n.getFirstChild().getNodeValue());
            } else if (nodename.equalsIgnoreCase("currentcompany")) {
                data.putValue("company.number", n.getFirstChild().getNodeValue());
            } else if (nodename.equalsIgnoreCase("availablecompanies")) {
                node = n.getFirstChild();
                int i = 0;
                while (node != null) {
                    subnode = node.getFirstChild();
                    String companyNumber = "";
                    String companyDescription = "";
                    String firstName;
                    while (subnode != null) {
                        firstName = subnode.getNodeName();
                        if (firstName.equalsIgnoreCase("number")) {
                            companyNumber = subnode.getFirstChild().getNodeValue();
                            // pad with zeroes if length is less than 3
                            while (companyNumber.length() < 3) {
                                companyNumber = "0" + companyNumber;
                            }
                        } else if (firstName.equalsIgnoreCase("description")) {
                            companyDescription = subnode.getFirstChild().getNodeValue();
                        }
                        subnode = subnode.getNextSibling();
                    }
                    // Number "5" with description "Main" becomes available.company.0 = "005
                    // Main", with two spaces. A missing number or description stays "".
                    data.putValue("available.company." + i, companyNumber + "  " + companyDescription);
                    i += 1;
                    node = node.getNextSibling();
                }
            }
        }
    }

    /**
     * Get a routable connection for the given connection data.<br>
     * <br>
     * If the connection data already holds a connection ID, the
     * existing connection is retrieved from the hashtable; otherwise
     * a new connection is opened and its ID is stored in the
     * connection data.
     */
    public static B3Connection getConnection(B3ConnectionData connectionData) throws B3Exception {

        B3Connection connection = null;

        // First check if connection Data has a connectionID;
        // System specific data management must take care of updating connectionData object
        B3Connection.ID connectionId = connectionData.getID();
        // An ID that is present is never replaced here. A stale one fails instead of opening a new
        // connection.
        if (connectionId != null) {
            LOG.info(LOG.isOff() ? null :
                    "getConnection() retrieved connectionID " + connectionId.toString() +  " from B3ConnectionData object");

            // Retrieve existing connection from "pool"
            connection = getConnection( connectionId );

            if (connection == null) {
                LOG.info("Error: connection not found in Hashtable; probably terminated by ShutdownServlet");
                throw new B3Exception("Connection no longer available");
            }
        }
        else {
           LOG.info("getConnection() didn't find a connectionID in B3ConnectionData object; creating new connection...");

           // Open a new connection and make it routable
           connection = openNewConnection(connectionData);
        }
        return connection;
    }

    /**
     * Runs only when an instance of this class or a subclass is garbage collected. It then closes
     * every connection in the shared table.
     */
    public void finalize() throws Throwable {
        closeConnections();
        super.finalize();
    }

    /**
     * Retrieve the connection registered under the given ID,
     * or null if there is none.
     */
    protected static B3Connection getConnection( B3Connection.ID connectionId ) {
        // Returns null when nothing is registered under the ID. A null ID throws
        // NullPointerException.
        return (B3Connection) s_connections.get( connectionId );
    }

    /**
     * Open a 'new' connection by creating a new
     * B3Connection object (see)
     * This new object is also registered in the collection
     * (currently a Hashtable),
     * indexed by its URI.
     * At the same time, this URI is stored in the parameter data.
     */
    private static B3Connection openNewConnection(B3ConnectionData connectionData) throws B3Exception {
        // If construction throws, nothing is registered and the data gets no ID.
        B3Connection conn = new B3Connection(connectionData); // may throw exception

        // the connection is made 'routable' by means of its ID
        B3Connection.ID connectionId = conn.getID();

        // log the new connection
        LOG.logMessage("B3", "(connId=" + connectionId.toString() + ") New connection for user=" + connectionData.getUserName() + " busComponent=" + connectionData.getBusComponentName());
        
        // The connection is registered and its ID stored before user info is read. If
        // collectUserInfo throws, the connection stays registered and the data keeps its ID.
        s_connections.put( connectionId, conn);

        // update the connectionData object with the new connection ID object
        connectionData.setID(connectionId);

		// collect some userinfo and put it in the connectiondata
		collectUserInfo(conn, connectionData);

        return conn;
    }
}
