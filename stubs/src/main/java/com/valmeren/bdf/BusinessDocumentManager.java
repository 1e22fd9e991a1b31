/*
 * Stand-in for the ERP server's message-bus client: the connection of a user to a bus component (an
 * ERP server). Connecting checks the component against the directory and the user and password
 * against users.properties of the data folder; a DLL call is answered by the reply file
 * <library>/<function>.xml of the data folder (see com.valmeren.services.runtime.DataFolder): its
 * root element holds the return value and output parameters as children named after them. A file
 * whose root is <replies> holds several <reply> elements; the first one whose attributes all equal
 * the call's input values of those names answers (see BaanDLLCall.getInput). The reply is then
 * filled from the tables and files of the data folder and from the call, and may store values of
 * the call in a table (see fill).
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
import java.util.StringTokenizer;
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
                throw new BusApplicationException(noReply(call));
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
     * Fills a reply, in document order:
     * - a <row table="T" column="value" ...> element stands for the rows of tables/T.xml whose
     *   columns have those values, and is replaced by a copy of its children for each of them; when
     *   there is none, the call fails. Its attribute key names a part of the input (a path, see
     *   BaanDLLCall.getInputElements) whose child elements give column values (named "column" or
     *   "T.column"): the rows then start at the first row with those values. Its attribute max
     *   names an input value (see BaanDLLCall.getInput): at most that many rows. An input that the
     *   call lacks sets no start or limit.
     * - a <store table="T" rows="path ..."/> element changes rows of tables/T.xml before the rest
     *   of the reply reads them: each input element at those paths names a row by its attribute
     *   NUMBER (the row's number in the table, as {#} gives it), and its child elements give new
     *   values of the row's columns of their names. A row or column that the table lacks fails the
     *   call and nothing is stored; else the table is written back. The element is then dropped.
     * - an <include file="F"/> element is replaced by the root element of the file F of the data
     *   folder, and a <modified file="F"/> element by the time F was last changed, in seconds
     *   since 1970 (rounded up); when there is no such file, the call fails as a call that no
     *   reply fits.
     * In attribute values and texts, {name} is replaced by the column of that name of the rows
     * around it (the innermost first), {#} by the row's number in its table, {user} by the user
     * connected, and any other name by the call's input value of that name (see
     * BaanDLLCall.getInput).
     */
    private void fill(Node node, Vector scopes, BaanDLLCall call) throws BusApplicationException, IOException
    {
        String name = node instanceof Element ? node.getNodeName() : "";
        if (name.equals("row")) {
            fillRows((Element) node, scopes, call);
        } else if (name.equals("store")) {
            store((Element) node, call);
            node.getParentNode().removeChild(node);
        } else if (name.equals("include") || name.equals("modified")) {
            String path = substitute(((Element) node).getAttribute("file"), scopes, call);
            File file = DataFolder.getFile(path);
            if (!file.isFile()) {
                throw new BusApplicationException(noReply(call) + " (no file " + path + ")");
            }
            Node replacement = name.equals("include")
                ? node.getOwnerDocument().importNode(DataFolder.parse(file).getDocumentElement(), true)
                : node.getOwnerDocument().createTextNode(String.valueOf((file.lastModified() + 999) / 1000));
            node.getParentNode().replaceChild(replacement, node);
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

    private void fillRows(Element template, Vector scopes, BaanDLLCall call) throws BusApplicationException, IOException
    {
        String table = template.getAttribute("table");
        NodeList rows = DataFolder.getRows(table);
        Hashtable key = key(template, table, call);
        int max = max(template, call);
        boolean started = key.isEmpty();
        int number = 0;
        for (int i = 0; i < rows.getLength() && number != max; i++) {
            Hashtable scope = new Hashtable();
            for (Node column = rows.item(i).getFirstChild(); column != null; column = column.getNextSibling()) {
                if (column instanceof Element) {
                    scope.put(column.getNodeName(), column.getTextContent().trim());
                }
            }
            started = started || scope.entrySet().containsAll(key.entrySet());
            NamedNodeMap conditions = template.getAttributes();
            boolean matches = started;
            for (int j = 0; j < conditions.getLength(); j++) {
                String column = conditions.item(j).getNodeName();
                matches &= column.equals("table") || column.equals("key") || column.equals("max")
                           || substitute(conditions.item(j).getNodeValue(), scopes, call).equals(scope.get(column));
            }
            if (matches) {
                number++;
                scope.put("#", String.valueOf(i + 1));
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
    }

    /**
     * The column values of the input element that the row template's attribute key names (see
     * fill); empty when there is none.
     */
    private static Hashtable key(Element template, String table, BaanDLLCall call)
    {
        Hashtable key = new Hashtable();
        Vector found = template.hasAttribute("key") ? call.getInputElements(template.getAttribute("key")) : new Vector();
        for (Node value = found.isEmpty() ? null : ((Node) found.firstElement()).getFirstChild(); value != null;
             value = value.getNextSibling()) {
            if (value instanceof Element) {
                key.put(column(value.getNodeName(), table), value.getTextContent().trim());
            }
        }
        return key;
    }

    /**
     * The number of rows that the row template's attribute max allows (see fill), or -1 for any.
     */
    private static int max(Element template, BaanDLLCall call) throws BusApplicationException
    {
        String max = template.hasAttribute("max") ? call.getInput(template.getAttribute("max")) : null;
        try {
            return max == null ? -1 : Integer.parseInt(max.trim());
        } catch (NumberFormatException e) {
            throw new BusApplicationException("Function '" + call.getMethodName() + "' of DLL '"
                                              + call.getDLLName() + "' takes no '" + max + "' rows");
        }
    }

    /** A column named as a field of the table ("T.column") or by itself. */
    private static String column(String name, String table)
    {
        return name.startsWith(table + ".") ? name.substring(table.length() + 1) : name;
    }

    /**
     * Stores the values of the input's rows in their table (see fill).
     */
    private static void store(Element order, BaanDLLCall call) throws BusApplicationException, IOException
    {
        String table = order.getAttribute("table");
        String function = "Function '" + call.getMethodName() + "' of DLL '" + call.getDLLName() + "'";
        Vector tuples = new Vector();
        for (StringTokenizer paths = new StringTokenizer(order.getAttribute("rows")); paths.hasMoreTokens(); ) {
            tuples.addAll(call.getInputElements(paths.nextToken()));
        }
        synchronized (DataFolder.class) {
            Document document = DataFolder.readTable(table);
            NodeList rows = document.getDocumentElement().getElementsByTagName(table);
            Vector cells = new Vector();
            Vector values = new Vector();
            for (int i = 0; i < tuples.size(); i++) {
                String number = ((Element) tuples.elementAt(i)).getAttribute("NUMBER");
                int index;
                try {
                    index = Integer.parseInt(number.trim());
                } catch (NumberFormatException e) {
                    index = 0;
                }
                if (index < 1 || index > rows.getLength()) {
                    throw new BusApplicationException(function + " finds no row " + number + " of table " + table);
                }
                for (Node value = ((Node) tuples.elementAt(i)).getFirstChild(); value != null; value = value.getNextSibling()) {
                    if (value instanceof Element) {
                        String column = column(value.getNodeName(), table);
                        Node cell = rows.item(index - 1).getFirstChild();
                        while (cell != null && !(cell instanceof Element && cell.getNodeName().equals(column))) {
                            cell = cell.getNextSibling();
                        }
                        if (cell == null) {
                            throw new BusApplicationException(function + " finds no column " + column + " in table " + table);
                        }
                        cells.addElement(cell);
                        values.addElement(value.getTextContent());
                    }
                }
            }
            if (!cells.isEmpty()) {
                for (int i = 0; i < cells.size(); i++) {
                    ((Node) cells.elementAt(i)).setTextContent((String) values.elementAt(i));
                }
                DataFolder.writeTable(table, document);
            }
        }
    }

    private static String noReply(BaanDLLCall call)
    {
        return "Function '" + call.getMethodName() + "' of DLL '" + call.getDLLName() + "' has no reply for these parameters";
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
