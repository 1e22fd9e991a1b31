package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

public class Location {
	// Attributes
	private String m_backend;
	private boolean m_focusEventsNeeded = false;
	private String m_source;

	/**
	 * @return Source of a Location
	 */
	public String getSource() {
		return m_source;
	}

	/**
	 * Backend and source stay null here until their setters are called.
	 */
	public Location() {};

	/** Creates Location with the specified parameters.
	 * @param p_backend Physical backend containing the cursor.
	 * @param p_focusEventsNeeded Flag wether cursor needs to get focus events.
	 * @param p_source Source table from the backend database.
	 */
	public Location(String p_backend, boolean p_focusEventsNeeded, String p_source) {
		setBackend(p_backend);
		setFocusEventsNeeded(p_focusEventsNeeded);
		setSource(p_source);
	}

	/** 
	 * @return Flag wether cursor needs focus events. 
	 */	
	public boolean focusEventsAreNeeded() { return m_focusEventsNeeded; }

	/** Sets the source of this location.
	 * @param source The source to set
	 */
	public void setSource(String source) {
		m_source = source;
	}

	/** Setzt die Backend.
	 * @param backend Backend
	 */
	public void setBackend(String backend) { m_backend = backend; }
	/** Liest die Backend.
	 * @return Backend.
	 */
	public String getBackend() { return m_backend; }

	/** @return Gleichheit.
	 */
	public boolean equals(Object obj) {
		// Backend, source and the focus flag must all match; backend and source of this object
		// must be non-null, since equals is called on them.
		boolean ret = false;
		if (obj!=null && obj instanceof Location) {
			Location location = (Location)obj;
			ret =  	m_backend.equals(location.m_backend)
							&& m_source.equals(location.m_source)
							&& (m_focusEventsNeeded==location.m_focusEventsNeeded);
		}
		return ret;
	}

	/** @return Hashwert, passend zu {@link #equals(Object)}.
	 */
	public int hashCode() {
		int h = (m_backend == null) ? 0 : m_backend.hashCode();
		h = 31 * h + ((m_source == null) ? 0 : m_source.hashCode());
		return 31 * h + (m_focusEventsNeeded ? 1 : 0);
	}

	/** Setzt das Flag '{@link #focusEventsAreNeeded}'.
	 * @param focusEventsNeeded Flag '{@link #focusEventsAreNeeded}'.
	 */
	public void setFocusEventsNeeded(boolean focusEventsNeeded) { m_focusEventsNeeded = focusEventsNeeded; }

	//{{{Output
	Element toXML(Element parent) {
		// The element is named after the short class name, with BACKEND, FOCUSEVENTS and SOURCE
		// children in that order.
		Element elem = Util.appendElementTo(parent, Util.getShortClassname(getClass()));
		
		Util.appendElementWithTextTo(elem, "BACKEND", getBackend());
		Util.appendElementWithTextTo(elem, "FOCUSEVENTS", new Boolean(focusEventsAreNeeded()).toString());
		Util.appendElementWithTextTo(elem, "SOURCE", getSource());
		
		return elem;
	}
	//}}}
}
