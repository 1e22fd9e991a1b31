/*
 * Widget that holds child widgets through a DHTMLContainer and records a row and column size.
 * Child operations go to the container. The size stays in the two fields and is zero until setSize
 * or the two-argument constructor sets it.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;

public class DHTMLCharacterGroup extends DHTMLWidget
	implements IDHTMLContainer
{

	public DHTMLCharacterGroup()
	{
		m_container = new DHTMLContainer(this);
	}

	public DHTMLCharacterGroup(final int rows, final int columns)
	{
		m_container = new DHTMLContainer(this);
		setSize(rows, columns);
	}

	public boolean isRootContainer()
	{
		return false;
	}

	/**
	 * Reports getContainer as its parent container.
	 */
	public IDHTMLContainer getParentContainer()
	{
		return getContainer();
	}

	public int getNumberOfWidgets()
	{
		return m_container.getNumberOfWidgets();
	}

	public void accept(final IDHTMLWidgetVisitor visitor)
		throws DHTMLException
	{
		visitor.visitCharacterGroup(this);
	}

	public void removeWidget(final DHTMLWidget widgetToRemove)
	{
		m_container.removeWidget(widgetToRemove);
	}

	public int getNumberOfRows()
	{
		return m_numberOfRows;
	}

	public Enumeration getWidgets()
	{
		return m_container.getWidgets();
	}

	public int getNumberOfColumns()
	{
		return m_numberOfColumns;
	}

	public void setSize(final int rows, final int columns)
	{
		m_numberOfRows = rows;
		m_numberOfColumns = columns;
	}

	/**
	 * Adds itself first and then lets the container add the children, so a set lists the group
	 * before its contents.
	 */
	public void addAllWidgetsTo(final DHTMLWidgetSet widgets)
	{
		widgets.add(this);
		m_container.addAllWidgetsTo(widgets);
	}

	public void addWidget(final DHTMLWidget widget)
	{
		m_container.addWidget(widget);
	}

	public String getLabel()
	{
		// Character groups carry no label.
		return null;
	}

	private int m_numberOfRows;
	private int m_numberOfColumns;
	private DHTMLContainer m_container;
}
