/*
 * Base for form elements whose control-or-group is itself a container. It exposes that container
 * so children can be added to it. It checks positions against the form-wide positioning mode. It
 * also keeps at most one command area per area type, created on demand.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class WFBaseGroup extends WFBasicFormElement
{
	private Node m_targetElement;
	private Element m_newElement;

	private WFCommandAreaSet m_wfCommandAreaSet;

	final IControlOrGroupContainer getContainer()
	{
		// Returns null when there is no control-or-group or it is not a container.
		IControlOrGroupContainer tContainer = null;
		
		ControlOrGroup aControlOrGroup = getControlOrGroup();
		if (aControlOrGroup != null && aControlOrGroup.isContainer())
			tContainer = (IControlOrGroupContainer)aControlOrGroup;
		return tContainer;
	}
	
	final boolean isWFBaseGroup() {
		return true;
	}

	/**
	 * Example: with ABSOLUTE positioning a non-null position is valid and null is not; with
	 * RELATIVE positioning only null is valid.
	 */
	boolean positioningIsValid(WFPosition aWFPosition)
	{
		return absolutePositioningIsValid(aWFPosition) || relativePositioningIsValid(aWFPosition);
	}
	
	boolean absolutePositioningIsValid(WFPosition aWFPosition)
	{
		return (WFForm.getInstance().getPositioning().equals(WFForm.Positioning.ABSOLUTE) && aWFPosition != null);
	}
	
	public WFBaseGroup(IControlOrGroupContainer aParentContainer, ControlOrGroup controlOrGroup)
	{
		super (aParentContainer, controlOrGroup);
	}
	
	/**
	 * Creates the area set on first use; the set returns the same area for a repeated type.
	 */
	WFCommandArea creaddWFCommandArea(WFCommandArea.AreaType aAreaType)
	{
		if (m_wfCommandAreaSet == null)
			m_wfCommandAreaSet = new WFCommandAreaSet(this);
		return m_wfCommandAreaSet.getWFCommandArea(aAreaType);
	}
	
	boolean relativePositioningIsValid(WFPosition aWFPosition)
	{
		return (WFForm.getInstance().getPositioning().equals(WFForm.Positioning.RELATIVE) && aWFPosition == null);
	}

	public boolean isEmpty()
	{
		// Assumes the control-or-group is a container; a group is empty when it holds zero
		// children.
		if ( ((IControlOrGroupContainer)getControlOrGroup()).getNumberOfControlOrGroups() != 0 )
			return false;
		
		return true;

	}
}
