/*
 * Handles a field with an enumerated domain: on zoom and overview forms it is emitted as one
 * listbox, while for the details form createAdditionalInfoObjects replaces it with one
 * DynRadiobuttonInfo per enumeration value. Those radiobuttons are chained behind the field
 * through sequence modes, and the two detail builders here return false, adding no output of their
 * own.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OptionSetFieldInfo extends DynFieldInfo implements IFieldInfo  
{
    /**
     * Adds output only when the field has the zoom type and an enumerated domain; on zoom the
     * listbox is read-only, and false means nothing was added.
     */
    public boolean buildOneZoomField( Node fieldNode )
    {
    	boolean res = false;
    	if ( hasRepresentationType(RepresentationType.ZOOM) )
    	{
    		if ( getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED )
    		{
    			Element outNode = addEditElement(fieldNode, false);
    			outNode.setAttribute( "READONLY", "TRUE" );
    			outNode.setAttribute( "TYPE"  , "listbox" );
    			res = true;
    		}
    	}
		return( res );
    }
	
    OptionSetFieldInfo()
    {
    }
            
    Vector createAdditionalInfoObjects(Node detailReprNode, Node fieldNode, Node fieldGroupNode) throws FormParseException
    {        
        Vector additionalInfoObjects = new Vector();
        
        SessionDefinition sessDef = getSessDefReference();
        FieldCollection fieldColl = getMyFieldCollection();
        
        // On the details screen the radiobuttons created below take the place of this field
        removeRepresentationType(RepresentationType.DETAILS);

        // With no enumeration values the result is empty, yet DETAILS is already removed, so the
        // field appears on no details screen.
        Vector enumValueVec = getDomainInfo().getEnumerationValues();
        // for each value in Baan Enumerated, create a radiobutton field
        DynRadiobuttonInfo con[] = new DynRadiobuttonInfo[enumValueVec.size()];

        for ( int i=0; i < enumValueVec.size(); i++ )
        {
            // Enumeration values must be Integers; each radiobutton is initialized with the same
            // definition nodes as this field.
            con[i] = new DynRadiobuttonInfo( (Integer)enumValueVec.elementAt( i ) );            
            con[i].initialize(sessDef, fieldColl, detailReprNode, fieldNode, fieldGroupNode);
            
            // newly created objects created shall have details representation type only
            con[i].removeRepresentationType(RepresentationType.OVERVIEW);
            con[i].removeRepresentationType(RepresentationType.ZOOM);
            
            // Create a new sequence number for the newly created object and chain it
            // behind this field or the previously created radiobutton
            int seqMode = sessDef.getNextAvailableSeqMode();
            con[i].setSequenceMode(seqMode);
            
            if ( i==0 )
                setNext( seqMode );
            else
                con[i-1].setNext( seqMode );
                
            additionalInfoObjects.addElement(con[i]);
        }        
        
        return additionalInfoObjects;
    }

    public boolean buildOneDetailInZoomField( Node fieldNode ) 
    {
    	return(false);
    }

    /**
     * Same as the zoom case but for overview columns, and here the listbox is not marked
     * read-only.
     */
    public boolean buildOneOverviewField( Node fieldNode )
    {
    	boolean res = false;
    	if ( hasRepresentationType(RepresentationType.OVERVIEW) )
    	{
    		if ( getDomainInfo().getDomainType() == DomainType.DT_ENUMERATED )
    		{
    			Element outNode = addEditElement(fieldNode, false);
    			outNode.setAttribute( "TYPE"  , "listbox" );    			
    			res = true;
    		}
    	}
		return( res );
    }

    public boolean buildOneDetailField( Node fieldNode )
    {
        return( false );
    }

}
