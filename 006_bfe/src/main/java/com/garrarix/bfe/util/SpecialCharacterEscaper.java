package com.garrarix.bfe.util;

/**
 * Escapes the characters that have a meaning in XML (and HTML) text and attribute values:
 * &amp; &lt; &gt; &quot; and &#39;. Other characters are passed as they are.
 */
public class SpecialCharacterEscaper {

  public SpecialCharacterEscaper() {
  }

  /**
   * Converts a value to text that can be written between XML tags or in an attribute value.
   *
   * @param value the value to escape; null gives the empty string
   * @return the escaped value
   */
  public String convert(String value) {
    return value == null ? "" : WebTopResponse.htmlEncode(value);
  }
}
