/*
 * One callback per concrete widget kind, taken by DHTMLWidget.accept. A new widget kind needs a
 * method here, and every implementing visitor must then implement it.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

public interface IDHTMLWidgetVisitor {
	
	public void visitLabeledCheckBox(DHTMLLabeledCheckBox checkbox);
	
	public void visitButton(DHTMLButton button);
	
	public void visitCharacterGroup(DHTMLCharacterGroup group);
	
	public void visitCharacterGroupBox(DHTMLCharacterGroupBox box);
	
	public void visitLabeledListBox(DHTMLLabeledListBox listbox);
	
	public void visitTabs(DHTMLTabs tabs);
	
	public void visitLabeledEditField(DHTMLLabeledEditField editField);

	public void visitGroup(DHTMLGroup group);

	public void visitGrid(DHTMLGrid grid);

	public void visitLabel(DHTMLLabel label);

}
