/*
 * Turns one control or group into a small Table of leaf cell contents by visiting it. layoutLeaf
 * clears m_table and calls accept, and the matching visit method stores the result in m_table.
 * Labels, edits and commands give two cells, a label cell then a content cell, with an empty
 * filler where needed. A tabbed group lays out each child with a fresh layouter through
 * LayoutEngine and collects the results as tabs.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Command;
import com.garrarix.bfe.fom.ControlOrGroup;
import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.fom.Label;
import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.fom.compiler.layout.ILeafLayouter;
import com.garrarix.bfe.fom.compiler.layout.LayoutEngine;
import com.garrarix.bfe.fom.compiler.tables.ILeafCellContents;
import com.garrarix.bfe.fom.compiler.tables.IWidth;
import com.garrarix.bfe.fom.compiler.tables.Table;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

/**
 * A <code>DHTMLLeafLayouter</code> is a <code>ILeafLayouter</code> for
 * computing the layout of a DHTML form.
 * 
 */
public class DHTMLLeafLayouter implements ILeafLayouter, IControlOrGroupVisitor {

    public int getColumnsPerLeaf() {

        // Matches the two-cell tables built below: label column, then content column.
        return 2;
    }

    public Table layoutLeaf(ControlOrGroup controlOrGroup) {

        // The field survives between calls, so it is reset; otherwise a type with no visit method
        // setting it would return the previous table.
        m_table = null;
        controlOrGroup.accept(this);

        // No visit method ran for this type, so an empty Table stands in.
        if (m_table == null) {

            // For an unknown type of control, provide an empty leaf.
            return new Table();
        } else {

            return m_table;
        }
    }

    public void visitLabel(Label control) {

        m_table = new Table(new ILeafCellContents[] { new DHTMLLabelLeafCellContents(control),
                createFakeLeafCellContents() });
    }

    public void visitEdit(Edit control) {

        ILeafCellContents leafLabel = null;
        // The leaf label stays null when the edit has no label or is shown as a checkbox, so the
        // first cell is then null.
        if (control.hasLabel() && !control.getShowAsCheckBox()) {

            // Checkboxes have their label just next to them, not in the leaf label.
            leafLabel = new DHTMLLabelLeafCellContents(control);
        }

        m_table = new Table(new ILeafCellContents[] { leafLabel,
                new DHTMLEditLeafCellContents(control, control.getShowAsCheckBox()) });
    }

    public void visitMultiGroup(MultiGroup multiGroup) {

        m_table = new Table(new DHTMLGridLeafCellContents(multiGroup));
    }

    public void visitGroup(Group group) {

        // A non-null message means the requirement failed; areas are not laid out as leaves.
        Contract.require(!Contract.isOff() && group.isArea() ? group + " may not be an area" : null);

        // A group reaching here must be either tabbed or positioned.
        Contract.require(!Contract.isOff() && !group.getShowAsTabs() && !group.hasTypePositioned()
                ? "only a ShowAsTabs group can be a leaf" : null);
        
        if (group.getShowAsTabs()) {

            DHTMLTabsLeafCellContents tabs = new DHTMLTabsLeafCellContents();

            Enumeration e = group.getControlOrGroups();
            while (e.hasMoreElements()) {

                ControlOrGroup controlOrGroup = (ControlOrGroup) e.nextElement();

                // Box and label are ignored here, because the label is
                // already shown as the label of the tab.
                Table tabTable = new LayoutEngine(new DHTMLLeafLayouter()).layoutIgnoringBoxAndLabel(controlOrGroup);

                // This check runs after the child is already laid out, and the cast below relies
                // on it.
                Contract.check(!Contract.isOff() && !(controlOrGroup instanceof Group)
                        ? "only Group may occur within a <GROUP TYPE=\"tabbed\">" : null);

                tabs.addTab((Group) controlOrGroup, tabTable);
            }

            m_table = new Table(tabs);
        } else {

            // The only other case allowed above is a positioned group, shown as one
            // character-group cell.
            m_table = new Table(new DHTMLCharacterGroupLeafCellContents(group));
        }
    }

    public void visitCommand(Command command) {

        m_table = new Table(new ILeafCellContents[] { new DHTMLButtonLeafCellContents(command),
                createFakeLeafCellContents() });
    }

    // --------------------------------------------------------------------
    // Private.

    private Table m_table;

    /**
     * Filler for the second column: it builds nothing and reports zero width, so a label or
     * command leaf still fills both columns.
     */
    private DHTMLLeafCellContents createFakeLeafCellContents() {

        return new DHTMLLeafCellContents() {
            public void build() {

                // nothing
            }

            public IWidth getContentsWidth() {

                return IWidth.ZERO;
            }
        };
    }
}
