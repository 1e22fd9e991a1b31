/*
 * Collects widgets in insertion order, duplicates included, plus the distinct runtime classes of
 * those widgets in first-seen order.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLWidgetSet {
	private final Vector m_widgets = new Vector();
	private final Vector m_widgetTypes = new Vector();

	public DHTMLWidgetSet() {
	}

	public void add(DHTMLWidget widget) {
		m_widgets.addElement(widget);
		Class widgetClass = widget.getClass();
		// Class equality is identity, so each class is listed once.
		if (!m_widgetTypes.contains(widgetClass)) {
			m_widgetTypes.addElement(widgetClass);
		}
	}

	public Enumeration getWidgets() {
		return m_widgets.elements();
	}
	
	public Enumeration getTypes() {
		return m_widgetTypes.elements();
	}
}
