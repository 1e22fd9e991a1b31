/*
 * A list-box data widget that holds a label, a read-only flag and its own Vector of option Values.
 * Both accept methods dispatch to visitListBox on the visitor they are given.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.Value;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLListBox extends DHTMLSimpleDataWidget
{
	private String m_label;
	private boolean m_readOnly;
	private Vector  m_values;

	public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor)
	{
		visitor.visitListBox(this);
	}

	public  DHTMLListBox() {}

	public  DHTMLListBox( String pLabel, Enumeration pValues )
	{
		setLabel( pLabel );
		setValues( pValues );
	}

	public void setValues( Enumeration pValues )
	{
		// setValues may be called only once, and the constructor that takes values counts as that
		// call. Each element is cast to Value, so an element of any other type throws
		// ClassCastException.
		Contract.require( !Contract.isOff() && m_values != null ? "setValues() may be called only once" : null );
		m_values = new Vector();
		for ( Enumeration e = pValues; e.hasMoreElements(); )
		{
			Value val = (Value)e.nextElement();
			m_values.addElement( val );
		}
	}

	public void accept(IDHTMLWidgetVisitor visitor)
	{
		visitor.visitListBox( this );
	}

	public Enumeration getValues()
	{
		// Requires setValues to have been called first, because m_values is null until then.
		return m_values.elements();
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
