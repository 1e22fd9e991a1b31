/*
 * Builds a zoom event request for one field in one row of the form, sending the row, field name
 * and field value as the first set of numbered event arguments.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormBrowseCommand extends ERPHandlerFormCommand {

  private int     m_rowNo = 0;
  private String  m_fieldName  = "";
  private String  m_fieldValue  = "";

  public FormBrowseCommand(CommLib commLib, String sessionID, int row, String fieldName, String fieldValue ) {
    super(commLib, sessionID);
    m_rowNo = row;
    m_fieldName = fieldName;
    // A null value is stored as an empty string, so getRequest has a string to send for
    // fieldValue1.
    m_fieldValue = fieldValue == null ? "" : fieldValue;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("eventId1", "zoom");
    // The int row becomes its decimal text, so row 3 is sent as "3".
    request.setArg("tupleNumber1", "" + m_rowNo);
    request.setArg("fieldName1", m_fieldName);
    request.setArg("fieldValue1", m_fieldValue);

    return request;
  }

}
