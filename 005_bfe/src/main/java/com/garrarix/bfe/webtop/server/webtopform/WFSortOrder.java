package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.SortOrder;

import org.w3c.dom.Element;

/***************************************************************************************************
* Represents a class that provides the ability to specify a custom sort order definition. 
* The sort attributes 
* and their order define the attributes on which specified fields must be sorted.
***************************************************************************************************/
public class WFSortOrder extends WFXMLGenerator
{
    /************************************************************************************************
    * SortOrder.
    ************************************************************************************************/
    private SortOrder m_sortOrder;

    /************************************************************************************************
    * WebTop backend.
    ***********************************************************************************************/
    private WFBackend m_wfBackend;

    /************************************************************************************************
    * Constructs a {@link WFSortOrder} object with the default backend and a label.
    * @param label the name of the sort order.
    ************************************************************************************************/
    public WFSortOrder(String label)
    {
        // A null backend selects the form's default backend in the two-argument constructor.
        this( label, null );
    }

    /************************************************************************************************
    * Constructs a {@link WFSortOrder} object with a specified backend and label.
    * If the backend is null, the default backend of the form is used.
    * @param label the name of the sort order.
    * @param wfBackend the backend to register the sort order with.
    ************************************************************************************************/
    public WFSortOrder(String label, WFBackend wfBackend)
    {
        m_sortOrder = new SortOrder(label);

        // The sort order is created before registration, so the backend receives a fully built
        // object.
        m_wfBackend = wfBackend;
        
        if( m_wfBackend == null ) 
        {
            m_wfBackend = WFForm.getInstance( ).getDefaultWFBackend( );
        }

        // Registration happens in the constructor, so every WFSortOrder is added to exactly one
        // backend as soon as it exists.
        m_wfBackend.addWFSortOrder( this );
    }

    /************************************************************************************************
    * Adds a new sort order field in the current sort order.
    * @param field a {@link WFSortOrderField} field to add to the current sort order.
    ************************************************************************************************/
    public void addWFSortOrderField( WFSortOrderField field )
    {
        // A field is registered as a data source only once, with this sort order's backend. A
        // field already known to the form keeps its existing registration.
        if( ! WFForm.getInstance( ).hasWFDataSource( field ) )
        {
            WFForm.getInstance( ).addWFDataSource( field, m_wfBackend );
        }

        // This step runs even for fields already added before, so passing the same field twice
        // lists it twice in the sort order.
        m_sortOrder.addField( field.getSortOrderField( ) );
    }

    /***********************************************************************************************
    * Returns the sort order.
    * @return the sort order.
    ***********************************************************************************************/
    /*package*/ final SortOrder getSortOrder( )
    {
        return m_sortOrder;
    }

    /************************************************************************************************
    * {@inheritDoc}.
    ***********************************************************************************************/
    public Element toXML( Element parent )
    {
        // The element is appended to the parent before its attribute is set. Fields are not
        // written here.
        Element ele = parent.getOwnerDocument( ).createElement( "SORTORDER" );
        parent.appendChild( ele );

        // Only the sort order's label is written as an attribute.
        ele.setAttribute( "LABEL", m_sortOrder.getLabel( ) );

        return ele;        
    }

}
