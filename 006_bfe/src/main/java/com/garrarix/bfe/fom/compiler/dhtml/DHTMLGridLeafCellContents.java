package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.fom.compiler.tables.IWidth;

/**
 * 
 * A <code>DHTMLGridLeafCellContents</code> is a type of
 * <code>ILeafCellContents</code> which generates a grid.
 * 
 */
public class DHTMLGridLeafCellContents extends DHTMLLeafCellContents {

    public DHTMLGridLeafCellContents(MultiGroup multiGroup) {
        m_multiGroup = multiGroup;
    }

    public IWidth getContentsWidth() {
        // The width is always an approximate 100, whatever the multi-group holds.
        return new ApproximateWidth(100); // Something is better than nothing!
    }

    protected final void build() {
        // getCompiler() returns a value only while buildTo() is running.
        getCompiler().handleMultiGroup(m_multiGroup);
    }

    private final MultiGroup m_multiGroup;

}
