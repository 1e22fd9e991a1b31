/*
 * Widget that holds child widgets inside an area measured in rows and columns. Its children live
 * in a DHTMLContainer that receives this group, and that container handles adding, counting and
 * listing them. It is never a root container, reports the container it sits in as its parent, and
 * has no label.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;

public class DHTMLCharacterGroup extends DHTMLWidget implements IDHTMLContainer {
	private int m_numberOfRows;
	private int m_numberOfColumns;
	
	private DHTMLContainer m_container = new DHTMLContainer(this);


	/**
	 * Rows and columns stay 0 until setSize runs.
	 */
	public DHTMLCharacterGroup() {
	}
	

	/**
	 * Constructor for DHTMLCharacterGroup.
	 */
	public DHTMLCharacterGroup(int nrOfRows, int nrOfColumns) {
		setSize(nrOfRows, nrOfColumns);
	}


	/**
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLContainer#isRootContainer()
	 */
	public boolean isRootContainer() {
		return false;
	}


	/**
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLContainer#getParentContainer()
	 */
	public IDHTMLContainer getParentContainer() {
		// The parent is the container this widget itself sits in, as returned by getContainer.
		return getContainer();
	}


	/**
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLContainer#getNumberOfWidgets()
	 */
	public int getNumberOfWidgets() {
		return m_container.getNumberOfWidgets();
	}


	/**
	 * @see com.garrarix.bfe.fom.compiler.dhtml.DHTMLWidget#accept(IDHTMLWidgetVisitor)
	 */
	public void accept(IDHTMLWidgetVisitor visitor) {
		visitor.visitCharacterGroup(this);
	}


	/**
	 * Get the number or rows.
	 */
	public int getNumberOfRows() {
		return m_numberOfRows;
	}


	/**
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLContainer#getWidgets()
	 */
	public Enumeration getWidgets() {
		return m_container.getWidgets();
	}


	/**
	 * Get the number of columns.
	 */
	public int getNumberOfColumns() {
		return m_numberOfColumns;
	}


	/**
	 * Set the size of the CharacterGroup.
	 */
	public void setSize(int nrOfRows, int nrOfColumns) {
		// The values are not checked, so zero or negative sizes are stored as given.
		m_numberOfRows = nrOfRows;
		m_numberOfColumns = nrOfColumns;
	}



	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.DHTMLWidget#addAllWidgetsTo(DHTMLWidgetSet)
	 */
	public void addAllWidgetsTo(DHTMLWidgetSet widgetSet) {
		// The group adds itself first and then lets its container add the widgets it holds.
		widgetSet.add(this);
		m_container.addAllWidgetsTo(widgetSet);
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.IDHTMLContainer#addWidget(DHTMLWidget)
	 */
	public void addWidget(DHTMLWidget widget) {
		m_container.addWidget(widget);
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.DHTMLWidget#getLabel()
	 */
	public String getLabel() {
		// A character group has no label, so callers always get null.
		return null;
	}

}
