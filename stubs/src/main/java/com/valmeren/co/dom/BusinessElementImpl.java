/*
 * Stand-in for the ERP server's message-bus client: the element class of DLL call parameters.
 */
package com.valmeren.co.dom;

import com.valmeren.co.BusinessElement;
import com.valmeren.xml.dom.ElementImpl;

public class BusinessElementImpl extends ElementImpl implements BusinessElement
{
    public BusinessElementImpl()
    {
    }

    public BusinessElementImpl(String tagName)
    {
        super(tagName);
    }
}
