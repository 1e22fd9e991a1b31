package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;

/**
 * A grid widget.
 * 
 */
public class DHTMLGrid extends DHTMLBaseWidget implements IDHTMLContainer, IDHTMLCommandHandler {

    /**
     * Initializes an empty grid, with no label.
     */
    public DHTMLGrid() {
    }

    /**
     * Initializes an empty grid, with an action ID
     */
    public DHTMLGrid(String actionID) {

        setActionID(actionID);
    }

    public void setLayoutType(String layoutType) {
        m_layoutType = layoutType;
    }

    public String getLayoutType() {
        return m_layoutType;
    }

    /**
     * Adds a widget to this grid. Set the flag to indicate that this Widget is
     * in a Grid
     */
    public void addWidget(DHTMLWidget widget) {

        // The in-grid flag is set on every widget passed here. A widget added to a DHTMLGroup
        // keeps its flag unchanged.
        widget.setInGrid(true);
        m_container.addWidget(widget);
    }

    /**
     * Sets the data source for this Grid
     */
    public void setDataSource(DHTMLDataSource dataSource) {

        m_dataSource = dataSource;
    }

    /**
     * Gets the data source for this Grid. May be null
     */
    public DHTMLDataSource getDataSource() {

        return m_dataSource;
    }

    public boolean isRootContainer() {
        return false;
    }

    /**
     * A grid reports no parent container, while DHTMLGroup returns the container it was placed in.
     */
    public IDHTMLContainer getParentContainer() {
        return null;
    }

    /**
     * A grid keeps no label of its own. Its label is the action label of its command handler.
     */
    public String getLabel() {
        return m_handler.getActionLabel();
    }

    public String getActionLabel() {
        return m_handler.getActionLabel();
    }

    public String getActionID() {
        return m_handler.getActionID();
    }

    public void setActionID(String actionID) {
        m_handler.setActionID(actionID);
    }

    public boolean isStandardCommand() {
        return m_handler.isStandardCommand();
    }

    public Enumeration getWidgets() {
        return m_container.getWidgets();
    }

    public int getNumberOfWidgets() {
        return m_container.getNumberOfWidgets();
    }

    /**
     * Only the grid itself goes into the set. Its child widgets are not added, unlike in
     * DHTMLGroup.
     */
    public void addAllWidgetsTo(DHTMLWidgetSet set) {
        set.add(this);
    }

    public void accept(IDHTMLWidgetVisitor visitor) {
        visitor.visitGrid(this);
    }

    // ------------------------------------------------------------------------
    // Private.

    private String m_layoutType = null;
    private DHTMLDataSource m_dataSource;

    /**
     * The container and the command handler are both created with this grid as their owner.
     */
    private final DHTMLContainer m_container = new DHTMLContainer(this);
    private final DHTMLCommandHandler m_handler = new DHTMLCommandHandler(this);
}
