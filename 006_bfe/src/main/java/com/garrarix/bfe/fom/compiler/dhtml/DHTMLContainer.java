/*
 * Keeps an ordered widget list for an owner that implements IDHTMLContainer, so the owner can hand
 * widget storage and collection to this helper.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A helper class for objects that have a list of widgets.
 */
public class DHTMLContainer {
    public DHTMLContainer(IDHTMLContainer delegator) {
        m_delegator = delegator;
    }

    public int getNumberOfWidgets() {
        return m_widgets.size();
    }

    public Enumeration getWidgets() {
        return m_widgets.elements();
    }

    /**
     * Passes the set to each widget's own addAllWidgetsTo, in the order the widgets were added.
     */
    public void addAllWidgetsTo(DHTMLWidgetSet set) {
        for (Enumeration e = getWidgets(); e.hasMoreElements();)
            ((DHTMLWidget) e.nextElement()).addAllWidgetsTo(set);
    }

    /**
     * The widget is given the delegator, not this helper, as its container, so it links back to
     * the owning object.
     */
    public void addWidget(DHTMLWidget widget) {
        m_widgets.addElement(widget);
        widget.setContainer(m_delegator);
    }

    private final IDHTMLContainer m_delegator;
    private Vector m_widgets = new Vector();
}
