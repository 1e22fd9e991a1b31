/*
 * Base for leaf widgets: it adds only itself to a widget set and carries a package-private flag,
 * false by default, for dependence on the parent.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public abstract class DHTMLBaseWidget extends DHTMLWidget {

    private boolean m_dependentOnParent;

    public DHTMLBaseWidget() {
        m_dependentOnParent = false;
    }

    void setDependentOnParent(final boolean dependentOnParent) {
        m_dependentOnParent = dependentOnParent;
    }

    boolean isDependentOnParent() {
        return m_dependentOnParent;
    }

    public void addAllWidgetsTo(final DHTMLWidgetSet widgets) {
        widgets.add(this);
    }

}
