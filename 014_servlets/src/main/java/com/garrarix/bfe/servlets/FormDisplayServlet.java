/*
 * Returns the form definition for a session code and language, read through the B3Connection
 * stored in the caller's existing HTTP session. formType selects the output: the raw definition as
 * XML (XFE), or a session document built from that definition (XMLFD). DHTML gives placeholder
 * text, and any other value is echoed back, escaped, as invalid. Any exception while retrieving or
 * writing is reported as a stack trace in the response.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.formgen.baanerp.B3FormRetriever;
import com.garrarix.bfe.formgen.baanerp.SessionDefinition;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.util.SpecialCharacterEscaper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Returns Baan Table Definition (ie. fields of a form) in XFE, XMLFD or DHTML format
 */
public class FormDisplayServlet extends HttpServlet
{
	public FormDisplayServlet()
	{
	}
	
	/**
	 * get requests are handled by this servlet
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Passing false means no session is created. Only callers who already have one get past
		// this check.
		HttpSession httpSession = request.getSession(false);
		
		if (httpSession == null)
		{
			response.getWriter().println("You need to login first in order to use this servlet!");
			return;
		}
		
		String sessCode = request.getParameter("sessionCode");
		String sessMode = request.getParameter("sessionMode");
		String language = request.getParameter("language");
		String formType = request.getParameter("formType");
		
		try
		{
			// get b3 connection from http session
			B3Connection b3Connection = B3ConnectionManagerForHttp.getConnection(httpSession);
			
			// The constant is on the left, so a null formType skips every branch without a
			// NullPointerException and reaches the final else.
			if ("XFE".equalsIgnoreCase(formType))
			{
				B3FormRetriever fr = new B3FormRetriever(b3Connection);
				Node formDef = fr.GetFormDefinition(language, sessCode);
				
			    response.setContentType("text/xml");
			    PrintWriter out = response.getWriter();
			    
			    DOMWriter w = new DOMWriter(out);
			    // Writes the node without added indentation, starting at depth 0.
			    w.setUnformatted(true);
			    w.print(formDef, 0);
			}
			else if ("XMLFD".equalsIgnoreCase(formType))
			{
				B3FormRetriever fr = new B3FormRetriever(b3Connection);
				Node formDef = fr.GetFormDefinition(language, sessCode);
				
				// XMLFD differs from XFE only here: the retrieved definition is converted into a
				// session document before printing.
				SessionDefinition sd = SessionDefinition.create(formDef);
				Document document = sd.buildSession();
				
			    response.setContentType("text/xml");
		        PrintWriter out = response.getWriter();
		        
		        DOMWriter w = new DOMWriter(out);
		        w.setUnformatted(true);
		        w.print(document, 0);
			}
			else if ("DHTML".equalsIgnoreCase(formType))
			{
				PrintWriter out = response.getWriter();
				
				out.println("NOT YET IMPLEMENTED");
			}
			else
			{
				PrintWriter out = response.getWriter();				
				// The client-supplied formType is escaped before it is echoed into the response.
				out.println("formType '" + new SpecialCharacterEscaper().convert(formType) + "' invalid. Valid options are 'XFE', XMLFD' or 'DHTML'.");			
			}
		}
		catch (Exception e)
		{
			// Every Exception ends here, including ones thrown after the content type was already
			// set to text/xml.
			PrintWriter out = response.getWriter();
			out.println("<PRE>");
			out.println("Exception occurred:");
			out.println(ExceptionUtil.stackTraceFor(e));
			out.println("</PRE>");
		}
    }
}
