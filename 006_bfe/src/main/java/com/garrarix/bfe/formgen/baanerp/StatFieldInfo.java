/*
 * Holds a field's screen row and column and builds its edit elements for the zoom, overview,
 * detail-in-zoom and detail layouts. readAllFieldInfo reads the base data, then the position, the
 * control type and, for checkboxes, the value that means true. It records representation type 2
 * for multi-occurrence fields and 1 otherwise. Zoom and overview build nothing for fields without
 * domain data, while the detail layouts always build and set POSITION relative to the form offset.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StatFieldInfo extends FieldInfo
{
    private int m_field_column; //column position of the field
    private int m_field_row;  //row position of the field

    protected void
        buildOneZoomField (Element p_parent)
        throws FormParseException
    {
        if (getDomainInfo().getDomainType() != DomainType.DT_NODATA) {
            Element l_fieldElement = addEditElement (p_parent);
            l_fieldElement.setAttribute ("READONLY", "TRUE");
        }
    }

    /**
     * Reads the TYPE attribute of FIELD_LABELS: exactly "checkbox" gives CHECKBOX, and anything
     * else gives UNDEFINED.
     */
    protected void
        setControlType( Element fieldEl ) {
        String theAttr = Util.getAttrValueOf( fieldEl, "FIELD_LABELS", "TYPE" );
        if( theAttr.equals( "checkbox" ) ) {
            setControlType (ControlType.CHECKBOX);
        } else {
            setControlType (ControlType.UNDEFINED);
        }
    }

    protected int
    getPositionRow()
    {
        return this.m_field_row;
    }

    protected int
    getPositionColumn() {
        return this.m_field_column;
    }

    /**
     * A checkbox with a label carries that label and widens SIZE by the label length: display
     * length 1 and label "Active" give SIZE 7. The overview and zoom layouts also set LABEL
     * whenever a label exists.
     */
    protected Element
    addEditElement( Element p_elem ) {
        Element el = super.addEditElement( p_elem );
        if (controlIsCheckbox()) { // this is a statistics checkbox element
            String label = getLabel();
            if( label != null ) {
                el.setAttribute( "LABEL", label );
                el.setAttribute ("SIZE",
                                 String.valueOf (getDomainInfo().getDisplayLength() + label.length()));
            }
        }
        if( inOverview() || inZoom() ) {
            String label = getLabel();
            if( label != null ) {
                el.setAttribute( "LABEL", label );
            }
        }
        return el;
    }

    protected void
        buildOneDetailInZoomField (Element p_parent)
        throws FormParseException
    {
        Element l_fieldElement = addEditElement (p_parent);
        l_fieldElement.setAttribute ("READONLY", "TRUE");
        l_fieldElement.setAttribute ("POSITION",
                                     getPositionInfo (getMyFormInfo().getFormOffset()));
    }

    protected void
        buildOneOverviewField (Element p_parent)
        throws FormParseException
    {
        if (getDomainInfo().getDomainType() != DomainType.DT_NODATA) {
            Element l_fieldElement = addEditElement (p_parent);
            addMandatoryAttribute (l_fieldElement);
            addBrowse( l_fieldElement );
        }
    }

    protected void
        buildOneDetailField (Element p_parent)
        throws FormParseException
    {
        Element l_fieldElement = addEditElement (p_parent);
        addMandatoryAttribute (l_fieldElement);
        addBrowse( l_fieldElement );
        l_fieldElement.setAttribute ("POSITION",
                                     getPositionInfo (getMyFormInfo().getFormOffset()));
    }

    /**
     * Gives the row minus the start row, then the column: row 14, start 10 and column 3 give
     * "4,3".
     */
    protected
        String getPositionInfo (int p_rowStart) {
       String l_result = String.valueOf (this.m_field_row - p_rowStart) + "," + String.valueOf (this.m_field_column);
       return l_result;
    }

    /**
     * Both screen positions must be integer text, or Integer.valueOf throws NumberFormatException.
     */
    private void
        setPosition( Element p_fieldElement ) {
        this.m_field_column = Integer.valueOf( Util.getDataValueOf( p_fieldElement, "COLUMN_SCREEN_POSITION" ) ).intValue();
        this.m_field_row = Integer.valueOf (Util.getDataValueOf( p_fieldElement, "ROW_SCREEN_POSITION" ) ).intValue();
    }

    /**
     * Reports no segments, returning null rather than an empty list.
     */
    protected Vector
        getFieldSegments() {
        return null;
    }

    protected void
        setCheckboxTrueValue( Element fieldEl ) {
        String id = Util.getAttrValueOf( fieldEl, "FIELD_LABELS", "ID" );
        // An empty ID leaves the true value unset; any other ID must parse as an integer.
        if( id.equals( "" ) == false )
            setCheckboxTrueValue( Integer.valueOf( id ).intValue() );
    }

    protected void
        readAllFieldInfo (Node p_domainFieldNode, Node p_defaultNode, Node p_fieldDynNode)
        throws FormParseException
    {
        // Hands Contract.require a message when contracts are on and a dynamic node was passed.
        Contract.require (((!Contract.isOff()) && p_fieldDynNode != null) ? "No FieldDynamicNode should be passed to FieldInfo" : null);
        readAllFieldInfo (p_domainFieldNode, p_defaultNode);
        setPosition( (Element)p_domainFieldNode);
        // The control type must be set before the checkbox test below reads it.
        setControlType ((Element) p_domainFieldNode);
        if( controlIsCheckbox() ) {
            setCheckboxTrueValue( (Element)p_domainFieldNode );
        }
        int l_multiValTrue = 2;
        int l_multiValFalse = 1;
        int l_represTypeNeeded = 0;
        // Multi-occurrence fields need representation type 2 and take their overview label from
        // the description label in FIELD_LABELS. Other fields get type 1, which the date
        // subclass's addDateBlock tests before setting POSITION.
        boolean l_multiOcc=Util.getERPEngineBoolean ((Element)p_domainFieldNode, "MULTI_OCCURENCE");
        if (l_multiOcc) {
            l_represTypeNeeded = l_multiValTrue;
            setOverviewLabel (Util.readLabelWithContext (p_domainFieldNode, "FIELD_LABELS",
                                                         "description"));
        } else {
            l_represTypeNeeded = l_multiValFalse;
        }
        addRepresentationType (l_represTypeNeeded);
    }
}
