/*
 * Ordered list of a form's data sources; enumeration returns them in the order they were added.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;
import java.util.Vector;

public class DataSources  {

  private Vector m_dataSources;

  public DataSources() {
    m_dataSources = new Vector();
  }

  public Enumeration getDataSources() {
    return m_dataSources.elements();
  }

  public void add(DataSource dataSource) {
    m_dataSources.addElement(dataSource);
  }

}
