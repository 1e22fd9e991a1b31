/*
 * Keeps registered data sources in order; each DataSource adds itself when constructed.
 */
package com.garrarix.bfe.data;

import java.util.Vector;

public class DataSourceContainer {
	public void add(DataSource source) {
		m_dataSources.addElement(source);
	}
	private Vector m_dataSources = new Vector();
}
