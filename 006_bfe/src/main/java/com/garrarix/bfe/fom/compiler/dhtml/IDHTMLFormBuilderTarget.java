/*
 * Supplies a form builder and offers close.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public interface IDHTMLFormBuilderTarget {
	
	public void close();
	
	public IDHTMLFormBuilder getBuilder();
}
