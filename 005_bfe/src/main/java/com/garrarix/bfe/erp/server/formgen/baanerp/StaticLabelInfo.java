/*
 * A fixed text label on a static form, with a screen position, a size and its text. It is filled
 * either from label XML through initialize or from a text field through textAsLabel.
 * buildOneStaticLabel writes it as a web form label, shifting the row by the form offset.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.webtopform.WFGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFPosition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class StaticLabelInfo extends InfoObject {

	final void initialize(SessionDefinition sessDef, Node label) {
		setSessDefReference(sessDef);
		readOneStaticLabel(label);
	}

	// Parsing
	private void readOneStaticLabel(Node labelxml) {
		Element label = (Element) labelxml;
		// All four values must be decimal integers; otherwise parsing throws
		// NumberFormatException.
		m_position_column = (new Integer(Util.getDataValueOf(label,
				"COLUMN_SCREEN_POSITION"))).intValue();
		m_position_row = (new Integer(Util.getDataValueOf(label,
				"ROW_SCREEN_POSITION"))).intValue();
		m_size_length = (new Integer(Util.getDataValueOf(label,
				"LENGTH_OF_SPECIAL"))).intValue();
		m_size_height = (new Integer(Util.getDataValueOf(label, "HEIGHT")))
				.intValue();
		setDescription(Util.readLabelWithContext(label, "LABEL", "description"));
 
	}

	// Convert text field into label
	private void convertTextTolabel(Node labelxml) {
		Element label = (Element) labelxml;
		m_position_column = (new Integer(Util.getDataValueOf(label,
				"X_POSITION"))).intValue();
		m_position_row = (new Integer(Util
				.getDataValueOf(label, "Y_POSITION"))).intValue();
		m_size_length = (new Integer(Util.getDataValueOf(label,
				"STRING_LENGTH"))).intValue();
		// Text fields carry no height, so a converted label is always one row high.
		m_size_height = 1;
		setDescription(Util.getDataValueOf(label, "TEXT_STRING").trim());
	}

	final void setDescription(String desc) {
		m_description = desc;
	}

	final String getDescription() {
		return m_description;
	}

	final Element addStaticLabelElement(Element form, int formOffset) {
		WFGroup group = createDummyGroup();
		WFPosition pos = new WFPosition();
		// Example: screen row 7 with offset 2 gives row 5, and the column is used unchanged.
		pos.setRow(m_position_row - formOffset);
		pos.setColumn(m_position_column);
		return (Element) group.creaddWFLabel(this.getDescription(),
				getStatLabelSize(), pos).toXML(form);
	}

	private String getStatLabelPosition(int formOffset) {
		StringBuffer result = new StringBuffer(String
				.valueOf(m_position_row - formOffset));
		result.append(",");
		result.append(String.valueOf(m_position_column));
		return result.toString();
	}

	final void setPositionRow(int position_row) {
		m_position_row = position_row;
	}

	final void setPositionColumn(int position_column) {
		m_position_column = position_column;
	}

	private String getStatLabelSize() {
		// The size string is "height,length"; for example, height 1 and length 20 give "1,20".
		StringBuffer result = new StringBuffer(String.valueOf(m_size_height));
		result.append(",");
		result.append(String.valueOf(m_size_length));
		return result.toString();
	}

	final void setSizeLength(int size_length) {
		m_size_length = size_length;
	}

	public void setSizeHeight(int size_height) {
		m_size_height = size_height;
	}

	private int m_position_column;

	private int m_position_row;

	private int m_size_length;

	private int m_size_height;

	private String m_description;

	final void buildOneStaticLabel(Element form, int form_offset) {
		addStaticLabelElement(form, form_offset);
	}

	final void textAsLabel(SessionDefinition sessDef, Node fieldXML) {
		setSessDefReference(sessDef);
		convertTextTolabel(fieldXML);
	}
}
