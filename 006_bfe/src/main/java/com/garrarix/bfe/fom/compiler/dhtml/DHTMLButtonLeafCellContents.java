/*
 * Table cell contents that build a button for one Command, copying its label and action ID, and
 * that size the cell from that label.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Command;
import com.garrarix.bfe.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.fom.compiler.tables.IWidth;

public class DHTMLButtonLeafCellContents extends DHTMLLeafCellContents {
	private final Command m_command;

	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.DHTMLLeafCellContents#build()
	 */
	protected void build() {
		// A new button is made on each build call and passed to the builder returned by
		// getBuilder.
		DHTMLButton btn = new DHTMLButton();
		btn.setLabel(m_command.getLabel());
		btn.setActionID(m_command.getActionID());
		getBuilder().buildButton(btn);
	}


	public DHTMLButtonLeafCellContents(
			Command command) {
		m_command = command;
	}


	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.compiler.dhtml.DHTMLLeafCellContents#getContentsWidth()
	 */
	public IWidth getContentsWidth() {
		// The width is approximated from the number of characters in the label, so "Save" gives 4;
		// the label must not be null.
		return new ApproximateWidth(m_command.getLabel().length());
	}

}
