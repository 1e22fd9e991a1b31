package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.fom.Value;
import com.garrarix.bfe.webtop.server.util.Rectangle;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes a built DHTMLForm as the script that the webtop page runs to show the form, one
 * statement per line:
 * <ul>
 * <li>the title, the ERP handler of the form's representation and the user variables (u_*);</li>
 * <li>the data sources d0, d1, ... with their columns and sort orders (the first one is the
 * handler's);</li>
 * <li>the commands CMD_* (standard ones come from application.getERPCommands('0')) and the
 * commands of every area and tab;</li>
 * <li>the widgets: the page container c0, groups g*, widgets w* (tab pages get containers c*),
 * each added to its container at its row and column.</li>
 * </ul>
 * MMTProcessor renames these variables and rewrites these lines to join several compiled forms
 * into one page, so each declaration has the form "var NAME = ..." with a blank after the name.
 */
class DHTMLFormWriter implements IDHTMLWidgetVisitor, IDHTMLCommandTreeVisitor {

	private PrintWriter m_out;
	private boolean m_active = false;

	/** Variable name ("d0", "d1", ...) of each data source of the form being printed. */
	private final Hashtable m_dataSourceNames = new Hashtable();
	/** Variable name ("CMD_...") of each action ID of the form being printed. */
	private final Hashtable m_commandNames = new Hashtable();
	private int m_widgetCount;
	private int m_groupCount;
	private int m_containerCount;
	/** Container the widgets being visited are added to. */
	private String m_container;
	/** Area (and command group path) the commands being visited belong to. */
	private String m_area;

	boolean isActive() {
		return m_active;
	}

	void setPrintWriter(PrintWriter writer) throws IOException {
		Contract.require(!Contract.isOff() && isActive() ? "writer should not be active" : null);
		m_out = writer;
	}

	/**
	 * Prints the whole script of the form; the writer is active while it does.
	 */
	void printForm(DHTMLForm form) throws DHTMLException {
		Contract.require(!Contract.isOff() && m_out == null ? "a print writer should have been set" : null);
		m_active = true;
		try {
			m_widgetCount = 0;
			m_groupCount = 0;
			m_containerCount = 0;
			m_dataSourceNames.clear();
			m_commandNames.clear();

			m_out.println("application.setTitle(" + js(form.getTitle()) + ");");
			m_out.println("var handler = new ERPHandler(" + js(form.getRepresentation()) + ", application);");
			m_out.println("application.setHandler('handler', handler);");
			Hashtable userVars = form.getUserVars();
			if (userVars != null) {
				for (Enumeration e = userVars.keys(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					m_out.println("var " + name + " = " + js((String) userVars.get(name)) + ";");
				}
			}
			printDataSources(form);
			printCommands(form);

			m_container = nextContainer();
			m_out.println("var " + m_container + " = form.createContainer(" + js(m_container) + ");");
			printAreas(form, m_container);
			form.getRootGroup().accept(this);
			m_out.flush();
		} finally {
			m_active = false;
		}
	}

	private void printDataSources(DHTMLForm form) {
		int index = 0;
		for (Enumeration e = form.getDataSources(); e.hasMoreElements(); index++) {
			DHTMLDataSource ds = (DHTMLDataSource) e.nextElement();
			String name = "d" + index;
			m_dataSourceNames.put(ds, name);
			m_out.println("var " + name + " = new DataSource('" + index + "', " + js(ds.getBackendID()) + ", "
					+ js(ds.getBackendSourceName()) + ", " + ds.focusEventsAreNeeded() + ", " + js(form.getRepresentation()) + ");");
			for (Enumeration c = ds.getColumns(); c.hasMoreElements();) {
				DHTMLDataSource.Column column = (DHTMLDataSource.Column) c.nextElement();
				m_out.println(name + ".addColumn(" + js(column.getName()) + ", " + js(column.getTypeName()) + ", "
						+ js(column.getCase()) + ", " + column.getPersistent() + ", " + column.isMandatory() + ", "
						+ column.isBrowsable() + ", " + js(column.getZoomSessionCode()) + ");");
			}
			for (Enumeration s = ds.getSortOrders(); s.hasMoreElements();) {
				DHTMLDataSource.SortOrder order = (DHTMLDataSource.SortOrder) s.nextElement();
				StringBuffer fields = new StringBuffer();
				for (Enumeration f = order.getFieldNames(); f.hasMoreElements();) {
					fields.append(fields.length() == 0 ? "" : ", ").append(js((String) f.nextElement()));
				}
				m_out.println(name + ".addSortOrder('" + index + "', " + js(order.getLabel()) + ", "
						+ js(order.getFieldLabels()) + ", [" + fields + "]);");
			}
			if (index == 0) {
				m_out.println("handler.setDataSource(" + name + ");");
			}
		}
	}

	/**
	 * One variable per action ID: standard commands are the application's ERP commands, the others
	 * are made by the handler.
	 */
	private void printCommands(DHTMLForm form) {
		for (Enumeration e = form.getCommandHandlers(); e.hasMoreElements();) {
			IDHTMLCommandHandler command = (IDHTMLCommandHandler) e.nextElement();
			String name = "CMD_" + StringUtil.stringToIdentifier(command.getActionID());
			m_commandNames.put(command.getActionID(), name);
			if (command.isStandardCommand()) {
				m_out.println("var " + name + " = application.getERPCommands('0')." + name + ";");
			} else {
				m_out.println("var " + name + " = handler.newCommand(" + js(command.getActionID()) + ", "
						+ js(command.getActionLabel()) + ", " + js(command.getShortcutKey()) + ");");
			}
		}
	}

	/**
	 * The areas (toolbars, button bars) of a page, named by their label.
	 */
	private void printAreas(DHTMLPage page, String container) {
		for (Enumeration e = page.getAreas(); e.hasMoreElements();) {
			DHTMLCommandGroup area = (DHTMLCommandGroup) e.nextElement();
			m_area = area.getLabel();
			m_out.println("form.addArea(" + js(m_area) + ", " + container + ");");
			visitTrees(area);
		}
	}

	private void visitTrees(DHTMLCommandGroup group) {
		for (Enumeration e = group.getTrees(); e.hasMoreElements();) {
			((DHTMLCommandTree) e.nextElement()).accept(this);
		}
	}

	public void visitCommand(DHTMLCommand cmd) {
		m_out.println("form.addCommand(" + js(m_area) + ", " + commandName(cmd.getActionID()) + ", " + cmd.showAsButton() + ");");
	}

	public void visitCommandSeparator(DHTMLCommandSeparator sep) {
		m_out.println("form.addSeparator(" + js(m_area) + ", '0');");
	}

	public void visitCommandGroup(DHTMLCommandGroup group) {
		m_out.println("form.addCommandGroup(" + js(m_area) + ", " + js(group.getLabel()) + ", " + group.showAsButton() + ");");
		String area = m_area;
		m_area = area + "/" + group.getLabel();
		visitTrees(group);
		m_area = area;
	}

	// ------------------------------------------------------------------------
	// Widgets.

	public void visitGroup(DHTMLGroup group) throws DHTMLException {
		String name = "g" + m_groupCount++;
		m_out.println("var " + name + " = new XGroup(" + js(name) + ", " + js(group.getLabel()) + ", "
				+ group.getNumberOfRows() + ", " + group.getNumberOfColumns() + ", " + group.getShowBox() + ", "
				+ group.getMakeMaxWidth() + ", " + js(group.getPercentagesAsString()) + ", " + js(group.getCheckboxField()) + ");");
		add(group, name);
		visitChildren(name, group.getWidgets());
	}

	public void visitCharacterGroup(DHTMLCharacterGroup group) throws DHTMLException {
		String name = "g" + m_groupCount++;
		m_out.println("var " + name + " = new XCharacterGroup(" + js(name) + ", " + group.getNumberOfRows() + ", "
				+ group.getNumberOfColumns() + ");");
		add(group, name);
		visitChildren(name, group.getWidgets());
	}

	/**
	 * A box is drawn as the line pieces of its border, given as type, row, column, row span and
	 * column span (in character cells).
	 */
	public void visitCharacterGroupBox(DHTMLCharacterGroupBox box) {
		String name = nextWidget();
		StringBuffer lines = new StringBuffer();
		DHTMLCharacterGroupBox.Border border = box.getBorder();
		if (border != null) {
			for (Enumeration e = border.getBorderRectangles(); e.hasMoreElements();) {
				DHTMLCharacterGroupBox.BorderRectangle line = (DHTMLCharacterGroupBox.BorderRectangle) e.nextElement();
				lines.append(lines.length() == 0 ? "" : ", ").append("[" + js(line.getType().toString()) + ", " + line.getRow()
						+ ", " + line.getColumn() + ", " + line.getRowSpan() + ", " + line.getColSpan() + "]");
			}
		}
		m_out.println("var " + name + " = new XBox(" + js(name) + ", " + js(box.getLabel()) + ", [" + lines + "]);");
		add(box, name);
	}

	public void visitLabel(DHTMLLabel label) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XLabel(" + js(name) + ", " + js(label.getText()) + ", " + js(label.getDataSourceId()) + ");");
		add(label, name);
	}

	public void visitButton(DHTMLButton button) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XButton(" + js(name) + ", " + js(button.getLabel()) + ", "
				+ commandName(button.getActionID()) + ", " + js(button.getBindObject()) + ");");
		add(button, name);
	}

	/**
	 * The first tab is shown at first. Each tab page is a container of its own, with the commands
	 * of its areas.
	 */
	public void visitTabs(DHTMLTabs tabs) throws DHTMLException {
		String name = nextWidget();
		String container = m_container;
		StringBuffer pages = new StringBuffer();
		for (Enumeration e = tabs.getTabs().elements(); e.hasMoreElements();) {
			DHTMLTabs.Tab tab = (DHTMLTabs.Tab) e.nextElement();
			String page = nextContainer();
			m_out.println("var " + page + " = form.createContainer(" + js(page) + ");");
			StringBuffer commands = new StringBuffer();
			for (Enumeration a = tab.getAreas(); a.hasMoreElements();) {
				for (Enumeration t = ((DHTMLCommandGroup) a.nextElement()).getTrees(); t.hasMoreElements();) {
					Object tree = t.nextElement();
					if (tree instanceof DHTMLCommand) {
						commands.append(commands.length() == 0 ? "" : ", ").append(commandName(((DHTMLCommand) tree).getActionID()));
					}
				}
			}
			pages.append(pages.length() == 0 ? "" : ",\n").append("{ text: " + js(tab.getLabel()) + ", container: " + page
					+ ", containerId: " + js(page) + ", commands: [" + commands + "] }");
			if (tab.getRootGroup() != null) {
				m_container = page;
				tab.getRootGroup().accept(this);
			}
		}
		m_container = container;
		m_out.println("var " + name + " = new XTab(" + js(name) + ", false, [" + pages + "]);");
		add(tabs, name);
	}

	/**
	 * A grid shows the records of its data source; its columns are the widgets in it.
	 */
	public void visitGrid(DHTMLGrid grid) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XGrid(" + js(name) + ", " + dataSource(grid.getDataSource()) + ", "
				+ js(grid.getLayoutType()) + ", " + commandName(grid.getActionID()) + ");");
		add(grid, name);
		try {
			visitChildren(name, grid.getWidgets());
		} catch (DHTMLException e) {
			Contract.unreachable("grid columns are data widgets: " + e);
		}
	}

	public void visitEditField(DHTMLEditField field) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XEdit(" + js(name) + ", " + js(field.getLabel()) + ", " + binding(field) + ", "
				+ js(field.getControlType() == null ? null : field.getControlType().toString()) + ", " + field.getReadOnly() + ", "
				+ field.getShowBrowseButton() + ", " + field.getShowAsPassword() + ");");
		add(field, name);
	}

	public void visitDateField(DHTMLDateField field) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XDate(" + js(name) + ", " + js(field.getLabel()) + ", " + binding(field) + ", "
				+ field.getReadOnly() + ", " + field.getShowCalendar() + ");");
		add(field, name);
	}

	public void visitTimeField(DHTMLTimeField field) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XTime(" + js(name) + ", " + js(field.getLabel()) + ", " + binding(field) + ", "
				+ field.getReadOnly() + ", " + js(field.getTimeFormat() == null ? null : field.getTimeFormat().toString()) + ");");
		add(field, name);
	}

	public void visitCheckBox(DHTMLCheckBox checkbox) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XCheckBox(" + js(name) + ", " + js(checkbox.getLabel()) + ", " + binding(checkbox)
				+ ", " + js(checkbox.getCheckedValue()) + ", " + js(checkbox.getUncheckedValue()) + ");");
		add(checkbox, name);
	}

	public void visitListBox(DHTMLListBox listbox) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XList(" + js(name) + ", " + js(listbox.getLabel()) + ", " + binding(listbox) + ", "
				+ listbox.getReadOnly() + ", [" + values(listbox.getValues()) + "]);");
		add(listbox, name);
	}

	/**
	 * Radio buttons and their group are bound to the same data source column.
	 */
	public void visitRadioGroup(DHTMLRadioGroup group) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XRadioGroup(" + js(name) + ", " + js(group.getLabel()) + ", " + binding(group) + ");");
		add(group, name);
	}

	public void visitRadioButton(DHTMLRadioButton button) {
		String name = nextWidget();
		Value value = button.getValue();
		m_out.println("var " + name + " = new XRadioButton(" + js(name) + ", " + js(button.getLabel()) + ", " + binding(button) + ", "
				+ button.getReadOnly() + ", " + js(value == null ? null : value.getValue()) + ");");
		add(button, name);
	}

	public void visitPicture(DHTMLPicture picture) {
		String name = nextWidget();
		m_out.println("var " + name + " = new XPicture(" + js(name) + ", " + js(picture.getLabel()) + ", " + binding(picture) + ");");
		add(picture, name);
	}

	// ------------------------------------------------------------------------
	// Private.

	private String nextWidget() {
		return "w" + m_widgetCount++;
	}

	private String nextContainer() {
		return "c" + m_containerCount++;
	}

	private void visitChildren(String container, Enumeration widgets) throws DHTMLException {
		String outer = m_container;
		m_container = container;
		while (widgets.hasMoreElements()) {
			((DHTMLWidget) widgets.nextElement()).accept(this);
		}
		m_container = outer;
	}

	/**
	 * Adds the widget to the current container, at its row and column with its spans where it has a
	 * position, hidden where it is a hidden data widget.
	 */
	private void add(DHTMLWidget widget, String name) {
		Rectangle p = widget.getPosition();
		m_out.println(m_container + ".add(" + name
				+ (p == null ? "" : ", " + p.getRow() + ", " + p.getColumn() + ", " + p.getRowSpan() + ", " + p.getColSpan()) + ");");
		if (widget instanceof DHTMLSimpleDataWidget && ((DHTMLSimpleDataWidget) widget).isHidden()) {
			m_out.println(name + ".setHidden(true);");
		}
	}

	/** The data source variable, the column, the size and the maximum length of a data widget. */
	private String binding(DHTMLSimpleDataWidget widget) {
		return dataSource(widget.getDataSource()) + ", " + js(widget.getDataSourceColumnName()) + ", "
				+ (widget.hasSize() ? widget.getSize() : -1) + ", " + (widget.hasMaxLength() ? widget.getMaxLength() : -1);
	}

	private String dataSource(DHTMLDataSource ds) {
		String name = ds == null ? null : (String) m_dataSourceNames.get(ds);
		return name == null ? "null" : name;
	}

	private String commandName(String actionID) {
		String name = actionID == null ? null : (String) m_commandNames.get(actionID);
		return name == null ? "null" : name;
	}

	private static String values(Enumeration values) {
		StringBuffer buf = new StringBuffer();
		while (values != null && values.hasMoreElements()) {
			Value value = (Value) values.nextElement();
			buf.append(buf.length() == 0 ? "" : ", ").append("[" + js(value.getValue()) + ", " + js(value.getDescription()) + "]");
		}
		return buf.toString();
	}

	/** A JavaScript string literal, or null. */
	private static String js(String text) {
		return text == null ? "null" : "'" + StringUtil.escape(text, '\'') + "'";
	}
}
