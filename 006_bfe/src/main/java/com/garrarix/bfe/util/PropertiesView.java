package com.garrarix.bfe.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * PropertiesView provides methods to access values of property files using
 * different "views" using a prefix to separate relevant from irrelevant keys.
 * <p>
 * {@code getPropertiesStartingWith(prefix)} returns a PropertiesView object,
 * which is a "view" of the Properties object with a certain prefix. For
 * example, if the Properties object p contains the properties "a.b.c" and
 * "x.y.z", and p is wrapped in a PropertiesView object q, then q can return
 * properties with respect to "views" that give access to certain subgroups of
 * the property names (as returned by {@link #propertyNamePrefixes()}. For
 * example,
 * <ul>
 * <li>invoking q.getPropertiesStartingWith("a") will return a PropertiesView r
 * which returns properties whose names start with "a" (Both "propertyNames" and
 * "propertyNamesStartingWith" will reference the stripped names, not with the
 * full names).
 * <li>getting a property "b.c" with r will retrieve the prefixed version
 * "a.b.c" if it is present in "p"</li>
 * </ul>
 * 
 */
public class PropertiesView {

  /**
   * the view returned might not be complete: many property prefixes share the
   * same topmost level, so only the topmost one is returned
   * 
   * @return The prefixes of the names of properties stored in this view
   */
  public final Enumeration propertyNamePrefixes() {
    Vector result = new Vector();
    for (Enumeration properties = propertyNames(); properties.hasMoreElements();) {
      String propertyName = (String) properties.nextElement();
      // Only the part before the first dot counts, and names are already relative to this view: in
      // view "x" holding "x.a.b" and "x.c", only "a" is returned.
      int firstDotIdx = propertyName.indexOf('.');
      if (firstDotIdx == -1) {
        // no prefixes -> skip property
        continue;
      } else {
        String prefix = propertyName.substring(0, firstDotIdx);
        // Duplicates are dropped, and order is that of first appearance.
        if (!result.contains(prefix)) {
          result.addElement(prefix);
        }
      }
    }
    return result.elements();
  }

  /**
   * Private copy of the reference to the Properties available to the
   * application.
   */
  private Properties m_properties;

  /**
   * The prefix for this particular view of the Properties object.
   */
  private String m_prefix;

  /**
   * Get the value of the given property in this view. The prefix will be
   * prepended to this.
   * 
   * @param key The key for the property
   * 
   * @return the property
   */
  public final String getProperty(String key) {
    // m_prefix is empty or ends in '.', so key "b.c" in view "a" reads "a.b.c".
    return getProperties().getProperty(m_prefix + key);
  }

  /**
   * Get the value of the given property in this view. The prefix will be
   * prepended to this.
   * 
   * @param key         The key for the property
   * @param defaultVal  Default value for the key
   * 
   * @return the property
   */
  public final String getProperty(String key, String defaultVal) {
    // defaultVal is returned when the prefixed key is absent.
    return getProperties().getProperty(m_prefix + key, defaultVal);
  }

  /**
   * Get an instance of PropertiesView that refers to the Properties object.
   * 
   * @param properties The properties of the parent object
   */
  public PropertiesView(Properties properties) {
    this(properties, null);
  }

  /**
   * Get an instance of PropertiesView that refers to the Properties object. The
   * prefix will be used to build prefix paths to any requested properties. If
   * prefix is null, then no prefix path string is used.
   * 
   * @param properties The properties of the parent object
   * @param prefix The prefix for this child object
   */
  public PropertiesView(Properties properties, String prefix) {
    setProperties(properties);
    setPrefix(prefix);
  }

  /**
   * Define an empty PropertiesView, and set the prefix to the empty string.
   */
  protected PropertiesView() {
    // m_properties stays null until a subclass calls setProperties, so lookups before that have no
    // Properties to read.
    setPrefix(null);
  }

  /**
   * Get Associates a new PropertiesView with property names for this view that
   * start with a specified prefix string {@code s}. The new PropertiesView
   * object is also prefixed with string {@code s}. If there are no properties
   * available with the requested prefix string, then return an empty
   * PropertiesView object.
   * 
   * @param s The requested prefix string
   * 
   * @return A PropertiesView for the requested prefix string
   */
  public final PropertiesView getPropertiesStartingWith(String s) {
    // Prefixes nest and the same Properties is shared: view "a" with "b" gives prefix "a.b.".
    return new PropertiesView(getProperties(), m_prefix + s);
  }

  /**
   * Return enumeration of property names with the given prefix. The prefix term
   * will be stripped from all enumerated strings that properly contain this
   * prefix.
   * 
   * @param prefix The prefix for the requested enumeration
   * 
   * @return An enumeration of the property names prefixed by the specified
   *         prefix string
   */
  private Enumeration getPropertyNamesPrefixedBy(String prefix) {
    // Properties.propertyNames also includes keys from its defaults.
    Enumeration propertyNames = getProperties().propertyNames();
    if (prefix.length() == 0) {
      // return the total list
      return propertyNames;
    }

    // else: prefix is non-empty
    Vector openPropertyNames = new Vector();
    while (propertyNames.hasMoreElements()) {
      String currentName = (String) propertyNames.nextElement();
      // Because the prefix ends in '.', view "a" matches "a.b" but not "ab.c".
      if (currentName.startsWith(prefix)) {
        String openPropertyName = currentName.substring(prefix.length());
        openPropertyNames.addElement(openPropertyName);
      }
    }
    return openPropertyNames.elements();
  }

  /**
   * Set the prefix string for this view of the Properties object.
   * 
   * @param prefix The prefix for the view
   */
  private void setPrefix(String prefix) {
    // Null and "" both mean no prefix. Otherwise one trailing dot is ensured, so "a" and "a." both
    // become "a.".
    m_prefix = (prefix != null && !prefix.equals("") ? withDot(prefix) : "");
  }

  /**
   * Set the current view of the Properties object.
   * 
   * @param properties The new Properties object
   */
  protected final void setProperties(Properties properties) {
    // Held by reference, so changes to the Properties show through every view sharing it.
    m_properties = properties;
  }

  /**
   * Get the Properties object for this View.
   * 
   * @return the properties
   */
  protected final Properties getProperties() {
    return m_properties;
  }

  /**
   * Get an enumeration of all property names accessible with this PropertiesView instance.
   * 
   * @return an enumeration of all property names accessible with this PropertiesView instance
   */
  public final Enumeration propertyNames() {
    return getPropertyNamesPrefixedBy(m_prefix);
  }

  /**
   * Returns true if the propertyNames enumeration is empty, else false.
   * 
   * @return  <code>true</code> if the propertyNames enumeration is empty,
   *          else <code>false</code>.
   */
  public final boolean isEmpty() {
    return !propertyNames().hasMoreElements();
  }

  /**
   * Get an enumeration of all property names for this view that start with a specified prefix.
   * @param prefix Return the list of property names with this prefix
   * @return an enumeration of all property names for this view that start with a specified prefix
   */  
  public final Enumeration propertyNamesStartingWith(String prefix) {
    // Names are stripped of the whole combined prefix: in view "a" holding "a.b.c", prefix "b"
    // yields "c".
    return getPropertyNamesPrefixedBy(withDot(m_prefix+prefix));
  }
  
  /**
   * Return the prefix with a '.' at the end, if not already present.
   * 
   * @param prefix The prefix to be used with this object
   * @return  the prefix plus a '.' appended to the end
   */
  private static String withDot(String prefix) {
    return prefix.endsWith(".") ? prefix : (prefix + ".");
  }
}
