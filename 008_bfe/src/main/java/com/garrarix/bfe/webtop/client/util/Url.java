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
   *  @param  s a string with properties=value pairs, separated by '&'
   * */
  public static String getPropertyValue(String name, String s) {
    // quick and dirty
    int index = s.indexOf(name);
    while (index > 0 && s.charAt(index - 1) != '&' && s.charAt(index - 1) != '?')
      index = s.indexOf(name, index + 1);
    // A missing name gives null, while a name with an empty value gives "".
    if (index == -1) {
      System.out.println("Property not given: " + name);
      return null;
    }
    // Skips the name and the one character after it, taken to be '='. For name "a" in "a=5&b=6",
    // reading starts at 2 and yields "5".
    index += 1 + name.length(); // =
    String str = "";
    int len = s.length();
    char c;
    for (int i = index; i < len; i++) {
      c = s.charAt(i);
      if (c == '&')
        break; // stop here!
      else
        str = str + c;
    }
    return str;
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
    String p = url.substring(url.lastIndexOf('?')+1, url.length());
    // A trailing '&' lets the loop store the last pair: "a=1&b=2" becomes "a=1&b=2&".
    if (p.length() == 0 || p.charAt(p.length()-1) != '&')
      p = p + '&'; // append extra & to make parsing easier
    StringBuffer name = new StringBuffer();
    StringBuffer value = new StringBuffer();
    boolean isName = true;
    char c;
    int len = p.length(); 
    for (int i = 0; i < len; i++) {
      c = p.charAt(i);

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
