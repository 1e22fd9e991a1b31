package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidgetStateSupport;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import netscape.javascript.JSObject;

/**
 * CheckBoxes are touched by the user when the user wants to change a specific
 * value of an application. Whether or not the CheckBox fires an event when the
 * CheckBox is pressed depends on the application developer. In case of the
 * E-BOKS system. The CheckBox does not fire an event, but changes it's value.
 * The value of the checkbox is interpreted by the server once the form's submit
 * command is executed. It is of course possible to bind commands to this class
 * in order to be able to do some vallidation etc. in javascript.
 * 
 * <BR>
 * 
 * <p>
 * Check mark.
 * </p>
 */
public class CheckBox extends Widget implements IWidgetStateSupport
{

	private boolean m_value;
	private short m_state;

	/**
	 * Constructs a CheckBox.
	 * 
	 * @param child
	 *            The xmlclient (handle to the Framework).
	 */
	public CheckBox(IFrameworkChild child)
	{
		super(child);

		m_state = ENABLED;
		m_value = false;
	}

	/**
	 * Sets the state of this CheckBox. The state defines whether or not the
	 * CheckBox can be enabled (editable). State 2 disables the CheckBox.
	 * 
	 * <BR>
	 * 
	 * @param state -
	 *            the new state of the CheckBox
	 * @see com.garrarix.bfe.webtop.client.widgets.IWidgetStateSupport#setState(short)
	 */
	public void setState(short state)
	{
		m_state = state;
		boolean disabled = DISABLED == state;
		JSObject element = getDOMObject();
		if (element != null)
			element.setMember("disabled", new Boolean(disabled));
	}

	/**
	 * Sets the value of the CheckBox (not selected or selected)
	 * 
	 * <BR>
	 * 
	 * @param input -
	 *            The new value of the CheckBox.
	 */
	public void setValue(boolean input)
	{
		// Before rendering the value is only stored and goes into the built attributes.
		m_value = input;
		if (getDOMObject() != null)
			getDOMObject().call(
					"setAttribute",
					new Object[]
					{
							"checked", new Boolean(input)
					});
	}

	/**
	 * Returns the value of the CheckBox (not selected or selected
	 * 
	 * <BR>
	 * 
	 * @return The value of the CheckBox.
	 */
	public boolean getValue()
	{
		// Once rendered, the DOM attribute replaces the stored value; only the string "true"
		// counts as checked.
		if (getDOMObject() != null)
		{
			m_value = getDOMObject().call("getAttribute",
					new Object[]
					{
						"checked"
					}).toString().equals("true");
		}
		return m_value;
	}

	public String getTag()
	{
		return "INPUT";
	}

	public boolean hasEndTag()
	{
		return false;
	}

	/**
	 * Attributes come from the current value and state, so setValue and setState before build must
	 * happen before this runs.
	 */
	public void buildStart()
	{
		setOtherAttributesPriorToBuild(NameValuePair.create("type", "checkbox"));
		setBooleanAttributesPriorToBuild(createBooleanAttributes());
	}

	public String[] createBooleanAttributes()
	{
		// Always two slots, filled from the start; a slot not used stays null, e.g. checked and
		// enabled gives {"checked", null}.
		String s[] = new String[2];
		int index = 0;
		if (m_value)
		{
			s[index] = "checked";
			index++;
		}
		if (m_state == DISABLED)
		{
			s[index] = "disabled";
			index++;
		}
		return s;
	}

}
