package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//  A segmented field that is present in the FIELDS branch of a session definition
//
class DynSegFieldInfo extends DynFieldInfo implements IFieldInfo 
{

//  Type:   Logic
//  Objective:
//      Appends a read-only EDIT element for every segment when the representation type
//      calls for an Overview or Zoom section
//  Return Value:   boolean
    public final boolean buildOneZoomField(Node parentNode) 
    {
        boolean retval = false;
        // The message is non-null, and the contract fails, only when contracts are on and the
        // domain is not String. With contracts off nothing is checked.
        Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                ? "only a domain of type String can be segmented" : null);

        // Representation type 2 or 3 (overview or zoom). Each segment becomes its own read-only
        // EDIT without a label. With no segments nothing is appended, yet true is returned.
        if (hasRepresentationType(2) || hasRepresentationType(3)) {
            Element elem = null;
            for(Enumeration e = m_segments.elements() ; e.hasMoreElements() ;) {
                SegDomainInfo segDom = (SegDomainInfo)(e.nextElement());
                elem = buildOneSegmentReadOnly(parentNode, segDom,false);
                addHiddenForColumnsInView(elem);
            }
            retval = true;
        }

        return retval;
    }


//  Type:   Logic
//  Objective:
//      Builds all segments as editable EDIT elements below the given parentNode.
//
    private void buildAllSegments(Element parentNode, boolean bHasLabel) 
    {
        buildAllSegments(parentNode,false,bHasLabel);
    }

    
//  Type:   Logic
//  Objective:
//      Creates the document node and necessary subtree below the given parentNode.
//      1.  The EDIT element of the first segment is appended to the parentNode; the other segments
//          are placed within one VALIGN element whose FROM is the number of segments - 1.
//      2.  If there are more than two segments, then the remaining ones are put inside a nested
//          HORIZONTALGROUP element, which itself becomes a child of the VALIGN element.
//          If, however, there are only two segments, then the second one is the child of the VALIGN element.
//      There should be at least 1 segment.
//
    private void buildAllSegments(Element parentNode, boolean bReadOnly, boolean bHasLabel) 
    {
        // firstElement throws on an empty vector, so readAllFieldInfo must have found at least one
        // segment.
        SegDomainInfo segDom = (SegDomainInfo)(m_segments.firstElement());
        if (bReadOnly)
            buildOneSegmentReadOnly(parentNode, segDom, bHasLabel);
        else
            buildOneSegment(parentNode, segDom, bHasLabel);
        Element theRealParent = parentNode;
        int count = m_segments.size();
        if (count > 1) {
            // Example: four segments put the first EDIT under parentNode, then a VALIGN with
            // FROM=3, and segments 2 to 4 inside a horizontal group within that VALIGN.
            Element valign = Util.appendElement(parentNode,"VALIGN");
            valign.setAttribute("FROM",String.valueOf(count-1).toString());
            if (count == 2) {
                SegDomainInfo segDom2 = (SegDomainInfo)(m_segments.elementAt(1));
                if (bReadOnly)
                    buildOneSegmentReadOnly(valign, segDom2, bHasLabel);
                else
                    buildOneSegment(valign, segDom2, bHasLabel);
            } else {
                theRealParent = Util.appendHorizontalGroupElement(valign);
                int i = 1;
                do {
                    SegDomainInfo _segDom = (SegDomainInfo)(m_segments.elementAt(i));
                    if (bReadOnly)
                        buildOneSegmentReadOnly(theRealParent, _segDom, bHasLabel);
                    else
                        buildOneSegment(theRealParent, _segDom, bHasLabel);
                    ++i;
                } while (i < count);
            }
        }

    }


//  Type:   Utility
//  Objective:
//      Make changes to an element that is to become a segmented EDIT element
//
    private void modifyEditElement(Element elem, SegDomainInfo segDomInfo) 
    {
        // The segment name is appended to SOURCEID, so every segment gets a distinct source id.
        Util.addExtentionToSourceId("SOURCEID",elem,segDomInfo.getName());
        elem.setAttribute("SIZE",String.valueOf(segDomInfo.getLength()));
        // SIZE and MAXLENGTH both equal the segment length.
        elem.setAttribute("MAXLENGTH",String.valueOf(segDomInfo.getLength()));
        // Only segments with an id of 1 or lower keep their label
        if (new Integer(segDomInfo.getId()).intValue() > 1) {
            elem.removeAttribute("LABEL");
        }
    }


//  Type:   Logic
//  Objective:
//      Creates the mandatory, browsable EDIT element of one segment below the given parentNode.
//
    private Element buildOneSegment(Node parentNode, SegDomainInfo segDomInfo, boolean bHasLabel) 
    {
        Element elem = addEditElement(parentNode,bHasLabel);
        // Editable segments are mandatory and browsable. The read-only variant sets neither.
        addMandatoryAttribute(elem);
        modifyEditElement(elem, segDomInfo);
        addBrowseToSegment(elem);
        return elem;
    }




//  Type:   Logic
//  Objective:
//      Builds all segments read-only inside a horizontal group for the detail in a zoom
//
    public final boolean buildOneDetailInZoomField(Node parentNode)
    {
        boolean retval = false;

        Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                                                ? "only a domain of type String can be segmented" : null);

        if (hasRepresentationType(1) || isViewField()) {
            // Unlike buildOneDetailField, the segments are read-only and no field command follows
            // them.
            Element _parentNode = Util.appendHorizontalGroupElement(parentNode);
            buildAllSegmentsReadOnly(_parentNode,true);
            retval = true;
        }
        return retval;
    }


    private Element buildOneSegmentReadOnly(Node parentNode, SegDomainInfo segDomInfo,boolean bIsFirst) 
    {
        // bIsFirst is passed to addEditElement as its label flag.
        Element elem = addEditElement(parentNode,bIsFirst);
        modifyEditElement(elem, segDomInfo);
        // No mandatory or MODE attribute is set here; READONLY takes their place.
        elem.setAttribute("READONLY","TRUE");
        return elem;
    }


    private void buildAllSegmentsReadOnly(Element parentNode, boolean bHasLabel)
    {
        buildAllSegments(parentNode,true,bHasLabel);
    }


    public final boolean buildOneOverviewField(Node parentNode)
    {
        boolean retval = false;
        Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                ? "only a domain of type String can be segmented" : null);
        if (hasRepresentationType(2) || hasRepresentationType(3)) {
            Element elem = null;
            for(Enumeration e = m_segments.elements() ; e.hasMoreElements() ;) {
                SegDomainInfo segDom = (SegDomainInfo)(e.nextElement());
                elem = buildOneSegment(parentNode, segDom, false);
                addHiddenForColumnsInView(elem);
            }
            retval = true;
        }
        return retval;
    }

    /**
     * Returns the live vector, so a caller's changes alter this field's segments.
     */
    final Vector getFieldSegments() { return m_segments; }


//  Type:   Utility
//  Objective:
//      Modifies an element that becomes a segmented EDIT element
//  	Add a MODE=BROWSE attribute for an edit
//  	Requires: The add element is an edit.
//
    private void addBrowseToSegment(Element elem)
    {
        Contract.require(!Contract.isOff() && elem == null ? "Cannot add an attribute to a null Element" : null);
	    elem.setAttribute("MODE", "BROWSE");
    }


//  Type:   Utility
//        Adds the Details of a segmented field to a propertyview definition
//
    final void addPropertyView(Element viewPropertyNode)
    {
        Enumeration e = m_segments.elements();
        while(e.hasMoreElements()) {
            SegDomainInfo segDomInfo = (SegDomainInfo)(e.nextElement());
            super.addPropertyView(viewPropertyNode);
            // The last child is taken as the entry the super call just appended. Its ID is
            // compared before the segment name is added, so an entry already renamed for an
            // earlier segment never matches again. Two segments give two entries, each with its
            // segment name added to the ID and the segment length as the MAXLENGTH of its STRING
            // element.
            Element elem = (Element)viewPropertyNode.getLastChild();
            if( elem.getAttribute("ID").equals(getSourceId()) ) {
                String val = segDomInfo.getName();
                Util.addExtentionToSourceId("ID", elem,val);
                elem = (Element)Util.descendTag(elem,"STRING");
                elem.setAttribute("MAXLENGTH",String.valueOf(segDomInfo.getLength()));
            }
        }
         
    }


//  Type:   Logic
//      Reads the field information and creates a SegDomainInfo for every SEGMENT
//      found under \FIELDS\FIELD_NAME\DOMAIN_SEGMENTS
//
    final void readAllFieldInfo(Node theField, Node theDomain, Node theReps) throws FormParseException
    {
        // Base field information is read first. Segments are then appended, never replaced, so a
        // second call would add them again.
        super.readAllFieldInfo(theField, theDomain, theReps);
        Element domainSeg= (Element)Util.matchPath(theField,"\\FIELDS\\FIELD_NAME\\DOMAIN_SEGMENTS");
        Contract.require(!Contract.isOff() && domainSeg == null ? "Couldn't find \\FIELD_NAME\\DOMAIN_SEGMENTS" : null);
        // getElementsByTagName returns all SEGMENT descendants in document order, and that becomes
        // the layout order of the segments.
        NodeList listSegs= ((Element)domainSeg).getElementsByTagName( "SEGMENT" );
        for(int i = 0; i < listSegs.getLength(); ++i) {
            Element theSegment = (Element)(listSegs.item(i));
            SegDomainInfo segDomInfo = new SegDomainInfo(theSegment);
            m_segments.addElement((Object)segDomInfo);
        }
    }


//  Type:   Logic
//  Objective:
//      Creates the XML tree below the given parentNode.
//      All segments are built as EDIT elements inside a horizontal group, followed by
//      the related field command, if any.
//
//      There should be at least 1 segment.
//
    public final boolean buildOneDetailField(Node parentNode) 
    {
        Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                ? "only a domain of type String can be segmented" : null);
        boolean retval = false;
        if (hasRepresentationType(1) || isViewField()) {
            Element _parentNode = Util.appendHorizontalGroupElement(parentNode);
            buildAllSegments(_parentNode, true);
            // The related field command, if any, goes into the same horizontal group after the
            // last segment.
            CommandInfo cmd = findRelatedFieldCommand(this.getSerialNumber());
            if (cmd != null)
	    	    cmd.buildFieldCommandUnder(_parentNode, -999);
            retval = true;
        }
        return retval;
    }

//     D a t a  
//  --------------------------------------------------

    //  The SegDomainInfo objects of the segments
    private Vector m_segments;




//  Type: Constructor
//  Objective:
//      The segments are read later on, in readAllFieldInfo.
//
    DynSegFieldInfo() {
            
        // Stays empty until readAllFieldInfo runs, and the build methods need it filled.
        m_segments = new Vector();

    }

}
