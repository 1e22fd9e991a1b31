/*
 * Dispatches a request, named by its "target" and "service" parameters, to a servlet configured in
 * DispatchServlet.properties, which is loaded once on the first request. Unless checkLogin is set
 * to false, each request first obtains a target session string. The request is then forwarded
 * inside this container when the target host is localhost, or posted to the remote host through
 * RemoteServletDispatcher, carrying the session as "session.id". login posts the credentials
 * stored in the user context to the target's login servlet and returns the session id that servlet
 * answers with.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.usercontext.UserContextException;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.util.Log;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements a basic request-dispatch mechanism. 
 * Requests go in, regain the target parameter
 * and get dispatched to the proper target location.
 */
public class DispatchServlet extends WebTopServlet
{
    private static final Log LOG = Log.create("DispatchServlet");

    /**
     * Null until readProperties runs, and then shared by all request threads. login needs it, so
     * it relies on readProperties having been called first.
     */
    private DispatchServletProperties _serviceProps;


    /**
     * Synchronized so the properties file is read at most once, even when first requests arrive
     * together. InstantiationException is rethrown as an IOException.
     */
    final private synchronized void readProperties() throws IOException
    {
    	if (_serviceProps == null)
    	{
    		try {
    			_serviceProps = new DispatchServletProperties();

    		} catch(InstantiationException exception) {
        
    			throw(new IOException(exception.toString()));

    		}
    	}
    }


    public final String login(String target, UserContext wuc)
    throws IOException, UserContextException
    {
    	// Construct target URL
    	//
    	String host = _serviceProps.getProperty(target + ".host", "localhost").trim();
    	String port = _serviceProps.getProperty(target + ".port", "80").trim();

    	String loginService = _serviceProps.getProperty(target + ".LoginServlet", "LoginServlet").trim();
    	String mapping = _serviceProps.getProperty(target + ".mapping", "/servlet").trim();

    	// Normalizes the mapping to a leading and trailing slash. For example, "servlet" becomes
    	// "servlet/" and then "/servlet/", giving the resource "/servlet/LoginServlet".
    	if (!mapping.endsWith("/"))
    	{
    		mapping += "/";
    	}
    	if (!mapping.startsWith("/"))
    	{
    		mapping = "/" + mapping;
    	}

    	String resource = mapping + loginService;

    	// The ternary skips building the message string when logging is off.
    	LOG.info(LOG.isOff() ? null : "-- SILENT LOGIN --");
    	LOG.info(LOG.isOff() ? null : "http://" + host + ":" + port + resource);

    	String targetSession = null;

    	DataPoster poster = new DataPoster("http://" + host + ":" + port + resource);
    	poster.setData("method", "validate");

    	for (Enumeration e = wuc.getWUCValues(target, "LoginInfo", "Credentials", "NameValue");
    	e.hasMoreElements();)
    	{
    		// Each value is split at its first '=', so "user=a=b" posts name "user" with value
    		// "a=b". A value with no '=' gives index -1, and substring then throws.
    		String nameValuePair = (String)e.nextElement();
    		int equalSign = nameValuePair.indexOf('=');
    		poster.setData(nameValuePair.substring(0, equalSign), nameValuePair.substring(equalSign+1));
    	}

    	poster.submit();

    	targetSession = poster.getData("session.id");

    	LOG.info(LOG.isOff() ? null : "SILENT LOGIN OK: targetSession="+targetSession);

    	return(targetSession);
    }
    
    
    public final void handleRequest(HttpServletRequest request,
    		HttpServletResponse response)
    throws ServletException, IOException
    {
    	try
    	{
    		// The matching LOG.end is in the finally block, so every return path closes the
    		// "request" scope.
    		LOG.start("request");
    		readProperties();
    		String target = request.getParameter("target");
    		String service = request.getParameter("service");
    		// When either parameter is missing, only a log entry is written and the response stays
    		// empty.
    		if (target == null || service == null)
    		{
    			LOG.error(LOG.isOff() ? null : getClass().getName() + ": Invalid request (target and/or service are not specified!");
    			return;
    		}
    		LOG.info(LOG.isOff() ? null : "target="+target);
    		LOG.info(LOG.isOff() ? null : "service="+service);
    		String checkLogin = _serviceProps.getProperty("DispatchServlet.checkLogin", "true");
    		// "webtop" is used only when the check is disabled. Any setting other than "false"
    		// (case-insensitive), including an absent one, enables the check.
    		String targetSession = "webtop";
    		if (!checkLogin.equalsIgnoreCase("false"))
    		{
    			try
    			{
    				// Perform silent login into target environment
    				//
    				targetSession = checkLogin(request, response);
    			}
    			catch(Exception exception)
    			{
    				LOG.error(LOG.isOff() ? null : "-- SILENT LOGIN EXCEPTION --");
    				LOG.errorException(exception);
    				// Any failure in the login check is sent to the client as an error page with
    				// the stack trace, and dispatching stops.
    				sendError(response.getWriter(), "error.exception", ExceptionUtil.stackTraceFor(exception));
    				return;
    			}
    		}
    		else
    		{
    			LOG.warning(LOG.isOff() ? null : "*** DispatchServlet - Login Check Disable! ***");
    		}
			String host = _serviceProps.getProperty(target + ".host", "localhost").trim();
			String port = _serviceProps.getProperty(target + ".port", "80").trim();
			// The key is built as target.service: target "erp" with service "Report" reads
			// "erp.Report". An empty or missing entry means the service is not listed and gets a
			// 404.
			String servlet = _serviceProps.getProperty(target + "." + service, "").trim();
			if (servlet.length() == 0)
			{
				// only the services DispatchServlet.properties lists for the target are dispatched
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			String mapping = _serviceProps.getProperty(target + ".mapping", "/servlet").trim();
			if (!mapping.endsWith("/"))
			{
				mapping += "/";
			}
			if (!mapping.startsWith("/"))
			{
				mapping = "/" + mapping;
			}
			String resource = mapping + servlet;
			LOG.info(LOG.isOff() ? null : "-- DISPATCHING --");
			LOG.info(LOG.isOff() ? null : "http://" + host + ":" + port + resource);
			LOG.info(LOG.isOff() ? null : "target-session: " + targetSession);
			// Only the literal name "localhost" forwards within this container. Any other host
			// string, including a loopback address, is dispatched remotely.
			if (host.equalsIgnoreCase("localhost"))
			{
				if (targetSession != null)
				{
					request.setAttribute("session.id", targetSession);
				}
				getServletContext().getRequestDispatcher(resource).forward(request, response);
			}
			else
			{
				int portNumber = 80;
				if (port != null && port.length() > 0)
				{
					// An empty port keeps 80. A non-numeric value throws NumberFormatException.
					portNumber = new Integer(port).intValue(); 
				}
				RemoteServletDispatcher dispatcher =
					new RemoteServletDispatcher(host, portNumber, resource);
				// addParameter drops null values, so a null session is simply not sent.
				dispatcher.addParameter("session.id", targetSession);
				dispatcher.forward(request, response);
			}
    	}
    	finally
    	{
    		LOG.end("request");
    	}
    }


    /**
     * Finds the first exception in the root cause chain that is an instance of the given class.
     * If there is none, null is returned.
     * @param exception the exception to start from
     * @param rootExceptionClass the class to look for
     * @return the matching throwable, or null
     */
    private final Throwable findRootCause(Throwable exception, Class rootExceptionClass)
    {
    	// Returns the starting exception itself when it already matches. It returns null when the
    	// chain ends without a match.
    	Throwable rootCause = exception;
    	while (rootCause != null) {
    		if (rootExceptionClass.isInstance(rootCause)) {
    			break;
    		}
    		rootCause = ExceptionUtil.rootCauseFor(rootCause);
    	}

    	return rootCause;
    }


    public final String checkLogin(HttpServletRequest request,
    		HttpServletResponse response)
    throws IOException, UserContextException
    {
    	String target = request.getParameter("target");
    	// For target "erp" the session string is "webtop.erp". A missing target gives
    	// "webtop.null".
    	String targetSession = "webtop." + target;
    	return(targetSession);
    }


}   // End class.
