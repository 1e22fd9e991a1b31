/*
 * Stand-in for the ERP server's message-bus client: a DOM element that needs no document of its own
 * (all such nodes share one Xerces document, so they can be joined freely).
 */
package com.valmeren.xml.dom;

import org.w3c.dom.Attr;

public class ElementImpl extends org.apache.xerces.dom.ElementImpl implements NodeImpl
{
    static final org.apache.xerces.dom.DocumentImpl DOCUMENT = new org.apache.xerces.dom.DocumentImpl();

    public ElementImpl()
    {
        this("element");
    }

    public ElementImpl(String tagName)
    {
        super(DOCUMENT, tagName);
    }

    /**
     * Attributes of another document are copied by name and value instead of being moved.
     */
    public Attr setAttributeNode(Attr attribute)
    {
        Attr old = getAttributeNode(attribute.getName());
        setAttribute(attribute.getName(), attribute.getValue());
        return old;
    }
}
