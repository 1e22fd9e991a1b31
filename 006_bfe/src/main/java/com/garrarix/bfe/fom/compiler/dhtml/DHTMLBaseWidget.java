/*
 * Widget without children: adding all widgets just adds this widget to the set.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public abstract class DHTMLBaseWidget extends DHTMLWidget {
	public void addAllWidgetsTo(DHTMLWidgetSet widgetSet) {
		widgetSet.add(this);
	}
}
