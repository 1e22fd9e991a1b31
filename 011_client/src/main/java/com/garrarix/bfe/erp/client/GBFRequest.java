/*
 * Builds a "DataServlet" request to the "erp" target that asks the backend to call business logic
 * for a GBF tree command, and checks the reply. The constructors chain down to two protected ones.
 * The lowest sets the session id. The next sets the method and the command type name from
 * COMMANDTYPES and rejects a null process id. The public constructors add the node argument and,
 * optionally, a child node and a menu command id. send parses the "callResult" reply argument into
 * an XML document, which getXML exposes.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

public class GBFRequest
    extends Request
{
    public static final int MENU_CMD     = 0;
    public static final int EXPAND_CMD   = 1;
    public static final int SELECT_CMD   = 2;
    public static final int ACTIVATE_CMD = 3;

    /**
     * Indexed by the command constants, for example SELECT_CMD 2 gives "SELECT"; any type outside
     * 0 to 3 throws ArrayIndexOutOfBoundsException during construction.
     */
    private static final String[] COMMANDTYPES =
                {"FUNCTION", "EXPAND", "SELECT", "ACTIVATE"};


    private static final String CALLBUSINESSLOGIC   = "callBusinessLogic";

    private IFrameworkChild m_fwc;

    public GBFRequest(IFrameworkChild a_form, String a_processId, int a_commandType,
                      TreeNode a_node, String a_menuCommandId)
    {
        // Passing a null child means no "node" argument is set, only "node1" and the command id.
        this(a_form, a_processId, a_commandType, a_node, null, a_menuCommandId);
    }

    public GBFRequest(IFrameworkChild a_form, String a_processId, int a_commandType,
                      TreeNode a_node, TreeNode a_child, String a_menuCommandId)
    {
        this(a_form, a_processId, a_commandType, a_node, a_child);
        setArg("gbfCommandId", a_menuCommandId);
    }

    public GBFRequest(IFrameworkChild a_form, String a_processId,
                      int a_commandType, TreeNode a_node, TreeNode a_child)
    {
        this(a_form, a_processId, a_commandType);
        if (a_child != null)
        {
            // The child's id goes in "node", while the node itself always ends up in "node1".
            setArg("node", a_child.getNodeId());
        }
        initNodeArgs(a_node);
    }

    public GBFRequest(IFrameworkChild a_form, String a_processId,
                      int a_commandType,
                      TreeNode a_node)
    {
        this(a_form, a_processId, a_commandType);
        initNodeArgs(a_node);
    }

    protected GBFRequest(IFrameworkChild a_form, String a_processId, int a_commandType)
    {
        this(a_form, a_processId);
        setArg("method", CALLBUSINESSLOGIC);
        setArg("gbfCommandType", COMMANDTYPES[a_commandType]);
        // The check runs after the null id has already been set as an argument, but the exception
        // still stops construction.
        if (a_processId == null)
         throw new RuntimeException("No process ID specified in GBF CallBusinessLogic");
    }

    protected GBFRequest(IFrameworkChild a_form, String a_processId)
    {
        super(a_form.getFramework().getCommLib(), "DataServlet", "erp");
        m_fwc = a_form;
        setArg("sessionId", a_processId);
    }

    protected void initNodeArgs(TreeNode a_node)
    {
        if (a_node == null)
        {
            // "0" is sent in place of a node id when no node is given.
            setArg("node1", "0");
        }
        else
        {
            setArg("node1", a_node.getNodeId());
        }
    }

    public Response send()
    {
        Response v_response;
        try
        {
            v_response = super.send();
            // The reply's "callResult" argument carries the XML that decides success.
            m_xmlDocument = m_fwc.getFramework().getCommLib().createXMLDocument(v_response.getArg("callResult"));
            if (m_xmlDocument != null && m_xmlDocument.isOk())
            {
                return v_response;
            }
            // A parse failure and a document that is not ok both throw, with the document's error
            // text or "Parse error".
            throw new RuntimeException( m_xmlDocument != null ? m_xmlDocument.getError() : "Parse error");
        }
        catch (RuntimeException e)
        {
            // Every failure, including one from super.send, is traced and rethrown unchanged;
            // m_xmlDocument keeps the last parsed value, so getXML can return a document that is
            // not ok.
            Tracer.getInstance().trace("********* Invalid GBF Response **********");
            e.printStackTrace();
            throw e;
        }
    }

    public XMLDocument getXML(){
        return m_xmlDocument;
    }

    private XMLDocument m_xmlDocument;


}
