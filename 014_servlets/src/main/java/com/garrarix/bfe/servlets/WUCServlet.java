/*
 * Dispatches profile requests on the "method" parameter to handlers that read, write or delete
 * keyed values in a UserContext. Each handler builds that UserContext from the session attributes
 * "webtop.user" and "webtop.user.context", except returnSkinAndLanguage, which takes the context
 * name from a request parameter. The base class's error wrapper calls handleRequest. Results go
 * back as a WebTopResponse, usually under the argument "value". Failures are thrown as
 * ServletException so that the wrapper can unwrap them and turn them into an error response.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.usercontext.UserContextException;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class WUCServlet extends WebTopServlet
{

	/**
	 * A logger for each instance, named after the runtime class. It is separate from the static
	 * logger in WebTopServlet.
	 */
	private Log LOG = Log.create(getClass().getName());
	
    public WUCServlet()
    {
    }

	/**
	 * Reads parameter groups indexed from 0 (application0, category0, component0, property0,
	 * value0, and so on) until applicationN is missing. For example, if application0 and
	 * application1 are sent and application2 is not, two entries are written. A gap ends the loop,
	 * so application3 would be ignored if application2 were missing. Each entry is deleted first
	 * and re-added only when its value is non-empty, so an empty or missing value just removes the
	 * key.
	 */
	public void setCompoundKeyValues(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
	{
		String value, applic=null, cat=null, comp=null, prop=null;		
		int i;
		UserContext usercontext = null;
		// Uses the existing session only and never creates one.
		HttpSession session = req.getSession(false);

		try {
			usercontext = new UserContext((String) session.getValue("webtop.user"), (String) session.getValue("webtop.user.context"));
		} catch (UserContextException uce) {
			throw new ServletException("setCompoundKeyValues", uce);
		}

		// The loop has no end condition and stops only at the break below or when an exception is
		// thrown.
		for (i=0;;i++) {
			applic = req.getParameter("application"+Integer.toString(i));
			cat = req.getParameter("category"+Integer.toString(i));
			comp = req.getParameter("component"+Integer.toString(i));		
			prop = req.getParameter("property"+Integer.toString(i));
			value = req.getParameter("value"+Integer.toString(i));
			System.out.println(applic+","+cat+","+comp+","+prop+"="+value);
			// The test comes after the print, so the terminating index is printed too. Only
			// application ends the loop; the other parts may be null.
			if (applic==null) break;
			try {
				usercontext.deleteWUCFragment(applic, cat, comp, prop);
				if (value != null && value.length() > 0) {
					Element e = usercontext.addWUCFragment(applic, cat, comp, prop);
					// If addWUCFragment returns null, the value is dropped silently and the old
					// entry stays deleted.
					if (e != null) usercontext.setWUCValue(e, value);
				}
			}  catch (UserContextException uce) {
				throw new ServletException("setCompoundKeyValues", uce);
			}  
		}
	}

    /**
     * Sets a single key. All five parameters are mandatory, but an empty value is accepted and
     * stored, unlike in setCompoundKeyValues. The method always returns 1 on success, which
     * handleRequest sends back as the string "1".
     */
    public int storeprofile(HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException
    {
        String applic = null;
        String cat = null;
        String comp = null;
        String prop = null;
        String value = null;
        UserContext usercontext = null;
        applic = req.getParameter("application");
        cat = req.getParameter("category");
        comp = req.getParameter("component");
        prop = req.getParameter("property");
        value = req.getParameter("value");
        HttpSession session = req.getSession(false);
        if(applic == null || cat == null || comp == null || prop == null || value == null)
        {
            LOG.error("setKeyValue does not have all mandatory parameters");
            throw new ServletException("setKeyValue does not have all mandatory parameters");
        }
        try
        {
            usercontext = new UserContext((String)session.getValue("webtop.user"), (String)session.getValue("webtop.user.context"));
            // Deleting before adding leaves one entry holding the new value.
            usercontext.deleteWUCFragment(applic, cat, comp, prop);
            Element e = usercontext.addWUCFragment(applic, cat, comp, prop);
            // Unlike the compound path, a missing fragment here is an error, not a silent skip.
            if(e == null)
            {
                LOG.error("setKeyValue could not get wucfragment");
                throw new ServletException("setKeyValue could not get wucfragment");
            }
            usercontext.setWUCValue(e, value);
            if(LOG.isOn())
                LOG.info("setKeyValue");
        }
        catch(UserContextException uce)
        {
            LOG.info("setKeyValue");
            throw new ServletException("setKeyValue", uce);
        }
        return 1;
    }

    /**
     * Reads a single key. Missing parameters are not checked and are passed to getWUCValue as
     * null. A null result becomes "", so callers cannot tell an absent key from an empty value.
     */
    public String readprofile(HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException
    {
        String applic = null;
        String cat = null;
        String comp = null;
        String prop = null;
        String value = "";
        HttpSession session = req.getSession(false);
        applic = req.getParameter("application");
        cat = req.getParameter("category");
        comp = req.getParameter("component");
        prop = req.getParameter("property");
        LOG.info("-->"+applic+" "+cat+" "+comp+" "+prop);
        try
        {
   			System.out.println(session.getValue("webtop.user"));
    		System.out.println(session.getValue("webtop.user.context"));
        	UserContext usercontext = new UserContext((String)session.getValue("webtop.user"), (String)session.getValue("webtop.user.context"));
        	value = usercontext.getWUCValue(applic, cat, comp, prop);
        	LOG.info("----->"+value);            
        }
        catch(UserContextException uce)
        {
            LOG.error("getKeyValue failed to retrieve key-value pair from the UserContext");
            // The message names getShortcuts even though the failure comes from this method.
            throw new ServletException("getShortcuts: failed to retrieve key-value pair from the UserContext", uce);
        }
        if(value != null)
            return value;
        else
            return "";
    }

    // Returnerer ende nodes i et WUC fragment, eller
    // hele WUC hvis ingen parametre er givet.
    public String ReadFragmentFromProfile(HttpServletRequest req, HttpServletResponse res)
        throws ServletException
    {
        HttpSession session = req.getSession(false);
        String applic = req.getParameter("application");
        String cat = req.getParameter("category");
        String comp = req.getParameter("component");
        String prop = req.getParameter("property");
        try{
	        UserContext usercontext = new UserContext((String)session.getValue("webtop.user"), (String)session.getValue("webtop.user.context"));
    	    // The most specific non-null parameter picks the overload. For example, if property is
    	    // null but component is set, the three-argument call runs, passing application and
    	    // category even if they are null.
    	    if(prop != null)
                return usercontext.getWUCFragmentAsString(applic, cat, comp, prop);
        	else
            if(comp != null)
                return usercontext.getWUCFragmentAsString(applic, cat, comp);
        	else
            if(cat != null)
                return usercontext.getWUCFragmentAsString(applic, cat);
        	else
            if(applic != null)
                return usercontext.getWUCFragmentAsString(applic);
        	else
                return usercontext.getWUCFragmentAsString();
        }
        catch(UserContextException uce)
        {
            LOG.info("getFragment");
            throw new ServletException("getFragment", uce);
        }
    }

    /**
     * Chooses the handler by a case-insensitive match on "method"; a missing method is treated as
     * "" and reaches the error branch. The load and save branches write, or do not write, on their
     * own and leave the writer open. The other branches close it after sending.
     */
    public void handleRequest(HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException
    {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
        WebTopResponse response = new WebTopResponse();
        String method = req.getParameter("method");
        if(method == null)
            method = "";
        if(method.equalsIgnoreCase("getKeyValue"))
        {
            // If readprofile throws, nothing has been written yet, and the base wrapper writes the
            // error response on the same writer.
            response.setArg("value", readprofile(req, res));
            response.send(out);
            out.close();
        } else
        if(method.equalsIgnoreCase("setKeyValue"))
        {
            response.setArg("value", String.valueOf(storeprofile(req, res)));
            response.send(out);
            out.close();
        } else
        if(method.equalsIgnoreCase("getSkinAndLanguage"))
        {
            // returnSkinAndLanguage sends its own response on res.getWriter(), which the servlet
            // API returns as the same writer held in out, so closing out here ends that response.
            returnSkinAndLanguage(req, res);
            out.close();
        } else
        if (method.equalsIgnoreCase("setCompoundKeyValues"))
        {
            // On success, an empty WebTopResponse is sent as the acknowledgement; the same holds
            // for deleteFragment below.
            setCompoundKeyValues(req, res);
            response.send(out);
            out.close();
        } else
        if(method.equalsIgnoreCase("load"))
        {
            load(req, res);
        } else
        if(method.equalsIgnoreCase("save"))
        {
            save(req, res);
        } else
        if(method.equalsIgnoreCase("getFragment"))
        {
            String value = ReadFragmentFromProfile(req, res);
            response.setArg("value", value);
            System.out.println("value: " + value);
            response.send(out);
            out.close();
        } else
        if(method.equalsIgnoreCase("deleteFragment"))
        {
            DeleteFromProfile(req, res);
            response.send(out);
            out.close();
        } else
        {
            LOG.error("doPost: request does not contain a valid \"method\" parameter");
            throw new ServletException("doPost: request does not contain a valid \"method\" parameter");
        }
    }

    // henter skin og language fra UserContext'en.
    public final void returnSkinAndLanguage(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        // Profile values here are stored as "name=value" strings, and only the text after the
        // first '=' is kept. For example, "look=blue" gives "blue". A string without '=' gives
        // indexOf -1, and then the whole string is kept.
        HttpSession session = req.getSession(false);
        String username = (String)session.getValue("webtop.user");
        // The context name comes from the request, not from the session attribute used elsewhere.
        String userContextName = req.getParameter("userContextName");
        WebTopResponse response = new WebTopResponse();
        try
        {
            UserContext usercontext = new UserContext(username, userContextName);
            String lookStr = (String)usercontext.getWUCValues("webtop", "framework", "look", "NameValue").nextElement();
            String skin = lookStr.substring(lookStr.indexOf("=") + 1);

            String languageStr = (String)usercontext.getWUCValues("webtop", "framework", "i18n", "NameValue").nextElement();
            String lang = languageStr.substring(languageStr.indexOf("=") + 1);
            
            // Both arguments are set only after both lookups succeed, so a failure reading the
            // language also drops the skin.
            response.setArg("skin", skin);
            response.setArg("lang", lang);
            // maxapps is optional. Its own catch keeps skin and lang when this lookup fails.
            try
            {
                String maxAppStr = (String)usercontext.getWUCValues("webtop", "framework", "numapps", "NameValue").nextElement();
                response.setArg("maxapps", maxAppStr.substring(maxAppStr.indexOf("=") + 1));
            }
            catch(Throwable th) { }
        }
        catch(Throwable th) { }
        // Any failure above is swallowed, so a response is always sent, possibly without skin or
        // lang.
        response.send(res.getWriter());
    }

    public void load(HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException
    {
        HttpSession session = req.getSession(false);
        try
        {
            String username = (String)session.getValue("webtop.user");
            String userContextName = (String)session.getValue("webtop.user.context");
            UserContext usercontext = new UserContext(username, userContextName);
            // Writes the context's string form straight to the response, with no WebTopResponse
            // wrapping.
            res.getWriter().print(usercontext.toString());

        }
        catch(UserContextException uce)
        {
            throw new ServletException("load", uce);
        }
    }

    public void save(HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException
    {
    }

    /**
     * Applies the same specificity rule as ReadFragmentFromProfile. The difference is that with no
     * parameters at all it throws instead of acting on the whole profile.
     */
    public void DeleteFromProfile(HttpServletRequest req, HttpServletResponse res)
        throws ServletException
    {
        HttpSession session = req.getSession(false);
        String applic = req.getParameter("application");
        String cat = req.getParameter("category");
        String comp = req.getParameter("component");
        String prop = req.getParameter("property");
        try
        {
            UserContext usercontext = new UserContext((String) session.getValue("webtop.user"), (String)session.getValue("webtop.user.context"));
            if(prop != null)
                usercontext.deleteWUCFragment(applic, cat, comp, prop);
            else
            if(comp != null)
                usercontext.deleteWUCFragment(applic, cat, comp);
            else
            if(cat != null)
                usercontext.deleteWUCFragment(applic, cat);
            else
            if(applic != null)
                usercontext.deleteWUCFragment(applic);
            else
            {
                LOG.error("deleteFragment has nothing to delete");
                throw new ServletException("deleteFragment has nothing to delete");
            }
        }
        catch(UserContextException uce)
        {
            LOG.info("DeleteFromProfile");
            throw new ServletException("DeleteFromProfile", uce);
        }
        // Logged only after a successful delete, because every failure path above throws.
        LOG.info("DeleteFromWUC " + applic + " " + cat + " " +
		        comp + " " + prop);
    }
}
