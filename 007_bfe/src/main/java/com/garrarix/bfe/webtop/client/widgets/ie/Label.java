package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

public class Label extends Widget
{
	/**
	 * The text value as it is displayed to the user.
	 * This value will get restricted to 'm_maxChar' 
	 * characters. It also incorporates the <U>...</U>
	 * markup to underline the char specified as a shortcut.
	 */
	private String m_visibleText;
	
	/**
	 * The raw, untransformed text value
	 */
	private String m_text;
	
	/**
	 * Value of the character that should be identified as
	 * a shortcut specified by underlining it.
	 */
	private String m_underlinedChar;

	/**
	 * This Label will never wrap it's text
	 */
	private boolean m_noWrap;
	
	public void setStartWithSpacePriorToBuild()
	{
		this.m_startWithSpace = true;
	}

	private boolean m_startWithSpace;

	/**
	 * -1 means no limit; setMaxCharVisible stores at least 1.
	 */
	private int m_maxChar;
	/**
	 * @param underlinedChar value of the char to be underlined
	 */
	public void setUnderlinedCharPriorToBuild(String underlinedChar)
	{
		m_underlinedChar = underlinedChar;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString() + ' ' + this.m_text;
	}	
	/**
	 * Constructor for Label.
	 * @param text the Label
	 */
	public Label(IFrameworkChild owner, String text)
	{
		this(owner, text, null);
	}
	/**
	 * @param underlinedChar value of the char to be underlined
	 */
	public Label(IFrameworkChild owner, String text, String underlinedChar)
	{
		super(owner);
		
		// Initialize
		m_visibleText = "";
		m_text = "";
		m_underlinedChar = null;
		m_noWrap = false;
		m_startWithSpace = false;
		m_maxChar = -1;

		setTextPriorToBuild(text);

		m_underlinedChar = underlinedChar;

		setClassNamePriorToBuild("LABEL");
	}	
	/**
	 * Gets the tag property and sets the nowrap attribute if required.
	 * @return 'DIV'
	 */

	public String getTag()
	{
		// Each call adds the nowrap attribute again when m_noWrap is set.
		if( m_noWrap)
		{
		   setOtherAttributesPriorToBuild( NameValuePair.create( "nowrap", "" + m_noWrap));
		}

		return "DIV";
	}
	/**
	 * Truncation reserves two characters for "..". Example: maxChar 10 and a 12-character text
	 * give the first 8 characters plus "..", 10 in all. Underline markup and the leading space are
	 * added afterwards, so they are not counted, and underlining still finds positions in the
	 * plain text.
	 */
	private void determineVisibleText() 
	{
		if( m_maxChar != -1)
		{
			if( m_text != null)
			{
				if( m_text.length() > m_maxChar)
				{
					m_visibleText = m_text.substring( 0, Math.max( 0, m_maxChar - 2))+"..";
				}else
				{
					m_visibleText = m_text;
				}
			}else
			{
				m_visibleText = null;
			}
		}else
		{
			m_visibleText = m_text;
		}
		
		if(	m_underlinedChar != null && ! m_underlinedChar.equals( ""))
		{
			m_visibleText = underlineChar(m_visibleText);
		}
		
		if( m_startWithSpace)
		{
			m_visibleText = "&nbsp;" + m_visibleText;
		}
	}

	public void setNoWrapPriorToBuild()
	{
		this.m_noWrap = true;
	}

	/**
	 * @param text
	 */
	public	void setTextPriorToBuild(String text)
	{
		m_text = text;
	}
	/**
	 * @return Returns the visibleTextValue.
	 */
	public String getVisibleText()
	{
		return m_visibleText;
	}
	/**
	 * Appends the visible text of the label
	 * @param buf 
	 */
	public void buildInnerHtml( StringBuffer buf)
	{
		// Recomputed on every build so that setters called before the build take effect.
		determineVisibleText();
		       
		buf.append( m_visibleText);
	}

	public void setMaxCharVisible( int maxChars)
	{
		// Values below 2 are stored as 1.
		if( maxChars < 2)
		{
			maxChars = 1; 
		}

		m_maxChar = maxChars;
		refresh();
	}
	/**
	 * Underlines the first occurrence of the shortcut char, in either case.
	 * @param text the text to mark up
	 * @return the text with the <u>...</u> markup
	 */
	private String underlineChar( String text)
	{
		String visibleText = text;

		if (!m_underlinedChar.equals(""))
		{
			int idxUpper = text.indexOf(m_underlinedChar.toUpperCase());
			int idxLower = text.indexOf(m_underlinedChar.toLowerCase());

			// 999 marks "not found", so Math.min picks the earliest match of either case. Example:
			// "File" with "f" gives "<u>F</u>ile".
			idxUpper = (idxUpper == -1) ? 999 : idxUpper;
			idxLower = (idxLower == -1) ? 999 : idxLower;

			int index = Math.min(idxUpper, idxLower);

			if (index != 999)
			{
				visibleText = index != 0
					? (text.substring(0, index) + "<u>" + text.substring(index, index + 1) + "</u>" + text.substring(index + 1, text.length()))
					: ("<u>" + text.substring(0, +1) + "</u>" + text.substring(1, text.length()));
			}
		}

		return visibleText;
	}

	public void setText(String text)
	{
		setTextPriorToBuild(text);
		refresh();
	}

	public String getText()
	{
		return m_text;
	}
}
