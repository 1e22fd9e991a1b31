/*
 * Keeps the registry of live widgets keyed by id, along with per-name id counters, a
 * creation-order list and, when tracing is on, a table of widgets not yet destroyed. Widgets join
 * on construction through createId and addWidget, re-register through widgetIdChanged and leave
 * through removeWidget. getWidgets hands out the creation order once and after that the whole
 * registry. start must run before widgets are added for end to report the ones never removed.
 */
package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.communication.Tracer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WidgetFactory {

	private Hashtable m_widgets = new Hashtable();
	private Vector m_widgetsInCreationOrder = new Vector();

	private final static String WIDGET_NAME = "widget";
	private Tracer m_tracer = Tracer.getInstance();
	private Hashtable m_zombieWidgets = null;
	/**
	 * Shared by all factories: one counter per base name, held in a one-element array so it can be
	 * incremented in place.
	 */
	private static Hashtable s_counters = new Hashtable(30);
	
	public void end() {

		if ( m_tracer.isEnabled() && m_zombieWidgets != null	) {
		
			Widget w;

			m_tracer.trace("Undestroyed widgets: ");
			m_tracer.trace("----------------------------------------------------");
		
			for(Enumeration e=m_zombieWidgets.elements();e.hasMoreElements();) {
				w = (Widget)e.nextElement();	
				m_tracer.trace(w.toString());
			}
		}	
	}
	public IWidget getWidget(String name) {
		return (IWidget) m_widgets.get(name);
	}
	/**
	 * Numbers start at 1 per base name: two unnamed widgets of a class named Button get Button1
	 * and Button2, and an explicit id ok gives ok1.
	 */
	protected static String createId(Widget warg, String id) {

		String currentId;

		if (id != null) {
			currentId = id;
		} else {
			String classname = warg.getClass().getName();
			currentId = classname.substring(classname.lastIndexOf('.') + 1, classname.length());
		}

		
		int ids[] = (int[]) s_counters.get(currentId);
		if (ids == null) {
			ids = new int[]{1};
			
			s_counters.put(currentId, ids);
		}

		int temp = Integer.valueOf(ids[0]).intValue();
		ids[0]++;
		
		return currentId + temp;
	}

	protected void removeWidget(IWidget widget) {

		String id = widget.getId();
		m_widgets.remove(id);
		if (m_widgetsInCreationOrder != null)
			m_widgetsInCreationOrder.removeElement(widget);

		if (m_tracer.isEnabled() && m_zombieWidgets != null)
			 m_zombieWidgets.remove(id);

	}
	/**
	 * The creation-order list is set aside during re-registration so the widget keeps its first
	 * place instead of being appended again; finally restores it even when addWidget throws on a
	 * duplicate id.
	 */
	protected void widgetIdChanged(String oldId, IWidget widget) {
		m_widgets.remove(oldId);
		if (m_zombieWidgets != null)
			m_zombieWidgets.remove(oldId);
		Vector order = m_widgetsInCreationOrder;
		m_widgetsInCreationOrder = null;
		try {
			addWidget(widget);
		} finally {
			m_widgetsInCreationOrder = order;
		}
	}	
	public void start() {
	
		if ( m_tracer.isEnabled() ) 
			m_zombieWidgets = new Hashtable();
		
	}
	public Enumeration getWidgets() {

		
		Enumeration en = null;

		if (m_widgetsInCreationOrder != null) {
			// First call: the widgets in order of creation; the list is then cleared and dropped.
			en = ((Vector) m_widgetsInCreationOrder.clone()).elements();
			m_widgetsInCreationOrder.removeAllElements();
			m_widgetsInCreationOrder = null;
		} else {
			// Later calls: all registered widgets.
			en = m_widgets.elements();
		}
		
		return en;
	}
	protected void addWidget(IWidget widget) {

		String id = widget.getId();

		if(!m_widgets.containsKey(id)) {
			m_widgets.put(id, widget);

			if ( m_widgetsInCreationOrder != null)
				m_widgetsInCreationOrder.addElement(widget);

			if ( m_tracer.isEnabled() && m_zombieWidgets != null ) 
				m_zombieWidgets.put(id, widget);
			
		} else
			throw new RuntimeException("Duplicate widget name: " + id);
	}

}
