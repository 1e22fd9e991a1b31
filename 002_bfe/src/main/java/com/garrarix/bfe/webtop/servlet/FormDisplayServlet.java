/*
 * Fetches a form definition over the B3 connection bound to the caller's HTTP session and writes
 * it back in the format chosen by 'formType'. XFE sends the raw definition as XML, and XMLFD sends
 * the session document that SessionDefinition builds from it. DHTML compiles that session document
 * for the given mode and wraps the HTML in a TEXTAREA. GET and POST share one handler, which first
 * requires an existing session. It then returns the parameter dialog for 'webtop.method=dialog' or
 * generates the form for any other value.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.formgen.baanerp.B3FormRetriever;
import com.garrarix.bfe.erp.server.formgen.baanerp.SessionDefinition;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormCompiler;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormOutputTarget;
import com.garrarix.bfe.webtop.server.fom.parser.XMLFormSource;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.util.ExceptionUtil;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FormDisplayServlet extends WebTopServlet {

	/**
	 * Reads every input from request parameters. A formType matching none of the three options
	 * writes nothing. Any exception during retrieval or output is written into the response as a
	 * stack trace inside PRE tags instead of being thrown.
	 */
	private void generateForm(HttpServletRequest req, HttpServletResponse resp, HttpSession httpSession) throws IOException {
		String sessionCode = req.getParameter("sessionCode");
		String sessionMode = req.getParameter("sessionMode");
		String sessionIndex = req.getParameter("sessionIndex");
		String lang = req.getParameter("language");
		String formType = req.getParameter("formType");
			
		
		// The index is folded into the mode only for DHTML and only when it is not '1': mode
		// 'detail' with index '2' becomes 'detail_2', while index '1' or no index leaves 'detail'.
		if (sessionIndex != null && !sessionIndex.equals("1") && "DHTML".equalsIgnoreCase(formType)) {
			sessionMode += "_" + sessionIndex;
		}
		try {
			B3Connection conn = B3ConnectionManagerForHttp.getConnection(httpSession);
			if ("XFE".equalsIgnoreCase(formType)) {
				B3FormRetriever retr = new B3FormRetriever(conn);
				Node form = retr.GetFormDefinition(lang, sessionCode);
				resp.setContentType("text/xml");
				PrintWriter out = resp.getWriter();
				DOMWriter dom = new DOMWriter(out);
				dom.setUnformatted(true);
				dom.print(form, 0);
			} else if ("XMLFD".equalsIgnoreCase(formType)) {
				B3FormRetriever retr = new B3FormRetriever(conn);
				Node n = retr.GetFormDefinition(lang, sessionCode);
				SessionDefinition def = SessionDefinition.create(n);
				Document session = def.buildSession();
				resp.setContentType("text/xml");
				PrintWriter out = resp.getWriter();
				DOMWriter dom = new DOMWriter(out);
				dom.setUnformatted(true);
				dom.print(session, 0);
			} else if ("DHTML".equalsIgnoreCase(formType)) {
				B3FormRetriever retr = new B3FormRetriever(conn);
				Node n = retr.GetFormDefinition(lang, sessionCode);
				SessionDefinition def = SessionDefinition.create(n);
				Document session = def.buildSession();
				XMLFormSource formSource = new XMLFormSource(session);
				DHTMLFormCompiler out = new DHTMLFormCompiler();
				resp.setContentType("text/html");
				PrintWriter pw = resp.getWriter();
				// The TEXTAREA makes the browser show the generated markup as text rather than
				// render it.
				pw.println("<TEXTAREA ROWS=40 COLS=80 WRAP=OFF>");
				out.compile(formSource, sessionMode, new DHTMLFormOutputTarget(pw));
				pw.println("</TEXTAREA>");
			}
		} catch (Exception e) {
			PrintWriter pw = resp.getWriter();
			pw.println("Exception occurred:");
			pw.println("<PRE>");
			pw.println(ExceptionUtil.stackTraceFor(e));
			pw.println("</PRE>");
		}
	}
	/**
	 * The field IDs match the parameter names generateForm reads; the language field is prefilled
	 * with 2, and the button posts back to this servlet.
	 */
	private final String getDialog() {
		String content = "<DIALOG NAME='Select form to generate'>\n";
		content += "<GROUP>\n";
		content += "<EDIT NAME='Session code' ID='sessionCode' DOMAIN='mandatory'></EDIT>\n";
		content += "<EDIT NAME='Language code' ID='language' DOMAIN='mandatory'>2</EDIT>\n";
		content += "<SELECT NAME='Mode' ID='sessionMode' DOMAIN='mandatory'>";
		content += "<OPTION>overview</OPTION>";
		content += "<OPTION>detail</OPTION>";
		content += "<OPTION>zoom</OPTION>";
		content += "</SELECT>";
		content += "<EDIT NAME='Index' ID='sessionIndex'></EDIT>\n";
		content += "<SELECT NAME='Output' ID='formType' DOMAIN='mandatory'>";
		content += "<OPTION>XFE</OPTION>";
		content += "<OPTION>XMLFD</OPTION>";
		content += "<OPTION>DHTML</OPTION>";
		content += "</SELECT>";
		content += "</GROUP>\n";
		content += "<GROUP ALIGN='CENTER'>\n";
		content += "<BUTTON NAME='Generate' ID='generate' TARGET='webtop' SERVICE='FormDisplayServlet' LOCATION='BOTTOM' />";
		content += "</GROUP>\n";
		content += "<DOMAINS>\n";
		content += "<DOMAIN ID='mandatory' REQUIRED='YES'/>";
		content += "</DOMAINS>\n";
		content +="</DIALOG>\n";
		return content;
	}
	public void handleDoGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		handleDoPostAndGet(req, resp);
	}

	public void handleDoPostAndGet(HttpServletRequest req, HttpServletResponse resp)
					throws ServletException, IOException {
		// getSession(false) never creates a session, so a call made outside a Webtop login gets
		// only the hint text; the B3 connection is looked up from this session.
		HttpSession session = req.getSession(false);
		if (session == null) {
			resp.getWriter().println("This servlet can only be used inside the Webtop. Please create an embbed shortcut to http://<host>/<webtop-dir>/FormDisplay.html");
			return;
		}
		
		String method = req.getParameter("webtop.method");
		if ("dialog".equals(method)) {
			String dialog = getDialog();
			WebTopResponse wr = new WebTopResponse();
			wr.setArg("dialog", dialog);
			wr.send(resp);
		} else {
			generateForm(req, resp, session);		
		}
	}

	public void handleDoPost(HttpServletRequest req, HttpServletResponse resp)
					throws ServletException, IOException {
		handleDoPostAndGet(req, resp);
	}
	
}
