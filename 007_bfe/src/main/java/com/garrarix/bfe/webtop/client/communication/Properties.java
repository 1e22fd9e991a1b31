package com.garrarix.bfe.webtop.client.communication;

import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

import java.util.Hashtable;

/**
 * The Properties class is used to store key-value pairs based on the XML document.
 */

public class Properties {
    private Hashtable m_properties = new Hashtable();
	
    public Properties(String props) {
	parse(props);
    }
    public Properties() {
    }
	
    /**
     * Expects root children as sections and their children as entries, each with a NAME attribute.
     * Keys take the form "section.entry", so <S NAME="db"><E NAME="host">h</E></S> stores
     * "db.host" = "h". Invalid XML stores nothing. A repeated key keeps the last value.
     */
    private final void parse(String props) {
	XMLDocument doc = new XMLDocument(props);
	if(doc.getError()!=null) {
	    System.out.println(this.getClass().getName() + 
			       ">> Invalid XML document." +
			       " Please check if this is a valid XML document!");
	    return;
	}
	Element prop = doc.getRootElement().getChild();
		
	while (prop != null) {	// walk through properties
	    String section = prop.getAttr("NAME");
	    Element attr = prop.getChild();
	    while(attr != null) {
		String att = attr.getAttr("NAME");
		String value = attr.getValue();
		m_properties.put(section + "." + att, value);
		attr = attr.getNext();
	    }
	    prop = prop.getNext();
	}
    }
	
    /**
     * To retrieve a property of a requested key.
     * @param key the key string of the property.
     * @return the value of the property according to the key.
     */
    public final String getProperty(String key) {
	return (String)m_properties.get(key);
    }
    /**
     * To set a property based on the given key and value.
     * @param key the key of the requested property.
     * @param value the value of the requested property.
     */
    public final void setProperty(String key, String value) {
	m_properties.put(key, value);
    }
}
