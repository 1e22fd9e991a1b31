/*
 * Holds one name and value pair in two final fields. Static helpers build arrays of one to five
 * pairs in argument order, matching the NameValuePair array parameters of the style and attribute
 * setters in IWidget.
 */
package com.garrarix.bfe.webtop.client.widgets;

/**
* Used to transport name-value pairs between application server and client.
*/
public class NameValuePair {

  /**
   * Both fields are public and final, so a pair never changes after construction. The constructor
   * stores null names or values as given, without checks.
   */
  public final String m_name;
  public final String m_value;

  public NameValuePair(String name, String value) {
    m_name = name;
    m_value = value;
  }

  /**
   * Wraps a single pair in a one-element array.
   */
  static public NameValuePair[] create(String name1, String value1) {
    return new NameValuePair[] {
      new NameValuePair(name1, value1)
     };
  } 

  /**
   * Each overload keeps argument order, so create("a","1","b","2") yields an array holding a=1 at
   * index 0 and b=2 at index 1.
   */
  static public NameValuePair[] create(String name1, String value1, String name2, String value2) {
    return new NameValuePair[] {
      new NameValuePair(name1, value1),
      new NameValuePair(name2, value2)
     };
  }

  static public NameValuePair[] create(
          String name1, String value1, String name2, String value2, String name3, String value3) {
    return new NameValuePair[] {
      new NameValuePair(name1, value1),
      new NameValuePair(name2, value2),
      new NameValuePair(name3, value3)
     };
  }

  static public NameValuePair[] create(
          String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4) {
    return new NameValuePair[] {
      new NameValuePair(name1, value1),
      new NameValuePair(name2, value2),
      new NameValuePair(name3, value3),
      new NameValuePair(name4, value4)
     };
  }

  /**
   * Five pairs is the largest count offered here; more pairs need an array built by the caller.
   */
  static public NameValuePair[] create(
          String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4,
          String name5, String value5) {
    return new NameValuePair[] {
      new NameValuePair(name1, value1),
      new NameValuePair(name2, value2),
      new NameValuePair(name3, value3),
      new NameValuePair(name4, value4),
      new NameValuePair(name5, value5)
     };
  }

}
