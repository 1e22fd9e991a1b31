package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class extends the FieldInfo class by including
 * functionality which is specific for the dynamic xml file.
 * <p/>
 * The DYNAMIC part of a dynamic field is that is can take
 * part in a session definition.
 * <p/>
 * In this class the field is examined for child, parent and next
 * relationships.
 */

public class DynFieldInfo extends FieldInfo {

    //Groupid of this field
    private int m_groupId;
    /**
     * Serial numbers of related fields. A value of zero or less means there is no such field.
     */
    private int m_parentField;
    private int m_childField;
    private int m_nextField;
    private boolean m_isViewField = false;
    private boolean m_childFieldsBehind;
    private boolean m_dependentOnParent;
    private String m_detailLabel = null;


    /**
     * Overrides FieldInfo.buildOneZoomField to provide
     * functionality for building a field for the ZoomView
     *
     * @param fieldGroup the Element to which the edit or group Element
     *                   for this field should be added
     */
    protected void buildOneZoomField(Element fieldGroup) {
        // Zoom fields need representation type 3, which readOneDynamicField adds together with
        // type 2 from the overview flag. NODATA domains produce nothing here.
        if (hasRepresentationType(3) && getDomainInfo().getDomainType() != DomainType.DT_NODATA) {
            Element edit = addEditElement(fieldGroup);
            edit.setAttribute("READONLY", "TRUE");
        }
    }

    /**
     * Sets the serialnumber of this field's childfield.
     * This method is only called by the dynamic fieldcollection
     */
    public void setChild(int child) {
        m_childField = child;
    }

    /*Returns true if this field is a viewfield*/
    protected boolean isViewField() {
        return m_isViewField;
    }

    /**
     * This method overrides the method in the super class
     * <p/>
     * It will add a [Label] element to the parent with a label in
     * the correct language.
     * In detail sections the label for the detail view may be
     * different than the overview label
     *
     * @param fieldGroup the element to which the newly
     *                   created element has to be added.
     * @return the created [Label] element, or the given element
     * if there is no label
     */
    protected Element addLabelElement(Element fieldGroup) {
        Element label = fieldGroup;

        // Detail sections use the detail label and all others the overview label. Without a label,
        // fieldGroup itself is returned.
        String labelstr = inDetail() ? getDetailLabel() : getOverviewLabel();
        if (labelstr != null) {
            label = Util.createElement(fieldGroup, "LABEL");
            label.setAttribute("TEXT", labelstr);
        }
        return label;
    }

    /**
     * Sets the serial-number of this field's nextField
     * This method is only called by the dynamic fieldcollection
     */
    public void setNext(int next) {
        m_nextField = next;
    }

    /**
     * Finds the fieldinfo associated with the given serial number
     * only fieldinfos on the first form are searched
     * if not found returns null
     *
     * @param serialnumber The seqno to search for
     * @return FieldInfo the field with the given seqno or null
     */
    private DynFieldInfo getFieldInfoOnSeqNo(int serialnumber) {
        DynFieldInfo foundField = null;

        // Only fields on the first form are searched. The first field whose sequence mode equals
        // the number wins; null is returned when none does.
        Enumeration e = getSessDefReference().getFieldInfoOnFirstForm().elements();
        while (e.hasMoreElements()) {
            DynFieldInfo ff = (DynFieldInfo) e.nextElement();
            if (ff.getSequenceMode() == serialnumber) {
                foundField = ff;
                break;
            }
        }   // while

        return foundField;
    }

    /**
     * This method overrides the method in the super class
     * <p/>
     * The detail or overview label of this field is added
     * to the created editfield.
     *
     * @param fieldGroup the element which has to contain the
     *                   newly created editfield.
     * @return The newly created element
     */
    protected Element addEditElement(Element fieldGroup) {
        Element editElement = super.addEditElement(fieldGroup);

        // getDetailLabel turns an empty string into null, so an empty detail label never produces
        // a LABEL attribute.
        String labelstr = inDetail() ? getDetailLabel() : getOverviewLabel();
        if (labelstr != null)
            editElement.setAttribute("LABEL", labelstr);

        return editElement;
    }

    /**
     * Returns true if the childfields are behind the
     * current field. If not the current field has the
     * same serialnumber as the first child field
     *
     * @return true if the childfields are behind the
     * current field
     */
    public boolean childFieldsBehind() {
        return m_childFieldsBehind;
    }

    /**
     * searches a command info by a related field.
     * Only a command of the form that has a bindtype of a field
     * is considered.
     * <p/>
     * The result is cast to correct boc command
     *
     * @param seqNo The serial number of the field the command is bound to
     * @return A boc command or null if the command is not found
     */
    protected DynCommandInfo findRelatedFieldCommand(int seqNo) {
        DynCommandInfo command = null;
        FieldInfo fi = getMyFieldCollection().getFieldInfo(seqNo);
        FormInfo form = getMyFormInfo();
        Enumeration allformcommands = form.getFormCommandCollection().getCommandInfo().elements();
        while (allformcommands.hasMoreElements()) {
            DynCommandInfo ci = (DynCommandInfo) allformcommands.nextElement();
            // Only commands bound to a field count. The first whose bind object equals that
            // field's sequence mode is returned.
            if (ci.getBindType() == BindType.FIELD) {
                if (ci.getBindObject() == fi.getSequenceMode()) {
                    command = ci;
                    break;
                }
            }
        }
        return command;
    }

    /**
     * Overrides FieldInfo.buildOneDetailInZoomField but tries to find a display field.
     * A DetailInZoomField could be part of the overviewsession if the buildIsView flag is set.
     * If that is the case a DisplayField is applied.
     *
     * @param fieldGroup the Element under which the new field should be added.
     */
    protected void buildOneDetailInZoomField(Element fieldGroup) {
        // View fields are built even without representation type 1. NODATA domains become a plain
        // label instead of a read-only edit.
        if (hasRepresentationType(1) || isViewField()) {
            if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
                addLabelElement(fieldGroup);
            } else {
                Element edit = addEditElement(fieldGroup);
                edit.setAttribute("READONLY", "TRUE");
            }
        }
    }

    /**
     * Overrides FieldInfo.buildOneOverviewField but tries to find an editfield.
     * If a field has a viewflag the overview field is already located under a special
     * group. There is no need to generate an extra label
     *
     * @param fieldGroup the Element under which the new field can be added.
     */
    protected void buildOneOverviewField(Element fieldGroup) {
        if (hasRepresentationType(2) && getDomainInfo().getDomainType() != DomainType.DT_NODATA) {
            Element editField = addEditElement(fieldGroup);
            addMandatoryAttribute(editField);
            addBrowse(editField);
        }
    }

    /**
     * Returns the groupinfo reference by this field
     */
    protected GroupInfo getGroupInfo() {
        return getSessDefReference().getGroupInfo(getGroup());
    }

    /**
     * Returns true if this field has a fieldinfo as a child field
     *
     * @return boolean
     */
    protected boolean hasChildField() {
        if (getChildField() <= 0)
            return false;
        return true;
    }

    /**
     * Returns true if this field has a fieldinfo as a behind field
     *
     * @return boolean
     */
    protected boolean hasNextField() {
        if (getNextField() <= 0)
            return false;
        return true;
    }

    /**
     * Returns the fieldsegments of a segmented field
     * This implementation always returns null as the field isn't segmented
     *
     * @return <code>Vector</code> the segments of the field
     */
    protected Vector getFieldSegments() {
        return null;
    }

    /**
     * Returns the sequencemode of the group to which this field
     * belongs
     */
    protected int getGroup() {
        return m_groupId;
    }

    /**
     * Sets the group id of this field
     *
     * @param grpid the group id
     */
    protected void setGroup(int grpid) {
        m_groupId = grpid;
    }

    /**
     * Finds all dynamic info for a field. This method includes finding the parentseq and the childseq as well
     * as the view fields and fieldrepresentations.
     *
     * @param fromNode the root node for this field
     */
    protected void readOneDynamicField(Node fromNode) {
        // Each numeric value is parsed with new Integer, which throws NumberFormatException on an
        // empty or non-numeric value.
        m_groupId = new Integer(Util.getDataValueOf((Element) fromNode, "GROUP_ID")).intValue();
        // The control type must be set before controlIsCheckbox is consulted.
        setControlType((Element) fromNode);
        if (controlIsCheckbox()) {
            // The true value is read only for checkbox controls, so other fields need no numeric
            // CONSTANT_VALUE_FOR_YES.
            setCheckboxTrueValue((Element) fromNode);
        }
        setViewField(Util.getERPEngineBoolean((Element) fromNode, "VIEW_FIELD"));
        m_parentField = new Integer(Util.getDataValueOf((Element) fromNode, "PARENT_FIELD")).intValue();
        m_childField = new Integer(Util.getDataValueOf((Element) fromNode, "FOLLOWUP_FIELD_ID")).intValue();
        m_nextField = new Integer(Util.getDataValueOf((Element) fromNode, "NEXT_FIELD")).intValue();
        m_childFieldsBehind = Util.getERPEngineBoolean((Element) fromNode, "CHILD_FIELDS_BEHIND");
        m_dependentOnParent = Util.getERPEngineBoolean((Element) fromNode, "DEPENDENT_ON_PARENT_FIELD");

        //Examine the representation types
        if (Util.getAttrValueOf((Element) fromNode, "DETAILS_SESSION", "ID").equals("1")) // yes
        {
            // Type 1 marks the field for detail views.
            addRepresentationType(1);
        }
        // In this reader the overview flag enables both type 2 (overview) and type 3 (zoom), so
        // zoom fields follow the overview flag.
        if (Util.getAttrValueOf((Element) fromNode, "OVERVIEW_SESSION", "ID").equals("1")) // yes
        {
            addRepresentationType(2);
            addRepresentationType(3);
        }
    }

    /**
     * Overrides FieldInfo.buildOneField field to support the generation of fields for
     * dynamic applications. The field is inserted into the given group element using
     * diffent GUI attribute to work as a field.
     * <p/>
     * Fields belonging to a dynamic session will be added to a DETAIL sections if this
     * is required. If the field has to be hidden in the next section it will be added to
     * the view area
     * <p/>
     * A similar configuration exists for zoom fields
     * <p/>
     * Overview sessions with their details will result is more screens if a field
     * is not shown on the first screen
     * <p/>
     *
     * @param fieldGroup the Element to which the edit or group Element
     *                   for this field should be added
     * @param inViewArea true when the field is built in the view area
     * @throws FormParseException
     */
    protected void buildOneField(Element fieldGroup, boolean inViewArea)
            throws FormParseException {
        //Build all fields for the details as we want to show
        if (inDetail() && hasRepresentationType(1)) {
            // Detail sections build every type 1 field, whether or not it is a view field.
            buildOneDetailField(fieldGroup);
        }
        //On an overview section use the properties to
        //split overview in detail and overview
        if (inOverview() && hasRepresentationType(2)) {
            // In overview and zoom sections each field is built in only one of the two passes:
            // view fields in the view area, the others outside it.
            if (inViewArea && isViewField()) {
                buildOneDetailField(fieldGroup);
            }
            if (!inViewArea && !isViewField()) {
                buildOneOverviewField(fieldGroup);
            }
        }
        //Do the same for the zoom section
        if (inZoom() && hasRepresentationType(3)) {
            if (inViewArea && isViewField()) {
                buildOneDetailInZoomField(fieldGroup);
            }
            if (!inViewArea && !isViewField()) {
                buildOneZoomField(fieldGroup);
            }
        }
    }

    /**
     * Returns the serialnumber of this field's parentfield
     */
    public int getParentField() {
        return m_parentField;
    }

    /**
     * Overrides FieldInfo.buildOneDetailfield so the correct edit element is generated.
     * A DetailField could be part of the overviewsession if the buildIsView flag is set.
     * If that is the case a DisplayField is applied.
     *
     * @param fieldGroup the Element under which the new field can be added.
     */
    protected void buildOneDetailField(Element fieldGroup) {
        if (hasRepresentationType(1) || isViewField()) {
            if (getDomainInfo().getDomainType() == DomainType.DT_NODATA) {
                addLabelElement(fieldGroup);
            } else {
                Element editField = addEditElement(fieldGroup);
                addMandatoryAttribute(editField);
                addBrowse(editField);

                // Only detail fields get a field command; overview fields get only the mandatory
                // and browse settings.
                addFieldCommand(editField);
            }
        }
    }

    /**
     * Sets the viewField
     *
     * @param view True if this field has to be a viewfield
     */
    protected void setViewField(boolean view) {
        m_isViewField = view;
    }

    /**
     * Sets the serial-number of this field's parentfield
     * This method is only called by the dynamic fieldcollection
     */
    public void setParent(int parent) {
        m_parentField = parent;
    }

    /**
     * Adds a field command to the successor of the fieldgroupelement.
     * <p/>
     * This implementation will search for a related DynCommand and will
     * add a GUI element for this command
     * The commands are centered align (default command) under the field
     * <p/>
     * A new group is inserted above the fieldgroup element to which the
     * commands are added
     *
     * @param fieldGroup The fieldGroup Element under which an element can be inserted
     */
    protected void addFieldCommand(Element fieldGroup) {
        // The command is looked up by this field's serial number. Without a bound command nothing
        // is inserted.
        DynCommandInfo useCommand = findRelatedFieldCommand(getSerialNumber());
        if (useCommand != null) {
            //Add a special group container around the child fields
            Element commandGroup = Util.insertAbove("GROUP", fieldGroup);
            // The GROUP inserted above the field group puts all its children on one row.
            commandGroup.setAttribute("CHILDRENPERROW", "all");
            useCommand.buildFieldCommandUnder(commandGroup, 0);
        }
    }

    /**
     * Returns the serialnumber of this field's nextfield
     */
    protected int getNextField() {
        return m_nextField;
    }

    public int getChildField() {
        return m_childField;
    }

    protected DynFieldInfo getChildFieldInfo() {
        return getFieldInfoOnSeqNo(getChildField());
    }

    protected DynFieldInfo getNextFieldInfo() {
        return getFieldInfoOnSeqNo(getNextField());
    }

    /**
     * This method sets the true value for this checkbox field.
     *
     * @param fromElement A node containing the constant value for yes of this field
     */
    protected void setCheckboxTrueValue(Element fromElement) {
        setCheckboxTrueValue(new Integer(Util.getDataValueOf(fromElement, "CONSTANT_VALUE_FOR_YES")).intValue());
    }

    /**
     * Flag if childfields are behind current field.
     * If not childfields are in front of the field.
     *
     * @param b true if the childfields are behind the current field
     */
    public void setchildFieldsBehind(boolean b) {
        m_childFieldsBehind = b;
    }

    /**
     * Returns if the field is dependent on it's parent field
     *
     * @return <code>boolean</code> if dependent
     */
    protected boolean dependentOnParent() {
        return m_dependentOnParent;
    }

    /**
     * Sets the detailLabel
     *
     * @param label the detail label
     */
    public void setDetailLabel(String label) {
        m_detailLabel = label;
    }

    /**
     * Gets the detailLabel
     *
     * @return the detail label
     */
    public String getDetailLabel() {
        // Empty and null labels both read as null, so callers test only for null.
        if (m_detailLabel == null || m_detailLabel.equals(""))
            return null;
        else
            return m_detailLabel;
    }

    /**
     * Read all information for this field.
     *
     * @param refNode      The node under which information on a static
     *                     field can be found on a pass basis   .
     * @param fromNode     The root node for this field
     * @param dynFieldNode The node under which information on a DYNAMIC
     *                     field can be found
     * @throws FormParseException
     */
    protected void readAllFieldInfo(Node refNode, Node fromNode, Node dynFieldNode)
            throws FormParseException {
        // The message is passed only when contracts are on and dynFieldNode is null; otherwise
        // null is passed.
        Contract.require(!Contract.isOff() && dynFieldNode == null ? "No FieldDynamicNode passed to FieldInfo" : null);

        //Read the static fieldinfo first
        readAllFieldInfo(refNode, fromNode);

        //read the detailLabel
        setDetailLabel(Util.readLabelWithContext(refNode, "FIELD_LABELS", "so description"));
        // "so description" is tried first, then plain "description". Because getDetailLabel maps
        // "" to null, an empty label also triggers the fallback.
        if (getDetailLabel() == null)
            setDetailLabel(Util.readLabelWithContext(refNode, "FIELD_LABELS", "description"));

        //read the labeles for only overview as for the other screens
        setOverviewLabel(Util.readLabelWithContext(refNode, "FIELD_LABELS", "mo description"));
        // The overview label uses the same fallback, starting from "mo description".
        if (getOverviewLabel() == null)
            setOverviewLabel(Util.readLabelWithContext(refNode, "FIELD_LABELS", "description"));

        //Now search for all dynamic info
        readOneDynamicField(dynFieldNode);
    }

    /**
     * Sets the ControlType base on the given <code>Element</code>,
     * This defines which kind of representation is used (i.e. checkbox, radiobtn, etc);
     * By default the controltype is set to <code>undefined</code>.
     *
     * @param field A node containing all information about this field
     */
    protected void setControlType(Element field) {
        String value = Util.getDataValueOf(field, "WINDOWS_CONTROL");
        // Values without the "ttadv.ctrl" prefix become UNDEFINED instead of being looked up.
        if (!value.startsWith("ttadv.ctrl"))
            setControlType(ControlType.UNDEFINED);
        else
            setControlType((ControlType) ControlType.info.baanValue(value));
    }

}
