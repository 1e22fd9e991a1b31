/*
 * Stand-in for the ERP server's message-bus client: a call of a function in a DLL library of the
 * ERP server, with its parameters. BusinessDocumentManager.retrieveData answers it.
 */
package com.valmeren.co;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BaanDLLCall
{
    private String m_dll;
    private String m_method;
    private String m_returnType;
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
     * ("elements").
     */
    public void setMethod(String method, String primitiveReturnType, String xmlReturnType)
    {
        m_method = method;
        m_returnType = primitiveReturnType != null ? primitiveReturnType : xmlReturnType;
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
     * The first <reply> child whose attributes all equal the values of the input parameters of
     * those names, or null.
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
            Object value = null;
            for (int j = 0; j < m_parameters.size(); j++) {
                Object[] parameter = (Object[]) m_parameters.elementAt(j);
                if (conditions.item(i).getNodeName().equals(parameter[0]) && !"out".equals(parameter[1])) {
                    value = parameter[3];
                }
            }
            if (value == null || !conditions.item(i).getNodeValue().equals(value.toString())) {
                return false;
            }
        }
        return true;
    }
}
