package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.BaseGroup;
import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

public abstract class WFBaseControl extends WFBasicFormElement
{
	/**
	 * Gives the correct container for a base control, independent whether
	 * this control is a derived control or a group.
	 * 
	 * When a group has never exposed columns, the resulting container
	 * vertically contains multiple containers. And each each container
	 * contains a single div to separate the childs.	 
	 * 
	 * @return IControlOrGroupContainer the correct container
	 */
	final IControlOrGroupContainer getContainer() {
		ControlOrGroup aControlOrGroup = getControlOrGroup();
		IControlOrGroupContainer aContainer = aControlOrGroup.getContainer();

		// Unless the parent lays out children in a single row or in a multi row and column grid,
		// the control is wrapped in its own group with ALL children per row.
		if (!aContainer.getOrientation().equals(ControlOrGroupContainer.Orientation.SINGLE_ROW) && !aContainer.getOrientation().equals(ControlOrGroupContainer.Orientation.MULTI_ROW_AND_COLUMN))
			aContainer = insertIntoContainer(aContainer, ALL, aControlOrGroup);
		else if (aControlOrGroup.hasNextInContainer()) {
			// In a row layout, the element that follows this control decides the container. An
			// existing container is reused, and a plain control is wrapped in a new group with one
			// child per row.
			ControlOrGroup aNext = aControlOrGroup.getNextInContainer();
			if (aNext.isContainer()) {
				aContainer = (IControlOrGroupContainer) aNext;
				// This is only checked when contracts are on: the following container must be
				// single column.
				Contract.require( (!Contract.isOff()
									&& !aContainer.getOrientation().equals(ControlOrGroupContainer.Orientation.SINGLE_COLUMN))
								  ? "Should be a single column container" : null );
			} else
				aContainer = insertIntoContainer(aContainer, 1, aNext);
		}
		
		// With a child field behind, a following element is realigned. A control that is last in
		// its container is grouped instead.
		if (childFieldBehind()) {
			if (aControlOrGroup.hasNextInContainer())
				alignForChildFieldBehind(aControlOrGroup);
			else
				aContainer = groupForChildFieldBehind(aControlOrGroup, aContainer);
		}

		// Restricted exposed columns are moved onto a new wrapping group, after which the control
		// exposes all columns again.
		if (!aControlOrGroup.getExposedColumns().equals(ControlOrGroup.Columns.all()))
			aContainer = groupForAlignment(aControlOrGroup, aContainer);
		return aContainer;
	}
	
	/**
	 * Controls are never groups; WFBaseGroup returns true here.
	 */
	final boolean isWFBaseGroup()
	{
		return false;
	}

	/**
	 * Move the exposed columns to the newContandainer when the container is
	 * a controlorgroup container.
	 * @param aControlOrGroup
	 * @param iContainer
	 */
	private void moveAlignment(ControlOrGroup aControlOrGroup, IControlOrGroupContainer iContainer)
	{
		// Only a container that is itself a ControlOrGroup can take the columns. Otherwise the
		// alignment stays on the control.
		if (iContainer instanceof ControlOrGroup)
			moveAlignment(aControlOrGroup, (ControlOrGroup)iContainer);
	}
	
	private void moveAlignment(ControlOrGroup aControlOrGroup, ControlOrGroup aContainer)
	{
		// The columns are copied to the container before the control is reset, so they are read
		// before being overwritten.
		aContainer.exposeColumns(aControlOrGroup.getExposedColumns());
		aControlOrGroup.exposeColumns(ControlOrGroup.Columns.all());
	}
	
	WFBaseControl(IControlOrGroupContainer aContainer, ControlOrGroup aControlOrGroup)
	{
		super(aContainer, aControlOrGroup);
		// Positioning must be set on the form before any control is built.
		Contract.require( (!Contract.isOff()
						  && WFForm.getInstance().getPositioning().equals(WFForm.Positioning.UNKNOWN))
						  ? "Positioning of controls should be set to either relative or absolute" : null );
	}

	final IControlOrGroupContainer insertIntoContainer(IControlOrGroupContainer aContainer, int aNrChilds, ControlOrGroup aControlOrGroup)
	{
		// The group replaces the control in the container before the control is added to it, so
		// the group takes the control's place.
		BaseGroup tGroup = new Group();
		tGroup.setChildrenPerRow(aNrChilds);
		aContainer.replace(aControlOrGroup, tGroup);
		tGroup.add(aControlOrGroup);
		aContainer = tGroup;
		return aContainer;
	}
	
	private IControlOrGroupContainer groupForAlignment(ControlOrGroup aControlOrGroup, IControlOrGroupContainer aContainer)
	{
		IControlOrGroupContainer tContainer = insertIntoContainer(aContainer, ALL, aControlOrGroup); 
		moveAlignment(aControlOrGroup, tContainer);
		return tContainer;
	}

	private IControlOrGroupContainer groupForChildFieldBehind(ControlOrGroup aControlOrGroup, IControlOrGroupContainer aContainer)
	{
		// When the control is not the only member of a ROW
		// the existing group must be aligned.
		if (   (!aContainer.getOrientation().equals(ControlOrGroupContainer.Orientation.SINGLE_ROW))
			|| !(aControlOrGroup.getExposedColumns().equals(ControlOrGroup.Columns.all())))
			aContainer = insertIntoContainer(aContainer, ALL, aControlOrGroup);
		
		// If alignment is set, set this alignment to the container
		moveAlignment(aControlOrGroup, aContainer);
		return aContainer;
	}

	/**
	 * Sets the position for a control when a position is given.
	 *
	 * @param aWFPosition the position of the control
	 */	
	public void setPosition(WFPosition aWFPosition)
	{
		WFForm.getInstance();
		if (aWFPosition != null)
			getControlOrGroup().setPosition(aWFPosition.getRC());
	}

	public String getPosition()
	{
		return 	String.valueOf(getControlOrGroup().getPositionX()) +
									"," +
									String.valueOf(getControlOrGroup().getPositionY());		
	}
	/**
	 * Sets the size for a control or a group in a standard manner : he size will be
	 * the project depending way to define the size for the label and a value
	 * combination on a screen or a printer.
	 * A size of '10' will set the size expressed in number of characters
	 *   
	 * @param aSize size in 1 whole digit
	 */
	public void setSize(int aSize)
	{
		// The size is passed on as decimal text, so 10 becomes "10".
		setSize(new Integer(aSize).toString());
	}


	/**
	 * Sets the size for a control or a group in a standard manner : he size will be
	 * the project depending way to define the size for the label and a value
	 * combination on a screen or a printer.
	 * A size of '10' will set the size expressed in number of characters
	 *   
	 * @param aSize size in 1 whole digit
	 */
	public void setSize(String aSize)
	{
		getControlOrGroup().setSize(aSize);
	}

	/**
	 * Returns columns when a this controlorGroup is only represented as a label on the
	 * left and alignment is left
	 * all.
	 */
	final ControlOrGroup.Columns getColumns()
	{
		ControlOrGroup.Columns tColumns = ControlOrGroup.Columns.all();
		// Only a control with a child field behind that is last in its container gets restricted
		// columns; all others get all columns.
		if (childFieldBehind() && !getControlOrGroup().hasNextInContainer())
			tColumns = new ControlOrGroup.Columns(1, true, ALL, true);
		
		return tColumns;
	}

	private void alignForChildFieldBehind(ControlOrGroup aControlOrGroup)
	{
		// Only a following container is realigned. It takes the restricted columns and each of its
		// children is reset to all columns, and it must be a Group.
		if (aControlOrGroup.getNextInContainer().isContainer()) {
			ControlOrGroup aNext = aControlOrGroup.getNextInContainer();
			aNext.exposeColumns(new ControlOrGroup.Columns(1, true, ALL, true));
			ControlOrGroup.Columns tColumns = ControlOrGroup.Columns.all();
			Enumeration iChilds = ((Group)aNext).getControlOrGroups().elements();
			while(iChilds.hasMoreElements())
				((ControlOrGroup)iChilds.nextElement()).exposeColumns(tColumns);
		}
	}
	
	public void setChildFieldBehind()
	{
		((Control)getControlOrGroup()).setChildFieldBehind();
	}

	/**
	 * Requires the wrapped element to be a Control.
	 */
	final boolean childFieldBehind()
	{
		return ((Control)getControlOrGroup()).getChildFieldBehind();
	}

	/** Reset the label : this will cause the label to be undefined.
	 */
	public void resetLabel()
	{
		getControlOrGroup().setLabel(null);
	}

}
