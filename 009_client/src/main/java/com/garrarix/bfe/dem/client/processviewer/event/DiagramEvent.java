package com.garrarix.bfe.dem.client.processviewer.event;

import com.garrarix.bfe.dem.client.spods.sElement;

import java.util.EventObject;

/**
 * Event that carries a diagram element and its context element to DiagramListener implementations.
 * Both getters return the stored sElement values typed as Object.
 */
public class DiagramEvent extends EventObject {

	private sElement m_diagram;
	private sElement m_context;
	
	public DiagramEvent(Object source, sElement diagram, sElement context) {
		super(source);
		m_diagram = diagram;
		m_context = context;
	}
	
	public Object getDiagramElement() {
		return m_diagram;
	}
	
	public Object getContext() {
		return m_context;
	}

}
