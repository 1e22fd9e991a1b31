/*
 * Data source view that names one property; its accept calls visitPropertyView, and the property
 * name stays null until setPropertyName runs.
 */
package com.garrarix.bfe.fom;

public class PropertyView extends DataSourceView {
	private String m_propertyName;

	/* (non-Javadoc)
	 * @see com.garrarix.bfe.fom.DataSourceView#accept(com.garrarix.bfe.fom.IDataSourceVisitor)
	 */
	public void accept(IDataSourceVisitor visitor) {
		visitor.visitPropertyView(this);
	}


	public void setPropertyName(String name) {
		m_propertyName = name;
	}


	public String getPropertyName() {
		return m_propertyName;
	}


}
