/*
 * Renders a static field whose string domain is split into segments, emitting one edit or column
 * per segment instead of one for the whole field. readAllFieldInfo runs the plain field read, then
 * collects the SEGMENT elements under DOMAIN_SEGMENTS into an ordered list. Each build method
 * sizes every segment's edit to the segment length and appends the segment name to the data source
 * id. Overview and zoom build only for representation type 2 and detail views only for type 1;
 * otherwise they return false. Detail edits are shifted right by each segment's start position.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFPosition;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StatSegFieldInfo extends StatFieldInfo implements IFieldInfo {
	/**
	 * SegDomainInfo objects in document order. If the list is empty, a build method whose
	 * representation type matches still returns true but writes nothing.
	 */
	private Vector/* of SegDomainInfo */m_segments;

	StatSegFieldInfo() {
		super();
		m_segments = new Vector();
	}

	// Draw representations
	public final boolean buildOneZoomField(Node xml) {
		// With contracts enabled, a domain that is not a string is a contract violation.
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);
		boolean generatedCode = false;
		if (hasRepresentationType(2)) {
			Enumeration segments = this.getFieldSegments().elements();
			while (segments.hasMoreElements()) {
				SegDomainInfo seg = (SegDomainInfo) segments.nextElement();
				WFEdit edit = addColumn(createDummyGridGroup());
				edit.setSize(seg.getLength());
				edit.setMaxLength(seg.getLength());
				// The segment name is added to the source id, so each column binds to its own part
				// of the value.
				edit.setDataSourceID(Util.addExtentionToSourceId(
						edit.getDataSourceID(), seg.getName()));
				// only the first segment keeps the label
				if ((new Integer(seg.getId())).intValue() > 1) {
					edit.resetLabel();
				}
				// Zoom columns are always read-only and non-browsable.
				edit.setInputMode(WFEdit.InputMode.READ_ONLY);
				edit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
				edit.toXML(xml);
			}
			generatedCode = true;
		}
		return generatedCode;
	}

	public final boolean buildOneDetailInZoomField(Node xml) {
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);
		boolean generatedCode = false;
		if (hasRepresentationType(1)) {
			Enumeration segments = this.getFieldSegments().elements();
			while (segments.hasMoreElements()) {
				SegDomainInfo seg = (SegDomainInfo) segments.nextElement();
				WFEdit edit = addEdit(createDummyGroup());
				edit.setSize(seg.getLength());
				edit.setMaxLength(seg.getLength());
				edit.setDataSourceID(Util.addExtentionToSourceId(
						edit.getDataSourceID(), seg.getName()));
				// Replaces the whole-field position set by addEdit with the segment's own column
				// offset.
				edit
						.setPosition(getPosition(seg, getMyFormInfo()
								.getFormOffset()));
				edit.setInputMode(WFEdit.InputMode.READ_ONLY);
				edit.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
				edit.toXML(xml);
			}
			generatedCode = true;
		}
		return generatedCode;
	}

	public final boolean buildOneOverviewField(Node xml) {
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);
		boolean generatedCode = false;
		if (hasRepresentationType(2)) {
			Enumeration segments = this.getFieldSegments().elements();
			while (segments.hasMoreElements()) {
				SegDomainInfo seg = (SegDomainInfo) segments.nextElement();
				WFEdit edit = addColumn(createDummyGridGroup());
				edit.setSize(seg.getLength());
				edit.setMaxLength(seg.getLength());
				edit.setDataSourceID(Util.addExtentionToSourceId(
						edit.getDataSourceID(), seg.getName()));
				// only the first segment keeps the label
				if ((new Integer(seg.getId())).intValue() > 1)
					edit.resetLabel();
				// Only writable fields get a browse button on each segment; the input mode is then
				// adjusted for the session type.
				if (this.getInputMode().equals(WFEdit.InputMode.READ_WRITE))
					edit.setBrowseMode(WFEdit.BrowseMode.BROWSE);
				setWFInputModeForSessionType(edit);
				edit.toXML(xml);
			}
			generatedCode = true;
		}
		return generatedCode;
	}

	/**
	 * Segment start positions are one-based: for a field at column 10, a segment starting at 5
	 * lands at column 14, and a segment starting at 1 shares the field's column. The row is
	 * shifted by the form offset, as for the whole field.
	 */
	protected WFPosition getPosition(SegDomainInfo seg, int formOffset) {
		WFPosition wfp = new WFPosition();
		wfp.setRow(this.getPositionRow() - formOffset);
		wfp
				.setColumn(getPositionColumn() + seg.getStartPosition()
						- 1);
		return wfp;
	}

	final Vector/* of SegDomainInfo */getFieldSegments() {
		return m_segments;
	}

	// Export for runtime
	final void addPropertyView(Element prop) {
		// For each segment the inherited property view is added again. If the last child of prop
		// carries this field's source id, its ID gets the segment name and its STRING MAXLENGTH
		// becomes the segment length; a last child with any other ID is left as it is.
		Enumeration segs = m_segments.elements();
		while (segs.hasMoreElements()) {
			SegDomainInfo seginfo = (SegDomainInfo) segs.nextElement();
			super.addPropertyView(prop);
			Element xml = (Element) prop.getLastChild();
			if (xml.getAttribute("ID").equals(this.getSourceId())) {
				Util.addExtentionToSourceId("ID", xml, seginfo.getName());
				Element sXml = (Element) Util.descendTag(xml, "STRING");
				sXml.setAttribute("MAXLENGTH", String
						.valueOf(seginfo.getLength()));
			}
		}
	}

	// Process the XML and set the values

	final void readAllFieldInfo(Node fieldStatXml, Node labelXml,
			Node fieldDynamicXml) throws FormParseException {

		// The base read runs first, so position, domain and representation type are set before
		// segments are added.
		super.readAllFieldInfo(fieldStatXml, labelXml, fieldDynamicXml);
		Element segs = (Element) Util.matchPath(fieldStatXml,
				"\\FIELDS\\FIELD_NAME\\DOMAIN_SEGMENTS");
		// With contracts enabled, a missing DOMAIN_SEGMENTS element is a contract violation; the
		// lookup below requires segs to be present.
		Contract.require(!Contract.isOff() && segs == null
				? "Couldn't find \\FIELD_NAME\\DOMAIN_SEGMENTS" : null);
		NodeList segList = segs.getElementsByTagName("SEGMENT");
		// Segments are appended in document order, and a second call would append them again.
		for (int i = 0; i < segList.getLength(); i++) {
			m_segments.addElement(new SegDomainInfo((Element) segList
					.item(i)));
		}
	}

	public final boolean buildOneDetailField(Node xml) {
		Contract.require(!Contract.isOff() && getDomainInfo().getDomainType() != DomainType.DT_STRING
				? "only a domain of type String can be segmented" : null);
		boolean generatedCode = false;
		if (hasRepresentationType(1)) {
			Enumeration segments = this.getFieldSegments().elements();
			while (segments.hasMoreElements()) {
				SegDomainInfo seg = (SegDomainInfo) segments.nextElement();
				WFEdit edit = addEdit(createDummyGroup());
				edit.setSize(seg.getLength());
				edit.setMaxLength(seg.getLength());
				edit.setDataSourceID(Util.addExtentionToSourceId(
						edit.getDataSourceID(), seg.getName()));
				edit
						.setPosition(getPosition(seg, getMyFormInfo()
								.getFormOffset()));
				// Writable detail segments get a browse button; all others keep the browse mode
				// set by addEdit.
				if (this.getInputMode().equals(WFEdit.InputMode.READ_WRITE))
					edit.setBrowseMode(WFEdit.BrowseMode.BROWSE);
				edit.toXML(xml);
			}
			generatedCode = true;
		}
		return generatedCode;
	}

}
