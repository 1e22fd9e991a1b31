/*
 * Base for form data sources. Each has an ID, a location, persistence and read-only flags, a data
 * type kept in a Typable helper, and a list of dependent views. Views chain back through their
 * sources to the storage at the top.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;
import java.util.Vector;

public abstract class DataSource implements ITypable {

  private final Vector m_dependents = new Vector();

  private Typable m_typable;
  
  private Location m_location;

  private String m_ID;

  private boolean m_persistent = false;

  public DataSource() {
    m_typable = new Typable(this);
  }

  public DataType getDataType() {
    return m_typable.getDataType();
  }

  public void setLocation(Location l) {
    m_location = l;
  }

  public Location getLocation() {
    return m_location;
  }

  public void setID(String ID) {
    m_ID = ID;
  }

  public String getID() {
    return m_ID;
  }

  public void setPersistent(boolean persistent) {
    m_persistent = persistent;
  }

  public boolean getPersistent() {
    return m_persistent;
  }

  public Enumeration getDependents() {
    return m_dependents.elements();
  }

  public abstract void accept(IDataSourceVisitor v);

  /**
   * Also points the view back at this source, which DataSourceView.getTopDataSource follows.
   * Adding a view twice lists it twice.
   */
  public void addDependent(DataSourceView dsView) {
    m_dependents.addElement(dsView);
    dsView.setSource(this);
  }

  public abstract DataSourceStorage getTopDataSource();

  private boolean m_readOnly = false;

  public void setReadOnly(boolean readOnly) {
    m_readOnly = readOnly;
  }

  public boolean getReadOnly() {
    return m_readOnly;
  }

  public void setDataType(DataType dataType) {
    m_typable.setDataType(dataType);
  }
  
}
