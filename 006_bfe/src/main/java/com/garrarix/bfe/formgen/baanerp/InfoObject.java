/*
 * Keeps the SessionDefinition that an object belongs to and passes mode queries (dynamic, static,
 * zoom, overview, detail) straight to it. Subclasses such as LabelCollection, MenuCollection and
 * MenuInfo set the reference in their initialize method before reading, and then use
 * getSessDefReference to reach session-wide factories. Every accessor checks the reference through
 * Contract.require before using it.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

/**
 * This class just provides an interface that is necessary for all objects
 * that needs access to the SessionDefinition object in which they are 
 * captured.
 */
abstract class InfoObject 
{
        // A pointer to the current SessionDefinition object which this object
        // is part of.

    private SessionDefinition m_sessionDefinition = null;
    
    protected SessionDefinition getSessDefReference()
    {
        // The message is built only while contract checks are on and the reference is still null;
        // otherwise null is passed.
        Contract.require ( 
            !Contract.isOff() && m_sessionDefinition == null
                ? "SessionDefinitionReference not set" : null);           
                
        return m_sessionDefinition;    
    }        
    
    protected boolean isDynamic() 
    {
        Contract.require( 
            !Contract.isOff() && m_sessionDefinition == null
                ? "SessionDefinitionReference not set" : null);           
            
        return m_sessionDefinition.isDynamic();
    }
    
    protected boolean isStatic()
    {
        Contract.require ( 
            !Contract.isOff() && m_sessionDefinition == null
                ? "SessionDefinitionReference not set" : null);           
                
        return m_sessionDefinition.isStatic();
    }
        
	protected boolean inZoom()
    {    
        Contract.require ( 
            !Contract.isOff() && m_sessionDefinition == null
                ? "SessionDefinitionReference not set" : null);           
                
        return m_sessionDefinition.inZoom();    
    }
    
	protected boolean inOverview()
    {
        Contract.require ( 
            !Contract.isOff() && m_sessionDefinition == null
                ? "SessionDefinitionReference not set" : null);           
                
        return m_sessionDefinition.inOverview();
    }

	/**
	 * Leaves the reference null, so setSessDefReference must be called before any accessor below.
	 */
	protected InfoObject()
    {
    }
    
	protected boolean inDetail() 
    {
        Contract.require ( 
            !Contract.isOff() && m_sessionDefinition == null
                ? "SessionDefinitionReference not set" : null);           
                
        return m_sessionDefinition.inDetail();
    }
    
    /**
     * Replaces any earlier reference. A null argument is flagged by the contract check when checks
     * are on.
     */
    protected void setSessDefReference(SessionDefinition a_sessionDefinitionRef)
    {
        Contract.require ( 
            !Contract.isOff() && a_sessionDefinitionRef == null
                ? "setSessDefReference got a null pointer instead of a SessionDefinitionReference" : null);           

        m_sessionDefinition = a_sessionDefinitionRef;
    }    
}
