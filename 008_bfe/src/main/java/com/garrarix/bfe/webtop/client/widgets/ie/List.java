/*
 * Presents a list of integer-valued options as an HTML SELECT element, keeping each option as an
 * Option in a Vector. Before the element exists in the page, options, selection, size, tab index
 * and state live only in fields, and buildStart and buildInnerHtml write them into the generated
 * HTML. After that, each change is also pushed to the live element, either by evaluating a script
 * snippet or by setting a member on the DOM object, and selection is read back from the DOM. The
 * Vector and the element's options are kept in the same order, so an index in one is used as an
 * index into the other.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.IList;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

public class List extends Widget implements IList
{
	private  int		m_size = 0;
	/**
	 * Used only when building the HTML; once the DOM object exists, getSelectedIndex reads the
	 * element instead of this field.
	 */
	private  int		m_selectedIndex = -1;		
	private int 		m_tabindex = 0;
	private Vector 	m_options = new Vector();

	// state 2 means disabled
	private short 	m_state = 1;

/**
*	Class storing description and value of List's option.
*/
private class Option
{
	private  int 		m_value = 0;
	private  String	m_description = "";

	Option(int value, String description)
	{
		m_value = value;
		m_description = description;
	}

	public String	getDescription(){ return m_description; }
	public int 		getValue(){ return m_value; }
}

public List(IFrameworkChild parent) 
{
	super(parent);
}

public void addOption(int value, String description)
{
	Option option = new Option(value, description);
	m_options.addElement(option);
	
	// Without a DOM object the option is only queued in the Vector, and buildInnerHtml emits it
	// later. Script errors are swallowed, so the Vector already holds the option even if the page
	// was not updated.
	if (getDOMObject() != null)
	{
		// Build a new option string and add it
		StringBuffer scriptSnippet = new StringBuffer();
		
		scriptSnippet.append("var oOption = document.createElement('OPTION');");
		scriptSnippet.append(getId());
		scriptSnippet.append(".options.add(oOption);oOption.value = '");
		scriptSnippet.append(value);
		scriptSnippet.append("';");
		scriptSnippet.append("oOption.innerText = '");
		// The description is escaped so that a quote or backslash cannot end the script string;
		// the value is an int and needs no escaping.
		scriptSnippet.append(escapeScriptString(description));
		scriptSnippet.append("';");
		try
		{
			getWindow().eval(scriptSnippet.toString());
		}
		catch(Exception excE)
		{
		}
	}
}

/**
 * Escapes a text for use inside a single quoted script string.
 */
private static String escapeScriptString(String text)
{
	if (text == null)
		return "null";

	StringBuffer escaped = new StringBuffer();
	for (int i = 0; i < text.length(); i++)
	{
		char c = text.charAt(i);
		// For example, It's becomes It\'s, and a line break becomes the two characters \n.
		if (c == '\\' || c == '\'')
			escaped.append('\\').append(c);
		else if (c == '\n')
			escaped.append("\\n");
		else if (c == '\r')
			escaped.append("\\r");
		else
			escaped.append(c);
	}
	return escaped.toString();
}

/**
 * Encodes a text for display as plain text inside HTML.
 */
private static String escapeHtml(String text)
{
	if (text == null)
		return "null";

	StringBuffer escaped = new StringBuffer();
	for (int i = 0; i < text.length(); i++)
	{
		char c = text.charAt(i);
		// For example, a<b & c becomes a&lt;b &amp; c.
		if (c == '<')
			escaped.append("&lt;");
		else if (c == '>')
			escaped.append("&gt;");
		else if (c == '&')
			escaped.append("&amp;");
		else if (c == '"')
			escaped.append("&quot;");
		else if (c == '\'')
			escaped.append("&#39;");
		else
			escaped.append(c);
	}
	return escaped.toString();
}

public String[] createBooleanAttributes()
{
	String rb[]; 

	// The array always has length one; when the list is enabled, its single slot stays null.
	rb = new String[1];

	int i = 0;

	if(m_state == 2)
		rb[i++] = "disabled";

	return rb;

}

public String[] getAllValueDescriptions()
{
	String[] descriptions = new String[m_options.size()];

	int index = 0;
	for(Enumeration e = m_options.elements(); e.hasMoreElements(); )
	{
		Option option = (Option)e.nextElement();
		descriptions[index++] = option.getDescription();
	}

	return descriptions;

}

public String getSelectedDescription()
{
	// Matches by value, not by position, so with duplicate values the last matching option's
	// description is returned. When nothing is selected the value is -1, and the result is null
	// unless some option has the value -1.
	int optionValue = getSelectedValue();

	String description = null;

	for(Enumeration e = m_options.elements(); e.hasMoreElements(); )
	{
		Option option = (Option)e.nextElement();
		if(option.getValue() == optionValue)
			description = option.getDescription();	
	}

	return description;
}

public int getSelectedIndex()
{
	int	selectedIndex = -1;		
	JSObject dom = getDOMObject();

	if (dom != null)
	{
		selectedIndex = BrowserVersion.getMember(dom, "selectedIndex");
	}

	return selectedIndex;
}

public int getSelectedValue()
{
	int selectedValue = -1;

	if (getDOMObject() != null)
	{
		Integer selectedIndex = new Integer(getSelectedIndex());
		if(!selectedIndex.equals(new Integer(-1)))
		{
			// The DOM's selected index is used directly as a Vector position.
			Option option = (Option) m_options.elementAt(selectedIndex);
			selectedValue = option.getValue();
		}
	}
	return(selectedValue);
}

public String getTag() 
{
	return "SELECT";

}

/**
 * Returns the index of the option with the given value, or -1.
 */
public int getValueIndex(int value)
{
	int ri = -1;

	JSObject dom = getDOMObject();

	if (dom != null)
	{
		// Obtain the collection "options" on the actual client-object:
		JSObject jsoOptions = (JSObject)dom.getMember("options");
		
		int iLength = BrowserVersion.getMember(jsoOptions, "length");

		// The loop does not stop at the first match, so with duplicate values the last index is
		// returned. Each DOM value string is parsed with Integer.parseInt.
		for(int i=0;i < iLength; i++)
		{
			// Obtain the option number "i" within the collection:
			String sIndex = Integer.toString(i);
			JSObject jsoOption = (JSObject)jsoOptions.getMember(sIndex);

			String sValue_I = (String)jsoOption.getMember("value");
			int iValue_I = Integer.parseInt(sValue_I);

			if (iValue_I == value)
			{
				ri = i;
			}
		}
	}

	return ri;
}

public void removeOption(int index)
{
	try {
		// A bad index makes Vector throw, and the exception is rethrown with a message. The script
		// runs only after the Vector removal succeeds, so both lists stay aligned.
		m_options.removeElementAt(index);
	} 
	catch(ArrayIndexOutOfBoundsException e)
	{
		throw new RuntimeException("Index " + index + " does not exist!");
	}
	
	if (getDOMObject() != null)
	{
		// Remove the indicated optionstring
		StringBuffer scriptSnippet = new StringBuffer();

		scriptSnippet.append(getId());
		scriptSnippet.append(".options.remove(");
		scriptSnippet.append(String.valueOf(index));
		scriptSnippet.append(");");
		try
		{
			getWindow().eval(scriptSnippet.toString());
		}
		catch(Exception excE)
		{
		}
	}
}

public void setSelectedIndex(int index) 
{
	m_selectedIndex = index;

	JSObject dom = getDOMObject();

	if (dom != null)
	{
		dom.setMember("selectedIndex", Integer.toString(index));
	}
}

public void setSelectedValue(int value)
{
	// With a DOM object, a value that is not found gives -1, which clears the browser selection.
	// Without one, the last matching Vector position is stored, and no match leaves the stored
	// index unchanged.
	int index = getValueIndex(value);

	JSObject dom = getDOMObject();

	if (dom != null)
	{
		dom.setMember("selectedIndex", Integer.toString(index));
	}
	else
	{
		for (int i = 0; i < m_options.size(); i++)
		{
			if (((Option)m_options.elementAt(i)).getValue() == value)
				m_selectedIndex = i;
		}
	}
}

public void setSizePriorToBuild(int size)
{
	m_size = size;
}

public void setState(short state)
{
	m_state = state;
	
	// Only state 2 disables the element; any other value enables it.
	boolean newState = (2 == state);
	
	JSObject dom = getDOMObject();

	if (dom != null)
	{
		dom.setMember("disabled", new Boolean(newState));
	}
}

public void setTabIndexPriorToBuild(int tabIndex)
{
	this.m_tabindex = tabIndex;
}

public void buildInnerHtml(StringBuffer slValue)
{
	int index = 0;
	String selected = "";

	for(Enumeration e = m_options.elements(); e.hasMoreElements(); )
	{
		Option option = (Option)e.nextElement();
		// With m_selectedIndex at -1, no option is marked SELECTED.
		selected = index == m_selectedIndex ? " SELECTED" : "";

		slValue.append("<OPTION value=" + option.getValue() + selected + ">" + escapeHtml(option.getDescription()));
		index++;
	}
}

public void buildStart() 
{
	// Size and TABINDEX come from the PriorToBuild setters and default to 0.
	setOtherAttributesPriorToBuild(
		 NameValuePair.create("size",
										 Integer.toString(m_size),
										 "TABINDEX",
										 Integer.toString(m_tabindex)));

	setBooleanAttributesPriorToBuild(createBooleanAttributes());

}
}
