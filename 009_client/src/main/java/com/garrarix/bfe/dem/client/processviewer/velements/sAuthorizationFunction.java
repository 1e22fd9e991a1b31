/*
 * An element function whose test selects visible activity symbols that are dimmed, of category
 * Trigger, or whose zero-padded id is absent from the supplied list. For each selected element,
 * process marks it not authorized and redraws it and its descendants.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFunction;
import com.garrarix.bfe.dem.client.spods.sValue;

import java.util.Vector;

public class sAuthorizationFunction extends sElementFunction
{
    
    public void process( sElement e )
    {
        // The symbol is synced before its children are visited.
        e.setValue(vCommonKeys.s_isauthorizedKey, VElement.s_zeroVal);
        ((VSymbol)e).syncToGraph();
        e.recurse(new vSyncToGrapher());
    }
    
    public boolean test( sElement e )
    {
        if( e instanceof VSymbol )
        {
            sValue sv = e.getValue(vCommonKeys.s_visibleKey);
            if( sv != null && sv.isEqual(VElement.s_oneVal) )
            {
                if( ((VSymbol)e).isOfType(vCommonKeys.s_activityType) )
                {
                    sValue isdim = null;
                    sValue cdesc = null;
                    // && binds tighter than ||, so being dimmed or being a Trigger is enough on
                    // its own, and the category is read only when the element is not dimmed.
                    if( (isdim = ((VSymbol)e).getValue(vCommonKeys.s_isdimmedKey)) != null &&
                        isdim.isEqual(VElement.s_oneVal) ||
                        (cdesc = e.getValue(vCommonKeys.s_categorydescrKey)) != null &&
                        cdesc.isEqual(new sValue("Trigger")) )
                    {
                        return true;
                    }
                    else
                    {
                        return !presentInTree(e);
                    }
                }
            }
        }
        return false;
    }
    
    public sAuthorizationFunction( Vector idList )
    {
        m_idList = idList;
    }
    
    private boolean presentInTree( sElement e )
    {
        // ids in the list are zero-padded to at least four characters
        String id = e.getValue(vCommonKeys.s_idKey).getString();
		// For example, id "42" becomes "0042", and ids of four or more characters are unchanged.
		while( id.length() < 4 )
		{
			id = "0" + id;
		}
        
        return m_idList.contains(id);
    }
    
    /**
     * The list given to the constructor is held by reference and compared with String equality
     * through contains.
     */
    private Vector m_idList;
}
