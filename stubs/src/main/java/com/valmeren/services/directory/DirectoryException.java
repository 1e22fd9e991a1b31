/*
 * Stand-in for the ERP server's message-bus client: the directory service failed.
 */
package com.valmeren.services.directory;

public class DirectoryException extends Exception
{
    public DirectoryException(String message)
    {
        super(message);
    }
}
