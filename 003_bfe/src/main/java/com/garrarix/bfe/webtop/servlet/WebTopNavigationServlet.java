/*
 * Supplies the navigation tree's top level from the session user's context. getRootNodes lists the
 * context's child names, skips "webtop" and "eboks", and wraps each remaining name in a Node. Each
 * label is looked up through ResourceManager in the request's language.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.tree.INode;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.ResourceManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class WebTopNavigationServlet extends AbstractNavigationServlet
{
	private static Class webTopNavigationServletClass;
	
	private static final Category LOG = Category.getInstance(webTopNavigationServletClass != null ? webTopNavigationServletClass : (webTopNavigationServletClass = loadClass("com.garrarix.bfe.webtop.servlet.WebTopNavigationServlet")));
	
	/**
	 * A fixed INode with an application, label and id. The description repeats the label, the type
	 * is "webtop", and hasChildren reports true.
	 */
	class Node implements INode {
		private String _app        = null;
		private String _label      = null;
		private String _id         = null;
		
		Node(String app, String label, String id) {
			_app = app;
			_label = label;
			_id = id;
		}
		
    	
		public String getLabel()         { return _label;  }
		public String getApplication()	 { return _app;    }
		public String getID()            { return _id;     }	
		public String getArguments()     { return "";      } 
		public String getAction()        { return "";      } 
		public String getIcon()          { return "";      }	
		public String getDescription()   { return _label;  }	
		public String getType()          { return "webtop";}	
		public boolean hasChildren()     { return true;    }	
			
		public String getModelId()       { return ""; }
		public String getVersionId()     { return ""; }
		public String getPhaseId()       { return ""; }
		public int    getCentralModelingCompany() { return -1; }
		public long   getLastModifiedDate()    { return 0; }
	}
	
	/**
	 * Returns null whatever id is given.
	 */
	public Enumeration getChildNodes(String id, HttpSession session, HttpServletRequest request)
	{
		return null;
	}

	// Support for Class.forName call
	private static Class loadClass (String className) 
	{
		try 
		{
			return Class.forName (className);
		} 
		catch (ClassNotFoundException exc) 
		{
			throw new NoClassDefFoundError (exc.getMessage ());
		}
	}	

	public Enumeration getRootNodes(HttpSession session, HttpServletRequest request)
	{
		// j counts only the names that are kept. For example, children webtop, a, eboks, b give
		// SYSTEM0 for a and SYSTEM1 for b.
		int j = 0;
		Vector vector = new Vector();
		
		UserContext userContext = getUserContext(session);
		
		// With no context, the method returns null rather than an empty enumeration.
		if (userContext == null) 
		{
			LOG.info(this.getClass().getName() + ": UserContext unavailable!");
			return null;
		}
		
		Enumeration applications;
		
		try {
			applications = userContext.getWUCChildList();
		}
		catch (UserContextException uce) {
			// The checked exception is rethrown unchecked, because this method declares none.
			throw new RuntimeException(uce.toString());
		}
		
		while(applications.hasMoreElements())
		{
			String application = (String)applications.nextElement();
			
			if(!application.equals("webtop") && !application.equals("eboks"))
			{
				String languageCode = WebTopServlet.getLanguageCode(request);
				String label = ResourceManager.getMessage(languageCode, application);
				
				vector.addElement(new Node(application, label, "SYSTEM" + j));
				j++;
			}
		}
		LOG.info("Node count=" + vector.size());
		return vector.elements();
	}
	
	public synchronized void init()
		throws ServletException
	{	
		// Logs the start and then delegates to the parent's initialisation.
		LOG.info("Initializing Webtop Navigation servlet");	
		super.init();
	}
	
}
