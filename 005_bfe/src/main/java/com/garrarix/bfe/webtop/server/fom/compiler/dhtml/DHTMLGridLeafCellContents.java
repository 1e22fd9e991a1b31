/*
 * Leaf cell contents for a multigroup: building it hands the multigroup to the compiler's
 * handleMultiGroup, and its width is reported as a fixed approximate 100 whatever the grid holds.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;

public class DHTMLGridLeafCellContents extends DHTMLLeafCellContents
{
	private final MultiGroup m_multiGroup;
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLLeafCellContents#build()
	 */
	protected final void build()
	{
		getCompiler().handleMultiGroup(m_multiGroup);
	}

	/**
	 * Constructor for DHTMLGridLeafCellContents.
	 */
	public DHTMLGridLeafCellContents(MultiGroup multiGroup)
	{
		super();
		m_multiGroup= multiGroup;
	}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.compiler.tables.LeafContents#getContentsWidth()
	 */
	public IWidth getContentsWidth() {
		return new ApproximateWidth(100);
	}

}
