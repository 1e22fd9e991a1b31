/*
 * Holds the session code and display label of one menu field node, filled once by initialize.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class "understands" information about a Menu element in the BaanERP backend.
 * 
 */
class MenuInfo extends InfoObject
{
	private String m_sessionCode = "";
	private String m_sessionLabel = "";

	
	final void initialize( SessionDefinition p_sessionDefinition, Node p_CORBANode )
	{
		setSessDefReference( p_sessionDefinition ); 
		
		readOneMenuInfo( p_CORBANode );
	}

	
	private void readOneMenuInfo( Node CORBANode )
	{		
		m_sessionCode = Util.getDataValueOf( (Element)CORBANode, "SESSION_CODE" );
		// Label fallback: the LABEL in context 'menu description', else the one in 'description',
		// else the session code itself; e.g. no labels and code 'ab' gives label 'ab'.
		m_sessionLabel = Util.readLabelWithContext( CORBANode, "LABEL", "menu description" );
		if ( m_sessionLabel.equals("") )
		{
			m_sessionLabel = Util.readLabelWithContext( CORBANode, "LABEL", "description" );
		}
		if ( m_sessionLabel.equals("") )
		{
			// default
			m_sessionLabel = m_sessionCode;
		}		
	}


	final String getSessionCode()
	{
		return( m_sessionCode );
	}
	
	/**
	 * Returns null instead of an empty label, e.g. before initialize or when neither a label nor a
	 * session code was found.
	 */
	final String getLabel()
	{
		if (( m_sessionLabel != null ) && ( m_sessionLabel.equals( "" ) == false ))
		{
			return( m_sessionLabel ); 
		} 
		return( null );
	}
	
}
