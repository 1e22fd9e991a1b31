/*
 * Stand-in for the ERP server's message-bus client: a bus call that timed out.
 */
package com.garrarix.b3impl.connection;

import com.valmeren.exception.BusException;

public class BusTimeOutException extends BusException
{
    public BusTimeOutException(String message)
    {
        super(message);
    }
}
