package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sValue;

/**
    VMemo class represents memo object in the graph client. It holds all
    information that is necessary for maintanaince of the memo element.

    @short Representation of memo in the graph.
*/

public class VMemo extends VGraphAttribute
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
        m_tmpval = getValue( vCommonKeys.s_linknameKey );
        // The memo exists only when the link name is non-empty and the parent holds a non-empty
        // value under that key. As a side effect, m_linkKey is stored for onDoubleClick.
        if( m_tmpval != null && !m_tmpval.isEmpty() )
        {
            m_linkKey = sAttribute.str2key( m_tmpval.getString() );
            if( ((m_tmpval = (getParent()).getValue(m_linkKey)) != null) && !m_tmpval.isEmpty() )
            {
                m_exists = true;
                return true;
            }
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
        // Relies on m_linkKey from the last existence check, so that check must run first.
        m_context = new sElement();
        m_context.setValue( vCommonKeys.s_nameKey, (getParent().getValue(m_linkKey)) );
        String name = m_linkKey.getName();
        m_context.setValue( vCommonKeys.s_typeKey, new sValue(name) );

        sValue n;
        sValue t;
        sValue c;
        // The key name decides what is copied from the parent. "model.text.code" copies text code,
        // help and id; "text.code" and "utility" copy only the id; any other key sends just name
        // and type.
        if( name.equals("model.text.code") )
        {
            t = getParent().getValue( vCommonKeys.s_textcodeKey );
            m_context.setValue( vCommonKeys.s_textcodeKey, t );
            c = getParent().getValue( vCommonKeys.s_aohelpKey );
            m_context.setValue( vCommonKeys.s_aohelpKey, c );
            n = getParent().getValue( vCommonKeys.s_idKey );
            m_context.setValue( vCommonKeys.s_idKey, n );
        }
        else if( name.equals("text.code") )
        {
            n = getParent().getValue( vCommonKeys.s_idKey );
            m_context.setValue( vCommonKeys.s_idKey, n );
        }
        else if( name.equals("utility") )
        {
            n = getParent().getValue( vCommonKeys.s_idKey );
            m_context.setValue( vCommonKeys.s_idKey, n );
        }
        getDiagram().getDiagramContainer().getConnector().signalTextRequest( m_context );
    }
}
