/*
 * Holds the builder passed to its constructor and returns it from getBuilder; close does nothing.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * Target that hands out the DHTML form builder.
 *
 */
public class DHTMLFormBuilderTarget implements IDHTMLFormBuilderTarget {
    private final IDHTMLFormBuilder m_builder;

    public void close() {
    }

    public DHTMLFormBuilderTarget(final IDHTMLFormBuilder a_builder) {
        m_builder = a_builder;
    }

    public IDHTMLFormBuilder getBuilder() {
        return m_builder;
    }
}
