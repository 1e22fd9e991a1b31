/*
 * Base for the form-generation info objects: each holds a SessionDefinition and answers from it
 * whether the session is dynamic and which representation types (zoom, overview, details) it has.
 * setSessDefReference must run before use, since the getters dereference the reference; subclasses
 * such as LabelCollection and MenuInfo call it first in initialize or their constructors. Debug
 * IDs and XML comments are added to output nodes only when the class-wide static switches are on.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class InfoObject
{
	private SessionDefinition m_sessionDefinition = null;      // will be set externally
	/**
	 * Static, so all instances share one counter: each tagged element takes the next value,
	 * keeping IDs distinct across a whole generation run.
	 */
	private static int m_debugID = 0;
	
	private static boolean m_debugIsOn = false;	
	private static boolean m_commentsInXml = false;
	
	private boolean debugIsOn()
	{
		return( m_debugIsOn );
	}
	
	final SessionDefinition getSessDefReference()
	{
		// The message is non-null only when contract checks are on and the reference is still
		// missing; otherwise null is passed.
		Contract.require( !Contract.isOff() && (m_sessionDefinition == null) ? "SessionDefinitionReference not set":null );  		
		return( m_sessionDefinition );
	}
	
	final boolean isDynamic()
	{
		Contract.require( !Contract.isOff() && m_sessionDefinition == null ? "SessionDefinitionReference not set":null );
		
		return( m_sessionDefinition.sessionIsDynamic() );		 
	}

	final boolean isStatic()
	{
		Contract.require( !Contract.isOff() && m_sessionDefinition == null ? "SessionDefinitionReference not set":null );
		
		return( !isDynamic() );		 
	}
	
	final boolean inZoom() 
	{
		Contract.require( !Contract.isOff() && m_sessionDefinition == null ? "SessionDefinitionReference not set":null );
		
		return( m_sessionDefinition.getRepresentationType().hasRepresentationType( RepresentationType.ZOOM ) );		 
	}

	final boolean inOverview() 
	{
		Contract.require( !Contract.isOff() && m_sessionDefinition == null ? "SessionDefinitionReference not set":null );
		
		return( m_sessionDefinition.getRepresentationType().hasRepresentationType( RepresentationType.OVERVIEW ) );		 
	}

	
	/**
	 * Does nothing for null or non-element nodes; with debugging on, three elements tagged in turn
	 * get DEBUG_ID 0, 1 and 2.
	 */
	final void addDebugID( Node newNode )
	{
		if ( newNode == null )
			return;
		
		// Debugging: add uniqueID to element
		if ( debugIsOn() )
		{
			if ( newNode instanceof Element )
				((Element)newNode).setAttribute( "DEBUG_ID", String.valueOf( m_debugID++ ));			
		}		

	}
	
	void appendComment( Node node, String text )
	{
		if ( m_commentsInXml )
		{
			Util.appendCommentNode( node, text ); 
		}
	}
		
	final boolean hasRichViewFields()
	{
		return( m_sessionDefinition.hasRichView() );
	}
	
	final boolean inDetail()
	{
		Contract.require( !Contract.isOff() && m_sessionDefinition == null ? "SessionDefinitionReference not set":null );
		
		return( m_sessionDefinition.getRepresentationType().hasRepresentationType( RepresentationType.DETAILS ) );		 
	}
	
	
	final void setSessDefReference( SessionDefinition p_sessionDefinition )
	{
		Contract.require( !Contract.isOff() && p_sessionDefinition == null ? "setSessDefReference got a null pointer instead of a SessionDefinitionReference":null );  		
		m_sessionDefinition = p_sessionDefinition;
	} 
}
