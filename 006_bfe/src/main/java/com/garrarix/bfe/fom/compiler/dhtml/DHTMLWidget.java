/*
 * Base for widgets placed in a container, holding that container, a position rectangle and a flag
 * for being inside a grid column. Subclasses supply visitor dispatch, a label and how they add
 * widgets into a DHTMLWidgetSet.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.util.Rectangle;

public abstract class DHTMLWidget {

	private IDHTMLContainer m_container;
	private Rectangle m_position;
	/**
	 * False until setInGrid is called.
	 */
	private boolean m_inGrid = false;
	
	public void setContainer(IDHTMLContainer container) {
		m_container = container;
	}

	public IDHTMLContainer getContainer() {
		return m_container;
	}
	
	public abstract void accept(IDHTMLWidgetVisitor visitor);

	/**
	 * Sets whether I'm inside a grid column or not.
	 * 
	 */
	public void setInGrid(boolean inGrid) {
		m_inGrid = inGrid;
	}

	public boolean getInGrid() {
		return m_inGrid;
	}
 	
	public void setPosition(Rectangle position) {
		m_position = position;
	}

	public Rectangle getPosition() {
		return m_position;
	}
		
	public abstract void addAllWidgetsTo(DHTMLWidgetSet set);
	
	/**
	 * Returns my label
	 */
	public abstract String getLabel();
}
