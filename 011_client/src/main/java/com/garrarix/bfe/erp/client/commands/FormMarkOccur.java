/*
 * Builds a mark.occur event request that lists the rows collected through addRow as one
 * comma-separated tuples argument.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.util.Vector;

public class FormMarkOccur extends ERPHandlerFormCommand {

  private Vector  m_rows = new Vector(); // contains all row numbers

  public FormMarkOccur(CommLib commLib, String sessionID) {
    super(commLib, sessionID);
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");

    request.setArg("eventId1", "mark.occur");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    // row numbers are sent one-based

    String tuples = "";
    if (m_rows.size() > 0) {
      int tupleNo;
      for (int i = 0; i < m_rows.size(); i++) {
        // Each stored row must be a decimal string; it is parsed and raised by one, so rows "0"
        // and "4" become "1,5", while a non-numeric string makes the Integer constructor throw
        // NumberFormatException.
        tupleNo = new Integer((String)(m_rows.elementAt(i))).intValue();
        tupleNo++;
        tuples += Integer.toString(tupleNo) + ",";
      }

      // don't include the last "," character
      tuples = tuples.substring(0, tuples.length() - 1);
    }
    // With no rows added, tuples is sent as an empty string.
    request.setArg("tuples", tuples);
    return request;
  }
  
   public void addRow(String row) {
     m_rows.addElement(row);
  }
}
