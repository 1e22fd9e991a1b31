/*
 * An abstract page that holds command areas, each with a unique label, plus nested pages, both
 * kept in insertion order. Subclasses decide how the root group is stored. Area lookups scan the
 * list in order and compare labels with equals, so the label passed in must not be null.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A page holding command areas, nested pages and a root group.
 */
public abstract class DHTMLPage
{
	private final Vector m_areas = new Vector();
	private final Vector m_nestedPages = new Vector();

	public  void  addArea(DHTMLCommandGroup pArea)
	{
		// An area label may be used only once per page. The check runs only when contracts are on.
		Contract.require( !Contract.isOff() && containsArea( pArea.getLabel() ) ? "an area called " + pArea.getLabel() + " should not be present" : null );
		m_areas.addElement(pArea);
	}

	public  void  addNestedPage(DHTMLPage pPage)
	{
		m_nestedPages.addElement(pPage);
	}

	public boolean containsArea( String label )
	{
		for ( int i = 0; i < m_areas.size(); i++ )
			if ( label.equals( ((DHTMLCommandGroup)m_areas.elementAt( i )).getLabel() ) )
				return true;
		return false;
	}

	public DHTMLCommandGroup getArea( String label )
	{
		// When contracts are off, a missing label falls through the loop and returns null.
		Contract.require( !Contract.isOff() && !containsArea( label ) ? "an area called " + label + " should be present" : null );
		for ( int i = 0; i < m_areas.size(); i++ )
		{
			DHTMLCommandGroup area = (DHTMLCommandGroup)m_areas.elementAt( i );
			if ( label.equals( area.getLabel() ) )
				return area;
		}
		return null;
	}

	public abstract void setRootGroup(DHTMLGroup pRootGroup);
	public abstract DHTMLGroup getRootGroup();

	public Enumeration getAreas()
	{
		return m_areas.elements();
	}

	public Enumeration getNestedPages()
	{
		return m_nestedPages.elements();
	}
}
