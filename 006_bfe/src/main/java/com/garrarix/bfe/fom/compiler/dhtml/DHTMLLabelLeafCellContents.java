/*
 * Fills a table cell with the label text of a Control. Its width estimate is the label's character
 * count, and build creates a DHTMLLabel holding that text and passes it to the builder bound for
 * the current buildTo call.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Control;
import com.garrarix.bfe.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.fom.compiler.tables.IWidth;

/**
 * 
 * A <code>DHTMLLabelLeafCellContents</code> is a type of
 * <code>ILeafCellContents</code> which generates a label control.
 */
public class DHTMLLabelLeafCellContents extends DHTMLLeafCellContents {

    public DHTMLLabelLeafCellContents(Control control) {
        m_control = control;
    }

    public IWidth getContentsWidth() {
        // The label must not be null here; a label "Name" gives an approximate width of 4.
        return new ApproximateWidth(m_control.getLabel().length());
    }

    protected void build() {
        // Only valid inside buildTo, since getBuilder returns null outside it.
        DHTMLLabel label = new DHTMLLabel();
        label.setText(m_control.getLabel());
        getBuilder().buildLabel(label);
    }

    // ------------------------------------------------------------------------
    // Private.

    private final Control m_control;
}
