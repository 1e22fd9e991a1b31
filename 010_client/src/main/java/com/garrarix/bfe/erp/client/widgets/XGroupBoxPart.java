/*
 * Renders one piece of a character group's box as a two-by-two HTML table whose quadrants each
 * carry a border CSS class. The showpart code packs four 4-bit border types. build decodes them,
 * decides for each quadrant whether it is visible, and stores the markup that getDiv returns.
 * build must therefore run before getDiv, which otherwise returns an empty string.
 */
package com.garrarix.bfe.erp.client.widgets;

public class XGroupBoxPart implements XCharacterGroupHelper.IWidget
{
	private static int m_count = 0;
	private String m_name = "";	

	private int m_type = 0;
	private int m_showpart = 0;
	private String m_div = ""; // the actual HTML
	
	public XGroupBoxPart(int type, int showpart)
	{
		m_name = "XGBPART" + m_count++;
		m_type = type;
		m_showpart = showpart;
 	}
	public void build()
	{
		// each nibble of the showpart holds the border type of one quadrant
		int topleft = m_showpart & 0x0f;
		// For example, showpart 0x404 gives topleft 4, topright 0, bottomleft 4 and bottomright 0.
		int topright =(m_showpart & 0xf0)/0x10 ;
		int bottomleft =(m_showpart  & 0xf00)/0x100;
		int bottomright =(m_showpart & 0xf000)/0x1000;
		StringBuffer buf = new StringBuffer();
		
		// Each quadrant is shown only for its listed border types, so for 0x404 both left
		// quadrants are visible and the right ones are hidden.
		boolean showTopleft = ((topleft == 4) ||(topleft == 5) ||  (topleft == 6));
		boolean showTopright = ((topright == 6) || (topright == 7) || (topright == 8));
		boolean showBottomleft = ((bottomleft == 2) || (bottomleft == 3) || (bottomleft == 4 || bottomleft == 8));
		boolean showBottomright = ((bottomright == 1) || (bottomright == 2) || (bottomright == 8));

		buf.append("<TABLE class=cgtable cellPadding=0 cellSpacing=0><TR>");
		buf.append(getQuadrantDiv(topleft, showTopleft));
		buf.append(getQuadrantDiv(topright, showTopright));
		buf.append("<TR>");
		buf.append(getQuadrantDiv(bottomleft, showBottomleft));
		buf.append(getQuadrantDiv(bottomright, showBottomright));
		buf.append("</TABLE>");

		m_div = buf.toString();
	}
	public String getDiv()
	{
		return m_div;
	}
	private String m_borderTypes[] = {"",
		"cgtopleft",
		"cgtop",
		"cgtopright",
		"cgright",
		"cgbottomright",
		"cgbottom",
		"cgbottomleft",
		"cgleft"
		};

	private String getQuadrantDiv(int border, boolean showPart)
	{
		StringBuffer buf;

		buf = new StringBuffer();
		buf.append("<TD style='visibility:");
		buf.append((showPart) ? "show" : "hidden");
		buf.append("'><TABLE class=cgtable cellPadding=0 cellSpacing=0><TR><TD class=");
		// Type 0 maps to the empty first entry, and nibble values past the last entry leave the
		// class attribute empty.
		if (border < m_borderTypes.length)
		{
			buf.append(m_borderTypes[border]);
		}
		buf.append("><img width=1 height=1></TABLE>");
		return buf.toString();
	}

	public void activate()
	{
 	}
}
