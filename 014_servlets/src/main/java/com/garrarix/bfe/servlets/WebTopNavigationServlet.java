/*
 * Supplies the top-level entries of the navigation tree, one for each child of the current user's
 * profile. getRootNodes reads the profile's child list and skips the webtop and eboks entries. It
 * labels the rest in the request's language through ResourceManager and wraps each one in a Node.
 */
package com.garrarix.bfe.servlets;

import com.garrarix.bfe.tree.INode;
import com.garrarix.bfe.usercontext.UserContext;
import com.garrarix.bfe.usercontext.UserContextException;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.ResourceManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebTopNavigationServlet extends AbstractNavigationServlet
{
	private static final Log LOG = Log.create("WebTopNavigationServlet");
	/**
	 * Fixed-shape tree node: its type is webtop, and its icon, arguments and action are empty. It
	 * always reports that it has children. Its application is the profile entry name, and its
	 * description equals its label.
	 */
	class Node implements INode {
		
		public String getID()          { return _id; }
		public String getDescription() { return _label; }

		Node(String app, String label, String id) {
			this._app = app;
			this._label = label;
			this._id = id;
		}
		
		public String getIcon() { return ""; }
		
		public String getApplication() { return _app; }
		
		public String getType() { return "webtop"; }

		public String getArguments() { return ""; }

		public boolean hasChildren() { return true; }
		
		public String getLabel() { return _label; }
		
		public String getAction() { return ""; }

		private String _app = null;
		private String _label = null;
		private String _id = null;
	}

	/**
	* Always returns null; this servlet does not resolve child nodes
	*/
	public Enumeration getChildNodes(String strID,HttpSession session,HttpServletRequest request) {
		return null;
	}
	
	public synchronized void init() throws ServletException
	{
		LOG.info("Initializing Webtop Navigation servlet");
		super.init();
	}
	
	public Enumeration getRootNodes(HttpSession session, HttpServletRequest request)
	{
		Vector nodes = new Vector();
		UserContext uc = getUserContext(session);
		// With no session or UserContext, null is returned instead of an empty enumeration.
		if(uc == null)
		{
			LOG.info(getClass().getName()+": UserContext unavailable!");
			return null;
		}
		int count = 0;
		Enumeration e = null;
		try
		{
			e = uc.getWUCChildList();
		}
		catch(UserContextException exc)
		{
			// A failure to read the child list is rethrown unchecked, carrying only the
			// exception's text.
			throw new RuntimeException(exc.toString());
		}
		while(e.hasMoreElements())
		{
			String strID = (String)e.nextElement();
			if(!(strID.equals("webtop") || strID.equals("eboks")))
			{
				String strLabel = ResourceManager.getMessage(getLanguageCode(request), strID);
				// IDs count only the entries that are kept. Children a, webtop and b give the IDs
				// SYSTEM0 and SYSTEM1.
				Node n = new Node(strID,
						strLabel,
						new StringBuffer().append("SYSTEM").append(count++).toString());
				nodes.addElement(n);
			}
		}
		LOG.info((new StringBuffer()).append("Node count=").append(nodes.size()).toString());
		return nodes.elements();
	}
}
