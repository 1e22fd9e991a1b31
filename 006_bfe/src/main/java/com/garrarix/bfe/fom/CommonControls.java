/*
 * A container of controls that is never an area. It forwards adds, counts and enumerations to a
 * ControlOrGroupContainer created with itself as delegator, so added elements record this object
 * as their container.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;

public class CommonControls implements IControlOrGroupContainer {

  private final ControlOrGroupContainer m_controlOrGroupContainer;

  public boolean isArea() {
    return false;
  }

  public void add(ControlOrGroup cg) {
    m_controlOrGroupContainer.add(cg);
  }

  public CommonControls() {
    m_controlOrGroupContainer = new ControlOrGroupContainer(this);
  }

  public int getNumberOfControlOrGroups() {
    return m_controlOrGroupContainer.getNumberOfControlOrGroups();
  }

  public Enumeration getControlOrGroups() {
    return m_controlOrGroupContainer.getControlOrGroups();
  }

    public Enumeration getAreas() {
    return m_controlOrGroupContainer.getAreas();
  }

}
