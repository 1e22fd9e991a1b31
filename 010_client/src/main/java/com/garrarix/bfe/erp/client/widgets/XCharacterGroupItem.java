/*
 * Records one grid cell entry: its content plus the anchor row, column and spans.
 */
package com.garrarix.bfe.erp.client.widgets;

public  class XCharacterGroupItem
{
	public Object m_item;
	public int m_rownumber;
	public int m_columnnumber;
	public int m_rowSpan;
	public int m_colSpan;

	public XCharacterGroupItem(Object item, int rownumber, int columnnumber, int rowspan, int colspan, boolean hidden)
	{
		// A hidden entry keeps only its position and spans; the null item makes cell lookups treat
		// it as empty.
		m_item = (hidden == true) ? null : item ;
		m_rownumber = rownumber;
		m_columnnumber = columnnumber;
		m_rowSpan = rowspan;
		m_colSpan = colspan;
	
	}
}
