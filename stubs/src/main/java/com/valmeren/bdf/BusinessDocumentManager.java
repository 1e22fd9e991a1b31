/*
 * Stand-in for the ERP server's message-bus client: the connection of a user to a bus component (an
 * ERP server). Connecting checks the component against the directory and the user and password
 * against users.properties of the data folder; a DLL call is answered by the reply file
 * <library>/<function>.xml of the data folder (see com.valmeren.services.runtime.DataFolder): its
 * root element holds the return value and output parameters as children named after them. A file
 * whose root is <replies> holds several <reply> elements; the first one whose attributes all equal
 * the values of the call's input parameters of those names answers.
 */
package com.valmeren.bdf;

import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.DataSet;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.runtime.DataFolder;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BusinessDocumentManager
{
    private UserSession m_userSession;
    private String m_busComponent;
    private Factory m_factory = new Factory();

    public BusinessDocumentManager()
    {
    }

    /**
     * The bus component connected to, or null.
     */
    public Object getConnection()
    {
        return m_busComponent;
    }

    public void close() throws BusException
    {
        m_busComponent = null;
    }

    public void addToUserSession(UserSession userSession) throws BusException
    {
        m_userSession = userSession;
    }

    public void initialize(String busComponent) throws BusException
    {
        if (m_userSession == null) {
            connect(busComponent, null, null);
        } else {
            connect(busComponent, m_userSession.getUserName(), m_userSession.getPassword());
        }
        m_busComponent = busComponent;
    }

    /**
     * Checks that the bus component is in the directory and, when a user is given or the component
     * is activated per user ("asm"), that the user and password are known.
     */
    public static void connect(String busComponent, String user, String password) throws BusException
    {
        BusComponent component;
        Activation activation = null;
        try {
            component = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(busComponent);
        } catch (Exception e) {
            throw new BusException("Directory service not available: " + e.getMessage());
        }
        if (component == null) {
            throw new BusException("Failed to connect to uri of bus component '" + busComponent
                                   + "': not in the directory");
        }
        try {
            activation = component.getActivation();
        } catch (Exception e) {
        }
        boolean perUser = activation != null && "asm".equalsIgnoreCase(activation.getType());
        if ((user != null || perUser) && !DataFolder.checkUser(user, password)) {
            throw new BusException("Activation: bus component '" + busComponent + "' refused user '" + user
                                   + "', error '-4'");
        }
    }

    public DataSet retrieveData(BaanDLLCall call) throws BusException, BusApplicationException
    {
        if (m_busComponent == null) {
            throw new BusException("Not connected to a bus component");
        }
        File file = new File(DataFolder.getFile(String.valueOf(call.getDLLName())), call.getMethodName() + ".xml");
        Document document;
        try {
            document = DataFolder.parse(file);
        } catch (IOException e) {
            throw new BusException("Bad reply of " + call.getDLLName() + "." + call.getMethodName() + ": "
                                   + e.getMessage());
        }
        if (document == null) {
            throw new BusApplicationException("Function '" + call.getMethodName() + "' unknown in DLL '"
                                              + call.getDLLName() + "'");
        }
        Element reply = document.getDocumentElement();
        if (reply.getTagName().equals("replies")) {
            reply = call.selectReply(reply);
            if (reply == null) {
                throw new BusApplicationException("Function '" + call.getMethodName() + "' of DLL '"
                                                  + call.getDLLName() + "' has no reply for these parameters");
            }
        }
        return new DataSet(reply);
    }

    public Factory getFactory()
    {
        return m_factory;
    }

    public static class Factory
    {
        public BaanDLLCall createBaanDLLCall()
        {
            return new BaanDLLCall();
        }
    }
}
