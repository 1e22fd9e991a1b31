package com.garrarix.bfe.tree.eboks;

import com.garrarix.bfe.servlets.eboks.EBoksException;
import com.garrarix.bfe.util.Log;
import com.ibm.xml.parsers.DOMParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses one TOC file at construction into a tree of NavigationNodes. It caches children and nodes
 * under lowercased ids, so every lookup ignores case.
 */
public class NavigationDataSource {

	final private Log m_LOG = Log.create ( getClass().getName() );

	private Element m_rootNode = null;				// root node of xml doc
	private NavigationNode m_navRootNode = null;	// root node of navigation treee
	private Hashtable  m_childNodesHash = new Hashtable ();
	private Hashtable m_nodesByIDHash = new Hashtable ();
	private String m_tocFilePath;					// toc file
	private String m_backend;						// e.g: baan45
	/**
	 * The root id is backend, '*' and this constant, e.g. "baan45*_ROOTNODE".
	 */
	public final static String EBOKS_ROOT_NODE_ID = "_ROOTNODE";
	public final static char BACKEND_SEPARATOR = '*';

  /**
   * Constructor.
   * @param backend The Eboks-backend-alias,  eg. baan45
   * @param tocFilePath Full path to eboks-toc file
   */
	public NavigationDataSource (String backend, String tocFilePath) {
		m_backend=backend;
		m_tocFilePath=tocFilePath;
		// Parsing happens here, so a missing or unreadable TOC file makes the constructor throw
		// EBoksException.
		init ();
	}
  /**
   * parse the eboks/elektra toc file for staff like
   * <toc>
   *   <entry ID="<uri>" Type="URL">title</entry>
   *   <book ID="login" Title="login">
   *     <book?
   *       <title>....
   *   </book>
   * </toc>
   * @param path Full path to toc-file
   */
  private void parseTOCFile(String path) {

		DOMParser parser = new DOMParser ();

      try {
		  parser.parse(path);
		  Document doc = parser.getDocument();
		  Element rootNode = doc.getDocumentElement();
		  if (rootNode != null) {
		  	m_rootNode = rootNode;
		  }
      }
      catch (Throwable ex) {
		  // Any failure of the parser, checked or not, is rethrown as the fatal EBoks error with
		  // the cause attached.
		  throw new EBoksException ("eboks.error.fatal", "Cannot parse eboks toc-file: " + path, ex);
	  }

	  // m_rootNode is only set from a non-null document element, so this catches a parsed document
	  // without a root.
	  if (m_rootNode == null) {
		throw new EBoksException ("eboks.error.fatal", "Failed to find ERP onlinehelp root node after parsing the TOC file: " + path);
	  }
  }

  /**
   * Returns the child nodes for the given node (<b>id</b>). If the node is a leaf-node, an empty enumeration is returned!
   * @param id the id of the node for which you want to get the child nodes
   * @return Enumeration (of NavigationNode)
   * @see Enumeration
   */
	public Enumeration getChildNodes (String id) 
	{
		// Keys are stored lowercased when the tree is cached, so the id must be lowercased before
		// lookup.
		id = id.toLowerCase ();
		Vector childrenVector = (Vector) m_childNodesHash.get (id);

		// if we were unable to locate the node in the cache, something is wrong!
		if (childrenVector == null) {
			id = id.toLowerCase ();
		    childrenVector = (Vector) m_childNodesHash.get (id);
			if (childrenVector == null) {
			      // Only ids seen while parsing are known; an unknown id throws rather than
			      // returning an empty enumeration.
			      throw new EBoksException ("eboks.error.fatal", "Unknown node id: " + id);
			}
		}

		// A leaf has an empty Vector stored, so it yields an empty enumeration, not null.
		return childrenVector.elements ();
  	}

  /**
   * Returns the backend, eg. baan45
   * @return String backendname
   */
	public String getBackend (){
		return m_backend;
	}

  /**
   * returns the ROOTNODES from where the whole toc tree may be explored.
   * @return Enumeration (of NavigationNodes)
   */
	public Enumeration getRootNodes() {
		// The tree always has exactly one root, the node built from the document element.
		Vector vector = new Vector ();
		vector.addElement(m_navRootNode);
		return vector.elements();
	}

  /**
   * returns a list of all parents starting upwards from ROOT node id, down the tree until the node with the id <b>nodeID</b>.
   * @param nodeID the ID of the node for which the parents are retrieved
   * @return id's of the parent nodes starting with the node from ROOT_NODE_ID
   */
	public String[] getIDsOfParentsStartingWithRootID (String nodeID) {
		// Lookup is case-insensitive because m_nodesByIDHash keys are lowercased.
		nodeID = nodeID.toLowerCase ();

		// get node from cache
		NavigationNode node = (NavigationNode) m_nodesByIDHash.get (nodeID);

		// still not found, then try to keep same lowercase id!
		if (node == null) {
			node = (NavigationNode) m_nodesByIDHash.get (nodeID);
			if (node == null) 
			{
				// id not found in xml-toc file
				throw new EBoksException ("eboks.error.couldnotlocate", "Unknown node id: " + nodeID);
			}
		}

		// Walking up and inserting each parent at index 0 orders the result root first. The node's
		// own id is excluded. E.g. an entry inside book B under the root gives [root id, B id].
		// The root itself gives an empty array.
		Vector parents = new Vector ();

		if (node != null) {
			while (node.getParent() != null) {
				parents.insertElementAt(node.getParent().getID(), 0);
				node = node.getParent();
			}
		}

		// copy into array of Strings
		String [] result = new String [parents.size()];
		parents.copyInto(result);

		return result;
	}

  /**
   * Loads the tree in the cache, if not already done! Can be invoked more than once without problems.
   */
	private synchronized void init () {
		// if tree not already build
		if (m_rootNode == null) {
			// parse and cache children of a node
			parseTOCFile (m_tocFilePath);
		  
			try {
					// The root takes its label from the document element's "Title" attribute and
					// has an empty action.
					m_navRootNode = new NavigationNode (this, null, m_rootNode.getAttribute ("Title"), m_backend + BACKEND_SEPARATOR + EBOKS_ROOT_NODE_ID, "");
					// Builds and caches the whole tree in one pass before the constructor returns.
					cacheChildrenOfNodeRecursive (m_rootNode, m_navRootNode);
			} catch (Throwable t) {
				throw new EBoksException ("eboks.error.fatal", "Cannot create and store tree nodes", t);
			}
		}
	}

  
  /**
   * recursive method that creates the navigation tree,  maps id's with navigation nodes and stors parent/children  pair  
   * @param element
   * @param navNode
   */
  private void cacheChildrenOfNodeRecursive (Element element, NavigationNode navNode) {
		
	String id = navNode.getID();

		
	Vector children = new Vector ();
	NodeList childList = element.getChildNodes();

	int nodeSize = childList.getLength();
	for (int i = 0; i < nodeSize; i++) {
		Node child = childList.item(i);
		// Only elements count; text, comment and other DOM nodes between them are skipped.
		if (child instanceof Element) {

			Element childEl = (Element) child;
			String elemName = (childEl.getNodeName()).toLowerCase();
			String label = null;
			String nodeID = null;
			String action= "";
			
			if(elemName .equals("entry")) {
				nodeID = childEl.getAttribute ("ID");
				if (! childEl.getAttribute ("Type").equals ("wwwlink"))
					if (nodeID.lastIndexOf('/') != -1) {
						// Unless the entry is a "wwwlink", an ID containing '/' is cut to the file
						// name without its extension. E.g. "help/a/page1.htm" becomes "page1".
						int slashIndex = nodeID.lastIndexOf ('/');
						int dotIndex = nodeID.lastIndexOf ('.');
						nodeID = nodeID.substring (slashIndex + 1, dotIndex > slashIndex ? dotIndex : nodeID.length ());
					}
						
				Node node = childEl.getFirstChild ();
				if(node != null) {
						
					// node should be of type text!
					// get the data of the node => label
					label = node.getNodeValue().trim();
				}
				// For entries the action equals the final id, while books keep an empty action.
				action = nodeID;
			}
			else if(elemName .equals("book")) {
				nodeID = childEl.getAttribute ("ID");
				label = childEl.getAttribute ("Title");
				// If the book does not have an ID the title is used as ID!
				if ((nodeID == null) || nodeID.equals("")) nodeID = label;

				// Only book ids get the backend prefix; entry ids are used as they are.
				nodeID = m_backend + BACKEND_SEPARATOR + nodeID;
			}

			// Add node?
			if ((nodeID != null) && (label != null)) {
				NavigationNode child_nav_node = new NavigationNode (this, navNode, label, nodeID, action);
					children.addElement(child_nav_node);
					// recursive call
					cacheChildrenOfNodeRecursive (childEl, child_nav_node);
			}
		  	}
	}

	String lowerCaseID = id.toLowerCase ();

	// We cache childnodes
	// as (Enumeration)
	if (! m_childNodesHash.containsKey (lowerCaseID))
		m_childNodesHash.put (lowerCaseID, children);
	else
		m_LOG.error ("duplicate id: " + lowerCaseID);

	// store navnode in lookup hashtable
	if (! m_nodesByIDHash.containsKey (lowerCaseID))
		m_nodesByIDHash.put (lowerCaseID, navNode);
  }

}
