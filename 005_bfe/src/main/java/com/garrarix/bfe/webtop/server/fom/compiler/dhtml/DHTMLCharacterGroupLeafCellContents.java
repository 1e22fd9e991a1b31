/*
 * Compiles a character-grid group into DHTML widgets and draws a one-character border for each
 * group box inside it. build first computes a border per group box, cutting out every control
 * rectangle and every child's label. It then splits each border where other boxes' borders cross
 * it, adding their merge codes, and drops segments that overlap another box's border, keeping
 * results in m_borders keyed by Group. Only then does it build the group and visit each non-area
 * child, with visitGroup reading the finished border.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.webtop.server.fom.Label;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.ICommand;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.webtop.server.util.Rectangle;
import com.garrarix.bfe.webtop.server.util.Size;

import java.util.Enumeration;
import java.util.Hashtable;

public class DHTMLCharacterGroupLeafCellContents
    extends DHTMLLeafCellContents
  implements IControlOrGroupVisitor {

  final Group m_group;

  private final DHTMLEditCompiler m_editCompiler = new DHTMLEditCompiler();
  /**
   * Holds the border of each group-box child. computeBorders fills it, the two later passes change
   * the stored borders in place, and visitGroup reads them.
   */
  private final Hashtable m_borders = new Hashtable();

  /**
   * The passes must run in this order: complete and optimize read other boxes' borders from
   * m_borders, which computeBorders must have filled first.
   */
  protected void build() {

    // compute all borders
    computeBorders();

    // split the line segments (BorderRectangles) of each border where they meet
    // the borders of the other group boxes, adding the merge type of those borders
    // to the intersecting segments.
    completeBorders();

    // discard the line segments of each border that overlap with a border
    // of another group box.
    optimizeBorders();

    DHTMLCharacterGroup group = new DHTMLCharacterGroup();
    // the size is given as (rows, columns).
    group.setSize(m_group.getSizeY(), m_group.getSizeX());
    // The command walks the children; before each visit, the builder position is set to that
    // child's rectangle, and the visit then builds its widget.
    getBuilder().buildCharacterGroup(group, new ICommand() {
      public void execute() {
        Enumeration elements = m_group.getControlOrGroups().elements();
        while (elements.hasMoreElements()) {
          ControlOrGroup controlOrGroup = (ControlOrGroup) elements.nextElement();
          if (isArea(controlOrGroup)) {
            // areas are not presented to this compiler!
          }
          else {
            getBuilder().setPosition(controlOrGroup.getRectangle());
            controlOrGroup.accept(DHTMLCharacterGroupLeafCellContents.this);
          }
        }
      }
    });
  }

  static boolean isArea(ControlOrGroup controlOrGroup) {
    return ((controlOrGroup instanceof Group) && ((Group) controlOrGroup).isArea());
  }

  /**
   * Every Group child is either an area or a group box; any child that is not a Group is a
   * control.
   */
  private static boolean isGroupBox(ControlOrGroup controlOrGroup) {
    return ((controlOrGroup instanceof Group) && ! ((Group) controlOrGroup).isArea());
  }

  private void optimizeBorders() {
    for (Enumeration controlOrGroups = m_group.getControlOrGroups().elements();
         controlOrGroups.hasMoreElements(); ) {
      ControlOrGroup controlOrGroup = (ControlOrGroup) controlOrGroups.nextElement();
      if (isGroupBox(controlOrGroup)) {
        Group group = (Group) controlOrGroup;
        optimizeBorderFor(group);
      }
    }
  }

  public DHTMLCharacterGroupLeafCellContents(Group group) {
    m_group = group;
  }

  public void visitCommand(Command command) {
    DHTMLButton button = new DHTMLButton();
    button.setLabel(command.getLabel());
    button.setActionID(command.getActionID());
    button.setBindObject(command.getBindObject());
    getBuilder().buildButton(button);
  }

  /**
   * Borders are changed in place and handled in child order, so a box completed later reads the
   * borders of earlier boxes that have already been split.
   */
  private void completeBorderFor(Group group) {
    DHTMLCharacterGroupBox.Border border =
        (DHTMLCharacterGroupBox.Border) m_borders.get(group);

    // only a groupbox can be merged.
    for (Enumeration controlOrGroups = m_group.getControlOrGroups().elements();
         controlOrGroups.hasMoreElements(); ) {
      ControlOrGroup controlOrGroup = (ControlOrGroup) controlOrGroups.nextElement();
      if (!isArea(controlOrGroup)) {
        // take all borders except own
        if (isGroupBox(controlOrGroup) && controlOrGroup != group) {
          Group merge = (Group) controlOrGroup;
          border.complete(getBordersFor(merge));
        }
      }
    }
    m_borders.put(group, border);
  }

  private void computeBorderFor(Group group) {
    DHTMLCharacterGroupBox.Border border =
        new DHTMLCharacterGroupBox.Border(group.getRectangle());

    // remove the rectangles of all controls and of all group box labels
    // from the border.
    for (Enumeration controlOrGroups = m_group.getControlOrGroups().elements();
         controlOrGroups.hasMoreElements(); ) {
      ControlOrGroup controlOrGroup = (ControlOrGroup) controlOrGroups.nextElement();
      // Only children that are neither group boxes nor areas count as controls. Each control's
      // rectangle is removed from this border even when it lies outside the box; splitAround then
      // leaves the segments unchanged.
      if (!isGroupBox(controlOrGroup) && !isArea(controlOrGroup)) {
        // it is a control.
        border.remove(controlOrGroup.getRectangle());
      }
      else {
        // it is a group.
        if (isGroupBox(controlOrGroup)) {
          Group child = (Group) controlOrGroup;
          String label = child.getLabel();
          // Example: a child box at column 5 with label "Name" removes columns 7–10 of its top
          // row. The list includes the group itself, so its own label is cut from its own top
          // edge.
          if (label != null) {
            // the label starts two columns after the group box position.
            Rectangle rectangle = new Rectangle(
                child.getPosition().add(Position.createXY(2,0)), 
                                          Size.createXY(label.length(), 1));
            border.remove(rectangle);
          }
        }
      }
    }
    m_borders.put(group, border);
  }

  /**
   * No widget is measured; the estimate comes from the group's column count alone.
   */
  public IWidth getContentsWidth() {
    // approximate it
    return new ApproximateWidth(m_group.getSizeX());
  }

  private DHTMLCharacterGroupBox.Border getBordersFor(Group group) {
    return (DHTMLCharacterGroupBox.Border) m_borders.get(group);
  }

  /**
   * Uses the border stored by build, whose three passes run before buildCharacterGroup visits any
   * child.
   */
  public void visitGroup(Group group) {
    DHTMLCharacterGroupBox groupBox = new DHTMLCharacterGroupBox();
    groupBox.setLabel(group.getLabel());
    groupBox.setBorder(getBordersFor(group));
    getBuilder().buildCharacterGroupBox(groupBox);
  }

  public void visitMultiGroup(MultiGroup group) {
    Contract.unreachable("MultiGroup within a CharacterGroup not allowed");
  }

  private void completeBorders() {
    for (Enumeration controlOrGroups = m_group.getControlOrGroups().elements();
         controlOrGroups.hasMoreElements(); ) {
      ControlOrGroup controlOrGroup = (ControlOrGroup) controlOrGroups.nextElement();
      if (isGroupBox(controlOrGroup)) {
        Group group = (Group) controlOrGroup;
        completeBorderFor(group);
      }
    }
  }

  public void visitEdit(Edit edit) {
    // The checkbox flag is derived from the control type; everything else is left to
    // DHTMLEditCompiler.
    m_editCompiler.compile(edit, edit.getControlType().equals(ControlType.CHECKBOX), getCompiler(), getBuilder());
  }

  public void visitLabel(Label label) {
    DHTMLLabel dhtmlLabel = new DHTMLLabel();
    dhtmlLabel.setText(label.getText());
    dhtmlLabel.setDerivedFrom(label);    
    dhtmlLabel.setDependentOnParent(label.isDependentOnParent());
    getBuilder().buildLabel(dhtmlLabel);
  }

  private void computeBorders() {
    for (Enumeration controlOrGroups = m_group.getControlOrGroups().elements();
         controlOrGroups.hasMoreElements(); ) {
      ControlOrGroup controlOrGroup = (ControlOrGroup) controlOrGroups.nextElement();
      if (isGroupBox(controlOrGroup)) {
        Group group = (Group) controlOrGroup;
        computeBorderFor(group);
      }
    }
  }

  /**
   * Boxes are handled in child order and their borders are changed in place, so a segment an
   * earlier box has already dropped no longer removes the matching segment of a later box.
   */
  private void optimizeBorderFor(Group group) {
    DHTMLCharacterGroupBox.Border border =
        (DHTMLCharacterGroupBox.Border) m_borders.get(group);

    // only a groupbox can be merged.
    for (Enumeration controlOrGroups = m_group.getControlOrGroups().elements();
         controlOrGroups.hasMoreElements(); ) {
      ControlOrGroup controlOrGroup = (ControlOrGroup) controlOrGroups.nextElement();
      if (!isArea(controlOrGroup)) {
        // take all borders except own
        if (isGroupBox(controlOrGroup) && controlOrGroup != group) {
          Group merge = (Group) controlOrGroup;
          border.optimize(getBordersFor(merge));
        }
      }
    }
    m_borders.put(group, border);
  }

}
