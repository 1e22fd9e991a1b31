package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.tree.INode;
import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;
import com.garrarix.bfe.webtop.server.util.ResourceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * The navigation servlet containing a list of menu entries
 */
public class WebTopNavigationServlet extends AbstractNavigationServlet
{
	private static final Category LOG = Category.getInstance(WebTopNavigationServlet.class);

    class Node implements INode
        {
        private String _app = null ;
        private String _label = null ;
        private String _id = null;				

        public String getVersionId() {return "";}
         public String getID() {return _id;}
        public String getDescription() {return _label;}
        public int getCentralModelingCompany()  {return -1; }
        public long getLastModifiedDate() {return 0; }

        Node(String app, String label, String id)
        {
            _app = app ;
            _label = label ;
            _id = id;	
        }
        
        public String getIcon() {return "";}
        public String getApplication()  {return _app; }
        public String getModelId()  {return ""; }
        public boolean getShowProcessChanged() {return false;}
        public String getPhaseId()  {return ""; }
        public Hashtable getAdditionalProperties()  { return null; }		
        public String getType()
        {
            return "webtop" ;
        }
        public String getArguments()
        {
            return "" ;
        }
        public boolean hasChildren()
        {
            return true ;
        }
        public String getLabel()
        {
            return _label ;
        }
        public String getAction()
        {
            return "" ;
        }
    }

    /** 
      * Returns a list of nodes that have to be displayed beneath the top node.
      * @param parentID The identifier of the parent node. In case this is the "top-node",
      *                 this will mean that we want to fetch the top level nodes.
      * @param theSession  The current HttpSession of the browser.
      * @param request  The {@link HttpServletRequest} received from the browser
      * @return         An {@link Enumeration} of {@link Node}s
      */ 
    public Enumeration getChildNodes(String parentID, HttpSession theSession, HttpServletRequest request)
    {
        return null ;
    }


     /** 
       * Returns the list of root nodes. These nodes will be displayed always beneath the main header.
       * @param session  The current HttpSession of the browser.
       * @param request  The {@link HttpServletRequest} received from the browser
       * @return         An {@link Enumeration} of {@link Node}s
       */ 
    public Enumeration getRootNodes(HttpSession session, HttpServletRequest request)
    {
        Vector nodes = new Vector() ;
        
        UserContext wuc = getUserContext(session) ;
        if ( wuc == null )
        {
            LOG.info( this.getClass().getName() + ": UserContext unavailable!") ;
            return null;
        }
        
        // Fetch the user context applications
        int i = 0 ;

        Enumeration appEnum = null ;
        try
        {
            appEnum = wuc.getWUCChildList();
        }
        catch(UserContextException ex)
        {
            throw new RuntimeException(ex.toString());
        }
        while (appEnum.hasMoreElements()) {
            String app = (String)appEnum.nextElement();
            if(app.equals("webtop") == false && app.equals("eboks") == false)
            {
                String language = getLanguageCode(request);
                String label = ResourceManager.getMessage(language, app) ;
                    
                nodes.addElement(new Node(app,label,"SYSTEM"+i)) ;
                i++ ;
            }
        }

        LOG.info("Node count=" + nodes.size()) ;
        return nodes.elements() ;
    }


    /**
     * Initialize global variables
     *
     * @throws javax.servlet.ServletException if an error occurred
     */
    public synchronized void init()
    	throws ServletException
    {
        LOG.info("Initializing Webtop Navigation servlet");
		super.init();
    }

}
