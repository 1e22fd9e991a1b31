package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

/***************************************************************************************************
* A class a with restricted scope used to create, add, and return concrete instances of the 
* {@link WFGroup} object.
***************************************************************************************************/
class WFGroupFactory
{
    /************************************************************************************************
    * The parent container of the created objects.
    ************************************************************************************************/
    private IControlOrGroupContainer m_container;

    /************************************************************************************************
    * Constructor that stores the parent container for the created objects.
    * @param container the parent container of the object.
    ************************************************************************************************/
    WFGroupFactory( IControlOrGroupContainer container )
    {
        // Every group and grid this factory creates gets this container as its parent.
        m_container = container;
    }

    /************************************************************************************************
    * Creates and returns a concrete instance of a {@link WFGroup} object. 
    * Groups inside a grid get no label, all-aligned columns and no box.
    * @param label label of the {@link WFGroup} object.
    * @param id identifier of the {@link WFGroup} object.
    * @return the {@link WFGroup} object.
    ************************************************************************************************/
    final WFGroup creaddWFGroup
    (
        String label,
        String id,
        WFGroup.Alignment alignment, 
        WFGroup.Type type,
        WFGroup.Box box
    )
    {
        // Null arguments fall back to REGULAR, ALL_ALIGNED and NOBOX. WFGroup's constructor calls
        // equals on alignment and box, so they must not reach it as null.
        type = type == null ? WFGroup.Type.REGULAR : type;

        alignment = alignment == null ? 
            WFGroup.Alignment.ALL_ALIGNED : alignment;

        box = box == null ? WFGroup.Box.NOBOX : box;

        // Inside a grid, the caller's label, alignment and box are ignored. The id is still used.
        if( type.equals( WFGroup.Type.IN_GRID ) == true )
        {
            label = null;

            alignment = WFGroup.Alignment.ALL_ALIGNED;

            box = WFGroup.Box.NOBOX;
        }

        // The constructor applies the alignment columns, label, id, type and box in that order.
        return new WFGroup( m_container, label, id, alignment, type, box );
    }

    /************************************************************************************************
    * Creates and returns a concrete instance of a {@link WFGrid} object.
    * 
    * @param label label of the {@link WFGroup} object.
    * @param id identifier of the {@link WFGroup} object.
    * @return the {@link WFGrid} object.
    ************************************************************************************************/
    final WFGrid creaddWFGrid( String label, String id )
    {
        // The orientation is always HORIZONTAL; this method offers no way to choose another.
        return new WFGrid( m_container, label, id, WFGrid.Orientation.HORIZONTAL );
    }
}
