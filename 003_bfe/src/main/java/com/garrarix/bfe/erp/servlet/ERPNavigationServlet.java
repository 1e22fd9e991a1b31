/*
 * Builds the navigation tree for a web desktop from menu data that it fetches over the B3
 * connection held for the HTTP session. getRootNodes first calls getstartupmenu to learn the start
 * menu code. It then asks getmenudatawebtop for one level of that menu and wraps the returned
 * element into a single Menu. getChildNodes makes the same one-level request for a given node id
 * and turns each child element into a Menu or Session through createNodeObjects. Both requests
 * retry with the older getmenudata function when the first call fails with an error mentioning
 * "unknown", and any other connection or call failure is rethrown as a fatal WebTopException.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.erp.server.tree.Menu;
import com.garrarix.bfe.erp.server.tree.Session;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ExceptionWrapper;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.servlet.AbstractNavigationServlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ERPNavigationServlet extends AbstractNavigationServlet {
    
    private static final Category LOG = Category.getInstance(
            ERPNavigationServlet.class);

    /**
     * {@inheritDoc}
     */
    public Enumeration getChildNodes(String nodeId, 
					HttpSession session, 
					HttpServletRequest request) {
        B3Connection b3Connection = null;
        
        try {
            b3Connection = getB3Connection(session);
        }
        catch (B3Exception b3ex) {
            throw new WebTopException(
                WebTopException.Category.WEBTOP_FATAL,
                "error.internal",
                "Exception while calling getmenudata: " + b3ex);
        }
         
        // The "menu.code" string is passed with its length as a separate argument, so node id
        // "abc" goes out with length "3". A "no.levels" of 1 limits the answer to direct children,
        // and "errno" is an output parameter with no initial value.
        BaanDLLCall ditDllCall = b3Connection.createDLLCall("ottdllreadmenu","getmenudatawebtop", "elements");
        ditDllCall.addPrimitiveParameter("menu.code","in", "string", String.valueOf(nodeId.length()), nodeId);
        ditDllCall.addPrimitiveParameter("no.levels","in", "int", "1");
        ditDllCall.addPrimitiveParameter("errno","out","int",null);
        try {       
            ditDllCall.execute();
        }
        catch (B3Exception b3Exe) {
            String exceptionString = ((ExceptionWrapper)b3Exe).getException().toString();
            // The fallback runs only when the wrapped exception's text contains "unknown" after
            // its first character; every other failure is fatal. The retry builds a new call from
            // scratch with the same three parameters, because the failed call object is not
            // reused.
            if (exceptionString.indexOf("unknown") > 0) {
                // fall back to the older DLL function
                ditDllCall = b3Connection.createDLLCall("ottdllreadmenu","getmenudata", "elements");
                ditDllCall.addPrimitiveParameter("menu.code","in", "string", String.valueOf(nodeId.length()), nodeId);
                ditDllCall.addPrimitiveParameter("no.levels","in", "int", "1");
                ditDllCall.addPrimitiveParameter("errno","out","int",null);
                try {       
                    ditDllCall.execute();
                }
                catch (B3Exception b3Ex) {
                    throw new WebTopException(
                        WebTopException.Category.WEBTOP_FATAL,
     			"error.internal",
	    		"Exception while calling getmenudata: " + b3Ex);
                }
            }
        else {
            throw new WebTopException(
                WebTopException.Category.WEBTOP_FATAL,
		"error.internal",
		"Exception while calling getmenudata: " + b3Exe);
        }
}                
        
        // fill the vector with the root nodes, to which the root elements 
        // of the xml document are linked
        Node childNode = ((Node)ditDllCall.getReturnValue()).getFirstChild();
        // The return value is treated as a DOM node whose children are the menu entries. Walking
        // starts at its first child, so a node with no children gives an empty enumeration.
        return createNodeObjects(childNode);
     }
    
    /**
     * Walks the sibling chain from the given node to its end and maps MENU elements to Menu and
     * SESSION or QUERY elements to Session, keeping document order. A null start gives an empty
     * enumeration, and no connection is needed.
     */
    public Enumeration createNodeObjects(Node childNode) {
        Vector rootNodes = new Vector();
        
        while (childNode != null) {        
            // The expression gives Contract.check a message only when contracts are on and the
            // node is not an Element; otherwise it passes null. The casts below assume an Element
            // either way.
            Contract.check(!Contract.isOff() && !(childNode instanceof Element) ? "resulting childNode should be an org.w3c.dom.Element" : null);
            
            Object menuNode = null;
            String nodeName = childNode.getNodeName(); 
            
            
		    // All three attributes are read before the type test, so ARGUMENT is read for every
		    // node even though only Session uses it.
		    String description = ((Element)childNode).getAttribute("DESCRIPTION");
		    String code = ((Element)childNode).getAttribute("CODE");			
		    String argument = ((Element)childNode).getAttribute("ARGUMENT");
		    if(nodeName.equals("MENU")) {						
    		    menuNode = new Menu(code, description);
		    }
		    else if (nodeName.equals("SESSION") || nodeName.equals("QUERY")) {
	    		menuNode = new Session(code, description, argument);
			}
	        else if (nodeName.equals("SHELL")) {
		    }
		    else {
		        // Unknown names, like SHELL entries, leave menuNode null, so the node is dropped
		        // from the result; the check only reports it when contracts are on.
		        Contract.check(Contract.isOff() ? null : "Unknown node type " + nodeName);
			}
		
            if (menuNode != null) {			
	            rootNodes.addElement(menuNode);
		    }
	    
		    // Advancing by sibling keeps the walk to one level; grandchildren are never visited.
		    childNode = childNode.getNextSibling();
		}
        return rootNodes.elements();
}    

    public Enumeration getRootNodes(HttpSession session, HttpServletRequest request) {
        B3Connection b3Connection = null;
        try {
            b3Connection = getB3Connection(session);
        }
        catch (B3Exception b3Ex) {
	        // An exact match on this message turns a login failure into a CUSTOM_MESSAGE keyed
	        // "asm.password", so the user sees a password message instead of the generic internal
	        // error.
	        if ("Username or password incorrect".equals(b3Ex.getMessage())) {
                throw new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "asm.password", b3Ex);
	        }
	        else {
                throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                	"error.internal",
			        "Exception (" + b3Ex.getClass().getName() + ") while executing BaanDLL call: " + b3Ex.toString());
            }
        }
        // getstartupmenu takes no parameters and returns the start menu code as a string, which
        // becomes the menu.code of the next call.
        BaanDLLCall ditDllCall = b3Connection.createDLLCall("ottdllreadmenu", "getstartupmenu", "string");
        
        try {
            ditDllCall.execute();
        }
        catch (B3Exception b3Ex) {
    	        throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
                	"error.internal",
			        "Exception (" + b3Ex.getClass().getName() + ") while executing BaanDLL call: " + b3Ex.toString());
        }
            
        String rootData = (String) ditDllCall.getReturnValue();
        LOG.info("rootData=" + rootData);
        
        // This is the same one-level request that getChildNodes makes, but here the returned node
        // itself, not its children, is used as the root.
        ditDllCall = b3Connection.createDLLCall("ottdllreadmenu","getmenudatawebtop", "elements");
        ditDllCall.addPrimitiveParameter("menu.code","in", "string", String.valueOf(rootData.length()), rootData);
        ditDllCall.addPrimitiveParameter("no.levels","in", "int", "1");
        ditDllCall.addPrimitiveParameter("errno","out","int",null);
        
        try {       
            ditDllCall.execute();
        }
        catch (B3Exception b3Exe) {
            String exceptionString = ((ExceptionWrapper)b3Exe).getException().toString();
            if (exceptionString.indexOf("unknown") > 0) {
                ditDllCall = b3Connection.createDLLCall("ottdllreadmenu","getmenudata", "elements");
                ditDllCall.addPrimitiveParameter("menu.code","in", "string", String.valueOf(rootData.length()), rootData);
                ditDllCall.addPrimitiveParameter("no.levels","in", "int", "1");
                ditDllCall.addPrimitiveParameter("errno","out","int",null);
                try {       
                    ditDllCall.execute();
                }
                catch (B3Exception b3Ex) {
                	throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
	                	"error.internal",
        				"Exception (" + b3Ex.getClass().getName() + ") while executing BaanDLL call: " + b3Ex.toString());
                }
            } 
        else {
        		throw new WebTopException(WebTopException.Category.WEBTOP_FATAL,
	                "error.internal",
        			"Exception (" + b3Exe.getClass().getName() + ") while executing BaanDLL call: " + b3Exe.toString());
            
        } 
}
    
    
    LOG.info("getmenudata result retrieved");
   
	    // fill the vector with the root nodes, to which the root elements of the xml document are linked
 	    Node rootMenuNode = (Node)ditDllCall.getReturnValue();

	    // Both checks only produce a message when contracts are on; the code below casts to
	    // Element and reads attributes regardless.
	    Contract.check(!Contract.isOff() && !(rootMenuNode instanceof Element) ? "resulting rootMenuNode should be an org.w3c.dom.Element" : null);
    	Contract.check(!Contract.isOff() && !rootMenuNode.getNodeName().equals("MENU") ? "resulting rootMenuNode should be an MENU node" : null);
		
        String description = ((Element)rootMenuNode).getAttribute("DESCRIPTION");
		String code = ((Element)rootMenuNode).getAttribute("CODE");			
        
		// Only CODE and DESCRIPTION are used for the root. The enumeration always holds exactly
		// this one Menu, and its children are loaded later through getChildNodes with that code.
		Menu menuNode = new Menu(code, description);			
		Vector roots = new Vector(1);
		roots.addElement(menuNode);

		return roots.elements();    	
}

    /**
     * Gets a B3 connection.
     * 
     * @return a B3 connection
     * @exception B3Exception on B3 error
     */
    
    protected B3Connection getB3Connection(HttpSession session) throws B3Exception {
        
        B3Exception traceException = null; 
        try {            
            // The manager looks up the connection by HTTP session. A B3Exception passes to the
            // caller unchanged, and each caller decides which WebTopException to raise.
            return B3ConnectionManagerForHttp.getConnection(session);
        }
        catch (B3Exception b3ex) {
            throw b3ex;            
        }
    }
}
