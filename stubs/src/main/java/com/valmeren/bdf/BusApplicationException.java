/*
 * Stand-in for the ERP server's message-bus client: a call the server could not answer (e.g. an
 * unknown DLL library or function).
 */
package com.valmeren.bdf;

import com.valmeren.exception.BusException;

public class BusApplicationException extends BusException
{
    public BusApplicationException(String message)
    {
        super(message);
    }
}
