package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;

/***************************************************************************************************
* This class is used to define commonly accessed fields, which is used within UI offsprings.
***************************************************************************************************/
public abstract class WFVisibleControl extends WFBaseControl
{
    /************************************************************************************************
    * Specifies if a component can be enabled or disabled by enabling and disabling its parent 
    * component.
    * @param dependent whether or not to depend on the parent.
    ************************************************************************************************/
    public void setDependentOnParent( boolean dependent )
    {
        ( ( Control ) getControlOrGroup( ) ).setDependentOnParent( dependent );
    }

    /************************************************************************************************
    * Constructs a instances of the {@link WFVisibleControl} wrapping a {@link ControlOrGroup}
    * object.
    *
    * @param container the parent container of the object.
    * @param controlOrGroup the wrapped control or group.
    ************************************************************************************************/
    public WFVisibleControl( IControlOrGroupContainer container, ControlOrGroup controlOrGroup )
    {
        // The container and wrapped object are passed unchanged to the base class.
        super( container, controlOrGroup );
    }

    /************************************************************************************************
    * Creates and adds a {@link WFEdit} object based on a data source.
    * @param type type of the object.
    * @param length length of the {@link WFEdit} object.
    * <BR>This attribute is only available for WFString data types. 
    * Default length for other types is determined by the type of data:
    * <BR>   WFInt with 32 bits -- 8 characters
    * <BR>   WFInt with 16 bits -- 4 characters
    * <BR>   WFDate -- 8 characters
    * <BR>   WFString -- Unlimited characters
    * <BR> Length of "*" is unlimited for all data types.
    * @param decimals number of decimals that the control displays.
    * @param dataSource the {@link WFDataSource} with which to bind the object.
    * @return the new {@link WFEdit} object.
    ************************************************************************************************/
    public WFEdit creaddWFEdit
    (
        WFEdit.Type type,
        int length,
        int decimals,
        WFDataSource dataSource
    )
    {
        // The overload without a position passes null, so the edit is created without a position.
        return creaddWFEdit( type, null, length, decimals, dataSource ); 
    }

    public WFEdit creaddWFEdit
    (
        WFEdit.Type type,
        WFPosition position,
        int length,
        int decimals,
        WFDataSource dataSource
    )
    {
        // Both locals are reassigned below before use; their null start values are never read.
        IControlOrGroupContainer container = null;
        ControlOrGroup.Columns columns = null;

        container = getContainer( );
        
        // This control's columns are read before the edit is created, to be copied onto it.
        columns = getColumns( );

        // The edit is created in getContainer(), the same container this control uses.
        WFEdit ctrl = new WFEdit( container, type, position, length, decimals, dataSource );

        // The new edit exposes the same columns as this control, so it lines up with it.
        ctrl.getControlOrGroup( ).exposeColumns( columns );
        
        return ctrl;
    }

    public WFEdit creaddWFEdit
    (
        WFEdit.Type type,
        int length,
        int decimals,
        String id
    )
    {
        // The overload without a position passes null, so the edit is created without a position.
        return creaddWFEdit( type, null, length, decimals, id ); 
    }

    /************************************************************************************************
    * Creates and adds a {@link WFEdit} object based on a data source ID.
    * @param type the {@link WFEdit} object type.
    * @param position position of the object in the group.
    * @param length the length constraint of the {@link WFEdit} object input.
    * @param decimals number of decimals that the control displays.
    * @param id the identifier of the data source with which to bind the field or parameter in the 
    * object.
    ************************************************************************************************/
    public WFEdit creaddWFEdit
    (
        WFEdit.Type type, 
        WFPosition position, 
        int length, 
        int decimals, 
        String id
    )
    {
        // Both locals are reassigned below before use; their null start values are never read.
        IControlOrGroupContainer container = null;
        ControlOrGroup.Columns columns = null;

        container = getContainer( );
        
        columns = getColumns( );

        WFEdit ctrl = new WFEdit( container, type, position, length, decimals, id );

        // The new edit exposes the same columns as this control, as in the data-source overload.
        ctrl.getControlOrGroup( ).exposeColumns( columns );
        
        return ctrl;
    }

    /************************************************************************************************
    * Creates and adds a {@link WFLabel} object.
    * @param label custom label of the control to replace label attribute or labels taken 
    * from the field object field.
    * @return A new {@link WFLabel} object that was compiled.     
    ************************************************************************************************/
    public WFLabel creaddWFLabel( String label )
    {
        // The label gets no size and no position.
        return creaddWFLabel( label, null, null );
    }

    /************************************************************************************************
    * Creates and adds a {@link WFLabel} object with a WFPosition object. 
    * @param label custom label of the control to replace label attribute or labels taken 
    * from the field object field.
    * @param size size of the label.
    * <BR>Can be SMALL, MEDIUM, BIG, or BOLD. 
    * @param position position of the object in the group.
    * @return the {@link WFLabel} object that was added.
    ************************************************************************************************/
    public WFLabel creaddWFLabel( String label, String size, WFPosition position )
    {
        // Unlike WFGroup.creaddWFLabel, no positioning check runs here before the label is
        // created.
        WFLabel wfLabel = new WFLabel( getContainer( ), position );

        wfLabel.setLabel( label );

        wfLabel.setSize( size );

        return wfLabel;
    }
}
