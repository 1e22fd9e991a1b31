package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

public class GBFApplication extends ERPApplication
{
	//instance fields
	//-------------------------------------------------------------------------
	/**
	 * The builder.
	 */
	GBFBuilder m_builder = null;

	/**
	 * Must run before getToolBar, getMenu or handleGBFResponse. m_builder starts null, and they
	 * would throw NullPointerException.
	 */
	public void buildInitialForm(
		    GBFTree tree
					,Session session)
	{
    // Each call replaces the builder, so toolbar and menu come from the latest initial form.
    m_builder = new GBFBuilder(tree);
    m_builder.buildInitialForm(
	    	session.getGBFCommands()
  	  ,session.getNodes()
      ,session.getActions()
      ,session.getIconsets()
	    ,session.getSelectedNode());
  }

	/*
	 * @see com.garrarix.bfe.erp.client.ERPApplication#getToolBar()
	 */
	public FormCommand[] getToolBar()
	{
  	return m_builder.getToolbar();
	}

	/*
	 * @see com.garrarix.bfe.erp.client.ERPApplication#getMenu()
	 */
	public FormCommand[] getMenu()
	{
    return m_builder.getMenu();
	}

	//construction
	public GBFApplication(GBFForm gbfForm, String gbfAppPID, ERPFormProperties props)
	{
		super(gbfForm, gbfAppPID, props);
	}

  /**
   * Helper.
   */
  private TreeNode getNodeSelection()
	{
  	return ((GBFForm)getForm()).getNodeSelection();
	}

  /**
   * Helper.
   */
  private TreeNode getPreviousNodeSelection()
	{
  	return ((GBFForm)getForm()).getPreviousNodeSelection();
	}

  /**
   * Called by the form.
   */
  public void invokeCommand(String a)
  {
    sendMenuCommand(a);
  }

  /**
   * Send GBF expand command.
   */
  public void sendExpand(TreeNode node)
  {
    // Request code 1 expands. sendMenuCommand and sendContextMenuCommand use 0, sendSelect uses 2
    // and sendActivateNodeCommand uses 3.
    GBFRequest req = new GBFRequest(getForm(),getPID(),1,getNodeSelection(),node);
		sendCommand(req);
  }

  /**
   * Respond on a GBF response.
   */
  public void handleGBFResponse()
  {
  	Session session = getSession();
    m_builder.buildBusinessLogic(session.getNodes(),session.getActions(),session.getSelectedNode());
  }

  /**
   * Send GBF activateNode command.
   */
  public void sendActivateNodeCommand(TreeNode node)
  {
    GBFRequest req = new GBFRequest(getForm(),getPID(),3,getNodeSelection(),node);
		sendCommand(req);
  }

  /**
   * Sends the menu command to Baan.
   */
  public void sendMenuCommand(String cmdName)
  {
    GBFRequest req = new GBFRequest(getForm(),getPID(),0,getNodeSelection(),cmdName);
		sendCommand(req);
  }

	/**
	 * Passes a GBF request to the onGBFCommand handler.
	 */
	protected void sendCommand(GBFRequest req)
	{
  	// Every GBF request from this class goes out through this single handler call.
  	getHandlerJava().call("onGBFCommand", req);
	} // sendCommand.

  /**
   * Sends a context menu command.
   */
  public void sendContextMenuCommand(TreeNode node, String a)
  {
    GBFRequest req = new GBFRequest(getForm(),getPID(),0,getNodeSelection(),node,a);
		sendCommand(req);
	}

	/**
	 * Select another node in the tree.
	 */
  public void sendSelect(TreeNode node)
  {
    // Unlike the other requests, this one passes the previous selection instead of the current
    // one.
    GBFRequest req = new GBFRequest(getForm(),getPID(),2,getPreviousNodeSelection(),node);
		sendCommand(req);
	}
} // class GBFApplication.
