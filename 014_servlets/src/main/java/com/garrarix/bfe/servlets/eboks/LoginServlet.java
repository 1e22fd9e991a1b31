/*
 * Supplies the eBoks login dialog and checks the submitted user name and password against
 * CredentialProperties, returning an agent id on success or null on any failure.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.servlets.AbstractLoginServlet;
import com.garrarix.bfe.servlets.login.CredentialProperties;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class LoginServlet extends AbstractLoginServlet{
	private WebServerProperties _serverProperties = null;
	
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.servlets.AbstractLoginServlet#getLoginDialog(java.lang.String)
	 */
	public String getLoginDialog(String lc) {
		// The EDIT and PASSWORD IDs are the request parameter names that validate reads, so both
		// must change together.
		String result = new String( "<DIALOG NAME='eBoks'>\n" + "<GROUP NAME='Enter eBoks settings'>\n");
		result += "<EDIT NAME='User name' ID='eboks.user' DOMAIN='mandatory' SIZE='15'/>\n";
		result += "<PASSWORD NAME='Password' ID='eboks.password' DOMAIN='mandatory' SIZE='15'/>\n";
		result += "</GROUP>\n" + "</DIALOG>\n";
	
		return result;
	}

	/**
	 * If WebServerProperties fails to load, the error is printed and the field stays null instead
	 * of failing construction.
	 */
	public LoginServlet(){
		try{
			_serverProperties = new WebServerProperties();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.servlets.AbstractLoginServlet#validate(javax.servlet.http.HttpServletRequest)
	 */
	public String validate( HttpServletRequest req){
		String userId = ((ServletRequest) req).getParameter("eboks.user");
		String password = ((ServletRequest) req).getParameter("eboks.password");
		((ServletRequest) req).getParameter("eboks.system");
		String agentSystem = "system";
		
		// the password must be the user's one in Credential.properties, as the webtop login checks it
		try {
			// A user with no entry gives a null expected value and is rejected like a wrong
			// password; an IOException while reading the properties also yields null.
			String expected = new CredentialProperties().getProperty(userId);
			if (expected == null || !expected.equals(password)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// On success the user name gets a fixed suffix, so user1 gives user1.system.
		return userId + "." + agentSystem;
	}
}
