/*
 * Adds buttons, labels, grids, groups, tabs and character groups to the data-widget visitor; only
 * the group, tabs and character group visits may throw DHTMLException.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

public interface IDHTMLWidgetVisitor extends IDHTMLDataWidgetVisitor {
	void visitButton(DHTMLButton widget);
	void visitLabel(DHTMLLabel widget);
	void visitGrid(DHTMLGrid widget);
	void visitGroup(DHTMLGroup widget) throws DHTMLException;
	void visitTabs(DHTMLTabs widget) throws DHTMLException;
	void visitCharacterGroup(DHTMLCharacterGroup widget) throws DHTMLException;
	void visitCharacterGroupBox(DHTMLCharacterGroupBox widget);
}
