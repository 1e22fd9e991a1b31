/*
 * Stand-in for the ERP server's business-object runtime: the server refused a business-object query.
 */
package com.garrarix.b3.boi1;

public class BoiApplicationException extends BoiException
{
    public BoiApplicationException(String message)
    {
        super(message);
    }
}
