/*
 * A titled, typed section of controls that is never an area. It forwards its element operations to
 * a ControlOrGroupContainer with itself as delegator.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;

public class Controls implements IControlOrGroupContainer {

  private final ControlOrGroupContainer m_controlOrGroupContainer;

  /**
   * Key under which Form.addControls stores this section, so two sections of the same type replace
   * each other there.
   */
  private final String m_type;

  private final String m_title;

  public boolean isArea() {
    return false;
  }

  public Controls(String type, String title) {
    m_controlOrGroupContainer = new ControlOrGroupContainer(this);
    m_type = type;
    m_title = title;
  }

  public void add(ControlOrGroup cg) {
    m_controlOrGroupContainer.add(cg);
  }

  public int getNumberOfControlOrGroups() {
    return m_controlOrGroupContainer.getNumberOfControlOrGroups();
  }

  public Enumeration getControlOrGroups() {
    return m_controlOrGroupContainer.getControlOrGroups();
  }

  public String getTitle() {
    return m_title;
  }

  public String getType() {
    return m_type;
  }

  public Enumeration getAreas() {
    return m_controlOrGroupContainer.getAreas();
  }

}
