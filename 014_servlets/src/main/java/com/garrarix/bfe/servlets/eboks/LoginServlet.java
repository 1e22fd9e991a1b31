/*
 * Supplies the eBoks login form as dialog markup with mandatory user-name and password fields. It
 * turns a submitted form into a user key: the user-name value, a dot, and the fixed text system.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.servlets.AbstractLoginServlet;
import com.garrarix.bfe.util.WebServerProperties;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class LoginServlet extends AbstractLoginServlet{
	private WebServerProperties _serverProperties = null;
	
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.servlets.AbstractLoginServlet#getLoginDialog(java.lang.String)
	 */
	public String getLoginDialog(String lc) {
		String result = new String( "<DIALOG NAME='eBoks'>\n" + "<GROUP NAME='Enter eBoks settings'>\n");
		result += "<EDIT NAME='User name' ID='eboks.user' DOMAIN='mandatory' SIZE='15'/>\n";
		result += "<PASSWORD NAME='Password' ID='eboks.password' DOMAIN='mandatory' SIZE='15'/>\n";
		result += "</GROUP>\n" + "</DIALOG>\n";
	
		return result;
	}

	public LoginServlet(){
		try{
			// If the properties cannot be loaded, the stack trace is printed and the field stays
			// null.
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
		((ServletRequest) req).getParameter("eboks.password");
		((ServletRequest) req).getParameter("eboks.system");
		String agentSystem = "system";
		
		// For example, the user name admin gives admin.system.
		return userId + "." + agentSystem;
	}
}
