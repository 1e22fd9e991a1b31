/*
 * Unlabelled or labelled group of commands, built on a fresh Group, that can also be laid out as a
 * button.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

public class WFCommandGroup extends WFBaseCommandGroup
{
	WFCommandGroup(IControlOrGroupContainer aContainer, String aLabel)
	{
		super(aContainer, new Group());
		// The label may be null when created through the no-argument factory.
		setLabel(aLabel);
	}

	public void setButton()
	{
		getControlOrGroup().setLayoutType("button");
	}
}
