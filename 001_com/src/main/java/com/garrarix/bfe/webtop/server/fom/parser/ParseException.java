/*
 * Signals failure to parse a form definition, built from a message or an underlying cause.
 */
package com.garrarix.bfe.webtop.server.fom.parser;

import com.garrarix.bfe.util.ExceptionWrapper;

public class ParseException extends ExceptionWrapper {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
