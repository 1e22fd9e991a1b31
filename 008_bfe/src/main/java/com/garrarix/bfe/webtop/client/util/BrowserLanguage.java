package com.garrarix.bfe.webtop.client.util;

import netscape.javascript.JSObject;

/**
 * Determine which language the browser is using to load the page. Returns
 * the first two characters of the browser's user language.
 */
public abstract class BrowserLanguage
{
	private static String s_language = null;

public BrowserLanguage() {
	super();
}

public static String getLanguage(JSObject javaScriptObject)
{
	// The first result is cached for the whole VM; later calls ignore their argument.
	if (s_language != null)
		return s_language;
			
	JSObject navigator = (JSObject) javaScriptObject.getMember("navigator");
	String language = (String) navigator.getMember("userLanguage");
	if (language == null)
		language = (String) navigator.getMember("language");
	if (language == null)
		return null;
	// Keeps the two-letter prefix, so "en-US" becomes "en".
	s_language = language.substring(0,2);
	
	return s_language;
}
}
