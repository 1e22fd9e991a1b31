/*
 * Supplies the help navigation tree to the inherited navigation servlet: root nodes from every
 * content directory of the request's language, the child nodes of a given node, and two extra
 * methods that return the IDs of a node's parents. Each lookup finds a NavigationDataSource in a
 * container shared by all instances and created once by staticInit. Every entry point calls
 * staticInit first, so the container is set even if init has not run. A missing source gives empty
 * results for tree lookups but an EBoksException for parent lookups. A static print walks the
 * roots and their children to a stream.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.DataSourceContainer;
import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.NavigationDataSourceCreator;
import com.garrarix.bfe.eboks.server.tree.NavigationDataSource;
import com.garrarix.bfe.eboks.server.tree.NavigationNode;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.servlet.AbstractNavigationServlet;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class NavigationServlet extends AbstractNavigationServlet {

	private static DataSourceContainer m_container = null;
	private static boolean m_initialized = false;

	/**
	 * Both methods return the same parent IDs, starting with the root. One returns them as
	 * <NodeIDs><ID>…</ID></NodeIDs> markup, the other comma-joined, e.g. {"r","c"} gives "r,c".
	 * Method names must match exactly, including case.
	 */
	protected void handleAdditionalMethod(String method, HttpServletRequest req,
			WebTopResponse res) {
		staticInit();

		if (method.equals("getIDsOfParents")) {
			String[] ids = getIDsOfParents(req);
			StringBuffer buf = new StringBuffer();
			buf.append("<NodeIDs>");
			for (int i = 0; i < ids.length; i++) {
				buf.append("<ID>");
				buf.append(ids[i]);
				buf.append("</ID>");
			}
			buf.append("</NodeIDs>");
			res.setArg("parentIDs", buf.toString());
		}
		else if (method.equals("getIDsOfParentsAsCommaSeparatedString")) {
			String[] ids = getIDsOfParents(req);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				buf.append(ids[i]);
				if (i != ids.length -1) buf.append(',');
			}
			res.setArg("parentIDs", buf.toString());
		}
		else {
			throw new EBoksException("eboks.error.fatal",
					"Cannot execute method: " + method);
		}
		
	}

	/**
	 * Lists exactly the names that handleAdditionalMethod accepts.
	 */
	protected String[] getAdditionalMethods() {
		return (new String[]{"getIDsOfParents", "getIDsOfParentsAsCommaSeparatedString"});
	}

	public Enumeration getChildNodes(String nodeID, HttpSession session,
			HttpServletRequest req) {
		staticInit();
		return getChildNodes(nodeID, WebTopServlet.getLanguageCode(req));
	}

	/**
	 * Only nodes that NavigationDataSource reports as able to have children are looked up, and the
	 * node ID itself yields the backend at index 0 and the version at index 1. Leaf nodes and
	 * unknown sources give an empty enumeration.
	 */
	private static Enumeration getChildNodes(String nodeID, String languageCode) {
		if (NavigationDataSource.canHaveChildNodes(nodeID)) {
			String[] contentCode = NavigationDataSource
					.getBackendAndVersionOfNode(nodeID);
			NavigationDataSource navDs = (NavigationDataSource) m_container
					.getDataSource(contentCode[0], contentCode[1], languageCode);
			//
			if (navDs == null)
				return (new Vector()).elements();
			return navDs.getChildNodes(nodeID);
		} else
			return (new Vector()).elements();
	}

	public Enumeration getRootNodes(HttpSession session,
			HttpServletRequest req) {
		staticInit();	
		return getRootNodes(WebTopServlet.getLanguageCode(req));
	}

	/**
	 * Parses the backend and version from the node ID with GeneralUtil, unlike getChildNodes, and
	 * returns null when the container has no matching source.
	 */
	private NavigationDataSource getNavigationSource(String nodeID, String languageCode) {
   		String backend  = GeneralUtil.getIncludedBackend(nodeID);
		String version = GeneralUtil.getIncludedVersion(nodeID);
		return (NavigationDataSource) m_container
			.getDataSource(backend, version, languageCode); 
    }

	/**
	 * Concatenates the root nodes of every language-content directory for the language, in the
	 * order FileUtil lists the directories. Directories without a source are skipped.
	 */
	private static Enumeration getRootNodes(String languageCode) {
		Vector allRootNodes = new Vector();
		String[] titleLCDirectories = FileUtil.getLCDirectories(languageCode);
		for (int j = 0; j < titleLCDirectories.length; j++) {
			String dir = titleLCDirectories[j];
			String backend = FileUtil.getBackend(dir);
			String version = FileUtil.getVersion(dir);
			NavigationDataSource navDs = (NavigationDataSource) m_container
					.getDataSource(backend, version, languageCode);
			if (navDs != null) {
				Enumeration en = navDs.getRootNodes();
				while (en.hasMoreElements()) {
					allRootNodes.addElement((NavigationNode) en.nextElement());
				}
			}
		}
		//
		return allRootNodes.elements();
	}

	private String[] getIDsOfParents(HttpServletRequest req) {
		String nodeID = req.getParameter("node");
		String languageCode = WebTopServlet.getLanguageCode(req);
		// A missing or empty node parameter, or a node with no source, is reported as
		// eboks.error.couldnotlocate.
		if (nodeID == null || nodeID.equals(""))
			throw new EBoksException("eboks.error.couldnotlocate",
					"No node-argument given.");
		NavigationDataSource navDs = getNavigationSource(nodeID, languageCode);
		if (navDs == null)
			throw new EBoksException("eboks.error.couldnotlocate",
					"No navigation data for node: " + nodeID);
		return navDs.getIDsOfParentsStartingWithRootID(nodeID);
	}

	/**
	 * Runs the shared EBoksServlet setup after the parent's init, then builds the container.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		EBoksServlet.initEBoksServlet(config);
		staticInit();
	}

	private synchronized static void staticInit() {
		if (!m_initialized) {
			m_initialized = true;
			m_container = DataSourceContainer
					.create(new NavigationDataSourceCreator());
		}
	}

	/**
	 * Prints each node indented three spaces per depth level and recurses only while depth is
	 * below maxDepth. With maxDepth 1, it prints the roots and their direct children.
	 */
	private static void print(PrintStream pOut, Enumeration rootAndChildNodes,
			String languageCode, int depth, int maxDepth) {
		while (rootAndChildNodes.hasMoreElements()) {
			NavigationNode node = (NavigationNode) rootAndChildNodes
					.nextElement();
			String prep = "";
			for (int i = 0; i < depth; i++) {
				prep += "   ";
			}
			pOut.println(prep + node.getLabel() + "(id:" + node.getID() + ")");
			//
			// depth-first navigation through tree.
			//
			Enumeration newChildNodes = getChildNodes(node.getID(),
					languageCode);
			if (depth < maxDepth) {
				print(pOut, newChildNodes, languageCode, depth + 1, maxDepth);
			}
		}
	}

	/**
	 * Uses the "en" language for the dump.
	 */
	public static void print(PrintStream pOut) {
		String languageCode = "en";
		staticInit();
		//
		Enumeration rootNodes = getRootNodes(languageCode);
		print(pOut, rootNodes, languageCode, 0, 1);
	}

}
