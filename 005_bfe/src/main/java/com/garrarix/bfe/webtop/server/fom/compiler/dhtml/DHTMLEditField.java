/*
 * Holds the settings of an edit field widget: its label, control type, read-only, browse-button
 * and password flags, with max length and size kept through inherited setters. acceptEditCompiler
 * hands the widget to data-widget visitors such as DHTMLEditCompiler, which fill in these
 * settings. accept hands it to general widget visitors. Both do so through visitEditField.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlType;

/**
	EditField for DHTML
*/

public class DHTMLEditField extends DHTMLSimpleDataWidget
{
	private String m_label;
	private ControlType m_controlType;
	private boolean m_readOnly;
	/**
	 * Both flags default to false, so a widget made with the no-argument constructor shows no
	 * browse button and plain text input.
	 */
	private boolean m_showBrowseButton = false;
	private boolean m_showAsPassword = false;

	public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor)
	{
		visitor.visitEditField(this);
	}

	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitEditField(this);
	}

	public DHTMLEditField()
	{
		super();
	}

	/**
	 * Sends every argument through its setter; the control type is left null.
	 */
	public DHTMLEditField(String label, boolean readOnly, int maxLength, int size, boolean showBrowseButton, boolean showAsPassword)
	{
		setLabel(label);
		setReadOnly(readOnly);
		setMaxLength(maxLength);
		setSize(size);
		setShowBrowseButton(showBrowseButton);
		setShowAsPassword(showAsPassword);
	}

	public ControlType getControlType()
	{
		return m_controlType;
	}

	public String getLabel()
	{
		return m_label;
	}

	public boolean getReadOnly()
	{
		return m_readOnly;
	}

	public void setControlType(ControlType controlType)
	{
		m_controlType = controlType;
	}

	public void setLabel(String label)
	{
		m_label = label;
	}

	public void setReadOnly(boolean readOnly)
	{
		m_readOnly = readOnly;
	}

	public void setShowBrowseButton(boolean showBrowseButton)
	{
		m_showBrowseButton = showBrowseButton;
	}

	/**
		Returns the boolean value that indicates whether to show browse button or not.
	*/

	public boolean getShowBrowseButton()
	{
		return m_showBrowseButton;
	}

	public void setShowAsPassword(boolean showasPassword)
	{
		m_showAsPassword = showasPassword;
	}

	public boolean getShowAsPassword()
	{
		return m_showAsPassword;
	}
}
