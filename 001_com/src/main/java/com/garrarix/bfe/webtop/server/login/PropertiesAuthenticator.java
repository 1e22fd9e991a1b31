/*
 * Checks a login by comparing the given password with the entry stored for that user name in the
 * CredentialProperties singleton, and names the admin servlet class used to manage those entries.
 */
package com.garrarix.bfe.webtop.server.login;

import com.garrarix.bfe.webtop.server.util.WebTopException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;

public class PropertiesAuthenticator implements IAuthenticate
{
	static private final Category LOG = Category.getInstance(PropertiesAuthenticator.class);

	/*
	 * Returns the fully qualified path of the admin servlet class
	 * @see com.garrarix.bfe.webtop.server.login.IAuthenticate#getAdminServlet()
	 */
	public String getAdminServlet()
	{
	    // Given as a fully qualified class name, since the admin servlet is instantiated
	    // dynamically from this string.
	    return "com.garrarix.bfe.webtop.servlet.login.PropertiesAuthenticatorAdminServlet";
	}
 
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.login.IAuthenticate#authenticate(java.lang.String, java.lang.String, javax.servlet.http.HttpServletRequest)
	 */
	public boolean authenticate(String userName, String password, HttpServletRequest req) throws WebTopException
	{
	    // The first call loads Credential.properties, creating it with one default entry if
	    // absent; an unknown user gives null.
	    String passwordEntry = CredentialProperties.getInstance().getProperty(userName);
	    // Case-sensitive exact match; the null check rejects unknown users, and a null password
	    // never equals a stored entry.
	    if(passwordEntry != null && passwordEntry.equals(password))
	        return true;
		return false;  
	}
	
}
