package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

/**
* The Class is used to represent a minimized application title bar.
*/
public class TitleBarMinimized
	extends Widget
{

// ********************************
// Data members
// ********************************

	private String m_text = "";
	private IWidget m_button = null;


//********************************
// Constructor, finalizer
//********************************

   /**
	* Constructs a new TitleBarMinimized object.
	*
	* @param framework The framework.
	*
	* @param text The text to be displayed on the minimized application title bar.
	*
	* @param button The button on the minimized application title bar.
	*/
	public TitleBarMinimized(IFrameworkChild framework, String text, IWidget button)
	{
		super(framework);
		m_text = text;
		m_button = button;
		setClassNamePriorToBuild("titlebarminimized");
	}

//********************************
// Another public methods
//********************************

	/**
	 * get tag
	 *
	 * @return "DIV"
	 */
	public String getTag()
	{
		return "DIV";
	}

	/**
	 * build inner html
	 * 
	 * @param buffer to used
	 */
	public void buildInnerHtml(StringBuffer buffer)
	{
		// Vertical title bar: the button row comes first, then one table row per character of the
		// text, then a filler row.
		buffer.append("<table width='100%' height='100%' cellspacing='0' border='0' cellpadding='0'>"
					  + "<tr><td align='center' class='minimizedButton'>");

		m_button.build(buffer);

		buffer.append("</td></tr>");

		// Empty text emits no letter rows. "Ab" gives two rows, with "A" above "b".
		if (!m_text.equals(""))
		{
			char[] textChars = m_text.toCharArray();
			for (int i = 0, j = textChars.length; i < j; i++)
			{
				buffer.append("<tr><td align='center' class='titlebartext'>");
				buffer.append(textChars[i]);
				buffer.append("</td></tr>");
			}
		}

		// The 100% row takes the leftover height, which keeps the button and letters packed at the
		// top.
		buffer.append("<tr height='100%'><td height='100%' class='titlebartext'>"
					  + "</td></tr></table>");
	}
}
