/*
 * Detects the browser once from the JavaScript navigator object and caches a type code and a
 * version number in static fields, which the is* checks then read. It also reads and writes
 * numeric members of JavaScript objects. Call get before any is* check: until then the code is 0
 * and every check returns false.
 */
package com.garrarix.bfe.webtop.client.util;

import netscape.javascript.JSObject;

/**
 * Detects the browser type and version and reads numeric values from
 * JavaScript objects.
 */
public abstract class BrowserVersion
{
	public static final int IE4 = 1;
	public static final int IE5 = 2;
	public static final int IE6 = 3;
	public static final int NS4 = 16;
	public static final int NS5 = 17;
	public static final int NS6 = 18;
	
	public static boolean m_isVM4 = false;
	private static int m_version = 0;
	private static double m_versionNumber = 0;

public BrowserVersion()
{
	super();
}
public static double getVersionNumber()
{
	return m_versionNumber;
}
public static int getMember(JSObject refObject, String attribute)
{
	Object returnObject = refObject.getMember(attribute);

	return getValue(returnObject, attribute);
}
public static void setMember(JSObject refObject, String attribute, int newValue)
{
	refObject.setMember(attribute, "" + newValue);
}
public static int get(JSObject javaScriptObject)
{
	// A nonzero code returns at once. An unrecognised browser leaves the code at 0, so detection
	// runs again on every call.
	if (m_version != 0)
		return m_version;

	JSObject navigatorObject = (JSObject) javaScriptObject.getMember("navigator");
	String appName = (String) navigatorObject.getMember("appName");
	String appVersion = (String) navigatorObject.getMember("appVersion");

	if (appName.equalsIgnoreCase("Microsoft Internet Explorer"))
	{
		if (appVersion.indexOf("MSIE 4") > 0)
			m_version = IE4;
		else if (appVersion.indexOf("MSIE 5") > 0)
			m_version = IE5;
		else if (appVersion.indexOf("MSIE 6") > 0)
			m_version = IE6;
		
		// For an appVersion such as "4.0 (compatible; MSIE 6.0; ...)", start lands just after
		// "MSIE " and the three characters "6.0" parse to 6.0.
		int start = appVersion.indexOf("MSIE") + 5;
		String sub = appVersion.substring(start, start + 3);
		
		Double d = new Double(sub);
		m_versionNumber = d.doubleValue();
	}
	else if (appName.equalsIgnoreCase("Netscape"))
	{
		if (appVersion.equals("4"))
			m_version = NS4;
		else if (appVersion.equals("5"))
			m_version = NS5;
		else if (appVersion.equals("6"))
			m_version = NS6;
			
		// appVersion must parse as a number, otherwise new Double throws NumberFormatException to
		// the caller.
		Double d = new Double(appVersion);
		m_versionNumber = d.doubleValue();
	}
	
	return m_version;
}
/**
 * JavaScript numbers arrive as Integer on VM4 and as Double otherwise;
 * the VM4 flag is switched when the expected cast fails.
 */
public static int getValue(Object value, String attribute)
{
	// Example: the flag is false and an Integer 7 arrives, so the Double cast fails, the flag
	// becomes true and 7 is returned, and later calls try Integer first. A value of neither type
	// throws ClassCastException.
	if (isVM4())
	{
		try
		{
			Integer i = (Integer) value;	
			
			return i.intValue();
		}
		catch(ClassCastException e)
		{
			m_isVM4 = false;
		}
	
		Double d = (Double) value;
		return d.intValue();
	}
	else
	{
		try
		{
			Double d = (Double) value;
			
			return d.intValue();
		}
		catch(ClassCastException e)
		{
			m_isVM4 = true;
		}
	
		Integer i = (Integer) value;
		
		return i.intValue();
	}
}
public static boolean isIE()
{
	if ((m_version != IE4) && (m_version != IE5) && (m_version != IE6))
		return false;
	else
		return true;
}
public static boolean isIE4()
{
	if (m_version != IE4)
		return false;
	else
		return true;
}
public static boolean isIE6()
{
	if (m_version != IE6)
		return false;
	else
		return true;
}
public static boolean isVM4()
{
	return m_isVM4;
}
/**
 * Only NS6 counts here, so the NS4 and NS5 codes return false.
 */
public static boolean isNS()
{
	if (m_version != NS6)
		return false;
	else
		return true;
}
public static boolean isIE5()
{
	if (m_version != IE5 )
		return false;
	else
		return true;
}
}
