/*
 * Serves one help page as HTML for GET and POST alike, both going through handleDoGetAndPost. The
 * "id" request parameter is passed, with the session's B3 connection, to a backend DLL call that
 * returns the help text as an XML tree. convertXMLHelp2Html turns that tree into a page grouped by
 * section, which is written to the response as UTF-8. A failure to get the connection, a missing
 * dataset or a backend error is raised as a WebTopException. A bad password message maps to the
 * "asm.password" key.
 */
package com.garrarix.bfe.dem.servlet.help;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HtmlServlet extends WebTopServlet {

	private static Category LOG = Category.getInstance(HtmlServlet.class);

	/**
	 * Walks the root's direct children in order. A "title" child sets the page title and the
	 * session heading, and every other child is one message grouped by its type_description
	 * attribute. Sections appear in order of first occurrence, so children in sections A, B, A
	 * give section A with two messages, then B. Any exception, such as a missing attribute or text
	 * child, is logged and leaves only "Invalid help file!" before the closing tags.
	 */
	private String convertXMLHelp2Html(Node index_root) {

		String title = "";
		String session = "";
		StringBuffer html = new StringBuffer();
		// htmlSections holds one buffer per section in first-seen order, and sectionTable maps a
		// section name to that buffer's index.
		Vector htmlSections = new Vector();
		Hashtable sectionTable = new Hashtable();
		StringBuffer result = new StringBuffer();

		try {
			NodeList htmlList = index_root.getChildNodes();
			for (int i = 0; i < htmlList.getLength(); i++) {
				Node help = htmlList.item(i);

				if (help.getNodeName().equals("title")) {
					Node tempNode = help.getFirstChild();
					if (tempNode != null) {
						title = tempNode.getNodeValue();
						session = "<DIV class='SessionTitle'>" + title
								+ "</DIV><BR>";
					}
				} else {

					String section = help.getAttributes().getNamedItem(
							"type_description").getNodeValue();
					String messageTitle = help.getAttributes().getNamedItem(
							"description").getNodeValue();

					// A known section gets the message appended to its existing buffer, so its
					// heading is written only once.
					Integer htmlSectionNumber = (Integer) sectionTable
							.get(section);

					if (htmlSectionNumber != null) {
						StringBuffer tempStringBuffer = (StringBuffer) htmlSections
								.elementAt(htmlSectionNumber.intValue());
						tempStringBuffer.append("<DIV class='MessageTitle'>");
						tempStringBuffer.append(messageTitle);
						tempStringBuffer.append("</DIV>");
						tempStringBuffer.append("<PRE class='Paragraph'>");
						tempStringBuffer.append(help.getFirstChild()
								.getNodeValue());
						tempStringBuffer.append("</PRE>");
					} else {
						StringBuffer sb = new StringBuffer();
						sb.append("<DIV class='SectionTitle'>");
						sb.append(section);
						sb.append("</DIV>");
						sb.append("<BR>");
						sb.append("<DIV class='MessageTitle'>");
						sb.append(messageTitle);
						sb.append("</DIV>");
						sb.append("<PRE class='Paragraph'>");
						sb.append(help.getFirstChild().getNodeValue());
						sb.append("</PRE>");
						// The index is stored before addElement, so it equals the position the new
						// buffer takes, for example 0 for the first section.
						sectionTable.put(section, new Integer(htmlSections
								.size()));
						htmlSections.addElement(sb);
					}
				}
			}

			for (int i = 0; i < htmlSections.size(); i++) {
				StringBuffer sb = (StringBuffer) htmlSections.elementAt(i);
				html.append(sb.toString());

			}
			result.append("<html>");
			result.append("<head>");
			result.append("<title>" + title + "</title>");
			result.append("</head>");
			result.append("<body id='body' oncontextmenu='return false'>");
			result.append(session);
			result.append(html);

		} catch (Exception exp) {
			LOG.error("Invalid help xml", exp);
			result.append("Invalid help file!");
		}

		// The closing tags are appended on both the normal and the error path.
		result.append("</body></html>");
		return result.toString();
	}

	public void handleDoGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		handleDoGetAndPost(request, response);
	}

	/**
	 * Calls gethelptexts in otgintwebtop, passing the connection's "dem.dataset" element and the
	 * element id as XML inputs, with a 132-character inout string for the error text. A negative
	 * return value means the DLL failed, and its message is thrown as a CUSTOM_MESSAGE exception;
	 * otherwise the XML output parameter is returned.
	 */
	private Node getHelpXMLRootNodeViaB3(String elementId, B3Connection con)
			throws WebTopException {

		B3Element rset = (B3Element) con.getConnectionData().getObject(
				"dem.dataset");
		// The dataset must already be stored in the connection data; without it no backend call is
		// made.
		if (rset == null) {
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal",
					"No dataset available");
		}

		BaanDLLCall call = con.createDLLCall("otgintwebtop", "gethelptexts",
				"i8");
		call.addXMLParameter(rset, "in");
		call.addXMLParameter(B3Element.createFromString(elementId), "in");
		call.addXMLOutputParameter("output.node.id");
		call.addPrimitiveParameter("error.mess", "inout", "string", "132", "");
		try {
			call.execute();
		} catch (B3Exception ex) {
			LOG.error("getHelpXMLRootNodeViaB3() throws exception", ex);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal",
					"Exception (" + ex.getClass().getName()
							+ ") while executing BaanDLL call: "
							+ ex.toString());
		}
		// The return type was declared "i8", so the value is read as a Long.
		long ret = ((Long) call.getReturnValue()).longValue();
		if (ret < 0) {
			/*
			 * an error occurred in the dll, get the error-message and put it in
			 * an WebTopException
			 */
			String mess = (String) call.getPrimitiveOutputParameter(
					"error.mess", "string");
			LOG.error("getHelpXMLRootNodeViaB3() error: " + mess);
			throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE,
					"Internationalized at backend", mess);
		} else {
			return call.getXMLOutputParameter("output.node.id");
		}

	}

	public void handleDoPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		handleDoGetAndPost(request, response);
	}

	public void handleDoGetAndPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String id = request.getParameter("id");

		// Only "%20" sequences become spaces; any other escapes stay as they are.
		id = StringUtil.replace(id, "%20", " ");
		LOG.debug("getting help for: ==> " + id);

		ServletOutputStream stream = response.getOutputStream();

		Node rootNode = getHelpXMLRootNodeViaB3(id,
				getB3Connection(request.getSession()));

		// The response bytes are encoded as UTF-8, and close flushes and closes the servlet
		// stream.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(stream, "UTF8"));
		pw.println(convertXMLHelp2Html(rootNode));

		pw.flush();
		pw.close();
	}

	/**
	 * get a B3Connection using the B3ConnectionManagerForHttp
	 */
	protected B3Connection getB3Connection(HttpSession session) {
		B3Connection con = null;
		try {
			con = B3ConnectionManagerForHttp.getConnection(session);
		} catch (B3Exception e) {
			LOG.error("HtmlServlet could not obtain B3Connection from http session",e);
			// Only this exact backend message is reported as a password problem; any other
			// connection failure becomes an internal error.
			if("Username or password incorrect".equals(e.getMessage())) {
				throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "asm.password",e);
			} else {	
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
					"error.internal", "Exception (" + e.getClass().getName()
							+ ") while executing BaanDLL call: "
							+ e.toString());
				}
		}
		return con;
	}

}
