/*
 * Builds a request that runs the fixed option.select command for the current session and passes
 * the option id from the constructor as optionId; the id is neither checked nor changed.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormOption extends ERPHandlerFormCommand {
  private String m_optionID = "";

  public FormOption(CommLib commLib, String sessionID, String option) {
    super(commLib, sessionID);
    m_optionID = option;
  }

  public Request getRequest() {
   Request request = this.getCommLib().createRequest("DataServlet", "erp");
   request.setArg("method", "callBusinessLogic");
   request.setArg("commandId", "option.select");
   request.setArg("sessionId", this.getSessionID());
   request.setArg("optionId", m_optionID);
   return request;
  }
}
