package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.util.ExceptionWrapper;

/**
	DHTMLException
*/

public class DHTMLException extends ExceptionWrapper {
/**
	Create a DHTMLException with no detailed message
*/
public DHTMLException() {
	// Every constructor only delegates to ExceptionWrapper. The class adds no state, just a type
	// callers can catch separately.
	super();
}
/**
	Create a DHTMLException with a specified detailed message and no cause
*/
public DHTMLException(String message) {
	super(message);
}
/**
	Create a DHTMLException with detailed message and cause exception.
*/
public DHTMLException(String message, Throwable cause) {
	super(message, cause);
}
/**
	Create a DHTMLException with just a cause of the exception
*/
public DHTMLException (Throwable t)
{
	super(t);
}
}
