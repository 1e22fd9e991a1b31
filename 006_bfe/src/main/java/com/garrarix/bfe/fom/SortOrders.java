/*
 * Keeps sort orders in the order they were added and hands them out as an Enumeration.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;
import java.util.Vector;

public class SortOrders {
	private final Vector m_sortOrders = new Vector();


	public void add(SortOrder sortOrder) {
		m_sortOrders.addElement(sortOrder);
	}


	public Enumeration getSortOrders() {
		return m_sortOrders.elements();
	}


}
