/*
 * Wraps a bare command id in a callBusinessLogic request for the current session, with no row or
 * field data; getCommandID returns the id passed to the constructor so callers can check which
 * command will be sent.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormCommand extends ERPHandlerFormCommand {
  private String m_commandID = "";

  public FormCommand(CommLib commLib, String sessionID, String command) {
    super(commLib, sessionID);
    m_commandID = command;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("commandId", m_commandID);
    return request;
  }

  public String getCommandID() {
    return m_commandID;
  }
}
