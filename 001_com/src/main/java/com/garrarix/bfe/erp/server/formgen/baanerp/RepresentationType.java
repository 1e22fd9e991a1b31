/*
 * A small set of representation types (details, overview, zoom), kept as Integers in a vector,
 * telling on which screens a field appears. Fields add and remove types, and callers test either
 * for one type or for any overlap with another set.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

class RepresentationType
{
	static final int DETAILS	= 1;	// field shown on details screen
	static final int OVERVIEW	= 2;	// field shown on overview. Caution: it's a 'table' row. 1 field = 1 column
	static final int ZOOM		= 3;	// field shown on Zoom or Short View 
	
	private java.util.Vector m_representationTypes = new Vector(); // Vector of RepresentationTypes (int)

	static RepresentationType create( int reprType )
	{
		RepresentationType retMe = new RepresentationType();
		retMe.addRepresentationType( reprType );
		return( retMe );
	}
	private Enumeration getEnumerator()
	{
		return( m_representationTypes.elements());		
	}

	/**
	 * Removes only the first match, so a type added twice is still present after one removal.
	 */
	final void removeRepresentationType( int type )
	{
		for ( int i=0; i<m_representationTypes.size(); i++)
		{
			if ( ((Integer)m_representationTypes.elementAt(i)).intValue() == type )
			{
				m_representationTypes.removeElementAt(i);
				break;
			}
		}		
	}
	
	final boolean hasRepresentationType( int type )
	{
		Enumeration e = m_representationTypes.elements();
		while( e.hasMoreElements() )
		{
			if( ((Integer)e.nextElement()).equals( new Integer( type )))
			{
				return( true );
			}
		}
		return( false );
	}
	
	/**
	 * True when the two sets share at least one type; e.g. {DETAILS, ZOOM} against {ZOOM} gives
	 * true, and an empty set on either side gives false.
	 */
	final boolean hasRepresentationType( RepresentationType otherDynType )
	{
		Enumeration ours = m_representationTypes.elements();
		
		while (ours.hasMoreElements())
		{
			Integer theirType = (Integer)ours.nextElement();
			
			Enumeration theirs = otherDynType.getEnumerator();
			while ( theirs.hasMoreElements() )
			{
				if ( theirType.equals( (Integer)theirs.nextElement() ))
					return( true );
			}
		}
		return( false );
	}

	/**
	 * Duplicates are not checked, so the same type can be stored more than once.
	 */
	final void addRepresentationType( int type )
	{
		m_representationTypes.addElement( new Integer( type ));		
	}
	
	final void RemoveAll()
	{
		m_representationTypes.removeAllElements();	
	}
}
