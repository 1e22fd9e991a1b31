package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Value;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Rectangle;
import com.garrarix.bfe.util.SpecialCharacterEscaper;
import com.garrarix.bfe.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes a built DHTMLForm as one HTML page. The head holds a script that declares the form's
 * handler, its data sources (columns and sort orders), its command handlers and the commands of
 * every area for the webtop client scripts. The body holds one element per widget: groups become
 * tables whose cells follow the widgets' positions, character groups place their widgets on a
 * grid of character cells, tabs show one page at a time, and data widgets are bound to their
 * data source column (DATASRC/DATAFLD).
 */
class DHTMLFormWriter implements IDHTMLWidgetVisitor, IDHTMLCommandTreeVisitor {

	/** Size in pixels of one character cell of a character group. */
	static final int CHAR_WIDTH = 8;
	static final int CHAR_HEIGHT = 22;

	private static final SpecialCharacterEscaper s_escaper = new SpecialCharacterEscaper();

	private PrintWriter m_out;
	private boolean m_active = false;

	/** Variable name ("d0", "d1", ...) of each data source of the form being printed. */
	private final Hashtable m_dataSourceNames = new Hashtable();
	private int m_widgetCount;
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
	 * Prints the whole page of the form; the writer is active while it does.
	 */
	void printForm(DHTMLForm form) {
		Contract.require(!Contract.isOff() && m_out == null ? "a print writer should have been set" : null);
		m_active = true;
		try {
			m_widgetCount = 0;
			m_dataSourceNames.clear();

			m_out.println("<HTML>");
			m_out.println("<HEAD>");
			m_out.println("<TITLE>" + html(form.getTitle()) + "</TITLE>");
			m_out.println("<script type='text/javascript' src='/webtop/scripts/xbrowser.js'></script>");
			m_out.println("<script type='text/javascript' src='/webtop/scripts/webtopapp.js'></script>");
			m_out.println("<script type='text/javascript' src='/webtop/scripts/datasource.js'></script>");
			m_out.println("<script type='text/javascript' src='/webtop/scripts/ERPHandlerApplet.js'></script>");
			m_out.println("<script type='text/javascript'>");
			printScript(form);
			m_out.println("</script>");
			m_out.println("</HEAD>");
			m_out.println("<BODY onLoad='init()'>");
			m_out.println("<FORM NAME='form' onSubmit='return false'>");
			form.getRootGroup().accept(this);
			m_out.println("</FORM>");
			m_out.println("</BODY>");
			m_out.println("</HTML>");
			m_out.flush();
		} finally {
			m_active = false;
		}
	}

	private void printScript(DHTMLForm form) {
		m_out.println("var handler = new ERPHandler(" + js(form.getRepresentation()) + ");");
		m_out.println("var form = new Form(" + js(form.getRepresentation()) + ", handler);");
		m_out.println("application.setTitle(" + js(form.getTitle()) + ");");

		int index = 0;
		for (Enumeration e = form.getDataSources(); e.hasMoreElements(); index++) {
			DHTMLDataSource ds = (DHTMLDataSource) e.nextElement();
			String name = "d" + index;
			m_dataSourceNames.put(ds, name);
			m_out.println("var " + name + " = new DataSource(" + js(ds.getBackendID()) + "," + js(ds.getBackendSourceName())
					+ ",null," + js(form.getRepresentation()) + ");");
			for (Enumeration c = ds.getColumns(); c.hasMoreElements();) {
				DHTMLDataSource.Column column = (DHTMLDataSource.Column) c.nextElement();
				m_out.println(name + ".addColumn(" + js(column.getName()) + "," + js(column.getType()) + ","
						+ js(column.getCase()) + "," + column.getPersistent() + ");");
			}
			for (Enumeration s = ds.getSortOrders(); s.hasMoreElements();) {
				DHTMLDataSource.SortOrder order = (DHTMLDataSource.SortOrder) s.nextElement();
				StringBuffer fields = new StringBuffer();
				for (Enumeration f = order.getFieldNames(); f.hasMoreElements();) {
					fields.append(fields.length() == 0 ? "" : ",").append(js((String) f.nextElement()));
				}
				m_out.println(name + ".addSortOrder(" + js(order.getLabel()) + "," + js(order.getFieldLabels()) + ",["
						+ fields + "]);");
			}
			if (index == 0) {
				m_out.println("handler.setDataSource(" + name + ");");
			}
		}

		for (Enumeration e = form.getCommandHandlers(); e.hasMoreElements();) {
			IDHTMLCommandHandler command = (IDHTMLCommandHandler) e.nextElement();
			m_out.println("var CMD_" + StringUtil.stringToIdentifier(command.getActionID()) + " = handler.addCommand("
					+ js(command.getActionID()) + "," + js(command.getActionLabel()) + "," + command.isStandardCommand()
					+ ");");
		}

		printAreas(form, "");

		m_out.println("function wtShowTab(id, index) {");
		m_out.println("  for (var i = 0; document.getElementById(id + '_' + i) != null; i++)");
		m_out.println("    document.getElementById(id + '_' + i).style.display = (i == index) ? 'block' : 'none';");
		m_out.println("}");
		m_out.println("function init() {");
		m_out.println("  wtAppLoaded();");
		m_out.println("}");
	}

	/**
	 * Prints the areas of a page and of the pages nested in it (the tabs); the areas of a tab are
	 * named after the tab.
	 */
	private void printAreas(DHTMLPage page, String prefix) {
		for (Enumeration e = page.getAreas(); e.hasMoreElements();) {
			DHTMLCommandGroup area = (DHTMLCommandGroup) e.nextElement();
			m_area = prefix + area.getLabel();
			m_out.println("form.addArea(" + js(m_area) + ");");
			visitTrees(area);
		}
		for (Enumeration e = page.getNestedPages(); e.hasMoreElements();) {
			DHTMLPage nested = (DHTMLPage) e.nextElement();
			String label = nested instanceof DHTMLTabs.Tab ? ((DHTMLTabs.Tab) nested).getLabel() : null;
			printAreas(nested, prefix + label + "/");
		}
	}

	private void visitTrees(DHTMLCommandGroup group) {
		for (Enumeration e = group.getTrees(); e.hasMoreElements();) {
			((DHTMLCommandTree) e.nextElement()).accept(this);
		}
	}

	public void visitCommand(DHTMLCommand cmd) {
		m_out.println("form.addCommand(" + js(m_area) + "," + js(cmd.getActionID()) + "," + js(cmd.getLabel()) + ","
				+ cmd.showAsButton() + ");");
	}

	public void visitCommandSeparator(DHTMLCommandSeparator sep) {
		m_out.println("form.addSeparator(" + js(m_area) + ");");
	}

	public void visitCommandGroup(DHTMLCommandGroup group) {
		m_out.println("form.addCommandGroup(" + js(m_area) + "," + js(group.getLabel()) + ");");
		String area = m_area;
		m_area = area + "/" + group.getLabel();
		visitTrees(group);
		m_area = area;
	}

	// ------------------------------------------------------------------------
	// Widgets.

	/**
	 * A group is a table of getNumberOfRows() by getNumberOfColumns() cells; each widget takes the
	 * cell at its position with its spans, cells no widget covers stay empty, and widgets without
	 * a position follow in a row of their own.
	 */
	public void visitGroup(DHTMLGroup group) {
		String id = nextID();
		if (group.getShowBox()) {
			m_out.println("<FIELDSET ID='" + id + "' CLASS='group'>");
			if (group.getLabel() != null) {
				m_out.println("<LEGEND>" + html(group.getLabel()) + "</LEGEND>");
			}
		}
		m_out.println("<TABLE" + (group.getShowBox() ? "" : " ID='" + id + "'") + " CLASS='group' CELLSPACING='0' CELLPADDING='2'"
				+ (group.getMakeMaxWidth() ? " WIDTH='100%'" : "") + ">");
		int[] percentages = group.getPercentages();
		if (percentages != null) {
			m_out.println("<COLGROUP>");
			for (int i = 0; i < percentages.length; i++) {
				m_out.println("<COL WIDTH='" + percentages[i] + "%'>");
			}
			m_out.println("</COLGROUP>");
		}

		Hashtable starts = new Hashtable();
		Hashtable covered = new Hashtable();
		StringBuffer unplaced = new StringBuffer();
		for (Enumeration e = group.getWidgets(); e.hasMoreElements();) {
			DHTMLWidget widget = (DHTMLWidget) e.nextElement();
			Rectangle p = widget.getPosition();
			if (p == null) {
				continue;
			}
			starts.put(p.getRow() + "," + p.getColumn(), widget);
			for (int r = p.getRow(); r < p.getRow() + p.getRowSpan(); r++) {
				for (int c = p.getColumn(); c < p.getColumn() + p.getColSpan(); c++) {
					covered.put(r + "," + c, widget);
				}
			}
		}
		for (int r = 0; r < group.getNumberOfRows(); r++) {
			m_out.println("<TR>");
			for (int c = 0; c < group.getNumberOfColumns(); c++) {
				DHTMLWidget widget = (DHTMLWidget) starts.get(r + "," + c);
				if (widget != null) {
					Rectangle p = widget.getPosition();
					m_out.print("<TD VALIGN='TOP'" + (p.getColSpan() > 1 ? " COLSPAN='" + p.getColSpan() + "'" : "")
							+ (p.getRowSpan() > 1 ? " ROWSPAN='" + p.getRowSpan() + "'" : "") + ">");
					widget.accept(this);
					m_out.println("</TD>");
				} else if (!covered.containsKey(r + "," + c)) {
					m_out.println("<TD></TD>");
				}
			}
			m_out.println("</TR>");
		}
		boolean openRow = false;
		for (Enumeration e = group.getWidgets(); e.hasMoreElements();) {
			DHTMLWidget widget = (DHTMLWidget) e.nextElement();
			if (widget.getPosition() == null) {
				if (!openRow) {
					m_out.println("<TR>");
					openRow = true;
				}
				m_out.print("<TD VALIGN='TOP'>");
				widget.accept(this);
				m_out.println("</TD>");
			}
		}
		if (openRow) {
			m_out.println("</TR>");
		}
		m_out.println("</TABLE>");
		if (group.getShowBox()) {
			m_out.println("</FIELDSET>");
		}
	}

	/**
	 * A character group places each widget at its position counted in character cells; group boxes
	 * draw their own lines in the same cells.
	 */
	public void visitCharacterGroup(DHTMLCharacterGroup group) {
		m_out.println("<DIV ID='" + nextID() + "' CLASS='chargroup' STYLE='position:relative;"
				+ size(group.getNumberOfColumns(), group.getNumberOfRows()) + "'>");
		for (Enumeration e = group.getWidgets(); e.hasMoreElements();) {
			DHTMLWidget widget = (DHTMLWidget) e.nextElement();
			Rectangle p = widget.getPosition();
			if (widget instanceof DHTMLCharacterGroupBox || p == null) {
				widget.accept(this);
			} else {
				m_out.print("<DIV STYLE='" + place(p.getColumn(), p.getRow()) + size(p.getColSpan(), p.getRowSpan()) + "'>");
				widget.accept(this);
				m_out.println("</DIV>");
			}
		}
		m_out.println("</DIV>");
	}

	/**
	 * Draws each line piece of the border through the middle of its character cells, and the label
	 * two cells right of the box's top left corner.
	 */
	public void visitCharacterGroupBox(DHTMLCharacterGroupBox box) {
		String id = nextID();
		DHTMLCharacterGroupBox.Border border = box.getBorder();
		if (border != null) {
			for (Enumeration e = border.getBorderRectangles(); e.hasMoreElements();) {
				DHTMLCharacterGroupBox.BorderRectangle line = (DHTMLCharacterGroupBox.BorderRectangle) e.nextElement();
				m_out.println("<DIV CLASS='" + id + "' STYLE='" + lineStyle(line) + "'></DIV>");
			}
		}
		Rectangle p = box.getPosition();
		if (box.getLabel() != null && p != null) {
			m_out.println("<SPAN ID='" + id + "' CLASS='boxlabel' STYLE='" + place(p.getColumn() + 2, p.getRow()) + "'>"
					+ html(box.getLabel()) + "</SPAN>");
		}
	}

	private static String lineStyle(DHTMLCharacterGroupBox.BorderRectangle line) {
		DHTMLCharacterGroupBox.BorderType type = line.getType();
		int x = line.getColumn() * CHAR_WIDTH;
		int y = line.getRow() * CHAR_HEIGHT;
		int w = line.getColSpan() * CHAR_WIDTH;
		int h = line.getRowSpan() * CHAR_HEIGHT;
		String solid = ":1px solid;";
		if (type == DHTMLCharacterGroupBox.BorderType.TOP || type == DHTMLCharacterGroupBox.BorderType.BOTTOM) {
			return pixels(x, y + h / 2, w, 0) + "border-top" + solid;
		}
		if (type == DHTMLCharacterGroupBox.BorderType.LEFT || type == DHTMLCharacterGroupBox.BorderType.RIGHT) {
			return pixels(x + w / 2, y, 0, h) + "border-left" + solid;
		}
		boolean top = type == DHTMLCharacterGroupBox.BorderType.TOPLEFT || type == DHTMLCharacterGroupBox.BorderType.TOPRIGHT;
		boolean left = type == DHTMLCharacterGroupBox.BorderType.TOPLEFT || type == DHTMLCharacterGroupBox.BorderType.BOTTOMLEFT;
		return pixels(left ? x + w / 2 : x, top ? y + h / 2 : y, w / 2, h / 2)
				+ (top ? "border-top" : "border-bottom") + solid + (left ? "border-left" : "border-right") + solid;
	}

	public void visitLabel(DHTMLLabel label) {
		m_out.print("<SPAN ID='" + nextID() + "' CLASS='label'>" + html(label.getText()) + "</SPAN>");
	}

	public void visitButton(DHTMLButton button) {
		m_out.print("<BUTTON TYPE='BUTTON' ID='" + nextID() + "' onClick=\"handler.execute(" + attr(js(button.getActionID()))
				+ ")\">" + html(button.getLabel()) + "</BUTTON>");
	}

	public void visitLabeledEditField(DHTMLLabeledEditField field) {
		String id = nextID();
		printLabel(field, id);
		m_out.print("<INPUT TYPE='" + (field.getShowAsPassword() ? "PASSWORD" : "TEXT") + "' ID='" + id + "'" + binding(field)
				+ (field.hasSize() ? " SIZE='" + field.getSize() + "'" : "")
				+ (field.hasMaxLength() ? " MAXLENGTH='" + field.getMaxLength() + "'" : "")
				+ (field.getReadOnly() ? " READONLY" : "") + ">");
		if (field.getShowBrowseButton()) {
			m_out.print("<BUTTON TYPE='BUTTON' CLASS='browse' onClick=\"handler.browse(" + attr(js(field.getDataSourceColumnName()))
					+ ")\">...</BUTTON>");
		}
		if (field.getShowCalendar()) {
			m_out.print("<BUTTON TYPE='BUTTON' CLASS='calendar' onClick=\"handler.calendar('" + id + "')\">...</BUTTON>");
		}
	}

	public void visitLabeledCheckBox(DHTMLLabeledCheckBox checkbox) {
		String id = nextID();
		m_out.print("<INPUT TYPE='CHECKBOX' ID='" + id + "'" + binding(checkbox) + " TRUEVALUE='"
				+ html(checkbox.getCheckedValue()) + "' FALSEVALUE='" + html(checkbox.getUncheckedValue()) + "'>");
		printLabel(checkbox, id);
	}

	public void visitLabeledListBox(DHTMLLabeledListBox listbox) {
		String id = nextID();
		printLabel(listbox, id);
		m_out.println("<SELECT ID='" + id + "'" + binding(listbox)
				+ (listbox.hasSize() ? " STYLE='width:" + listbox.getSize() * CHAR_WIDTH + "px'" : "")
				+ (listbox.getReadOnly() ? " DISABLED" : "") + ">");
		for (Enumeration e = listbox.getValues(); e.hasMoreElements();) {
			Value value = (Value) e.nextElement();
			m_out.println("<OPTION VALUE='" + html(value.getValue()) + "'>" + html(value.getDescription()) + "</OPTION>");
		}
		m_out.print("</SELECT>");
	}

	/**
	 * Only the first tab is shown at first; wtShowTab switches pages.
	 */
	public void visitTabs(DHTMLTabs tabs) {
		String id = nextID();
		m_out.println("<DIV ID='" + id + "' CLASS='tabs'>");
		m_out.print("<DIV CLASS='tabstrip'>");
		int index = 0;
		for (Enumeration e = tabs.getTabs(); e.hasMoreElements(); index++) {
			DHTMLTabs.Tab tab = (DHTMLTabs.Tab) e.nextElement();
			m_out.print("<SPAN CLASS='tab' onClick=\"wtShowTab('" + id + "'," + index + ")\">" + html(tab.getLabel()) + "</SPAN>");
		}
		m_out.println("</DIV>");
		index = 0;
		for (Enumeration e = tabs.getTabs(); e.hasMoreElements(); index++) {
			DHTMLTabs.Tab tab = (DHTMLTabs.Tab) e.nextElement();
			m_out.println("<DIV ID='" + id + "_" + index + "' CLASS='tabpage' STYLE='display:" + (index == 0 ? "block" : "none") + "'>");
			if (tab.getRootGroup() != null) {
				tab.getRootGroup().accept(this);
			}
			m_out.println("</DIV>");
		}
		m_out.println("</DIV>");
	}

	/**
	 * A grid is a table bound to its data source: a header with the column labels and one row with
	 * a field per column, which the data source repeats for each record.
	 */
	public void visitGrid(DHTMLGrid grid) {
		String id = nextID();
		String source = (String) m_dataSourceNames.get(grid.getDataSource());
		m_out.println("<TABLE ID='" + id + "' CLASS='grid'" + (source == null ? "" : " DATASRC='#" + source + "'")
				+ (grid.getLayoutType() == null ? "" : " LAYOUT='" + html(grid.getLayoutType()) + "'")
				+ (grid.getActionID() == null ? "" : " onDblClick=\"handler.execute(" + attr(js(grid.getActionID())) + ")\"")
				+ ">");
		m_out.print("<THEAD><TR>");
		for (Enumeration e = grid.getWidgets(); e.hasMoreElements();) {
			String label = ((DHTMLWidget) e.nextElement()).getLabel();
			m_out.print("<TH>" + (label == null ? "" : html(label)) + "</TH>");
		}
		m_out.println("</TR></THEAD>");
		m_out.print("<TBODY><TR>");
		for (Enumeration e = grid.getWidgets(); e.hasMoreElements();) {
			m_out.print("<TD>");
			((DHTMLWidget) e.nextElement()).accept(this);
			m_out.print("</TD>");
		}
		m_out.println("</TR></TBODY>");
		m_out.println("</TABLE>");
	}

	// ------------------------------------------------------------------------
	// Private.

	private String nextID() {
		return "w" + m_widgetCount++;
	}

	/** Widgets in a grid column show their label in the grid's header instead. */
	private void printLabel(DHTMLWidget widget, String id) {
		if (widget.getLabel() != null && !widget.getInGrid()) {
			m_out.print("<LABEL FOR='" + id + "'>" + html(widget.getLabel()) + "</LABEL>&nbsp;");
		}
	}

	/**
	 * The field name and, where the widget has a data source of this form, the binding to its
	 * column.
	 */
	private String binding(DHTMLSimpleDataWidget widget) {
		String column = html(widget.getDataSourceColumnName());
		String source = (String) m_dataSourceNames.get(widget.getDataSource() == null ? (Object) "" : widget.getDataSource());
		return " NAME='" + column + "'" + (source == null || widget.getInGrid() ? "" : " DATASRC='#" + source + "'")
				+ " DATAFLD='" + column + "'";
	}

	private static String place(int column, int row) {
		return "position:absolute;left:" + column * CHAR_WIDTH + "px;top:" + row * CHAR_HEIGHT + "px;";
	}

	private static String size(int columns, int rows) {
		return "width:" + columns * CHAR_WIDTH + "px;height:" + rows * CHAR_HEIGHT + "px;";
	}

	private static String pixels(int x, int y, int w, int h) {
		return "position:absolute;left:" + x + "px;top:" + y + "px;width:" + w + "px;height:" + h + "px;";
	}

	private static String html(String text) {
		return text == null ? "" : s_escaper.convert(text);
	}

	/** A JavaScript string literal, or null. */
	private static String js(String text) {
		return text == null ? "null" : StringUtil.jsSingleQuoted(text);
	}

	/** A script put in a double-quoted attribute. */
	private static String attr(String script) {
		return s_escaper.convert(script);
	}
}
