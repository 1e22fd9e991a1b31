package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sValue;

/**
    VRunnable class represents object in the graph client. It holds all
    information that is necessary for maintanaince of the runnable element.

    @short Representation of runnable in the graph.
*/

public class VRunnable extends VGraphAttribute
{

/**
    data members
*/
    private sKey m_linkKey;

/**
    Syncs object to graph component.
*/
    public void syncToGraph()
    {
        if( getExisted() )
            super.syncToGraph();
    }

/**
    Returns true if the parent has a non-empty value for the linked key.
*/
    private boolean doGetExisted()
    {
        // The link key is reset on every check, so a removed link name does not leave a stale key
        // behind.
        m_linkKey = null;
        if( getValue( vCommonKeys.s_linknameKey ) != null )
            m_linkKey = sAttribute.str2key( getValue( vCommonKeys.s_linknameKey ).getString() );

        // The runnable exists only when the parent holds a non-empty value under the linked key.
        if( ((m_tmpval = (getParent()).getValue(m_linkKey)) != null) && !m_tmpval.isEmpty() )
        {
            m_exists = true;
            return true;
        }
        m_exists = false;
        return false;
    }

/**
    Returns true if the linked value exists.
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
        // The request carries this element's type name and the parent's value under the linked
        // key. It uses m_linkKey from the last existence check, so that check must have run first.
        sElement request = new sElement();
        request.setValue( vCommonKeys.s_typeKey, new sValue(getType().getName()) );
        request.setValue( vCommonKeys.s_nameKey, getParent().getValue(m_linkKey) );
        getDiagram().getDiagramContainer().getConnector().signalMMRequest( request );
    }
}
