package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.util.Rectangle;

/**
 * The description of a widget on the screen.  Examples of widgets are
 * edit fields, radio buttons, tabs and other objects that can show up
 * on the screen.
 */

public abstract class DHTMLWidget {

	private IDHTMLContainer m_container;

	/**
	 * May stay null when no position has been set.
	 */
	private Rectangle m_position; // Optional
	/**
	 * False until setInGrid is called.
	 */
	private boolean m_inGrid = false;

	private ControlOrGroup m_derivedFrom = null;

	public DHTMLWidget() {
	}

	public void setContainer(IDHTMLContainer container) {
		m_container = container;
	}
	
	public void setDerivedFrom(ControlOrGroup controlOrGroup) {
		m_derivedFrom = controlOrGroup;
	}
	
	public ControlOrGroup getDerivedFrom() {
		return m_derivedFrom;
	}
	
	public IDHTMLContainer getContainer() {
		return m_container;
	}

	public abstract void accept(IDHTMLWidgetVisitor visitor) throws DHTMLException;
	public abstract String getLabel();

	public void setInGrid(boolean inGrid) {
		m_inGrid = inGrid;
	}

	public boolean getInGrid() {
		return m_inGrid;
	}

	public void setPosition(Rectangle aPosition) {
		m_position = aPosition;
	}

	public Rectangle getPosition() {
		return m_position;
	}
	
	public boolean derivedFrom(ControlOrGroup controlOrGroup) {
		// Compares by identity, not equals; a widget with no source matches a null argument.
		if (controlOrGroup == getDerivedFrom()) {
			return true;
		}
		return false;
	}

	public abstract void addAllWidgetsTo(DHTMLWidgetSet widgetSet);
}
