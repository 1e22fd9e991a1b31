/*
 * Reads every MENU_FIELD under the MENU_FIELDS element found by Util.descendTag into a vector of
 * MenuInfo objects, in document order. initialize stores the session definition before reading,
 * because each MenuInfo is initialized with that same reference. When no MENU_FIELDS element is
 * found the vector stays empty and size returns 0.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class MenuCollection extends InfoObject
{
	private Vector m_menuInfoSet = new Vector();


	final void initialize( SessionDefinition p_sessionDefinition, Node p_DefinitionNode)
	{
		setSessDefReference( p_sessionDefinition);
				
		readAllMenuInfo( p_DefinitionNode ); 
	}
	
	final int size()
	{
		return( m_menuInfoSet.size() );
	}
	
	final Vector getMenuInfo()
	{
		return( m_menuInfoSet );
	}
	
	
	private void readAllMenuInfo(Node p_DefinitionNode)
	{
		Node menuFieldsNode = Util.descendTag( p_DefinitionNode, "MENU_FIELDS" );
		
		if (menuFieldsNode != null)			// contains info for a lot of menus
		{                                 
			NodeList fieldElems = ((Element)menuFieldsNode).getElementsByTagName( "MENU_FIELD" );
			
			for( int i=0; i < fieldElems.getLength(); i++ )
			{
				Node CORBANode = fieldElems.item( i );				
				addMenuInfo( newMenuInfo( CORBANode ));
			}
		}  
	}
	
	private MenuInfo newMenuInfo(Node CORBANode)
	{
		MenuInfo thisInfo = new MenuInfo();
		thisInfo.initialize( getSessDefReference(), CORBANode );
		return( thisInfo );
	}
	
	private void addMenuInfo( MenuInfo info )
	{
		m_menuInfoSet.addElement( info );
	}
	
}
