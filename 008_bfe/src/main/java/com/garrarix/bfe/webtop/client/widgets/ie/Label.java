package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ILabel;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

public class Label extends Widget implements ILabel
{
	private String m_visibleText = "";
	private String m_text = "";
	private String m_underlinedChar = null;
	private boolean m_noWrap = false;
	private boolean m_startWithSpace = false;
	
	/**
		Maximal visible characters into label.
	**/
	private int m_maxChar = -1;

public Label(IFrameworkChild parent, String text)
{
	this(parent, text, null);
}

public Label(IFrameworkChild parent, String text, String underlinedChar) 
{
	super(parent);

	setTextPriorToBuild(text);

	m_underlinedChar = underlinedChar;

	// Set the default class of a label.

	setClassNamePriorToBuild("LABEL");

}

public void buildInnerHtml(StringBuffer slValue) 
{	
	determineVisibleText();

	slValue.append(m_visibleText);
}

/**
 * Truncation happens first, then underlining, then the leading space. A character cut off is not
 * underlined, and the &nbsp; does not count toward the limit.
 */
private void determineVisibleText()
{
	if (m_maxChar != -1)
	{
		if (m_text != null)
		{
			// Two places are kept for "..": with a limit of 10, a 12 character text shows its
			// first 8 characters plus "..".
			if (m_text.length() > m_maxChar)
			{
				m_visibleText = m_text.substring(0,m_maxChar-2) + "..";
			}
			else
				m_visibleText = m_text;
		}
		else
			m_visibleText = null;
	}
	else
		m_visibleText = m_text;

	if (m_underlinedChar != null && !m_underlinedChar.equals(""))
	{
		m_visibleText = underlineChar(m_visibleText);
	}

	if (m_startWithSpace)
	{
		m_visibleText = "&nbsp;" + m_visibleText;
	}
}

public String getTag()
{
	if(m_noWrap)
	{
		// Setting the attribute is a side effect of asking for the tag, so it only takes effect
		// while the element is being built.
		setOtherAttributesPriorToBuild(NameValuePair.create("nowrap", "" + m_noWrap));
	}
	return "DIV";
}

public String getText()
{
	return m_text;
}
/**
 * Inserted into an InnerHTML-identifier of an element...
 */
public String getVisibleText()
{
	return m_visibleText;
}
public void setNoWrapPriorToBuild()
{
	m_noWrap = true;
}

/**
 * Calls refresh, so a built label is rewritten with the new limit.
 */
public void setMaxCharVisible(int i)
{
	if (i < 2)
		i = 2;

	m_maxChar = i;

	refresh();
}
public void setStartWithSpacePriorToBuild()
{
	m_startWithSpace = true;
}
public void setText(String text)
{
	setTextPriorToBuild(text);

	refresh();
}
public void setTextPriorToBuild(String text)
{
	m_text = text;
}

public void setUnderlinedCharPriorToBuild(String underlinedChar) 
{
	m_underlinedChar = underlinedChar;
}

public String toString()
{
	return super.toString() + ' ' + m_text;
}
/**
 * This method searches for the indicated char. If found in the text defines to underline it.
 */
private String underlineChar(String text)
{
	String result = text;
	int higherChar = -1;
	int lowerChar = -1;

	if (!m_underlinedChar.equals(""))
	{
		higherChar = text.indexOf(m_underlinedChar.toUpperCase());
		lowerChar = text.indexOf(m_underlinedChar.toLowerCase());

		// 999 marks "not found" so that Math.min picks the case that does occur.
		if (higherChar == -1)
			higherChar = 999;
		if (lowerChar == -1)
			lowerChar = 999;

		int minChar = Math.min(higherChar,
					lowerChar);

		if (minChar != 999)
		{
			result = (minChar != 0 
				? text.substring(0, minChar) 
				: "");
			result += ("<u>" 
					+ text.substring(minChar, minChar + 1) 
					+ "</u>"
				+	text.substring(minChar + 1, text.length()));			
		}
	}

	return result;
}
}
