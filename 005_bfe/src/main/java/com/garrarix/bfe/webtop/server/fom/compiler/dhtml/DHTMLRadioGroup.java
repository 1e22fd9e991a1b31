/*
 * Groups radio buttons in the order they were added, together with a label and an optional
 * container. Both accept methods dispatch to visitRadioGroup.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLRadioGroup extends DHTMLSimpleDataWidget
{
	private String m_label;
	private Vector  m_buttons = new Vector();
	/**
	 * The container is null until setContainer is called.
	 */
	private IDHTMLContainer  m_container = null;

	public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor)
	{
		visitor.visitRadioGroup(this);
	}


	public void setContainer( IDHTMLContainer container )
	{
		m_container = container;
	}

	public IDHTMLContainer getContainer()
	{
		return m_container;
	}


    public void addButton(DHTMLRadioButton radioButton)
    {
        m_buttons.addElement(radioButton);
    }

	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitRadioGroup( this );
	}

	public Enumeration getButtons()
	{
		// The Enumeration returns buttons in the order addButton received them.
		return m_buttons.elements();
	}

	public void setLabel(String label)
	{
		m_label = label;
	}

	public String getLabel()
	{
		return m_label;
	}

}
