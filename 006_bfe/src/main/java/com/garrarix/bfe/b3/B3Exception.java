package com.garrarix.bfe.b3;

import com.garrarix.b3impl.connection.BusTimeOutException;
import com.garrarix.bfe.util.ExceptionWrapper;
import com.garrarix.bfe.util.Log;
import com.valmeren.exception.BusException;

/**
 * Checked exception used as an abstraction of
 * B3 related exceptions such as BusException.
 *
 * The exception has the general form of an exception:
 * Exception ::= <string>, <exception ref>
 *
 * In this case, no further information about exception states are used,
 * like B3 specific errortype.
 * It is the responsibility
 * of the client libraries to express the reason(s) of the exception.
 */
public class B3Exception extends ExceptionWrapper {

    public final static String WRONG_PASSWORD = "Username or password incorrect";
    public final static String ASM_NOT_RESPONDING = "ASM daemon not responding";
    public final static String COMPONENT_NOT_STARTED = "Buscomponent has not been started";
    public final static String BUS_TIMEOUT = "BusTimeOutException occurred";
    public final static String UNKNOWN_BUSEXCEPTION = "Unknown BusException"; 
    
    /**
     * Log the exception, including the message of the wrapped exception, if any.
     */
    public static void log(B3Exception exc, Log l, String loggingCat) {
    
		// The message is built only when the log is on. The wrapped exception's message is
		// appended on its own line.
		if(l.isOn()) {
			String baseMessage = exc.getMessage();
			Throwable subEx = exc.getException();
			String subExceptionMsg = "";
			if(subEx!=null) subExceptionMsg += "\n" + subEx.getMessage();
			l.logMessage(loggingCat, "B3Exception: " + baseMessage + subExceptionMsg, exc);
		}
    }  
    
    public B3Exception(String message) {
    	super(message);
    }
    
    public B3Exception(Throwable ex) {
    	super(ex);
    }

    public B3Exception(String message, Throwable ex) {
        super(message, ex);
    }

    /**
     * Checks run in this order: timeout type, then the "Failed to connect to uri" text, then the
     * "Activation:" prefix. A null message counts as empty. The original exception is kept as the
     * cause.
     */
    public static B3Exception createFromBusException(BusException e) {
        String result = UNKNOWN_BUSEXCEPTION;
        String exceptionMessage = e.getMessage();
        if (exceptionMessage == null) {
            exceptionMessage = "";
        }
        if (e instanceof BusTimeOutException) {
            result = BUS_TIMEOUT;
        } else if (exceptionMessage.indexOf("Failed to connect to uri") >= 0) {
            result = COMPONENT_NOT_STARTED;
        } else if (exceptionMessage.startsWith("Activation:")) {
            // Only reached when the message starts with "Activation:", so the marker can never be
            // at index 0.
            if (exceptionMessage.indexOf("'-4'") > 0) {
                result = WRONG_PASSWORD;
            } else {
                result = ASM_NOT_RESPONDING;
            }
        }
        return new B3Exception(result, e);
    }
}
