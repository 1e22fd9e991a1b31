package com.garrarix.bfe.dem.client.processviewer.event;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sKey;

import java.util.EventObject;
import java.util.Hashtable;

public class ViewerRequestEvent extends EventObject {
	
	private sElement m_context;
	
	/**
	 * Built once and reused, whereas getValue converts its key on every call.
	 */
	private static final sKey s_typeKey = sAttribute.str2key("type");
	private static final sKey s_nameKey = sAttribute.str2key("name");
	

	public String getValue(String key) {
		sKey k = sAttribute.str2key(key);
		return m_context.getValue(k).getString();
	}
	
	/**
	 * This constructor leaves the context null, so every accessor then throws
	 * NullPointerException.
	 */
	public ViewerRequestEvent(Object src) {
		super(src);
	}
	
	public ViewerRequestEvent(Object src, sElement context) {
		this(src);
		m_context = context;
	}
	
	// Returns the value of the attribute with key "type"
	//   (note that this method assumes that the requestType is a String-value)
	public String getRequestType() {
		return m_context.getValue(s_typeKey).getString();
	}
	
	// Returns the value of the attribute with key "name"
	//  (note that this method assumes that the key="name" has a String-value)
	public String getName() {
		return m_context.getValue(s_nameKey).getString();
	}
	
	// Returns a Hashtable containing the attributes;
	//  (key, value) = (attrKey.getName(), attrValue.getString)
	public Hashtable getContextAttrs() {
		Hashtable attrs = new Hashtable();
		// A later attribute with the same key name overwrites an earlier one. A null value string
		// makes Hashtable.put throw.
		for (int i = 0; i < m_context.getNAttrs(); i++) {
			attrs.put(m_context.getAttr(i).getKey().getName(), 
				m_context.getAttr(i).getValue().getString());
		}
		return attrs;
	}
}
