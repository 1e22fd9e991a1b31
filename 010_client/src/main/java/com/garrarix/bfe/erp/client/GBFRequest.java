package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

/**
 * Class to handle the communication with the DataServlet for GBF requests.
 */
public class GBFRequest extends Request{

	// Constants that can be used as input for the constructors
	public static final int MENU_CMD     = 0;
	public static final int EXPAND_CMD   = 1;
	public static final int SELECT_CMD   = 2;
	public static final int ACTIVATE_CMD = 3;
	
	/**
	 * Indexed by the command constants, so the order must match MENU_CMD (0) to ACTIVATE_CMD (3);
	 * any other commandType throws ArrayIndexOutOfBoundsException when the type argument is set.
	 */
	private static final String[] COMMANDTYPES = { "FUNCTION", "EXPAND", "SELECT", "ACTIVATE" };
	private static final String CALLBUSINESSLOGIC = "callBusinessLogic";

	private XMLDocument m_xmlDocument;
	private IFrameworkChild m_fwc;
	/**
	 * Class to handle the communication with the DataServlet for GBF select requests.
	 * @param fwc - fwc of object that will process the response
	 * @param sessionId - session identifier
	 * @param commandType (MENU_CMD, EXPAND_CMD, SELECT_CMD, ACTIVATE_CMD)
	 * @param node - node which the select command applies to
	 * @param menuItemId - if commandType MENU_CMD: id of the menu command
	 *                     if commandType EXPAND_CMD: id of expanded node
	 *                     if commandType SELECT_CMD: id of selected node
	 *                     if commandType ACTIVATE_CMD: id of active node
	 */
	public GBFRequest(IFrameworkChild fwc, String sessionId, int commandType, TreeNode node, String menuItemId) {
		// With no parent node, "node1" is sent as "0", and the given node fills "node".
		this(fwc, sessionId, commandType, node, null, menuItemId);
	}
	/**
	 * Class to handle the communication with the DataServlet for GBF requests.
	 * @param fwc - fwc of object that will process the response
	 * @param sessionId - session identifier
	 * @param commandType (MENU_CMD, EXPAND_CMD, SELECT_CMD, ACTIVATE_CMD)
	 * @param parentNode - parent node of the node which the expand command applies to
	 * @param node - node which the select command applies to
	 * @param menuItemId - if commandType MENU_CMD: id of the menu command
	 *                     if commandType EXPAND_CMD: id of expanded node
	 *                     if commandType SELECT_CMD: id of selected node
	 *                     if commandType ACTIVATE_CMD: id of active node
	 */
	public GBFRequest(IFrameworkChild fwc, String sessionId, int commandType, TreeNode parentNode, TreeNode node, String menuItemId) {
		this(fwc, sessionId, commandType, parentNode, node);
		// The command id is set after the node arguments.
		setArg("gbfCommandId", menuItemId);
	}
	/**
	 * Class to handle the communication with the DataServlet for GBF requests.
	 * @param fwc - fwc of object that will process the response
	 * @param sessionId - session identifier
	 * @param commandType (MENU_CMD, EXPAND_CMD, SELECT_CMD, ACTIVATE_CMD)
	 * @param parentNode - parent node of the node which the expand command applies to
	 * @param node - node which the select command applies to
	 */
	public GBFRequest(IFrameworkChild fwc, String sessionId, int commandType, TreeNode parentNode, TreeNode node) {
		this(fwc, sessionId, commandType);
		// basic arguments that the request contains
		if (node!=null) {
			setArg("node", node.getNodeId());
		}
		initNodeArgs(parentNode);
	}

	/**
	 * Class to handle the communication with the DataServlet for GBF requests.
	 * @param fwc - fwc of object that will process the response
	 * @param sessionId - session identifier; a RuntimeException is thrown when it is null
	 * @param commandType (MENU_CMD, EXPAND_CMD, SELECT_CMD, ACTIVATE_CMD)
	 */
	public GBFRequest(IFrameworkChild fwc, String sessionId, int commandType) {
		this(fwc, sessionId);
		setArg("method", CALLBUSINESSLOGIC);
		setArg("gbfCommandType", COMMANDTYPES[commandType]);
		// This check runs only after the method and command-type arguments are set, so an
		// out-of-range commandType fails before the missing session id is reported.
		if (sessionId == null) {
        throw new RuntimeException("No process ID specified in GBF CallBusinessLogic");
		}
	}
	
	protected GBFRequest(IFrameworkChild fwc, String sessionId) {
		// Every GBF request goes to the DataServlet under "erp"; fwc must not be null, since its
		// framework supplies the communication library.
		super(fwc.getFramework().getCommLib(), "DataServlet", "erp");
		m_fwc = fwc;
		setArg("sessionId", sessionId);
	}

	/**
	 * reinitialize the node-args to the dimmension needed
	 * @param parentNode - the node from which the application will pick up the node specifier list
	 */
	protected void initNodeArgs(TreeNode parentNode) {
		if (parentNode==null) {
			// Without a parent node the request still carries "node1", with the value "0".
			setArg("node1", "0");
		}
		else {
			setArg("node1", parentNode.getNodeId());
		}
	}

	/**
	 * Returns the document parsed by the most recent send; it is null before any send.
	 */
	public XMLDocument getXML() {
		return m_xmlDocument;
	}
	/**
	 * Parses "callResult" into an XML document; a null or not-ok document becomes a
	 * RuntimeException. The document is stored before the check, so after a failure getXML returns
	 * the bad document or null.
	 */
	public Response send() {
		try {
			Response response = super.send();
			String responseText = response.getArg("callResult");
			m_xmlDocument = m_fwc.getFramework().getCommLib().createXMLDocument(responseText);
			if (m_xmlDocument==null || !m_xmlDocument.isOk()) {
				String error = (m_xmlDocument==null) ? "Parse error" : m_xmlDocument.getError();
				throw new RuntimeException(error);
			}
			return response;
		}
		catch (RuntimeException e) {
			Tracer.getInstance().trace("********* Invalid GBF Response **********");
			e.printStackTrace();
			throw e;
		}
	}

}
