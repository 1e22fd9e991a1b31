/*
 * Sends a command id together with the selected rows in a callBusinessLogic request; rows are
 * gathered through addRow before getRequest is called and are kept in insertion order, duplicates
 * included.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.util.Vector;

public class FormMultiRowCommand extends ERPHandlerFormCommand {

  private Vector  m_rows = new Vector(); // contains all row numbers
  private String  m_commandID = "";

  public FormMultiRowCommand(CommLib commLib, String sessionID, String commandID ) {
    super(commLib, sessionID);
    m_commandID = commandID;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("commandId", m_commandID);

    String tuples = "";
    if (m_rows.size() > 0) {
      int tupleNo;
      for (int i = 0; i < m_rows.size(); i++) {
        // Rows are stored zero-based as strings and sent one-based, so adding "2" and then "0"
        // yields tuples "3,1"; the trailing comma is cut after the loop, and with no rows tuples
        // stays empty.
        tupleNo = new Integer((String)(m_rows.elementAt(i))).intValue();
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
