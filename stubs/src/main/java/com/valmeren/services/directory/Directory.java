/*
 * Stand-in for the ERP server's message-bus client: the directory of bus components, kept in an
 * XML file:
 * <directory>
 *   <busComponent id="..." owner="..." administrator="..." company="..." description="..."
 *                 physicalLocation="...">
 *     <category>...</category>
 *     <activation id="..." type="asm" serviceReference="..." policy="..." serverTimeout="720"/>
 *     <connectionPoint id="..." uri="svg://host:7150" policy="variable"/>
 *   </busComponent>
 * </directory>
 * A component is found by its id as a directory name: spaces around its ',' and '=' do not count.
 */
package com.valmeren.services.directory;

import com.valmeren.services.runtime.DataFolder;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Directory
{
    private File m_file;

    Directory(File file)
    {
        m_file = file;
    }

    public BusComponent retrieveBusComponent(String identifier) throws DirectoryException
    {
        Element entry = find(read(), identifier);
        return entry == null ? null : toBusComponent(entry);
    }

    public Enumeration findAllBusComponents(int scope) throws DirectoryException
    {
        Vector result = new Vector();
        NodeList entries = read().getDocumentElement().getElementsByTagName("busComponent");
        for (int i = 0; i < entries.getLength(); i++) {
            result.addElement(toBusComponent((Element) entries.item(i)));
        }
        return result.elements();
    }

    public synchronized void storeBusComponent(BusComponent component) throws DirectoryException
    {
        Document document = read();
        Element old = find(document, component.getIdentifier());
        Element entry = toElement(document, component);
        if (old != null) {
            document.getDocumentElement().replaceChild(entry, old);
        } else {
            document.getDocumentElement().appendChild(entry);
        }
        write(document);
    }

    public synchronized void deleteBusComponent(BusComponent component) throws DirectoryException
    {
        Document document = read();
        Element old = find(document, component.getIdentifier());
        if (old == null) {
            throw new DirectoryException("No bus component " + component.getIdentifier());
        }
        document.getDocumentElement().removeChild(old);
        write(document);
    }

    private Document read() throws DirectoryException
    {
        try {
            Document document = DataFolder.parse(m_file);
            if (document == null) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                document.appendChild(document.createElement("directory"));
            }
            return document;
        } catch (Exception e) {
            throw new DirectoryException(e.getMessage());
        }
    }

    private void write(Document document) throws DirectoryException
    {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(m_file));
        } catch (Exception e) {
            throw new DirectoryException("Cannot write " + m_file + ": " + e.getMessage());
        }
    }

    private static Element find(Document document, String identifier)
    {
        NodeList entries = document.getDocumentElement().getElementsByTagName("busComponent");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            if (identifier != null && name(entry.getAttribute("id")).equals(name(identifier))) {
                return entry;
            }
        }
        return null;
    }

    /** A distinguished name without the spaces around its ',' and '=': "cn=a, o=b" is "cn=a,o=b". */
    private static String name(String identifier)
    {
        return identifier.replaceAll("\\s*([,=])\\s*", "$1");
    }

    private static String get(Element element, String name)
    {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static void set(Element element, String name, String value)
    {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    private static BusComponent toBusComponent(Element entry)
    {
        BusComponent component = new BusComponent(get(entry, "id"), get(entry, "administrator"));
        component.m_ownerID = get(entry, "owner");
        component.m_companyNumber = get(entry, "company");
        component.m_description = get(entry, "description");
        component.m_physicalLocationID = get(entry, "physicalLocation");
        NodeList list = entry.getElementsByTagName("category");
        if (list.getLength() > 0) {
            component.m_categories = new Vector();
            for (int i = 0; i < list.getLength(); i++) {
                component.m_categories.addElement(list.item(i).getTextContent());
            }
        }
        list = entry.getElementsByTagName("activation");
        if (list.getLength() > 0) {
            Element activation = (Element) list.item(0);
            component.m_activation = new Activation(get(activation, "type"), get(activation, "serviceReference"),
                                                    get(activation, "policy"), get(activation, "serverTimeout"));
            component.m_activation.setIdentifier(get(activation, "id"));
        }
        list = entry.getElementsByTagName("connectionPoint");
        for (int i = 0; i < list.getLength(); i++) {
            Element point = (Element) list.item(i);
            ConnectionPoint connectionPoint = new ConnectionPoint(get(point, "id"), null);
            connectionPoint.m_uri = get(point, "uri");
            connectionPoint.setPolicy(get(point, "policy"));
            component.m_connectionPoints.addElement(connectionPoint);
        }
        return component;
    }

    private static Element toElement(Document document, BusComponent component)
    {
        Element entry = document.createElement("busComponent");
        set(entry, "id", component.getIdentifier());
        set(entry, "owner", component.m_ownerID);
        set(entry, "administrator", component.m_administratorID);
        set(entry, "company", component.m_companyNumber);
        set(entry, "description", component.m_description);
        set(entry, "physicalLocation", component.m_physicalLocationID);
        if (component.m_categories != null) {
            for (Enumeration e = component.m_categories.elements(); e.hasMoreElements();) {
                Element category = document.createElement("category");
                category.appendChild(document.createTextNode(String.valueOf(e.nextElement())));
                entry.appendChild(category);
            }
        }
        Activation activation = component.m_activation;
        if (activation != null) {
            Element element = document.createElement("activation");
            set(element, "id", activation.getIdentifier());
            set(element, "type", activation.getType());
            set(element, "serviceReference", activation.getServiceReference());
            set(element, "policy", activation.getPolicy());
            set(element, "serverTimeout", activation.getServerTimeout());
            entry.appendChild(element);
        }
        for (Enumeration e = component.m_connectionPoints.elements(); e.hasMoreElements();) {
            ConnectionPoint connectionPoint = (ConnectionPoint) e.nextElement();
            Element element = document.createElement("connectionPoint");
            set(element, "id", connectionPoint.getIdentifier());
            set(element, "uri", connectionPoint.m_uri);
            set(element, "policy", connectionPoint.getPolicy());
            entry.appendChild(element);
        }
        return entry;
    }
}
