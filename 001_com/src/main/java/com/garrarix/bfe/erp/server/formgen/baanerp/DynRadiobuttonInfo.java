package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

//  A Field that is present in the FIELDS branch of a session definition

public class DynRadiobuttonInfo extends DynFieldInfo implements IFieldInfo 
{



 // buildOneZoomField, here the override for inappropriate use

    public boolean buildOneZoomField(Node parentNode)  { return false; }



//  Type:   Utility
//  Objective:
//      Appends the XDT radiobutton element for a field
//
    private Element buildOneRadiobutton(Node parentNode) 
    {
        Element rbElement;
        // Always passes true here, whereas segment fields choose this flag per call.
        rbElement = addEditElement(parentNode,true);
        // VALUE holds the choice given to the constructor, so each radiobutton carries its own
        // option of the enumerated domain.
        rbElement.setAttribute("VALUE",String.valueOf(m_value));
        return rbElement;
    }


    //  Accessor

    final int getValue() { return m_value; }
    

//  Type:   Constructor
//  Objective:
//      Init an FieldInfo object 
    DynRadiobuttonInfo(int choice) 
    {
        m_value = choice;
    }


//  Type:   Logic
//  Objective:
//      Creates and Appends the XML element containing the detail for the Field to the specified node
//
    public boolean buildOneDetailInZoomField(Node parentNode) 
    {
        boolean retval = false;
        // Only a detail representation (type 1) or a view field, on an enumerated domain, gets a
        // radiobutton; otherwise nothing is appended and false is returned.
        if ((hasRepresentationType(1) || isViewField()) && getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED) 
        {
            buildOneRadiobutton(parentNode);
            retval = true;
        }
        return retval;
    }


    
    //------------------------------------------------
    //      D a t a
    //      -----------------------------------------
    private int m_value;



// buildOneOverviewField, here the override for inappropriate use

    public boolean buildOneOverviewField(Node parentNode)  { return false; }


//  Type:   Logic
//  Objective:
//      Creates and Appends the xml element containing the detail for the Field to the specified node
//
 public boolean buildOneDetailField(Node parentNode) 
 {
    boolean retval = false;
    // Same condition as in buildOneDetailInZoomField, so both sections append the same element.
    if ((hasRepresentationType(1) || isViewField()) && getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED) 
    {
        buildOneRadiobutton(parentNode);
        retval = true;
    }
    return retval;
 }


 
}
