package com.garrarix.bfe.erp.server.b3;

import com.garrarix.b3impl.connection.BusTimeOutException;
import com.garrarix.bfe.util.ExceptionWrapper;
import com.valmeren.exception.BusException;

import org.apache.log4j.Category;

/**
*
* This class wraps an Exception.
*
*/
public class B3Exception extends ExceptionWrapper
{
    /**
     * Message that will be used to notify the client that the credentials supplied to
     * activate the connection were not valid.
     */
    public static final String WRONG_PASSWORD = "Username or password incorrect";

    /**
     * Message that will be used to notify the client that the ASM daemon did not
     * respond while activating the connection.
     */
    public static final String ASM_NOT_RESPONDING = "ASM daemon not responding";
    
    public static final String COMPONENT_NOT_STARTED = "Buscomponent has not been started";
    
    public static final String BUS_TIMEOUT = "BusTimeOutException occurred";
    
    public static final String UNKNOWN_BUSEXCEPTION = "Unknown BusException";
    
    /**
     * Writes at warn level, but only when debug is enabled for the logger; otherwise nothing is
     * logged. The nested exception's message is appended on its own line.
     */
    public static void log(
        B3Exception exc,
        Category logger,
        String extraInfo)
    {
        if (logger.isDebugEnabled())
        {
            String totalMsg = exc.getMessage();
            Throwable originalException = exc.getException();
            if (originalException != null)
            {
                totalMsg = totalMsg + "\n" + originalException.getMessage();
            }
            logger.warn(
                "[" + extraInfo + "] B3Exception: " + totalMsg,
                exc);
        }
    }
    
    public B3Exception(String message)
    {
        super(message);
    }/* end of B3Exception(String) */
    
    public B3Exception(Throwable nested)
    {
        super(nested);
    }/* end of B3Exception(Throwable) */

    public B3Exception(String message, Throwable nested)
    {
        super(message, nested);
    }/* end of B3Exception(String, Throwable) */
    
    /**
     * Maps a BusException to one of the fixed client messages and always keeps the original as the
     * nested exception. The tests run in order, so a timeout wins over any message text, and
     * unmatched messages give UNKNOWN_BUSEXCEPTION.
     */
    public static B3Exception createFromBusException(BusException bExc)
    {
        String msg = UNKNOWN_BUSEXCEPTION;
        String bExcMsg = bExc.getMessage();
        // A null message is treated as empty so the string tests below cannot throw.
        if (bExcMsg == null) bExcMsg = "";
        if (bExc instanceof BusTimeOutException)
        {
            msg = BUS_TIMEOUT;
        }
        else if (bExcMsg.indexOf("Failed to connect to uri") >= 0)
        {
            msg = COMPONENT_NOT_STARTED;
        }
        else if (bExcMsg.startsWith("Activation:"))
        {
             // The message starts with "Activation:", so any match lies past index 0. For example,
             // "Activation: ... '-4' ..." gives WRONG_PASSWORD, and any other activation message
             // gives ASM_NOT_RESPONDING.
             if (bExcMsg.indexOf("'-4'") > 0)
             {
                 msg = WRONG_PASSWORD;
             }
             else
             {
                 msg = ASM_NOT_RESPONDING;
             }
        }
        return new B3Exception(msg, bExc);
    }
}/* end of class B3Exception */
