package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.PropertyView;
import com.garrarix.bfe.webtop.server.fom.SortOrder;

import org.w3c.dom.Element;

/***************************************************************************************************
* Represents a class that is used to define a field of a sort order. 
***************************************************************************************************/
public class WFSortOrderField extends WFDataSource
{
    /************************************************************************************************
    * The field to binds.
    ***********************************************************************************************/
    private SortOrder.Field m_field;

    /***********************************************************************************************
    * Returns the field to binds.
    * @return the field to binds.
    ***********************************************************************************************/
    public SortOrder.Field getSortOrderField( )
    {
        return m_field;
    }

    /***********************************************************************************************
    * Constructs a new {@link WFSortOrderField} instance copied from a source instance. 
    * The new field object is associated with the source object's ID, data type 
    * and label.
    * @param dataSource the source instance. 
    ***********************************************************************************************/
    public WFSortOrderField( WFDataSource dataSource )
    {
        // Copies the source's id, data type and label. The source itself is not kept.
        this( dataSource.getId( ), dataSource.getWFDataType(), dataSource.getLabel( ) );
    }

    /***********************************************************************************************
    * Constructs a new {@link WFSortOrderField} instance copied from a source instance. 
    * The new field object is associated with the source object's ID, data type, 
    * and the specified label.
    * @param dataSource the source object.
    * @param label the new label for the field object.
    ***********************************************************************************************/
    public WFSortOrderField( WFDataSource dataSource, String label ) 
    {
        // Copies the source's id and data type but uses the given label.
        this( dataSource.getId( ), dataSource.getWFDataType(), label );
    }

    /***********************************************************************************************
    * Constructs a new {@link WFSortOrderField} instance using a specified data type.
    * @param id the identifier of the field object.
    * @param type the data type of the field object.
    * @param label the label of the {@link WFDataSource} object.
    ***********************************************************************************************/
    public WFSortOrderField( final String id, WFDataType type, String label )
    {
        // super runs first, so getPropertyView() below is available to bind the field.
        super( id, type, label );

        // The sort field carries the label given here.
        m_field = new SortOrder.Field( label );

        // The field is bound to this data source's property view. toXML relies on that binding for
        // the id and the property name.
        m_field.setDataSource( getPropertyView( ) );
    }

    /***********************************************************************************************
    * {@inheritDoc}. 
    ***********************************************************************************************/
    public Element toXML( Element parent )
    {
        Element ele = parent.getOwnerDocument( ).createElement( "FIELD" );
        parent.appendChild( ele );

        // The data source id is always written.
        ele.setAttribute( "DATASOURCEID", m_field.getDataSource( ).getID( ) );

        // The label written comes from the property view's property name, not from the label given
        // to the constructor. The cast holds because the field was bound to getPropertyView().
        String label = ( ( PropertyView ) m_field.getDataSource( ) ).getPropertyName( );
        // LABEL is left out when the property name is null or empty.
        if( label != null && ! label.equals( "" ) )
        {
            ele.setAttribute( "LABEL", label );
        }

        return ele;
    }

}
