/*
 * Renders a caption as a named HTML div; build must run before getDiv, which otherwise returns an
 * empty string.
 */
package com.garrarix.bfe.erp.client.widgets;

public class XCharacterGroupLabel implements XCharacterGroupHelper.IWidget
{
	private static int m_count = 0;
	private String m_name = "";

	private String m_label = "";
	private String m_div = ""; // the actual HTML

	public XCharacterGroupLabel(String label)
	{
		// A static counter numbers each label's div id.
		m_name = "XCGL" + m_count++;

		m_label = label;
	}


	public void build()
	{
		m_div = "<div id='" + m_name + "' class='cglabel'><nobr>" + m_label + "</nobr></div>";
	}

	public String getDiv()
	{
		return m_div;
	}
	public void activate()
	{
	}
}
