/*
 * Stand-in for the ERP server's business-object runtime: a failed business-object operation.
 */
package com.garrarix.b3.boi1;

public class BoiException extends Exception
{
    public BoiException(String message)
    {
        super(message);
    }
}
