/*
 * Output side of the form compiler, with one build call per widget or structure kind. Methods
 * taking an ICommand receive the nested content as a callback. The tabs code passes a callback
 * that creates each tab and calls buildTab, and buildTab's own callback compiles that tab's areas
 * and table.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.util.ICommand;
import com.garrarix.bfe.util.Rectangle;

public interface IDHTMLFormBuilder {
	
	public void buildSortOrderField(Object builderContext);
	
	public void buildTab(DHTMLTabs.Tab tab, ICommand commands);
	
	public void buildCommand(DHTMLCommand command);
	
	public void buildCommandSeparator(DHTMLCommandSeparator separator);
	
	/**
	 * Builds a labeled edit field.
	 */
	public void buildEditField(Object builderContext, Object builderParent, DHTMLLabeledEditField editField);
	
	/**
	 * Builds a sort order. 
	 */
	public void buildSortOrder(String label, String belongsTo, ICommand commands);

	/**
	 * Builds a Form. 
	 */
	public void buildForm(DHTMLForm form, ICommand commands);

	/**
	 * Builds a Datasource column. 
	 */
	public void buildDataSourceColumn(Object builderContext, String name, String characType, String displayType, boolean isLarge);
	
	public void buildButton(DHTMLButton button);
	
	public void buildCharacterGroup(DHTMLCharacterGroup group, ICommand commands);
	
	public void buildCharacterGroupBox(DHTMLCharacterGroupBox box);
	
	/**
	 * Builds a labeled list box.
	 */
	public void buildListBox(Object builderContext, Object builderParent, DHTMLLabeledListBox list);
	
	public void buildArea(DHTMLCommandGroup area, ICommand commands);
	
	public void buildCommandGroup(DHTMLCommandGroup group, ICommand commands);

	/**
	 * In the tabs caller, tabsContent creates every tab and calls buildTab for each one inside it.
	 */
	public void buildTabs(DHTMLTabs tabs, ICommand tabsContent);

	public void setPosition(Rectangle position);

	public void buildGroup(DHTMLGroup group, ICommand groupContents);

	public void buildGrid(Object builderContext, DHTMLGrid grid, ICommand commands);
	
	public void buildLabel(DHTMLLabel label);
	
	/**
	 * Builds a labeled check box.
	 */
	public void buildCheckBox(Object label, Object node, DHTMLLabeledCheckBox checkbox);

	public void buildDataSource(Object builderContext, DHTMLDataSource datasource, ICommand columns);
}
