/*
 * Data source derived from another one. Its top source is found by walking the source links, and
 * it fails with a NullPointerException if no source is set.
 */
package com.garrarix.bfe.fom;

public abstract class DataSourceView extends DataSource {

  private DataSource m_source;

  public DataSource getSource() {
    return m_source;
  }

  public DataSourceStorage getTopDataSource() {
    return getSource().getTopDataSource();
  }

  public void setSource(DataSource source) {
    m_source = source;
  }

}
