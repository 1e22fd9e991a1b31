/*
 * Holds a caption text and the number of grid columns it spans.
 */
package com.garrarix.bfe.erp.client.widgets;

public class XLabel
{
	public String m_text;
	public int m_colSpan;

	public XLabel()
	{
	 m_text = "";
	 m_colSpan = 0;
	}
}
