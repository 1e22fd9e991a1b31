package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;

/**
 * A container contains a set of DHTML widgets like edit fields, tabs,
 * check boxes etc.  A container may also contain other containers.
 */

public interface IDHTMLContainer {
	/**
	 * Widgets may themselves be containers, which makes a tree.
	 */
	void addWidget(DHTMLWidget widget);

	void addAllWidgetsTo(DHTMLWidgetSet widgetSet);

	Enumeration getWidgets();

	void removeWidget(DHTMLWidget widget);

	int getNumberOfWidgets();

	/**
	 * Returns the enclosing container of this one.
	 */
	IDHTMLContainer getParentContainer();
	boolean isRootContainer();
}
