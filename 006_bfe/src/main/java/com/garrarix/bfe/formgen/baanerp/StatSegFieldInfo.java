package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static form field whose String domain is split into segments.
 * The segments are read as SegDomainInfo objects from the DOMAIN_SEGMENTS node; each segment
 * is rendered as its own edit field, with the segment name appended to the source id, the
 * segment length as SIZE and a POSITION shifted by the segment start position.
 * In overview and zoom only the first segment keeps its label.
 */
public class StatSegFieldInfo extends StatFieldInfo
{
    public StatSegFieldInfo()
    {
        super();
        m_segments = new Vector();
    }

    protected void buildOneOverviewField(Element aFormEntry)
	{
		// The message is non-null only when contracts are on and the domain is not String, so
		// callers may use this builder only for String domains.
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);

		// One edit field is added per segment, in the order the SEGMENT nodes were read.
		if(hasRepresentationType(2))
		{
			Enumeration nextSegment = m_segments.elements() ;
			while (nextSegment.hasMoreElements())
			{
				SegDomainInfo aSegment = (SegDomainInfo) nextSegment.nextElement() ;
				Element aNewField = addEditElement(aFormEntry);
				addMandatoryAttribute(aNewField);
				// The overview passes offset 0, so segment rows are not shifted; detail builders
				// pass the form offset instead.
				modifyEditElement(aNewField,aSegment,0);
				// only the first segment keeps its label
				if(new Integer(aSegment.getId()).intValue() > 1)
				{
					aNewField.removeAttribute("LABEL");
				}
                // add a BROWSE to the field
				addBrowseToSegment(aNewField);
			}
		}
	}

    /**
     * Like buildOneDetailField but without the mandatory flag and the BROWSE type, because the
     * zoom shows these fields read-only.
     */
    protected void buildOneDetailInZoomField(Element aFormEntry)
	{
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);

		if(hasRepresentationType(1))
		{
			Enumeration nextSegment = m_segments.elements() ;
			while (nextSegment.hasMoreElements())
			{
				SegDomainInfo aSegment = (SegDomainInfo) nextSegment.nextElement() ;
				Element aNewField = addEditElement(aFormEntry);
				modifyEditElement(aNewField, aSegment, getMyFormInfo().getFormOffset());
                // Detail fields are READONLY in the zoom.
                aNewField.setAttribute("READONLY", "TRUE");
			}
		}
	}

    protected void buildOneZoomField(Element aFormEntry)
	{
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);

		if(hasRepresentationType(2))
		{
			Enumeration nextSegment = m_segments.elements() ;
			while (nextSegment.hasMoreElements())
			{
				SegDomainInfo aSegment = (SegDomainInfo) nextSegment.nextElement() ;
				Element aNewField = addEditElement(aFormEntry);
				modifyEditElement(aNewField,aSegment, 0);
				// The segment id is parsed as an integer, so a non-numeric id throws
				// NumberFormatException; ids above 1 lose their label.
				if(new Integer(aSegment.getId()).intValue() > 1)
				{
					aNewField.removeAttribute("LABEL");
				}
                aNewField.setAttribute("READONLY", "TRUE");
			}
		}
	}

    protected void addPropertyView(Element aFormEntry)
	{
		Enumeration nextSegment = m_segments.elements() ;

		while(nextSegment.hasMoreElements())
		{
			SegDomainInfo aSegment = (SegDomainInfo) nextSegment.nextElement() ;
			super.addPropertyView(aFormEntry);
			// extend the ID of the property just added with the segment name
			Element aNewField = (Element) aFormEntry.getLastChild();
			// Only a property whose ID equals this field's source id gets the segment extension;
			// any other last child is left untouched.
			if(aNewField.getAttribute("ID").equals(getSourceId()))
			{
				Util.addExtentionToSourceId("ID", aNewField, aSegment.getName() );
				Element aCharSize = (Element) Util.descendTag(aNewField, "STRING");
				aCharSize.setAttribute("MAXLENGTH", String.valueOf(aSegment.getLength()) );
			}
		}
	}

    protected void readAllFieldInfo(Node aDefinitionNode, Node aDomainNode, Node aDictionaryNode) throws FormParseException
	{
		super.readAllFieldInfo(aDefinitionNode, aDomainNode, aDictionaryNode);

		// Read all sub domain definitions
		Element domainSegments = (Element) Util.matchPath(aDefinitionNode, "\\FIELDS\\FIELD_NAME\\DOMAIN_SEGMENTS")	;
		// If contracts are off and the node is missing, the next line throws NullPointerException.
		Contract.require(!Contract.isOff() && domainSegments == null
				? "Couldn't find \\FIELD_NAME\\DOMAIN_SEGMENTS" : null);

		NodeList segments = domainSegments.getElementsByTagName("SEGMENT");
		for(int i=0; i<segments.getLength(); i++)
		{
			// Segments are appended without clearing, so reading twice would render every segment
			// twice.
			m_segments.addElement(new SegDomainInfo((Element) segments.item(i)));
		}
	}

    protected void buildOneDetailField(Element aFormEntry)
	{
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);

		if(hasRepresentationType(1))
		{
			Enumeration nextSegment = m_segments.elements() ;
			while (nextSegment.hasMoreElements())
			{
				SegDomainInfo aSegment = (SegDomainInfo) nextSegment.nextElement() ;
				Element aNewField = addEditElement(aFormEntry);
				addMandatoryAttribute(aNewField);
				modifyEditElement(aNewField,aSegment, getMyFormInfo().getFormOffset());
				addBrowseToSegment(aNewField);
			}
		}
	}

    private void modifyEditElement(Element aNewField, SegDomainInfo aSegment, int aOffset)
	{
		// use the segmentation name as an Extention of the field name
		Util.addExtentionToSourceId("SOURCEID",aNewField, aSegment.getName());
		// add the size and position of the field.
		aNewField.setAttribute("SIZE",String.valueOf(aSegment.getLength()) );
		aNewField.setAttribute("POSITION", getPositionInfo(aSegment, aOffset));
	}

    /**
     * Returns the live vector, so changes made by callers affect the fields this object builds.
     */
    protected Vector getFieldSegments()
    {
    	return m_segments;
    }

    /**
     * Row is shifted up by the offset; the column is shifted by the 1-based segment start, e.g.
     * row 10, offset 4, column 5, start 3 gives "6,7".
     */
    protected String getPositionInfo(SegDomainInfo aSegment, int aOffset)
	{
	 	StringBuffer position = new StringBuffer(String.valueOf(getPositionRow()  - aOffset));
		position.append(",");
		position.append(String.valueOf(getPositionColumn() + (aSegment.getStartPosition() - 1)));
		return position.toString();
	}

    private void addBrowseToSegment(Element aNewField)
	{
		Contract.require(!Contract.isOff() && aNewField == null
				? "Cannot add an attribute to a null Element" : null);
		// add the BROWSE type to the field
		aNewField.setAttribute("TYPE",  "BROWSE");
	}

    // we have a vector of SegDomainInfo's
    private Vector m_segments;
}
