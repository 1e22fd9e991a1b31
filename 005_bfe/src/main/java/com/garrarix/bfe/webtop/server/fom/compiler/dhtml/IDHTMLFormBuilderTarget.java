/*
 * Exposes a form builder together with a close operation.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public interface IDHTMLFormBuilderTarget {

	void close();

	IDHTMLFormBuilder getBuilder();

}
