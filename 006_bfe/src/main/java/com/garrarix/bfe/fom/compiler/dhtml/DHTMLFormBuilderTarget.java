package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * Only hands out the builder it was given.
 */
public class DHTMLFormBuilderTarget implements IDHTMLFormBuilderTarget {
	private final IDHTMLFormBuilder m_builder;

	/**
	 * Holds nothing to release.
	 */
	public void close() {
	}

	/**
	 * Creates a new dhtml form builder target which delegates all calls to the
	 * provided form builder.
	 */
	public DHTMLFormBuilderTarget(IDHTMLFormBuilder builder) {
		super();
		m_builder = builder;
	}

	public IDHTMLFormBuilder getBuilder() {
		return m_builder;
	}
}
