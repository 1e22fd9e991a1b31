package com.garrarix.bfe.webtop.server.fom.compiler.layout;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.Table;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Operations for creating a table layout for a part of the fof tree.
 */

public class LayoutEngine {
  /**
   * Holds the table built by the most recent handleControlOrGroup call. Nested layout calls
   * overwrite it, so an instance must not run two layouts at the same time.
   */
  private static final Category log = Category.getInstance(LayoutEngine.class);
  private final ILeafLayouter m_leafLayouter;
  private Table m_currentTable;

  /**
   * Only the outermost group drops its box, label and id; nested groups keep theirs. Widths are
   * computed once, on the finished outer table.
   */
  public Table layoutIgnoringBoxAndLabel(ControlOrGroup pcg) {
    Table t = layout(pcg, true);
    t.computeWidths();
    return t;
  }

  public LayoutEngine(ILeafLayouter leafLayouter) {
    m_leafLayouter = leafLayouter;
  }

  /**
   * Converts all sub controls of <CODE>cg</CODE> and appends
   * them to <CODE>tables</CODE>.
   *
   * @param cg
   * control or group which subcontrols will be converted.
   * @param tables
   * the vector to which converted sub controls will be appended.
   */
  private void convertControlsAndAppendTables(IControlOrGroupContainer cg, Vector tables) {
    Enumeration controlsOrGroups = cg.getControlOrGroups().elements();
    while (controlsOrGroups.hasMoreElements()) {
      ControlOrGroup child = (ControlOrGroup) controlsOrGroups.nextElement();
      // Skipping these here is required: handleControlOrGroup rejects children that are not
      // layouted.
      if (!child.isLayouted())
        continue;

      tables.addElement(layout(child));
    }
  }

  /**
   * Creates the result table, that must be returned by {@link #layout(ControlOrGroup)},
   * and stores it in <CODE>m_currentTable</CODE>.
   *
   * @param pcg
   * the TreeNode for which a table will be created
   * @param ignoreBoxAndLabel
   * whether box, label and id of a group are left out
   */
  private void handleControlOrGroup(ControlOrGroup pcg, boolean ignoreBoxAndLabel) {
    // The condition is checked only when contracts are on, because && short-circuits. The same
    // holds for every Contract.require below.
    Contract.require(!Contract.isOff() && !pcg.isLayouted()
            ? "unlayouted parts should be ignored earlier" : null);

    if (visualizeAsGroup(pcg))
      handleGroup((Group) pcg, ignoreBoxAndLabel);
    else
      handleLeaf(pcg);

    // This must run after the table is built, because it reads m_currentTable.
    handleVAlign(pcg);
  }

  private void handleLeaf(ControlOrGroup pg) {
    m_currentTable = m_leafLayouter.layoutLeaf(pg);
  }

  private void handleVAlign(ControlOrGroup pg) {
    // For example, a 6-column table with 3 columns per leaf has logical columns 0 and 1. Hiding
    // column 1 hides separators 4 and 5. The second loop, with <=, checks the edge separators 0, 3
    // and 6.
    int colsPerLeaf = m_leafLayouter.getColumnsPerLeaf();

    /* Handle hidden columns */
    for (int iCol = 0; iCol < m_currentTable.getNumberOfColumns() / colsPerLeaf; iCol++) {
      if (pg.isColumnHidden(iCol)) {
        /* Hide all separators inside the columns connected with a child. */
        for (int i = 1; i < colsPerLeaf; i++)
          m_currentTable.hideColumnSeparator(iCol * colsPerLeaf + i);
      }
    }

    /* Handle hidden separators */
    for (int iCol = 0; iCol <= m_currentTable.getNumberOfColumns() / colsPerLeaf; iCol++)
      if (pg.isColumnSeparatorHidden(iCol))
        m_currentTable.hideColumnSeparator(iCol * colsPerLeaf);
  }

  /**
   * The && order means the Group cast is only reached for containers that are not MultiGroups. Any
   * other non-Group container would throw ClassCastException.
   */
  private static boolean visualizeAsGroup(ControlOrGroup pg) {
    return ((pg.isContainer()) && (!(pg instanceof MultiGroup))
            && (!((Group) pg).getShowAsTabs()) && (!(pg.hasTypePositioned())));
  }

  private void handleGroup(Group pg, boolean ignoreBoxAndLabel) {
    Vector childTables = new Vector();
    // Children are laid out first. Their recursive calls overwrite m_currentTable, which is set
    // for this group only afterwards.
    convertControlsAndAppendTables(pg, childTables);
    m_currentTable = Table.rectangle(childTables, pg.getChildrenPerRow());

    // Returning here skips box, label and id, but handleVAlign still runs on this table.
    if (ignoreBoxAndLabel)
      return;

    if (pg.getShowBox()) {
      m_currentTable.setBoxed(true);
      // The checkbox field is set only on boxed groups.
      m_currentTable.setCheckboxField(pg.getCheckboxField());
    }

    if (pg.getLabel() != null)
      m_currentTable.setLabel(pg.getLabel());

    if (pg.getId() != null)
      m_currentTable.setId(pg.getId());
  }

  public Table layout(Form form, String mode) {
    // The form must contain controls for the requested mode.
    Contract.require(!Contract.isOff() && !form.hasControlsOfType(mode)
            ? "form " + form + " does not contain a Controls of mode " + mode : null);

    Vector childTables = new Vector();
    // Common controls come before the mode's own controls, one per row, so they appear on top.
    convertControlsAndAppendTables(form.getCommonControls(), childTables);
    convertControlsAndAppendTables(form.getControlsOfType(mode), childTables);
    Table result = Table.rectangle(childTables, 1);
    result.computeWidths();
    log.debug("Layout result: " + result);
    return result;
  }

  private Table layout(ControlOrGroup pcg, boolean ignoreBoxAndLabel) {
    handleControlOrGroup(pcg, ignoreBoxAndLabel);
    return m_currentTable;
  }

  private Table layout(ControlOrGroup pcg) {
    return layout(pcg, false);
  }
}
