/*
 * Checks a form definition tree for semantic errors and throws FormParseException at the first one
 * found. run checks the first SELECTEDVIEW at or below the root element: its direct element
 * children must all be PROPERTYVIEWs with distinct ID attributes. It then collects every EDIT
 * element under the root into m_editList, keyed by SOURCEID, and requires each key to match some
 * PROPERTYVIEW ID. run relies on the root element passed to the two-argument constructor. The
 * remaining helpers search the tree, mostly matching tag names case-insensitively;
 * getElementsByName matches exactly.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class accepts a BaanERP definition tree and checks if the construction is semantically correct.
 *
 */
public abstract class SanityChecker extends InfoObject
{          
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private Element m_rootElement = null;       
	/**
	 * SOURCEID to EDIT element; a repeated SOURCEID keeps only the element stored last, and only
	 * the keys are checked.
	 */
	private java.util.Hashtable m_editList = new Hashtable();

	
	final Element getRootElement()
	{
		return( m_rootElement );		
	}

	
    SanityChecker( SessionDefinition p_sessionDefinition )
    {
		setSessDefReference( p_sessionDefinition ); 
        
    }
    
	SanityChecker( SessionDefinition p_sessionDefinition, Element p_rootElement )
	{
		setSessDefReference( p_sessionDefinition ); 
        m_rootElement = p_rootElement;        
    }
    
	
    /**
     * Pre-order depth-first search: returns item itself if its tag matches, else the first match
     * found by descending into element children in document order, or null if there is none.
     */
    final Element getFirstInTree( Element item, String matchTagName )
	{
		Element retMe = null;
		
		if( matchTagName.equalsIgnoreCase( item.getNodeName() ))
		{
			retMe = item;
		}
		else if( item.hasChildNodes() )
		{
			NodeList childElements = item.getChildNodes();
			for ( int i=0; i < childElements.getLength(); i++ )
			{
				Node child = childElements.item(i);
				if( child instanceof Element )
				{
					retMe = getFirstInTree( (Element)child, matchTagName );
					if( retMe != null )
						break;
				}				
			}
		}		

		return( retMe );		
	}

	
	/**
	 * Walks the following siblings recursively until one whose name matches; non-matching nodes
	 * such as text are passed over, and null is returned when the sibling chain ends.
	 */
	final Element getSiblingInTree(Node item, String matchTagName)
	{
		Element retMe = null;
		
		Node sibling = item.getNextSibling();		
		while ( sibling instanceof Comment  )
			sibling = sibling.getNextSibling();		
		
		if( sibling != null )
		{			
			if( matchTagName.equalsIgnoreCase( sibling.getNodeName() ))
			{
				retMe = (Element)sibling;
			}
			else
			{
				retMe = getSiblingInTree( sibling, matchTagName );
			}			
		}
		
		return( retMe );		
	}	

	
	private void checkForMissingProperties() throws FormParseException
	{
		// get list of <EDITS> with a SOURCEID
		addEditsToList( getRootElement() );
		
		// get list of <PROPERTYVIEW>s with an ID 
		Vector vPropertyIds = getAllPropertyIds( getSelectedView( getRootElement() ));		
		
		// Example: an EDIT with SOURCEID "x" and no PROPERTYVIEW with ID "x" makes this loop throw
		// an exception naming x.
		for ( Enumeration edits = m_editList.keys(); edits.hasMoreElements(); )
		{
			String nextEditId = (String)edits.nextElement();
			if ( vPropertyIds.contains( nextEditId ) == false )
				{
					throw new FormParseException("An EDIT without a DATASOURCE reference exists: "+nextEditId);
				}
			
		}
		
	}

	
	/**
	 * Collects descendants of parent, excluding parent itself, whose tag equals tagname exactly,
	 * in document order.
	 */
	final Vector getElementsByName( Node parent, String tagname )
	{
		Vector retMe;
		// no parent: no elements
		if ( parent == null )
			retMe = new Vector();			
		else
			retMe = getElementsByName( parent, tagname, new Vector() );
		return( retMe );
	}
	
	private Vector getElementsByName( Node parent, String tagname, Vector vElements )
	{
		if ( parent == null )
			return( vElements );
		
		NodeList children = parent.getChildNodes();
		for ( int i=0; i<children.getLength(); i++)
		{			
			Node child = children.item(i);
			
			if ( child.getNodeType() == Node.ELEMENT_NODE )
			{				
				if( ((Element)child).getTagName().equals( tagname ))
				{
					vElements.addElement( child );
				}
			}
			// Descends even below a matched element, so nested matches are collected too.
			if ( child.hasChildNodes() )
				getElementsByName( child, tagname, vElements );

		}			
		return( vElements );
	}
	

	
	/**
	 * Duplicates are checked first, so a repeated ID is reported before any missing reference.
	 */
	private void propertiesSanityCheck() throws FormParseException
	{
		// within one SELECTEDVIEW, IDs must be unique.
		checkForDuplicates( getSelectedView( getRootElement() ));  // resource object
		
		// propertyViews must exist for every datasource reference
		checkForMissingProperties();		
	}

	private void addEditsToList(Node parent) 
	{
		if ( parent == null )
			return;
		
		Vector children = getElementsByName( parent, "EDIT" );    
  
		Enumeration elems = children.elements();
                
		while( elems.hasMoreElements() )
		{			
			Element child = (Element)elems.nextElement();
			m_editList.put( ((Element)child).getAttribute("SOURCEID"), child );
						
		}			
	}

	
	/**
	 * The first ID seen a second time throws; the order of IDs follows getAllPropertyIds.
	 */
	private void checkForDuplicates( Element resources ) throws FormParseException
	{		
		Vector vPropertyIds = new Vector();
		
		Enumeration propertyViews = getAllPropertyIds( resources ).elements();
		
		while ( propertyViews.hasMoreElements() )
		{
			String id = (String)propertyViews.nextElement();
			
			if ( vPropertyIds.contains( id ) == false )
			{
				vPropertyIds.addElement( id );				
			}
			else // found duplicate
			{
				throw new FormParseException("Multiple occurence of <PROPERTYVIEW> with ID=\""+id+"\"");
			}		
		}										
		
	}


	/**
	 * Looks only at direct children and skips non-element nodes such as whitespace text; any other
	 * element tag throws. p_selectedView must not be null.
	 */
	private Vector getAllPropertyIds( Element p_selectedView ) throws FormParseException 
	{
		Vector vPropertyIds = new Vector();
		NodeList children = p_selectedView.getChildNodes();

		// skip the #text nodes found in between the children-nodes
		for ( int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE )
			{
				if ( children.item(i).getNodeName().equals("PROPERTYVIEW") == false)
				{
					throw( new FormParseException( "Tag "+children.item(i).getNodeName()+" is no legal child of <SELECTEDVIEW>"));
				}
				vPropertyIds.addElement( ((Element)children.item(i)).getAttribute( "ID" ));
			}			
		}
		return( vPropertyIds );
	}


	/**
     * Runs the sanity checks. 
     */    
	void run() throws FormParseException
	{			
		propertiesSanityCheck();
	}


	/**
	 * Gathers the node and its matching following siblings; only when nothing matched at this
	 * level does it descend into each element child, with maxLevel lowered by one.
	 */
	final Vector getAtSameLevelInTree( Element publicEditNode, String tagname, int maxLevel )
	{
		Vector retMe = new Vector();
		
		if ( tagname.equalsIgnoreCase( publicEditNode.getNodeName()))
		{
			retMe.addElement( publicEditNode );
		}
		
		Node sibling = getSiblingInTree( publicEditNode, tagname );
		
		while( sibling != null )
		{
			if ( tagname.equalsIgnoreCase( sibling.getNodeName() ))
			{
				retMe.addElement(sibling);
			}
			sibling = getSiblingInTree( sibling, tagname ); 
		}
		// Example: maxLevel 1 becomes 0, so no descent happens; 2 allows one level of children. A
		// starting value of 0 or less never reaches 0 here, so descent is limited only by the tree
		// depth.
		maxLevel--;
		
		if (( maxLevel != 0 ) && ( retMe.size() == 0 ) && publicEditNode.hasChildNodes() )
		{
			NodeList children = publicEditNode.getChildNodes();
			for( int i=0; i<children.getLength(); i++ )
			{          
				if ( !( children.item( i ) instanceof Element ) )
					continue;
				Enumeration childrenRetMe = getAtSameLevelInTree( (Element)children.item( i ), tagname, maxLevel ).elements();
				while( childrenRetMe.hasMoreElements() )		
				{
					retMe.addElement( childrenRetMe.nextElement() );
				}
			}
		}		                                                                     
		return( retMe );		
	}


	/**
	 * Null when no SELECTEDVIEW exists; the match ignores case.
	 */
	final Element getSelectedView( Element majorObject )
	{
		return( getFirstInTree( majorObject, "SELECTEDVIEW" ));		
	}

	
}
