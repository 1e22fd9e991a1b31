package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DynSegFieldInfo extends DynFieldInfo implements IFieldInfo
{
private Vector m_segments = new Vector();

/**
 *
 * This method creates all segments of the field for the zoom.
 * Only Fields with representationtype OVERVIEW or ZOOM are handled.
 *
 * @param currentRootGroup
 * @return boolean
 */
public final boolean buildOneZoomField(Node currentRootGroup)
{
    // Contract.require fails only on a non-null message, so with contracts off this check always
    // passes.
    Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                     ? "only a domain of type String can be segmented" : null);
    boolean allowed = false;
    // Types 2 and 3 are overview and zoom; the zoom reuses the overview layout of all segments.
    if (hasRepresentationType(2) || hasRepresentationType(3)) {
        buildAllSegmentsForOverview(currentRootGroup);
        allowed = true;
    }
    return allowed;
}

/**
 *
 * This method create all segments for the Detail.
 *
 * @param horGroupEl
 */
private void buildAllSegmentsForDetail(Element horGroupEl)
{
    //
    // There has to be always at least one segment
    //
    SegDomainInfo firstSegment = (SegDomainInfo) m_segments.firstElement();
    WFGroup group = null;
    // The first segment carries the field's detail label. With no segments, firstElement throws
    // NoSuchElementException.
    WFEdit  edit = buildOneSegment(createDummyGroup(), firstSegment);

    // Set the label
    edit.setLabel(getDetailLabel());
    edit.toXML(horGroupEl);
    // calculate no of rows
    int noSegments = m_segments.size();

    // Layout for 3 segments: segment 0 in the horizontal group, then VALIGN FROM="2" holding a
    // horizontal group with segments 1 and 2. With 2 segments, segment 1 goes directly into the
    // VALIGN.
    if (noSegments > 1) {
        // more rows, we have to create the correct segments
        Element valignGroup = Util.appendElement(horGroupEl, "VALIGN");
        // copy from is noSegments -1
        valignGroup.setAttribute("FROM", String.valueOf(noSegments - 1).toString());
        // check whether the copy from element has to be a group num is the
        // same as hor group
        if (noSegments != 2) {
            // row of segments
            Element horSegElement = Util.appendHorizontalGroupElement(valignGroup);
            // Starts at 1 because segment 0 was already emitted with the label.
            for (int i = 1; i < noSegments; i++) {
                SegDomainInfo  segDomainInfo = (SegDomainInfo) m_segments.elementAt(i);
                edit = buildOneSegment(createDummyGroup(), segDomainInfo);
                // Reset the label
                edit.resetLabel();
                // Fill the  segments
                edit.toXML(horSegElement);
            }
        } else {
            // just one segment
            SegDomainInfo segDomainInfo = (SegDomainInfo) m_segments.elementAt(1);
            edit = buildOneSegment(createDummyGroup(), segDomainInfo);
            // Reset the label
            edit.resetLabel();
            // Fill the segment
            edit.toXML(valignGroup);
        }
    }
}

/**
 *
 * Creates the edit for one segment.
 *
 * @param dummyGroup
 * @param segDomainInfo
 *
 * @return WFEdit
 */
private WFEdit buildOneSegment(WFGroup dummyGroup, SegDomainInfo segDomainInfo)
{
    WFEdit edit = addEdit(dummyGroup);
    edit.setSize(segDomainInfo.getLength());
    edit.setMaxLength(segDomainInfo.getLength());
    // The segment name is appended to the data source id so each segment binds to its own part of
    // the field.
    edit.setDataSourceID(Util.addExtentionToSourceId(edit.getDataSourceID(), segDomainInfo.getName()));

    WFEdit.InputMode mode = getInputMode();

    // Segments in the zoom are always read-only, whatever the field's own input mode is.
    if (inZoom()) {
        mode = WFEdit.InputMode.READ_ONLY;
    }
    edit.setInputMode(mode);
    // Only read-write segments get a browse button.
    if (mode.equals(WFEdit.InputMode.READ_WRITE)) {
        edit.setBrowseMode(WFEdit.BrowseMode.BROWSE);
    } else {
        edit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
    }
    return edit;
}

/**
 * This method creates all segments of the field in the Detail with representationtype ZOOM.
 * Only Fields with representationtype DETAIL or VIEW are handled.
 *
 * @param currentRootGroup
 * @return boolean
 */
public final boolean buildOneDetailInZoomField(Node currentRootGroup)
{
    Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                     ? "only a domain of type String can be segmented" : null);
    boolean allowed = false;
    if (hasRepresentationType(1)  ||  isViewField()) {
        // create the hor adornement.
        Element horGroupEl = Util.appendHorizontalGroupElement(currentRootGroup);
        buildAllSegmentsForDetail(horGroupEl);
        allowed = true;
    }
    return allowed;
}

/**
 * This method creates all segments of the field for the Overview.
 * Only Fields with representationtype OVERVIEW or ZOOM are handled.
 *
 * @param currentRootGroup
 * @return boolean
 */
public final boolean buildOneOverviewField(Node currentRootGroup)
{
    Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                     ? "only a domain of type String can be segmented" : null);
    boolean allowed = false;
    if (hasRepresentationType(2) || hasRepresentationType(3)) {
        buildAllSegmentsForOverview(currentRootGroup);
        allowed = true;
    }
    return allowed;
}

/**
 *
 * This method returns the field segments.
 *
 * @return Vector
 */
final Vector getFieldSegments()
{
    return m_segments;
}

/**
 *
 * This method gives the input type a browse attribute
 *
 * @param mainNode (Element)
 */
private void addBrowseToSegment(Element mainNode)
{
    // Precondition: mainNode must not be null.
    Contract.require(!Contract.isOff() && mainNode == null
                     ? "Cannot add an attribute to a null Element" : null);

    mainNode.setAttribute("MODE", "BROWSE");
}

/**
 *
 * This method create all segments for the Overview.
 *
 * @param currentRootGroup
 */
private void buildAllSegmentsForOverview(Node currentRootGroup)
{
    WFGroup group = null;
    WFEdit  edit = null;
    // Segments are emitted in vector order; only the first gets the overview label, so the column
    // reads as one field.
    for (int i = 0; i < m_segments.size(); i++)
    {
        SegDomainInfo  segDomainInfo = (SegDomainInfo) m_segments.elementAt(i);

        edit  = buildOneSegment(createDummyGroup(), segDomainInfo);

        if (i == 0) {
            edit.setLabel(getOverviewLabel());
        } else {
            edit.resetLabel();
        }
        addHiddenForColumnsInView(edit);
        setWFInputModeForSessionType(edit);
        edit.toXML(currentRootGroup);
    }
}

/**
 *
 * This method adds the property fields for the view for every segment.
 *
 * @param column
 */
final void addPropertyView(Element column)
{
    Enumeration segs = m_segments.elements();

    while (segs.hasMoreElements()) {
        SegDomainInfo  segDomainInfo = (SegDomainInfo) segs.nextElement();
        // The parent appends one view tag per call, so the last child of column is the tag just
        // added.
        super.addPropertyView(column);

        // Adjust the View Tag ID to include extension
        Element viewTag = (Element) column.getLastChild();

        // Only a tag whose ID equals the field's source id is renamed per segment and given the
        // segment's MAXLENGTH.
        if (viewTag.getAttribute("ID").equals(getSourceId())) {
            Util.addExtentionToSourceId("ID", viewTag, segDomainInfo.getName());
            //
            // Adjust the String Tag so that the MAXLENGTH matches the MAXLENGTH of the segment
            //
            Element stringEl = (Element) Util.descendTag(viewTag, "STRING");
            stringEl.setAttribute("MAXLENGTH", String.valueOf(segDomainInfo.getLength()));
        }
    }
}

/**
 *
 * Read the field information for a DynSegFieldInfo object.
 *
 * @param parseTree -  Parse Tree of the Form to initialze the object
 * @param fieldName - Field name
 * @param otherField - Field name that this Field depends on
 * @exception FormParseException
 */
final void readAllFieldInfo(Node parseTree, Node fieldName, Node otherField) throws FormParseException
{
    // Read the regular field information
    super.readAllFieldInfo(parseTree, fieldName, otherField);
    //
    // Add all needed the segments to the vector
    //
    Element segmentTree =
                        ((Element) Util.matchPath(parseTree, "\\FIELDS\\FIELD_NAME\\DOMAIN_SEGMENTS"));

    // Precondition: the parse tree must contain a DOMAIN_SEGMENTS element under the field.
    Contract.require(!Contract.isOff() && segmentTree == null ? "Couldn't find \\FIELD_NAME\\DOMAIN_SEGMENTS" : null);

    NodeList segmentList = segmentTree.getElementsByTagName("SEGMENT");
    // Segments are stored in document order, and that order drives all layout. Zero SEGMENT
    // elements leave the vector empty, but detail building needs at least one segment.
    for (int i = 0; i < segmentList.getLength(); i++)
    {
        SegDomainInfo domInfo = new SegDomainInfo((Element) segmentList.item(i));
        m_segments.addElement(domInfo);
    }
}

/**
 *
 * This method creates all segments of the field for the Detail.
 * Only Fields with representationtype DETAIL or VIEW are handled.
 * A related field command is added after the segments.
 *
 * @param currentRootGroup
 * @return boolean
 */
public final boolean buildOneDetailField(Node currentRootGroup)
{
    Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
                     ? "only a domain of type String can be segmented" : null);
    boolean allowed = false;
    //
    // Does this (segemented) field has a representationtype detail
    //
    if (hasRepresentationType(1)  || isViewField()) {
        // create the hor adornement.
        Element horGroupEl = Util.appendHorizontalGroupElement(currentRootGroup);

        getInputMode();
        buildAllSegmentsForDetail(horGroupEl);

        CommandInfo cmd = findRelatedFieldCommand();

        if (cmd != null) {
            // The command goes into the same horizontal group after the segments. Its name is the
            // field name plus ".segment." and the count, e.g. field "ord" with 3 segments gives
            // "ord.segment.3".
            cmd.buildFieldCommandUnder(horGroupEl,
                                       -999,
                                       getName()  +
                                       ".segment." +
                                       m_segments.size());
        }
        allowed = true;
    }
    return allowed;
}

}
