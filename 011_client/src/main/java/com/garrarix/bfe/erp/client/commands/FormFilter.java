/*
 * Builds a getFormFieldData request for the current session that passes the given where clause, as
 * it was given, in the whereClause argument, with no row or field arguments.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class FormFilter extends ERPHandlerFormCommand {
  private String m_where = "";

  public FormFilter(CommLib commLib, String sessionID, String where ) {
    super(commLib, sessionID);
    m_where = where;
  }

  public Request getRequest() {
    Request request = this.getCommLib().createRequest("DataServlet", "erp");
    request.setArg("method", "getFormFieldData");
    request.setArg("sessionId", this.getSessionID());
    request.setArg("whereClause", m_where);

    return request;
  }


}
