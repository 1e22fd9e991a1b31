/*
 * Describes a container group that is bound to a data source and may carry an action ID and a
 * label, and serialises itself to a DOM element. Visitors dispatch to it through visitMultiGroup,
 * and the group reports itself as a physical container that is not an area.
 */
package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

public class MultiGroup extends BaseGroup implements IDataSourceRef {

    private DataSource m_dataSource;
    private String m_actionID;
    private String m_label;

    public void setDataSource(final DataSource dataSource) {
        m_dataSource = dataSource;
    }

    @Override
    public DataSource getDataSource() {
        return m_dataSource;
    }

    @Override
    public boolean isArea() {
        return false;
    }

    /**
     * Always false, whatever name is passed, so no user event name is accepted for this group.
     */
    public boolean isLegalUserEventName(final String name) {
        return false;
    }

    public MultiGroup() {
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    public void accept(final IControlOrGroupVisitor visitor) {
        visitor.visitMultiGroup(this);
    }

    public String getActionID() {
        return m_actionID;
    }

    public void setActionID(final String actionID) {
        m_actionID = actionID;
    }

    public boolean isPhysicalGroup() {
        return true;
    }

    public void setLabel(final String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    /**
     * Writes an element named after the class's short name. ACTION_ID appears only when set, but
     * SOURCE_ID is always written and falls back to a placeholder text when the data source or its
     * ID is missing.
     */
    Element toXML(final Element parent) {
        final Element e = Util.appendElementTo(parent, Util.getShortClassname(getClass()));

        if (m_actionID != null) {
            e.setAttribute("ACTION_ID", m_actionID);
        }

        if (m_dataSource != null && m_dataSource.getID() != null) {
            e.setAttribute("SOURCE_ID", m_dataSource.getID());
        } else {
            e.setAttribute("SOURCE_ID", "!!! not initilized !!!");
        }
        return e;
    }
}
