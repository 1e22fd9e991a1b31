package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DynRadiobuttonInfo extends DynFieldInfo implements IFieldInfo
{

private OptionSetFieldInfo  m_parent = null;
private int                 m_value = 0;
private boolean             m_fieldCommandAllowed = false;

/**
 * A radio button is never built as a zoom field.
 *
 * @param parseTree
 * @return boolean always false
 */
public boolean buildOneZoomField(Node parseTree)
{
    return false;
}

/**
 *
 * Adds a Radiobutton to the given group.
 *
 * @param dummyGroup
 * @return WFEdit
 */
private WFEdit buildOneRadiobutton(WFGroup dummyGroup)
{
    WFEdit radio = addEdit(dummyGroup);

    radio.setLabel(getDetailLabel());
    // The enumerated value is written as its decimal string, e.g. value 3 becomes "3".
    radio.setValue(String.valueOf(m_value));
    return radio;
}

/**
 * This method delegates to getParentOrPrevious of the parent option set.
 *
 * @return DynFieldInfo
 */
DynFieldInfo getParentOrPrevious()
{
    // m_parent is set by the constructor and must be non-null here.
    return m_parent.getParentOrPrevious();
}

/**
 *
 * Return the value
 *
 * @return int
 */
final int getValue()
{
    return  m_value;
}

DynRadiobuttonInfo(OptionSetFieldInfo parent, int value)
{
    m_parent = parent;
    m_value = value;
}

/**
 * This method creates a radio button in the Detail with representationtype ZOOM.
 * Only enumerated domains with representationtype DETAIL or VIEW are handled.
 *
 * @param currentRootGroup
 * @return boolean
 */
public boolean buildOneDetailInZoomField(Node currentRootGroup)
{
    WFGroup group = null;
    WFEdit  edit = null;
    boolean allowed = false;

    // Representation type 1 is the detail. Only detail or view fields of an enumerated domain give
    // a radio button; otherwise nothing is appended and false is returned.
    if (hasRepresentationType(1) || isViewField())
    {
        if (getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED) {
            group = createDummyGroup();
            edit = buildOneRadiobutton(group);
            // Unlike buildOneDetailField, no field command is attached inside the zoom.
            edit.toXML(currentRootGroup);
            allowed = true;
        }
    }
    return allowed;
}

/**
 * A radio button is never built as an overview field.
 *
 * @param parseTree
 * @return boolean always false
 */
public boolean buildOneOverviewField(Node parseTree)
{
    return false;
}

/**
 *
 * This method sets fieldcommandallowed.
 *
 * @param allowed
 */
public void setFieldCommandAllowed(boolean allowed)
{
    m_fieldCommandAllowed = allowed;
}

/**
 *
 * This method adds the radio button to the given node and returns if it was allowed.
 *
 * @param currentRootGroup
 * @return boolean
 */
public boolean buildOneDetailField(Node currentRootGroup)
{
    WFGroup group   = null;
    WFEdit  edit = null;
    boolean allowed = false;
    if (hasRepresentationType(1) || isViewField())
    {
        if (getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED) {
            group = createDummyGroup();
            edit = buildOneRadiobutton(group);
            Element  el = (Element) edit.toXML(currentRootGroup);
            // setFieldCommandAllowed(true) must be called before building; the parent attaches its
            // command to the element just emitted.
            if (m_fieldCommandAllowed) {
                m_parent.addFieldCommand(el);
            }
            allowed = true;
        }
    }
    return allowed;
}

}
