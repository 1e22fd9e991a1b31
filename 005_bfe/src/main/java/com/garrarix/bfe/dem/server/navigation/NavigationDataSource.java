package com.garrarix.bfe.dem.server.navigation;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.DOMConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * NavigationDataSource makes it possible to navigate DEM's TobeModel.<br> 
 * It provides methods to request rootnodes and child nodes.
 */
public class NavigationDataSource 
{
    private static Category LOG = Category.getInstance(NavigationDataSource.class);
    /** cache per language */
    private Hashtable m_cacheManagers = new Hashtable();
    
    //*****currently only one instance supported*******
    static NavigationDataSource s_singleton = null;
    
	/**
	 * Gets the process action via docnod.
	 * @param docnod
	 * @return a String with formatted data
	 */	
	private String getProcessAction( String docnod )
	{		
		// process id, proc_vers and nested.proc.id are needed
		Node node = DOMConverter.convertStringToNode( docnod );
		
		// NYi what to do with the company ??
		String action = "<process"
			+ " id=\"" + ((Element)node).getAttribute("id")       + "\""
			+ " process.id=\"" + ((Element)node).getAttribute("process.id") + "\""
			+ " proc_vers=\""  + ((Element)node).getAttribute("proc_vers")  + "\""
			+ " nested.proc.id=\"" + ((Element)node).getAttribute("nested.proc.id") + "\"/>";
		
		// Absent attributes come out empty, e.g. a node with only id="7" gives <process id="7"
		// process.id="" proc_vers="" nested.proc.id=""/>.
		return action;
	}
	
    
	/**
	 * @param parentID id of the parent node
	 * @param b3conn BaanDemConnection
	 * @return the child nodes of a passed parent
	 */
	public Enumeration getHelpChildNodes ( String parentID, B3Connection b3conn )
	{
		// Container nodes are replaced by their help descendants, see filterHelpNodes.
		Enumeration children = getChildNodes( parentID, b3conn );
		return filterHelpNodes( children, b3conn );
	}

	/**
	 * @param b3conn BaanDemConnection
	 * @return the current date in milliseconds(from backend) * 
	 */
	private long getCurrentDate( B3Connection b3conn )
	{
		long bdate = 0;
		BaanDLLCall dllCall = b3conn.createDLLCall( "otgintwebtop", "getcurrentdate", "string" );
		try
		{
			dllCall.execute();
			bdate = ( new Long((String)dllCall.getReturnValue())).longValue();
		}
		catch ( Exception e )
		{/* go over to java system date */}
		
		// Any failure, unparsable text or non-positive value falls back to the JVM clock.
		if ( bdate > 0 ) return bdate;
		
		java.util.Date currentDate = new java.util.Date();
		
		// if it can't be retrieved via DLL use system Date, but normalize to msec since(1970)
		return currentDate.getTime();
	}
	
	private NavigationDataSource()
	{
		LOG.info("Initializing DEM Navigation Datasource");		
	}
		
	/**
	 * Checks whether the process has changed or not.
	 * @param lastModified
	 * @param b3conn an instance of B3Connection
	 * @return true if it is changed
	 */
	private boolean getShowProcessChanged (long lastModified, B3Connection b3conn) 
	{
		// using days multiply with milliseconds(24 hours * 60 minutes * ....
		
		WebtopProperties val = WebtopProperties.getInstance();
		String propertyName = "BaanDEM"; 
		String propertyKey = "days.show.process.changed"; //$NON-NLS-1$
		
		// The property must hold a whole number of days, and a missing one counts as 0; non-numeric
		// text throws NumberFormatException.
		String days = val.getProperty(propertyName, propertyKey, "0" ); 
       	
		// One day is 86,400,000 ms, so 7 days gives 604,800,000.
		long timeRange = ( 24L * 60L * 60L * 1000L ) * ( ( new Long(days) ).longValue() );
		
		if ( timeRange == 0 )
		{
			return false;	// feature desactivated by days equals '0'
		}
		
		long now = getCurrentDate( b3conn );

		boolean show = false;
		
		// A node without a change date (0) is never flagged.
		if ( now > 0 && lastModified > 0 )
		{
			if ( ( now - lastModified ) <= timeRange )
			{
				show = true;
			}
		}
		
		return show; 		
	}
	
	/**
	 * Check whether the stored child processed (if node is a process) are modified.
	 * @param parent the parent whose children are to be checked
	 * @param b3conn the connection object to the b3 server
	 */
	private boolean isProcessOrSubProcessModified(DMBNode parent, B3Connection b3conn)
	{
		boolean modified = false;
		
		boolean childModified = false;
		
		if ( parent != null )
		{
			// The parent is always checked with one backend call.
			modified =  isProcessModified( parent, b3conn );
			
			// check for changed child processes
			Enumeration children = parent.getChildren();
			
			while ( children.hasMoreElements() )
			{
				DMBNode child = (DMBNode)children.nextElement();
				
				if ( child.getType().equalsIgnoreCase("process") )
				{
					// Children are checked only until the first modified one; after that the
					// ternary skips further backend calls.
					childModified = childModified ? childModified : isProcessModified( child, b3conn );
				}
			}
									
			modified = ( modified || childModified ) ? true : false;		
		}
		return modified;		
	}
	
	/**
	 * Retrieves all descendants of a node, level by level, via getChildNodes
	 * @param parentid id of the node whose descendants are to be retrieved
	 * @param b3conn the connection object to the backend erp server
	 */
	private void expandAll(String parentid, B3Connection b3conn)
	{
		Enumeration children = null;
		Vector candidates = new Vector();
		
		// Breadth-first: ids are taken from the front and appended at the back. Only nodes flagged
		// hasChildren are queued, and each getChildNodes call fills the cache.
		candidates.addElement(parentid);
		
		while ( !candidates.isEmpty() )
		{
			String curParent = (String)candidates.elementAt(0);	
			candidates.removeElementAt(0);
			
			children = getChildNodes( curParent, b3conn ); 
			
			while ( children.hasMoreElements() )
			{
				DMBNode child = (DMBNode)children.nextElement();
				if ( child.hasChildren() )
					candidates.addElement(child.getID());
			}			
		}
		
		return;
	}
	
	
	/**
	 * Retrieves the correct cache manager
	 * @param key the key, clearly dependent on the language
	 * @return the cache manager
	 */
	private synchronized CacheManager getCacheManager(String key)
	{
		CacheManager mgr = null;
		// The key must be non-null, since Hashtable rejects null; a manager is created on first
		// use per language.
		mgr = (CacheManager)m_cacheManagers.get(key);
		if (mgr == null)
		{
			mgr = new CacheManager();
			m_cacheManagers.put(key, mgr);
		}
		
		return mgr;
	}
	
	/**
	 * Retrieves child nodes for a parent node<br>
	 * @param parentid id of the parent node
	 * @param b3conn the connection of a specific user with backend BAAN
	 * @return the child nodes
	 */
	public Enumeration getChildNodes(String parentid, B3Connection b3conn)
	{
		DMBNode parentNode = null;
		CacheManager mgr = null;
		
		String languageString = b3conn.getConnectionData().getValue("erp.language.string");
			
		mgr = this.getCacheManager(languageString);
		
		LOG.debug ("Current language to retrieve correct cache manager: "+languageString);
		
		// Cached paths work as follows. A node without backend children returns its cached list,
		// which may hold only the virtual processflow child. Downloaded children of a non-process
		// come from the cache. A process is checked against the backend first. Everything else
		// falls through to getChildNodesViaB3.
		parentNode = (DMBNode)mgr.get(parentid);
		
		LOG.debug ("Is the parentnode in cache: "+(parentNode!=null));
		
		if (parentNode != null)
		{			
			if (parentNode.hasChildren() == false)
			{
				// No children so return cache list
				LOG.debug ("Parentnode has no children on the backend but maybe virtual ones");
				return parentNode.getChildren();
			}
			else
			{
				if ( parentNode.childrenDownloadedAlready() )
				{
					LOG.debug("Parentnode has children on the backend");
 					
					if ( parentNode.getType().equals("process") == false )
					{
					// not a process -> return the cached children
					LOG.debug("Parentnode is not a process (return cache)");
					return parentNode.getChildren();
				}
					else
					{
						LOG.debug("Parentnode is a process");
					
						if ( isProcessOrSubProcessModified(parentNode, b3conn) == false )
					{
						// is not modified -> return the cached children
						LOG.debug("Parentnode is a process and is not modified (return cache)");
						return parentNode.getChildren();
					}
					else
					{
						// remove only the children from the cache using parent node before getting them
							LOG.debug("Parentnode is a process and is modified (get nodes from backend)");
						// Keeps the process node but drops its children except the processflow
						// one; the backend results are appended after it.
						mgr.remove(parentNode.getKey(), true);
					}
				}			
			}
		}
		}

		// old or no node -> query the backend system to get child nodes
		LOG.debug("Get Parentnode children from backend");
		return getChildNodesViaB3 ( parentid, b3conn, mgr );
	}
	
	/**
	 * @param b3conn BaanDemConnection
	 * @return the root nodes of eboks
	 */
	public Enumeration getHelpRootNodes (B3Connection b3conn)
	{
		return getRootNodes( b3conn );
	}


	/**
	 * creates nodes objects and adds them to the cache
	 * @param parentId - node id of the parent node (returned by DLL call)
	 * @param child - childnodes of parent (returned by DLL call)
	 * @param mgr - cache manager
	 * @param currentLanguage - the current erp.language.string
	 * @return an enumeration of new nodes
	 */
	private Enumeration createNodeObjects(String parentId, Node child, CacheManager mgr, String currentLanguage,
										  B3Connection b3conn)
	{
		DMBNode newNode = null;		
		DMBNode parentNode = (DMBNode)mgr.get(parentId);
		Vector	sibling = null;
		
		// Without a cached parent the nodes form a separate list, and only process nodes get
		// cached.
		if (parentNode == null)
		{
			// add as new root
			sibling = new Vector();
		}
		
		while (child != null)
		{
			Contract.check ( !Contract.isOff() && !(child instanceof Element)
							 ? "resulting childNode should be an org.w3c.dom.Element" : null );			
			
			String childLabel = ((Element)child).getAttribute("description");
			String childID = ((Element)child).getAttribute("dem_key");

			String childType = child.getNodeName();
			
			String childChilds = ((Element)child).getAttribute("has_childs");
			
			newNode = null;
					
			if ( childType.equals("user")
				||	 childType.equals("role")
				||	 childType.equals("process")
				||	 childType.equals("support_app")
				||	 childType.equals("application")
				||	 childType.equals("app_by_support_app")
				||	 childType.equals("file_based")
				||	 childType.equals("manual")
				||	 childType.equals("url")
				||	 childType.equals("demhelp")
				)
			{
				String childAction = "";
				String childArgument = "";
				boolean tmpChildChilds = false;
				
				long childlastModified = 0;
				boolean childShowProcessChanged = false;
								
                // These are the default action and argument, overridden below per type.
                childAction = ((Element)child).getAttribute("activity_code");
                childArgument = ((Element)child).getAttribute("DEM_OPTIONS");                           
                String chg_date = ((Element)child).getAttribute("change.date");
                if( !( chg_date.equals("") ) )
                {       
                    // A non-numeric change date throws NumberFormatException.
                    childlastModified = ( new Long (chg_date) ).longValue();                
                } 
                
                
                // url keeps its address in description, file_based in argument, and demhelp uses
                // its own id.
                if ( childType.equals("url") )
				{
                    // get url
					childAction = ((Element)child).getAttribute("description");
				} 
				else 
				{
					if ( childType.equals("file_based") )
					{
						childAction = ((Element)child).getAttribute("argument");
					}
					else
					{
						if ( childType.equals("demhelp" ) )
						{
							childAction = childID;
						}
						else
						{
							// process handling

							if ( childType.equals("process") )
							{
								// handle processNode
								childAction = getProcessAction( childID );
								
								// the nested process ID (or else the process ID) becomes the argument
								String id_string = childAction;
								Node procNode = DOMConverter.convertStringToNode( id_string );
								
								String nested_id = ( (Element)procNode ).getAttribute("nested.proc.id");
								
								if ( nested_id.equals("") == true )
									nested_id = ( (Element)procNode ).getAttribute( "id" );
								
								childArgument = nested_id;			       		 

								if ( getShowProcessChanged( childlastModified, b3conn) )
								{
									childShowProcessChanged = true;
								}
							}						
						}										
					}					
				}				
										
				// tmpChildChilds is never set, so only has_childs "1" marks a node as having
				// children.
				newNode =  new DMBNode(childID, childLabel, childType, childAction, childArgument, tmpChildChilds || 
									childChilds.equals("1"), childShowProcessChanged, childlastModified,
									-1, "", "", "");	// Company (-1) -> set non-existent
				
				LOG.debug ("Created new DMBNode: "+newNode);
								
				if (parentNode != null)
				{
					parentNode.addChild(newNode);
					mgr.put(newNode);
				}
				
				// Process nodes are also cached by id when they have no parent. With a parent, the
				// put above already replaced the entry, so this check matters for root lists: an
				// older cached copy is replaced, and a newer or equal one is kept.
				if ( childType.equals("process") )
				{					
					// add in addition to the parent node a process node per parent as well to the cache
					DMBNode coreNode = (DMBNode)mgr.get( childID );
					
					if ( coreNode != null )
					{
					if ( coreNode.getLastModifiedDate() < childlastModified )
					{
						// replace the outdated cached process node
							mgr.remove( coreNode.getKey(), false );
						mgr.put( newNode );
					}
					}
					else
					{
						// add this node
						mgr.put( newNode );
					}
				}
				
			}
			else
			{
				Contract.check( Contract.isOff() ? null : "invalid DMB node: " + childType );
			}			
			if (sibling != null)
			{
				sibling.addElement(newNode);
			}
			child = child.getNextSibling();
		}
		// Returns the parent's whole child list, including the processflow child and earlier
		// entries, not only the new nodes.
		if (parentNode != null)
			return parentNode.getChildren();
		else
			return sibling.elements();
	}
	
    /**
     * Filters for only the help nodes 
     * @param nodeList possible nodes to be used in the filter
     * @param b3conn the connection object to the BaaN ERP server
     */
    private Enumeration filterHelpNodes ( Enumeration nodeList, B3Connection b3conn )
    {
    	Vector cacheList = new Vector();
    	
    	while ( nodeList.hasMoreElements() )
    	{
    		DMBNode child = (DMBNode)nodeList.nextElement();
    		
    		String type = child.getType();
    		
    		// Container types are flattened recursively into their help descendants; other nodes,
    		// processes included, pass through.
    		if (type.equals("app_by_support_app") || type.equals("support_app") 
				|| type.equals("application") || type.equals("file_based")
				|| type.equals("manual") )
    		{
    			Enumeration temp = getHelpChildNodes( child.getID(), b3conn );
    			
    			while ( temp.hasMoreElements() )
    			{
    				cacheList.addElement( temp.nextElement() );
    			}
    		}
    		else
    		{
    			cacheList.addElement ( child );
    		}    		
    	}
    	
    	return cacheList.elements();
	} 
    
	
	/**
	 * @param b3conn
	 * @return the root nodes
	 */
	public Enumeration getRootNodes(B3Connection b3conn)
	{		
		LOG.debug("Getting DEM root nodes");
		
		String label = "";
		String nodeType = "";
		String comment = "";
		int companyCode = -1;
		String versionId="";
		String modelId="";
		String phaseId="";
		BaanDLLCall dllCall = b3conn.createDLLCall("otgintwebtop", "getusernode", "i8");
		
		// add input/output dataset; the dataset stored in the session is reused,
		// otherwise a new empty dataset is created
		B3Element dem_dataset = (B3Element)b3conn.getConnectionData ().getObject("dem.dataset") ;
		// The session dataset is reused; the first call sends an empty one.
		if (dem_dataset == null)
		{
			dem_dataset = B3Element.createFromString("<dataset/>");
		}
		dllCall.addXMLParameter ( dem_dataset, "inout");
		
		// get the user node of the user to which we are logged in, pass an empty user node
		dllCall.addXMLParameter  ( B3Element.createFromString("<user/>"), "in" );
		dllCall.addXMLOutputParameter ("output.node.id");
		dllCall.addPrimitiveParameter ("error.mess", "inout", "string", "132", "");
		try
		{
			dllCall.execute ();
		}
		catch (B3Exception e)
		{
			LOG.error("Could not get root nodes from the backend", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not get root nodes from the backend (dllCall failed)");
		}
				
		Vector val = new Vector(1);
		
		long retval = ((Long)dllCall.getReturnValue()).longValue();
		// A negative value means a backend error, and its message is already translated.
		if (retval < 0)
		{
			String errorMessage = (String)dllCall.getPrimitiveOutputParameter ("error.mess", "string");
			LOG.error(errorMessage);
			throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "Internationalized at backend",
									  errorMessage);
		}
		
		Node dataset = dllCall.getXMLOutputParameter("dataset");
		// The returned dataset replaces the session copy and is required by every later child
		// request.
		B3Element b3dataset = B3Element.createFromNode(dataset );
		// store dataset in session data
		b3conn.getConnectionData().putObject("dem.dataset",b3dataset);
		
		// The user node is the first child of the output; its dem_key becomes the node id and its
		// description the label.
		Node userNode = dllCall.getXMLOutputParameter("output.node.id").getFirstChild();
		label = ((Element)userNode).getAttribute("dem_key");
		nodeType = userNode.getNodeName();
		comment = ((Element)userNode).getAttribute("description");

		// cm.company must be an integer, else NumberFormatException.
		companyCode = Integer.parseInt(((Element)dataset).getAttribute("cm.company"));
		versionId = ((Element)dataset).getAttribute("version");
		modelId = ((Element)dataset).getAttribute("model");
		phaseId = ((Element)dataset).getAttribute("optimization.phase");
		
		
		// The user node is returned but not put into the cache here.
		DMBNode userDMBNode = new DMBNode(label, comment, nodeType,
								  "",	// action 
								  "",	// argument
								  true,	// we know that users have children - or do they not have ?
								  false,
								  0,
								  companyCode,
								  versionId,
								  modelId,
								  phaseId);
		
		val.addElement(userDMBNode);
		
		return val.elements();
	}
	
	/**
	 * Gets the children via backend for the given parent.
	 * 
	 * @param parentId
	 * @param b3conn
	 * @param mgr
	 * @return an Enumeration of the children.
	 */
	private Enumeration getChildNodesViaB3 ( String parentId, B3Connection b3conn,  CacheManager mgr )
	{
		Node output = null;
		
		BaanDLLCall dllCall = b3conn.createDLLCall("otgintwebtop", "getdmbnodes", "i8");
		//get the hold of dataset from connection data
		B3Element demDataset = (B3Element) b3conn.getConnectionData().getObject("dem.dataset");

		// getRootNodes must run first in this session to store the dataset.
		if (demDataset == null)
		{
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "dem dataset is missing");
		}
		
		dllCall.addXMLParameter (demDataset, "in");
		// The id is sent as XML, so it must be a well-formed XML string.
		B3Element b3parentId = B3Element.createFromString(parentId);
		dllCall.addXMLParameter  (b3parentId, "in");
		dllCall.addXMLOutputParameter ("output.node.id");
		dllCall.addPrimitiveParameter ("error.mess", "inout", "string", "132", "");
		try
		{
			dllCall.execute ();
		}
		catch (B3Exception e)
		{
			LOG.error("Could not get child nodes from the backend", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL, "Could not get child nodes from the backend (dllCall failed)");
		}
		
		Vector val = null;
		
		long retval = ((Long)dllCall.getReturnValue()).longValue();
		if (retval < 0)
		{
			String errorMessage = (String)dllCall.getPrimitiveOutputParameter ("error.mess", "string");
			LOG.error(errorMessage);
			throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "Internationalized at backend",
									  errorMessage);
			
		}
		else
		{
			output = dllCall.getXMLOutputParameter("output.node.id");
			Node child = output.getFirstChild();
			LOG.debug("retrieved childnodes successfully");
			
			return createNodeObjects( parentId, child, mgr,
										   b3conn.getConnectionData().
										                     getValue("erp.language.string"),
										   		b3conn);
			
			
		}
	}
		
	/**
	 * @param rootID
	 */
	public String[] getIDsOfParentsStartingWithRootID ( String rootID )
	{
		return null;
	}

	/**
	 * @param node the process node to check
	 * @param b3conn an instance of B3Connection 
	 * @return true or false
	 */
	private boolean isProcessModified ( DMBNode node, B3Connection b3conn )
	{
		long childlastModified = 0;
		
		// last modified date of the cached node
		 childlastModified = node.getLastModifiedDate();
				
		// now retrieve the node from BaaN
		BaanDLLCall dllCall = b3conn.createDLLCall( "otgintwebtop","getlastmodified","i8" );
			
	   // The session dataset from getRootNodes is sent with the query.
	   B3Element b3dataset = (B3Element) b3conn.getConnectionData().getObject( "dem.dataset" );
	   dllCall.addXMLParameter (b3dataset, "in");

		B3Element b3parentId = B3Element.createFromString(node.getID());
		dllCall.addXMLParameter (b3parentId, "in");
		dllCall.addXMLOutputParameter ( "output.node.id");
		dllCall.addPrimitiveParameter ( "error.mess", "inout", "string", "132", "");
		try
		{
		  dllCall.execute();
		}
		catch( B3Exception e )
		{
		  // return true to refetch child relations if retrieval failed
		  LOG.error("isProcessModified caught exception", e);
		  // A failed call counts as modified so the children get refetched, while a negative
		  // return code throws.
		  return true;
		}
				
		long retval = ( (Long)dllCall.getReturnValue() ).longValue();
		if (retval < 0)
		{
			String errorMessage = (String)dllCall.getPrimitiveOutputParameter ("error.mess", "string");
			LOG.error(errorMessage);
			throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "Internationalized at backend",
									  errorMessage);			
		}
		else
		{
		    Node output = dllCall.getXMLOutputParameter( "output.node.id" );
		    output = output.getFirstChild();
		    
		    String chg_date = ( ( Element )output ).getAttribute("change.date");  
		                                      
            // An empty change date counts as 0, as in createNodeObjects.
            long baanlastModified = chg_date.equals("") ? 0 : ( new Long (chg_date) ).longValue();            
			
			LOG.debug("isProcessModified,  Cache: "+childlastModified+" baan: "+baanlastModified);
			
			// Modified only when the backend date is newer, e.g. cached 1000 and backend 1500; the
			// cached node then takes the date 1500, so the next check finds it unchanged.
			if ( childlastModified >= baanlastModified ) return false;	// has not changed
			node.setLastModifiedDate( baanlastModified );
			return true; 				// has changed from last read
		}
	}

	public static synchronized NavigationDataSource getInstance()
	{
		// Created on the first call.
		if (s_singleton == null)
		{
			s_singleton = new NavigationDataSource();
		}
		return s_singleton;
	}		
	
}
