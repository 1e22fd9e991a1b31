/*
 * A base servlet that routes both GET and POST, after the LogSupportServlet handling, into one
 * wrapper around the subclass hook handleRequest(req, res). When the hook throws anything, the
 * wrapper unwraps it to its root cause and turns it into a WebTopException localized to the user's
 * language. It logs the error and renders it as a WebTopResponse for POST, or as a small HTML page
 * calling wtAppError for GET. The language comes first from the user's profile i18n value, then
 * from the "webtop.language" request parameter, and finally from the converter's default.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.servlets.eboks.LanguageToLCConverter;
import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebTopServlet extends LogSupportServlet
{

    /**
     * A static logger shared by all instances of this class and its subclasses.
     */
    private static final Log LOG = Log.create("WebTopServlet");

    public WebTopServlet()
    {
    }

    /**
     * Returns null when there is no session or when building the context throws, so callers must
     * handle null.
     */
    public final UserContext getUserContext(HttpSession session)
    {
        UserContext usercontext = null;
        if(session == null)
        {
            System.out.println("Cannot return UserContext: no session available!");
            return null;
        }
        String username = (String)session.getValue("webtop.user");
        String usercontextname = (String)session.getValue("webtop.user.context");
        try
        {
            usercontext = new UserContext(username, usercontextname);
        }
        catch(Exception ec)
        {
            System.out.println("UserContext unavailable! On remote systems this is not a problem.");
        }
        return usercontext;
    }

    /**
     * final, so subclasses change behaviour only through the two-argument handleRequest.
     */
    public final void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        super.doPost(req, res);
        handleRequest(req, res, false);
    }

    public static final String getLanguageCode(HttpServletRequest req)
    {
        return getLanguageID(req);
    }

    public final void handleRequest(HttpServletRequest req, HttpServletResponse res, boolean isGet)
        throws ServletException, IOException
    {
        Throwable rootCause;
        try
        {
            res.setContentType("text/html");
            // The subclass hook writes the normal response. Returning here skips the error path
            // entirely.
            handleRequest(req, res);
            return;
        }
        catch(Throwable ee)
        {
            rootCause = ee;
            // Follows nested ServletException root causes, for example from
            // ServletException("setKeyValue", uce) to uce, and then ExceptionInInitializerError
            // causes. A ServletException found inside an initializer error is not unwrapped again.
            for(; (rootCause instanceof ServletException) && ((ServletException)rootCause).getRootCause() != null; rootCause = ((ServletException)rootCause).getRootCause());
            for(; (rootCause instanceof ExceptionInInitializerError) && ((ExceptionInInitializerError)rootCause).getException() != null; rootCause = ((ExceptionInInitializerError)rootCause).getException());
        }
        WebTopException wte = null;
        String webTopSessionCode = null;
        // Only a WebTopException can carry a session code. Any other root cause is wrapped under
        // the GENERAL category with the key "error.internal".
        if(rootCause instanceof WebTopException)
        {
            wte = (WebTopException)rootCause;
            webTopSessionCode = wte.getInfo("sessionCode");
        } else
        {
            wte = new WebTopException(WebTopException.Category.GENERAL, "error.internal", rootCause.getMessage(), rootCause);
        }
        wte.setLanguage(getLanguageCode(req));
        // Passes null when logging is off, so the message is not built for nothing.
        LOG.error(LOG.isOff() ? null : "-- WEBTOPSERVLET HANDLEREQUEST EXCEPTION --");
        LOG.error(LOG.isOff() ? null : wte.getLoggingInfo());
        LOG.errorException(wte);
        String errorMsg = wte.getErrorMsg();
        // Except for CUSTOM_MESSAGE, the category's generic message replaces the specific error
        // text shown to the user.
        if(!wte.getErrorCategory().equals(WebTopException.Category.CUSTOM_MESSAGE))
            errorMsg = wte.getCategoryMessage();
        PrintWriter out = res.getWriter();
        sendError(out, "error.msg", errorMsg, webTopSessionCode, isGet);
    }

    public void handleRequest(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
    }

    /**
     * Any failure while reading the profile, including a missing i18n value, is ignored, and the
     * fallbacks below apply. The value after '=' is lowercased before conversion. This method uses
     * getSession(), which creates a session if there is none.
     */
    private static String getLanguageID(HttpServletRequest req)
    {
        String language = null;
        try
        {
            HttpSession session = req.getSession();
            UserContext usercontext = new UserContext((String)session.getValue("webtop.user"), (String)session.getValue("webtop.user.context"));
            String languageStr = (String)usercontext.getWUCValues("webtop", "framework", "i18n", "NameValue").nextElement();
            String lang = languageStr.substring(languageStr.indexOf("=") + 1);
            language = LanguageToLCConverter.getLCIgnoringDefault(lang.toLowerCase());
        }
        catch(Exception localException)
        {
            // IGNORE
        }
        if(language == null)
            language = req.getParameter("webtop.language");
        if(language == null)
            language = LanguageToLCConverter.DEFAULT_LC;
        return language;
    }

    public final void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        super.doGet(req, res);
        handleRequest(req, res, true);
    }

    /**
     * POST callers get the same argument format as the public overloads. GET callers get an HTML
     * page whose script reports the error through wtAppError.
     */
    private final void sendError(PrintWriter out, String errorName, String errorMsg, String webTopSessionCode, boolean isGet)
    {
        if(!isGet)
        {
            WebTopResponse resp = new WebTopResponse();
            resp.setArg("error", errorName);
            resp.setArg("error.message", errorMsg);
            resp.send(out);
        } else
        {
            LOG.info(LOG.isOff() ? null : "Sending back GET error...");
            String doc = "<html>\n";
            doc = doc + "<head>\n";
            doc = doc + "<script language=\"JavaScript\" src=\"/webtop/scripts/webtopapp.js\"></script>\n";
            doc = doc + "<script language=\"JavaScript\">\n";
            // The session code is passed as a third argument only when one is present.
            if(webTopSessionCode != null)
                doc = doc + "wtAppError('" + errorName + "','" + escape(errorMsg) + "','" + escape(webTopSessionCode) + "');\n";
            else
                doc = doc + "wtAppError('" + errorName + "','" + escape(errorMsg) + "');\n";
            doc = doc + "</script>\n";
            doc = doc + "</head>\n";
            doc = doc + "</html>\n";
            System.out.println(doc);
            out.print(doc);
        }
    }

    public final void sendError(PrintWriter out, String errorMsg)
    {
        sendError(out, "error.misc", errorMsg);
    }

    /**
     * Always uses the WebTopResponse format, whatever the request type.
     */
    public final void sendError(PrintWriter out, String errorName, String errorMsg)
    {
        WebTopResponse resp = new WebTopResponse();
        resp.setArg("error", errorName);
        resp.setArg("error.message", errorMsg);
        resp.send(out);
    }

    /**
     * Escapes text for a single-quoted JavaScript string inside a script element. '<' and '>'
     * become hex escapes, so the text cannot form a closing script tag. For example, "it's <b>"
     * becomes it\'s \x3cb\x3e.
     */
    private final String escape(String text)
    {
        StringBuffer buffer = new StringBuffer();
        char toEscape[] = text.toCharArray();
        for(int i = 0; i < toEscape.length; i++)
        {
            char ch = toEscape[i];
            switch(ch)
            {
            case '\'':
                buffer.append("\\'");
                break;

            case '\n':
                buffer.append("\\n");
                break;

            case '\r':
                buffer.append("\\r");
                break;

            case '\t':
                buffer.append("\\t");
                break;

            case '\\':
                buffer.append("\\\\");
                break;

            case '<':
                buffer.append("\\x3c");
                break;

            case '>':
                buffer.append("\\x3e");
                break;

            default:
                buffer.append(ch);
                break;
            }
        }

        return buffer.toString();
    }
}
