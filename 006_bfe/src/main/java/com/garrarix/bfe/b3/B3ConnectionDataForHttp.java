package com.garrarix.bfe.b3;

import com.garrarix.bfe.lang.Contract;

import javax.servlet.http.HttpSession;

/**
 * B3ConnectionData sub class for Http.
 * Including a setID method making the connection/session object
 * relation part of the B3ConnectionData object. 
 */
public class B3ConnectionDataForHttp extends B3ConnectionData {

    /**
     * The ID lives in this session under "b3.connection", the attribute B3ConnectionManagerForHttp
     * reads. The superclass field is not used.
     */
    private HttpSession m_sessionObject;


    public B3ConnectionDataForHttp(HttpSession sess) {

        // REQUIRE
        Contract.require( !Contract.isOff() && sess == null ? "expected a valid Http session object" : null);

        m_sessionObject = sess;
    }

    /**
     * Provide the push of a B3Connection.ID to the session data object,
     * removing the need to implement the HttpSessionBindingListener interface
     * in the caller that has a reference to this B3ConnectionData object.
     */
    public void setID(B3Connection.ID connectionID) {

        try {
            // Binding the ID makes the session notify it, so the session's end closes the
            // connection. If the put throws, the exception is swallowed and no ID is stored.
            m_sessionObject.putValue("b3.connection", connectionID);
        } catch (Exception e) {
            // session is probably invalidated already..
        }
    }

    public B3Connection.ID getID() {
        // Returns null while the attribute is absent.
        return (B3Connection.ID) m_sessionObject.getValue("b3.connection");
    }
}
