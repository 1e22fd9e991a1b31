package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class extends DynFieldInfo by segmented fieldinfo
 */

public class DynSegFieldInfo extends DynFieldInfo
{
    /**
     * List holding all segmented fields (<code>SegDomainInfo</code>)
     */
    private Vector m_segments = new Vector();


    /**
     * Builds every segment as a read-only edit directly under fieldGroup, without the VALIGN
     * grouping used in detail views. Either representation type 2 or 3 is enough.
     */
    protected void buildOneZoomField(Element fieldGroup)
    {
        // Segmentation requires a String domain. The message is passed only when contracts are on
        // and the type differs.
        Contract.require( !Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
               ? "only a domain of type String can be segmented" : null);

        if ( hasRepresentationType(2) || hasRepresentationType(3) )
        {
           //Add the edit elements
           Enumeration e = m_segments.elements();
           SegDomainInfo segment;
    	   while ( e.hasMoreElements() )
    	   {
    	       segment = (SegDomainInfo)e.nextElement();
    	       buildOneSegmentReadOnly(fieldGroup, segment);
           }
        }
    }

   /**
    * generates an edit field for each segment of the given fieldinfo.
    * The generated segments are grouped in a special group.
    * The generated elements are not read only
    *
    * @param fieldGroup The elenent under which the newly created
    * fieldelement has to be stored
    *
    * @see addEditElement
    */
    private void buildAllSegments(Element fieldGroup)
    {
        buildAllSegments(fieldGroup,false);
    }

   /**
    * generates an edit field for each segment of the given fieldinfo.
    * The generated segments are grouped in a special group.
    * The generated elements for all the segments can either be ReadOnly or not,
    * depending on the given Flagvalue
    *
    * @param fieldGroup The elenent under which the newly created
    * fieldelement has to be stored
    * @param readOnly If true the fields should all be read only
    *
    * @see addEditElement
    */
    private void buildAllSegments(Element fieldGroup,boolean readOnly)
    {
        // At least one segment is required: Vector.firstElement throws NoSuchElementException on
        // an empty list. The first segment always goes directly into fieldGroup.
        SegDomainInfo firstSegment = (SegDomainInfo)m_segments.firstElement();
        if ( readOnly )
        {
            buildOneSegmentReadOnly(fieldGroup,firstSegment);
        }
        else
        {
            buildOneSegment(fieldGroup,firstSegment);
        }
        Element edit = fieldGroup;

        Element group = null;
        int seglength = m_segments.size();

        //The segments are grouped in a special group
        if ( seglength > 1 )
        {
            // FROM is the number of remaining segments; 4 segments give FROM="3".
            edit = Util.createElement(fieldGroup,"VALIGN");
            edit.setAttribute("FROM",String.valueOf(seglength - 1).toString() );

            // With two segments the second goes straight into the VALIGN. With three or more, the
            // rest share a horizontal group inside it.
            if ( seglength == 2 )
            {
                //The second segment is included seperately
                //to prevent aling right of the first
                firstSegment = (SegDomainInfo)m_segments.elementAt(1);
                if ( readOnly )
                {
                    buildOneSegmentReadOnly(edit,firstSegment);
                }
                else
                {
                    buildOneSegment(edit,firstSegment);
                }
            }
            else
            {
                //The other segments are handles as a set
                group = Util.insertHorizontalGroupElement(edit);

                for ( int i=1;i<seglength;i++)
                {
                    firstSegment = (SegDomainInfo)m_segments.elementAt(i);
                    if ( readOnly )
                    {
                        buildOneSegmentReadOnly(group,firstSegment);
                    }
                    else
                    {
                        buildOneSegment(group,firstSegment);
                    }
                }
            }
        }
    }

    /**
     * Modifies one segmented edit element with the properties given by the
     * segment
     *
     * @param edit The element to modify
     * @param segment The segmentinfo holding the new properties
     */
    private void modifyEditElement(Element edit,SegDomainInfo segment)
    {
        // The segment name is appended to SOURCEID, so each segment edit gets its own source id.
        Util.addExtentionToSourceId("SOURCEID",edit,segment.getName());
        edit.setAttribute("SIZE",String.valueOf(segment.getLength()));
        // Only segments with id 1 or lower keep the label, so the combined field shows one label.
        if ( (new Integer(segment.getId())).intValue() > 1)
        {
            edit.removeAttribute("LABEL");
        }
    }

    /**
     * Adds a queryf field for the given segmentinfo to the given fieldGroup element
     * This global search field should be treated as a segmented field
     *
     *@param fieldGroup The element to which all generated elements have to be added
     *@param segment The segment for which a field has to be generated
     *@return the edit element belonging to the generated field
     */
    private Element buildOneSegment(Element fieldGroup,SegDomainInfo segment)
    {
        Element edit = addEditElement(fieldGroup);
        addMandatoryAttribute(edit);
        modifyEditElement(edit,segment);

        // Browse is marked by TYPE="BROWSE" on each segment edit rather than through addBrowse.
        addBrowseToSegment(edit);

        return edit;
    }

    /**
     * Adds a queryf field for the given segmentinfo to the given fieldGroup element.
     * The field is considered as a readonly field
     *
     *@param fieldGroup The element to which all generated elements have to be added
     *@param segment The segment for which a field has to be generated
     *@return the edit element belonging to the generated field
     */
    private Element buildOneSegmentReadOnly(Element fieldGroup,SegDomainInfo segment)
    {
        Element edit = addEditElement(fieldGroup);
        modifyEditElement(edit,segment);
        edit.setAttribute("READONLY","TRUE");
        return edit;
    }

    /**
     * Overrides buildOneDetailInZoomField to build segmented fields.
     * A DetailInZoomField could be part of the overviewsession if the buildIsView flag is set.
     * If that is the case a (read only)DisplayField is applied.
     * No other events such as commands are applied
     *
     *@param fieldgroup The elenent under which the field has to be build
     *@see DynFieldInfo
     */
    public void buildOneDetailInZoomField(Element fieldgroup)
    {
        Contract.require( !Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
               ? "only a domain of type String can be segmented" : null);

        if ( hasRepresentationType(1) || isViewField()  )
        {
            // A new horizontal group holds the segments so they stay on one line.
            Element editField = Util.insertHorizontalGroupElement(fieldgroup);
            //Add the detail fields,all fields readonly
            int firstFlag=1;
            buildAllSegments(editField,true);
        }
    }

    /**
     * Overrides buildOneOverviewField to build segmented fields for overview fields.
     * The fields are considered as search fields.
     * A search field is dynamic if the buildIsView flag is not set.
     * If the flag is set it is considered as a displayfield for a session
     */
    protected void buildOneOverviewField(Element fieldGroup)
    {
        Contract.require( !Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
               ? "only a domain of type String can be segmented" : null);

        // Builds editable segments with mandatory and browse settings, each directly under
        // fieldGroup.
        if ( hasRepresentationType(2) || hasRepresentationType(3) )
        {
           //Add the edit elements
           Enumeration e = m_segments.elements();
           SegDomainInfo segment;
    	   while ( e.hasMoreElements() )
    	   {
    	       segment = (SegDomainInfo)e.nextElement();
    	       buildOneSegment(fieldGroup,segment);
           }
        }
    }

    /**
     * Returns the fieldsegments of a segmented field
     *
     * @return <code>Vector</code> the segments of the field
     */
    protected Vector getFieldSegments()
    {
        return m_segments;
    }

    /**
     * add a search filter item to a fieldelement belonging to a segmented value
     *
     * @param fieldElt The element to which the property has to be added
     */
    private void addBrowseToSegment(Element fieldElt)
    {
        Contract.require( !Contract.isOff() &&
                                fieldElt == null
                                    ? "Cannot add an attribute to a null Element" : null);

        fieldElt.setAttribute("TYPE","BROWSE");
    }


    /**
     * Overriden FieldInfo method to support segmented view fields
     * This method adds a special property element
     * to the propertyview supplied as parameter.
     *
     * @param propertyViewElt A [PropertyView] element
     */
    protected void addPropertyView( Element propertyViewElt )
    {
        //search for the added node
        Enumeration e = m_segments.elements();
        SegDomainInfo segment;
        while ( e.hasMoreElements() )
        {
            segment = (SegDomainInfo)e.nextElement();
            // super.addPropertyView runs once per segment. Each added element whose ID matches the
            // source id gets the segment name as suffix and the segment length as MAXLENGTH.
            super.addPropertyView(propertyViewElt);
            Element lastchild = (Element)propertyViewElt.getLastChild();
            if ( lastchild.getAttribute("ID").equals(getSourceId()) )
            {
                Util.addExtentionToSourceId("ID",lastchild,segment.getName());
                Element str = (Element)Util.descendTag(lastchild,"STRING");
                str.setAttribute("MAXLENGTH",String.valueOf(segment.getLength()) );
            }
        }
    }

    /**
     * Overrides DynFieldInfo.readAllFieldInfo:
     * This implementation also reads information for all segmented fields
     *
     * @param refNode      The node under which information on a static
     *                     field can be found on a pass basis   .
     * @param fromNode     The root node for this field
     * @param dynFieldNode The node under which information on a DYNAMIC
     *                     field can be found
     */
    protected void readAllFieldInfo(Node refNode,Node fromNode,Node dynFieldNode) throws FormParseException
    {
        super.readAllFieldInfo(refNode,fromNode,dynFieldNode);
        // Segments are read from the reference node after the base information, in document order.
        // That order fixes the display order and which segment keeps the label.
        Element start = (Element)Util.matchPath(refNode,"\\FIELDS\\FIELD_NAME\\DOMAIN_SEGMENTS");
        Contract.require( !Contract.isOff() && start == null
               ? "Couldn't find \\FIELD_NAME\\DOMAIN_SEGMENTS" : null);

        NodeList segments = start.getElementsByTagName("SEGMENT");

        for ( int i=0;i<segments.getLength();i++)
        {

            m_segments.addElement(new SegDomainInfo((Element)segments.item(i)));
        }
    }


    /**
     * Overrisdes DynFieldInfo.buildOneDetailfield.
     * For a segmented Field a new group is added.
     */
    public void buildOneDetailField(Element fieldgroup)
    {
        Contract.require( !Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
               ? "only a domain of type String can be segmented" : null);

        if ( hasRepresentationType(1) || isViewField()  )
        {
            Element editField;
            editField = Util.insertHorizontalGroupElement(fieldgroup);
            //Add the detail fields
            buildAllSegments(editField);
            // The command is built under the horizontal group holding the segments, not under a
            // new GROUP as in addFieldCommand.
            CommandInfo command = findRelatedFieldCommand(getSerialNumber());
            if (command != null)
                command.buildFieldCommandUnder(editField, -999);
        }
    }

}
