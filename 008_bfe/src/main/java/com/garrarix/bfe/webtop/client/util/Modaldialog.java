package com.garrarix.bfe.webtop.client.util;

import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;

import netscape.javascript.JSObject;

public class Modaldialog extends FrameworkChild
{
	private static final String s_delimiter = "\f1";
	private static final String s_arraydelimiter = "\f2";
	/**
	 * Null until the first appendParam; that call starts the buffer without a leading delimiter.
	 */
	private StringBuffer m_params = null;
	private String m_name = null;
	private boolean m_isModal = true;
protected java.lang.Object processReturnVal(JSObject refObj)
{
	// Member "0" must be a Boolean ok flag; member "1" is returned only when it is true.
	boolean isOk = ((Boolean) refObj.getMember("0")).booleanValue();
	if (isOk)
	{
		return refObj.getMember("1");
	}
	return null;
}
public Modaldialog(IFrameworkChild child, String theName)
{
	super(child);

	m_name = theName;
}
public void appendArrayElement(String param)
{
	m_params.append(s_arraydelimiter);
	m_params.append(param);
}
/**
 * Adds the param to the m_params buffer for use when calling show method
 * @param param java.lang.String
 */
public void appendParam(String param)
{
	// appendParam("a") then appendParam("b") gives "a", s_delimiter, "b", with no leading or
	// trailing delimiter.
	if (m_params == null)
	{
		m_params = new StringBuffer(param);
	}
	else
	{
		m_params.append(s_delimiter);
		m_params.append(param);
	}
}
/**
 * Adds the param to the m_params buffer for use when calling show method
 */
public void appendParam(int param)
{
	appendParam(param + "");
}
/**
 * Opens the dialog page with the collected params.
 * @return the processed dialog result, or null on failure
 * @param optionsStr java.lang.String
 */
public Object show(String optionsStr)
{
	Object args[] =
	{
		m_name,
		m_params.toString(),
		optionsStr
	};

	try
	{
		// Modal unless setModal(false) was called; the default is true.
		String actionLabel = m_isModal ? "showModalDialog" : "showModelessDialog";
		JSObject result = (JSObject) getFramework().getWindow().call(actionLabel,args);
		return processReturnVal(result);
	}
	catch (Exception e)
	{
		// Any failure, including an unexpected result type, is returned as null, the same as a
		// cancelled dialog.
		return null;
	}
}
protected String getName()
{
	return m_name;
}
public void appendStartArrayElement(String param)
{
	appendParam(param);
}
public void setModal(boolean isModal)
{
	m_isModal = isModal;
}
protected StringBuffer getParams()
{
	return m_params;
}

}
