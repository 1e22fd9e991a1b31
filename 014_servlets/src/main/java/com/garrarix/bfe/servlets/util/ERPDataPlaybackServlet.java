/*
 * Gives public entry points for replaying three ERPDataServlet operations: calling a function on a
 * session, running business logic and reading form field data. Each playback method passes its id
 * and session to the superclass method and returns that string unchanged, keeping no state of its
 * own.
 */
package com.garrarix.bfe.servlets.util;

import com.garrarix.bfe.servlets.erp.ERPDataServlet;
import com.garrarix.bfe.util.Log;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class ERPDataPlaybackServlet extends ERPDataServlet {
  private static final Log LOG = Log.create("ERPDataPlaybackServlet");

  /**
   * Initializes the ERPDataPlaybackServlet
   * @return nothing
   */
  public ERPDataPlaybackServlet() throws ServletException {
    // Any ServletException from the ERPDataServlet constructor propagates.
    super();
  }

  /**
   * Handles a functionOnSession command
   */
  public String playbackFunctionOnSession(String id /*in*/, HttpSession session) throws ServletException {
    return super.callFunctionOnSession(id, session);
  }
  
  /**
   * Handles a businessLogic command
   */
  public String playbackBusinessLogic(String id /*in*/, HttpSession session) throws ServletException {
    return super.callBusinessLogic(id, session);
  }
  
  /**
   * Handles an formFieldData command
   */
  public String playbackFormFieldData(String id /*in*/, HttpSession session) throws ServletException {
    return super.getFormFieldData(id, session);
  }

}
