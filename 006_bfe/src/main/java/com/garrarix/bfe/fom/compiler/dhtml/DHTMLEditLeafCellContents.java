/*
 * Places one Edit in a table leaf cell: building hands it to a DHTMLEditCompiler, and the cell
 * reports an approximate width from its label and size.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.fom.compiler.tables.IWidth;

public class DHTMLEditLeafCellContents extends DHTMLLeafCellContents {
    public DHTMLEditLeafCellContents(Edit edit, boolean showLabel) {
        m_edit = edit;
        m_showLabelIfPresent = showLabel;
    }

    protected void build() {
        m_editCompiler.compile(m_edit, m_showLabelIfPresent, getCompiler(), getBuilder());
    }

    public IWidth getContentsWidth() {
        String label = m_edit.getLabel();
        // The label counts only when shown and present, plus one space: label "Name" with size 10
        // gives 4 + 1 + 10 = 15.
        return new ApproximateWidth((m_showLabelIfPresent && label != null ? label.length() + 1 : 0) + m_edit.getSize());
    }

    private final Edit m_edit;
    private final boolean m_showLabelIfPresent;
    private final DHTMLEditCompiler m_editCompiler = new DHTMLEditCompiler();
}
