/*
 * Visitor over the data-entry widget kinds; DHTMLTimeField.acceptEditCompiler calls visitTimeField
 * here, and IDHTMLWidgetVisitor extends this interface.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public interface IDHTMLDataWidgetVisitor {
	void visitTimeField(DHTMLTimeField widget);
	void visitRadioGroup(DHTMLRadioGroup widget);
	void visitPicture(DHTMLPicture widget);
	void visitEditField(DHTMLEditField widget);
	void visitListBox(DHTMLListBox widget);
	void visitDateField(DHTMLDateField widget);
	void visitCheckBox(DHTMLCheckBox widget);
	void visitRadioButton(DHTMLRadioButton widget);
}
