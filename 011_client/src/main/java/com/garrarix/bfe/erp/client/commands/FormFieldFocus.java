/*
 * Builds an onfocus event request that describes focus moving from one field and row to another.
 * setFieldFrom and setFieldTo fill the two ends before getRequest is called. An end whose field
 * name is empty or null is left out of the request, and the target session is added only with the
 * To end.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormFieldFocus extends ERPHandlerFormCommand {
  private String m_fieldNameFrom = "";
  private int m_rowFrom = 1;
  private String m_fieldNameTo = "";
  private int m_rowTo = 1;
  private String m_sessionIDTo = null;
    
  /**
   * Returns false when both ends name the same field and row, for example from ("qty", 2) to
   * ("qty", 2); getRequest does not call this, so the check is up to the caller.
   */
  public boolean isValid() {
    if (m_fieldNameFrom.equals(m_fieldNameTo) && m_rowFrom == m_rowTo) {
        return false;
    }
    return true;
  }
    
  public void setSessionIDTo(String sessionID) {
    m_sessionIDTo = sessionID;
  }
    
  public FormFieldFocus(CommLib commLib, String sessionID) {
    super(commLib, sessionID);
  }
	
  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.noHourGlass();
    request.setArg("method", "callBusinessLogic");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("eventId1", "onfocus");

    if (m_fieldNameFrom != null && m_fieldNameFrom.length() > 0) {
        request.setArg("fieldNameFrom", m_fieldNameFrom);
        request.setArg("tupleNumberFrom", "" + m_rowFrom);
    }
	
    if (m_fieldNameTo != null && m_fieldNameTo.length() > 0) {
        request.setArg("fieldNameTo", m_fieldNameTo);
        request.setArg("tupleNumberTo", "" + m_rowTo);
        if (m_sessionIDTo != null) {
            request.setArg("sessionIDTo", m_sessionIDTo);
        }	    
    }
	
    return request;
  }

  public void setFieldFrom(String fName, int row) {
    m_fieldNameFrom = fName;
    m_rowFrom = row; 
  }

  public void setFieldTo(String fName, int row) {
    m_fieldNameTo = fName;
    m_rowTo = row; 
  }
}
