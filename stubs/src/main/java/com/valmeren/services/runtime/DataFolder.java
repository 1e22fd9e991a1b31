/*
 * Stand-in for the ERP server behind the message bus: its data folder. The folder is named by the
 * system property "erp.server.data", else by the key "erp.server.data" of erp-server.properties on
 * the class path; a relative path is taken from the working directory. It holds users.properties
 * (user=password), directory.xml (the bus components), bus.properties, setup.xml (the server's
 * setup), tables/<table>.xml (the rows of a table; a call may change them, see writeTable), one
 * XML reply file per DLL library and function, <library>/<function>.xml, and the files that replies
 * take in (sessions/<session code>.xml, the form definitions).
 */
package com.valmeren.services.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class DataFolder
{
    public static final String SETTING = "erp.server.data";

    public static File getFolder()
    {
        String path = System.getProperty(SETTING);
        if (path == null) {
            Properties settings = new Properties();
            InputStream in = ClassLoader.getSystemResourceAsStream("erp-server.properties");
            if (in == null) {
                in = DataFolder.class.getClassLoader().getResourceAsStream("erp-server.properties");
            }
            if (in != null) {
                try {
                    settings.load(in);
                    in.close();
                } catch (IOException e) {
                }
            }
            path = settings.getProperty(SETTING, "config/erp-server");
        }
        return new File(path);
    }

    public static File getFile(String name)
    {
        return new File(getFolder(), name);
    }

    public static Properties loadProperties(String name)
    {
        Properties result = new Properties();
        File file = getFile(name);
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                result.load(in);
                in.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * True when the user is listed in users.properties with this password.
     */
    public static boolean checkUser(String user, String password)
    {
        String known = loadProperties("users.properties").getProperty(String.valueOf(user));
        return known != null && known.equals(password);
    }

    /**
     * The rows of tables/<table>.xml: elements named after the table, each with one child per
     * column.
     */
    public static NodeList getRows(String table) throws IOException
    {
        Document rows = parse(getFile("tables/" + table + ".xml"));
        if (rows == null) {
            throw new IOException("no table " + table);
        }
        return rows.getDocumentElement().getElementsByTagName(table);
    }

    /**
     * The file of a table, tables/<table>.xml, parsed as it stands (with its layout), to change
     * rows in and write back with writeTable.
     */
    public static Document readTable(String table) throws IOException
    {
        File file = getFile("tables/" + table + ".xml");
        if (!file.isFile()) {
            throw new IOException("no table " + table);
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }

    /**
     * Writes a table read by readTable back to tables/<table>.xml, keeping its layout.
     */
    public static void writeTable(String table, Document rows) throws IOException
    {
        File file = getFile("tables/" + table + ".xml");
        LSSerializer serializer = ((DOMImplementationLS) rows.getImplementation()).createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
        StringBuffer text = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (Node node = rows.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                text.append(serializer.writeToString(node));
            } else if (node instanceof Comment) {
                text.append("<!--").append(node.getNodeValue()).append("-->");
            }
            text.append('\n');
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The first element of setup.xml with this tag whose attributes have the given values
     * (names and values in turn), or null.
     */
    public static Element getSetup(String tag, String[] namesAndValues) throws IOException
    {
        Document setup = parse(getFile("setup.xml"));
        NodeList found = setup == null ? null : setup.getElementsByTagName(tag);
        for (int i = 0; found != null && i < found.getLength(); i++) {
            Element element = (Element) found.item(i);
            boolean matches = true;
            for (int j = 0; j < namesAndValues.length; j += 2) {
                matches &= element.getAttribute(namesAndValues[j]).equals(namesAndValues[j + 1]);
            }
            if (matches) {
                return element;
            }
        }
        return null;
    }

    /**
     * Parses an XML file of the folder; text made of white space only between elements is dropped,
     * as the server sends its replies without it. Null when there is no such file.
     */
    public static Document parse(File file) throws IOException
    {
        if (!file.isFile()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(file);
            dropBlankText(document.getDocumentElement());
            return document;
        } catch (Exception e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }

    private static void dropBlankText(Element element)
    {
        Node child = element.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
                element.removeChild(child);
            } else if (child instanceof Element) {
                dropBlankText((Element) child);
            }
            child = next;
        }
    }
}
