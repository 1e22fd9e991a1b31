/*
 * Stand-in for the ERP server's message-bus client: the checked exception of a failed bus operation.
 */
package com.valmeren.exception;

public class BusException extends Exception
{
    public BusException(String message)
    {
        super(message);
    }
}
