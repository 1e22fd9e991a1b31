/*
 * Turns a sequence of nested build calls into a DHTML form model and then prints it. Each build
 * method that takes a fill command works the same way. It stores its object in one of the
 * "current" fields (container, page, tabs, grid, command group or data source), runs the command
 * so that inner build calls attach to that object, and then restores the earlier value. Callers
 * must therefore nest their calls in the same shape as the form. Data sources and columns are
 * registered under caller-chosen keys, and controls, grids and sort orders later refer to them by
 * those keys. buildForm runs the whole tree and then passes the form to the writer, whose print
 * writer is given earlier through setPrintWriter.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ICommand;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.Rectangle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class DHTMLFormBuilder implements IDHTMLFormBuilder {
	private static final Log LOG = Log.create("DHTMLFormBuilder");

	private final DHTMLFormWriter m_formWriter;

	/**
	 * Set by buildForm and used to register handlers and data sources, so the other build calls
	 * work only inside buildForm's fill command.
	 */
	private DHTMLForm m_form;
	/**
	 * The container that receives new widgets. When it is null, the next buildGroup makes its
	 * group the root group of the current page instead of a child.
	 */
	private IDHTMLContainer m_currentContainer;
	private DHTMLDataSource m_currentDataSource;
	private DHTMLGrid m_currentGrid;
	private DHTMLTabs m_currentTabs;
	/**
	 * Set by setPosition and cleared by the next widget that is positioned.
	 */
	private Rectangle m_currentPosition;
	private DHTMLPage m_currentPage;
	private DHTMLCommandGroup m_currentCommandGroup;

	/**
	 * Holds the column IDs of the sort order being built. buildSortOrder empties it before each
	 * fill.
	 */
	private final Vector m_currentSortOrderFields = new Vector();

	/**
	 * Maps the caller's data source keys to the DHTMLDataSource objects registered by
	 * buildDataSource.
	 */
	private final Hashtable m_createdDataSources = new Hashtable();
	/**
	 * Maps column keys to column ID strings. There is one map for all data sources, so a key
	 * resolves to the same ID from any later call.
	 */
	private final Hashtable m_columnNames = new Hashtable();

	private OutputStream m_outputStreamToClose;

	public DHTMLFormBuilder() {
		super();
		m_formWriter = new DHTMLFormWriter();
	}

	public void buildSortOrderField(Object column) {
		// Each Contract.require in this class builds a message only when checks are on and the
		// rule is broken; otherwise it passes null.
		Contract.require(!Contract.isOff() && !m_columnNames.containsKey(column) ? "data source column with ID "
				+ column + " should have been created" : null);
		// Stores the column's ID string, not its key. This is meaningful only inside a
		// buildSortOrder fill.
		m_currentSortOrderFields.addElement(m_columnNames.get(column));
	}

	public boolean isActive() {
		return m_formWriter.isActive();
	}

	/**
	 * Inside a grid the widget gets no position, because the grid lays out its own children;
	 * elsewhere it takes the pending position. The position is cleared in both cases, so each
	 * setPosition applies to exactly one widget and an old position is never reused.
	 */
	private void putAtCurrentPosition(DHTMLWidget widget) {
		Contract.require(!Contract.isOff() && m_currentGrid == null && m_currentPosition == null
				? "either control in grid or its position should have been set" : null);
		if (m_currentGrid == null) {
			widget.setPosition(m_currentPosition);
		}
		m_currentPosition = null;
	}

	/**
	 * The tab is added to the enclosing tabs widget and as a nested page of the current page, and
	 * then becomes the current page. Setting the container to null makes the first group built in
	 * the fill the tab's root group. Both fields are restored afterward.
	 */
	public void buildTab(DHTMLTabs.Tab tab, ICommand fillCommand) {
		m_currentTabs.addTab(tab);

		m_currentPage.addNestedPage(tab);
		DHTMLPage previousPage = m_currentPage;
		m_currentPage = tab;

		final IDHTMLContainer previousContainer = m_currentContainer;
		m_currentContainer = null;
		fillCommand.execute();
		m_currentContainer = previousContainer;

		m_currentPage = previousPage;
	}

	/**
	 * The command is registered on the form as a handler and added to the current command group's
	 * tree. It is valid only inside buildArea or buildCommandGroup.
	 */
	public void buildCommand(final DHTMLCommand a_command) {
		Contract.require(!Contract.isOff() && m_currentCommandGroup == null ? "we should be in a command group" : null);
		Contract.require(!Contract.isOff() && a_command.getActionID() == null ? "Expected valid actionID." : null);
		m_form.addCommandHandler(a_command);
		m_currentCommandGroup.addTree(a_command);
	}

	public void buildCommandSeparator(DHTMLCommandSeparator a_separator) {
		Contract.require(!Contract.isOff() && m_currentCommandGroup == null ? "we should be in a command group." : null);
		m_currentCommandGroup.addTree(a_separator);
	}

	public void buildEditField(final Object dataSource, Object column, final DHTMLLabeledEditField field) {
		// Uses the pending position first; the field is then bound to the data source and column
		// ID looked up by key and added to the current container.
		putAtCurrentPosition(field);

		Contract.require(!Contract.isOff() && !m_createdDataSources.containsKey(dataSource) ? "data source with ID "
				+ dataSource + " should have been created" : null);
		Contract.require(!Contract.isOff() && !m_columnNames.containsKey(column) ? "data source column with ID "
				+ column + " should have been created" : null);

		field.setDataSource((DHTMLDataSource) m_createdDataSources.get(dataSource));
		field.setDataSourceColumnName((String) m_columnNames.get(column));

		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(field);
	}

	public void buildSortOrder(String label, String labels, ICommand fillCommand) {
		// Example: a fill that calls buildSortOrderField for columns with IDs "a" and "b" passes
		// an enumeration of "a", "b" to the current data source. This must therefore run inside
		// buildDataSource's fill.
		m_currentSortOrderFields.setSize(0);
		fillCommand.execute();
		m_currentDataSource.addSortOrder(label, labels, m_currentSortOrderFields.elements());
	}

	public void buildForm(DHTMLForm a_form, ICommand fillCommand) {
		m_form = a_form;
		// Clearing the container and making the form the current page means the first buildGroup
		// becomes the form's root group. Printing waits until the fill has built everything.
		m_currentContainer = null;
		m_currentPage = m_form;
		fillCommand.execute();

		m_formWriter.printForm(m_form);
	}

	public void buildDataSourceColumn(Object key, String ID, String type, String caze, boolean remember) {
		// The column goes to the current data source, so this must run inside buildDataSource's
		// fill. Recording the key lets later calls resolve it to this ID.
		m_currentDataSource.addColumn(ID, type, caze, remember);
		m_columnNames.put(key, ID);
	}

	public void buildButton(DHTMLButton a_button) {
		putAtCurrentPosition(a_button);
		Contract.require(!Contract.isOff() && a_button.getActionID() == null ? "Expected valid actionID." : null);
		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(a_button);
		// A button is both placed in the container and registered as a command handler.
		m_form.addCommandHandler(a_button);
	}

	public void buildCharacterGroup(DHTMLCharacterGroup a_charGroup, ICommand fillCommand) {
		putAtCurrentPosition(a_charGroup);
		Contract.require(!Contract.isOff() && m_currentContainer == null ? "Current container must be set." : null);
		m_currentContainer.addWidget(a_charGroup);
		// The group is first added to the enclosing container and then becomes the container for
		// the widgets built in its fill.
		IDHTMLContainer previousContainer = m_currentContainer;
		m_currentContainer = a_charGroup;
		fillCommand.execute();
		m_currentContainer = previousContainer;
	}

	public void buildCharacterGroupBox(final DHTMLCharacterGroupBox a_charGroupBox) {
		putAtCurrentPosition(a_charGroupBox);
		Contract.require(!Contract.isOff() && m_currentContainer == null ? "Current container must be set." : null);
		m_currentContainer.addWidget(a_charGroupBox);
	}

	public void buildListBox(final Object dataSource, Object column, final DHTMLLabeledListBox listBox) {
		putAtCurrentPosition(listBox);

		Contract.require(!Contract.isOff() && !m_createdDataSources.containsKey(dataSource) ? "data source with ID "
				+ dataSource + " should have been created" : null);
		Contract.require(!Contract.isOff() && !m_columnNames.containsKey(column) ? "data source column with ID "
				+ column + " should have been created" : null);

		listBox.setDataSource((DHTMLDataSource) m_createdDataSources.get(dataSource));
		listBox.setDataSourceColumnName((String) m_columnNames.get(column));

		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(listBox);
	}

	/**
	 * Areas are top-level command groups attached to the current page, so they cannot nest. On
	 * exit the command group becomes null rather than an earlier value.
	 */
	public void buildArea(DHTMLCommandGroup a_cmdGroup, ICommand fillCommand) {
		Contract.require(!Contract.isOff() && m_currentCommandGroup != null ? "we should not be in a command group, "
				+ "but we are in " + m_currentCommandGroup : null);
		m_currentPage.addArea(a_cmdGroup);
		m_currentCommandGroup = a_cmdGroup;
		fillCommand.execute();
		m_currentCommandGroup = null;
	}

	/**
	 * Attaches a nested command group under the current one and makes it current for the fill; the
	 * outer group is restored afterward.
	 */
	public void buildCommandGroup(DHTMLCommandGroup a_cmdGroup, ICommand fillCommand) {
		Contract.require(!Contract.isOff() && m_currentCommandGroup == null ? "we should be in a command group." : null);
		m_currentCommandGroup.addTree(a_cmdGroup);
		DHTMLCommandGroup previousCommandGroup = m_currentCommandGroup;
		m_currentCommandGroup = a_cmdGroup;
		fillCommand.execute();
		m_currentCommandGroup = previousCommandGroup;
	}

	public void buildTabs(DHTMLTabs tabs, ICommand fillCommand) {
		putAtCurrentPosition(tabs);
		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(tabs);

		// Saving and restoring the tabs lets buildTab calls in the fill reach this widget, even
		// when tabs widgets are nested.
		DHTMLTabs previousTabs = m_currentTabs;
		m_currentTabs = tabs;
		fillCommand.execute();
		m_currentTabs = previousTabs;
	}

	public void setPrintWriter(PrintWriter writer) throws IOException {
		// The print writer can be set only while the builder is not active.
		Contract.require(!Contract.isOff() && isActive() ? "builder should not be active" : null);
		Contract.require(!Contract.isOff() && writer == null ? "expect a valid print writer" : null);
		m_formWriter.setPrintWriter(writer);
	}

	public void setPosition(Rectangle a_position) {
		Contract.require(!Contract.isOff() && a_position == null ? "expected a valid position" : null);
		m_currentPosition = a_position;
	}

	public void buildGroup(DHTMLGroup a_group, ICommand a_fillCommand) {
		// With no current container, the group becomes the page's root group and takes no
		// position. Otherwise it is added to the current container and uses the pending position.
		// previousContainer is read after the root assignment, so a root group stays the current
		// container after its fill returns.
		if (m_currentContainer == null) {
			m_currentPage.setRootGroup(a_group);
			m_currentContainer = a_group;
		} else {
			m_currentContainer.addWidget(a_group);
			putAtCurrentPosition(a_group);
		}
		IDHTMLContainer previousContainer = m_currentContainer;
		m_currentContainer = a_group;
		a_fillCommand.execute();
		m_currentContainer = previousContainer;
	}

	public void buildGrid(Object a_dataSourceKey, final DHTMLGrid a_grid, ICommand fillCommand) {
		putAtCurrentPosition(a_grid);

		Contract.require(!Contract.isOff() && !m_createdDataSources.containsKey(a_dataSourceKey)
				? "data source with ID " + a_dataSourceKey + " should have been created" : null);
		a_grid.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceKey));

		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(a_grid);
		// The grid is registered as a command handler only when it has an action ID.
		if (a_grid.getActionID() != null) {
			m_form.addCommandHandler(a_grid);
		}
		IDHTMLContainer previousContainer = m_currentContainer;
		m_currentContainer = a_grid;
		// While m_currentGrid is set, putAtCurrentPosition leaves the grid's children
		// unpositioned. It is reset to null after the fill.
		m_currentGrid = a_grid;
		fillCommand.execute();
		m_currentGrid = null;
		m_currentContainer = previousContainer;
	}

	public void buildLabel(final DHTMLLabel a_label) {
		putAtCurrentPosition(a_label);
		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(a_label);
	}

	public void buildCheckBox(final Object dataSource, Object column, final DHTMLLabeledCheckBox checkBox) {
		putAtCurrentPosition(checkBox);

		Contract.require(!Contract.isOff() && !m_createdDataSources.containsKey(dataSource) ? "data source with ID "
				+ dataSource + " should have been created" : null);
		Contract.require(!Contract.isOff() && !m_columnNames.containsKey(column) ? "data source column with ID "
				+ column + " should have been created" : null);

		checkBox.setDataSource((DHTMLDataSource) m_createdDataSources.get(dataSource));
		checkBox.setDataSourceColumnName((String) m_columnNames.get(column));

		Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
		m_currentContainer.addWidget(checkBox);
	}

	public void buildDataSource(Object key, DHTMLDataSource dataSource, ICommand fillCommand) {
		// The data source is registered under its key and added to the form before the fill runs,
		// so columns and sort orders built in the fill attach to it. The current data source is
		// cleared afterward.
		m_createdDataSources.put(key, dataSource);
		m_form.addDataSource(dataSource);
		m_currentDataSource = dataSource;
		fillCommand.execute();
		m_currentDataSource = null;
	}
}
