/*
 * Keeps an ordered list of border parts; addBorderPart appends an unset part and returns it so the
 * caller can fill in its cell, spans and showpart.
 */
package com.garrarix.bfe.erp.client.widgets;

import java.util.Vector;

public class XBorder
{
	public Vector m_borderparts;
	public XBorder()
	{
		m_borderparts = new Vector();
	}
	public XBorderPart addBorderPart()
	{
		XBorderPart item;
		item = new XBorderPart();
		m_borderparts.addElement(item);		
		
		return item;
	}
	public class XBorderPart
	{
		public int m_rownumber;
		public int m_columnnumber;
		public int m_rowSpan;
		public int m_colSpan;
		public int m_showPart;

		public XBorderPart()
		{
			// All -1 means unset; a part whose colSpan stays negative is skipped when borders are
			// built.
			m_rownumber = -1;
			m_columnnumber = -1;
			m_rowSpan = -1;
			m_colSpan = -1;
			m_showPart = -1;
		}
	}
	class XBorderPartBeanInfo
	{
	}
}
