package com.garrarix.bfe.webtop.server.login;

import com.garrarix.bfe.webtop.server.util.WebTopException;

import javax.servlet.http.HttpServletRequest;

public interface IAuthenticate
{
   
	/**
	 * Is used to get the Java path to the Admin servlet for this Authenticate Authorizing Scheme.
	 * The Admin servlet is responsible for showing the administrator user the administration
	 * screens and update the underlying user information.
	 * @return the path to the servlet used for admin functions of this authentication
	 * scheme. Is used to dynamically instantiate this servlet Class. An empty String can be 
	 * returned if no Admin servlet exsists for this authentication scheme.
	 * The WebTop Java NameSpace is not used, so if a WebTop Admin servlet is used, the path
	 * from the root directory of the code repository has to be supplied (e.g. com.garrarix.bfe.webtop...) 
	 */
	public String getAdminServlet();
	
	/**
	 * Returns true if authentication succeeded
	 * @param userName the user name to log in with
	 * @param password the cleartext password
	 * @param req should be used to obtain configuration info and/or request attributes
	 * @return true if the user is authenticated, false otherwise 
	 */
	public boolean authenticate(String userName, String password, HttpServletRequest req) throws WebTopException;
}
