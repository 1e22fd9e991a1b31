/*
 * Form data source that holds one DataSource and renders it to XML through the shared generator.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.DataSource;

import org.w3c.dom.Element;

abstract class WFBaseDataSource extends WFXMLGenerator {

	private DataSource m_dataSource;
	
	public DataSource getDataSource() {
		return m_dataSource;
	}
	
	public void setDataSource(DataSource aDataSource) {
		m_dataSource = aDataSource;
	}
	
	public WFBaseDataSource() {
	}
	
	public Element toXML(Element aRoot)
	{
		// Generates XML for the held data source, not for this wrapper.
		return (Element)super.toXML(aRoot, m_dataSource);
	}
}
