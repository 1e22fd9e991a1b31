/*
 * Gives public entry points for replaying two GBFServlet operations, business logic and form tree
 * data. Each passes the id and session straight to the superclass and returns its string result.
 */
package com.garrarix.bfe.servlets.util;

import com.garrarix.bfe.servlets.erp.GBFServlet;
import com.garrarix.bfe.util.Log;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class GBFPlaybackServlet extends GBFServlet {
  private static final Log LOG = Log.create("GBFPlaybackServlet");

  /**
   * Initializes the GBFPlaybackServlet
   * @return nothing
   */
  public GBFPlaybackServlet() throws ServletException {
    super();
  }

  /**
   * Handles a businessLogic command
   */
  public String playbackBusinessLogic(String id /*in*/, HttpSession session) throws ServletException {
    return super.callBusinessLogic(id, session);
  }
  
  /**
   * Handles a getFormTreeData command
   */
  public String playbackGetFormTreeData(String id /*in*/, HttpSession user) throws ServletException {
    // The session parameter is named user here but is passed on as the session.
    return super.getFormTreeData(id, user);
  }

}
