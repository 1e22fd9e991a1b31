/*
 * Stand-in for the ERP server's message-bus client: a connection point URI that cannot be read.
 */
package com.valmeren.services.directory;

public class MalformedURIException extends Exception
{
    public MalformedURIException(String message)
    {
        super(message);
    }
}
