package com.garrarix.bfe.webtop.server.login;

public interface IAuthorize
{
   
	/**
	 * Is used to get the Java path to the Admin servlet for this Authorization Scheme.
	 * The Admin servlet is responsible for showing the administrator user the administration
	 * screens and update the underlying user information.
	 * @return the path to the servlet used for admin functions of this authorization scheme. 
	 * An empty String can be returned if no Admin servlet exsists for this authorization scheme.
	 * The WebTop Java NameSpace is not used, so if a WebTop Admin servlet is used, the path
	 * from the root directory of the code repository has to be supplied (e.g. com.garrarix.bfe.webtop...) 
	 */
	public String getAdminServlet();
	
	/**
	 * Checks if the supplied user name is allowed to change its context
	 * @param userName the user name to check for
	 * @return true if the user is allowed to change its context, false otherwise 
	 */
	public boolean canUserChangeSettings(String userName);
	
	/**
	 * Checks if the user is allowed to override a model elements password
	 * @param userName the user name to check for
	 * @return true if the user is allowed to override a model elements password, false otherwise 
	 */
	public boolean canUserOverridePassword(String userName);
  }
