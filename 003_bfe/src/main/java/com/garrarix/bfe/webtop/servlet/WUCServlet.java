/*
 * Reads and writes a per-user profile, called a user context, through one entry point that chooses
 * an action from the "method" request parameter for both GET and POST. Most actions build a
 * UserContext from the session attributes "webtop.user" and "webtop.user.context", so they need a
 * session set up earlier. The load action can set one up for a caller with no named user, using a
 * long-lived cookie whose value names an anonymous context. Writes remove the addressed fragment,
 * may add a new one holding the value, and then flush; reads return a value or fragment text in a
 * WebTopResponse. The load action streams the raw context XML with a WEBMODE block built from the
 * WebMode properties, and saveUserContext strips that block out again before storing a whole
 * context.
 */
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
import java.io.OutputStream;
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

public class WUCServlet extends WebTopServlet
{
	/**
	 * Class object used to name the logger; it is declared before LOG, so it is still null when
	 * LOG's initializer runs, which then fills it through loadClass.
	 */
	private static Class wucServletClass;
	
	/**
	 * Logger whose category is this class's fully qualified name.
	 */
	private static final Category LOG = Category.getInstance(wucServletClass != null ? wucServletClass : (wucServletClass = loadClass("com.garrarix.bfe.webtop.servlet.WUCServlet")));
	
	/**
	 * User id put in the session for cookie-based visitors; getWebtopCookie checks cookie values
	 * only against contexts of this id.
	 */
	private static final String ANONYMOUS_USER_ID = "Anonymous";
	
	/**
	 * Name of the cookie that carries an anonymous visitor's context name; it is matched without
	 * regard to case.
	 */
	private static final String COOKIE_NAME = "usercontextname";
	
	//Todo Logging 
	public void setCompoundKeyValues (HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		// Initialize user context
		HttpSession session = request.getSession (false);
		// One context serves every indexed entry below, so all changes are saved by the single
		// flush after the loop; if building it fails, the error is wrapped in a ServletException.
		UserContext uc = null;
		try {
			uc = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
		} catch (UserContextException ex) {
			throw new ServletException ("setCompoundKeyValues", ex);
		}							

		// Reads numbered parameter groups (application0, category0, ..., value0, then application1
		// and so on) and stops at the first index that has no application parameter, so indices
		// must be contiguous: with application0 and application2 but no application1, only index 0
		// is handled.
		for (int i=0; true; ++i) {
			String application = request.getParameter ("application" + i);
			String category    = request.getParameter ("category"    + i);
			String component   = request.getParameter ("component"   + i);
			String property    = request.getParameter ("property"    + i);
			String value       = request.getParameter ("value"       + i);

			if (application == null)	break;	
				try {
					// Each entry first removes the existing fragment, so a missing or empty value
					// works as a delete; a non-empty value goes into a newly added fragment, and
					// is skipped without error if no fragment comes back.
					uc.deleteWUCFragment(application, category, component, property);
					if (value != null && value.length () > 0)	{
						Element element = uc.addWUCFragment(application, category, component, property);
						if (element != null)
							uc.setWUCValue (element, value);
					}
				}	catch (UserContextException ex1)	{
					// A failure stops the remaining entries, and the flush below is never reached.
					throw new ServletException ("setCompoundKeyValues", ex1);
				}
			}

			try {
				uc.flush ();
			}	catch (UserContextException ex)	{
				throw new ServletException ("setCompoundKeyValues", ex);
			}
		}

		/**
		 * Hands off to the shared dispatcher, so GET accepts the same methods as POST.
		 */
		public void handleDoGet (HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		handleDoGetAndPost(request, response);
	}
	
	/**
	 * Returns the first cookie named usercontextname, but only when its value names an existing
	 * context of the anonymous user; otherwise it returns null, so handleAnonymousUser issues a
	 * fresh cookie instead of reusing an unknown name.
	 */
	private Cookie getWebtopCookie(HttpServletRequest request)
	{
		Cookie foundCookie = null;
		Cookie[] cookies = request.getCookies();
		if (cookies == null)
			return null;
		for (int i=0; i<cookies.length; i++)
		{
			Cookie cookie = cookies[i]; 
			if (COOKIE_NAME.equalsIgnoreCase(cookie.getName()))
			{
				foundCookie = cookie;
				break;
			}
		}
		
		if (foundCookie == null)
			return null;
		
		String wucName = foundCookie.getValue();
		if (!UserContextPool.getInstance().existsWUCName(ANONYMOUS_USER_ID, wucName))
			foundCookie = null;
		
		return foundCookie;
	}
	
	/**
	 * Needs all five parameters; if any is null it throws instead of writing. It replaces the
	 * addressed fragment with one holding the value, flushes, and returns 1, which the dispatcher
	 * sends as "value". Unlike setCompoundKeyValues, an empty value is stored rather than treated
	 * as a delete.
	 */
	public int storeprofile (HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{	
		String application = request.getParameter("application");
		String category    = request.getParameter("category");
		String component   = request.getParameter("component");
		String property    = request.getParameter("property");
		String value       = request.getParameter("value");
		HttpSession session = request.getSession(false);
		
		if (application != null && category != null && component != null && property != null && value != null)		
		{
			Element wucValue;
			try 
			{
				UserContext uc = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
				uc.deleteWUCFragment(application, category, component, property);
				wucValue = uc.addWUCFragment(application, category, component, property);
				// Here a missing fragment is an error, whereas setCompoundKeyValues skips it
				// without error.
				if(wucValue == null)
				{
					LOG.error("setKeyValue could not get wucfragment");
					throw new ServletException ("setKeyValue could not get wucfragment");
				}
				uc.setWUCValue(wucValue, value);
				uc.flush();
				
				if (LOG.isInfoEnabled())
					LOG.info("setKeyValue");
				return 1;
			}	
			catch(UserContextException ex)	
			{
				LOG.info("setKeyValue");
				throw new ServletException ("setKeyValue", ex);
			}
		}
		else
		{
			LOG.error("setKeyValue does not have all mandatory parameters");
			throw new ServletException ("setKeyValue does not have all mandatory parameters");	
		}
	}		

	/**
	 * Looks up one value by the four path parameters, passing any missing parameter on as null; a
	 * null result comes back as an empty string, so the response always carries a "value"
	 * argument.
	 */
	public String readprofile (HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{	
		HttpSession session = request.getSession(false);
		String application = request.getParameter("application");
		String category    = request.getParameter("category");
		String component   = request.getParameter("component");
		String property    = request.getParameter("property");			
		String value       = "";		

		UserContext uc = null;
		LOG.info("-->" + application + " " + category + " " + 
				component + " " + property);					 		
		
		try
		{
			uc = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
			value= uc.getWUCValue(application, category, component, property);	
			LOG.info("----->" + value);				
		}
		catch(UserContextException ex)
		{
			LOG.error ("getKeyValue failed to retrieve key-value pair from the UserContext");
			throw new ServletException ("getShortcuts: failed to retrieve key-value pair from the UserContext", ex);			
		}		
										
		if (value != null)
		{
			return value;
		}
		else
		{
			return "";
		}		
	}
	
	/**
	 * Picks the call by the deepest non-null parameter: if property is given, the four-argument
	 * form is used even when component or category is null. With no parameters at all, the whole
	 * context is returned as text.
	 */
	public String ReadFragmentFromProfile (HttpServletRequest request, HttpServletResponse response)
			throws  ServletException
	{
		HttpSession session = request.getSession(false);		
		
		UserContext uc;
		
		String application = request.getParameter("application");
		String category    = request.getParameter("category");
		String component   = request.getParameter("component");
		String property    = request.getParameter("property");	
		
		try
		{
			uc = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
			if (property != null)
				return uc.getWUCFragmentAsString(application, category, component, property);
			else if (component != null)
				return uc.getWUCFragmentAsString(application, category, component);
			else if (category != null)
				return uc.getWUCFragmentAsString(application, category);						
			else if (application != null)
				return uc.getWUCFragmentAsString(application);
			else
				return uc.getWUCFragmentAsString();									
		}
		catch(UserContextException ex)
		{
			LOG.info("getFragment");
			throw new ServletException ("getFragment", ex);
		}
	}
			
	
	
	/**
	 * Same dispatcher as GET.
	 */
	public void handleDoPost (HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		handleDoGetAndPost(request, response);
	}
	
	// Generates a unique id
	private synchronized String generateUniqueID()
	{
		// The id is "WUC" followed by the day of month, the month (Calendar months start at 0,
		// hence the +1), the year, the epoch milliseconds and a random long in hex. The parts are
		// not padded, so day and month simply run together.
		StringBuffer id = new StringBuffer();				
		Calendar calendar = Calendar.getInstance();
		
		id.append("WUC");
		id.append(calendar.get(Calendar.DAY_OF_MONTH));
		id.append(calendar.get(Calendar.MONTH) + 1);
		id.append(calendar.get(Calendar.YEAR));
		id.append(calendar.getTime().getTime());
		id.append(Long.toHexString(new SecureRandom().nextLong()));
		
		return id.toString();
	}
	
	// Handler used by doPost and doGet
	
	public void handleDoGetAndPost (HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{		
		// Matches "method" without regard to case. The getKeyValue, setKeyValue,
		// setCompoundKeyValues, getFragment and deleteFragment branches send the WebTopResponse
		// built here; the other branches leave the response to the method they call.
		response.setContentType("text/html");
		WebTopResponse webtopResponse = new WebTopResponse();
		
		String method      = request.getParameter("method");
		// Null becomes "" so the comparisons below cannot throw, and a missing method reaches the
		// same error branch as an unknown one.
		if (method == null)
			method = "";
		
		if(method.equalsIgnoreCase("getKeyValue"))
		{
			String value = readprofile(request, response);
			webtopResponse.setArg("value",value);	
			webtopResponse.send(response);
		}					
		else if(method.equalsIgnoreCase("setKeyValue"))
		{
			webtopResponse.setArg("value", String.valueOf(storeprofile (request,response)));
			webtopResponse.send(response);
		}	
		
		else if(method.equalsIgnoreCase("getSkinAndLanguage"))
		{		
			returnSkinAndLanguage(request, response);
		}
		else if(method.equalsIgnoreCase("setCompoundKeyValues"))
		{
			setCompoundKeyValues(request, response);
			webtopResponse.send(response);
		}
		else if(method.equalsIgnoreCase("saveUserContext"))
		{		
			saveUserContext(request, response);
		}
		else if(method.equalsIgnoreCase("load"))
		{		
			load(request, response);
		}
		else if(method.equalsIgnoreCase("save"))
		{		
			save(request, response);  
		}
		else if (method.equalsIgnoreCase("getFragment"))
		{
			String value = ReadFragmentFromProfile(request, response);
			webtopResponse.setArg("value", value);
			webtopResponse.send(response);
		}
		else if (method.equalsIgnoreCase("deleteFragment"))
		{
			DeleteFromProfile(request, response);	
			webtopResponse.send(response);										
		}	
		else		
		{
			LOG.error("doPost: request does not contain a valid \"method\" parameter");
			throw new ServletException ("doPost: request does not contain a valid \"method\" parameter");			
		}							
	}
	
	/**
	 * Unlike the other actions, it takes the context name from the userContextName parameter, not
	 * from the session. It reads the first NameValue entry under "look" and under "i18n" and keeps
	 * the text after the first '=', so "skin=blue" gives "blue"; an entry without '=' is kept
	 * whole, because indexOf gives -1 and adding 1 gives 0. Any Throwable is swallowed, and the
	 * response is then sent with neither argument, since both are set only after both lookups
	 * succeed.
	 */
	public final void returnSkinAndLanguage(HttpServletRequest request, HttpServletResponse response)
		throws IOException
	{
		HttpSession session   = request.getSession(false);
		String username       = (String) session.getValue("webtop.user");		
		String wuc            = request.getParameter("userContextName");				
		
		WebTopResponse webtopResponse = new WebTopResponse();
		
		try
		{
			// Initialize WebTop user context (if necessary)
			UserContext uc = new UserContext(username, wuc);
			// Detect the skin-of-choice
			Enumeration enumLook = uc.getWUCValues("webtop", "framework", "look", "NameValue");
			String look = (String) enumLook.nextElement();
			String skin = look.substring(look.indexOf("=") + 1);											          
			// Detect the language-of-choice
			Enumeration enumI18n = uc.getWUCValues("webtop", "framework", "i18n", "NameValue");
			String i18n = (String) enumI18n.nextElement();
			String language = i18n.substring(i18n.indexOf("=") + 1);
			
			webtopResponse.setArg("skin",skin);		
			webtopResponse.setArg("lang",language);
		} 
		catch (Throwable ex) 
		{
		}			
		webtopResponse.send(response);		
	}	
	
	public void load(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{	
		// Obtain session		
		
		HttpSession session = request.getSession(false);
		String username;
		
		// getSession(false) may return null, so a missing session is handled the same as a session
		// with no user.
		if(session != null)
			username = (String) session.getValue("webtop.user");
		else
			username = null;

		// With no user in the session, a non-empty userid parameter is refused; otherwise an
		// anonymous session is set up from the cookie.
		if (username == null )
		{
			String userid = request.getParameter("userid");			
			// A user id alone proves nothing: only the login puts a named user into the session
			if (userid != null && userid.length() > 0)
				throw new ServletException("load: user " + userid + " has not logged in");
			else
				session = handleAnonymousUser(request, response);						
		}
		
		try 
		{
			String webmode = "";
			StringBuffer sbWebMode = new StringBuffer();
			XMLProperties prop = WebtopProperties.getInstance();
			Enumeration webModeEnum = prop.getPropertyNames("WebMode");
			// Builds <WEBMODE><type>option</type>...</WEBMODE> from each WebMode property name;
			// with no such properties, webmode stays empty and nothing is inserted.
			if (webModeEnum.hasMoreElements())
			{
				sbWebMode.append("<WEBMODE>");
				while(webModeEnum.hasMoreElements())
				{
					String type = (String)webModeEnum.nextElement();
					String option = prop.getProperty("WebMode", type);
					sbWebMode.append("<" + type + ">" +option + "</" + type +">");						
				}
				sbWebMode.append("</WEBMODE>");				
				webmode = sbWebMode.toString();
			}
			// Reads the session again because handleAnonymousUser may have just created it.
			String myUserName = (String) session.getValue("webtop.user");
			String myWucName = (String) session.getValue("webtop.user.context");
			UserContext mUserContext = new UserContext(myUserName, myWucName);
			String wuctext = mUserContext.toString();
			// Inserts the block just before the last closing tag, that is inside the root element:
			// "<ctx>...</ctx>" becomes "<ctx>...<WEBMODE>...</WEBMODE></ctx>".
			int positionOfLastbracket = wuctext.lastIndexOf("</");
			wuctext = wuctext.substring(0, positionOfLastbracket) + webmode + wuctext.substring(positionOfLastbracket);		
			OutputStream os = response.getOutputStream();
			BufferedOutputStream outputStream = new BufferedOutputStream (os);
			DataOutputStream dos = new DataOutputStream(outputStream);
			// Writes the text as UTF-8 bytes straight to the response stream, not through
			// WebTopResponse.
			dos.write(wuctext.getBytes("UTF8"));
			dos.flush();
			dos.close();
			outputStream.close();					
		}
		catch(UserContextException ex)
		{									
			throw new ServletException ("load", ex);
		}			
	}		
	
	public void save(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
	}			
	
	/**
	 * getSession(true) returns the current session if there is one; it stores the userid parameter
	 * as both the user and the context name, along with the language parameter.
	 */
	private HttpSession handleNamedUser(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		String userId = request.getParameter("userid");
		String language = request.getParameter("language");
		
		// Create new session for this user
		// TODO security issue here: userId is also userContextName!
		HttpSession session = request.getSession(true);
		session.putValue("webtop.user", userId);
		session.putValue("webtop.user.context", userId);
		session.putValue("language", language);
		return session;
	}
	
	private HttpSession handleAnonymousUser(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// Try to find webtop cookie, if not found then create one		
		Cookie webTopCookie = getWebtopCookie(request);
		// Only when no valid cookie exists is a new id made and sent to the client.
		if (webTopCookie == null)
		{
			String txt = generateUniqueID();
			webTopCookie = new Cookie(COOKIE_NAME, txt);
			// Five years of 365 days in seconds: 5 * 365 * 24 * 60 * 60 = 157,680,000.
			webTopCookie.setMaxAge(5 * 365 * 24 * 60 * 60);
			response.addCookie(webTopCookie);
		}
	
		String username = ANONYMOUS_USER_ID;
		String language = request.getParameter("language");
		String userContextName = webTopCookie.getValue();
			
		// Create new session for this user
		HttpSession session = request.getSession(true);
		session.putValue ("webtop.user", username);
		session.putValue ("webtop.user.context", userContextName);
		session.putValue ("language", language);
		// Marks the session so it can be told apart from named-user sessions, whose "webtop.user"
		// is the real user id.
		session.putValue ("anonymous", "true");
		return session;		
	}
	
	// Support for Class.forName call
	private static Class loadClass (String className) 
	{
		try 
		{
			// Turns the checked exception into an Error so the method can be used from the static
			// LOG initializer.
			return Class.forName (className);
		} 
		catch (ClassNotFoundException exc) 
		{
			throw new NoClassDefFoundError (exc.getMessage ());
		}
	}
	
	/**
	 * Deletes a specific section of a profile.
	 * Section can be identified by <component>, <category>, and <application>  
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	
	public void DeleteFromProfile (HttpServletRequest request, HttpServletResponse response)
	throws  ServletException
	{		
		// Reads the same four path parameters as ReadFragmentFromProfile, from the session's
		// current user context.
		HttpSession session = request.getSession(false);
		String application = request.getParameter("application");
		String category    = request.getParameter("category");
		String component   = request.getParameter("component");
		String property    = request.getParameter("property");				
		
		UserContext uc;
		
		try 
		{
			uc = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
			// Deletes at the deepest level whose parameter is non-null, as in
			// ReadFragmentFromProfile; with no parameters it throws before anything is flushed.
			if (property != null)
				uc.deleteWUCFragment(application, category, component, property);
			else if (component != null)
				uc.deleteWUCFragment(application, category, component);
			else if (category != null)
				uc.deleteWUCFragment(application, category);						
			else if (application != null)
				uc.deleteWUCFragment(application);
			else
			{
				LOG.error("deleteFragment has nothing to delete");
				throw new ServletException("deleteFragment has nothing to delete");
			}
			uc.flush();				
		}	
		catch(UserContextException ex)
		{
			LOG.info("DeleteFromProfile");
			throw new ServletException ("DeleteFromProfile", ex);
		}
		// Logged only after a successful flush, since every failure above throws.
		LOG.info("DeleteFromWUC " + application + " " + category + " " + component +" "+ property);
	}
			
	/**
	 * Replaces the whole stored context with the XML in the UserContext parameter, reporting
	 * context errors as IOException with the original as cause. The context is built before the
	 * parameter is checked, so a failure to build it is reported even when the parameter is
	 * missing. A missing parameter gets a 400 response.
	 */
	public final void saveUserContext (HttpServletRequest request, HttpServletResponse response)
		throws IOException
	{
		LOG.info("*** SAVING USER CONTEXT ***");
		// Initialize user context
		HttpSession session   = request.getSession(false);
		
		UserContext uc = null;
		try {
			uc = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
		} catch (UserContextException ex) {
			ex.printStackTrace();			
			IOException ioe = new IOException("saveUserContext");
			ioe.initCause(ex);
			throw ioe;
		}			
		
		String userContext = request.getParameter("UserContext");
		if (userContext == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
	       // remove WEBMODE section from user context
	       int first = userContext.indexOf("<WEBMODE>");
	       int last = userContext.indexOf("</WEBMODE>");
	       // Removes the first WEBMODE block only when its closing tag comes after its opening
	       // tag, so "<ctx><WEBMODE>x</WEBMODE></ctx>" becomes "<ctx></ctx>", and text with an
	       // unmatched tag is stored unchanged.
	       if (first >= 0 && last > first)
	       {
	           String before = userContext.substring(0, first);
	           String after = userContext.substring(last + "</WEBMODE>".length());
	           userContext = before + after;
	       }
	     
		try {
			uc.setUserContext(userContext);
		} catch (UserContextException ex) {
			IOException ioe = new IOException("saveUserContext");
			ioe.initCause(ex);
			throw ioe;
		}
	}			
}
