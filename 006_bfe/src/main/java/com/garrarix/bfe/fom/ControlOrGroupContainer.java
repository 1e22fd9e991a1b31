/*
 * An ordered list of form elements used by the container classes. Each container passes itself as
 * delegator, so every added element records the public container object. Insertion happens at a
 * moving index rather than always at the end.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;
import java.util.Vector;

public class ControlOrGroupContainer  {

  private final Vector m_controlOrGroups = new Vector();

  /**
   * Index of the last inserted or repositioned element. The next add goes just after it, so after
   * a Command moves itself, later adds follow that command.
   */
  private int m_lastIndex = -1;

  private final IControlOrGroupContainer m_delegator;

  public ControlOrGroupContainer(IControlOrGroupContainer delegator) {
    m_delegator = delegator;
  }

  public void add(ControlOrGroup cg) {
    m_lastIndex++;
    m_controlOrGroups.insertElementAt(cg, m_lastIndex);
    cg.setContainer(this, m_delegator, m_lastIndex);
  }

  public int getNumberOfControlOrGroups() {
    return m_controlOrGroups.size();
  }

  protected void changePositionOfElementAt(int srcIndex, int destIndex) {
    Object object = m_controlOrGroups.elementAt(srcIndex);
    m_controlOrGroups.removeElementAt(srcIndex);
    // Removing the source shifts later elements left, so a later destination drops by one: moving
    // from 0 to 4 in a four-element list places the element at index 3, the end.
    if(destIndex > srcIndex){
      destIndex--;
    }
    m_controlOrGroups.insertElementAt(object, destIndex);
    m_lastIndex = destIndex;
  }

  public Enumeration getControlOrGroups() {
    return m_controlOrGroups.elements();
  }

  public Enumeration getAreas() {
    Vector areas = new Vector();
    for (Enumeration e = getControlOrGroups(); e.hasMoreElements();) {
      ControlOrGroup cog = (ControlOrGroup) e.nextElement();
      if (cog.isContainer()) {
        IControlOrGroupContainer container = (IControlOrGroupContainer) cog;
        if (container.isArea()) {
          areas.addElement(cog);
        }
      }
    }
    return areas.elements();
  }

}
