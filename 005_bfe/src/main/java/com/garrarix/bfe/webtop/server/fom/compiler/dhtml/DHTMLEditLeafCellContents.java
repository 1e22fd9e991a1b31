package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;

/**
	An object of this class compiles an edit into a value.
*/

public class DHTMLEditLeafCellContents extends DHTMLLeafCellContents
{
	private final Edit m_edit;
	private final boolean m_showLabelIfPresent;
	/**
	 * One compiler per cell. Each build call reuses it, and compile overwrites its fields.
	 */
	private final DHTMLEditCompiler m_editCompiler = new DHTMLEditCompiler();

	protected void build()
	{
		m_editCompiler.compile(
			m_edit,
			m_showLabelIfPresent,
			getCompiler(),
			getBuilder());
	}

	/**
		Constructs and initializes fields with given values.
	*/
	public DHTMLEditLeafCellContents(Edit edit, boolean showLabelIfPresent)
	{
		m_edit = edit;
		m_showLabelIfPresent = showLabelIfPresent;
	}

	/**
		Returns the width of the contents covered by this cell as an approximation.
		If the edit contains a label and the label should be shown for the edit, then
		there is room reserved for the label.
	*/
	public IWidth getContentsWidth()
	{
		String label = m_edit.getLabel();
		// Reserves the label length plus one column. For example, label "Name" with edit size 10
		// gives an approximate width of 15.
		int labelWidth =
			(m_showLabelIfPresent && (label != null)) ? (label.length() + 1) : 0;
		return new ApproximateWidth(labelWidth + m_edit.getSize());
	}
}
