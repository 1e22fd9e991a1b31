package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * The exception thrown when trying to access a widget in an unexisting
 * FormMode.
 */
public class ModeNotPresentException extends Exception {
    /**
     * Construct a <code>ModeNotPresentException</code> object.
     */
    ModeNotPresentException() {
        // The constructors are package-private, so only this package can create this checked
        // exception.
        super();
    }
    
    /**
     * Construct a <code>ModeNotPresentException</code> object with a message.
     * @param     s     message explaining why failure occurred
     */
    ModeNotPresentException(String s) {
        super(s);
    }
}
