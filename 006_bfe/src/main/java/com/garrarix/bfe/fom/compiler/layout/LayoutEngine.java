package com.garrarix.bfe.fom.compiler.layout;

import com.garrarix.bfe.fom.ControlOrGroup;
import com.garrarix.bfe.fom.Form;
import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.IControlOrGroupContainer;
import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.fom.compiler.tables.Table;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A layout engine takes a tree of ControlOrGroups and assembles them into
 * a Table using a LeafLayouter.
 */
public class LayoutEngine {

    private static final Log LOG = Log.create("LayoutEngine");

    /**
     * Concrete implementation of the leaf layouter.
     */
    private final ILeafLayouter m_leafLayouter;

    /**
     * Remember the current Table layouted.
     */
    private Table m_currentTable;

    /**
     * Constructor for LayoutEngine
     *
     * @param leafLayouter the concrete implementation of the layouter.
     */
    public LayoutEngine(ILeafLayouter leafLayouter) {
        m_leafLayouter = leafLayouter;
    }

    /**
     * Layout the group, ignoring its box and label.
     *
     * @param g group to layout.
     * @return the table.
     */
    public Table layoutIgnoringBoxAndLabel(ControlOrGroup g) {
        // The flag only affects this top node; its children are always laid out with their own box
        // and label.
        Table table = layout(g, true);
        table.computeWidths();
        return table;
    }

    /**
     * Layout the container.
     *
     * @param container   the container to layout.
     * @param tablesVector the vector to append the tables to.
     */
    private void convertControlsAndAppendTables(IControlOrGroupContainer container,
                                                Vector tablesVector) {
        Enumeration e = container.getControlOrGroups();
        while (e.hasMoreElements()) {
            ControlOrGroup n = (ControlOrGroup) e.nextElement();
            // Nodes that are not layouted are skipped here, so handleControlOrGroup may require
            // every node it gets to be layouted.
            if (!n.isLayouted()) {
                continue;
            }
            // Laying out a child overwrites m_currentTable, so this layout's result must be taken
            // before the next child is laid out.
            tablesVector.addElement(layout(n));
        }
    }

    /**
     * Layout a control or group into the current table and apply its
     * column hiding.
     *
     * @param nd          the node to handle.
     * @param ignoreBoxAndLabel whether to ignore the box and label that the control/group may have.
     */
    private void handleControlOrGroup(ControlOrGroup nd, boolean ignoreBoxAndLabel) {
        Contract.require(!Contract.isOff() && !nd.isLayouted() ? "unlayouted parts should be ignored earlier" : null);
        if (visualizeAsGroup(nd)) {
            handleGroup((Group) nd, ignoreBoxAndLabel);
        } else {
            handleLeaf(nd);
        }

        // Runs after the group or leaf branch because it works on the table that branch just
        // stored in m_currentTable.
        handleVAlign(nd);
    }

    /**
     * Layout a single leaf.
     *
     * @param nd the leaf to handle.
     */
    private void handleLeaf(ControlOrGroup nd) {
        m_currentTable = m_leafLayouter.layoutLeaf(nd);
    }

    /**
     * Handle the VAlign attribute of a ControlOrGroup nd.
     * This attribute allows controling the separation and nesting of the columns
     * made for the controls in nd and contained controls.
     */
    private void handleVAlign(ControlOrGroup nd) {
        int columnsPerLeaf = m_leafLayouter.getColumnsPerLeaf();

        // Columns come in groups of getColumnsPerLeaf(), one group per leaf, which must be
        // non-zero. Hiding leaf column j hides the separators inside its group. For example, with
        // 2 columns per leaf, hiding j = 1 hides separator 3.
        for (int j = 0; j < m_currentTable.getNumberOfColumns() / columnsPerLeaf; j++) {
            if (nd.isColumnHidden(j)) {
                for (int i = 1; i < columnsPerLeaf; i++) {
                    m_currentTable.hideColumnSeparator(j * columnsPerLeaf + i);
                }
            }
        }

        // The bound is inclusive so both outer edges can be hidden. With 2 columns per leaf and 6
        // columns, the separators are 0, 2, 4 and 6.
        for (int i = 0; i <= m_currentTable.getNumberOfColumns() / columnsPerLeaf; i++) {
            if (nd.isColumnSeparatorHidden(i)) {
                m_currentTable.hideColumnSeparator(i * columnsPerLeaf);
            }
        }

    }

    /**
     * Whether the node is laid out as a group rather than as a leaf: a
     * container that is no multi group, not shown as tabs and not positioned.
     *
     * @param nd the ControlOrGroup layouted.
     * @return true if the node is laid out as a group.
     */
    private static boolean visualizeAsGroup(ControlOrGroup nd) {
        // The cast assumes every container that is not a MultiGroup is a Group. The && order keeps
        // leaves from being cast. Tabs, multi groups and positioned nodes go to the leaf layouter
        // instead.
        return nd.isContainer() &&
                !(nd instanceof MultiGroup) &&
                !((Group) nd).getShowAsTabs() &&
                !nd.hasTypePositioned();
    }

    /**
     * Construct a table for a group, therefore arranging all children.
     *
     * @param g           the group to layout.
     * @param ignoreBoxAndLabel whether to ignore the box and label.
     */
    private void handleGroup(Group g, boolean ignoreBoxAndLabel) {
        Vector tables = new Vector();
        convertControlsAndAppendTables(g, tables);
        // Assigned only after all children are converted, because each child's layout overwrites
        // m_currentTable.
        m_currentTable = Table.rectangle(tables, g.getChildrenPerRow());

        // Box and label are set on the table just built, so this return must come after the
        // rectangle is stored.
        if (ignoreBoxAndLabel) return;

        if (g.getShowBox()) {
            m_currentTable.setBoxed(true);
        }

        if (g.getLabel() != null) {
            m_currentTable.setLabel(g.getLabel());
        }
    }

    /**
     * Compiles the form to Cells.
     *
     * @param form The form to compile.
     * @param mode The mode to compile this form to.
     * @return the table object reflecting the cells for the form.
     */
    public Table layout(Form form, String mode) {
        Contract.require(!Contract.isOff() && !form.hasControlsOfType(mode)
                ? "form " + form + " does not contain a Controls of mode " + mode : null);
        // Common controls come first, then those of the mode. Each top-level table is placed on
        // its own row.
        Vector tables = new Vector();
        convertControlsAndAppendTables(form.getCommonControls(), tables);
        convertControlsAndAppendTables(form.getControlsOfType(mode), tables);
        Table table = Table.rectangle(tables, 1);
        // Widths are computed once, after the whole tree is assembled.
        table.computeWidths();
        // The message is only built when logging is on.
        LOG.info(LOG.isOff()
                ? null : "Layout result: " + table);
        return table;
    }

    /**
     * Get the resulting Table.
     */
    private Table layout(ControlOrGroup nd, boolean ignoreBoxAndLabel) {
        handleControlOrGroup(nd, ignoreBoxAndLabel);
        return m_currentTable;
    }

    private Table layout(ControlOrGroup nd) {
        return layout(nd, false);
    }

}
