/*
 * Turns a series of build calls into a DHTMLForm tree, then prints the tree through a
 * DHTMLFormWriter after all of buildForm's children have been built. The builder keeps several
 * current cursors: page, container, tabs, grid, command group, data source and pending position.
 * Each nesting method sets a cursor, executes its child ICommand, then restores or clears it, so
 * elements built by the child attach to their enclosing element. Data sources and column IDs are
 * recorded in two tables as they are built, and each data-bound widget looks up its data source
 * object and column string there. A data source and its columns must therefore be built before any
 * widget bound to them. A position given by setPosition is consumed by the next placed widget.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.DataSource;
import com.garrarix.bfe.webtop.server.fom.DataType;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.ICommand;
import com.garrarix.bfe.webtop.server.util.Rectangle;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates DHTML form from the structure created by the FormCompiler.
 */
public class DHTMLFormBuilder implements IDHTMLFormBuilder {
    /**
     * Writes DHTML/JavaScript code to the PrintWriter.
     *
     */
    private final DHTMLFormWriter m_formWriter = new DHTMLFormWriter();

    /**
     * Current form.
     *
     */
    private DHTMLForm m_form;

    /**
     * Current group in the form.
     *
     */
    private IDHTMLContainer m_currentContainer;

    /**
     * Data source whose columns are currently being built.
     *
     */
    private DHTMLDataSource m_currentDataSource;

    /**
     * Grid whose columns are currently being built.
     *
     */
    private DHTMLGrid m_currentGrid;

    /**
     * Tabs widget whose tabs are being built. It is set by buildTabs around its child command and
     * read by buildTab, so buildTab works only inside a buildTabs child command.
     */
    private DHTMLTabs m_currentTabs;

    /**
     * Field position. If it is not null , the position that is set OBSCURES the
     * position calculated by layout algorithm. It is reset to null as soon as
     * the field is placed.
     *
     */
    private Rectangle m_currentPosition;

    /**
     * Current page in the form.
     *
     */
    private DHTMLPage m_currentPage;

    /**
     * Command group that buildCommand, buildCommandSeparator and nested buildCommandGroup calls
     * attach to. It is set by buildArea and is null outside any area.
     */
    private DHTMLCommandGroup m_currentCommandGroup;

    /**
     * Form's columns used for sort orders. Accumulates ID of columns in
     * sortOrderField element and is used to attach those columns to the sort
     * order.
     *
     */
    private final Vector m_currentSortOrderFields = new Vector();

    /**
     * Table of created data sources. Maps dataSourceId to data sources.
     *
     */
    private final Hashtable m_createdDataSources = new Hashtable();

    /**
     * Table of names of the columns in the data sources. The names of the
     * columns are needed for the JavaScript in the DHTML. Maps columnId to
     * column names.
     *
     */
    private final Hashtable m_columnNames = new Hashtable();

    /**
     * Table of created radio groups.
     *
     */
    private final Hashtable m_radioGroups = new Hashtable();

    /**
     * Translates a column ID into the string registered for it by buildDataSourceColumn and
     * appends that string to the fields collected by the enclosing buildSortOrder. For example, an
     * ID registered as "amount" adds "amount".
     */
    public void buildSortOrderField(final Object a_dataSourceColumnID) {
        // The message is built only when contract checks are on and the condition fails; otherwise
        // null is passed. Every check in this class uses this pattern.
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        // With checks off, an unregistered ID adds a null entry, because Hashtable.get returns
        // null for a missing key.
        m_currentSortOrderFields.addElement(m_columnNames.get(a_dataSourceColumnID));
    }

    public void buildTimeField(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLTimeField a_field) {
        // The pending position is applied first. The lookups below then bind the field to the data
        // source object and the column string registered for these IDs.
        putAtCurrentPosition(a_field);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        // Both lookups depend on buildDataSource and buildDataSourceColumn having already run for
        // these IDs.
        a_field.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_field.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        // A container exists only after buildGroup has started the current page's root group.
        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_field);
    }

    public void buildRadioButton(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLRadioButton a_widget) {
        putAtCurrentPosition(a_widget);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_widget.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_widget.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        // This runs before the button is added to the container. For the first button of a column,
        // the new radio group therefore lands in the container ahead of the button.
        addToRadioGroup(a_dataSourceID, a_dataSourceColumnID, a_widget);

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_widget);
    }

    /**
     * Reports the form writer's state; setPrintWriter requires it to be false.
     */
    public boolean isActive() {
        return m_formWriter.isActive();
    }

    /**
     * Outside a grid, the widget takes the pending position, which the check requires to be set.
     * Inside a grid, the widget gets no position here and any pending position is dropped. In both
     * cases the pending position is cleared, so it applies to one widget only.
     */
    private void putAtCurrentPosition(final DHTMLWidget a_widget) {
        Contract.require(!Contract.isOff()
                && m_currentGrid == null
                && m_currentPosition == null ? "either control in grid or its position should have been set" : null);
        if (m_currentGrid == null) {
            a_widget.setPosition(m_currentPosition);
        }
        m_currentPosition = null;
    }

    /**
     * Unlike other widgets, a radio group is not positioned. It records the current container so
     * that addToRadioGroup can later move it out of that container.
     */
    public void buildRadioGroup(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLRadioGroup a_widget) {
        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_widget.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_widget.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));
        a_widget.setContainer(m_currentContainer);

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_widget);
    }

    /**
     * Makes the tab the current page while its content runs, then restores the page and container.
     * m_currentTabs must already be set by an enclosing buildTabs. The tab is both added to those
     * tabs and nested in the enclosing page.
     */
    public void buildTab(final DHTMLTabs.Tab a_tab, final ICommand a_content) {
        m_currentTabs.addTab(a_tab);

        m_currentPage.addNestedPage(a_tab);
        DHTMLPage rp_page = m_currentPage;
        m_currentPage = a_tab;

        IDHTMLContainer l_container = m_currentContainer;
        m_currentContainer = null; // the tab page starts without a container;
                                   // its root group is set by buildGroup

        a_content.execute();

        m_currentContainer = l_container;
        m_currentPage = rp_page;
    }

    public void buildPicture(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLPicture a_picture) {
        putAtCurrentPosition(a_picture);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_picture.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_picture.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_picture);
    }

    /**
     * The command is registered as a form command handler as well as added to the current command
     * group tree, which is why a non-null action ID is required.
     */
    public void buildCommand(final DHTMLCommand a_command) {
        Contract.require(!Contract.isOff() && m_currentCommandGroup == null ? "we should be in a command group" : null);
        Contract.require(!Contract.isOff() && a_command.getActionID() == null ? "Expected valid actionID." : null);

        m_form.addCommandHandler(a_command);
        m_currentCommandGroup.addTree(a_command);
    }

    public void buildCommandSeparator(final DHTMLCommandSeparator a_sep) {
        Contract.require(!Contract.isOff() && m_currentCommandGroup == null ? "we should be in a command group." : null);
        m_currentCommandGroup.addTree(a_sep);
    }

    /**
     * Follows the same sequence as buildTimeField: position, ID checks, binding to the registered
     * data source and column string, then adding to the current container.
     */
    public void buildEditField(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLEditField a_field) {
        putAtCurrentPosition(a_field);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_field.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_field.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_field);
    }

    /**
     * Clears the shared field list, runs the child command whose buildSortOrderField calls refill
     * it, then hands the list's enumeration to the current data source. It must run inside a
     * buildDataSource column command, the only place where m_currentDataSource is set.
     */
    public void buildSortOrder(final String a_sortOrderID, final String a_sortOrderDescription,
            final ICommand a_sortFields) {
        // setSize(0) empties the list left over from the previous sort order.
        m_currentSortOrderFields.setSize(0);

        // Collect sort fields specified for the sort order.
        a_sortFields.execute();

        // Connect sorting to the data source.
        m_currentDataSource.addSortOrder(a_sortOrderID, a_sortOrderDescription, m_currentSortOrderFields.elements());
    }

    /**
     * Resets the container and makes the form itself the current page, so the first top-level
     * buildGroup becomes the form's root group. The form is printed only after all children have
     * been built.
     */
    public void buildForm(final DHTMLForm a_form, final ICommand a_buildChildElements) throws DHTMLException {
        m_form = a_form;
        m_currentContainer = null;
        m_currentPage = m_form;

        a_buildChildElements.execute();

        m_formWriter.printForm(m_form);
    }

    /**
     * Adds a column to the data source being built and records a_columnID under the column ID
     * object. That string is what widgets and sort orders are later bound to. A data type is
     * passed only when the ID object is a DataSource; any other ID object gives a null type.
     */
    public void buildDataSourceColumn(final Object a_dataSourceColumnID, final String a_columnID,
            final String a_columnName, final String a_description,
            final boolean a_readOnly, final boolean a_unbound,
            final boolean a_mandatory, final String a_valueFormatFilter) {
        DataType l_dataType = null;

        if (a_dataSourceColumnID instanceof DataSource) {
            l_dataType = ((DataSource) a_dataSourceColumnID).getDataType();
        }

        m_currentDataSource.addColumn(l_dataType, a_columnID, a_columnName, a_description, a_readOnly, a_unbound,
                a_mandatory, a_valueFormatFilter);
        // A repeated column ID object replaces the string recorded earlier.
        m_columnNames.put(a_dataSourceColumnID, a_columnID);
    }

    /**
     * Buttons, unlike data-bound widgets, are registered as command handlers on the form, which is
     * why an action ID is required.
     */
    public void buildButton(final DHTMLButton a_button) {
        putAtCurrentPosition(a_button);

        Contract.require(!Contract.isOff() && a_button.getActionID() == null ? "Expected valid actionID." : null);
        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_button);
        m_form.addCommandHandler(a_button);
    }

    /**
     * The character group is placed in the current container and then becomes the container for
     * its children. The previous container is restored afterwards.
     */
    public void buildCharacterGroup(final DHTMLCharacterGroup a_group, final ICommand a_buildChildElements) {
        putAtCurrentPosition(a_group);

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "Current container must be set." : null);
        m_currentContainer.addWidget(a_group);

        IDHTMLContainer l_container = m_currentContainer;
        m_currentContainer = a_group;

        a_buildChildElements.execute();

        m_currentContainer = l_container;
    }

    public void buildCharacterGroupBox(final DHTMLCharacterGroupBox a_box) {
        putAtCurrentPosition(a_box);

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "Current container must be set." : null);
        m_currentContainer.addWidget(a_box);
    }

    /**
     * Follows the same binding sequence as the other data-bound widgets; the list box is not
     * registered as a command handler.
     */
    public void buildListBox(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLListBox a_listBox) {
        putAtCurrentPosition(a_listBox);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_listBox.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_listBox.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_listBox);
    }

    /**
     * Areas cannot nest. The check requires that no command group is current, and the current
     * group is set back to null, not to a saved value, once the child command has run.
     */
    public void buildArea(final DHTMLCommandGroup a_toolbar, final ICommand a_buildChildElements) {
        Contract.require(!Contract.isOff()
                && m_currentCommandGroup != null ? "we should not be in a command group, but we are in "
                + m_currentCommandGroup : null);

        m_currentPage.addArea(a_toolbar);
        m_currentCommandGroup = a_toolbar;

        a_buildChildElements.execute();
        m_currentCommandGroup = null;
    }

    /**
     * Adds the group to the enclosing command group's tree and makes it current for its children.
     * The enclosing group is restored afterwards, so groups can nest to any depth.
     */
    public void buildCommandGroup(final DHTMLCommandGroup a_commandGroup, final ICommand a_buildChildElements) {
        Contract.require(!Contract.isOff() && m_currentCommandGroup == null ? "we should be in a command group." : null);

        m_currentCommandGroup.addTree(a_commandGroup);
        DHTMLCommandGroup l_commandGroup = m_currentCommandGroup;
        m_currentCommandGroup = a_commandGroup;

        a_buildChildElements.execute();
        m_currentCommandGroup = l_commandGroup;
    }

    /**
     * Saving and restoring m_currentTabs lets a tabs widget be built inside another tab's content.
     */
    public void buildTabs(final DHTMLTabs a_tabs, final ICommand a_buildChildElements) {
        putAtCurrentPosition(a_tabs);

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_tabs);

        DHTMLTabs l_tabs = m_currentTabs;
        m_currentTabs = a_tabs;

        a_buildChildElements.execute();

        m_currentTabs = l_tabs;
    }

    public void buildDateField(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLDateField a_field) {
        putAtCurrentPosition(a_field);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_field.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_field.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_field);
    }

    /**
     * The writer can be changed only while the form writer is not active.
     */
    public void setPrintWriter(final PrintWriter a_writer) throws IOException {
        Contract.require(!Contract.isOff() && isActive() ? "builder should not be active" : null);
        Contract.require(!Contract.isOff() && a_writer == null ? "expect a valid print writer" : null);

        m_formWriter.setPrintWriter(a_writer);
    }

    /**
     * The position is held until the next placed widget consumes it in putAtCurrentPosition.
     */
    public void setPosition(final Rectangle a_position) {
        Contract.require(!Contract.isOff() && a_position == null ? "expected a valid position" : null);
        m_currentPosition = a_position;
    }

    /**
     * With no current container, the group becomes the current page's root group. Otherwise it is
     * added to the current container and then positioned, which is the reverse of the order other
     * widgets use.
     */
    public void buildGroup(final DHTMLGroup a_group, final ICommand a_buildChildElements) {
        if (m_currentContainer == null) {
            m_currentPage.setRootGroup(a_group);
            m_currentContainer = a_group;
        } else {
            m_currentContainer.addWidget(a_group);
            putAtCurrentPosition(a_group);
        }

        // In the root case the saved container is the group itself, so the root group stays the
        // current container after its children have run.
        IDHTMLContainer l_oldContainer = m_currentContainer;
        m_currentContainer = a_group;
        a_buildChildElements.execute();
        m_currentContainer = l_oldContainer;
    }

    /**
     * Registers given radio button in the radio group associated with its data
     * source column. If radio group for the column does not exist it will be
     * created.
     *
     * @param a_dataSourceID
     *            ID of the data source that has the column buttons write their
     *            data to.
     * @param a_dataSourceColumnID
     *            ID of the data source column that buttons write their data to.
     * @param a_widget
     *            Widget that represents a radio button.
     */
    private void addToRadioGroup(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLRadioButton a_widget) {
        // Radio groups are keyed only by the registered column string. Buttons bound to columns
        // registered under the same string therefore share one group, whatever their data source.
        String l_dataSourceColumnName = (String) m_columnNames.get(a_dataSourceColumnID);
        DHTMLRadioGroup l_radioGroup = (DHTMLRadioGroup) m_radioGroups.get(l_dataSourceColumnName);

        // The first button for a column creates the group through buildRadioGroup, which binds the
        // group and adds it to the current container.
        if (l_radioGroup == null) {
            l_radioGroup = new DHTMLRadioGroup();
            buildRadioGroup(a_dataSourceID, a_dataSourceColumnID, l_radioGroup);
            m_radioGroups.put(l_dataSourceColumnName, l_radioGroup);
        } else {
            // the radio group already exists: move it into the container of
            // the button being built.
            IDHTMLContainer l_groupContainter = l_radioGroup.getContainer();
            // For example, a first button inside group A places the radio group in A. A later
            // button inside group B moves it into B, so the group follows the container of the
            // latest button placed elsewhere.
            if (l_groupContainter != m_currentContainer) {
                m_currentContainer.addWidget(l_radioGroup);
                l_groupContainter.removeWidget(l_radioGroup); // exclude from the
                                                              // container that
                                                              // currently owns
                                                              // the group

                l_radioGroup.setContainer(m_currentContainer); // make radio
                                                               // group part of
                                                               // the same
                                                               // container as
                                                               // the button
            }
        }

        l_radioGroup.addButton(a_widget);
    }

    /**
     * The grid is positioned before m_currentGrid is set, so the grid itself takes the pending
     * position. Its columns, built while the grid is both current container and current grid, get
     * none. Only grids with an action ID are registered as command handlers.
     */
    public void buildGrid(final Object a_dataSourceID, final DHTMLGrid a_grid, final ICommand a_columns) {
        putAtCurrentPosition(a_grid);

        Contract.require(!Contract.isOff() && a_dataSourceID == null ? "parameter a_dataSourceID shouldn't be null" : null);
        Contract.require(!Contract.isOff() && m_createdDataSources == null ? "no datasources have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        a_grid.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_grid);

        if (a_grid.getActionID() != null) {
            m_form.addCommandHandler(a_grid);
        }

        IDHTMLContainer l_container = m_currentContainer;
        m_currentContainer = a_grid;

        m_currentGrid = a_grid;
        a_columns.execute(); // create grid's columns
        m_currentGrid = null;

        m_currentContainer = l_container;
    }

    public void buildLabel(final DHTMLLabel a_label) {
        putAtCurrentPosition(a_label);

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_label);
    }

    public void buildCheckBox(final Object a_dataSourceID, final Object a_dataSourceColumnID,
            final DHTMLCheckBox a_checkBox) {
        putAtCurrentPosition(a_checkBox);

        Contract.require(!Contract.isOff()
                && !m_createdDataSources.containsKey(a_dataSourceID) ? "data source with ID " + a_dataSourceID
                + " should have been created" : null);
        Contract.require(!Contract.isOff()
                && !m_columnNames.containsKey(a_dataSourceColumnID) ? "data source column with ID "
                + a_dataSourceColumnID + " should have been created" : null);

        a_checkBox.setDataSource((DHTMLDataSource) m_createdDataSources.get(a_dataSourceID));
        a_checkBox.setDataSourceColumnName((String) m_columnNames.get(a_dataSourceColumnID));

        Contract.require(!Contract.isOff() && m_currentContainer == null ? "No root group is set for the form." : null);
        m_currentContainer.addWidget(a_checkBox);
    }

    /**
     * Registers the data source under its ID and on the form before its columns run. It is the
     * current data source only while the column command runs, so buildDataSourceColumn and
     * buildSortOrder work only inside that command.
     */
    public void buildDataSource(final Object a_dataSourceID, final DHTMLDataSource a_dataSource,
            final ICommand a_buildColumns) {
        m_createdDataSources.put(a_dataSourceID, a_dataSource);
        m_form.addDataSource(a_dataSource);

        // build columns of the data source:
        m_currentDataSource = a_dataSource;
        a_buildColumns.execute();
        m_currentDataSource = null;
    }
}
