/*
 * Builds the request that reports a changed field value in one row, as a text.change or an
 * onchange event chosen by the text flag. The value goes out as dateValue1 or fieldValue1
 * depending on the date flag. Callers may set a focus field, a focus row and a target session
 * through the setters before calling getRequest; these are added only when a focus field name has
 * been set.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormFieldChange extends ERPHandlerFormCommand {

  private String    m_fieldName = "";
  private String    m_fieldValue = "";
  private String    m_row = "1";
  private boolean   m_dateChange = false;

  // the following arguments are set to focus after validating,
  // sent only when the focus field name is non-null.
  private String    m_fieldNameFocus = null;
  private String    m_rowFocus = "1";
  
  private boolean   m_textChange = false;
  private String    m_sessionIDTo = null;

  public void setFieldFocus(String field) {
    m_fieldNameFocus = field;
  }
  
  public void setRowFocus(String row) {
    m_rowFocus = row;
  }
  
  public void setSessionIDTo(final String sessionCode) {
    m_sessionIDTo = sessionCode;
  }
  
  public FormFieldChange(CommLib commLib, String sessionID, String field, String value, String row, boolean dateFlag, boolean textFlag) {
    super(commLib, sessionID);
    m_fieldName = field;
    // A null or empty value is replaced by a single space, so an emptied field still sends a
    // non-empty fieldValue1 or dateValue1.
    m_fieldValue = value == null || value.equals("") ? " " : value;
    // A null row falls back to row "1".
    m_row = row == null ? "1" : row;
    m_dateChange = dateFlag;

    m_fieldNameFocus = null;
    m_rowFocus = "1";
    
    m_textChange = textFlag;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    if (m_textChange == true) {
        request.setArg("eventId1", "text.change");
    }
    else {
        request.setArg("eventId1", "onchange");
    }
    request.setArg("tupleNumber1", m_row);
    request.setArg("fieldName1", m_fieldName);
    if (m_dateChange) {
      request.setArg("dateValue1", m_fieldValue);
    }
    else {
      request.setArg("fieldValue1", m_fieldValue);
    }

    // focus fields can be added only if they are non-null
    if (m_fieldNameFocus != null) {
        request.setArg("fieldNameFocus1", m_fieldNameFocus);
        request.setArg("tupleNumberFocus1", m_rowFocus);
        // sessionIDTo is sent only together with the focus arguments, so setting it without a
        // focus field leaves the request unchanged.
        if (m_sessionIDTo != null) {
            request.setArg("sessionIDTo", m_sessionIDTo);
        }
    }

    return request;
  }

}
