/*
 * Holds one group box's screen rectangle and optional label, read from a form-definition element,
 * and emits it as a GROUP element of the generated session. initialize must run first, because
 * every other method reads the fields it fills. The four integer values are parsed with new
 * Integer, so a non-numeric value throws NumberFormatException. insideOf and overlapsWith compare
 * this rectangle with another box so that callers can tell boxes that nest from boxes that only
 * partly overlap.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class GroupBox extends InfoObject
{
	private int m_position_column;
	private int m_position_row;
	private int m_size_length;
	private int m_size_height;
	private String m_label;
	private String m_label_size;

	void initialize(SessionDefinition sessionDefinition,Node groupBox)
	{
		setSessDefReference(sessionDefinition);
		getOneGroupBox(groupBox);
	}

	protected int getColumnPosition()
	{
		return m_position_column;
	}

	private void setGroupboxLabelSize(Element grpbox_sdf)
	{
		Element grpLabel = (Element)Util.descendTag(grpbox_sdf, "LABEL");
		Element desc = null;
		desc  = (Element)Util.descendTag(grpLabel, "DESCRIPTION");
		// LABELSIZE is taken from the LENGTH attribute of LABEL/DESCRIPTION; if no such element is
		// found, m_label_size stays null.
		if ((desc != null) && (desc.getNodeType() == Node.ELEMENT_NODE) && (desc.getNodeName()).equals("DESCRIPTION"))
			m_label_size = desc.getAttribute("LENGTH");


	}

	private String getGroupboxLabelSize()
	{
		return m_label_size;
	}

	/**
	 * True only for strict containment on both axes. Example: this row 3, height 2 (3 to 5) inside
	 * second row 1, height 6 (1 to 7) gives 3>1 and 5<7, so the vertical test passes. A shared
	 * edge counts as not inside.
	 */
	boolean insideOf(GroupBox second)
	{
		if (second.equals(this))
			return false;

		boolean verticalOverlap = false;
		boolean horizontalOverlap = false;

		if (m_position_row > second.getRowPosition() &&
				(m_position_row+m_size_height) < (second.getRowPosition()+second.getHeight()))
			verticalOverlap = true;

		if (m_position_column > second.getColumnPosition() &&
				(m_position_column+m_size_length) < (second.getColumnPosition()+second.getLength()))
			horizontalOverlap = true;

		return (verticalOverlap && horizontalOverlap);
	}

	final void buildOneGroupBox(Element session, int firstFieldRow)
	{
		addBoxElement(session,firstFieldRow);
	}

	private void getOneGroupBox(Node groupBox)
	{
		Element grpbox_sdf = (Element) groupBox;
		m_position_column = new Integer(Util.getDataValueOf(grpbox_sdf,"COLUMN_SCREEN_POSITION")).intValue();
		m_position_row = new Integer(Util.getDataValueOf(grpbox_sdf,"ROW_SCREEN_POSITION")).intValue();
		m_size_length = new Integer(Util.getDataValueOf(grpbox_sdf,"LENGTH_OF_SPECIAL")).intValue();
		m_size_height = new Integer(Util.getDataValueOf(grpbox_sdf,"HEIGHT")).intValue();

		// The label size is read only when a non-empty label survives the percent-sign processing.
		setGroupboxLabel(Util.readLabelWithContext(grpbox_sdf, "LABEL", "description"));
		if (getGroupboxLabel() != null)
			setGroupboxLabelSize(grpbox_sdf);
	}

	final Element addBoxElement(Element session, int firstFieldRow)
	{
		Element uiBox = Util.appendElement(session, "GROUP");

		addDebugID(uiBox);

		// Rows are stored relative to firstFieldRow; columns stay absolute.
		uiBox.setAttribute("POSITION", getBoxPositionInfo(firstFieldRow));
		uiBox.setAttribute("SIZE", getBoxSizeInfo());
		String label = getGroupboxLabel();
		if (label != null)
		{
			uiBox.setAttribute("LABEL", label);
			uiBox.setAttribute("LABELSIZE", getGroupboxLabelSize());
		}
		return uiBox;
	}

	private String getBoxPositionInfo(int firstFieldRow)
	{
		// Example: row 10, firstFieldRow 4 and column 2 give "6,2".
		return String.valueOf(m_position_row - firstFieldRow) + ","
				+ String.valueOf(m_position_column);
	}

	protected int getHeight()
	{
		return m_size_height;
	}

	private void setGroupboxLabel(String labelString)
	{
		m_label = Util.processPercentSign(labelString);
	}

	final String getGroupboxLabel()
	{
		// An empty label is treated as no label, so addBoxElement then writes neither LABEL nor
		// LABELSIZE.
		if((m_label != null) && (!m_label.equals("")))
			return m_label;
		else
			return null;
	}

	protected int getLength()
	{
		return m_size_length;
	}

	/**
	 * True when this box's top-left corner lies strictly inside second but the whole box does not.
	 * Example: second at row 1, column 1, height 4, length 10; this box at row 3, column 5, height
	 * 5: 1<3<5 and 1<5<11 hold, while 3+5<5 fails insideOf, so the result is true.
	 */
	protected boolean overlapsWith(GroupBox second)
	{
		if (second.equals(this))
			return false;

		boolean vo = false;
		boolean ho = false;
		if (second.getRowPosition() < m_position_row &&
				m_position_row < (second.getRowPosition()+second.getHeight()))
			vo = true;

		if (second.getColumnPosition() < m_position_column &&
				m_position_column < (second.getColumnPosition()+second.getLength()))
			ho = true;

		return (vo && ho) && ! insideOf(second);
	}

	private String getBoxSizeInfo()
	{
		// Both extents are written one larger than stored, so height 4 and length 20 give "5,21".
		return String.valueOf(m_size_height+1) + "," + String.valueOf(m_size_length+1);
	}

	protected int getRowPosition()
	{
		return m_position_row;
	}
}
