/*
 * A SELECT widget that keeps its options in a Vector and mirrors changes into the page once the
 * element exists. Before the element is built, buildStart sets the size, TABINDEX and disabled
 * attributes and buildInnerHtml writes one OPTION per Vector entry, marking the pending selection.
 * After build, addOption and removeOption run script through the window, and selection is read and
 * written through the element's selectedIndex. The Vector order must match the DOM option order,
 * because a DOM index is used directly as a Vector index.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * List.
 */
public class List extends Widget
{
	private int m_size;
	/**
	 * Selection kept for the next build only; once the element exists, selection is read from and
	 * written to the DOM instead.
	 */
	private int m_selectedIndex;
	private int m_tabindex;
	private Vector m_options;
	/**
	 * State 2 means disabled; the constructor starts at 1.
	 */
	private short m_state;

	public void addOption( int value, String description)
	{
		Option o = new Option( value, description);
		m_options.addElement( o);

		// Without a built element only the Vector changes; the next build renders the new option.
		if( getDOMObject() != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append( "var oOption = document.createElement('OPTION');");

			sb.append( getId());

			sb.append( ".options.add(oOption);");

			sb.append( "oOption.value = '");
			sb.append( value);
			sb.append( "';");

			sb.append( "oOption.innerText = '");
			// The value is an int and needs no quoting, but the description is placed inside a
			// single quoted script string, so it is escaped first.
			sb.append( escapeJsString( description));
			sb.append( "';");

			try
			{
				JSObject win = getWindow();
            win.eval( sb.toString());
			}catch( Exception iefe)
			{
			}
		}
	}

	/**
	 * Escapes text for use inside a single quoted JavaScript string
	 */
	private static String escapeJsString( String text)
	{
		// Null passes through as null. Each character is handled on its own, so a\b'c becomes
		// a\\b\'c.
		if( text == null)
		{
			return null;
		}

		StringBuffer escaped = new StringBuffer();

		for( int i = 0; i < text.length(); i++)
		{
			char c = text.charAt( i);

			switch( c)
			{
				case '\\': escaped.append( "\\\\"); break;
				case '\'': escaped.append( "\\'"); break;
				case '\n': escaped.append( "\\n"); break;
				case '\r': escaped.append( "\\r"); break;
				default: escaped.append( c);
			}
		}

		return escaped.toString();
	}

	/**
	 * Encodes text for use as HTML element content
	 */
	private static String escapeHtml( String text)
	{
		// Null passes through as null; for example "A & <B>" becomes "A &amp; &lt;B&gt;".
		if( text == null)
		{
			return null;
		}

		StringBuffer escaped = new StringBuffer();

		for( int i = 0; i < text.length(); i++)
		{
			char c = text.charAt( i);

			switch( c)
			{
				case '&': escaped.append( "&amp;"); break;
				case '<': escaped.append( "&lt;"); break;
				case '>': escaped.append( "&gt;"); break;
				case '"': escaped.append( "&quot;"); break;
				case '\'': escaped.append( "&#39;"); break;
				default: escaped.append( c);
			}
		}

		return escaped.toString();
	}

	public String[] createBooleanAttributes()
	{
		// One slot is enough for the only boolean attribute; when the state is not 2 the slot
		// stays null.
		String[] attrs = new String[ 1];
		
		int i=0;
		// state 2: disabled
		if( m_state == 2)
		{
			attrs[ i++] = "disabled";
		}
		
		return attrs;
	}

	public void setState( short state)
	{
		m_state =  state;
		
		// Only state 2 disables; any other value enables the live element.
		boolean d = 2 == state;

		JSObject jobj = getDOMObject();

		if( jobj != null)
		{
			jobj.setMember( "disabled", new Boolean( d));
		}
	}

	public List(IFrameworkChild owner)
	{
		super(owner);

		m_size = 0;
		m_selectedIndex = -1;
		m_tabindex = 0;
		m_options = new Vector();

		m_state = 1;
	}
	/**
	 * Gets the tag property.
	 * @return String
	 */

	public String getTag()
	{
		return "SELECT";
	}

	public void setTabIndexPriorToBuild(int tabIndex)
	{
		this.m_tabindex = tabIndex;
	}

	/**
	 * Converts the code stored for this List to a description
	 * @return String 
	 */
	public String getSelectedDescription()
	{
		// Scans every option, so with duplicate values the last match wins; returns null when
		// nothing matches the selected value.
		int index = getSelectedValue();

		String desc = null;

		Enumeration enumeration = m_options.elements();

		while (enumeration.hasMoreElements())
		{
			Option option = (Option) enumeration.nextElement();

			if (option.getValue() == index) { desc = option.getDescription(); }
		}

		return desc;
	}

	public int getSelectedValue()
	{
		int selectedValue = -1;
		JSObject jobj = getDOMObject();
		
		if( jobj != null)
		{
			// The DOM index is used as a Vector index, which relies on both lists having the same
			// order.
			Integer selectedIndex = new Integer( getSelectedIndex());
		   if( ! selectedIndex.equals( new Integer( -1)))
		   {
			   selectedValue = ((Option) m_options.elementAt( selectedIndex.intValue())).getValue();
		   }
		}
		
		return selectedValue;
	}

	public void setSelectedValue(int value)
	{
		int selectedIndex = getValueIndex( value);

		JSObject jobj  = getDOMObject();
		
		if( jobj != null)
		{
			// Sets selectedIndex to -1 when no DOM option has the value.
			jobj.setMember( "selectedIndex", Integer.toString( selectedIndex));
		}else
		{
			// Before build the last Vector entry with the value becomes the pending selection; if
			// none matches, the previous selection is kept.
			for( int i = 0; i < m_options.size(); i++)
			{
				if( ((Option) m_options.elementAt( i)).getValue() == value) { this.m_selectedIndex = i; }
			}
		}
	}

	public int getValueIndex(int value)
	{
		int index = -1;
		JSObject jobj = getDOMObject();

		if (jobj != null)
		{
			// Get options
			JSObject options = (JSObject) jobj.getMember("options");

			// Reads the DOM options and parses each value string as an int; the last match wins
			// and -1 means not found or not built.
			int length = BrowserVersion.getMember(options, "length");

			for (int i = 0; i < length; i++)
			{
				Object element = options.getMember(Integer.toString(i));
				JSObject selectOption = (JSObject) element;

				if (Integer.parseInt((String) selectOption.getMember("value")) == value) { index = i; }
			}

			return index;
		}
		else { return index; }
	}
	/**
	 * Gets the selectedIndex property.
	 * @return integer
	 */
	public int getSelectedIndex()
	{
		JSObject jobj = getDOMObject();
		int selectedIndex = -1;
		
		if( jobj != null)
		{
			// Without a built element this returns -1 rather than the pending m_selectedIndex.
			selectedIndex = BrowserVersion.getMember( jobj, "selectedIndex");
		}
		return selectedIndex;
	}

	public void setSelectedIndex(int index)
	{
		this.m_selectedIndex = index;

		JSObject jobj = getDOMObject();
		if( jobj != null)
		{
			jobj.setMember( "selectedIndex", Integer.toString( index));
		}
	}

	/**
	 * Appends the OPTION elements
	 */
	public void buildInnerHtml( StringBuffer buf)
	{
		// Step through all values
		Enumeration enumeration = m_options.elements();

		int count = 0;
		String selection = "";

		while (enumeration.hasMoreElements())
		{
			Option option = (Option) enumeration.nextElement();

			// Check if current index is the currently selected index
			selection = ((count++) == this.m_selectedIndex) ? " SELECTED" : "";
			// count is post-incremented, so with m_selectedIndex 1 the second option gets
			// SELECTED.
			buf.append( "<OPTION value=" + option.getValue() + selection + ">" + escapeHtml( option.getDescription()));
		}
	}

	public void removeOption(int index)
	{
		try
		{
			// remove the value
			m_options.removeElementAt( index);
		}catch( ArrayIndexOutOfBoundsException aoobe)
		{
			// Out of range leaves both the Vector and the page untouched.
			throw new RuntimeException( "Index " + index + " does not exist!");
		}

		if( getDOMObject() != null)
		{
			StringBuffer sb = new StringBuffer();
			// Removes the DOM option at the same index, keeping the two lists aligned.
			sb.append( getId());
			sb.append( ".options.remove(");
			sb.append( String.valueOf( index));
			sb.append( ");");

			try
			{ 
				JSObject win = getWindow();
				win.eval( sb.toString());
			}catch( Exception iefe)
			{ 
			}
		}
	}

	public String[] getAllValueDescriptions()
	{
		// Descriptions come back in Vector order, which is the display order.
		String[] values = new String[m_options.size()];
		int count = 0;

		Enumeration enumeration = m_options.elements();

		while (enumeration.hasMoreElements())
		{
			Option option = (Option) enumeration.nextElement();
			values[count++] = option.getDescription();
		}

		return values;
	}
	/**
	 * @see com.garrarix.bfe.webtop.client.widgets.Widget#buildStart()
	 */
	public void buildStart()
	{
		// size defaults to 0 and TABINDEX to 0 unless set before build.
		setOtherAttributesPriorToBuild( NameValuePair.create( "size", m_size + "", "TABINDEX", m_tabindex + ""));
		setBooleanAttributesPriorToBuild( createBooleanAttributes());
	}

	public void setSizePriorToBuild(int size)
	{
		m_size = size;
	}

	/**
	 * This class describes a single row
	 * Use an Option to store value, i.e.
	 *
	 * <pre>
	 * &lt;option value="1">1 Value&lt;/option&gt;
	 * &lt;option value="2">2 Value&lt;/option&gt;
	 * &lt;/pre&gt;
	 */
	private class Option
	{
		private int m_value;
		private String m_description;

		public String getDescription()
		{
			return this.m_description;
		}

		public int getValue()
		{
			return this.m_value;
		}
		
		/**
		 * The only Constructor 
		 *
		 * @param value
		 * @param description
		 */
		Option(int value, String description)
		{
			// (DEFAULT Setup)
			this.m_value = 0;
			// These defaults are overwritten right below by the passed value and description.
			this.m_description = "";

			// Set the values
			this.m_value = value;
			this.m_description = description;
		}
	}
}
