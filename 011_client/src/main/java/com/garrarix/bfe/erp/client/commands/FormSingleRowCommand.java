/*
 * Sends a command id with exactly one row in the tuples argument of a callBusinessLogic request;
 * getCommandID returns the id given to the constructor.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormSingleRowCommand extends ERPHandlerFormCommand {

  private int     m_rowNo = 0;
  private String  m_commandID = "";

  public FormSingleRowCommand(CommLib commLib, String sessionID, int row, String commandID ) {
    super(commLib, sessionID);
    m_rowNo = row;
    m_commandID = commandID;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("commandId", m_commandID);
    // The int row is turned into its decimal string as given, with no offset added, so row 3 is
    // sent as "3".
    request.setArg("tuples","" + m_rowNo);

    return request;
  }

  public String getCommandID() {
    return m_commandID;
  }
}
