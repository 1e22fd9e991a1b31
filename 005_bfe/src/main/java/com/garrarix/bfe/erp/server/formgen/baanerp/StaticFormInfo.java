/*
 * Adds the static layout of a form. After the base initialization it reads FORM_OFFSET and SIZE
 * from the HEADER element, then asks the session definition for the form's group box and label
 * collections.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class StaticFormInfo extends FormInfo {

	final void initialize(SessionDefinition sessDef, Node formXML)
			throws FormParseException {
		super.initialize(sessDef, formXML);
		readStaticFormInfo(formXML);

	}

	private void readStaticFormInfo(Node formXml) throws FormParseException {
		Element header = (Element) Util.descendTag(formXml, "HEADER");
		setFormOffset(header);
		setFormSize(header);
		setGroupBoxCollection(formXml);
		setLabelCollection(formXml);
	}

	final void setGroupBoxCollection(Node formXml) throws FormParseException {
		m_groupboxCollection = getSessDefReference().createGroupBoxCollection(
				formXml);
	}

	final GroupBoxCollection getGroupBoxCollection() {
		return m_groupboxCollection;
	}

	final void setFormOffset(Element headerXml) throws FormParseException {
		// A missing or empty FORM_OFFSET stops parsing; a value that is not numeric throws
		// NumberFormatException.
		String offset = headerXml.getAttribute("FORM_OFFSET");
		if (offset != null && !offset.equals(""))
			m_formOffset = (new Integer(offset)).intValue();
		else
			throw new FormParseException("Form should have a form offset");
	}

	/**
	 * Example: FORM_OFFSET "0" returns 1, so a field on screen row 3 is placed at row 2.
	 */
	final int getFormOffset() {
		// one-based offset
		return m_formOffset + 1;
	}

	final void setFormSize(Element headerXml) throws FormParseException {
		// The size is kept as the raw attribute string, and an empty value stops parsing.
		m_formSize = headerXml.getAttribute("SIZE");
		if (m_formSize != null && !m_formSize.equals(""))
			return;
		else
			throw new FormParseException("Form should have a form size");
	}

	final String getFormSize() {
		return m_formSize;
	}

	final void setLabelCollection(Node formXml) throws FormParseException {
		m_labelCollection = getSessDefReference()
				.createLabelCollection(formXml);

	}

	final LabelCollection getLabelCollection() {
		return m_labelCollection;
	}

	private String m_formSize;

	private int m_formOffset = 0;

	private GroupBoxCollection m_groupboxCollection = null;

	private LabelCollection m_labelCollection = null;

}
