/*
 * Serves HTML diagnostic pages for the Web server. On the first request it checks that a set of
 * library classes and a WebServer.properties resource can be found, and writes an error page if
 * any are missing. Once that check passes it creates a Diagnostic and routes each request by its
 * "category" parameter to one of the Diagnostic pages. Two categories, multiwait and multirelease,
 * block requests on one shared monitor and then release them all, with a static counter reporting
 * how many are blocked.
 */
package com.garrarix.bfe.servlets;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DiagnosticsServlet extends HttpServlet
{
    // The core class.
    //
    private Diagnostic m_diagnostic = null;


    public DiagnosticsServlet()
    {
        // The Single is kept in a static field, so the first servlet instance creates it and all
        // later instances share the same monitor.
        if (s_singleObject == null)
        {
            s_singleObject = new Single();
        }
    }


    private void multiWait(String requestURI, PrintWriter writer)
    {
        // The counter is shared by all instances and request threads, so it is changed only under
        // the class lock. It is raised before blocking so that multiRelease can report this
        // request.
        synchronized (DiagnosticsServlet.class) { s_instanceCount++; }
        // Blocks this request thread until a multirelease request calls notifyAll, or until the
        // thread is interrupted. The page below is written only after that.
        s_singleObject.callWait();
        synchronized (DiagnosticsServlet.class) { s_instanceCount--; }

        writer.println("<H2>Multi-instance test released</H2>");
        writer.println("<HR>");
        writer.println("<A HREF=" + requestURI + ">Back</A> to Web server configuration information");
    }


    private void multiRelease(String requestURI, PrintWriter writer)
    {
        // The count is read before notifyAll. With three multiwait requests pending, this prints
        // "Released: 3 waiting instances".
        writer.println("<H2>Released: " + s_instanceCount + " waiting instances</H2>");
        writer.println("<HR>");
        writer.println("<A HREF=" + requestURI + ">Back</A> to Web server configuration information");
        s_singleObject.callNotifyAll();
    }
    
    private boolean verifyClassPath(PrintWriter out) {
    	// Each check only appends to errorMessage and clears result. All six checks therefore run
    	// even after one fails, and the page lists every missing item at once.
    	boolean result = true;
    	String errorMessage = "";
    	
    	// Verify webtop.jar
    	//
    	if (!verifyClass("com.garrarix.bfe.util.VersionInfo")) {
    		errorMessage += "<H3>webtop.jar not in the classpath</H3>";
    		result = false;
    	}

    	// Verify xml4j.jar
    	//
    	if (!verifyClass("com.ibm.xml.framework.XMLParser"))
    	{
    		errorMessage += "<H3>xml4j.jar not in the classpath</H3>";
    		result = false;
    	}

    	// Verify text.jar
    	//
    	if (!verifyClass("TextProject.TextFieldManager"))
    	{
    		errorMessage += "<H3>text.jar not in the classpath</H3>";
    		result = false;
    	}

    	// Verify b3.jar
    	//
    	if (!verifyClass("com.valmeren.co.BaanDLLCall"))
    	{
    		errorMessage += "<H3>b3.jar not in the classpath</H3>";
    		result = false;
    	}

    	// Verify saxon.jar
    	//
    	if (!verifyClass("com.icl.saxon.TransformerFactoryImpl"))
    	{
    		errorMessage += "<H3>saxon.jar not in the classpath</H3>";
    		result = false;
    	}

    	// Verify WebServer.properties file (via a system resource lookup)
    	//
    	InputStream stream = ClassLoader.getSystemResourceAsStream("WebServer.properties");
    	// The stream is opened only to test that the resource exists on the system class loader's
    	// path. It is closed right away, and a failure to close is ignored.
    	if (stream == null)
    	{
    		errorMessage += "<H3>Webtop configuration directory not in the classpath</H3>";
    		result = false;
    	}
    	else
    	{
    		try { stream.close(); } catch (IOException e) { }
    	}
    	
    	// Output is written only on failure. On success nothing is written here, and service goes
    	// on to write the diagnostic page.
    	if (!result) {
    		out.println("<HTML><HEAD><TITLE>Web server info</TITLE></HEAD>");
    		out.println("<BODY>");
    		out.println("<H2>Error in classpath settings</H2>");
    		out.println(errorMessage);
    		out.println("</BODY></HTML>");
    		out.flush();
    	}
    	
    	return result;
    }
    
    // Checks whether the named class can be loaded.
    //
    private boolean verifyClass(String className) {
    	try {
    		// Only ClassNotFoundException counts as missing. Other errors raised while loading or
    		// initializing the class propagate to the caller.
    		Class.forName(className);
    	} catch(ClassNotFoundException e) {
    		return false;
    	}
    	return true;
    }


    public void service(HttpServletRequest request,
                        HttpServletResponse response)
                 throws ServletException, IOException
    {
        response.setContentType("text/html");

        // Disable response caching.
        //
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        // A date value of 0 is the epoch, so caches treat the page as already expired.
        response.setDateHeader("Expires", 0);

        PrintWriter writer = response.getWriter();

        // Locking on the servlet stops concurrent first requests from each running the check and
        // creating two Diagnostic objects.
        synchronized (this) {
        if (m_diagnostic == null) {
        	if (verifyClassPath(writer)) {
        		m_diagnostic = new Diagnostic(this);
        	}
        }
        }
        
        // If the check failed, the error page from verifyClassPath is the whole response.
        if (m_diagnostic != null) 
        {
        	// Select type and send result.
        	//
        	String requestURI = request.getRequestURI();
        	String category = request.getParameter("category");

        	// With no category, the general info page is shown. Categories match
        	// case-insensitively, and a value that matches no branch leaves the response body
        	// empty.
        	if (category == null)
        	{
        		m_diagnostic.showGeneralInfo(requestURI, writer);
        	}
        	else if (category.equalsIgnoreCase("baanEnvironment"))
        	{
        		String baanET = request.getParameter("name");
        		m_diagnostic.showBaanEnvironmentInfo(baanET, requestURI, writer);
        	}
        	else if (category.equalsIgnoreCase("connect"))
        	{
        		String baanET = request.getParameter("name");
        		String userName = request.getParameter("userName");
        		String password = request.getParameter("password");
        		m_diagnostic.showTestConnection(baanET, userName, password, requestURI, writer);
        	}
        	else if (category.equalsIgnoreCase("logging"))
        	{
        		String suppressLog = request.getParameter("suppressLog");
        		m_diagnostic.showLoggingInfo(suppressLog, requestURI, writer);
        	}
        	else if (category.equalsIgnoreCase("active"))
        	{
        		m_diagnostic.showActiveInfo(requestURI, writer);
        	}
        	else if (category.equalsIgnoreCase("multiwait"))
        	{
        		// This request thread is held until a multirelease request arrives.
        		multiWait(requestURI, writer);
        	}
        	else if (category.equalsIgnoreCase("multirelease"))
        	{
        		multiRelease(requestURI, writer);
        	}
        }

        // Closing the writer ends the response for every branch, including the error page.
        writer.close();
    }


    private static Single s_singleObject = null;
    private static int s_instanceCount = 0;

    public class Single
    {
        public synchronized void callWait()
        {
            try {
                // wait() requires the Single monitor, which the synchronized method holds, and it
                // releases that monitor while waiting. An interrupt simply ends the wait.
                wait();

            } catch(InterruptedException exception) {

                // Interruption simply ends the wait.
                //
            }
        }

        public synchronized void callNotifyAll()
        {
            // Wakes every thread currently waiting in callWait on this shared object.
            notifyAll();
        }

    }   // End class.

}   // End class.
