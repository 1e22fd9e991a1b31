/*
 * Stand-in for the ERP server's message-bus client: an XML element passed as a DLL call parameter.
 */
package com.valmeren.co;

public interface BusinessElement extends org.w3c.dom.Element
{
}
