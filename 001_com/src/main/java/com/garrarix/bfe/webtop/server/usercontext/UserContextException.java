package com.garrarix.bfe.webtop.server.usercontext;

/**
 * Exceptions to indicate errors concerning the saving and restoring user context documents.
 *
 */
public class UserContextException extends Exception {
	/**
	 * Creates a new instance.
	 */
	public UserContextException() {
		super();
	}
	/**
	 * Creates a new instance with the specified string message.
	 * @param message explanation of the thrownException
	 */
	public UserContextException(String message) {
		// Callers in this package pass the logged text here, sometimes with the cause's message
		// appended.
		super(message);
	}
}
