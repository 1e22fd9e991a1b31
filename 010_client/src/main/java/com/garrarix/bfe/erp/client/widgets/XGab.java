package com.garrarix.bfe.erp.client.widgets;

/**
 * Empty WIdget definition helper
 */
 public class XGab implements XCharacterGroupHelper.IWidget
{
	private static int m_count = 0;
	private String m_name = "";	

	private String m_div = ""; // the actual div definition

	public XGab()
	{
		m_name = "XGAB" + m_count++;
	}
	/**
	 * Makes a HTML (DIV) from this Widget definition
	 */

	public void build()
	{
		// A gab renders as a non-breaking space, but only once built.
		m_div = "&nbsp;"; 
	}
	/**
	 * Returns the HTML (DIV) definition on this Widget
	 */
	public String getDiv()
	{
		// Empty until build has run.
		return m_div;
	}
	/**
	 * No activations on the widget
	 */
	public void activate()
	{
	}
}
