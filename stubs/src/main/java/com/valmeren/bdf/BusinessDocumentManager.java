/*
 * Stand-in for the ERP server's message-bus client: the connection of a user to a bus component (an
 * ERP server). Connecting checks the component against the directory and the user and password
 * against users.properties of the data folder; a DLL call is answered by the reply file
 * <library>/<function>.xml of the data folder (see com.valmeren.services.runtime.DataFolder): its
 * root element holds the return value and output parameters as children named after them. A file
 * whose root is <replies> holds several <reply> elements; the first one whose attributes all equal
 * the call's input values of those names answers (see BaanDLLCall.getInput). The reply is then
 * filled from the tables of the data folder and from the call (see fill).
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
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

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
        try {
            fill(reply, new Vector(), call);
        } catch (IOException e) {
            throw new BusException("Bad reply of " + call.getDLLName() + "." + call.getMethodName() + ": "
                                   + e.getMessage());
        }
        return new DataSet(reply);
    }

    /**
     * Fills a reply: a <row table="T" column="value" ...> element stands for the rows of
     * tables/T.xml whose columns have those values, and is replaced by a copy of its children for
     * each of them; when there is none, the call fails. In attribute values and texts, {name} is
     * replaced by the column of that name of the rows around it (the innermost first), {#} by the
     * row's number within its <row> element, {user} by the user connected, and any other name by
     * the call's input value of that name (see BaanDLLCall.getInput).
     */
    private void fill(Node node, Vector scopes, BaanDLLCall call) throws BusApplicationException, IOException
    {
        if (node instanceof Element && node.getNodeName().equals("row")) {
            Element template = (Element) node;
            String table = template.getAttribute("table");
            NodeList rows = DataFolder.getRows(table);
            int number = 0;
            for (int i = 0; i < rows.getLength(); i++) {
                Hashtable scope = new Hashtable();
                for (Node column = rows.item(i).getFirstChild(); column != null; column = column.getNextSibling()) {
                    if (column instanceof Element) {
                        scope.put(column.getNodeName(), column.getTextContent().trim());
                    }
                }
                NamedNodeMap conditions = template.getAttributes();
                boolean matches = true;
                for (int j = 0; j < conditions.getLength(); j++) {
                    String column = conditions.item(j).getNodeName();
                    matches &= column.equals("table")
                               || substitute(conditions.item(j).getNodeValue(), scopes, call).equals(scope.get(column));
                }
                if (matches) {
                    scope.put("#", String.valueOf(++number));
                    scopes.insertElementAt(scope, 0);
                    for (Node child = template.getFirstChild(); child != null; child = child.getNextSibling()) {
                        fill(template.getParentNode().insertBefore(child.cloneNode(true), template), scopes, call);
                    }
                    scopes.removeElementAt(0);
                }
            }
            if (number == 0) {
                throw new BusApplicationException("Function '" + call.getMethodName() + "' of DLL '"
                                                  + call.getDLLName() + "' finds no row of table " + table);
            }
            template.getParentNode().removeChild(template);
        } else if (node instanceof Text) {
            node.setNodeValue(substitute(node.getNodeValue(), scopes, call));
        } else {
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
                attributes.item(i).setNodeValue(substitute(attributes.item(i).getNodeValue(), scopes, call));
            }
            Node child = node.getFirstChild();
            while (child != null) {
                Node next = child.getNextSibling();
                fill(child, scopes, call);
                child = next;
            }
        }
    }

    private String substitute(String text, Vector scopes, BaanDLLCall call)
    {
        StringBuffer result = new StringBuffer();
        int done = 0;
        int start;
        int end;
        while ((start = text.indexOf('{', done)) >= 0 && (end = text.indexOf('}', start)) >= 0) {
            String name = text.substring(start + 1, end);
            String value = null;
            for (int i = 0; value == null && i < scopes.size(); i++) {
                value = (String) ((Hashtable) scopes.elementAt(i)).get(name);
            }
            if (value == null) {
                value = name.equals("user") && m_userSession != null ? m_userSession.getUserName() : call.getInput(name);
            }
            result.append(text.substring(done, start)).append(value != null ? value : text.substring(start, end + 1));
            done = end + 1;
        }
        return result.append(text.substring(done)).toString();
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
