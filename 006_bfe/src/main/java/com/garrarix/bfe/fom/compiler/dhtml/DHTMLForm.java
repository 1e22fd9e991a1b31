/*
 * Collects everything one HTML form page needs: title, representation, a root widget group, data
 * sources and command handlers. The root group starts as an empty DHTMLGroup and can be replaced.
 * Widgets and widget types are not stored; each request gathers them afresh from the root group
 * into a new DHTMLWidgetSet.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A structure for maintaining HTML pages that represent forms.
 */
public class DHTMLForm
        extends DHTMLPage {
    public DHTMLForm() {
    }

    public DHTMLForm(String title, String representation) {
        setTitle(title);
        setRepresentation(representation);
    }

    public void addCommandHandler(IDHTMLCommandHandler handler) {
        // Handlers are unique by action ID; a later handler whose ID is already registered is
        // dropped, so the first one wins.
        if (!isCommandHandler(handler.getActionID())) {
            m_commandHandlers.addElement(handler);
        }
    }

    /**
     * Builds a new set from the root group on every call, so widgets added later show up on the
     * next call.
     */
    public Enumeration getAllWidgets() {
        DHTMLWidgetSet widgetSet = new DHTMLWidgetSet();

        m_rootGroup.addAllWidgetsTo(widgetSet);
        return widgetSet.getWidgets();
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public String getTitle() {
        return m_title;
    }

    /**
     * Gathers the widgets the same way as getAllWidgets, but returns the set's types.
     */
    public Enumeration getAllWidgetTypes() {
        DHTMLWidgetSet widgetSet = new DHTMLWidgetSet();

        m_rootGroup.addAllWidgetsTo(widgetSet);
        return widgetSet.getTypes();
    }

    public void setRepresentation(String representation) {
        m_representation = representation;
    }

    public String getRepresentation() {
        return m_representation;
    }

    public void addDataSource(DHTMLDataSource dataSource) {
        m_dataSources.addElement(dataSource);
    }

    public void setRootGroup(DHTMLGroup rootGroup) {
        m_rootGroup = rootGroup;
    }

    public Enumeration getDataSources() {
        return m_dataSources.elements();
    }

    public Enumeration getCommandHandlers() {
        return m_commandHandlers.elements();
    }

    public DHTMLGroup getRootGroup() {
        return m_rootGroup;
    }

    /**
     * Compares the given name with each registered handler's action ID in turn, by exact string
     * match.
     */
    private boolean isCommandHandler(String name) {
        for (Enumeration e = getCommandHandlers(); e.hasMoreElements();) {
            IDHTMLCommandHandler handler = (IDHTMLCommandHandler) e.nextElement();

            if (name.equals(handler.getActionID()))
                return true;
        }
        return false;
    }

    private String m_title;
    private String m_representation;
    private DHTMLGroup m_rootGroup = new DHTMLGroup();
    private Vector m_dataSources = new Vector();
    private Vector m_commandHandlers = new Vector();
}
