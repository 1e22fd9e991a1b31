/*
 * Widget that holds the controls of a multigroup, such as the edits that
 * DHTMLFormCompiler.handleMultiGroup compiles into it. Child widgets are kept in a DHTMLContainer,
 * and the action ID and label in a DHTMLCommandHandler; the matching interface methods delegate to
 * these two. Every widget added is marked as being in a grid.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;

public class DHTMLGrid extends DHTMLBaseWidget implements IDHTMLContainer, IDHTMLCommandHandler
{
	private DHTMLDataSource m_dataSource;
	private String m_layoutType;
	/**
	 * Optional, with null meaning none, which is what hasBindObject reports.
	 */
	private String m_bindObject;
	private final DHTMLContainer m_container;
	private final DHTMLCommandHandler m_handler;
	{ //initializers
		m_layoutType= null;
		m_container= new DHTMLContainer(this);
		m_handler= new DHTMLCommandHandler(this);
	}
	/**
	 * Package-private and final, so only code in this package sets it and subclasses cannot
	 * override it.
	 */
	final void setBindObject(String bindObject)
	{
		m_bindObject= bindObject;
	}
	public String getBindObject()
	{
		return m_bindObject;
	}
	public boolean hasBindObject()
	{
		if (m_bindObject == null)
			return false;
		return true;
	}
	public void setDataSource(DHTMLDataSource dataSource)
	{
		m_dataSource= dataSource;
	}
	public DHTMLDataSource getDataSource()
	{
		return m_dataSource;
	}
	/**
	 * Constructor for DHTMLGrid.
	 */
	public DHTMLGrid()
	{
		super();
	}
	/**
	 * Constructor for DHTMLGrid.
	 * 
	 * @param actionID
	 */
	public DHTMLGrid(String actionID)
	{
		super();
		setActionID(actionID);
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#isRootContainer()
	 */
	public boolean isRootContainer()
	{
		return false;
	}

	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#getParentContainer()
	 */
	public IDHTMLContainer getParentContainer()
	{
		return null;
	}

	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#getNumberOfWidgets()
	 */
	public int getNumberOfWidgets()
	{
		return m_container.getNumberOfWidgets();
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidget#accept(IDHTMLWidgetVisitor)
	 */
	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitGrid(this);
	}
	public String getLayoutType()
	{
		return m_layoutType;
	}
	/**
	 * @param layoutType The layoutType to set.
	 */
	public void setLayoutType(String layoutType)
	{
		this.m_layoutType= layoutType;
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#removeWidget(com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidget)
	 */
	public void removeWidget(DHTMLWidget widget)
	{
		m_container.removeWidget(widget);
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLCommandHandler#isStandardCommand()
	 */
	public boolean isStandardCommand()
	{
		return m_handler.isStandardCommand();
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLCommandHandler#getActionLabel()
	 */
	public String getActionLabel()
	{
		return m_handler.getActionLabel();
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#getWidgets()
	 */
	public Enumeration getWidgets()
	{
		return m_container.getWidgets();
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLCommandHandler#getActionID()
	 */
	public String getActionID()
	{
		return m_handler.getActionID();
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLCommandHandler#setActionID(java.lang.String)
	 */
	public void setActionID(String actionID)
	{
		m_handler.setActionID(actionID);
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#addAllWidgetsTo(com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidgetSet)
	 */
	public void addAllWidgetsTo(DHTMLWidgetSet dhtmlWidgetSet)
	{
		dhtmlWidgetSet.add(this);
	}

	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLContainer#addWidget(com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLWidget)
	 */
	public void addWidget(DHTMLWidget widget)
	{
		widget.setInGrid(true);
		m_container.addWidget(widget);
	}
	/* (non-Javadoc)
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLCommandHandler#getShortcutKey()
	 */
	public String getShortcutKey()
	{
		return null;
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.IDHTMLCommandHandler#getLabel()
	 */
	public String getLabel()
	{
		return m_handler.getActionLabel();
	}
}
