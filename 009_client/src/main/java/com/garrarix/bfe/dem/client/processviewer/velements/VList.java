package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.ListBoxDialogInfoContainer;
import com.garrarix.bfe.dem.client.ListBoxItemInfo;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sType;

import java.util.Vector;

/**
    VList class represents list object in the graph client. It holds all
    information that is necessary for maintanaince of the list element.

    @short Representation of list in the graph.
*/

public class VList extends VGraphAttribute
{

/**
    data members
*/
    private Vector m_list;         // list of links

/**
    Default constructor.
*/
    public VList()
    {
        super();
        m_list = new Vector();
    }

/**
    Syncs object to graph foreground.
*/
    public void syncToGraph()
    {
        // A component is drawn only when linked members exist. Checking also refills m_list, which
        // onDoubleClick reads.
        if( getExisted() )
            super.syncToGraph();
    }

/**
    Collects members of the linked type; returns true if any exist.
*/
    private boolean doGetExisted()
    {
        m_tmpval = getValue( vCommonKeys.s_linknameKey );
        // Without a link name this returns false and leaves m_exists and m_list as they were.
        if( m_tmpval != null )
        {
            sType prolink = sElement.name2type( m_tmpval.getString() );
            boolean isexisting = false;

            // The list is rebuilt on every check, so it reflects the members present at the last
            // call.
            m_list.removeAllElements();

            sElement fo;
            for( int i=0; i<getNMembers(); i++ )
            {
                fo = getMember(i);
                if( fo.isOfType( prolink ) )
                {
                    m_list.addElement( fo );
                    m_exists = true;
                    isexisting = true;
                }
            }

            if( isexisting ) return true;
            else m_exists = false;

            return false;
        }
        else return false;
    }

/**
    Returns true if members of the linked type exist.
*/
    public boolean getExisted()
    {
        return doGetExisted();
    }

/**
    Handles graph object left mouse double click on object.
*/
    public void onDoubleClick()
    {
        // Every listed element must carry an id, description, sequence, auth and auth description
        // value.
        for( int i=0; i<m_list.size(); i++ )
        {
            sElement el = (sElement)m_list.elementAt(i);
            String one = el.getValue( vCommonKeys.s_idKey ).getString();
            String two = el.getValue( vCommonKeys.s_descriptionKey ).getString();
            String thr = el.getValue( vCommonKeys.s_sequenceKey ).getString();
            String fou = el.getValue( vCommonKeys.s_authKey ).getString();
            String fiv = el.getValue( vCommonKeys.s_authdescKey ).getString();
            // Items reach the dialog through ListBoxDialogInfoContainer. The request itself is
            // sent empty.
            ListBoxDialogInfoContainer.add( new ListBoxItemInfo(one, two, thr, fou, fiv) );
        }
        sElement request = new sElement();
        getDiagram().getDiagramContainer().getConnector().signalListItemDisplayRequest( request );
    }
}
