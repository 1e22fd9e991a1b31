/*
 * Builds a functionCall request that names a function and passes its arguments, which addArg
 * collects in order before getRequest is called.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.util.Vector;

public class FunctionCall extends ERPHandlerFormCommand {
	
    private String  m_functionName = "";
    private Vector  m_args = new Vector();
    
    public void addArg(String arg) {
        m_args.addElement(arg);
    }
	
    public FunctionCall(CommLib commLib, String sessionID, String functionName) {
        super(commLib, sessionID);
        m_functionName = functionName;
    }
    
    public Request getRequest() {
        Request request = getCommLib().createRequest("DataServlet", "erp");
        request.setArg("method", "functionCall");
        request.setArg("sessionId", getSessionID());
        request.setArg("functionName", m_functionName);
		
        for (int i=0; i < m_args.size(); i++) {
            // Arguments are numbered from zero in insertion order, so adding "a" and then "b"
            // sends arg0=a and arg1=b.
            request.setArg("arg"+ i, m_args.elementAt(i).toString());
        }
        return request;
    }
}
