/*
 * Data source view that records a property name and dispatches visitors to visitPropertyView; the
 * name stays null until setPropertyName is called.
 */
package com.garrarix.bfe.webtop.server.fom;

public class PropertyView extends DataSourceView {

    private String m_propertyName;

    public PropertyView() {
    }

    public void accept(final IDataSourceVisitor visitor) {
        visitor.visitPropertyView(this);
    }

    public void setPropertyName(final String propertyName) {
        m_propertyName = propertyName;
    }

    public String getPropertyName() {
        return m_propertyName;
    }

}
