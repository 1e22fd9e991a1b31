/*
 * Event that describes a viewer element by a type string and a context sElement. getContextAttrs
 * flattens the context's attributes into name-to-string pairs. The one-argument constructor leaves
 * both fields null.
 */
package com.garrarix.bfe.dem.client.processviewer.event;

import com.garrarix.bfe.dem.client.spods.sElement;

import java.util.EventObject;
import java.util.Hashtable;

public class ViewerElementEvent extends EventObject {
	
	private sElement m_context;
	private String m_elementType;

	public ViewerElementEvent(Object src) {
		super(src);
	}
	
	public ViewerElementEvent(Object src, sElement context, String elementType) {
		this(src);
		m_context = context;
		m_elementType = elementType;
	}
	
	public String getElementType() {
		return m_elementType;
	}
	
	// Returns a Hashtable containing the attributes;
	//  (key, value) = (attrKey.getName(), attrValue.getString)
	public Hashtable getContextAttrs() {
		Hashtable attrs = new Hashtable();
		// Later attributes with the same key name overwrite earlier ones. Hashtable rejects null,
		// so a null string value throws NullPointerException, as does a null context.
		for (int i = 0; i < m_context.getNAttrs(); i++) {
			attrs.put(m_context.getAttr(i).getKey().getName(), 
				m_context.getAttr(i).getValue().getString());
		}
		return attrs;
	}



}
