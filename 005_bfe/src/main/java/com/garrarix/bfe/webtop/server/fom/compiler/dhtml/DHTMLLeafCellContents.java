package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.compiler.tables.ILeafCellContents;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.IWidth;

/**
 * Instances of this class represent the contents of a leaf cell.
 * The builder and compiler are only available while build() runs.
 */
public abstract class DHTMLLeafCellContents implements ILeafCellContents
{
    /**
     * Set only for the duration of build(); null at any other time.
     */
    private IDHTMLFormBuilder     m_builder;
    private DHTMLFormCompiler  m_compiler;

    protected final DHTMLFormCompiler getCompiler()
    {
    	return m_compiler;
    }

    /**
     * The builder and compiler are handed to build() through fields and cleared afterwards.
     * getBuilder() and getCompiler() are only meaningful inside build().
     */
    public final void buildTo
    	(
    	IDHTMLFormBuilder   builder,
    	DHTMLFormCompiler compiler
    	)
    {
    	m_builder  = builder;
    	m_compiler = compiler;
    	build();
    	m_builder  = null;
    	m_compiler = null;
    }

    protected abstract void build();
    
    protected final IDHTMLFormBuilder getBuilder()
    {
    	return m_builder;
    }

    public abstract IWidth getContentsWidth();
}
