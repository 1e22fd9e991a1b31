/*
 * Stand-in for the ERP server's message-bus client: a DOM text node of the shared document.
 */
package com.valmeren.xml.dom;

public class TextImpl extends org.apache.xerces.dom.TextImpl implements NodeImpl
{
    public TextImpl(String data)
    {
        super(ElementImpl.DOCUMENT, data);
    }
}
