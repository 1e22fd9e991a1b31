/*
 * Serves the diagnostics page over HTTP. GET and POST both go through handleDoGet, which sets
 * no-cache headers, creates one shared Diagnostic per servlet instance when first needed and has
 * it write the general page. The Diagnostic is created only after verifyClassPath finds the jars
 * needed by Webtop and by each available backend, or when the request carries
 * ignoreclasspath=true. Until then, each request repeats the check and gets an error form instead.
 * That form posts back to the same URI with the flag set, so a user can continue past warnings
 * about backend jars. init stores the servlet context the Diagnostic is built with.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.AbstractBackend;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DiagnosticsServlet extends WebTopServlet
{
    /**
     * Stays null until a request passes the classpath check or asks to skip it; while it is null,
     * each request runs the check again.
     */
    private Diagnostic      m_diagnostic    = null;
    private ServletContext  m_servletContext;
    /**
     * Shared by all servlet instances so that threads waiting in one instance can be woken from
     * another.
     */
    private static Single   s_singleObject  = null;                  // The Single object with the wait() and notify() methods
    /**
     * Number of threads waiting in multiWait; multiRelease reports it.
     */
    private static int      s_instanceCount = 0;
    
	/**
 	 * Prints diagnostics
 	 * 
 	 * @param request HttpServletRequest
 	 * @param response HttpServletResponse
	 * @throws ServletException
	 */
	public final void handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// disable the http cache of the browser
		response.setContentType("text/html");
		response.setHeader ("Pragma",        "no-cache");
		response.setHeader ("Cache-Control", "no-cache");
		response.setDateHeader ("Expires",   0);
	    PrintWriter writer = response.getWriter ();
        String requestURI = request.getRequestURI();
		// getSession(true) creates a session when none exists, so a timeout is always available
		// for the report.
		int sessionTimeoutInSeconds = request.getSession (true).getMaxInactiveInterval();
		// The null check and the creation run under one lock so that concurrent first requests
		// build a single Diagnostic.
		synchronized (this)
		{
		if (m_diagnostic ==  null)
		{
			String ignoreClassPath = request.getParameter ("ignoreclasspath");
			// Only the value "true", in any letter case, skips the check; a missing parameter or
			// any other value means the classpath is verified.
			boolean ignorePath = (ignoreClassPath == null ? false : ignoreClassPath.equalsIgnoreCase ("true")); 
			// Because of the short-circuit, verifyClassPath is not called when the check is
			// skipped, so no error page is written in that case.
			if (ignorePath || verifyClassPath (requestURI, writer) == true)
			{
				m_diagnostic = new Diagnostic(m_servletContext);
		
				// Setting servername
				m_diagnostic.setServerName(request.getServerName());
			}
		}
		}

		// Still null here means verifyClassPath failed and has already written the error page as
		// the response.
		if (m_diagnostic != null)
		{
			// When a "category" parameter is present, nothing more is written and the response
			// body stays empty.
			if (request.getParameter ("category") == null)
			{
				m_diagnostic.showGeneralInfo (requestURI, writer, sessionTimeoutInSeconds);
			}
		}
        writer.close ();
	}

    
    public DiagnosticsServlet ()
    {
        // The first constructor to run creates the shared object; later instances reuse it.
        if (s_singleObject == null)
        {
            // Create the Single object with the wait() and notify() methods
            s_singleObject = new Single ();
        }
    }
    
    
    /*
     * Support class for the diagnostics to do multi-instance tests.
     */
    public class Single
    {
        /**
         * Blocks until callNotifyAll runs on the same object; an interrupt ends the wait without
         * any report.
         */
        public synchronized void callWait ()
        {
            try
            {
                this.wait ();
            }
            catch (InterruptedException e)
            {
            }
        }
        
        public synchronized void callNotifyAll ()
        {
            this.notifyAll ();
        }
    }

    
    private void multiWait (String backLink, PrintWriter writer)
    {
        // The counter goes up before blocking and down after release, so multiRelease can report
        // how many threads were waiting.
        s_instanceCount++;
        s_singleObject.callWait ();
        s_instanceCount--;
        writer.println("<H2>Multi-instance test released</H2>");
        writer.println("<HR>");
        writer.println("<A HREF=" + backLink + ">Back</A> to Web server configuration information");
    }

    
    /**
     * 
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
	public final void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	    // POST gets the same handling as GET; the classpath error form submits by POST.
	    handleDoGet (request, response);
	}

    
    private void multiRelease (String backLink, PrintWriter writer)
    {
        writer.println("<H2>Released: " + s_instanceCount + " waiting instances</H2>");
        writer.println("<HR>");
        writer.println("<A HREF=" + backLink + ">Back</A> to Web server configuration information");
        s_singleObject.callNotifyAll ();
    }
    
	

    
    /**
     * Returns true when every required jar loads. On failure it writes a full error page with a
     * form and returns false.
     */
    private boolean verifyClassPath (String requestURI, PrintWriter writer)
    {
        StringBuffer   error     = new StringBuffer ();
        boolean        ok        = true;
        boolean        showIgnoreButton = true;
        boolean        validateWebtop   = true;
        
        WebtopProperties webtopProperties = WebtopProperties.getInstance ();
        
        // If the WebtopProperties.xml file is not in the classpath we better not try anything more
        if (webtopProperties == null)
        {
            error.append("<BR><B>WebtopProperties.xml is not in the classpath.</B><BR>");
            ok = false;
            showIgnoreButton = false;
	    }
        
        if (showIgnoreButton)
        {
            Enumeration backends = webtopProperties.getAvailableBackends (true);
            // For each jar file for each backend check if this file is in the class path.
            AbstractBackend.RequiredJar[] jars          = null;
            AbstractBackend  backEnd    = null; 
            // The first pass checks Webtop's own jars because validateWebtop starts true, then
            // each later pass handles one backend. With two backends the loop runs three times.
            while (backends.hasMoreElements () || validateWebtop)
            {
                String backEndName = null;
                if (validateWebtop)
                {
                    jars = new AbstractBackend.RequiredJar[]
                    {
                            new AbstractBackend.RequiredJar ("com.garrarix.bfe.webtop.server.util.VersionInfo", "webtop.jar"),
                            new AbstractBackend.RequiredJar ("org.apache.log4j.Category",                   "log4j.jar"),
                            new AbstractBackend.RequiredJar ("com.ibm.xml.framework.XMLParser",             "xml4j.jar")
                    };
                    validateWebtop = false;
                }
                else
                {
                    backEndName = (String) backends.nextElement ();
                    backEnd = webtopProperties.getBackend (backEndName);
                    jars = backEnd.getRequiredJars ();
                }
                for (int i=0; i<jars.length; i++)
                {
                    AbstractBackend.RequiredJar jar = jars [i];
                    if (!jar.isJarInClassPath ())
	                {
	                    ok = false;
	                    error.append ("<BR><B>" + jar.m_jarName + " not in the classpath.");
	                    // backEnd is null only during the first pass. So a missing core jar hides
	                    // the continue button, while a missing backend jar still lets the user
	                    // continue.
	                    if (backEnd != null)
                        {
                            error.append ("This library is needed for backend " + backEnd.getIdentifier () + ".</B><BR>");
	                    }
	                    else
	                    {
                            error.append ("This library is needed for webtop itself.</B><BR>");
                            showIgnoreButton = false;
	                    }     
	                }
	            }
	        }
	    }
		

	    // The page is written only on failure; on success the caller writes the diagnostics page
	    // to the same writer.
	    if (! ok)
	    {
	        writer.println("<HTML><HEAD><TITLE>Web server info</TITLE></HEAD>");
	        writer.println("<BODY oncontextmenu='return false'>");
	        // The URI is escaped because it is placed inside a quoted attribute value.
	        writer.println("<FORM ACTION=\"" + escapeHtml (requestURI) + "\" METHOD=\"POST\">");
	        writer.println("<H2>Error in classpath settings (if a file is not found in the classpath, this can also mean that the file is not on disk):</H2>");
	        writer.println(error.toString());
            if (showIgnoreButton)
            {
                writer.println("<INPUT TYPE=\"SUBMIT\" VALUE=\"Continue despite the warnings\"/><BR>");
                // This hidden field makes the resubmitted POST carry ignoreclasspath=true, which
                // handleDoGet uses to skip the check.
                writer.println("<INPUT TYPE=\"HIDDEN\" NAME=\"ignoreclasspath\" VALUE=\"true\"/>");
	        }
	            writer.println("</FORM>");
	            writer.println("</BODY></HTML>");
	            writer.flush ();
        }
		    
	    return ok;
	}

    /**
     * Replaces the five characters that are special in HTML text and attributes. For example, a"<b
     * becomes a&quot;&lt;b, and every other character is copied unchanged.
     */
    private static String escapeHtml (String text)
    {
        StringBuffer result = new StringBuffer ();
        for (int i = 0; i < text.length (); i++)
        {
            char c = text.charAt (i);
            switch (c)
            {
                case '<':  result.append ("&lt;");   break;
                case '>':  result.append ("&gt;");   break;
                case '&':  result.append ("&amp;");  break;
                case '"':  result.append ("&quot;"); break;
                case '\'': result.append ("&#39;");  break;
                default:   result.append (c);
            }
        }
        return result.toString ();
    }
	


	
    /**
     * Set the servlet config parameters. See superclass for description arguments.
     * 
     * @see javax.servlet.GenericServlet
     * @param config ServletConfig
     */
	public void init(ServletConfig config) throws ServletException
	{
 		super.init(config);
		// The context is kept for the Diagnostic, which handleDoGet creates later.
		m_servletContext = config.getServletContext();
	}
}
