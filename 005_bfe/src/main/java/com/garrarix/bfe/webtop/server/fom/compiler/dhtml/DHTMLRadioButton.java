/*
 * A single radio option that holds a label, a read-only flag and an optional Value, and dispatches
 * to visitRadioButton on both kinds of visitor.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Value;

import java.util.Enumeration;

public class DHTMLRadioButton extends DHTMLSimpleDataWidget
{
	private String m_label;
	private boolean m_readOnly;
	/**
	 * The value stays null until setValue is called.
	 */
	private Value m_value = null;

	public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor)
	{
		visitor.visitRadioButton(this);
	}

	public void setValue(Value value)
	{
		m_value = value;
	}

	public Value getValue()
	{
		return m_value;
	}

	public  DHTMLRadioButton() {}

	public  DHTMLRadioButton( String pLabel, Enumeration pOptions )
	{
		setLabel( pLabel );
	}

	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitRadioButton( this );
	}

	public void setReadOnly(boolean readOnly)
	{
		m_readOnly = readOnly;
	}

	public void setLabel(String label)
	{
		m_label = label;
	}

	public String getLabel()
	{
		return m_label;
	}

	public boolean getReadOnly()
	{
		return m_readOnly;
	}
}
