/*
 * Builds a FORM-type callBusinessLogic request that carries a session code besides the session id,
 * along with a command id and the rows collected through addRow as a one-based, comma-separated
 * list.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.util.Vector;

/**
 * Form command sent together with a session code and the selected rows.
 */

public class FormSpecificCommand extends ERPHandlerFormCommand {

  /**
   * Sent as the sessionCode argument, separate from the session id kept by the base class.
   */
  private String  m_sessionCode = "";
  private Vector  m_rows = new Vector(); // contains all row numbers
  private String  m_commandID = "";

  public FormSpecificCommand(CommLib commLib, String sessionID, String sessionCode, String commandID ) {
    super(commLib, sessionID);
    m_sessionCode = sessionCode;
    m_commandID = commandID;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionCode", m_sessionCode);
    request.setArg("sessionId", this.getSessionID());
    request.setArg("commandId", m_commandID);
    request.setArg("commandType", "FORM");

    String tuples = "";
    if (m_rows.size() > 0) {
      int tupleNo;
      for (int i=0; i < m_rows.size(); i++) {
        // Each row string is parsed and raised by one, so rows "1" and "5" give tuples "2,6"; with
        // no rows, tuples stays empty.
        tupleNo = (new Integer((String)m_rows.elementAt(i))).intValue();
        tupleNo++;
        tuples += Integer.toString(tupleNo) + ",";
      }

      // don't include the last "," character
      tuples = tuples.substring(0, tuples.length() - 1);
    }
    request.setArg("tuples", tuples);

    return request;
  }

  public void addRow(String row) {
      m_rows.addElement(row);
  }
}
