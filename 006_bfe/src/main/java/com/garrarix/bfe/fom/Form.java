/*
 * Top-level model of a form. It holds the target platform, backend type and application given at
 * construction, plus common controls, data sources, and control sections indexed by type. The
 * first section added becomes the default type.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Hashtable;

public class Form {

  private CommonControls m_commonControls = new CommonControls();

  /**
   * Maps each section's type to its section. A later section of the same type replaces the earlier
   * one, while the default stays the first section added.
   */
  private final Hashtable m_controls = new Hashtable();

  private Controls m_firstControlSection = null;

  private DataSources m_dataSources;

  private final String m_platform;

  private final String m_backendtype;

  private final String m_application;

  public void setDataSources(DataSources dataSources) {
    m_dataSources = dataSources;
  }

  public DataSources getDataSources() {
    return m_dataSources;
  }

  public Enumeration getControls() {
    return m_controls.elements();
  }

  public Form(String platform, String backendType, String application) {
    m_platform = platform;
    m_backendtype = backendType;
    m_application = application;
  }

  public String getPlatform() {
    return m_platform;
  }

  public Controls getControlsOfType(String type) {
    // The contract flags an unknown type; the table lookup itself returns null for such a type.
    Contract.require(
      ((!Contract.isOff()) && (!hasControlsOfType(type)))
        ? "form should have a Controls section of type " + type
        : null);
    return (Controls) m_controls.get(type);
  }

  public String getBackendType() {
    return m_backendtype;
  }

  public String getApplication() {
    return m_application;
  }

  public void setCommonControls(CommonControls commonControls) {
    m_commonControls = commonControls;
  }

  public CommonControls getCommonControls() {
    return m_commonControls;
  }

  public void addControls(Controls controls) {
    if (m_firstControlSection == null) {
      m_firstControlSection = controls;
    }
    m_controls.put(controls.getType(), controls);
  }

  public Enumeration getControlsTypes() {
    return m_controls.keys();
  }

  public String getDefaultControlsType() {
    // Throws a NullPointerException until a section has been added.
    return m_firstControlSection.getType();
  }

  public boolean hasControlsOfType(String type) {
    return m_controls.containsKey(type);
  }

}
