/*
 * Compiles a form source into calls on a DHTML form builder. compile first chooses the controls
 * type. Then, inside buildForm's fill, it visits the data sources to register data sources and
 * columns and compiles command areas from both the common and the type-specific controls. Finally
 * it lays the form out into nested tables and turns each table into a group, positioning each cell
 * before building its contents. The visitor methods walk data source dependents recursively, so
 * every property view below a backend storage becomes a column of that storage's data source.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.BackendStorage;
import com.garrarix.bfe.fom.Controls;
import com.garrarix.bfe.fom.DataSource;
import com.garrarix.bfe.fom.DataSources;
import com.garrarix.bfe.fom.DataType;
import com.garrarix.bfe.fom.DateType;
import com.garrarix.bfe.fom.Edit;
import com.garrarix.bfe.fom.EnumeratedSet;
import com.garrarix.bfe.fom.FloatType;
import com.garrarix.bfe.fom.Form;
import com.garrarix.bfe.fom.Group;
import com.garrarix.bfe.fom.IControlOrGroupContainer;
import com.garrarix.bfe.fom.IDataSourceVisitor;
import com.garrarix.bfe.fom.IFormSource;
import com.garrarix.bfe.fom.IntegerType;
import com.garrarix.bfe.fom.Location;
import com.garrarix.bfe.fom.MultiGroup;
import com.garrarix.bfe.fom.PropertyView;
import com.garrarix.bfe.fom.RelatedView;
import com.garrarix.bfe.fom.SelectedView;
import com.garrarix.bfe.fom.SortOrder;
import com.garrarix.bfe.fom.StringType;
import com.garrarix.bfe.fom.compiler.layout.LayoutEngine;
import com.garrarix.bfe.fom.compiler.tables.LeafCell;
import com.garrarix.bfe.fom.compiler.tables.Table;
import com.garrarix.bfe.fom.compiler.tables.TableCell;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.ICommand;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.util.Rectangle;
import com.garrarix.bfe.util.Size;

import java.io.IOException;
import java.util.Enumeration;

public class DHTMLFormCompiler implements IDataSourceVisitor {
	@SuppressWarnings("unused")
	private static final Log LOG = Log.create("DHTMLFormCompiler");

	final DHTMLLeafLayouter m_leafLayouter = new DHTMLLeafLayouter();

	private final DHTMLAreaCompiler m_areaCompiler = new DHTMLAreaCompiler(this);

	/**
	 * m_builder and m_controlsType are set only for the length of a compile call; m_builder is set
	 * back to null at the end.
	 */
	IDHTMLFormBuilder m_builder;
	String m_controlsType;

	void handleDataSources(DataSources dataSources) {
		for (Enumeration e = dataSources.getDataSources(); e.hasMoreElements();) {
			DataSource ds = (DataSource) e.nextElement();
			ds.accept(this);
		}
	}

	/**
	 * Maps date types to "date", string types to "string" with their case, float and integer types
	 * to "number", and enumerated sets to "enum". Any other data type leaves type null. The view
	 * object itself is the column key, and later sort order fields pass it back.
	 */
	public void visitPropertyView(PropertyView a_view) {
		String type = null;
		String caze = null;
		DataType dataType = a_view.getDataType();

		if (dataType instanceof DateType) {
			type = "date";
		} else if (dataType instanceof StringType) {
			type = "string";
			StringType stringType = (StringType) dataType;
			caze = stringType.getCase();
		} else if (dataType instanceof FloatType) {
			type = "number";
		} else if (dataType instanceof IntegerType) {
			type = "number";
		} else if (dataType instanceof EnumeratedSet) {
			type = "enum";
		}
		m_builder.buildDataSourceColumn(a_view, a_view.getID(), type, caze, a_view.getPersistent());
		// Dependent views become further columns of the same current data source.
		for (Enumeration e = a_view.getDependents(); e.hasMoreElements();) {
			DataSource ds = (DataSource) e.nextElement();
			ds.accept(this);
		}
	}

	void handleTableCells(Table table) {
		for (Enumeration e = table.getCells(); e.hasMoreElements();) {
			final TableCell cell = (TableCell) e.nextElement();
			// Example: a cell at column 2, row 0 spanning 1 column and 3 rows gives a rectangle at
			// x 2, y 0 with size 1 by 3. The next leaf widget or nested group uses it.
			m_builder.setPosition(new Rectangle(Position.createXY(cell.getColumn(), cell.getRow()), Size.createXY(cell
					.getColSpan(), cell.getRowSpan())));
			if (cell.isLeaf()) {
				handleLeafCell(cell.asLeaf());
			} else {
				handleTable(cell.asNested().getTable());
			}
		}
	}

	public String compile(IFormSource a_form, String a_preferredControlsType, IDHTMLFormBuilderTarget a_builderTarget)
			throws IOException {
		m_builder = a_builderTarget.getBuilder();

		m_controlsType = a_preferredControlsType;
		// The preferred type is used unless it is null or empty, in which case the form's default
		// is used. The type actually used is returned.
		if (m_controlsType == null || m_controlsType.length() == 0) {
			m_controlsType = a_form.getForm().getDefaultControlsType();
		}

		handleForm(a_form.getForm());

		m_builder = null;
		return m_controlsType;
	}

	public void visitBackendStorage(final BackendStorage a_backendStorage) {
		Enumeration dependents = a_backendStorage.getDependents();

		Contract.require(!Contract.isOff() && !dependents.hasMoreElements()
				? "backend storage should have at least one dependent" : null);
		Contract.require(!Contract.isOff() && !(dependents.nextElement() instanceof SelectedView)
				? "backend storage should have just a SelectedView dependent" : null);
		Contract.require(!Contract.isOff() && dependents.hasMoreElements()
				? "backend storage should have at most one dependent" : null);
		Contract.require(!Contract.isOff() && a_backendStorage.getLocation() == null
				? "backend storage should have a location" : null);

		// The checks above advance their enumeration, so the dependents are fetched again here.
		final SelectedView selectedView = (SelectedView) a_backendStorage.getDependents().nextElement();
		final Location location = a_backendStorage.getLocation();

		final DHTMLDataSource dataSource = new DHTMLDataSource();
		dataSource.setBackendID(location.getBackend());
		dataSource.setBackendSourceName(location.getSource());

		m_builder.buildDataSource(a_backendStorage, dataSource, new ICommand() {
			public void execute() {
				// The selected view registers the columns before the sort orders are built, so
				// sort order fields can resolve their column keys. Incomplete sort orders are
				// skipped.
				selectedView.accept(DHTMLFormCompiler.this);
				if (a_backendStorage.hasSortOrders()) {
					for (Enumeration e = a_backendStorage.getSortOrders().getSortOrders(); e.hasMoreElements();) {
						final SortOrder current = (SortOrder) e.nextElement();
						if (current.isComplete()) {
							m_builder.buildSortOrder(current.getLabel(), current.getFieldLabels(), new ICommand() {
								public void execute() {
									for (Enumeration f = current.getFields(); f.hasMoreElements();) {
										final SortOrder.Field field = (SortOrder.Field) f.nextElement();
										// The field's data source is the property view that
										// visitPropertyView used as the column key.
										m_builder.buildSortOrderField(field.getDataSource());
									}
								}
							});
						}
					}
				}
			}
		});
	}

	void handleEditInGrid(Edit edit) {
		Contract.require(!Contract.isOff() && edit.getDataSource() == null ? "edit control " + edit
				+ " should have a data source" : null);
		new DHTMLEditCompiler().compile(edit, true, this, m_builder);
	}

	public void visitSelectedView(SelectedView a_selectedView) {
		for (Enumeration e = a_selectedView.getDependents(); e.hasMoreElements();) {
			DataSource ds = (DataSource) e.nextElement();
			ds.accept(this);
		}
	}

	private void handleForm(final Form a_form) {
		final Controls controls = a_form.getControlsOfType(m_controlsType);
		final DHTMLForm form = new DHTMLForm();
		form.setTitle(controls.getTitle());
		form.setRepresentation(m_controlsType);

		m_builder.buildForm(form, new ICommand() {
			public void execute() {
				// Data sources are handled first so that controls in the areas and the layout can
				// look them up by key.
				if (a_form.getDataSources() != null) {
					handleDataSources(a_form.getDataSources());
				}
				handleAreas(a_form.getCommonControls());
				handleAreas(a_form.getControlsOfType(m_controlsType));

				Table outerTable = new LayoutEngine(m_leafLayouter).layout(a_form, m_controlsType);
				// The outer table becomes the form's root group, so it must have no box or label.
				Contract.check(!Contract.isOff() && outerTable.getBoxed()
						? "outer table should not have a box around it" : null);
				Contract.check(!Contract.isOff() && outerTable.getLabel() != null
						? "outer table should not have a label" : null);
				handleTable(outerTable);
			}
		});
	}

	private void handleLeafCell(final LeafCell a_cell) {
		((DHTMLLeafCellContents) a_cell.getContents()).buildTo(m_builder, this);
	}

	void handleMultiGroup(final MultiGroup a_multiGroup) {
		final DHTMLGrid grid = new DHTMLGrid();
		grid.setActionID(a_multiGroup.getActionID());
		grid.setLayoutType(a_multiGroup.getLayoutType());

		m_builder.buildGrid(a_multiGroup.getDataSource(), grid, new ICommand() {
			public void execute() {
				for (Enumeration e = a_multiGroup.getControlOrGroups(); e.hasMoreElements();) {
					// Every child of a multi group must be an Edit, or the cast fails. Inside the
					// grid the children get no position.
					final Edit edit = (Edit) e.nextElement();
					handleEditInGrid(edit);
				}
			}
		});
	}

	void handleAreas(IControlOrGroupContainer controlOrGroups) {
		for (Enumeration e = controlOrGroups.getAreas(); e.hasMoreElements();) {
			Group area = (Group) e.nextElement();
			m_areaCompiler.compile(area, m_builder);
		}
	}

	public void visitRelatedView(RelatedView a_view) {
		for (Enumeration e = a_view.getDependents(); e.hasMoreElements();) {
			DataSource ds = (DataSource) e.nextElement();
			ds.accept(this);
		}
	}

	public void handleTable(final Table a_table) {
		// Creates a full-width group with the table's rows, columns, label, box and column
		// percentages. handleTableCells recurses into nested tables as groups within it.
		DHTMLGroup group = new DHTMLGroup();
		group.setLabel(a_table.getLabel());
		group.setSize(a_table.getNumberOfRows(), a_table.getNumberOfColumns());
		group.setShowBox(a_table.getBoxed());
		group.setMakeMaxWidth(true);
		group.setPercentages(a_table.getWidthsAsPercentages());

		m_builder.buildGroup(group, new ICommand() {
			public void execute() {
				handleTableCells(a_table);
			}
		});
	}
}
