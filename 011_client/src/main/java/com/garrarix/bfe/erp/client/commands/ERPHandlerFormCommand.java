package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

/**
 * Abstract super class for the command types of Handler
 */

public abstract class ERPHandlerFormCommand {

  private String    m_sessionID = "";
  private CommLib   m_commLib = null;

  public final String getSessionID() {
    return m_sessionID;
  }

  public ERPHandlerFormCommand(CommLib commLib, String sessionID) {
    m_commLib = commLib;
    m_sessionID = sessionID;
  }

  /**
   * Each call builds a new DataServlet request, while the session ID and CommLib stay fixed from
   * construction.
   */
  public abstract Request getRequest();

  protected final CommLib getCommLib() {
    return m_commLib;
  }

  public final String getClassName() {
    String className = this.getClass().getName();
    // to extract from fully qualified class name like
    // "com.garrarix.bfe.erp.client.commands.FormMultiRowCommand"
    int index = className.lastIndexOf(".");
    // With no dot, lastIndexOf gives -1 and the full name is kept.
    return className.substring(index+1);
  }

}
