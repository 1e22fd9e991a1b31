/*
 * Gathers the static labels of a session form from its header node into one vector of
 * StaticLabelInfo objects. initialize must run first, because it stores the session definition
 * whose static view builds each label in newStaticLabel and newTextAsLabel. Labels come from two
 * places, in this order: each FIELDS element under the form-special labels, then each TEXT element
 * under the form layout texts.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LabelCollection extends InfoObject   
{
	private Vector m_vectorStaticLabel = new Vector();       // Vector of StaticLabelInfo objects

	
	final void initialize( SessionDefinition p_sessionDefinition, Node p_sessionHeaderNode ) throws FormParseException
	{
		setSessDefReference( p_sessionDefinition ); 
				
		getAllStaticLabels( p_sessionHeaderNode );
	}
	
	final StaticLabelInfo newTextAsLabel( Node p_CORBANode ) throws FormParseException
	{		
		return( getSessDefReference().asStatic().createTextAsLabel( p_CORBANode ));		
	}
	
	final Vector getStaticLabel()
	{
		return( m_vectorStaticLabel ); 
	}
	
	
	private void getAllStaticLabels( Node p_sessionHeaderNode ) throws FormParseException
	{
		Element staticLabelsNode = (Element)Util.matchPath( p_sessionHeaderNode, "\\FORM\\CHILDREN\\FORM_SPECIALS\\FORM_SPECIAL_LABELS" );
		Element textLabelsNode = (Element)Util.matchPath( p_sessionHeaderNode, "\\FORM\\CHILDREN\\FORM_LAYOUTS\\TEXTS" );
		   
		if ( staticLabelsNode != null )
		{			
			// getElementsByTagName matches FIELDS elements at any depth below the node, in
			// document order.
			NodeList fields = staticLabelsNode.getElementsByTagName( "FIELDS" );
			// Replacing the vector drops any label added before this point; the length is only a
			// capacity hint.
			m_vectorStaticLabel = new Vector( fields.getLength() );
			
			for ( int i=0; i < fields.getLength(); i++ )
			{
				addStaticLabelInfo( newStaticLabel( (Element)fields.item( i )));
			}
		}
		
		// Text labels are appended after the special labels, and are read even when no
		// special-labels node exists.
		if ( textLabelsNode != null )
		{
			// every TEXT node becomes a static label
			NodeList textInfoS = textLabelsNode.getElementsByTagName( "TEXT" );
			
			for ( int i=0; i < textInfoS.getLength(); i++ )
			{
				addStaticLabelInfo( newTextAsLabel( (Element)textInfoS.item( i )));
			}      
		}
					
	}
	
	final void addStaticLabelInfo( StaticLabelInfo info )
	{
		m_vectorStaticLabel.addElement( info );
	}
	
	final StaticLabelInfo newStaticLabel( Node p_CORBANode ) throws FormParseException
	{		
		return( getSessDefReference().asStatic().createStaticLabelInfo(p_CORBANode));		
	}
	
}
