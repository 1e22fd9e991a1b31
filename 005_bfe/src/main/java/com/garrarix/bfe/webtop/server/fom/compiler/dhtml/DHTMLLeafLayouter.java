/*
 * Visitor that turns one leaf ControlOrGroup into a Table of leaf cell contents. layoutLeaf clears
 * m_table, dispatches through accept, and returns whatever table the matching visit method built.
 * Commands, edits and labels fill two cells, padded with empty filler cells where needed. A group
 * becomes one tabs cell or one character-group cell, and a multigroup becomes a grid cell. For a
 * tabbed group, each child is laid out recursively by its own LayoutEngine.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor;
import com.garrarix.bfe.webtop.server.fom.Label;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.compiler.layout.ILeafLayouter;
import com.garrarix.bfe.webtop.server.fom.compiler.layout.LayoutEngine;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.ILeafCellContents;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.Table;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;

/**
 * This class is actually a visitor: it lays out a single leaf control or group into a table.
 */
 
public class DHTMLLeafLayouter implements ILeafLayouter, IControlOrGroupVisitor
{
    /**
     * This state is shared between layoutLeaf and the visit methods, and is valid only during one
     * layoutLeaf call.
     */
    private Table m_table;

    /**
     * The filler cell builds nothing and reports zero width. It pads a row to two cells.
     */
    private DHTMLLeafCellContents createFakeLeafCellContents()
    {
    	return new DHTMLLeafCellContents()
    	{
    	    public void build() {}
		    public IWidth getContentsWidth() 
		    {
		    	return IWidth.ZERO;
		    }
    	};
    }

    public Table layoutLeaf( ControlOrGroup leaf )
    {
    	// Clearing the table matters when a visit sets nothing. For example, a Label whose
    	// position is not BEFORE, BEFORERIGHT or ABOVE yields a new empty Table instead of the
    	// table left from the previous leaf.
    	m_table = null;
    	leaf.accept( this );
    	if ( m_table == null )
    		// Somehow, the Visitor did not set the table, so we create one anyway.
    		return new Table();
    	return m_table;
    }
    
    public void visitCommand( Command command )
    {

    	m_table = new Table( 
    		new ILeafCellContents[]
    		{
    				new DHTMLButtonLeafCellContents( command ),
    				createFakeLeafCellContents()
    		} );
    }
    
    public int getColumnsPerLeaf()
    {
    	return 2;
    }

    public void visitGroup( Group group )
    {
    	// Contract.require gets null when the rule holds and a message when it fails. Because the
    	// condition includes !Contract.isOff(), the check is skipped when contracts are turned
    	// off.
    	Contract.require( !Contract.isOff() && group.isArea() ? group + " may not be an area" : null );
    	// This check passes when the group shows as tabs or has a positioned type.
    	Contract.require( !Contract.isOff() && !group.getShowAsTabs() && !group.hasTypePositioned() ? "only a ShowAsTabs group can be a leaf" : null );
    
    	if ( group.getShowAsTabs() )
    	{
    		DHTMLTabsLeafCellContents contents = new DHTMLTabsLeafCellContents();
    		
    		for ( Enumeration e = group.getControlOrGroups().elements(); e.hasMoreElements(); )
    		{
    		    ControlOrGroup  tabsChild = (ControlOrGroup)e.nextElement();
    		    // Each tab child gets a new engine and layouter, and is laid out without its box
    		    // and label.
    		    LayoutEngine    l               = new LayoutEngine( new DHTMLLeafLayouter() );
    		    Table           t               = l.layoutIgnoringBoxAndLabel( tabsChild );
                    
    			// Children of a tabs group are expected to be Groups, because the next line casts
    			// them.
    			Contract.check( !Contract.isOff() && !( tabsChild instanceof Group ) ? "only Group may occur within a <GROUP TYPE=\"tabbed\">" : null );
    			contents.addTab( (Group)tabsChild, t );
    		}
    		m_table = new Table( contents );
    	} 
    	else 
    	{
    		m_table =  new Table( new DHTMLCharacterGroupLeafCellContents( group ) );
    	}
    }
    
    public void visitMultiGroup( MultiGroup multiGroup )
    {
    	m_table = new Table( new DHTMLGridLeafCellContents( multiGroup ) );
    }

    public void visitEdit( Edit edit )
    {
    	DHTMLLabelLeafCellContents labelLeaf = null;
    	
    	Contract.require( !Contract.isOff() && edit.getControlType() == null ? "Edit does not have a ControlType" : null );
    		
		// labelLeaf stays null when the edit has no label or is a checkbox, and in that case the
		// first cell of the row is null.
		if ( edit.hasLabel() && !edit.getControlType().equals( ControlType.CHECKBOX ) )
				labelLeaf = new DHTMLLabelLeafCellContents( edit );

			
		m_table = new Table
		(
			new ILeafCellContents[]
			{
					labelLeaf,
					new DHTMLEditLeafCellContents( edit, edit.getControlType().equals( ControlType.CHECKBOX ) )
			}
		);
    }
    
    public void visitLabel( Label label )
    { 

    	// BEFORE and BEFORERIGHT place the label in the first cell with a filler second. ABOVE
    	// places a blank label first and the real label second. Any other position sets no table.
    	EnumeratedType labelPos = label.getLabelPosition();
    	if 
    	(
    			labelPos.equals( Control.LabelPosition.BEFORE )
    		||	labelPos.equals( Control.LabelPosition.BEFORERIGHT )
    	)
    	{
    		m_table = new Table
    		(
                new ILeafCellContents[]
                {
            	    	new DHTMLLabelLeafCellContents( label ),
            	    	createFakeLeafCellContents()
                }
    		);
    	}
    	else if ( labelPos.equals( Control.LabelPosition.ABOVE ) )
    		m_table = new Table
    		(
                new ILeafCellContents[]
                {
    					new DHTMLLabelLeafCellContents( createFakeLabel() ),
    					new DHTMLLabelLeafCellContents( label )
                }
    		);
    	
    }

    /**
     * Builds an empty 1-by-1 label at position BEFORE, which fills the first cell in the ABOVE
     * case.
     */
    private Label createFakeLabel()
    {
    	Label result = new Label();
    	result.setSize( 1, 1 );
    	result.setText( "" );
		result.setLabelPosition( Control.LabelPosition.BEFORE );
		return result;
    }
    
}
