package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.erp.client.commands.FormFind;
import com.garrarix.bfe.erp.client.commands.FunctionCall;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;

import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Form that queues sessions waiting for another session to close, and exposes its JavaScript
 * handler and application.
 */
public interface IERPForm extends IFormWidget {

	/**
	 * @return the JavaScript form handler object to be used to call methods of
	 *   the JavaScript form handler.
	 */
	public JSObject getJSERPForm();
	/**
	 * Getter for a session that is about to be opened, but needs to wait until
	 * one of the other session that is already opened is closed
	 */
	public Session getSessionToBeOpened(int index);
	/**
	 * Method to set the flag that describes whether the form has to show its
	 * contents stacked
	 */
	public void setShowStacked(boolean showStacked);
	
	/**
	 * Returns the flag set through setShowStacked.
	 */
	public boolean getShowStacked();
	/**
	 * Allows access from ERPApplication (or GBFApplication)
	 */
    public ERPApplication getApplication();
    /**
     * Method to clear the vector that stores the sessions that are about to
     * be opened
     */
    public void clearSessionsToBeOpened();
    /**
     * Method to get the number of sessions that are still waiting to be allowed
     * to start
     */
    public int getSessionsToBeOpenedCount();
    /**
     * This method allows GBFApplication to set the sessions that were passed to
     * the GBFForm from the GBFApplication after it was already instantiated
     * @param sessions sessions to be shown after other session(s) have finished
     */
    public void setSessionsToBeOpened(Vector sessions);
    /**
     * Creates the find command for the search text and scope of this form.
     */
    public FormFind createFormFind(String search, int searchScope);
    /**
     * Creates the call of the named function with the given data.
     */
    public FunctionCall createFunctionCall(String functionName, String value);
}
