/*
 * Routes GET and POST requests the same way, using their target and service parameters. A request
 * naming a service other than DispatchServlet gets a session key and goes to the servlet path
 * WebtopProperties maps its target and service to. It is forwarded inside this container when the
 * configured host is localhost, and relayed through RemoteServletDispatcher otherwise. Other
 * requests can ping their session to refresh its access time or invalidate it.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Dispatch
 * <BR><BR>
 * Receives the request sent by the client and transmits it to 
 * another servlet based on the target and service parameters.
 */
public class DispatchServlet extends WebTopServlet
{
    private static Category LOG = Category.getInstance (DispatchServlet.class);

	public final void handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		handleDoGetAndPost(request, response);
	}
	
	/**
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,javax.servlet.http.HttpServletResponse)
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	public final void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		handleDoGetAndPost(request, response);
	}
	
	public final void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		String target = request.getParameter("target");
		String service = request.getParameter("service");
		
		// check if request is for this.
		if ((service != null) && (!service.equalsIgnoreCase ("DispatchServlet")))
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("target=" + target);
				LOG.debug("service=" + service);
			}

			WebtopProperties props = WebtopProperties.getInstance ();
			// The check runs unless Servlets/DispatchServlet.checkLogin is false, ignoring case,
			// and it defaults to true; when it is skipped the session key stays "webtop".
			String checkLogin = props.getProperty ("Servlets", "DispatchServlet.checkLogin", "true");
			String session    = "webtop";
			if (!checkLogin.equalsIgnoreCase ("false")) 
			{
				try
				{
					session = checkLogin(request, response);
				}
				catch (Exception e)
				{
					LOG.error ("-- SILENT LOGIN EXCEPTION --", e);
					// Any exception from checkLogin ends the request with an error response
					// carrying the stack trace, and nothing is forwarded.
					sendError (response, "error.exception", ExceptionUtil.stackTraceFor(e), "");
					return;
				}
			}
			else
			{
				LOG.warn ("*** DispatchServlet - Login Check Disable! ***");
			}

			String hostName = props.getHostName();
			int portNumber = props.getPortNumber();
			String physicalName = props.getPhysicalServlet (target, service);
			
			if (LOG.isDebugEnabled())
			{
				LOG.info ("-- DISPATCHING --");
				LOG.info ("http://" + hostName + ":" + portNumber + physicalName);
				LOG.info ("target-session: "+session);
			}
			
			// Only the host name localhost, ignoring case, forwards inside this container. The
			// session key travels as a request attribute here, and as a session.id parameter when
			// the host is remote.
			if (hostName.equalsIgnoreCase ("localhost"))
			{
				// put session in target request
				if (session != null)
				{
					request.setAttribute ("session.id", session);
				}
				forward (request, response, physicalName);
			}
			else
			{
				
				RemoteServletDispatcher rsd = new RemoteServletDispatcher (hostName, portNumber, physicalName);
				rsd.addParameter ("session.id", session);
				rsd.forward (request, response);
			}
		} 
		else
		{
			String method = request.getParameter("method");
			
			if ((method != null) && method.equalsIgnoreCase("ping"))
			{
				// put something in the session to update last access time
				javax.servlet.http.HttpSession session = request.getSession(false);
				// getSession(false) leaves requests that have no session untouched; storing a
				// value marks an existing session as accessed.
				if (session != null)
				{
					java.util.Date date = new java.util.Date();
					session.putValue("touchIt",date);
				}
			}
			else if ((method != null) && method.equalsIgnoreCase("closesession"))
			{
				HttpSession session = request.getSession(false);
				if (session != null)
			    {
					session.invalidate();
				}
			}
			else
			{
				// Any other request is only logged, and the response gets no content.
				LOG.error(getClass().getName() + ": Invalid request (target and/or service are not specified!");
			}
		}
	}

    /**
     * Walks the cause chain through ExceptionUtil.rootCauseFor, starting with the given throwable.
     * It returns the first one that is an instance of needle, or null once the chain ends.
     */
    private final Throwable findRootCause (Throwable rootException, Class needle)
    {
        Throwable cause = rootException;
        while (cause != null)
        {
            if (needle.isInstance (cause))
            {
                return cause;
            }
            cause = ExceptionUtil.rootCauseFor (cause);
        }
        return null;
    }    
	
	/**
	 * Builds the target session key from the "target" request parameter.
	 * @param request  the request object
	 * @param response the response object
	 * @return the target session key
	 * @exception IOException 
	 */
	public final String checkLogin(HttpServletRequest request, HttpServletResponse response) throws IOException, UserContextException
	{
        // The key depends only on the parameter: target=orders gives webtop.orders, and a missing
        // target gives webtop.null.
        String target = request.getParameter ("target");
        return "webtop." + target;
	}

	/**
	 * Set the servlet config parameters. See superclass for description arguments.
	 *
	 * @param config ServletConfig
	 */
	public void init (ServletConfig config) throws ServletException
	{
		super.init (config);
		// Registers this servlet's config with WebtopUtils after the superclass has stored it.
		WebtopUtils.setServletConfig (config);
	}


}
