/*
 * Supplies the menu tree of the online ERP system to the navigation framework, using the B3
 * connection held for the HTTP session. getRootNodes first asks getstartupmenu for the startup
 * menu code, then fetches that menu one level deep and wraps it as the single root Menu.
 * getChildNodes fetches one level below a given menu code and turns the returned siblings into
 * Menu and Session objects through createNodeObjects. Both fetches first try getmenudatawebtop and
 * fall back to getmenudata when the server reports that function as unknown. Each failure path
 * closes the open log scope and then throws a WebTopException.
 */
package com.garrarix.bfe.servlets.erp;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.b3.BaanDLLCall;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.servlets.AbstractNavigationServlet;
import com.garrarix.bfe.tree.baantree.Menu;
import com.garrarix.bfe.tree.baantree.Session;
import com.garrarix.bfe.util.ExceptionWrapper;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Navigation servlet implementation for the Baan ERP server.
 */
public class ERPNavigationServlet extends AbstractNavigationServlet {

	private static final Log LOG = Log.create("ERP NavigationServlet");

	public ERPNavigationServlet() {
		super();
	}

	/**
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {
		LOG.info("Cleaning up ERP Navigation servlet");
		super.destroy();
		LOG.info("Done cleaning up ERP Navigation servlet");
	}

	/**
	 * @see com.garrarix.bfe.servlets.AbstractNavigationServlet#getChildNodes(java.lang.String, javax.servlet.http.HttpSession,
	 * 		javax.servlet.http.HttpServletRequest)
	 */
	public Enumeration getChildNodes(String id, HttpSession session, HttpServletRequest req) {
		// The message is built only when logging is on. Every LOG.end below uses the same scope
		// name, both on success and before each throw.
		LOG.start("getBaanMenuNodes", LOG.isOff() ? null : "Getting online ERP child nodes of parent node: " + id);
		B3Connection connection = null;
		try {
			connection = getB3Connection(session);
		} catch (B3Exception e) {
			String msg = "Caught B3Exception during retrieval of child nodes";
			LOG.end("getBaanMenuNodes", msg);
			// Connection failures become fatal internal errors; the B3Exception survives only as
			// text in the message.
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", "Exception while calling getmenudata: " + e);
		}
		BaanDLLCall baanDLLCall = connection.createDLLCall("ottdllreadmenu", "getmenudatawebtop", "elements");
		// The string parameter is passed with its length as size, so menu code "ABC" is sent with
		// size "3".
		baanDLLCall.addPrimitiveParameter("menu.code", "in", "string", String.valueOf(id.length()), id);
		// One level, so only the direct children of the menu come back.
		baanDLLCall.addPrimitiveParameter("no.levels", "in", "int", "1");
		// Output parameter that no code here reads.
		baanDLLCall.addPrimitiveParameter("errno", "out", "int", null);

		try {
			baanDLLCall.execute();
		} catch (B3Exception e) {
			// Fallback test: the wrapped exception's text must contain "unknown" after its first
			// character; every other failure is fatal. The cast requires the thrown B3Exception to
			// implement ExceptionWrapper.
			if (((ExceptionWrapper)e).getException().toString().indexOf("unknown") > 0) {
				// Same three parameters as the first attempt, sent to getmenudata instead.
				baanDLLCall = connection.createDLLCall("ottdllreadmenu", "getmenudata", "elements");
				baanDLLCall.addPrimitiveParameter("menu.code", "in", "string", String.valueOf(id.length()), id);
				baanDLLCall.addPrimitiveParameter("no.levels", "in", "int", "1");
				baanDLLCall.addPrimitiveParameter("errno", "out", "int", null);

				try {
					baanDLLCall.execute();
				} catch (B3Exception e1) {
					String msg = "Caught B3Exception during retrieval of child nodes";
					LOG.end("getBaanMenuNodes", msg);
					throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", "Exception while calling getmenudata: " + e1);
				}
			} else {
				String msg = "Caught B3Exception during retrieval of child nodes";
				LOG.end("getBaanMenuNodes", msg);
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", "Exception while calling getmenudata: " + e);
			}
		}

		// The returned node is the parent menu itself; the caller wants its children, so the first
		// child starts the sibling chain.
		Node rootMenuNode = (Node) baanDLLCall.getReturnValue();
		Node childNode = rootMenuNode.getFirstChild();
		LOG.end("getBaanMenuNodes", "Successfully retrieved online ERP child nodes");

		return createNodeObjects(childNode);
	}

	/**
	 * Creates a Menu object for every MENU node and a Session object for every
	 * SESSION node, starting at the given node and following its siblings.
	 * @param childNode First DOM node of the sibling chain
	 * @return An enumeration with the Menu and Session objects
	 */
	public Enumeration createNodeObjects(Node childNode) {
		Vector menus = new Vector();
		while(childNode != null) {
			// Contract.check receives a message only when contracts are enabled and the node is
			// not an Element; otherwise it receives null.
			Contract.check(!Contract.isOff() && !(childNode instanceof Element)
					? "resulting childNode should be an org.w3c.dom.Element" : null);

			String label;
			String id;
			String nodeName = childNode.getNodeName();
			Object nodeObject = null;

			// DESCRIPTION becomes the label and CODE the id; both the Menu and Session
			// constructors take the id first.
			label = ((Element) childNode).getAttribute("DESCRIPTION");
			id = ((Element) childNode).getAttribute("CODE");
			if (nodeName.equals("MENU")){
				nodeObject = new Menu(id, label);
			} else if (nodeName.equals("SESSION")) {
				nodeObject = new Session(id, label);
			} else {
				// For any other node name only a contract message is produced.
				Contract.check(Contract.isOff() ? null : "expected MENU or SESSION node in stead of " + nodeName);
			}

			menus.addElement(nodeObject);
			// Siblings are followed until none remains, so a null start node yields an empty
			// enumeration.
			childNode = childNode.getNextSibling();
		}
		return menus.elements();
	}

	/**
	 * Retrieves the root menu node from the online ERP system.
	 * @return An enumeration that always contains exactly one Menu object.
	 */
	public Enumeration getRootNodes(HttpSession session, HttpServletRequest req) {
		LOG.start("getBaanMenuRoot", "Getting online ERP root node");
		B3Connection connection = null;
		try {
			connection = getB3Connection(session);
		} catch (B3Exception e) {
			LOG.end("getBaanMenuRoot", "getRootNodes() throws exception");
			String userNamePwdIncorrect = "Username or password incorrect";
			// Only this exact message counts as bad credentials and is shown as the custom
			// asm.password message; any other connection error is fatal.
			if (userNamePwdIncorrect.equals(e.getMessage()))
				throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "asm.password", e);
			else
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal",
						"Exception (" + e.getClass().getName() + ") while executing BaanDLL call: " + e.toString());
		}

		// getstartupmenu returns the code of the startup menu as a string, which the next call
		// sends as menu.code.
		BaanDLLCall baanDLLCall = connection.createDLLCall("ottdllreadmenu", "getstartupmenu", "string");
		try {
			baanDLLCall.execute();
		} catch (B3Exception e) {
			LOG.end("getBaanMenuRoot", "getRootNodes() throws exception");
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", "Exception (" + e.getClass().getName() + ") while executing BaanDLL call: "
					+ e.toString());
		}
		String rootData = (String) baanDLLCall.getReturnValue();

		LOG.info("rootData=" + rootData);

		// Same fetch and fallback as in getChildNodes, but here the returned node itself becomes
		// the root, not its children.
		baanDLLCall = connection.createDLLCall("ottdllreadmenu", "getmenudatawebtop", "elements");
		baanDLLCall.addPrimitiveParameter("menu.code", "in", "string", String.valueOf(rootData.length()), rootData);
		baanDLLCall.addPrimitiveParameter("no.levels", "in", "int", "1");
		baanDLLCall.addPrimitiveParameter("errno", "out", "int", null);

		try {
			baanDLLCall.execute();
		} catch (B3Exception e) {
			if (((ExceptionWrapper)e).getException().toString().indexOf("unknown") > 0) {
				baanDLLCall = connection.createDLLCall("ottdllreadmenu", "getmenudata", "elements");
				baanDLLCall.addPrimitiveParameter("menu.code", "in", "string", String.valueOf(rootData.length()), rootData);
				baanDLLCall.addPrimitiveParameter("no.levels", "in", "int", "1");
				baanDLLCall.addPrimitiveParameter("errno", "out", "int", null);

				try {
					baanDLLCall.execute();
				} catch (B3Exception e1) {
					LOG.end("getBaanMenuRoot", "getRootNodes() throws exception");
					throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", "Exception (" + e1.getClass().getName() + ") while executing BaanDLL call: "
							+ e1.toString());
				}
			} else {
				LOG.end("getBaanMenuRoot", "getRootNodes() throws exception");
				throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "error.internal", "Exception (" + e.getClass().getName() + ") while executing BaanDLL call: "
						+ e.toString());
			}
		}

		LOG.info("getmenudata result retrieved");
		Node rootNode = (Node) baanDLLCall.getReturnValue();
		// The returned node must be a MENU element; both checks pass null when contracts are off.
		Contract.check(!Contract.isOff() && !(rootNode instanceof Element)
				? "resulting rootMenuNode should be an org.w3c.dom.Element" : null);
		Contract.check(!Contract.isOff() && !rootNode.getNodeName().equals("MENU")
				? "resulting rootMenuNode should be an MENU node" : null);
		String label = ((Element) rootNode).getAttribute("DESCRIPTION"); // label being displayed
		String id = ((Element) rootNode).getAttribute("CODE"); // session code

		// Writes to standard output in addition to the log.
		System.out.println("root label --> "+label+" session code:"+id);
		// Only one root menu node is needed.
		Menu root = new Menu(id, label);
		Vector roots = new Vector(1);
		roots.addElement(root);

		LOG.end("getBaanMenuRoot", "Successfully retrieved online ERP root node");
		return roots.elements();
	}

	/**
	 * @see javax.servlet.Servlet#init()
	 */
	public void init() throws ServletException {
		LOG.info("Initializing ERP Navigation servlet");
		super.init();
		LOG.info("Done initializing ERP Navigation servlet");
	}

	/**
	 * Provides access to the middleware.
	 *
	 * @return B3Connection The connection object.
	 */
	protected B3Connection getB3Connection(HttpSession session) throws B3Exception {
		// B3ConnectionManagerForHttp supplies the connection tied to this HTTP session. Errors
		// reach the callers unchanged, and the callers turn them into WebTopExceptions.
		B3Connection conn = null;
		try {
			conn = B3ConnectionManagerForHttp.getConnection(session);
		} catch (B3Exception e) {
			throw e;
		}
		return conn;
	}
}
