package com.garrarix.bfe.webtop.server.login;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface can be used by any class that is to be loaded as an Authenticator,
 * Authorizer or any other function to show the administrator configuration
 * dialogs that are implemented by this class.
 *  
 * The administrator configuration can be done by one or more dialogs, each identified
 * by a dialog ID. The server calls the getSettingsDialog(String,int,String,HttpServletRequest)
 * method of this class with different dialog IDs to show the dialogs that the
 * implementing class provides.
 * 
 * The server calls the hasDialog(int,HttpServletRequest) to check if the implementing class
 * provides a given dialog.
 * 
 * The handleResult(String,int,Hashtable,HttpServletRequest) is called to process the
 * administrator input.
 * 
 * The canContinue() method is called to check if all administrator input can continue. It
 * should return true if all information is entered, or false if more input is needed.
 * 
 */
public interface IConfigurator
{
	public String getSettingsDialog(String identifier, int dialogID, String loginBackendName, HttpServletRequest req);
	public void handleResult(String result, int dialogID, Hashtable values, HttpServletRequest req);
	public boolean canContinue();
	/**
	 * The assignments of the dialog identifiers is specific to each class implementing
	 * this interface. Returns whether the class provides the dialog with the given ID,
	 * which allows the Admin servlet to decide what to show.
	 */
	public boolean hasDialog(int ID, HttpServletRequest req);
}
