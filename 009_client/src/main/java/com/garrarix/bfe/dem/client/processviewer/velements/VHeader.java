/*
 * Gives the diagram a fixed-size header symbol holding one label and one text element per visible
 * header entry. The constructor creates the factory that builds these elements. syncIn first finds
 * the label and text template elements anywhere under the diagram's post-fallback root. It then
 * walks the root's direct header members and, for each visible one, inserts a label showing the
 * entry's attribute name and a text showing the parent's value for that attribute.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sFinder;
import com.garrarix.bfe.dem.client.spods.sKey;

/**
    VHeader class represents header in the graph client. It holds all
    information that is necessary for maintanaince of the header element.

    @short Representation of header in the graph.
*/

public class VHeader extends VSymbol
{

/**
    data members
*/
    private VEAttrObFactory m_fact;


/**
    Default constructor.
*/
    public VHeader()
    {
        super();
        // One factory is kept per header and reused for every label and text element that syncIn
        // creates.
        m_fact = new VEAttrObFactory();
    }


/**
    Syncs object to graph foreground.
*/
    public void syncToGraph()
    {
        super.syncToGraph();

        if( m_comp != null )
        {
            // The header size does not depend on the data: every header component is 295 wide and
            // 128 high.
            m_comp.setWidth( 295 );
            m_comp.setHeight( 128 );
        }
    }


/**
    Inserts a label and a text element for every visible header entry.
*/
    public void syncIn()
    {
        super.syncIn();

        sElement atrobjroot = getDiagram().getPostFallback();
        // The finders search the whole tree below the root, so the templates may sit at any depth.
        sFinder fndheadertext = new sFinder( new sElement(), vCommonKeys.s_headertextType, 0 );
        atrobjroot.recurse( fndheadertext );
        sElement foheadertext = fndheadertext.getResult();

        sElement foheaderlabel = null;
        sFinder fndheaderlabel = new sFinder( new sElement(), vCommonKeys.s_headerlabelType, 0 );
        atrobjroot.recurse( fndheaderlabel );
        foheaderlabel = fndheaderlabel.getResult();

        sElement fogeheader = atrobjroot;
        sElement fovisible = null;

        // Only direct members of the root are scanned here, not the whole tree.
        for( int i=0; i<fogeheader.getNMembers(); i++ )
        {
            sElement el = fogeheader.getMember(i);
            if( el.isOfType(vCommonKeys.s_GEHeaderType) )
            {
                fovisible = el;
                m_tmpval = fovisible.getValue( vCommonKeys.s_visibleKey );
                // An entry is shown only when its visible value equals one; an entry with no value
                // or any other value is skipped.
                if( m_tmpval != null && m_tmpval.isEqual(s_oneVal) )
                {
                    sElement labelpotr = m_fact.createElement( vCommonKeys.s_headerlabelType, foheaderlabel, 0 );
                    insert( labelpotr );

                    sElement textpotr = null;
                    textpotr = m_fact.createElement( vCommonKeys.s_headertextType, foheadertext, 0 );
                    insert( textpotr );

                    m_tmpval = fovisible.getValue( vCommonKeys.s_attrKey );
                    if( m_tmpval != null )
                    {
                        labelpotr.setValue( vCommonKeys.s_descriptionKey, m_tmpval );
                        // The attribute name is turned into a key so that the text can show the
                        // parent's current value for that attribute, not just its name.
                        sKey attrkey = sAttribute.str2key( m_tmpval.getString() );
                        m_tmpval = getParent().getValue( attrkey );
                        if( m_tmpval != null )
                            textpotr.setValue( vCommonKeys.s_descriptionKey, m_tmpval );
                    }
                }
            }
        }
    }

/**
    Handles left mouse click on object.
*/
    public void onClick()
    {
        super.onClick();
    }

}
