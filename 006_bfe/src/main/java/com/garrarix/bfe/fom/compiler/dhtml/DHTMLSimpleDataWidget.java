package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * 
 * A <code>DHTMLSimpleDataWidget</code> is a widget with a simple datasource.
 * 
 */
public abstract class DHTMLSimpleDataWidget extends DHTMLBaseWidget {

    /**
     * Sets that this widget has a simple data source with the given name 
     */
    public void setDataSourceColumnName(String columnName) {

        // The column name and the data source are set independently, and either may stay null.
        m_columnName = columnName;
    }

    /**
     * Gets the name of the simple data source
     */
    public String getDataSourceColumnName() {

        return m_columnName;
    }

    /**
     * Sets the data source for this widget
     */
    public void setDataSource(DHTMLDataSource dataSource) {

        // The data source is null until set, and getDataSource() returns it as it is.
        m_dataSource = dataSource;
    }

    /**
     * Gets the data source for this widget. May be null
     */
    public DHTMLDataSource getDataSource() {

        return m_dataSource;
    }
    // ------------------------------------------------------------------------
    // Private.

    private DHTMLDataSource m_dataSource;
    private String m_columnName;
}
