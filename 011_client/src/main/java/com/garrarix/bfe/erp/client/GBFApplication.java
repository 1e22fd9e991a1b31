/*
 * Handles GBF forms, whose tree-based UI is built by a GBFBuilder and whose user actions are sent
 * as GBFRequest objects. buildInitialForm must run before getToolBar, getMenu or
 * handleGBFResponse, because those use the builder it creates. Expand, select, node activation,
 * menu and context-menu actions each build a request with the form, PID and a numeric request
 * code, then pass it to the JavaScript handler's onGBFCommand. handleGBFResponse rebuilds the
 * business logic from the current session's nodes, actions and selected node.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

public class GBFApplication extends ERPApplication {
  
  /**
   * Stays null until buildInitialForm runs.
   */
  GBFBuilder m_builder = null;

  private TreeNode getNodeSelection() {
    GBFForm form = (GBFForm) getForm();
    return form.getNodeSelection();
  }

  public void buildInitialForm(GBFTree p_gbfTree, Session p_session) {
    m_builder = new GBFBuilder(p_gbfTree);
    m_builder.buildInitialForm(p_session.getGBFCommands(), p_session.getNodes(), p_session.getActions(),
        p_session.getIconsets(), p_session.getSelectedNode());
  }


  public FormCommand[] getToolBar() {
    return m_builder.getToolbar();
  }


  public GBFApplication(GBFForm p_form, String p_code, ERPFormProperties p_properties) {
    super(p_form, p_code, p_properties);
  }


  /**
   * Overrides the base dispatch, so command buttons made by createCommand send menu requests
   * instead of calling onDelayedCommand.
   */
  public void invokeCommand(String p_commandID) {
    sendMenuCommand(p_commandID);
  }


  public void invokeCommand(String p_commandID, String a_satelliteID) {
    // The satellite ID is ignored.
    invokeCommand(p_commandID);
  }


  public void sendExpand(TreeNode p_node) {
    GBFRequest request = new GBFRequest (getForm(), getPID(), 1, getNodeSelection(), p_node);
    sendCommand(request);
  }

  public void handleGBFResponse() {
    Session session = getSession();
    m_builder.buildBusinessLogic(session.getNodes(), session.getActions(), session.getSelectedNode());
  }

  public void sendActivateNodeCommand(TreeNode p_node) {
    GBFRequest request =
        new GBFRequest(getForm(), getPID(), 3, getNodeSelection(), p_node);
    sendCommand(request);
  }


  public void sendMenuCommand(String p_commandID) {
    GBFRequest request = new GBFRequest(getForm(), getPID(), 0, getNodeSelection(), p_commandID);
    sendCommand(request);
  }


  protected void sendCommand(GBFRequest p_request) {
    // Requires a handler installed through setHandler; until then getHandlerJava returns null.
    this.getHandlerJava().call("onGBFCommand", p_request);
  }

  public FormCommand[] getMenu() {
    return m_builder.getMenu();
  }

  private TreeNode getPreviousNodeSelection() {
    GBFForm form = (GBFForm) getForm();
    return form.getPreviousNodeSelection();
  }

  public void sendContextMenuCommand(TreeNode p_node, String p_commandID) {
    // Like sendMenuCommand, but also passes p_node with the request.
    GBFRequest request = new GBFRequest(getForm(), getPID(), 0, getNodeSelection(), p_node, p_commandID);
    sendCommand(request);

  }

  public void sendSelect(TreeNode p_node) {
    // Carries only the node, not the current selection.
    GBFRequest request = new GBFRequest(getForm(), getPID(), 2, p_node);
    sendCommand(request);
  }

} // class GBFApplication
