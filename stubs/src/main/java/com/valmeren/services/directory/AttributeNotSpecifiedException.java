/*
 * Stand-in for the ERP server's message-bus client: a directory entry lacks the asked attribute.
 */
package com.valmeren.services.directory;

public class AttributeNotSpecifiedException extends Exception
{
    public AttributeNotSpecifiedException(String attribute)
    {
        super("Attribute not specified: " + attribute);
    }
}
