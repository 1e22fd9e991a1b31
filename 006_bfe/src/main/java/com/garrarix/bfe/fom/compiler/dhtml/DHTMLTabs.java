package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>DHTMLTabs</code> represents a tabs widget in DHTML.
 * 
 */
public class DHTMLTabs extends DHTMLBaseWidget {

    /**
     * A <code>Tab</code> is a tab in a <code>DHTMLTabs</code> widget. It can
     * be seen as a little DHTML page.
     */
    public static class Tab extends DHTMLPage {

        /**
         * The constructors are package-private. Code outside this package creates tabs through
         * createTab().
         */
        Tab() {
            // Nothing.
        }

        Tab(String label) {
            setLabel(label);
        }

        public void setLabel(String label) {
            m_label = label;
        }

        public String getLabel() {
            return m_label;
        }

        public void setRootGroup(DHTMLGroup rootGroup) {
            m_rootGroup = rootGroup;
        }

        public DHTMLGroup getRootGroup() {
            return m_rootGroup;
        }

        // ------------------------------------------------------------------------
        // Private.

        private DHTMLGroup m_rootGroup;
        private String m_label;
    }

    /**
     * Creates a new tab without label. The content of the tab must be set using
     * setRootGroup().
     */
    public static Tab createTab() {
        // The tab has no root group yet. It must get one before addAllWidgetsTo() reaches it.
        return new Tab();
    }

    /**
     * Creates a new tab with the given <code>label</code>. The content of the
     * tab must be set using setRootGroup().
     */
    public static Tab createTab(String label) {
        return new Tab(label);
    }

    /**
     * Adds a tab to this <code>DHTMLTabs</code>.
     */
    public void addTab(Tab tab) {
        m_tabs.addElement(tab);
    }

    /**
     * Returns the <code>Enumeration</code> over all tabs of this
     * <code>DHTMLTabs</code>.
     */
    public Enumeration getTabs() {
        return m_tabs.elements();
    }

    public String getLabel() {
        // The tabs widget never has a label of its own. Each Tab carries its own label.
        return null;
    }

    public void addAllWidgetsTo(DHTMLWidgetSet set) {

        // The tabs widget is added first, then each tab's widgets in the order the tabs were
        // added.
        set.add(this);

        Enumeration e = getTabs();
        while (e.hasMoreElements()) {

            Tab tab = (Tab) e.nextElement();
            // Every tab must have a root group by now, or this throws NullPointerException.
            tab.getRootGroup().addAllWidgetsTo(set);
        }
    }

    public void accept(IDHTMLWidgetVisitor visitor) {

        visitor.visitTabs(this);
    }

    // ------------------------------------------------------------------------
    // Private.

    private final Vector m_tabs = new Vector();
}
