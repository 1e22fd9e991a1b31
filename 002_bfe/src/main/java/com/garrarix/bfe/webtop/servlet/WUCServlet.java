package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.usercontext.UserContextPool;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * WUCServlet.java Servlet for storing and reading network wide settings.
 *
 */
public class WUCServlet extends WebTopServlet
{
	private static final Category LOG = Category.getInstance(WUCServlet.class);
	private static final String ANONYMOUS_USER_ID = "Anonymous";
	private static final String COOKIE_NAME = "usercontextname" ;
	private static final SecureRandom RANDOM = new SecureRandom();
	
  /**
   * handle the "setCompoundKeyValues" method
   */
    public void setCompoundKeyValues(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        // Fetch the UserContext
        HttpSession session = request.getSession(false) ;
        if(session == null)
        {
            throw new ServletException("setCompoundKeyValues requires a session") ;
        }
        UserContext wuc = null ;
        try
        {
            wuc = new UserContext(
            (String)session.getValue("webtop.user"),
            (String)session.getValue("webtop.user.context") 
            );
        }
        catch(UserContextException ex)
        {
            throw new ServletException("setCompoundKeyValues", ex) ;
        }

        // Set the WUC values from the CompoundValue request arguments.
        int i = 0 ;
        while(true)
        {
            String app = request.getParameter("application" + i) ;
            String cat = request.getParameter("category" + i) ;
            String cmp = request.getParameter("component" + i) ;
            String prop = request.getParameter("property" + i) ;
            String nv = request.getParameter("value" + i) ;
            // The Compound Value request is complete as soon we don't
            // have any more app, cat, cmp, prop, nv quintuples.
            if(app == null)
            {
                break ;
            }
            try
            {
                wuc.deleteWUCFragment(app,cat,cmp,prop);
                if(nv != null && nv.length() > 0)
                {
                    Element e = wuc.addWUCFragment(app,cat,cmp,prop);
                    if(e != null)
                    {
                        wuc.setWUCValue(e,nv);
                    }
                }
            }
            catch(UserContextException e)
            {
                throw new ServletException("setCompoundKeyValues", e) ;
            }
            i++ ;
        }

        // Flush the WUC to the store
        try
        {
            wuc.flush() ;
        }
        catch(UserContextException e)
        {
            throw new ServletException("setCompoundKeyValues", e) ;
        }
    }

    /**
     * handle the get method
     * @param request java.servlet.HttpServletRequest
     * @param response java.servlet.HttpServletResponse
     */
    public void handleDoGet(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException
	{
		handleDoGetAndPost(request, response);
	}

	private static Cookie getWebtopCookie(HttpServletRequest request)
	{
		Cookie ret = null;
		Cookie [] cookies = request.getCookies();
		// getCookies() returns null when the request carries no cookies
		if (cookies != null)
		{
			for (int i=0; i < cookies.length; i++)
			{
				Cookie c = cookies[i];
				if (COOKIE_NAME.equalsIgnoreCase(c.getName()))
				{
					ret = c;
					break;
				}
			}
		}
		
		if (ret == null)
		{
			return null;
		}
		else
		{
			// Check if there is a usercontext stored for this
			// value.
			String cookieValue = ret.getValue();
			if (!UserContextPool.getInstance().existsWUCName(ANONYMOUS_USER_ID, cookieValue))
			{
				// Apparently this is an old cookie which is not available
				// anymore in the store
				ret = null ;
			}
		}
		return ret;
	}



	/**
	 * Updates the value of a key-value pair in the UserContext. The WUCHandler
	 * HTTP request parameters must contain the following arguments:<br>
	 * <ul>
	 *	<li/>application
	 *	<li/>category
	 *	<li/>component
	 *	<li/>property
	 *	<li/>value
	 * </ul>
	 * The value is stored in the UserContext corresponding with the current user.
	 * @param request		HTTP request object containing request parameters
	 * @param response		HTTP request object
     * @return 1 if the UserContext has been updated.
	 * @throws ServletException if a mandatory HTTP request parameter is missing, or the UserContext
	 * 							cannot be updated.
     */
    public int storeprofile(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        // Check input parameters
        String app = request.getParameter("application") ;
        String cat = request.getParameter("category") ;
        String cmp = request.getParameter("component") ;
        String prop = request.getParameter("property") ;
        String nv = request.getParameter("value") ;
        int ret = 0 ;
        HttpSession session = request.getSession(false) ;
        if(app != null && cat != null && cmp != null && prop != null && nv != null)
        {
            // Fetch the UserContext
            try
            {
                UserContext wuc = new UserContext(
                        (String)session.getValue("webtop.user"),
                        (String)session.getValue("webtop.user.context") );
                wuc.deleteWUCFragment(app,cat,cmp,prop);
                Element e = wuc.addWUCFragment(app,cat,cmp,prop);
                if(e != null)
                {
                    wuc.setWUCValue(e,nv);
                }
                else
                {
                    LOG.error("setKeyValue could not get wucfragment") ;
                    throw new ServletException("setKeyValue could not get wucfragment");
                }
                wuc.flush() ;
                ret = 1 ;
                if ( LOG.isInfoEnabled() )
					LOG.info("setKeyValue");
            }
            catch(UserContextException uce)
            {
                LOG.info("setKeyValue");
                throw new ServletException("setKeyValue",uce);
            }
        }
        else
        {
            LOG.error("setKeyValue does not have all mandatory parameters");
            throw new ServletException("setKeyValue does not have all mandatory parameters");
        }
        return ret ;
    }
    /**
     * Retrieve the value of a key-value pair from the UserContext. The WUCHandler
     * HTTP request parameters must contain the following arguments:<br>
     * <ul>
     *	<li/>application
     *	<li/>category
     *	<li/>component
     *	<li/>property
     * </ul>
	 * The value is fetched from the UserContext corresponding with the current user.
     * @param request		HTTP request object containing request parameters
     * @param response		HTTP request object
     * @return the key-value of the WUC entry, or an empty String if no entry is found.
	 * @throws ServletException if the UserContext cannot be read.
	 */
    public String readprofile(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        String ret = "" ;
        HttpSession session = request.getSession(false) ;

        // Check input parameters
        String app = request.getParameter("application") ;
        String cat = request.getParameter("category") ;
        String cmp = request.getParameter("component") ;
        String prop = request.getParameter("property") ;
LOG.info("-->"+app+" "+cat+" "+cmp+" "+prop) ;
        // Fetch the UserContext
        try
        {
            UserContext wuc = new UserContext(
                        (String)session.getValue("webtop.user"),
                        (String)session.getValue("webtop.user.context") );
            String sValue = wuc.getWUCValue(app,cat,cmp,prop);
LOG.info("----->"+sValue);
            if(sValue != null)
            {
              ret = sValue ;
            }
        }
        catch(UserContextException uce)
        {
            LOG.error("getKeyValue failed to retrieve key-value pair from the UserContext");
            throw new ServletException("getShortcuts: failed to retrieve key-value pair from the UserContext", uce) ;
        }
        return ret ;
    }

    public String ReadFragmentFromProfile(HttpServletRequest request, HttpServletResponse response)
    		throws ServletException
    {
 		String result = "" ;
		HttpSession session = request.getSession(false) ;
      	String application = request.getParameter("application") ;
      	String category = request.getParameter("category") ;
      	String component = request.getParameter("component") ;
      	String property = request.getParameter("property") ;
		// Fetch the UserContext
      	try
     	{
          	UserContext wuc = new UserContext(
      							(String)session.getValue("webtop.user"),
       							(String)session.getValue("webtop.user.context") );
	    	
	    	if ( property != null )
	      		result = wuc.getWUCFragmentAsString(application,category,component,property) ;
		    
	    	else if ( component != null )
	    		result = wuc.getWUCFragmentAsString(application,category,component) ;

			else if ( category != null )
		 		result = wuc.getWUCFragmentAsString(application,category) ;
				    
	    	else if ( application != null )
	    		result = wuc.getWUCFragmentAsString(application) ;

			else
				result = wuc.getWUCFragmentAsString() ;
			    
       	}
       	catch(UserContextException uce)
       	{
	    	LOG.info("getFragment");
			throw new ServletException("getFragment",uce);
       	}
       	
       	return result ;
    }


    /** 
    * handle the post method
    * @param request java.servlet.HttpServletRequest
    * @param response java.servlet.HttpServletResponse
    */
    public void handleDoPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
    {
		handleDoGetAndPost(request, response);
    }

	/**
	 * A Unique ID is generated to uniquely identify a particular User context for WUC
	 * @return the String which is the unique ID.
	 */
	private static synchronized String generateUniqueID()
	{
		StringBuffer sb = new StringBuffer();
	    // make the string from unique identifier
    	sb.append("WUC");
    	sb.append(new BigInteger(130, RANDOM).toString(32));

        // Return the result String.
		return sb.toString();
    } // End generateUniqueID

    /** 
    * handle the control of a servlet request by dispatching on the
    * "method" request parameter
    * @param request java.servlet.HttpServletRequest
    * @param response java.servlet.HttpServletResponse
    */
    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        response.setContentType("text/html") ;
        WebTopResponse wr = new WebTopResponse();
        String method = request.getParameter("method") ;
        if (method == null)
        {
            method = "" ;
        }

        if (method.equalsIgnoreCase("getKeyValue"))
        {
            wr.setArg("value", readprofile(request, response));
            wr.send(response);
        }
        else if (method.equalsIgnoreCase("setKeyValue"))
        {
            wr.setArg("value", String.valueOf(storeprofile(request, response)));
            wr.send(response);
        }
		else if (method.equalsIgnoreCase("getSkinAndLanguage"))
		{
			returnSkinAndLanguage(request,response);
			wr.send(response);
		}
       else if (method.equalsIgnoreCase("setCompoundKeyValues"))
       {
            setCompoundKeyValues(request, response);
            wr.send(response);
       }
		else if (method.equalsIgnoreCase("saveUserContext"))
		{
			saveUserContext(request,response);
		}
		else if (method.equalsIgnoreCase("load"))
		{
			load(request,response);
		}
		else if (method.equalsIgnoreCase("save"))
		{
			save(request,response);
		}
		else if (method.equalsIgnoreCase("getFragment"))
		{
            wr.setArg("value", ReadFragmentFromProfile(request, response));
            wr.send(response);
		}

		
		else if (method.equalsIgnoreCase("deleteFragment"))
		{
            DeleteFromProfile(request, response);
            wr.send(response);
		}
		else
		{
			LOG.error("doPost: request does not contain a valid \"method\" parameter");
			throw new ServletException("doPost: request does not contain a valid \"method\" parameter");
		}
	} // doGetAndPost

	public final void returnSkinAndLanguage(HttpServletRequest request,HttpServletResponse response)
		throws IOException
	{
        HttpSession session = request.getSession(false) ;
		String userName = (String)session.getValue("webtop.user") ;
		String usercontext = request.getParameter("userContextName") ;
        String skin = "" ;
        String lang = "" ;
        WebTopResponse wr = new WebTopResponse() ;
		try
		{
			UserContext context = new UserContext(userName,usercontext) ;
			String sValues = (String)context.getWUCValues("webtop","framework","look","NameValue").nextElement() ;
            skin = sValues.substring(sValues.indexOf("=")+1) ;
			sValues = (String)context.getWUCValues("webtop","framework","i18n","NameValue").nextElement() ;
            lang = sValues.substring(sValues.indexOf("=")+1) ;
            wr.setArg("skin",skin) ;
            wr.setArg("lang",lang) ;
		}
		catch(Throwable t)
		{}
		wr.send(response) ;
	}
	
	public static void load(HttpServletRequest request,HttpServletResponse response)
		throws IOException, ServletException
	{
		String doc = loadWUC(request,response) ;
		if(doc.length() == 0)
		{
			throw new ServletException("load: the user context could not be loaded") ;
		}
		BufferedOutputStream os = new BufferedOutputStream(response.getOutputStream()) ;
		DataOutputStream out = new DataOutputStream(os);
	
		out.write(doc.getBytes("UTF8"));

	 	os.flush() ;
	 	out.flush() ;
	}
	
	public void save(HttpServletRequest request,HttpServletResponse response)
		throws IOException, ServletException
	{
	}
	
	public static String loadWUC(HttpServletRequest request,HttpServletResponse response)
		throws IOException, ServletException
	{
        // Check to see if the user already has a session available.
		// TODO: Do we really want to check for an existing session or must
		// we assume that this method is called when there is no other session
        boolean isPropertiesNeeded = false ;
        HttpSession session = request.getSession(false) ;
        String userName = null ;
        if(session != null)
        {
            userName = (String)session.getValue("webtop.user") ;
        }
        if(userName == null)
        {
            isPropertiesNeeded = true ;
            String userId = request.getParameter("userid") ;
            if(userId != null && userId.length() > 0 )
            {
                // A user id alone proves nothing: only the login puts a named user into the session
                return "" ;
            }
            else
            {
                   session = handleAnonymousUser(request,response) ;
            }
       }		

	   try
	   {
			StringBuffer sBuf = new StringBuffer() ;
            if(isPropertiesNeeded == true)
            {
			    XMLProperties externWebMode = WebtopProperties.getInstance() ;
			    Enumeration keys = externWebMode.getPropertyNames("WebMode") ;
                if(keys.hasMoreElements())
				{
                    sBuf.append("<WEBMODE>") ;
                    while(keys.hasMoreElements())
				    {
					    String key = (String)keys.nextElement() ;
					    String value = externWebMode.getProperty("WebMode",key) ;
                        sBuf.append("<").append(key).append(">").append(value).append("</").append(key).append(">") ;
				    }
                    sBuf.append("</WEBMODE>") ;
                }
            }
			userName = (String)session.getValue("webtop.user") ;
			String ucName = (String)session.getValue("webtop.user.context") ;
			UserContext wuc = new UserContext(userName,ucName) ;
            String wucString = wuc.toString() ;
            int end = wucString.lastIndexOf("</") ;
            wucString = new StringBuffer().append(wucString.substring(0,end))
                         .append(sBuf.toString())
                         .append(wucString.substring(end)).toString() ;
            return wucString ;
	   }
	   catch(UserContextException e)
	   {
	       LOG.error("loadWUC", e) ;
	   }
	   return "" ;
	}	


	private static HttpSession handleNamedUser(HttpServletRequest request)
		throws IOException, ServletException
	{
		String userName = request.getParameter("userid") ;
		String language = request.getParameter("language") ;

		// Create an new HttpSession
		HttpSession session = request.getSession(true) ;

		// Add the user name to the session
		session.putValue("webtop.user",userName) ;
		session.putValue("webtop.user.context",userName) ;
		session.putValue("language",language) ;
			
		return session ;
	}

	private static HttpSession handleAnonymousUser(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		// Retrieve the Cookie containing the User Context name
		Cookie c = getWebtopCookie(request) ;
		if(c == null)
		{
			// Create the cookie
			String value = generateUniqueID();
			c = new Cookie(COOKIE_NAME, value);
			c.setMaxAge(86400 * 365 * 5) ;
			response.addCookie(c) ;
		}

		// Get the user name : Anonymous
		String userId = ANONYMOUS_USER_ID ;

		// Get the default language
		String language = request.getParameter("language") ;

		// Get the context name, which is ment to hold the user
		// options related to the cookie.
		String ctx = c.getValue() ;

		// Create an new HttpSession
		HttpSession session = request.getSession(true) ;

		// Add the user name to the session
		session.putValue("webtop.user",userId) ;
		session.putValue("webtop.user.context",ctx) ;

		// Add the language to the session
		session.putValue("language",language) ;
		
		// Indicate the in this session we are dealing with an Anonymous user
		session.putValue("anonymous","true") ;

		// Return the session.
		return session ;
	}

	public void DeleteFromProfile(HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		// Fetch the request parameters
		HttpSession session = request.getSession(false) ;
		String application = request.getParameter("application") ;
		String category = request.getParameter("category") ;
		String component = request.getParameter("component") ;
		String property = request.getParameter("property") ;

		// Retrieve the user context
		try
		{
			UserContext wuc = new UserContext(
							(String)session.getValue("webtop.user"),
							(String)session.getValue("webtop.user.context") );
					
			// Call the remote method.
			if(property != null)
				wuc.deleteWUCFragment(application,category,component,property) ;
			else if ( component != null )
				wuc.deleteWUCFragment(application,category,component) ;
			else if ( category != null )
				wuc.deleteWUCFragment(application,category) ;
			else if ( application != null )
				wuc.deleteWUCFragment(application) ;
			else
			{
				LOG.error("deleteFragment has nothing to delete") ;
				throw new ServletException("deleteFragment has nothing to delete") ;
			}
			wuc.flush() ;
                }
		catch(UserContextException uce)
		{
			LOG.info("DeleteFromProfile");
			throw new ServletException("DeleteFromProfile",uce);
		}
		LOG.info("DeleteFromWUC "+application + " " +category+ " " +component+ " " +property) ;
	}

	public final void saveUserContext(HttpServletRequest request,HttpServletResponse response)
		throws IOException
	{
        LOG.info("*** SAVING USER CONTEXT ***") ;


        // Fetch the user context
        HttpSession session = request.getSession(false) ;
        UserContext wuc = null ;
		try
        {
            wuc = new UserContext(
                    (String)session.getValue("webtop.user"),
                    (String)session.getValue("webtop.user.context") ) ;
        }
		catch(UserContextException ex)
        {
            ex.printStackTrace() ;
            IOException ioe = new IOException("saveUserContext") ;
            ioe.initCause(ex) ;
            throw ioe ;
        }

		// Update the user context with the new value
		String newContext = request.getParameter("UserContext") ;
		if(newContext == null)
		{
			throw new IOException("saveUserContext does not have the UserContext parameter") ;
		}

		// REMOVE THE WEB MODE FROM THE USER CONTEXT
		int wbgStart = newContext.indexOf("<WEBMODE>") ;		
		int wbgEnd = newContext.indexOf("</WEBMODE>") ;
		if(wbgStart >= 0 && wbgEnd > wbgStart)
		{
		    String wbgInterStart = newContext.substring(0,wbgStart) ;
			String wbgInterEnd = newContext.substring(wbgEnd + "</WEBMODE>".length()) ;
			newContext = new StringBuffer().append(wbgInterStart).append(wbgInterEnd).toString() ;
		}
		try
		{
			wuc.setUserContext(newContext) ;
		}
		catch(UserContextException ex)
		{
			IOException ioe = new IOException("saveUserContext") ;
			ioe.initCause(ex) ;
			throw ioe ;
		}
	}
}
