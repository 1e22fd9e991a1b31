/*
 * Base for the contents of one table cell in a DHTML form. buildTo binds a builder and a compiler,
 * runs the subclass's build(), then clears both, so the two getters return them only while build()
 * is running.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.compiler.tables.ILeafCellContents;
import com.garrarix.bfe.fom.compiler.tables.IWidth;

/**
 * 
 * A <code>DHTMLLeafCellContents</code> is a type of
 * <code>ILeafCellContents</code> which generates HTML contents.
 */
public abstract class DHTMLLeafCellContents implements ILeafCellContents {

    public final void buildTo(IDHTMLFormBuilder builder, DHTMLFormCompiler compiler) {

        m_builder = builder;
        m_compiler = compiler;

        // Subclasses call getBuilder() and getCompiler() from inside build(); the references must
        // be set first.
        build();

        // Clearing after build returns keeps a cell from holding a builder or compiler between
        // separate builds.
        m_builder = null;
        m_compiler = null;
    }

    public abstract IWidth getContentsWidth();

    // ------------------------------------------------------------------------
    // Protected.

    protected final IDHTMLFormBuilder getBuilder() {
        return m_builder;
    }

    protected final DHTMLFormCompiler getCompiler() {
        return m_compiler;
    }

    // ------------------------------------------------------------------------
    // Fragment methods.

    protected abstract void build();

    // ------------------------------------------------------------------------
    // Private.

    private IDHTMLFormBuilder m_builder;
    private DHTMLFormCompiler m_compiler;

}
