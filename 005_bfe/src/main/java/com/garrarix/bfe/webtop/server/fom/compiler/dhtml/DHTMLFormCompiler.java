/*
 * Turns a form definition into calls on a DHTML form builder for one controls type. compile
 * resolves the controls type; handleForm then records which controls belong to which physical
 * groups and gives buildForm a callback that emits the data sources, the areas and the laid-out
 * table tree. Data sources are walked through the IDataSourceVisitor methods, and each method
 * recurses into its dependents. Tables and cells recurse into each other, and leaf cell contents
 * build themselves with this compiler, as grid cells do through handleMultiGroup. Nested content
 * always reaches the builder as an ICommand, and the builder and form being compiled live in
 * fields, so one instance handles one compile at a time.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.BackendStorage;
import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.Controls;
import com.garrarix.bfe.webtop.server.fom.DataSource;
import com.garrarix.bfe.webtop.server.fom.DataSources;
import com.garrarix.bfe.webtop.server.fom.DataType;
import com.garrarix.bfe.webtop.server.fom.DateType;
import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.EnumeratedSet;
import com.garrarix.bfe.webtop.server.fom.FloatType;
import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.IDataSourceVisitor;
import com.garrarix.bfe.webtop.server.fom.IFormSource;
import com.garrarix.bfe.webtop.server.fom.IntegerType;
import com.garrarix.bfe.webtop.server.fom.Location;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.server.fom.PropertyView;
import com.garrarix.bfe.webtop.server.fom.RelatedView;
import com.garrarix.bfe.webtop.server.fom.SelectedView;
import com.garrarix.bfe.webtop.server.fom.SortOrder;
import com.garrarix.bfe.webtop.server.fom.StringType;
import com.garrarix.bfe.webtop.server.fom.compiler.layout.LayoutEngine;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.LeafCell;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.Table;
import com.garrarix.bfe.webtop.server.fom.compiler.tables.TableCell;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.ICommand;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.webtop.server.util.Rectangle;
import com.garrarix.bfe.webtop.server.util.Size;

import java.util.Enumeration;

import org.apache.log4j.Category;

/**
 * Acts as the data source visitor, so the visit methods below are reached through
 * DataSource.accept(this) calls made from this class.
 */
public class DHTMLFormCompiler implements IDataSourceVisitor
{
	/**
	 * Package-visible leaf layouter handed to LayoutEngine when the form's table is laid out.
	 */
	final DHTMLLeafLayouter m_leafLayouter= new DHTMLLeafLayouter();
	/**
	 * Created with a back-reference to this compiler and compiles each area group with the current
	 * builder.
	 */
	private final DHTMLAreaCompiler m_areaCompiler;
	/**
	 * Builder for the compile in progress, set at the start of compile and cleared after
	 * handleForm returns; every build call below goes through it.
	 */
	IDHTMLFormBuilder m_builder;
	/**
	 * Form being produced, created in handleForm before group linking, because linking reads its
	 * group member collection.
	 */
	private DHTMLForm m_dhtmlForm;
	/**
	 * Resolved controls type for the current compile, used to pick the controls, the areas and the
	 * layout.
	 */
	String m_controlsType;
	private final static Category log= Category.getInstance(DHTMLFormCompiler.class);

	public DHTMLFormCompiler()
	{
		m_areaCompiler = new DHTMLAreaCompiler(this);
	}

	/**
	 * Returns the controls type actually used: a null or empty argument falls back to the form's
	 * default, so passing "" returns that default's name. Throws ModeNotPresentException when the
	 * form has no controls of that type.
	 */
	public String compile(IFormSource formSource, String controlsType, IDHTMLFormBuilderTarget target)
		throws DHTMLException, ModeNotPresentException
	{
		m_builder = target.getBuilder();
		m_controlsType = controlsType;
		if (m_controlsType == null || m_controlsType.length() == 0)
		{
			m_controlsType = formSource.getForm().getDefaultControlsType();
		}
		handleForm(formSource.getForm());
		m_builder = null;
		return m_controlsType;
	}
	/**
	 * Visits each top-level data source; the visit methods carry on into the dependents below it.
	 */
	void handleDataSources(final DataSources dataSources)
	{
		Enumeration enumeration= dataSources.getDataSources();
		while (enumeration.hasMoreElements())
		{
			((DataSource) enumeration.nextElement()).accept(this);
		}
	}
	/**
	 * Entry point for one top-level group, which is passed as its own fallback parent.
	 */
	private void linkOneGroupToWidgets(IControlOrGroupContainer controls) throws DHTMLException
	{
		linkOneGroupToWidgets(controls, controls);
	}
	
	/**
	 * Registers controls and physical groups as members of their nearest enclosing physical group.
	 * parentGroup is the container itself when it is physical, and otherwise the group passed down
	 * from above, so non-physical groups are passed through. Example: physical A holds
	 * non-physical B, and B holds control c. A adds nothing for B, recurses into B with A as
	 * fallback if B has physical members, and c is then added to A.
	 */
	private void linkOneGroupToWidgets(IControlOrGroupContainer controls, IControlOrGroupContainer multigroup)
		throws DHTMLException
	{
		DHTMLGroupAndMemberCollection groupMembers = m_dhtmlForm.getGroupMembers();
		Group parentGroup = null;
		if (multigroup != null && multigroup instanceof Group)
		{
			Group group = (Group)multigroup;
			parentGroup = group;
		}
		
		if (isPhysicalGroup(controls))
		{
			parentGroup = (Group) controls;
		}
		Enumeration members = controls.getControlOrGroups().elements();
		while (members.hasMoreElements())
		{
			ControlOrGroup sharpMember = (ControlOrGroup) members.nextElement();

			// A member qualifies when it is a control, or a physical group that has physical
			// members; physical groups without any are not registered.
			if (parentGroup != null && parentGroup.isPhysicalGroup()
				&& (sharpMember instanceof Control
					|| ((sharpMember.isPhysicalGroup()) && sharpMember.hasPhysicalMembers())))
			{
				// Any failure from the member collection, checked or not, is rethrown as
				// DHTMLException.
				try
				{
					groupMembers.addMember(sharpMember, parentGroup);
				}
				catch (Exception e)
				{
					throw new DHTMLException(e);
				}
			}
			//associate widgets recursively with groups
			if ((sharpMember instanceof Group || sharpMember instanceof MultiGroup)
				&& sharpMember.hasPhysicalMembers())
			{
				// Passes parentGroup down, so members of a non-physical child group still attach
				// to this level's physical group.
				linkOneGroupToWidgets((IControlOrGroupContainer)sharpMember, parentGroup);
			}
		}
	}

	/**
	 * Sort orders are emitted directly by visitBackendStorage, so visiting them here does nothing.
	 */
	public void visitSortOrder(SortOrder sortOrder)
	{
	}

	public void visitSortOrderField(SortOrder.Field field)
	{
	}

	/**
	 * Emits nothing itself and only visits its dependents.
	 */
	public void visitRelatedView(RelatedView relatedView)
	{
		Enumeration enumeration= relatedView.getDependents();
		while (enumeration.hasMoreElements())
		{
			((DataSource) enumeration.nextElement()).accept(this);
		}
	}
	/**
	 * Links only the direct children that are groups or multigroups; controls placed directly in
	 * the controls set are not registered as group members.
	 */
	private void linkGroupWithWidgets(Controls controlsForm) throws DHTMLException
	{
		linkGroupWithWidgets(controlsForm.getControlOrGroups().elements());
	}
	private void linkGroupWithWidgets(Enumeration elements) throws DHTMLException
	{
		Enumeration controlsOrGroups= elements;
		while (controlsOrGroups.hasMoreElements())
		{
			ControlOrGroup element= (ControlOrGroup) controlsOrGroups.nextElement();
			if ((element instanceof Group || element instanceof MultiGroup) )
			{
				linkOneGroupToWidgets( (IControlOrGroupContainer) element);
			}
		}
	}

	/**
	 * Requires exactly one dependent, which must be a SelectedView, and a location; when contracts
	 * are off, none of these checks run. Builds a data source from the location's backend, source
	 * name and focus-event flag, and nests the selected view's columns and the complete sort
	 * orders under it.
	 */
	public void visitBackendStorage(final BackendStorage backendStorage)
	{
		Enumeration dependents= backendStorage.getDependents();
		Contract.require(!Contract.isOff() && !dependents.hasMoreElements()
			? "backend storage should have at least one dependent" : null);
		// This check takes the first element from the enumeration, so the next check sees only
		// what remains, and the cast below reads from a fresh getDependents call.
		Contract.require(!Contract.isOff() && !(dependents.nextElement() instanceof SelectedView)
			? "backend storage should have just a SelectedView dependent" : null);
		Contract.require(!Contract.isOff() && dependents.hasMoreElements()
			? "backend storage should have at most one dependent" : null);
		Contract.require(!Contract.isOff() && backendStorage.getLocation() == null
			? "backend storage should have a location" : null);
		final SelectedView selectedView= (SelectedView) backendStorage.getDependents().nextElement();
		final Location location= backendStorage.getLocation();
		final DHTMLDataSource dataSource= new DHTMLDataSource();
		dataSource.setBackendID(location.getBackend());
		dataSource.setBackendSourceName(location.getSource());
		dataSource.setFocusEventsNeeded(location.focusEventsAreNeeded());
		m_builder.buildDataSource(backendStorage, dataSource, new ICommand()
		{
			public void execute()
			{
				// Visiting the selected view emits the columns reached through its dependents, and
				// this happens before any sort order.
				selectedView.accept(DHTMLFormCompiler.this);
				if (backendStorage.hasSortOrders())
				{
					Enumeration sortOrders= backendStorage.getSortOrders().getSortOrders();
					while (sortOrders.hasMoreElements())
					{
						final SortOrder sortOrder= (SortOrder) sortOrders.nextElement();
						// Incomplete sort orders are skipped entirely rather than emitted with
						// only some of their fields.
						if (!sortOrder.isComplete())
							continue;
						m_builder.buildSortOrder(sortOrder.getLabel(), sortOrder.getFieldLabels(), new ICommand()
						{
							/* (non-Javadoc)
							 * @see com.garrarix.bfe.webtop.server.util.ICommand#execute()
							 */
							public void execute()
							{
								Enumeration fields= sortOrder.getFields();
								while (fields.hasMoreElements())
								{
									final SortOrder.Field field = (SortOrder.Field) fields.nextElement();
									// Each field is passed to the builder as its data source.
									m_builder.buildSortOrderField(field.getDataSource());
								}
							}
						});
					}
					return;
				}
			}
		});
	}
	/**
	 * Builds a grid from the multigroup's data source, action ID and layout type. Nested groups
	 * are flattened, so their edits are compiled into the grid as if they were direct members;
	 * members that are neither a Group nor an Edit produce nothing.
	 */
	void handleMultiGroup(final MultiGroup multiGroup)
	{
		final DHTMLGrid grid= new DHTMLGrid();
		grid.setActionID(multiGroup.getActionID());
		grid.setLayoutType((multiGroup.getLayoutType()));
		m_builder.buildGrid(multiGroup.getDataSource(), grid, new ICommand()
		{
			public void execute()
			{
				execute(multiGroup.getControlOrGroups().elements());
			}
			// Recursive helper that descends into a Group at any depth; the nesting itself is not
			// kept in the output.
			private void execute(final Enumeration enumeration)
			{
				Enumeration controlOrGroupElements= enumeration;
				while (controlOrGroupElements.hasMoreElements())
				{
					ControlOrGroup controlOrGroup= (ControlOrGroup) controlOrGroupElements.nextElement();
					if (controlOrGroup instanceof Group)
					{
						execute(((Group) controlOrGroup).getControlOrGroups().elements());
					}
					else
						if (controlOrGroup instanceof Edit)
						{
							handleEditInGrid((Edit) controlOrGroup);
						}
				}
			}
		});
	}
/**
 * Sets the builder position before each cell is built, so the cell's content gets that rectangle.
 * Example: a cell at column 2, row 0, spanning 1 column and 3 rows gives position (2,0) and size
 * (1,3). Nested cells go back through handleTable, so tables and cells alternate down the tree.
 */
void handleTableCells(Table table)
{
	Enumeration enumeration=table.getCells();
	while(enumeration.hasMoreElements())
	{
		TableCell tableCell=(TableCell)enumeration.nextElement();
		m_builder.setPosition(new Rectangle(Position.createXY(tableCell.getColumn(),tableCell.getRow()),Size.createXY(tableCell.getColSpan(),tableCell.getRowSpan())));
		if(tableCell.isLeaf())
		{
			handleLeafCell(tableCell.asLeaf());
		}
		else
		{
			handleTable(tableCell.asNested().getTable());
		}
	}
	
}
/**
 * Requires the edit to have a data source, then compiles it with a new DHTMLEditCompiler, passing
 * true and this compiler.
 */
void handleEditInGrid(Edit edit)
{
	Contract.require(!Contract.isOff() && edit.getDataSource() == null
		? "edit control " + edit + " should have a data source" : null);
	new DHTMLEditCompiler().compile(edit, true, this, m_builder);
}
	/**
	 * Maps a layout table onto a DHTMLGroup by copying its label, id, rows by columns, box,
	 * checkbox field and column width percentages; max width is always forced on. The cells are
	 * built inside the group's command.
	 */
	public void handleTable(final Table table)
	{
		DHTMLGroup dhtmlGroup=new DHTMLGroup();
		
		dhtmlGroup.setLabel(table.getLabel());
		dhtmlGroup.setId(table.getId());
		
		dhtmlGroup.setSize(table.getNumberOfRows(),table.getNumberOfColumns());
		dhtmlGroup.setShowBox(table.getBoxed());
		dhtmlGroup.setCheckboxField(table.getCheckboxField());
		dhtmlGroup.setMakeMaxWidth(true);
		
		dhtmlGroup.setPercentages(table.getWidthsAsPercentages());
		
		m_builder.buildGroup(dhtmlGroup,new ICommand()
		{
			public void execute()
			{
				handleTableCells(table);
			}
		});
	}
	/**
	 * A null form produces no output and no exception. Linking runs before buildForm, so the
	 * member collection is filled when the form is handed over. Inside the form, data sources come
	 * first, then the common areas, then the areas of the chosen type, and last the laid-out
	 * table.
	 */
	private void handleForm(final Form form) throws DHTMLException, ModeNotPresentException
	{
		if (form == null)
			return;
		if (!form.hasControlsOfType(m_controlsType))
		{
			throw new ModeNotPresentException("ControlsType " + m_controlsType + " not present in formdefinition");
		}
		Controls controlsForm= form.getControlsOfType(m_controlsType);

		m_dhtmlForm = new DHTMLForm();
		m_dhtmlForm.setTitle(controlsForm.getTitle());
		m_dhtmlForm.setRepresentation(m_controlsType);
		m_dhtmlForm.setUserVars(form.getUserVars());

		linkGroupWithWidgets(controlsForm);
		if (log.isDebugEnabled())
		{
		}
		m_builder.buildForm(m_dhtmlForm, new ICommand()
		{
			public void execute()
			{
				if (form.getDataSources() != null)
				{
					handleDataSources(form.getDataSources());
				}
				handleAreas(form.getCommonControls());
				handleAreas(form.getControlsOfType(m_controlsType));
				// Layout covers the whole form for the chosen controls type, and the checks below
				// expect the resulting outer table to have no box and no label.
				final Table outerTable = new LayoutEngine(m_leafLayouter).layout(form,m_controlsType);
				Contract.check(!Contract.isOff() && outerTable.getBoxed()
					? "outer table should not have a box around it" : null);
				Contract.check(!Contract.isOff() && outerTable.getLabel() != null
					? "outer table should not have a label" : null);
				handleTable(outerTable);
			}
		});
	}
	/**
	 * Each area is cast to Group and compiled by the shared area compiler with the current
	 * builder.
	 */
	void handleAreas(IControlOrGroupContainer areasContainer)
	{
		Enumeration enumeration= areasContainer.getAreas();
		while (enumeration.hasMoreElements())
		{
			Group area= (Group) enumeration.nextElement();
			m_areaCompiler.compile(area, m_builder);
		}
	}
	/**
	 * Leaf contents must be DHTMLLeafCellContents or the cast fails; the contents build themselves
	 * with the builder and call back into this compiler.
	 */
	private void handleLeafCell(LeafCell tableCell)
	{
		DHTMLLeafCellContents dhtmlLeafCellContents= (DHTMLLeafCellContents) tableCell.getContents();
		dhtmlLeafCellContents.buildTo(this.m_builder, this);
	}
	public void visitSelectedView(SelectedView selectedView)
	{
		Enumeration enumeration= selectedView.getDependents();
		while (enumeration.hasMoreElements())
		{
			((DataSource) enumeration.nextElement()).accept(this);
		}
	}
	/**
	 * Maps the data type to a column type name: date; string, with its case; number for both float
	 * and integer; enum; or null for any other or missing type. mandatory stays false when there
	 * is no data type. The column is built before the property view's dependents are visited.
	 */
	public void visitPropertyView(PropertyView propertyView)
	{
		String typeName= null;
		String caseName= null;
		DataType dataType= propertyView.getDataType();
		boolean mandatory= false;
		if (dataType != null)
		{
			mandatory= dataType.isMandatory();
		}
		if (dataType instanceof DateType)
		{
			typeName= "date";
		}
		else
			if (dataType instanceof StringType)
			{
				typeName= "string";
				caseName= ((StringType) dataType).getCase();
			}
			else
				if (dataType instanceof FloatType)
				{
					typeName= "number";
				}
				else
					if (dataType instanceof IntegerType)
					{
						typeName= "number";
					}
					else
						if (dataType instanceof EnumeratedSet)
						{
							typeName= "enum";
						}
		m_builder.buildDataSourceColumn(
			propertyView,
			propertyView.getID(),
			typeName,
			caseName,
			propertyView.getPersistent(),
			propertyView.isBrowsable(),
			mandatory,
			propertyView.getZoomSession());

		final Enumeration enumeration= propertyView.getDependents();
		while (enumeration.hasMoreElements())
		{
			((DataSource) enumeration.nextElement()).accept(this);
		}
	}

	/**
	 * A container counts as physical only if it is a Group whose isPhysicalGroup returns true.
	 */
	private boolean isPhysicalGroup(IControlOrGroupContainer controls)
	{
		return controls instanceof Group && ((Group) controls).isPhysicalGroup();
	}
}
