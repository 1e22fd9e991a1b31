/*
 * Cell contents for a label. build turns the stored Control into a DHTMLLabel and passes it to the
 * builder, which is set only while buildTo is running. The width estimate is the number of
 * characters in the label.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ApproximateWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;

/**
 * This object represents the contents of a cell for a Label.
 */
public class DHTMLLabelLeafCellContents extends DHTMLLeafCellContents
{
    private final Control m_control;

    protected void build()
    {
    	DHTMLLabel dhtmlLabel = new DHTMLLabel( m_control );
    	getBuilder().buildLabel( dhtmlLabel );
    }

    public DHTMLLabelLeafCellContents( Control control )
    {
    	m_control = control;
    }

    public IWidth getContentsWidth() 
    {
    	// For example, the label "Name" gives ApproximateWidth(4). The control must have a
    	// non-null label.
    	return new ApproximateWidth( m_control.getLabel().length() );
    }
}
