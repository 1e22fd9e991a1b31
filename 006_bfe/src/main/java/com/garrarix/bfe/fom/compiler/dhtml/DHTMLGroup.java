/*
 * Models a form group as a widget that owns its child widgets through a DHTMLContainer and carries
 * its layout settings: a row and column count, whether a box is drawn, whether it takes the full
 * width, and column percentages. Children added with addWidget are kept by the container, and
 * addAllWidgetsTo walks from the group down into them.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;

/**
 * A group widget.
 * 
 */
public class DHTMLGroup extends DHTMLWidget implements IDHTMLContainer {

    /**
     * Initializes an empty group.
     */
    public DHTMLGroup() {
    }

    /**
     * Initializes a group with the given label and size and the flags
     */
    public DHTMLGroup(String label, int numberOfRows, int numberOfColumns, boolean showBox, boolean makeMaxWidth,
            int[] percentages) {

        // Each argument goes straight to its setter, with no range or null checks, so a label of
        // null or a zero or negative size is stored as given.
        setLabel(label);
        setSize(numberOfRows, numberOfColumns);
        setShowBox(showBox);
        setMakeMaxWidth(makeMaxWidth);
        setPercentages(percentages);
    }

    public boolean isRootContainer() {
        return false;
    }

    /**
     * Unlike DHTMLGrid, which always answers null, a group reports the container it was placed in,
     * as returned by the inherited getContainer().
     */
    public IDHTMLContainer getParentContainer() {
        return getContainer();
    }

    public void setLabel(String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    public Enumeration getWidgets() {
        return m_container.getWidgets();
    }

    public int getNumberOfWidgets() {
        return m_container.getNumberOfWidgets();
    }

    /**
     * The group adds itself and then passes the set on to its container for the children, so
     * nested groups are reached recursively; DHTMLGrid, by contrast, adds only itself.
     */
    public void addAllWidgetsTo(DHTMLWidgetSet set) {
        set.add(this);
        m_container.addAllWidgetsTo(set);
    }

    public void accept(IDHTMLWidgetVisitor visitor) {
        visitor.visitGroup(this);
    }

    /**
     * Adds a widget to this group.
     */
    public void addWidget(DHTMLWidget widget) {

        m_container.addWidget(widget);

    }

    public int getNumberOfRows() {
        return m_numberOfRows;
    }

    public int getNumberOfColumns() {
        return m_numberOfColumns;
    }

    public void setSize(int numberOfRows, int numberOfColumns) {

        m_numberOfRows = numberOfRows;
        m_numberOfColumns = numberOfColumns;
    }

    public void setShowBox(boolean showBox) {
        m_showBox = showBox;
    }

    public boolean getShowBox() {
        return m_showBox;
    }

    public void setMakeMaxWidth(boolean makeMaxWidth) {
        m_makeMaxWidth = makeMaxWidth;
    }

    public boolean getMakeMaxWidth() {
        return m_makeMaxWidth;
    }

    /**
     * The array reference itself is kept, so later changes the caller makes to the array show
     * through getPercentages.
     */
    public void setPercentages(int[] percentages) {
        m_percentages = percentages;
    }

    public int[] getPercentages() {
        return m_percentages;
    }

    // ------------------------------------------------------------------------
    // Private.

    private String m_label;
    /**
     * With the no-argument constructor a group is one row by one column until setSize is called.
     */
    private int m_numberOfRows = 1;
    private int m_numberOfColumns = 1;
    private boolean m_showBox;
    /**
     * Full width is on by default, while the box is off by default.
     */
    private boolean m_makeMaxWidth = true;
    private int[] m_percentages;

    /**
     * The container is given this group as its owner when the group is created.
     */
    private DHTMLContainer m_container = new DHTMLContainer(this);

}
