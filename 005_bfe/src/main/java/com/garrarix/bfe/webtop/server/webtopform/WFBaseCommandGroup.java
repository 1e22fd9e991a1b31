/*
 * Base for groups that hold commands and nested command groups. Each creadd method builds a
 * WFCommand or WFCommandGroup and passes this group's own control-or-group as the parent
 * container. The base form element constructor then adds the new element to that container.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

public abstract class WFBaseCommandGroup extends WFBaseGroup
{

	WFBaseCommandGroup(IControlOrGroupContainer aContainer, ControlOrGroup aControlOrGroup)
	{
		super(aContainer, aControlOrGroup);
	}

	public WFCommand creaddWFCommand(String aLabel, String aAction, WFCommand.ButtonMode aButtonMode)
	{
		ControlOrGroup tControlOrGroup = getControlOrGroup();

		// A command can only be placed inside a container; otherwise null is returned and nothing
		// is created.
		if (tControlOrGroup.isContainer())
			return new WFCommand((IControlOrGroupContainer)tControlOrGroup, aLabel, aAction, aButtonMode);
		
		return null;
	}

	public WFCommand creaddWFCommand(String aLabel, String aAction)
	{
		// Defaults to no button, which leaves the command's layout type unset.
		return creaddWFCommand(aLabel, aAction, WFCommand.ButtonMode.NO_BUTTON);
	}

	public WFCommandGroup creaddWFCommandGroup()
	{
		return creaddDefaultWFCommandGroup(null);
	}

	public WFCommandGroup creaddWFCommandGroup(String aLabel)
	{
		return creaddDefaultWFCommandGroup(aLabel);
	}	
	
	private WFCommandGroup creaddDefaultWFCommandGroup(String aLabel)
	{
		// Unlike creaddWFCommand, this casts without checking, so the group's control must be a
		// container.
		return new WFCommandGroup((IControlOrGroupContainer)getControlOrGroup(), aLabel);
	}

}
