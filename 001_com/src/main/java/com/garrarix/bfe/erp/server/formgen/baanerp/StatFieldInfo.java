/*
 * Holds the per-field data of a static screen and builds the field's single edit control for the
 * four form contexts. readAllFieldInfo must run first. It validates the domain, reads the integer
 * row and column, picks the control type, and records representation type 1 for single-occurrence
 * or 2 for multi-occurrence fields. The builders then call addEditElement, which adds checkbox and
 * context labels, and they place the control by subtracting the form offset from the stored row.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * This class provides informations about fields.
 */
class StatFieldInfo extends FieldInfo implements IFieldInfo {

    //holds the position of the field on the screen-file.
    //expressed as row and column.
    private int m_field_column;
    private int m_field_row;

    /// IFieldInfo implementation
    public boolean buildOneZoomField(Node n) throws FormParseException {
        Element e1 = addEditElement(n);
        e1.setAttribute("READONLY", "TRUE");
        return true;
    }

    final void setControlType(Element fieldNode) {
        // Checkbox takes precedence: a field whose label type is "checkbox" becomes a checkbox
        // even if its domain is enumerated. Any other enumerated field becomes a listbox.
        if (Util.getAttrValueOf(fieldNode, "FIELD_LABELS", "TYPE").equals("checkbox"))
            {
                 setControlType(ControlType.CHECKBOX);
            }
        else if (getDomainInfo().getDomainType().equals(DomainType.DT_ENUMERATED))
            {
                 setControlType(ControlType.LISTBOX);
            }
        else {
                    setControlType(ControlType.UNDEFINED);
             }
        }
    /**
     * Returns the row position of the field on the screen.
     * @return    the screen row of the field.
     */
     final int getPositionRow() {
        return m_field_row;
    }
    
    final int getPositionColumn() {
        return m_field_column;   
    }

    /**
     * readAllFieldInfo runs this before setControlType, so a field without a domain is rejected
     * before its domain type is used to choose a control.
     */
    private void checkDomainValidity() throws FormParseException {
        if (getDomainInfo().getDomainType().equals(DomainType.DT_NODATA)) {
            throw new FormParseException("No domain specified for field \"" +
				getName() + "\". Please adjust session.");
        }
    }

    final Element addEditElement(Node n) {
        Element e = super.addEditElement(n);
        if (controlIsCheckbox()) {
            String tmp = getLabel();
            if (tmp != null) {
                e.setAttribute("LABEL", tmp);
                // A checkbox's width covers both its label and its value; for example, a display
                // length of 1 plus "Active" (6 characters) gives SIZE 7.
                e.setAttribute("SIZE", String.valueOf(getDomainInfo().getDisplayLength() + tmp.length()));
            }
        }
        if (inOverview() || inZoom()) {
            String tmp = getLabel();
            if (tmp != null)
                e.setAttribute("LABEL", tmp);
        }
        return e;
    }
    
    /// IFieldInfo implementation
    public boolean buildOneDetailInZoomField(Node n) throws FormParseException {
        Element e1 = addEditElement(n);
        e1.setAttribute("READONLY", "TRUE");
        e1.setAttribute("POSITION", getPositionInfo(getMyFormInfo().getFormOffset()));
        return true;
    }

    /// IFieldInfo implementation
    public boolean buildOneOverviewField(Node n) throws FormParseException {
        Element e1 = addEditElement(n);
        addMandatoryAttribute(e1);
        addBrowse(e1);
        return true;
    }

    /**
     * The row is made relative to the form's first row while the column stays absolute: row 12
     * with offset 10 and column 5 gives "2,5".
     */
    final String getPositionInfo(int formOffset) {
        return
            String.valueOf(m_field_row - formOffset)
            + ","
            + String.valueOf(m_field_column);
    }
    
    private void setPosition(Element fieldNode)
    {
  
        // Both screen positions must be numeric; otherwise Integer.valueOf throws
        // NumberFormatException and reading the field fails.
        m_field_column = Integer.valueOf(
			com.garrarix.bfe.erp.server.formgen.baanerp.Util.getDataValueOf(fieldNode, "COLUMN_SCREEN_POSITION")).intValue();
        m_field_row = Integer.valueOf(
			com.garrarix.bfe.erp.server.formgen.baanerp.Util.getDataValueOf(fieldNode, "ROW_SCREEN_POSITION")).intValue();
    }
    
    
     // getFieldSegments
     // Static screens have no field segments.
     Vector getFieldSegments()
     {
       return null;
     }

    
    final void setCheckboxTrueValue(Element n)
    {
        String tmp = Util.getAttrValueOf(n, "FIELD_LABELS", "ID");
        // An empty ID leaves the checkbox true value unset, and a non-numeric one throws
        // NumberFormatException.
        if (!tmp.equals("")) setCheckboxTrueValue(Integer.valueOf(tmp).intValue());

    }
    
    void readAllFieldInfo(Node n, Node fieldInfoNode,Node unused) throws FormParseException {

        // Static fields take no dynamic node. When contracts are on, a non-null third argument
        // breaks this requirement.
        Contract.require(!Contract.isOff() && unused != null
            ? "No FieldDynamicNode should be passed to FieldInfo" : null);

        super.readAllFieldInfo(n,fieldInfoNode);
        checkDomainValidity();
		setPosition((Element) n);
		// This must come before controlIsCheckbox, which reads the type set here.
		setControlType((Element) n);
		if (controlIsCheckbox())
			setCheckboxTrueValue((Element) n);
        if (com.garrarix.bfe.erp.server.formgen.baanerp.Util.getERPEngineBoolean((Element) n, "MULTI_OCCURENCE"))
		{	
            // Type 2 marks a multi-occurrence field, which also gets an overview label. Type 1 is
            // the case in which StatDateFieldInfo.addDateBlock sets POSITION.
            addRepresentationType(2);
            setOverviewLabel(Util.readLabelWithContext(n, "FIELD_LABELS", "description"));
		}
        else
			addRepresentationType(1);
    }
    /// IFieldInfo implementation
    public boolean buildOneDetailField(Node n) throws FormParseException {

        Element e1 = addEditElement(n);
        addMandatoryAttribute(e1);
        addBrowse(e1);
        e1.setAttribute("POSITION", getPositionInfo(getMyFormInfo().getFormOffset()));
        return true;
    }
}
