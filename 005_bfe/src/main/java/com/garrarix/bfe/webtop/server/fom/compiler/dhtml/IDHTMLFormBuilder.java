/*
 * Callbacks a form compiler calls to emit each kind of form element. Methods for containers take
 * an ICommand that carries the work of building the nested content; DHTMLTabsLeafCellContents, for
 * one, passes buildTabs a command that calls buildTab per tab, each with its own command compiling
 * that tab's areas and table. Data field methods take a parent and a context as plain Objects.
 * Only buildForm declares DHTMLException.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.util.ICommand;
import com.garrarix.bfe.webtop.server.util.Rectangle;

public interface IDHTMLFormBuilder {

	void buildArea(DHTMLCommandGroup area, ICommand buildSub);

	void buildButton(DHTMLButton button);

	void buildCheckBox(Object parent, Object context, DHTMLCheckBox checkBox);

	void buildCharacterGroup(DHTMLCharacterGroup group, ICommand buildSub);

	void buildCharacterGroupBox(DHTMLCharacterGroupBox box);

	void buildCommand(DHTMLCommand command);

	void buildCommandGroup(DHTMLCommandGroup commandGroup, ICommand buildSub);

	void buildCommandSeparator(DHTMLCommandSeparator commandSeparator);

	void buildDateField(Object parent, Object context, DHTMLDateField dateField);

	void buildEditField(Object parent, Object context, DHTMLEditField editField);

	void buildForm(DHTMLForm form, ICommand buildSub) throws DHTMLException;

	void buildGroup(DHTMLGroup group, ICommand buildSub);

	void buildGrid(Object parent, DHTMLGrid grid, ICommand buildSub);

	void buildLabel(DHTMLLabel label);

	void buildListBox(Object parent, Object context, DHTMLListBox listBox);

	void buildPicture(Object parent, Object context, DHTMLPicture picture);

	void buildRadioButton(Object parent, Object context, DHTMLRadioButton rb);

	/**
	 * Called from within the command given to buildTabs, once per tab, so it runs nested inside
	 * the tab folder.
	 */
	void buildTab(DHTMLTabs.Tab tab, ICommand buildSub);

	void buildTabs(DHTMLTabs tabs, ICommand buildSub);

	void buildTimeField(Object parent, Object context, DHTMLTimeField timeField);

	void buildSortOrder(String table, String field, ICommand buildSub);

	void buildSortOrderField(Object parent);

	/**
	 * Describes one data source column with plain values: name, type, label, key, searchable and
	 * read-only flags, and a format.
	 */
	void buildDataSourceColumn(Object parent, String columnName, String columnType, String columnLabel, boolean isKey, boolean searchable, boolean readOnly, String columnFormat);

	void buildDataSource(Object parent, DHTMLDataSource dataSource, ICommand buildSub);

	void setPosition(Rectangle rect);
}
