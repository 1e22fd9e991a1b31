/*
 * A command control that carries a label, an action ID and an optional sequence number. When it is
 * added to a container it repositions itself, so commands with a sequence number stay in ascending
 * order. Its layout type decides whether it shows as a button.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

public class Command extends Control {

  private String m_label;

  private String m_actionID;

  private int m_SeqNo = -1;

  // Keeps commands with a sequence number ordered: this command is moved
  // in front of the first command with a higher sequence number, or to the end.
  public void setContainer(
    ControlOrGroupContainer container,
    IControlOrGroupContainer delegator,
    int index) {

    super.setContainer(container, delegator, index);

    if (getSeqNo() == -1) {
      return;
    }

    // i holds the index of each element. The list already contains this command at index, so it is
    // never empty. Example: commands numbered 1 and 3 sit at 0 and 1, and this one (2) is added at
    // 2. At i = 1 the number 3 is higher, so it moves from 2 to 1, giving 1, 2, 3.
    int i = -1;
    for (Enumeration e = container.getControlOrGroups();
      e.hasMoreElements();
      ) {
      ControlOrGroup cog = (ControlOrGroup) e.nextElement();
      i++;
      if (cog instanceof Command) {
        Command comm = (Command) cog;
        if (getSeqNo() < comm.getSeqNo()) {
          if (index != i -1) {
            container.changePositionOfElementAt(index, i);
          }
          return;
        }
      }
    }

    // After the loop i is the last index. Moving to i + 1 lands at the end because the container
    // lowers a later destination by one.
    if (i != index) {
      container.changePositionOfElementAt(index, i + 1);
    }
  }

  public boolean showAsButton() {
    return "button".equalsIgnoreCase(getLayoutType());
  }

  public void accept(IControlOrGroupVisitor v) {
    v.visitCommand(this);
  }

  public String getActionID() {
    return m_actionID;
  }

  public void setActionID(String actionID) {
    Contract.require(
      ((!Contract.isOff()) && (actionID == null)) ? "For a command the actionID must always been set": null);
    m_actionID = actionID;
  }

  public int getSeqNo() {
    return m_SeqNo;
  }

  public void setSeqNo(int seqNo) {
    m_SeqNo = seqNo;
  }

  public void setLabel(String label) {
    m_label = label;
  }

  public String getLabel() {
    return m_label;
  }

}
