/*
 * A form element that is itself a container of controls and groups, with a label, box and tab
 * display flags, and a children-per-row count. Its layout type can make it an area, which excludes
 * it from layout. It can also make it positioned, which demands positions of its children.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

public class Group extends ControlOrGroup implements IControlOrGroupContainer {

  private final ControlOrGroupContainer m_controlOrGroupContainer;

  private String m_label = null;

  private boolean m_showBox = false;

  private int m_childrenPerRow;

  private boolean m_showAsTabs = false;

  public boolean isArea() {
    return "area".equalsIgnoreCase(getLayoutType());
  }

  public void setShowBox(boolean showBox) {
    m_showBox = showBox;
  }

  public boolean getShowBox() {
    return m_showBox;
  }

  public void add(ControlOrGroup cog) {
    // A child must have a position exactly when this group is positioned and the child is
    // layouted. So in a positioned group an area child must lack a position, and elsewhere no
    // child may have one.
    Contract.require(
      ((!Contract.isOff())
        && (cog.hasPosition() != (hasTypePositioned() && cog.isLayouted())))
        ? "within a positioned Group every layouted control must be positioned"
        : null);
    m_controlOrGroupContainer.add(cog);
  }

  public int getNumberOfControlOrGroups() {
    return m_controlOrGroupContainer.getNumberOfControlOrGroups();
  }

  public boolean isContainer() {
    return true;
  }

  public void accept(IControlOrGroupVisitor v) {
    v.visitGroup(this);
  }

  public void setChildrenPerRow(int childrenPerRow) {
    m_childrenPerRow = childrenPerRow;
  }

  public int getChildrenPerRow() {
    // -1 means all children go in one row; the unset field is 0 and is returned as is.
    if (m_childrenPerRow == -1) {
      return getNumberOfControlOrGroups();
    }
    return m_childrenPerRow;
  }

  public boolean isLayouted() {
    return !isArea();
  }

  public Enumeration getControlOrGroups() {
    return m_controlOrGroupContainer.getControlOrGroups();
  }

  public Enumeration getAreas() {
    return m_controlOrGroupContainer.getAreas();
  }

  public Group() {
    m_controlOrGroupContainer = new ControlOrGroupContainer(this);
  }

  public void setShowAsTabs(boolean showAsTabs) {
    m_showAsTabs = showAsTabs;
  }

  public boolean getShowAsTabs() {
    return m_showAsTabs;
  }

  public void setLabel(String label) {
    m_label = label;
  }

  public String getLabel() {
    return m_label;
  }

  public boolean isLegalUserEventName(String name) {
    return false;
  }

}
