package com.garrarix.bfe.dem.server.navigation;

import com.garrarix.bfe.dem.server.search.IndexAndSearchDataSource;
import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.server.util.DOMConverter;
import com.garrarix.bfe.webtop.server.util.WebTopException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This manager is part of the backend layer. It is a datasource that is
 * especially used to get some initial data from the backend and to find trees
 * of DMBNode requesting them from the central and DEM service.
 * 
 */

public class NavigationDataSource {
	/** LOG4 writer */
	private static Category LOG = Category
			.getInstance(NavigationDataSource.class);

	private String getProcessAction(String processFlowXml) {
		// Absent attributes come back from getAttribute as empty strings, so all four attributes
		// are always written. For example, id="P1" alone gives <process id="P1" process.id=""
		// proc_vers="" nested.proc.id=""/>.
		Element processFlowNode = (Element) DOMConverter
				.convertStringToNode(processFlowXml);

		StringBuffer retBuf = new StringBuffer();
		retBuf.append("<process");
		retBuf.append(" id=\"");
		retBuf.append(processFlowNode.getAttribute("id"));
		retBuf.append("\"");

		retBuf.append(" process.id=\"");
		retBuf.append(processFlowNode.getAttribute("process.id"));
		retBuf.append("\"");

		retBuf.append(" proc_vers=\"");
		retBuf.append(processFlowNode.getAttribute("proc_vers"));
		retBuf.append("\"");

		retBuf.append(" nested.proc.id=\"");
		retBuf.append(processFlowNode.getAttribute("nested.proc.id"));
		retBuf.append("\"");

		retBuf.append("/>");
		return retBuf.toString();
	}

	/**
	 * Gets the help child nodes.
	 * 
	 * @param id
	 *            the id
	 * @param connection
	 *            the connection
	 * 
	 * @return the help child nodes
	 */
	public Enumeration getHelpChildNodes(String id,
			B3Connection connection) {
		Enumeration nodeEnum = getChildNodes(id, connection);
		return filterHelpNodes(nodeEnum, connection);
	}

	/** Cache managers per language */
	private Hashtable m_cacheManagers = new Hashtable();

	/** Search DataSource */
	private IndexAndSearchDataSource m_searchDS;

	/**
	 * Private constructor.
	 */
	private NavigationDataSource() {
		LOG.info("Initializing DEM Navigation Datasource");
	}

	/**
	 * Expand all.
	 * 
	 * @param id
	 *            the id
	 * @param connection
	 *            the connection
	 */
	private void expandAll(String id, B3Connection connection) {
		Vector list = new Vector();

		list.addElement(id);

		// Breadth-first walk: ids queue at the end and are taken from the front. Each
		// getChildNodes call fills the cache, and nodes without backend children are not queued.
		while (!list.isEmpty()) {
			String currentId = (String) list.elementAt(0);
			list.removeElementAt(0);

			Enumeration nodeEnum = getChildNodes(currentId, connection);
			while (nodeEnum.hasMoreElements()) {
				DMBNode curNode = (DMBNode) nodeEnum
						.nextElement();

				if (curNode.hasChildren()) {
					list.addElement(curNode.getID());
				}
			}
		}
	}

	private synchronized CacheManager getCacheManager(String language) {
		CacheManager curManager = null;
		
		// Each language has its own cache, so labels fetched in one language are never served for
		// another. A null language makes Hashtable throw.
		curManager = (CacheManager) m_cacheManagers.get(language);
		
		if (curManager != null)
			return curManager;

		curManager = new CacheManager();
		m_cacheManagers.put(language, curManager);

		return curManager;
	}

	/**
	 * Gets the child nodes, from the cache if possible.
	 * 
	 * @param id
	 *            the id
	 * @param connection
	 *            the connection
	 * 
	 * @return the enumeration
	 */
	public Enumeration getChildNodes(String id, B3Connection connection) {
		String curLanguage = connection.getConnectionData().getValue("erp.language.string");
		CacheManager curCacheManager = getCacheManager(curLanguage);
		LOG.debug("Current language to retrieve correct cache manager: " + curLanguage);
		DMBNode node = (DMBNode) curCacheManager.get(id);
		LOG.debug("Is the parentnode in cache: " + (node != null));
		// A node that is not cached always goes to the backend. A cached node without backend
		// children returns its own, possibly virtual, children. A cached node whose children were
		// downloaded returns them, unless it is a process changed on the backend since it was
		// cached.
		if (node != null) {
			if (!node.hasChildren()) {
				// parent has no backend CHILDREN
				LOG.debug("Parentnode has no children on the backend but maybe virtual ones");
				return node.getChildren();
			} else {
				if (node.childrenDownloadedAlready()) {
					LOG.debug("Parentnode has children on the backend");
					if (!node.getType().equals("process")) {
						LOG.debug("Parentnode is not a process (return cache)");
						return node.getChildren();
					} else {
						LOG.debug("Parentnode is a process");
						// If the process is modified,
						// then it should be retrieved from the
						// backend again, otherwise the user doesn't see the
						// changes
						if (!isProcessModified(node, connection)) {
							LOG.debug("Parentnode is a process and is not modified (return cache)");
							return node.getChildren();
						}
					}
				}
			}
		}

		LOG.debug("Get children from backend");

		return getChildNodesViaB3(id, connection, curCacheManager);
	}

	/**
	 * Gets the help root nodes, which are the same as the root nodes.
	 * 
	 * @param connection
	 *            the connection
	 * 
	 * @return the help root nodes
	 */
	public Enumeration getHelpRootNodes(B3Connection connection) {
		return getRootNodes(connection);
	}

	/**
	 * Node objects have to be created for all children.
	 * 
	 * @param parentObjID
	 *            the parent obj id
	 * @param child
	 *            the child
	 * @param cacheManager
	 *            the m_cacher
	 * @param currentLanguage
	 *            the current language
	 * 
	 * @return the enumeration
	 */
	private Enumeration createNodeObjects(String parentObjID, Node child,
			CacheManager cacheManager, String currentLanguage) {

		DMBNode parentNode = (DMBNode) cacheManager.get(parentObjID);
		Vector children = null;
		if (parentNode == null) {
			children = new Vector();
		}
		while (child != null) {
			Contract
			.check(Contract.isOff() ? null
					: (child instanceof Element)
							? null
							: "resulting childNode should be an org.w3c.dom.Element");

			String label = ((Element) child)
					.getAttribute("description");
			String id = ((Element) child).getAttribute("dem_key");
			String nodeType = child.getNodeName();
			// "1" means the node has children
			String hasChildren = ((Element) child)
					.getAttribute("has_childs");
			DMBNode node = null;

			if (nodeType.equals("user") || nodeType.equals("role")
					|| nodeType.equals("process")
					|| nodeType.equals("support_app")
					|| nodeType.equals("application")
					|| nodeType.equals("app_by_support_app")
					|| nodeType.equals("file_based")
					|| nodeType.equals("manual") || nodeType.equals("url")
					|| nodeType.equals("demhelp")) {
				String argument = "";
				String action = "";
				long modDate = 0;

				action = ((Element) child).getAttribute("activity_code");
				argument = ((Element) child).getAttribute("DEM_OPTIONS");

				if (nodeType.equals("url")) {
					action = ((Element) child)
							.getAttribute("description");
				} else if (nodeType.equals("file_based")) {
					action = ((Element) child).getAttribute("argument");
				} else if (nodeType.equals("demhelp")) {
					action = id;
				}
				// for process node type we
				// need to create an entirely different action string after a new fetch
				// of process data from the server
				else if (nodeType.equals("process")) {
					// For process nodes the dem_key itself is XML. Its attributes are rewritten
					// into a process element. The argument becomes nested.proc.id, or the id
					// attribute when that is empty.
					action = getProcessAction(id);
					Node procData = DOMConverter.convertStringToNode(action);

					String procIdToPutIntoArgument = ((Element) procData)
							.getAttribute("nested.proc.id");
					if (procIdToPutIntoArgument.equals(""))
						procIdToPutIntoArgument = ((Element) procData)
								.getAttribute("id");
					argument = procIdToPutIntoArgument;
				}
				// we just create DMBNode objects

				String strModDate = ((Element) child)
						.getAttribute("change.date");
				// A missing change date gives 0; a non-numeric one makes new Long throw
				// NumberFormatException.
				if (!strModDate.equals("")) {
					modDate = (new Long(strModDate)).longValue();
				}

				node = new DMBNode(id, label, nodeType, action,
						argument, hasChildren.equals("1") ? true : false,
						modDate, -1, "", "", "");
				
				LOG.debug("DEM parentNode: " + parentNode);

				// With a cached parent, every known node is attached and cached. Without one, the
				// nodes are only collected, and only process nodes get cached below.
				if (parentNode != null) {
					parentNode.addChild(node);
					cacheManager.put(node);
				}

				// check if we should put the process flow in the cache
				if (nodeType.equals("process")) {
					DMBNode existingProcessFlowNode = (DMBNode) cacheManager
					.get(id);
					if (existingProcessFlowNode != null) {
						// we might need to remove the node from the cache
						// as well before we add it
						if (existingProcessFlowNode.getLastModifiedDate() < modDate) {
							cacheManager.remove(existingProcessFlowNode
									.getKey());
							cacheManager.put(node);
						}
					} else {
						cacheManager.put(node);
					}
				}
			} else {
				Contract.check(Contract.isOff() ? null
						: "invalid DMB node: " + nodeType);
			}

			if (children != null) {
				// this is useful when we have no parentobject in the cache.
				children.addElement(node);
			}
			child = child.getNextSibling();
		}

		// With a cached parent the whole child list is returned, which includes the virtual
		// processflow child and earlier children, not just the nodes built in this call.
		if (parentNode != null) {
			return (parentNode).getChildren();
		} else {
			return children.elements();
		}
	}

	/**
	 * Helper method to iterate the help tree; application, support app, file
	 * based and manual nodes are replaced by their help child nodes.
	 * 
	 * @param listOfNodes
	 *            the list of nodes
	 * @param connection
	 *            the connection
	 * 
	 * @return the enumeration
	 */
	private Enumeration filterHelpNodes(Enumeration listOfNodes,
			B3Connection connection) {
		Vector retVec = new Vector();
		while (listOfNodes.hasMoreElements()) {
			DMBNode curNode = (DMBNode) listOfNodes
					.nextElement();
			String curType = curNode.getType();

			// These container types are replaced by their own help children, recursively, so the
			// result is a flat list without them.
			if (curType.equals("app_by_support_app")
					|| curType.equals("support_app")
					|| curType.equals("application")
					|| curType.equals("file_based")
					|| curType.equals("manual")) {
				Enumeration subListOfNodes = getHelpChildNodes(
						curNode.getID(), connection);
				while (subListOfNodes.hasMoreElements()) {
					retVec.addElement(subListOfNodes.nextElement());
				}
			} else {
				retVec.addElement(curNode);
			}
		}

		return retVec.elements();
	}

	/**
	 * Returns the root nodes.
	 * 
	 * @return the root nodes
	 */
	public Enumeration getRootNodes(B3Connection connection) {
		// receives the rootnode list from central tables via BAAN
		LOG.debug("Getting DEM root nodes");

		BaanDLLCall dllCall = connection.createDLLCall("otgintwebtop",
				"getusernode", "i8");
		B3Element data = (B3Element) connection.getConnectionData().
		getObject("dem.dataset");

		if (data == null) {
			//set it to an empty value and let the backend decide
			data = B3Element.createFromString("<dataset/>");
		}

		// The dataset goes in as "inout", and the one the backend returns is stored on the
		// connection further down. getChildNodesViaB3 throws while no dataset is stored, so this
		// call must run first on a connection.
		dllCall.addXMLParameter(data, "inout");
		dllCall.addXMLParameter(B3Element
				.createFromString("<user/>"), "in");
		dllCall.addXMLOutputParameter("output.node.id");
		dllCall.addPrimitiveParameter("error.mess", "inout", "string", "132",
				"");
		try {
			dllCall.execute();
		} catch (B3Exception e) {
			LOG.error("Could not get root nodes from the backend", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
					"Could not get root nodes from the backend (dllCall failed)");
		}

		Vector retVec = new Vector(1);
		// A negative return value means failure, with the message text supplied by the backend.
		if (((Long) dllCall.getReturnValue()).longValue() < 0) {
			String errorMessage = (String) dllCall.getPrimitiveOutputParameter(
					"error.mess", "string");
			LOG.error(errorMessage);
			throw new WebTopException(
					WebTopException.Category.CUSTOM_MESSAGE,
					"Internationalized at backend", errorMessage);
		} else {
			Node dataSet = dllCall
					.getXMLOutputParameter("dataset");
			B3Element returnedDataSet = B3Element
					.createFromNode(dataSet);
			connection.getConnectionData()
					.putObject("dem.dataset", returnedDataSet);

			Node nodeData = dllCall.getXMLOutputParameter("output.node.id")
			.getFirstChild();

			String id = ((Element) nodeData).getAttribute("dem_key");

			String type = nodeData.getNodeName();
			String label = ((Element) nodeData)
					.getAttribute("description");

			// A missing or non-numeric cm.company attribute makes parseInt throw
			// NumberFormatException.
			int centralModelingCompany = (Integer
					.parseInt(((Element) dataSet)
							.getAttribute("cm.company")));
			String versionId = ((Element) dataSet).getAttribute("version");
			String modelId = ((Element) dataSet).getAttribute("model");
			String phaseId = ((Element) dataSet)
					.getAttribute("optimization.phase");
			// connect the nodes
			DMBNode rootNode = new DMBNode(id, label, type, "",
					"", true, 0, centralModelingCompany, versionId, modelId,
					phaseId);

			retVec.addElement(rootNode);
		}

		return retVec.elements();
	}

	/**
	 * Gets the child nodes contacting the backend via b3 calls
	 * 
	 * @param parentObjID
	 *            dmbId of the parent node
	 * @param connection
	 *            global object to retrieve b3 connection and connection data
	 * @param m_cacher
	 *            manager used to access and update cache if needed
	 * 
	 * @return Enumeration of child nodes
	 */
	private Enumeration getChildNodesViaB3(String parentObjID,
			B3Connection connection, CacheManager m_cacher) {

		// contact the backend and ask for child nodes
		BaanDLLCall dllCall = connection
				.createDLLCall("otgintwebtop",
						"getdmbnodes", "i8");

		B3Element data = (B3Element) connection.getConnectionData().getObject(
		"dem.dataset");

		if (data == null) {
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
			"dem dataset is missing");
		}

		dllCall.addXMLParameter(data, "in");
		// The parent id is parsed as XML text and sent as the second input.
		B3Element node = B3Element
		.createFromString(parentObjID);

		dllCall.addXMLParameter(node, "in");
		dllCall.addXMLOutputParameter("output.node.id");
		dllCall.addPrimitiveParameter("error.mess", "inout", "string", "132",
		"");
		try {
			dllCall.execute();
		} catch (B3Exception e) {
			LOG
					.error("Could not get child nodes from the backend", e);
			throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
					"Could not get child nodes from the backend (dllCall failed)");
		}

		Vector retVec = null;

		if (((Long) dllCall.getReturnValue()).longValue() < 0) {
			String errorMessage = (String) dllCall.getPrimitiveOutputParameter(
					"error.mess", "string");
			LOG.error(errorMessage);
			throw new WebTopException(
					WebTopException.Category.CUSTOM_MESSAGE,
					"Internationalized at backend", errorMessage);
		} else {
			Node nodeData = dllCall.getXMLOutputParameter("output.node.id")
					.getFirstChild(); 
			LOG.debug("retrieved childnodes successfully");
			// connect the nodes
			String currentLanguage = connection.getConnectionData().getValue("erp.language.string");
			return createNodeObjects(parentObjID, nodeData, m_cacher ,currentLanguage);
		}
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param dmbNodeID
	 *            the node to find the parents for
	 * 
	 * @return null
	 */
	public String[] getIDsOfParentsStartingWithRootID(String dmbNodeID) {
		return null;
	}

	/**
	 * Checks if a process has been modified after the date in the cache Helper
	 * method. Get date from backend to compare with date inside the cashed
	 * java object
	 * 
	 * @param node
	 *            the node
	 * @param connection
	 *            the connection
	 * 
	 * @return true, if process modified
	 */
	private boolean isProcessModified(DMBNode node,
			B3Connection connection) {

		long dateInCache = node.getLastModifiedDate();

		/* Now get the Date where the process was last modified from ERP */
		BaanDLLCall dllCall = connection
				.createDLLCall(
						"otgintwebtop", "getlastmodified", "i8");

		B3Element data = (B3Element) connection.getConnectionData().getObject(
		"dem.dataset");

		dllCall.addXMLParameter(data, "in");
		B3Element nodeID = B3Element.createFromString(node
				.getID());
		dllCall.addXMLParameter(nodeID, "in");
		dllCall.addXMLOutputParameter("output.node.id");
		dllCall.addPrimitiveParameter("error.mess", "inout", "string", "132",
		"");
		// A failed call counts as modified, so the caller refetches from the backend rather than
		// serving the cache.
		try {
			dllCall.execute();
		} catch (B3Exception e) {
			LOG.error("isProcessModified caught exception", e);
			return true;
		}
		if (((Long) dllCall.getReturnValue()).longValue() < 0) {
			String errorMessage = (String) dllCall.getPrimitiveOutputParameter(
					"error.mess", "string");
			LOG.error(errorMessage);
			throw new WebTopException(
					WebTopException.Category.CUSTOM_MESSAGE,
					"Internationalized at backend", errorMessage);
		}

		Node dllOutputXml = dllCall
				.getXMLOutputParameter("output.node.id");

		Element dllElement = (Element) dllOutputXml.getFirstChild();

		String baanDateString = dllElement.getAttribute("change.date");

		// A missing change date gives an empty string, which counts as 0, as it does at node
		// creation.
		long dateInBaAN = baanDateString.equals("") ? 0 : (new Long(baanDateString)).longValue();

		LOG.debug("isProcessModified,  Cache: " + dateInCache + " baan: "
				+ dateInBaAN);
		// Equal dates count as unmodified. For example, cache 100 and backend 120 give true, which
		// triggers a refetch, and the cached node takes the date 120.
		if (dateInCache >= dateInBaAN) {
			return false;
		} else {
			node.setLastModifiedDate(dateInBaAN);
			return true;
		}
	}

	/**
	 * The single instance of this class.
	 */
	static NavigationDataSource s_singleton = null;

	/**
	 * Gets the single instance of NavigationDataSource.
	 * 
	 * @return single instance of NavigationDataSource
	 */
	public static synchronized NavigationDataSource getInstance() {
		// Created on first use; all callers share the same per-language caches.
		if (s_singleton == null) {
			s_singleton = new NavigationDataSource();
		}
		return s_singleton;
	}

}
