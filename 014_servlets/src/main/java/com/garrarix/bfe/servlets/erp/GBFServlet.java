/*
 * Relays two kinds of request from the web client to the ottgbfxmllib library on the ERP server.
 * handleRequest reads the method parameter and builds a CALLINFO XML string from the other request
 * parameters: getInfoForLogicCall for CallBusinessLogic, getInfoForDataCall for GetFormTreeData.
 * It passes that string to callBusinessLogic or getFormTreeData, records call and result with
 * Recorder, and sends the result as the callResult argument of a WebTopResponse. Both call methods
 * parse the XML into a B3Element and send it over the session's B3 connection as an XML input
 * parameter. They return the named XML output parameter converted back to a string.
 */
package com.garrarix.bfe.servlets.erp;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.b3.B3Element;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.b3.BaanDLLCall;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.servlets.WebTopServlet;
import com.garrarix.bfe.servlets.util.Recorder;
import com.garrarix.bfe.util.DOMConverter;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet that handles calls to the GBF library ottgbfxmllib
 */
public class GBFServlet extends WebTopServlet {

	private static final Log LOG = Log.create("GBFServlet");

	/**
	 * Creates a new GBFServlet instance
	 */
	public GBFServlet() throws ServletException {
		super();
	}

	/**
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {
		LOG.info("Destroying GBF servlet");
		super.destroy();
		LOG.info("Done destroying GBF servlet");
	}

	/**
	 * Escapes the XML special characters of a request value; null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities produced by the later replacements are
		// not escaped a second time; "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Builds the call info (XML string) for a business logic call from the request parameters.
	 */
	private String getInfoForLogicCall(HttpServletRequest req) {
		String sessionPid = req.getParameter("sessionId");
		String commandId = req.getParameter("commandId");
		String commandType = req.getParameter("commandType");
		String targetNodeObjectId = req.getParameter("node1");
		String targetObjectId = req.getParameter("node");

		// These checks yield a message only when contracts are on and the value is missing.
		Contract.check(!Contract.isOff() && sessionPid == null ? "sessionId must be specified in request" : null);
		Contract.check(!Contract.isOff() && commandType == null ? "commandType must be specified in request" : null);

		StringBuffer sb = new StringBuffer();
		sb.append("<CALLINFO>");
		sb.append("<SESSION>");
		sb.append("<PID>");
		sb.append(escapeXml(sessionPid));
		sb.append("</PID>");
		sb.append("</SESSION>");
		sb.append("<COMMAND ");
		// The ID attribute is optional, while TYPE is always written.
		if (commandId != null) {
			sb.append("ID=\"");
			sb.append(escapeXml(commandId));
			sb.append("\" ");
		}
		sb.append("TYPE=\"");
		sb.append(escapeXml(commandType));
		sb.append("\">");
		// Node ids are read as node1, node2 and so on until the first one that is missing. node1=A
		// and node2=B with no node3 give two NODE elements. A gap ends the list, so after a
		// missing node2, node3 is never read.
		if (targetNodeObjectId != null) {
			sb.append("<NODES>");
			int m = 1;
			do {
				sb.append("<NODE OBJECTID=\"");
				sb.append(escapeXml(targetNodeObjectId));
				sb.append("\"/>");
				m++;
				targetNodeObjectId = req.getParameter("node" + m);
			} while (targetNodeObjectId != null);
			sb.append("</NODES>");
		}
		// The plain node parameter, not node1, names the command target.
		if (targetObjectId != null) {
			sb.append("<TARGET OBJECTID=\"");
			sb.append(escapeXml(targetObjectId));
			sb.append("\"/>");
		}
		sb.append("</COMMAND>");
		sb.append("</CALLINFO>");
		// With sessionId=7 and commandType=X and nothing else, the result is
		// <CALLINFO><SESSION><PID>7</PID></SESSION><COMMAND TYPE="X"></COMMAND></CALLINFO>.
		return sb.toString();
	}

	/**
	 * Dispatches the request on its "method" parameter and writes the call result to the response.
	 */
	public void handleRequest(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Set before getWriter, because the servlet API applies the content type's encoding only
		// to a writer obtained afterwards.
		resp.setContentType("text/html");
		PrintWriter output = resp.getWriter();
		HttpSession session = req.getSession();

		WebTopResponse wr = new WebTopResponse();

		String method = req.getParameter("method");
		LOG.info(LOG.isOff() ? null : "doPost() starts handling request for method: " + method);
		// A missing method is logged and rejected with a ServletException before anything is
		// written.
		if (method == null) {
			LOG.error("doPost() didn't receive a \"method\" parameter");
			throw new ServletException("Request doesn't contain \"method\" parameter");
		} else {
			// Method names are compared case-insensitively.
			if (method.equalsIgnoreCase("CallBusinessLogic")) {
				String callInfo = getInfoForLogicCall(req);
				String callResult = callBusinessLogic(callInfo, session);
				// Recorded only after the call returns, so failed calls, which throw, are never
				// recorded.
				Recorder.logAction(callInfo, callResult, "GBFServlet", "callBusinessLogic");
				wr.setArg("callResult", callResult);
				wr.send(output);
			} else if (method.equalsIgnoreCase("GetFormTreeData")) {
				String callInfo = getInfoForDataCall(req);
				String callResult = getFormTreeData(callInfo, session);
				Recorder.logAction(callInfo, callResult, "GBFServlet", "getFormTreeData");
				wr.setArg("callResult", callResult);
				wr.send(output);
			} else {
				LOG.error(LOG.isOff() ? null : "doPost() doesn't support \"" + method + "\" method");
				throw new ServletException("Request posted for unknown method \"" + method + "\"");
			}
		}
		// Reached only when a known method has completed; exceptions leave the method before this
		// point and the writer stays open.
		output.close();
		LOG.info(LOG.isOff() ? null : "doPost() finished handling request for method " + method);
	}

	/**
	 * Gets a calls info (XML string) from a request object
	 * @param req The servlet request containing the callinfo request parameters
	 * @return String XML string that contains the call info
	 */
	private String getInfoForDataCall(HttpServletRequest req) {
		String sessionCode = req.getParameter("sessionCode");
		String sessionPid = req.getParameter("sessionId");

		// Either a session code or a PID is enough; the check produces a message only when both
		// are missing.
		Contract.check(!Contract.isOff() && sessionCode == null && sessionPid == null
				? "sessionCode must be specified in request" : null);

		StringBuffer sb = new StringBuffer();
		sb.append("<CALLINFO>");
		sb.append("<SESSION>");
		// Each value present is added, so the SESSION element may hold a CODE, a PID or both.
		if (sessionCode != null) {
			sb.append("<CODE>" + escapeXml(sessionCode) + "</CODE>");
		}
		if (sessionPid != null) {
			sb.append("<PID>" + escapeXml(sessionPid) + "</PID>");
		}

		sb.append("</SESSION>");
		sb.append("</CALLINFO>");
		return sb.toString();
	}

	/**
	 * Calls getformtreedata in the ottgbfxmllib library and returns its result as an XML string.
	 */
	protected String getFormTreeData(String callInfo, HttpSession session) throws ServletException {
		// The precondition produces a message only when contracts are on and callInfo is null.
		Contract.require(!Contract.isOff() && callInfo == null ? "GBFServlet.GetFormTreeData(): expected a valid callInfo argument" : null);
		LOG.start("GBF", "calling getFormTreeData()");

		// build XML structure by parsing the request string
		B3Element inputInfo = B3Element.createFromString(callInfo);
		B3Connection b3Conn = null;
		try {
			// The connection belongs to the HTTP session; a failure closes the log scope and is
			// wrapped in a ServletException.
			b3Conn = B3ConnectionManagerForHttp.getConnection(session);
		} catch (B3Exception e) {
			LOG.end("GBF", "getFormTreeData() unsuccessful, throwing exception");
			throw new ServletException(e);
		}

		// With no return type the result comes back through the named XML output parameter instead
		// of a return value.
		BaanDLLCall baanDLLCall = b3Conn.createDLLCall("ottgbfxmllib", "getformtreedata", null);
		String result = null;

		// Add in XML string
		baanDLLCall.addXMLParameter(inputInfo, "in");

		// Create out XML structure
		String xmlName = "callResult";
		// The same name reads the output back after execute.
		baanDLLCall.addXMLOutputParameter(xmlName);

		try {
			baanDLLCall.execute();
			// Clears the local references once the call has run; the output is still read from
			// baanDLLCall afterwards.
			inputInfo = null;
			b3Conn = null;
		} catch (B3Exception e) {
			LOG.end("GBF", "getFormTreeData() unsuccessful, throwing exception");
			throw new ServletException("Exception (" + e.getClass().getName() + ") while executing BaanDLL call", e);
		}

		try {
			// Any failure converting the output parameter to a string, such as an unexpected
			// structure, ends in a ServletException.
			result = DOMConverter.convertNodeToString(baanDLLCall.getXMLOutputParameter(xmlName));
		} catch (Exception ex) {
			LOG.warning("Baan DLL call (getFormFieldData) doesn't return the expected structure");
			LOG.end("GBF", "getFormTreeData() unsuccessful, throwing exception");
			throw new ServletException("Invalid getFormFieldData Exception", ex);
		}
		LOG.end("GBF", "getFormTreeData() returns successfully");
		return result;
	}

	/**
	 * @see javax.servlet.Servlet#init()
	 */
	public void init() throws ServletException {
		LOG.info("Initializing GBF servlet");
		super.init();
		LOG.info("Done initializing GBF servlet");
	}

	/**
	 * Calls callbusinesslogic in the ottgbfxmllib library and returns its result as an XML string.
	 */
	protected String callBusinessLogic(String callInfo, HttpSession session) throws ServletException {
		// Unlike getFormTreeData, the log scope opens here before the precondition check.
		LOG.start("GBF", "calling callBusinessLogic()");

		Contract.require(!Contract.isOff() && callInfo == null ? "GBFServlet.callBusinessLogic(): expected a valid callInfo argument" : null);

		// build XML structure by parsing the request string
		B3Element inputInfo = B3Element.createFromString(callInfo);
		B3Connection b3Conn = null;
		try {
			b3Conn = B3ConnectionManagerForHttp.getConnection(session);
		} catch (B3Exception e) {
			LOG.end("GBF", "callBusinessLogic() unsuccessful, throwing exception");
			throw new ServletException(e);
		}

		// Same steps as getFormTreeData, but aimed at the callbusinesslogic function.
		BaanDLLCall baanDLLCall = b3Conn.createDLLCall("ottgbfxmllib", "callbusinesslogic", null);
		String result = null;

		// Add in XML string
		baanDLLCall.addXMLParameter(inputInfo, "in");

		// Create out XML structure
		String xmlName = "callResult";
		baanDLLCall.addXMLOutputParameter(xmlName);

		// Execute the function
		try {
			// A B3Exception from the server is logged as a scope end and rethrown as a
			// ServletException with the exception class name.
			baanDLLCall.execute();
			inputInfo = null;
			b3Conn = null;
		} catch (B3Exception e) {
			LOG.end("GBF", "callBusinessLogic() unsuccessful, throwing exception");
			throw new ServletException("Exception (" + e.getClass().getName() + ") while executing BaanDLL call", e);
		}

		try {
			// The output parameter is looked up under the name registered before execute.
			result = DOMConverter.convertNodeToString(baanDLLCall.getXMLOutputParameter(xmlName));
		} catch (Exception ex) {
			LOG.warning("Baan DLL call (callBusinessLogic) doesn't return the expected structure");
			LOG.end("GBF", "callBusinessLogic() unsuccessful, throwing exception");
			throw new ServletException("Invalid callBusinessLogic Exception", ex);
		}
		LOG.end("GBF", "callBusinessLogic() returns successfully");
		return result;
	}
}
