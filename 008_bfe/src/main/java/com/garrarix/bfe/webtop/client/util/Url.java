package com.garrarix.bfe.webtop.client.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Url of application server
 */
public class Url  {

  // constants for construction in the beginning of the URL.
  public static final String s_http = "http://";
  public static final String s_file = "file://";

  // URL of this object
  private String m_url;
  // It is certain that this Url is a URL + relative part of a URL.
  boolean m_isRelative = false;

  /**
   *  Gets the value of a property in a property line.
   *
   *  @param  name the name of the property
   *  @param  propertyLine a string with properties=value pairs, separated by '&'
   * */
  public static String getPropertyValue(String name, String propertyLine) {
    // quick and dirty
    int index = propertyLine.indexOf(name);
    while (index > 0 && propertyLine.charAt(index - 1) != '&' && propertyLine.charAt(index - 1) != '?')
      index = propertyLine.indexOf(name, index + 1);
    // A missing name gives null, while a name with an empty value gives "".
    if (index == -1) {
      System.out.println("Property not given: " + name);
      return null;
    }
    // Skips the name and the one character after it, taken to be '='. For name "a" in "a=5&b=6",
    // reading starts at 2 and yields "5".
    index += 1 + name.length(); // =
    String value = "";
    int len = propertyLine.length();
    char c;
    for (int i = index; i < len; i++) {
      c = propertyLine.charAt(i);
      if (c == '&')
        break; // stop here!
      else
        value = value + c;
    }
    return value;
  }

  public String toString() {
    return m_url;
  }

  public Url(String url) {
    // A leading '/' marks the string as relative; a null url throws here.
    this(url, (url.startsWith("/")));
  }

  public Url(String url, boolean isRelative) {
    m_isRelative = isRelative;

    if (m_isRelative)
      m_url = url;
    else {
      try {
        // trying to parse the URL to see if it is really a URL.
        // we could also just check special first letters.
        new URL(url);
        m_url = url;
      }
      catch (MalformedURLException e) {
        // check Windows UNC paths as well as special chars
        if (url.length() >= 2 && (url.charAt(0) == '\\' || url.charAt(0) == '/') && url.charAt(1) != '\\') {
          // A leading slash, or a single backslash, is treated as relative and kept as given.
          m_isRelative = true;
          m_url = url;
        }
        else if (url.length() >= 2 && url.charAt(0) == '\\' && url.charAt(1) == '\\')
          m_url = s_file + url;
        else if (url.length() >= 3 && url.charAt(1) == ':' && url.charAt(2) == '\\')
          m_url = s_file + url;
        else
          m_url = s_http + url;
      }
    }
  }

  public boolean isRelative() {
  	return(m_isRelative);
  }
 
  public static void main(String[] args) {
    getNameValues("http://host.example/webtop/showHelp.htm?prop1=value1&prop2=value2");
  }

  /**
   * Get the name-value pairs from the URL.
   */
  public static Hashtable getNameValues(String url) {
    Hashtable h = new Hashtable();

    // With no '?', lastIndexOf gives -1, so the whole string is parsed.
    String query = url.substring(url.lastIndexOf('?')+1, url.length());
    // A trailing '&' lets the loop store the last pair: "a=1&b=2" becomes "a=1&b=2&".
    if (query.length() == 0 || query.charAt(query.length()-1) != '&')
      query = query + '&'; // append extra & to make parsing easier
    StringBuffer name = new StringBuffer();
    StringBuffer value = new StringBuffer();
    boolean isName = true;
    char c;
    int len = query.length(); 
    for (int i = 0; i < len; i++) {
      c = query.charAt(i);

      if (isName == true) {
        if (c == '=')
          isName = false;
        else
          name.append(c);
      }
      else { // not name, then value
        if (c == '&') { // end of value int name-value pair
          isName = true; // now the next is start of new name.
          // A repeated name keeps the later value.
          h.put(name.toString(), value.toString());
          name = new StringBuffer();
          value = new StringBuffer();
        }
        else
          value.append(c);
      }
    }
    return h;
  }

  /** Returns the protocol used in an URL.
   */
	public static String getProtocol() {
    // quick and dirty: assumption that protocol is 'http://'
		return s_http;
	}

}
