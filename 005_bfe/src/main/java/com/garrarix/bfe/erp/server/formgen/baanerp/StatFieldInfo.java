/*
 * Describes one ordinary field of a static form and renders it as a web form edit or grid column.
 * readAllFieldInfo fills the field from its static XML in a fixed order: base data, domain check,
 * screen position, control type, checkbox value, then representation type. Each buildOne method
 * wraps the field in a throwaway group, configures the edit and writes it as XML under the given
 * node, returning true.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFPosition;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class StatFieldInfo extends FieldInfo implements IFieldInfo {
    /**
     * Raw screen column and row, read from COLUMN_SCREEN_POSITION and ROW_SCREEN_POSITION; the row
     * is shifted by the form offset only when a position is built.
     */
    private int m_field_column;
    private int m_field_row;

    @Override
    public boolean buildOneZoomField(Node xml)
            throws FormParseException {
        // Zoom output is a read-only, non-browsable grid column, whatever input and browse modes
        // addColumn copied from the field.
        WFGroup group = createDummyGridGroup();
        WFEdit edit = addColumn(group);
        edit.setInputMode(WFEdit.InputMode.READ_ONLY);
        edit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
        edit.toXML(xml);
        return true;
    }

    final void setControlType(Element xml) {
        String type = Util.getAttrValueOf(xml, "FIELD_LABELS", "TYPE");
        // The checkbox label type is tested first, so an enumerated domain shown as a checkbox
        // still becomes a checkbox; other enumerated domains become list boxes and everything else
        // stays undefined.
        if (type.equals("checkbox"))
            setControlType(ControlType.CHECKBOX);
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_ENUMERATED))
            setControlType(ControlType.LISTBOX);
        else
            setControlType(ControlType.UNDEFINED);
    }

    final int getPositionRow() {
        return m_field_row;
    }

    final int getPositionColumn() {
        return m_field_column;
    }

    /**
     * Creates a grid column sized from the field and bound to its source id, then applies the
     * shared edit properties; unlike addEdit, a column gets no screen position.
     */
    final WFEdit addColumn(WFGroup group) {
        WFEdit edit = group.creaddWFColumn(
                getWFEditType(),
                getSize(),
                getMaxLength(),
                getSourceId());
        setEditProperties(edit);
        return edit;
    }

    private void checkDomainValidity()
            throws FormParseException {
        // A field without a domain cannot be rendered, so parsing stops with the field name in the
        // message.
        if (getDomainInfo().getDomainType().equals(DomainType.DT_NODATA)) {
            throw new FormParseException("No domain specified for field \"" +
                    getName() +
                    "\". Please adjust session.");
        }
    }

    final WFEdit addEdit(WFGroup group) {
        // The offset comes from the owning form, so the edit's row is relative to that form's
        // first row.
        int formOffset = getMyFormInfo().getFormOffset();
        WFEdit edit = group.creaddWFEdit(
                getWFEditType(),
                getPosition(formOffset),
                getSize(),
                getMaxLength(),
                getSourceId());
        setEditProperties(edit);
        return edit;
    }

    @Override
    public boolean buildOneDetailInZoomField(Node xml)
            throws FormParseException {
        WFGroup group = createDummyGroup();
        WFEdit edit = addEdit(group);
        edit.setPosition(getPosition(getMyFormInfo().getFormOffset()));
        edit.setInputMode(WFEdit.InputMode.READ_ONLY);
        edit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
        edit.toXML(xml);
        return true;
    }

    @Override
    public boolean buildOneOverviewField(Node xml)
            throws FormParseException {
        // Overview columns keep the field's browse mode, and the input mode is then adjusted for
        // the session type.
        WFEdit edit = addColumn(createDummyGridGroup());
        edit.setBrowseMode(getBrowseMode());
        setWFInputModeForSessionType(edit);
        edit.toXML(xml);
        return true;
    }

    private void setEditProperties(WFEdit edit) {
        edit.setInputMode(getInputMode());
        edit.setDisplayMode(getDisplayMode());
        edit.setBrowseMode(getBrowseMode());
        edit.setPasswordType(getPasswordMode());
        // A checkbox shows its label beside the box, so the width grows by the label length: a
        // display length of 1 with the label "Active" gives size 7. A null label leaves the size
        // unchanged.
        if (controlIsCheckbox()) {
            String label = getLabel();
            if (label != null) {
                edit.setLabel(label);
                edit.setSize(getDomainInfo().getDisplayLength() + label.length());
            }
        }
        // Overview and zoom output set the label again after the checkbox branch, even when it is
        // null.
        if (this.inOverview() || this.inZoom()) {
            edit.setLabel(getLabel());
        }
    }

    private void setPosition(Element xml) {
        // Both values must be decimal integers; otherwise Integer.valueOf throws
        // NumberFormatException, which is not turned into a FormParseException.
        m_field_column = Integer.valueOf(Util.getDataValueOf(xml, "COLUMN_SCREEN_POSITION")).intValue();
        m_field_row = Integer.valueOf(Util.getDataValueOf(xml, "ROW_SCREEN_POSITION")).intValue();
    }

    final WFPosition getPosition(int formOffset) {
        WFPosition wfp = new WFPosition();
        // Example: a field on screen row 5 in a form whose getFormOffset returns 2 is placed at
        // row 3, with its column unchanged.
        wfp.setRow(getPositionRow() - formOffset);
        wfp.setColumn(getPositionColumn());
        return wfp;
    }

    /**
     * Plain fields have no segments and return null; the segmented subclass returns its own list.
     */
    Vector getFieldSegments() {
        return (Vector) null;
    }

    final void setCheckboxTrueValue(Element xml) {
        String value = Util.getAttrValueOf(xml, "FIELD_LABELS", "ID");
        // An empty ID keeps the previous true value; a non-empty one must parse as an integer.
        if (!(value.equals(""))) {
            setCheckboxTrueValue(Integer.valueOf(value).intValue());
        }
    }

    void readAllFieldInfo(Node fieldStatXml, Node labelXml, Node fieldDynamicXml)
            throws FormParseException {
        // With contracts enabled, passing a dynamic node is a contract violation, because a static
        // field reads only its static and label XML.
        Contract.require(!Contract.isOff() && fieldDynamicXml != null
                ? "No FieldDynamicNode should be passed to FieldInfo" : null);
        super.readAllFieldInfo(fieldStatXml, labelXml);
        // Runs after the base read so the domain info exists; the steps below rely on a valid
        // domain.
        checkDomainValidity();
        setPosition((Element) fieldStatXml);
        // The control type must be set before the checkbox test below, which reads it.
        setControlType((Element) fieldStatXml);
        if (controlIsCheckbox()) {
            setCheckboxTrueValue((Element) fieldStatXml);
        }
        // Multi-occurrence fields get representation type 2 and an overview label from the
        // FIELD_LABELS description; all others get type 1. The segmented subclass draws overview
        // and zoom only for type 2 and detail only for type 1.
        if (Util.getERPEngineBoolean((Element) fieldStatXml, "MULTI_OCCURENCE")) {
            addRepresentationType(2);
            setOverviewLabel(Util.readLabelWithContext(fieldStatXml, "FIELD_LABELS", "description"));
        } else {
            addRepresentationType(1);
        }
    }

    @Override
    public boolean buildOneDetailField(Node xml)
            throws FormParseException {
        WFGroup group = createDummyGroup();
        // Detail output keeps the input mode set by setEditProperties and applies the field's
        // browse mode again.
        WFEdit edit = addEdit(group);
        edit.setBrowseMode(getBrowseMode());
        edit.toXML(xml);
        return true;
    }
}
