package com.garrarix.bfe.webtop.server.login;

import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import org.apache.log4j.Category;

/**
 *
 * Singleton class for retrieving the used Authorizer and Authenticator
 *<PRE>
 * LoginParameters params = LoginParameters.getInstance();
 * IAuthenticate iauth = params.getAuthenticator ();
 * IAuthorize iaut = params.getAuthorizer ();
 * </PRE>
 * The settings of which Authorization and Authentication schemes to use are derived from 
 * the WebtopProperties.
 *
 */
public class LoginParameters 
{
	static private final Category LOG = Category.getInstance(LoginParameters.class);
	
  static private LoginParameters s_singleton	= null;
  
  private static String s_authorizerClassName = null;
  private static IAuthorize s_authorizer = null;
 
  private static String s_authenticatorClassName = null;
  private static IAuthenticate s_authenticator = null;
  
  private static WebtopProperties s_webtopProperties = WebtopProperties.getInstance();


	/*
	 * Constructor.
	 */
	private LoginParameters () throws WebTopException
	{
		init ();
	}

	 /*
	  * Returns the IAuthenticate that is used by the current authentication mechanism as
	  * defined in the WebtopProperties. A new instance is created when the configured
	  * class has changed.
	  */
	 public synchronized IAuthenticate getAuthenticator()
	 {
		 String newAuthenticator = s_webtopProperties.getLoginAuthenticator();
		 if(!newAuthenticator.equals(s_authenticatorClassName))
		 	instantiateAuthenticator(newAuthenticator);
		 return s_authenticator;
	 }
	 
	 private void instantiateAuthenticator(String newAuthenticator)
	 {
		try
		{
			LOG.debug("using authenticator: " + newAuthenticator);
			s_authenticator = (IAuthenticate) Class.forName(newAuthenticator).newInstance();
			s_authenticatorClassName = newAuthenticator;
		} 
		catch (ClassNotFoundException e)
		{
		    LOG.fatal("Cannot find the specified authenticator class", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot find the specified authenticator class", e);
		} 
		catch (InstantiationException e)
		{
		    LOG.fatal("Cannot instantiate the specified authenticator class", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot instantiate the specified authorizer class", e);
		}
		catch (IllegalAccessException e)
		{
	        LOG.fatal("Illegal acces to the specified authenticator class", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Illegal acces to the specified authorizer class", e);
		}
	 }

	 /*
	  * Returns the IAuthorize that is used by the current authorization mechanism as
	  * defined in the WebtopProperties. A new instance is created when the configured
	  * class has changed.
	  */
	 public synchronized IAuthorize getAuthorizer()
	 {
		 String newAuthorizer = s_webtopProperties.getLoginAuthorizer();
		 if(!newAuthorizer.equals(s_authorizerClassName))
		 	instantiateAuthorizer(newAuthorizer);
		 return s_authorizer;
	 }
	 
	 private void instantiateAuthorizer(String newAuthorizer)
	 {
		try
		{
			LOG.debug("using authorizer: " + newAuthorizer);
			s_authorizer = (IAuthorize) Class.forName(newAuthorizer).newInstance();
			s_authorizerClassName = newAuthorizer;
		} 
		catch (ClassNotFoundException e)
		{
		    LOG.fatal("Cannot find the specified authorizer class", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot find the specified authorizer class", e);
		} 
		catch (InstantiationException e)
		{
		    LOG.fatal("Cannot instantiate the specified authenticator class", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Cannot instantiate the specified authenticator class", e);
		}
		catch (IllegalAccessException e)
		{
		    LOG.fatal("Illegal acces to the specified authenticator class", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Illegal acces to the specified authenticator class", e);
		}
	 }
	 
	 private void init()
	 {
		 LOG.debug("initializing LoginParameters");
		 instantiateAuthenticator(s_webtopProperties.getLoginAuthenticator());
		 instantiateAuthorizer(s_webtopProperties.getLoginAuthorizer());
	 }
	 
	 static public LoginParameters getInstance() throws WebTopException
	 {
		 if(s_singleton == null)
		 {
			 s_singleton = new LoginParameters();
		 }
		 return s_singleton;
	 }
	 
}
