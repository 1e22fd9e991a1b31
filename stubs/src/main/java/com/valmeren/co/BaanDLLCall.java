/*
 * Stand-in for the ERP server's message-bus client: a call of a function in a DLL library of the
 * ERP server, with its parameters. BusinessDocumentManager.retrieveData answers it.
 */
package com.valmeren.co;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BaanDLLCall
{
    private String m_dll;
    private String m_method;
    private Vector m_parameters = new Vector();

    public String getDLLName()
    {
        return m_dll;
    }

    public void setDLL(String dll)
    {
        m_dll = dll;
    }

    public String getMethodName()
    {
        return m_method;
    }

    /**
     * One of the two return types is null: a primitive type ("string", "i8", ...) or an XML one
     * ("elements"). The answer's reply file gives the return value as text or elements either way.
     */
    public void setMethod(String method, String primitiveReturnType, String xmlReturnType)
    {
        m_method = method;
    }

    public void addParameterElement(BusinessElement element, String name, String direction, String type,
                                    String subType)
    {
        m_parameters.addElement(new Object[]{name, direction == null ? "in" : direction, type, element});
    }

    public void addParameter(String name, String direction, String type, String xmlType, String subType,
                             Object value)
    {
        m_parameters.addElement(new Object[]{name, direction, type != null ? type : xmlType, value});
    }

    /**
     * The first <reply> child whose attributes all equal the call's input values of those names
     * (see getInput), or null.
     */
    public Element selectReply(Element replies)
    {
        for (Node reply = replies.getFirstChild(); reply != null; reply = reply.getNextSibling()) {
            if (reply instanceof Element && matches(reply.getAttributes())) {
                return (Element) reply;
            }
        }
        return null;
    }

    private boolean matches(NamedNodeMap conditions)
    {
        for (int i = 0; i < conditions.getLength(); i++) {
            if (!conditions.item(i).getNodeValue().equals(getInput(conditions.item(i).getNodeName()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The value of an input parameter, or of a part of an XML input parameter: "in.SESSION.CODE"
     * walks from the parameter "in" to its child element SESSION, and takes that element's
     * attribute CODE, else the text of its child element CODE. Null when there is no such value.
     */
    public String getInput(String path)
    {
        Object value = null;
        String rest = null;
        for (int j = 0; j < m_parameters.size(); j++) {
            Object[] parameter = (Object[]) m_parameters.elementAt(j);
            String name = (String) parameter[0];
            if (!"out".equals(parameter[1]) && (path.equals(name) || path.startsWith(name + "."))) {
                value = parameter[3];
                rest = path.substring(name.length());
            }
        }
        StringTokenizer steps = new StringTokenizer(rest == null ? "" : rest, ".");
        while (value instanceof Element && steps.hasMoreTokens()) {
            Element element = (Element) value;
            String name = steps.nextToken();
            value = null;
            if (!steps.hasMoreTokens() && element.hasAttribute(name)) {
                return element.getAttribute(name);
            }
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && child.getNodeName().equals(name)) {
                    value = steps.hasMoreTokens() ? child : child.getTextContent();
                    break;
                }
            }
        }
        return value == null || steps.hasMoreTokens() ? null : value.toString();
    }

    /**
     * The elements of the XML input parameters at a path: "in.EVENT.TUPLE" gives every child
     * element TUPLE of every child element EVENT of the parameter "in", in document order. Empty
     * when there is none.
     */
    public Vector getInputElements(String path)
    {
        Vector found = new Vector();
        for (int j = 0; j < m_parameters.size(); j++) {
            Object[] parameter = (Object[]) m_parameters.elementAt(j);
            String name = (String) parameter[0];
            if (!"out".equals(parameter[1]) && parameter[3] instanceof Element
                && (path.equals(name) || path.startsWith(name + "."))) {
                Vector level = new Vector();
                level.addElement(parameter[3]);
                StringTokenizer steps = new StringTokenizer(path.substring(name.length()), ".");
                while (steps.hasMoreTokens()) {
                    String step = steps.nextToken();
                    Vector next = new Vector();
                    for (int i = 0; i < level.size(); i++) {
                        for (Node child = ((Node) level.elementAt(i)).getFirstChild(); child != null;
                             child = child.getNextSibling()) {
                            if (child instanceof Element && child.getNodeName().equals(step)) {
                                next.addElement(child);
                            }
                        }
                    }
                    level = next;
                }
                found.addAll(level);
            }
        }
        return found;
    }
}
