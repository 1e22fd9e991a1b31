/*
 * Gathers every added widget in insertion order, duplicates kept, and records each distinct
 * runtime class once, in the order it was first seen.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLWidgetSet {

	private final Vector m_widgets = new Vector();
	private final Vector m_widgetTypes = new Vector();
	
	public void add(DHTMLWidget widget) {
		m_widgets.addElement(widget);
		Class type = widget.getClass(); 
		if ( ! m_widgetTypes.contains(type) ) {
			m_widgetTypes.addElement(type);
		}
	}
	
	public Enumeration getWidgets() {
		return m_widgets.elements();
	}

	public Enumeration getTypes() {
		return m_widgetTypes.elements();
	}

}
