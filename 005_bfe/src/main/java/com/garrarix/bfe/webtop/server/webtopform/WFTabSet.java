package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

/***************************************************************************************************
* This class is used to create and define parent tab sets which are visualized as a stack of 
* child {@link WFGroup} objects. It just is a special kind of group that is displayed as a tab set.
***************************************************************************************************/
public class WFTabSet extends WFBaseGroup
{
    /************************************************************************************************
    * Constructs a group with the tabbed layout.
    * @param container the container for the {@link WFTabSet} object.
    ************************************************************************************************/
    WFTabSet( IControlOrGroupContainer container )
    {
        super( container, new Group( ) );

        // The "tabbed" layout type is the only thing that sets a tab set apart from a plain group.
        getControlOrGroup( ).setLayoutType( "tabbed" );
    }
}
