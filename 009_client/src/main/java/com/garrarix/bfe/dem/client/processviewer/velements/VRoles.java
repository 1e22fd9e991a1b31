package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sType;

/**
    VRoles class represents roles object in the graph client. It holds all
    information that is necessary for maintanaince of the roles element.

    @short Representation of roles in the graph.
*/

public class VRoles extends VGraphAttribute
{

/**
    Syncs object to graph foreground.
*/
    public void syncToGraph()
    {
        if( getExisted() )
            super.syncToGraph();
    }

/**
    Returns true if a member of the linked type exists.
*/
    private boolean doGetExisted()
    {
        // Without a link name this returns false and m_exists keeps its previous value.
        m_tmpval = getValue( vCommonKeys.s_linknameKey );
        if( m_tmpval != null )
        {
            sType prorole = sElement.name2type( m_tmpval.getString() );
            sElement fo;
            // Stops at the first member of the linked type. Unlike VList, no members are
            // collected.
            for( int i=0; i<getNMembers(); i++ )
            {
                fo = getMember(i);
                if( fo.isOfType( prorole ) )
                {
                    m_exists = true;
                    return true;
                }
            }
            m_exists = false;
            return false;
        }
        else return false;
    }

/**
    Returns true if a member of the linked type exists.
*/
    public boolean getExisted()
    {
        return doGetExisted();
    }

/**
    Handles left mouse double click on object.
*/
    public void onDoubleClick()
    {
    }
}
