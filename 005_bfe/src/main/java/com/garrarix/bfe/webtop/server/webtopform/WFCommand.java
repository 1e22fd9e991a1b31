/*
 * Wraps a fom Command in the form layer. The constructor builds the Command, hands it to the base
 * control, then sets the label, action id, sequence number and button mode. Each setter and getter
 * casts the wrapped control back to Command and delegates to it.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Command;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/**
 * Class for commands 
 */
public class WFCommand extends WFBaseControl
{
	/**
	 * Sets the object for which this command is used.
	 * 
	 * @param aObject an empty string is equivalent to no object
	 */
	public void setBindObject(String aObject)
	{
		// An empty string leaves the bound object unchanged, while a null argument fails this
		// check and is still passed on to the Command.
		if (!"".equals(aObject))
			((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).setBindObject(aObject);
	}
	WFCommand(IControlOrGroupContainer aContainer, String aLabel, String aAction, ButtonMode aButtonMode)
	{
		super(aContainer, new com.garrarix.bfe.webtop.server.fom.Command());
		setLabel(aLabel);
		setActionId(aAction);
		// Every new command starts with the inherited ALL constant as its sequence number, until
		// setSeqNo is called again.
		setSeqNo(ALL);
		setButtonMode(aButtonMode);
	}

	public void setButtonMode(ButtonMode aButtonMode)
	{
		// Only SHOW_BUTTON sets the "button" layout type, and NO_BUTTON leaves the layout type as
		// it was. A null mode throws a NullPointerException here.
		if (aButtonMode.equals(ButtonMode.SHOW_BUTTON))
			((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).setLayoutType("button");
	}

	public void setActionId(String aActionId)
	{
		((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).setActionID(aActionId);
	}
	
	public String getActionId()
	{
		return ((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).getActionID();
	}

	public void setShortcutKey(String aKey)
	{
		((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).setShortcutKey(aKey);
	}
	
	public void setSeqNo(int aSeqNo)
	{
		((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).setSeqNo(aSeqNo);
	}

	public int getSeqNo()
	{
		return ((com.garrarix.bfe.webtop.server.fom.Command)getControlOrGroup()).getSeqNo();
	}

	/**
	 * <b>A class to define the mode of a command
	 */
	public static class ButtonMode extends EnumeratedType
	{
		public final static ButtonMode NO_BUTTON   = new ButtonMode("no_button");
		public final static ButtonMode SHOW_BUTTON = new ButtonMode("show_button");
	
		private ButtonMode( String aString )
		{
			super( aString );
		}

		public final static EnumeratedType.Info info = new EnumeratedType.Info( ButtonMode.class );
	}
}
