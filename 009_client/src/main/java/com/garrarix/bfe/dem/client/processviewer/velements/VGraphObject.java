package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sType;
import com.garrarix.bfe.dem.client.spods.sValue;
import com.garrarix.bfe.dem.client.spods.sValueFinder;

import java.util.Hashtable;

/**
    VGraphObject class represents all graph objects
    in the graph client. It holds all information that is necessary for
    maintanaince of those objects.

    @short Representation of graph object.
*/

public class VGraphObject extends VDiagElement
{

/**
    data members
*/
    private sElement  m_role1 = null;
    private sElement  m_role2 = null;
    private Hashtable m_altFilesNames;
    private String    m_constrfile = "constrs";
    private sType     m_catType;
    private sType     m_altType;
    private String    m_FILE_EXTENSION = ".bdm";

/**
    Sets constraints.
    @param String type Element type.
    @see sKey
    @see sType
*/
    private void setConstraints( String type )
    {
        // The constraints file is read only when the shared table has no entry under its name; the
        // lookup below expects that read to leave the loaded element in the table under the same
        // name.
        if( m_altFilesNames.get(m_constrfile) == null )
            readConstraints();

        sType key = sElement.name2type( type );
        sElement preFo = (sElement)m_altFilesNames.get(m_constrfile);
        // Only the first member of the requested type is used; it becomes role1's post fallback
        // and the search stops.
        for( int i=0; i<preFo.getNMembers(); i++ )
        {
            if( preFo.getMember(i).isOfType(key) )
            {
                sElement member = preFo.getMember(i);
                // Role1 is created here if this object has no prefallback yet, so setPostFallback
                // always has a target.
                if( tryGetRole1() == null )
                    getRole1();
                m_role1.setPostFallback( member );
                return;
            }
        }
    }

/**
    Method returns prefallback of graph object.
    @see sElement
*/
    private sElement tryGetRole1()
    {
        return getPreFallback();
    }

/**
    Goes two levels down in data hierarchy.
    @see sElement
*/
    private void updatePreFallback()
    {
        // Walks this → role1 → role2. Role1 must already exist, which holds when this runs right
        // after doSetPreFallback.
        sElement role1 = getPreFallback();
        sElement role2 = role1.getPreFallback();
        if( role2 == null )
            return;
        sElement parentElem;

        parentElem = role2;
        // The description is refreshed only if role2 already carries one. It is replaced by the
        // string-table entry keyed by role2's rid and written to role2's own prefallback.
        if( parentElem.getValue( vCommonKeys.s_categorydescrKey ) != null )
        {
            m_tmpval = parentElem.getValue( vCommonKeys.s_ridKey );
            if( m_tmpval != null )
            {
                String key = m_tmpval.getString();
                String catdescr = (String)m_stringtable.get( key );
                parentElem.getPreFallback().setValue( vCommonKeys.s_categorydescrKey, new sValue(catdescr) );
            }
        }
    }

/**
    Method performs actual attachement of element to hierarchy.
    @param el Element to be inserted.
    @see sElement
*/
    private void doSetPreFallback( sElement el )
    {
        // Builds the chain this → role1 → role2 on demand, reusing any links that already exist,
        // and then hangs el below role2.
        if( tryGetRole1() == null || tryGetRole2() == null )
        {
            if( tryGetRole1() == null )
            {
                m_role1 = getRole1();
                setPreFallback(m_role1);
            }
            m_role2 = getRole2();
            m_role1.setPreFallback( m_role2 );
        }

        // The first element attached becomes role2's prefallback. Any later one is set as role2's
        // post fallback instead.
        if( m_role2.getPreFallback() == null )
            m_role2.setPreFallback( el );
        else
            m_role2.setPostFallback( el );
    }


/**
    Syncs object to graph foreground.
*/
    public void syncToGraph()
    {
        super.syncToGraph();

        if( m_comp != null )
        {
            // Objects marked as not selectable.
            m_tmpval = getValue( vCommonKeys.s_isselectableKey );
            // Only an explicit zero makes the component unselectable. A missing value leaves the
            // setting made by the superclass.
            if( m_tmpval != null && m_tmpval.isEqual(s_zeroVal) )
                m_comp.setSelectable( false );
        }
    }


/**
    Returns role2, creating it if missing.
    @returns Role2 of this graph object. It should usually return category element.
    @see sElement
*/
    private sElement getRole2()
    {
        if( m_role1 == null )
            m_role1 = getRole1();

        // An existing prefallback of role1 is reused as role2. An empty element is created and
        // linked only when there is none.
        m_role2 = m_role1.getPreFallback();
        if( m_role2 == null )
        {
            m_role2 = new sElement();
            m_role1.setPreFallback( m_role2 );
        }
        return m_role2;
    }

/**
    This method tries to find alternative or category element with given id.
    @returns sElement Element that matches given id.
    @see sElement
*/
    private sElement getAltCatPreFallbackElem( sElement altfo )
    {
        if( altfo == null ) return null;
        sElement el_altcatfound = null;
        String str_altid = null;
        String str_altname = null;
        sKey key = null;

        // Activities compare against their activity type value and control elements against their
        // control type value.
        if( isOfType( vCommonKeys.s_activityType ) )
            key = vCommonKeys.s_activitytypeKey;
        else if( isOfType( vCommonKeys.s_controlType ) )
            key = vCommonKeys.s_controltypeKey;

        // Iterate through the altcat fals and localize
        // the alternative by it's id and a category
        for( int i = 0; i < altfo.getNMembers(); i++ )
        {
            // The first member that passes either test is returned. The result is null when altfo
            // is null or nothing matches.
            el_altcatfound = altfo.getMember(i);
            m_tmpval = el_altcatfound.getValue(vCommonKeys.s_nameKey);
            if( m_tmpval != null && !(str_altid = m_tmpval.getString()).equals("") )
            {
                // Leading spaces are dropped before comparing, so a name of "  Approve" matches a
                // type value of "Approve".
                str_altid = skipSpaces(str_altid);
                m_tmpval = getValue(key);
                if( m_tmpval != null )
                // check if the type value and the element name are equal
                if( m_tmpval.isEqual(new sValue(str_altid)) )
                    return el_altcatfound;
            }
            // Second test: this object's category value, without leading spaces, is compared with
            // the member name. The category value is read from this object, not from the member.
            m_tmpval = getValue(vCommonKeys.s_categoryKey);
            if( m_tmpval != null && !m_tmpval.isEmpty() )
            {
                str_altname = m_tmpval.getString();
                if( !str_altname.equals("") )
                    str_altname = skipSpaces( str_altname );
                if( str_altname.equals(str_altid) )
                    return el_altcatfound;
            }
        }
        return null;
    }

/**
    Returns role1 (the prefallback), creating it if missing.
*/
    private sElement getRole1()
    {
        // m_role1 is always re-read from the real prefallback, so the field follows the hierarchy
        // even if it was relinked elsewhere.
        m_role1 = getPreFallback();
        if( m_role1 == null )
        {
            m_role1 = new sElement();
            setPreFallback( m_role1 );
        }
        return m_role1;
    }

/**
    Reads constraints file.
*/
    private void readConstraints()
    {
        // The file name is "constrs" plus ".bdm", which gives "constrs.bdm". It is loaded into
        // this object's post fallback.
        getDiagram().getDiagramContainer().getConstraints( m_constrfile+m_FILE_EXTENSION, getPostFallback() );
    }

/**
    Reads category, alternative and constraints information of this object.
*/
    public void syncIn()
    {
        super.syncIn();

        sElement fallback1 = null;
        String strcat = null;
        String stralt = null;

        try
        {
            // already loaded alternative and category files
            m_altFilesNames = getDiagram().getAltFilesNames();

            m_tmpval = getValue(vCommonKeys.s_categoriesKey);  // CategoryName
            if( m_tmpval != null && !m_tmpval.isEmpty() )
            {
                m_catType = sElement.name2type( m_tmpval.getString() );
                strcat = m_tmpval.getString();
            }

            m_tmpval = getValue(vCommonKeys.s_alternativeKey); // AlternativeName
            if( m_tmpval != null && !m_tmpval.isEmpty() )
            {
                m_altType = sElement.name2type( m_tmpval.getString() );
                stralt = m_tmpval.getString();
            }

            // Constraints are applied before the category and the alternative are attached, and
            // each of them can create role1 on demand.
            m_tmpval = getValue(vCommonKeys.s_constraintsKey);
            if( m_tmpval != null && !m_tmpval.isEmpty() )
                setConstraints( m_tmpval.getString() );

            sElement categorySelected  = null;
            sElement alternativeDefaultElement = null;

            if( strcat != null )
            {
                // A category not yet in the table is loaded, and then looked up again under its
                // bare name.
                if( !m_altFilesNames.containsKey(strcat) )
                {
                    getDiagram().getDiagramContainer().getCategory( strcat+m_FILE_EXTENSION, getPostFallback() );
                    categorySelected = (sElement)m_altFilesNames.get(strcat);
                }
                else
                {
                    categorySelected = (sElement)m_altFilesNames.get(strcat);
                }
                // A missing category ends syncIn here, so the alternative below is not attached
                // either.
                if( categorySelected == null )
                    return;
                // Here we'll query the category and try to find alternative
                // element we are interested in.

                alternativeDefaultElement = getAltCatPreFallbackElem( categorySelected );
                if( alternativeDefaultElement == null )
                {
                    // just get the first member of the category whose is_dimmed
                    // value is 0 (null when there is none)
                    sValueFinder f = new sValueFinder(alternativeDefaultElement,
                                                            vCommonKeys.s_isdimmedKey,
                                                            s_zeroVal, 0);
                    categorySelected.loop( f );
                    alternativeDefaultElement = f.getResult();
                }

                doSetPreFallback( alternativeDefaultElement );
            }

            if( stralt != null )
            {
                sElement altFile = null;
                if( !m_altFilesNames.containsKey(stralt) )
                {
                    getDiagram().getDiagramContainer().getAlternatives( stralt+m_FILE_EXTENSION, getPostFallback() );
                    altFile = (sElement)m_altFilesNames.get(stralt);
                }
                else
                    altFile = (sElement)m_altFilesNames.get(stralt);
                // When no alternatives file can be found, nothing is attached and the string-table
                // update is skipped.
                if( altFile != null )
                {
                    fallback1 = getAltCatPreFallbackElem( altFile );
                    doSetPreFallback( fallback1 );
                    // This runs only after the alternative is attached, because it reads the role
                    // chain that doSetPreFallback builds.
                    updatePreFallback();
                }
            }

        }
        catch( Exception exc )
        {
            // Any failure is only printed. Links already made to the hierarchy stay in place.
            System.out.println( "Exception in VGraphObject " +exc.getMessage() );
        }
    }

/**
    Handles graph object left mouse click on object.
*/
    public void onClick()
    {
        super.onClick();

        for( int i=0; i<getNMembers(); i++ )
        {
            // Only GE attribute members whose isselectable value is exactly one are selected, and
            // only if they have a component. Such members must be VDiagElement instances.
            if( getMember(i).isOfType(vCommonKeys.s_GEAttrType) )
            {
                m_tmpval = getMember(i).getValue( vCommonKeys.s_isselectableKey );
                if( m_tmpval != null && m_tmpval.isEqual(s_oneVal) )
                {
                    if( (((VDiagElement)getMember(i)).getComponent()) != null )
                         ((VDiagElement)getMember(i)).getComponent().setSelected( true );
                }
            }
        }
    }


/**
    Removes leading spaces from the name of the alternative or
    the category
*/
    private String skipSpaces( String str )
    {
        int i=0;

        // Removes only ' ' characters at the start; tabs and trailing spaces stay. "  Cat" gives
        // "Cat", and "   " gives "".
        if( str.length() == 0 )
            return str;
        while( i < str.length() && str.charAt(i) == ' ' )
            i++;
        return str.substring(i);
    }

/**
    Helper function.
*/
    private sElement tryGetRole2()
    {
        // Precondition: this object has a prefallback (role1).
        return tryGetRole1().getPreFallback();
    }
}
