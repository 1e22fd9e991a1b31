/*
 * Stand-in for the ERP server's message-bus client: the DOM node type of its XML documents.
 */
package com.valmeren.xml.dom;

public interface NodeImpl extends org.w3c.dom.Node
{
}
