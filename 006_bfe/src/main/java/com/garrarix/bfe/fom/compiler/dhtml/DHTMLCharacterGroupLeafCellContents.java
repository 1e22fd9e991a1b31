package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Command;
import com.garrarix.bfe.fom.ControlOrGroup;
import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.fom.Label;
import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.fom.compiler.tables.IWidth;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ICommand;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.util.Rectangle;
import com.garrarix.bfe.util.Size;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Compiles a character group. It computes one Border per group box among the direct children, then
 * visits every child that is not an area through the builder.
 */
public class DHTMLCharacterGroupLeafCellContents
    extends DHTMLLeafCellContents
    implements IControlOrGroupVisitor {

  /** The CharacterGroup to compile. */
  final Group m_group;

  /** The edit compiler used by this group. */
  private final DHTMLEditCompiler m_editCompiler = new DHTMLEditCompiler();

  /** The border of each group in the group. */
  private final Hashtable m_borders = new Hashtable();

  /**
   * Builds this group.
   */
  protected void build() {

    // The order matters. Completing reads every other group box's border, so all borders must be
    // computed first. Optimizing drops whole rectangles, so it must run after completion has split
    // them at the overlaps.
    this.computeBorders();
    this.completeBorders();
    this.optimizeBorders();

    DHTMLCharacterGroup group = new DHTMLCharacterGroup();

    // Rows come first, then columns.
    group.setSize(this.m_group.getSizeY(),
                  this.m_group.getSizeX());

    this.getBuilder().buildCharacterGroup(group,
        new ICommand() {
          public void execute() {

            Enumeration enumeration = m_group.getControlOrGroups();
            while (enumeration.hasMoreElements()) {
              ControlOrGroup controlOrGroup =
                  (ControlOrGroup) enumeration.nextElement();
              // Areas produce no widget here; only controls and group boxes are visited.
              if (!isArea(controlOrGroup)) {
                // The position is set before accept, so the widget built by the visit lands at
                // this child's rectangle.
                getBuilder().setPosition(controlOrGroup.getRectangle());
                controlOrGroup.accept(
                    DHTMLCharacterGroupLeafCellContents.this);
              }
            }
          }
        });
  }

  /**
   * Checks whether this control or group is an area.
   * @param controlOrGroup
   *        The control or group to check.
   *
   * @return boolean <code>true</code> when the control or group is an area, i.e.,
   *        a group that has no border.
   */
  static boolean isArea(ControlOrGroup controlOrGroup) {
    return (controlOrGroup instanceof Group) && ( (Group) controlOrGroup).isArea();
  }

  /**
   * Checks whether this control or group is a group with a box.
   * @param controlOrGroup
   *        The control or group to check.
   *
   * @return true when the control or group is a group with a box
   */
  private static boolean isGroupBox(ControlOrGroup controlOrGroup) {
    return (controlOrGroup instanceof Group) && ! ( (Group) controlOrGroup).isArea();
  }

  /**
   * Removes the double borders of all the group boxes.
   */
  private void optimizeBorders() {

    Enumeration enumeration = this.m_group.getControlOrGroups();
    while (enumeration.hasMoreElements()) {

      ControlOrGroup currentGroup = (ControlOrGroup) enumeration.nextElement();

      if (isGroupBox(currentGroup)) {
        this.optimizeBorderFor( (Group) currentGroup);
      }
    }
  }

  /**
   * Creates a <code>DHTMLLeafCellContent</code> visitor for a group.
   * @param group
   *        The group to compile.
   */
  public DHTMLCharacterGroupLeafCellContents(Group group) {

    super();
    this.m_group = group;
  }

  /**
   * Compiles a command (when inside groups only).
   * @param command
   *        The command to compile.
   */
  public void visitCommand(Command command) {

    DHTMLButton button = new DHTMLButton();

    button.setLabel(command.getLabel());
    button.setActionID(command.getActionID());

    this.getBuilder().buildButton(button);
  }

  /**
   * Completes the border of a group with the borders of the other group boxes.
   */
  private void completeBorderFor(Group currentGroup) {

    DHTMLCharacterGroupBox.Border border = this.getBordersFor(currentGroup);

    Enumeration enumeration = this.m_group.getControlOrGroups();
    while (enumeration.hasMoreElements()) {

      ControlOrGroup controlOrGroup =
          (ControlOrGroup) enumeration.nextElement();

      if (!isArea(controlOrGroup) && isGroupBox(controlOrGroup) &&
          controlOrGroup != currentGroup) {

        // Borders are changed in place, so a border completed earlier is seen here already split.
        border.complete(this.getBordersFor( (Group) controlOrGroup));
      }
    }
    // This stores the same, already mutated instance again.
    this.m_borders.put(currentGroup, border);
  }

  /**
   * Computes the border of a group.
   */
  private void computeBorderFor(Group currentGroup) {

    // Every border starts as the full frame of its group's rectangle; each child then removes what
    // it covers.
    DHTMLCharacterGroupBox.Border border = new DHTMLCharacterGroupBox.Border(currentGroup.
        getRectangle());

    Enumeration enumeration = this.m_group.getControlOrGroups();
    while (enumeration.hasMoreElements()) {

      ControlOrGroup controlOrGroup =
          (ControlOrGroup) enumeration.nextElement();

      // Areas leave the border untouched. Group boxes, including the current one, cut out only
      // their label row.
      if (isGroupBox(controlOrGroup) ||
          isArea(controlOrGroup)) {

        /* are we in a group?, then remove label */
        if (isGroupBox(controlOrGroup)) {

          Group group = (Group) controlOrGroup;
          String label = group.getLabel();

          if (label != null) {

            // The label occupies one row, starting two columns right of the box's top-left corner.
            // For example, a box at column 4 with a four-character label frees columns 6-9 of its
            // top row.
            border.remove(new Rectangle(group.getPosition().add(Position.
                createXY(2, 0)),
                                        Size.createXY(label.length(), 1)));
          }
        }
      }
      else {

        /* remove control from border */
        border.remove(controlOrGroup.getRectangle());
      }
    }
    this.m_borders.put(currentGroup, border);
  }

  /**
   * Returns the width of this group.
   * @return The approximate width of this group.
   */
  public IWidth getContentsWidth() {

    // The width is the group's column count.
    return new ApproximateWidth(this.m_group.getSizeX());
  }

  /**
   * returns the border of the given group contained
   * in the character group
   *
   * @param group The group from which we need the border
   */
  private DHTMLCharacterGroupBox.Border getBordersFor(Group group) {
    // Returns null for any group that build did not register as a group box.
    return (DHTMLCharacterGroupBox.Border) this.m_borders.get(group);
  }

  /**
   * Compile a group (when inside groups only).
   * @param group
   *        The group to compile.
   */
  public void visitGroup(Group group) {

    DHTMLCharacterGroupBox groupBox = new DHTMLCharacterGroupBox();

    groupBox.setLabel(group.getLabel());
    // Relies on build having computed this group's border before the children are visited.
    groupBox.setBorder(this.getBordersFor(group));

    this.getBuilder().buildCharacterGroupBox(groupBox);
  }

  /**
   * When a MultiGroup is encountered as a sub group within a CharacterGroup,
   * an error is generated.
   * @param multiGroup
   *        The group to compile.
   */
  public void visitMultiGroup(MultiGroup multiGroup) {

    // A MultiGroup child is rejected as a contract violation.
    Contract.unreachable("MultiGroup within a CharacterGroup not allowed");
  }

  /**
   * Completes the borders of all the group boxes.
   */
  private void completeBorders() {

    Enumeration enumeration = this.m_group.getControlOrGroups();
    while (enumeration.hasMoreElements()) {

      ControlOrGroup currentGroup = (ControlOrGroup) enumeration.nextElement();

      if (isGroupBox(currentGroup)) {

        this.completeBorderFor( (Group) currentGroup);
      }
    }
  }

  /**
   * Compile an edit (when inside groups only).
   * @param edit
   *        The edit to compile.
   */
  public void visitEdit(Edit edit) {

    this.m_editCompiler.compile(edit,
                                edit.getShowAsCheckBox(),
                                this.getCompiler(),
                                this.getBuilder());
  }

  /**
   * Compiles a label.
   * @param label
   *        The label to compile.
   */
  public void visitLabel(Label label) {

    DHTMLLabel htmlLabel = new DHTMLLabel();

    htmlLabel.setText(label.getText());
    this.getBuilder().buildLabel(htmlLabel);
  }

  /**
   * Computes the border for all the group boxes.
   */
  private void computeBorders() {

    Enumeration enumeration = this.m_group.getControlOrGroups();
    while (enumeration.hasMoreElements()) {

      ControlOrGroup currentGroup = (ControlOrGroup) enumeration.nextElement();

      if (isGroupBox(currentGroup)) {

        this.computeBorderFor( (Group) currentGroup);
      }
    }
  }

  /**
   * Removes all doubles from this border.
   */
  private void optimizeBorderFor(Group currentGroup) {

    DHTMLCharacterGroupBox.Border border = this.getBordersFor(currentGroup);

    Enumeration enumeration = this.m_group.getControlOrGroups();
    while (enumeration.hasMoreElements()) {

      ControlOrGroup controlOrGroup =
          (ControlOrGroup) enumeration.nextElement();

      if (!isArea(controlOrGroup) && isGroupBox(controlOrGroup) &&
          controlOrGroup != currentGroup) {

        // Borders optimized earlier already lack the segments they share with later ones. So when
        // two boxes share an edge, only the box optimized later keeps it.
        border.optimize(this.getBordersFor( (Group) controlOrGroup));
      }
    }
    this.m_borders.put(currentGroup, border);
  }
}
