package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.util.Vector;

/**
 * Command to be used when using Find Command. The string representation of this object 
 * will be something like:<br>
 * <br>
 * <code>method=getFormFieldData
 * &sessionId=10554830&key1=0025_1067_nstk_mslt&value1=BS-2000
 * &key2=0025_1067_nter_mslt&value2=BS
 * &key3=0025_1067_noln_mslt&value3=10</code>
 * <br>
 * where key&lt;x&gt; is the complete field name and value&lt;x&gt; is the value 
 * to be entered in that field
 */

public class FormFind extends ERPHandlerFormCommand {

  private Vector  m_fieldNames = new Vector();
  private Vector  m_fieldValues = new Vector();
  /**
   * Sent as numRecords and stored as given, with no range check.
   */
  private int     m_rowCount = 0;

  public FormFind(CommLib commLib, String sessionID, int rowCount ) {
    super(commLib, sessionID);
    m_rowCount = rowCount;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "getFormFieldData");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("numRecords", "" + m_rowCount);

    // Pairs are numbered from 1 in insertion order, and with none added only method, sessionId and
    // numRecords go out. Names and values must be non-null, because toString is called on each.
    for (int i = 0; i < m_fieldNames.size(); i++) {
      request.setArg("key" + (i+1), m_fieldNames.elementAt(i).toString());
      request.setArg("value" + (i+1), m_fieldValues.elementAt(i).toString());
    }
  
    return request;
  }
 
  public void addNameValuePair(String fieldName, String fieldValue) {
    m_fieldNames.addElement(fieldName);
    m_fieldValues.addElement(fieldValue);
  }

}
