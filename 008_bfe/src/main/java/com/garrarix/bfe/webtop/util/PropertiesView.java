package com.garrarix.bfe.webtop.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Class that views a set of properties, optionally restricted to the
 * properties under a prefix.
 */
public class PropertiesView
{
    /**
     * Stays null after the protected constructor until a subclass calls setProperties. Any lookup
     * before that throws a NullPointerException.
     */
    private Properties m_properties;
    /**
     * Always either "" or a string ending in a dot, as enforced by setPrefix.
     */
    private String m_prefix;
    /**
     * Return an enumeration of all property sets.
     * If properties ABC.1, ABC.2 and DEF.1 exist, this will return ABC and DEF.
     */
    public final Enumeration propertyNamePrefixes() {
        Vector myItems = new Vector();
        int idx;
        for (Enumeration props = propertyNames();props.hasMoreElements();) {
            String prop = (String) props.nextElement();
            // Names without a dot are skipped. Duplicates are removed, so "A.1" and "A.2" yield a
            // single "A".
            if ((idx = prop.indexOf('.')) != -1) {
                String sub = prop.substring(0, idx);
                if (myItems.contains(sub) == false)
                    myItems.addElement(sub);
            }
        }
        return myItems.elements();
    }

	/**
	 * Gets a property
	 * @param aKey The name of the property.
	 * @return Its value.
	 */
    public final String getProperty(String aKey) {
        // The view prefix is prepended, e.g. prefix "Item." and key "name" read "Item.name".
        return getProperties().getProperty(m_prefix + aKey);
    }
	
	/**
	 * Gets a property
	 * @param aKey The name of the property.
	 * @param aDefault The default value if it's not set.
	 * @return Its value.
	 */
    public final String getProperty(String aKey, String aDefault) {
        return getProperties().getProperty(m_prefix + aKey, aDefault);
    }
    
    public PropertiesView(Properties aProperties) {
        this(aProperties, null);
    }
    
    public PropertiesView(Properties aProperties, String aSubProperty) {
        setProperties(aProperties);
        setPrefix(aSubProperty);
    }

    protected PropertiesView() {
        setPrefix(null);
    }

    /**
     * Create a new property view set that starts with a certain prefix,
     * relative to the prefix of this view. A dot is added to the prefix, so
     * getPropertiesStartingWith("Item") holds the properties under "Item.".
     */
    public final PropertiesView getPropertiesStartingWith(String aPrefix) {
    	// The new view shares the same Properties object, so later changes show in both. Example:
    	// view "A." and prefix "B" give "A.B.".
    	return new PropertiesView(getProperties(), m_prefix + aPrefix);
    }

    private Enumeration getPropertyNamesPrefixedBy(String aPrefix) {
        Enumeration props = getProperties().propertyNames();
        // An empty prefix returns every name unchanged. Otherwise the prefix is stripped, e.g.
        // "Item." turns "Item.name" into "name".
        if (aPrefix.length() == 0)
            return props;
        Vector myItems = new Vector();
        for (;props.hasMoreElements();) {
            String prop = (String) props.nextElement();
            if (prop.startsWith(aPrefix))
                myItems.addElement(prop.substring(aPrefix.length()));
        }
        return myItems.elements();        
    }
    
    private static String withDot(String aKey) {
        // Idempotent: a key that already ends in a dot is returned as is.
        if (aKey.endsWith("."))
            return aKey;
        return aKey + ".";
    }
    
    private void setPrefix(String aPrefix) {
        m_prefix = (aPrefix == null || aPrefix.equals("")) ? "" : withDot(aPrefix);
    }
    
    protected final void setProperties(Properties aProperties) {
        m_properties = aProperties;
    }
    
    protected final Properties getProperties() {
        return m_properties;
    }
    
	/**
	 * Gets the names of the properties in this view, without the prefix of
	 * the view.
	 */
    public final Enumeration propertyNames() {
        return getPropertyNamesPrefixedBy(m_prefix);
    }
    
	/**
	 * Are there any properties in this view of the properties?
	 * @return true if there are no (sub)properties.
	 */
    public final boolean isEmpty() {
        return propertyNames().hasMoreElements() == false;
    }

    public final Enumeration propertyNamesStartingWith(String aPrefix) {
        // Names are returned relative to the combined prefix, e.g. view "A." with aPrefix "B"
        // turns "A.B.c" into "c". The added dot keeps "A.Bx.c" out.
        return getPropertyNamesPrefixedBy(withDot(m_prefix + aPrefix));
    }  
}
