/*
 * Holds widgets, links to a parent container and tells whether it is the root.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;

public interface IDHTMLContainer {

	public boolean isRootContainer();

	public IDHTMLContainer getParentContainer();
	
	public int getNumberOfWidgets();
		
	public Enumeration getWidgets();

	public void addAllWidgetsTo(DHTMLWidgetSet set);
		
	public void addWidget(DHTMLWidget widget);


	
}
