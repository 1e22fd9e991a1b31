package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.ControlOrGroup;
import com.garrarix.bfe.webtop.server.fom.Group;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/***************************************************************************************************
* Represents a class that is used to group a set of {@link WFControl} objects together,
* without visualizing it.
* <P>
* {@link WFGroup} objects are used while un-flattening the XML data to hierarchically organize 
* the {@link WFControl} objects to visually represent a {@link WFForm}. Typically, a {@link WFGroup} 
* object takes one of the following forms,
* <OL>
*   <LI>Form,
*   <LI>Group Box,
*   <LI>Grid, or
*   <LI>Tab Set.
* </OL>
* <P>
* You can embed a {@link WFGroup} to a group box by using the {@link #creaddWFGroup()}. 
* In this case, the parent {@link WFGroup} takes the form of a group box
* <P>
* Default form of a {@link WFGroup} depends on the parent. 
* @see WFForm
* @see WFTabSet
***************************************************************************************************/
public class WFGroup extends WFBaseGroup implements IWFCanvasOrGroup {

    /************************************************************************************************
    * Flag to specify all collimns.
    ************************************************************************************************/
    public final static int ALL = -1;

    /************************************************************************************************
    * Type of the GUI.
    ************************************************************************************************/
    private Type m_type = Type.REGULAR;

    /************************************************************************************************
    * Sets the identifier of the wrapped group.
    * @param id identifier of the group.
    ************************************************************************************************/
    final void setId( String id )
    {
        ( ( Group ) getControlOrGroup( ) ).setId( id );
    }

    /************************************************************************************************
    * A Constructor within package scope.
    * @param container the parent container of the object.
    * @param label displays the group-level description of the {@link WFGroup} contents and bind 
    * it from the field object collected under the {@link WFGroup} object.
    * @param id the identifier of the data source to bind from the field object 
    * collected under the {@link WFGroup} object.
    * @param alignment specifies alignment of the controls.
    * @param type type of the GUI.
    * @param box wrap all columns in a {@link WFGroup} by a box. 
    ************************************************************************************************/
    WFGroup( IControlOrGroupContainer container, String label, String id, Alignment alignment, Type
        type, Box box )
    {
        // The wrapped object is always a new Group. That is why setId, setBox and the
        // children-per-row accessors can cast getControlOrGroup() to Group without a check.
        super( container, new Group( ) );

        // This is the Group handed to super above. It starts at one child per row, and callers can
        // change that later through setChildrenPerRow.
        ControlOrGroup controlOrGroup = getControlOrGroup( );
        
        ( ( Group ) controlOrGroup ).setChildrenPerRow( 1 );

        // Alignment must not be null, since equals is called on it; the factory replaces null with
        // ALL_ALIGNED. ALL_ALIGNED matches neither branch, so it exposes no columns here.
        if( alignment.equals( Alignment.FIRST_ALIGNED ) )
        {
            // First-aligned groups expose Columns( 0, true, 1, false ) on the wrapped Group.
            controlOrGroup.exposeColumns( new ControlOrGroup.Columns( 0, true, 1, false ) );
        }
        else if( alignment.equals( Alignment.NONE_ALIGNED ) )
        {
            // None-aligned groups differ from first-aligned ones only in the last two Columns
            // arguments.
            controlOrGroup.exposeColumns( new ControlOrGroup.Columns( 0, true, 0, true ) );
        }

        // The label may be null; the factory passes null for every group of type IN_GRID.
        setLabel( label );
        
        // The id goes to the wrapped Group through setId, not to this wrapper.
        setId( id );

        // The type is kept on this wrapper only. Child groups and the column and edit contract
        // checks read it back through getType.
        setType( type );
        
        // Box must not be null, because setBox calls equals on it. The factory replaces null with
        // NOBOX.
        setBox( box );
    }

    /************************************************************************************************
    * Creates and adds a {@link WFCommand} object with the specified ID, appearence, and label.
    * @param label label of the control.
    * @param id identifier to bind from the field object collected under the 
    * {@link WFCommand} object.
    * @param mode button modification of the command.
    * @return A new {@link WFCommand} object that was added to the compilation hierarchy.
    ************************************************************************************************/
    public WFCommand creaddWFCommand( String label, String id, WFCommand.ButtonMode mode )
    {
        // The new command gets getContainer() as its parent, as every creadd method of this class
        // does.
        return new WFCommand( getContainer(), label, id, mode );
    }

    /************************************************************************************************
    * Creates and adds a {@link WFCommand} object with the specified ID and appearence.
    * @param label label of the control.
    * @param id identifier to bind from the field object collected under the 
    * {@link WFCommand} object.
    * @return A new {@link WFCommand} object that was added to the compilation hierarchy.
    ************************************************************************************************/
    public WFCommand creaddWFCommand( String label, String id )
    {
        // Without an explicit mode, the command is created with NO_BUTTON.
        return creaddWFCommand( label, id, WFCommand.ButtonMode.NO_BUTTON );
    }

    /************************************************************************************************
    * Checks whether the object is single column or not.
    ************************************************************************************************/
    boolean hasSingleColumn( )
    {
        // Any children-per-row count other than 1 makes this return false. The 1 set by the
        // constructor counts as a single column.
        if( getChildrenPerRow( ) != 1 )
        {
            return false;
        }

        // Only a count of exactly 1 is reported as a single column.
        return true;
    }

    /************************************************************************************************
    * Checks whether the object is multi column or not.
    ************************************************************************************************/
    boolean hasMultiColumn( )
    {
        // This is always the negation of hasSingleColumn, so exactly one of the two is true.
        return ! hasSingleColumn( );
    }

    /************************************************************************************************
    * {@inheritDoc}
    ************************************************************************************************/
    public WFCommandArea creaddWFCommandArea( WFCommandArea.AreaType type )
    {
        return super.creaddWFCommandArea( type );
    }

    /************************************************************************************************
    * Specifies the number of child controls to place per row in the wrapped group. 
    *
    * @param childrenPerRow the number of child controls.
    ************************************************************************************************/
    public void setChildrenPerRow( int childrenPerRow )
    {
        ( ( Group ) getControlOrGroup( ) ).setChildrenPerRow( childrenPerRow );
    }

    /************************************************************************************************
    *  Returns the number of child controls placed per row in the wrapped group. 
    *
    * @return number of controls posed.
    ************************************************************************************************/
    public int getChildrenPerRow( )
    {
        // The count is read from the wrapped Group, so a value set on the Group directly shows up
        // here too.
        return ( ( Group ) getControlOrGroup( ) ).getChildrenPerRow( );
    }

    /************************************************************************************************
    * Creates, adds, and returns a new {@link WFEdit} object with baan.default_value property 
    * that depends on the parent.
    * @param type type of the object.
    * @param position position of the object in the group.
    * @param length limits the number of type characters.
    * <BR>This attribute is only available for WFString data types. 
    * Default length for other types is determined by the type of data:
    * <BR>   WFInt with 32 bits -- 8 characters
    * <BR>   WFInt with 16 bits -- 4 characters
    * <BR>   WFDate -- 8 characters
    * <BR>   WFString -- Unlimited characters
    * <BR> Length of "*" is unlimited for all data types.    
    * @param decimals number of decimals the control displays.
    * @param id the identifier of the data source to bind from the field object 
    * collected under the {@link WFEdit} object.
    * @return A new {@link WFEdit} object that was added to the compilation hierarchy.     
    ************************************************************************************************/
    private WFEdit newWFEdit( WFEdit.Type type, WFPosition position, int length, int decimals, 
        String id )
    {
        // Shared by the id-based creadd methods after their contract checks, and it runs no checks
        // of its own. Position may be null.
        return new WFEdit( getContainer( ), type, position, length, decimals, id );
    }

    /************************************************************************************************
    * Used to create a new {@link WFEdit} object from a {@link WFDataSource}.
    * The new control gets the baan.default_value property from the data source that
    * is used for binding.    
    * @param type type of the object.
    * @param position position of the object in the group.
    * @param length input length of the {@link WFEdit} object.
    * @param decimals number of decimals the control displays.
    * @param dataSource the data source to bind and take the length and decimals values from.
    * @return A new {@link WFEdit} object that was added to the compilation hierarchy.
    ************************************************************************************************/
    private WFEdit newWFEdit( WFEdit.Type type, WFPosition position, int length, int decimals, 
        WFDataSource dataSource )
    {
        // Shared by the data-source creadd methods after their contract checks, and it runs no
        // checks of its own. Position may be null.
        return new WFEdit( getContainer( ), type, position, length, decimals, dataSource );
    }

    /************************************************************************************************
    * Displays a box around the group box of controls.
    * @param box is there a box or not.
    ************************************************************************************************/
    final void setBox( Box box )
    {
        // This only switches the box on. Passing NOBOX never removes a box that is already shown.
        if( ! box.equals( Box.NOBOX ) )
        {
            ( ( Group ) getControlOrGroup( ) ).setShowBox( true );
        }
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFEdit} control from a WFDataSource. 
    * The new control gets the default value from the data source which is used for binding.
    * @param type type of the control.
    * @param length length of the {@link WFEdit} object.
    * @param decimals number of decimals the control displays.
    * @param dataSource the data source to bind and take the length and decimals from.
    * @return A new {@link WFEdit} object that was compiled.
    ************************************************************************************************/
    public WFEdit creaddWFColumn( WFEdit.Type type, int length, int decimals,
        WFDataSource dataSource )
    {
        // Columns may only be added to groups of type IN_GRID. The message is built only while
        // contracts are on and the type differs; otherwise null is passed.
        Contract.require
        ( 
            ! Contract.isOff( ) && ! getType( ).equals( Type.IN_GRID ) ?
            "Illegal attempt to add a column object to a WFGroup object outside a WFGrid object. "+
            "Use creaddWFEdit() instead." : null
        );

        // Columns never carry a position, so null is passed.
        return newWFEdit( type, null, length, decimals, dataSource );
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFEdit } object.
    * @param type type of the control.
    * @param length length of the {@link WFEdit} object.
    * @param decimals number of decimals the control displays.
    * @param id identifier of the control.
    * @return A new {@link WFEdit} object that was compiled.
    ************************************************************************************************/
    public WFEdit creaddWFColumn( WFEdit.Type type, int length, int decimals, String id )
    {
        // Same IN_GRID rule as the data-source overload above.
        Contract.require
        ( 
            ! Contract.isOff( ) && ! getType( ).equals( Type.IN_GRID ) ?
            "Illegal attempt to add a column object to a WFGroup object outside a WFGrid object. "+
            "Use creaddWFEdit() instead." : null
        );

        // Columns never carry a position, so null is passed.
        return newWFEdit( type, null, length, decimals, id );
    }

    /************************************************************************************************
    * Sets the type of the GUI.
    * @param type layout type.
    ************************************************************************************************/
    final void setType( Type type )
    {
        // There is no null check here. A null type makes getType().equals throw in the contract
        // checks, but only while contracts are on.
        m_type = type;
    }

    /************************************************************************************************
    * Used to define a new {@link WFGroup} object. It allows the grouping of 
    * {@link WFControlOrGroup} together.
    * @param label label of the control.
    * @param id identifier of the {@link WFGroup} object.
    * @param alignment specifies alignment of the controls.
    * @param box wrap all columns in a {@link WFGroup} by a box. 
    * @return A new {@link WFGroup} object that was added to the compilation hierarchy.
    ************************************************************************************************/
    public WFGroup creaddWFGroup( 
        String label,
        String id,
        Alignment alignment,
        Box box )
    {
        // The child inherits this group's type. A group created inside a grid is therefore IN_GRID
        // again, and the factory drops its label, alignment and box.
        return ( new WFGroupFactory( getContainer( ) ) ).creaddWFGroup
        ( 
            label, id, alignment, getType( ), box
        );
    }

    /***********************************************************************************************
    * Returns the type definition associated with the {@link WFGroup} object.
    * @return type definition associated with the object.
    ************************************************************************************************/
    public final Type getType( )
    {
        return m_type;
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFEdit} object from a {@link WFDataSource}.
    * The new control gets the baan.default_value property from the data source that
    * is used for binding. The form must use WFForm.Positioning.RELATIVE.
    * @param type type of the object.
    * @param length length of the {@link WFEdit} object. This attribute is only available for 
    * WFString data types.
    * Default length for other types is determined by the type of data:
    * <BR>   WFInt with 32 bits -- 8 characters
    * <BR>   WFInt with 16 bits -- 4 characters
    * <BR>   WFDate -- 8 characters
    * <BR>   WFString -- Unlimited characters
    * <BR>   Length of "*" is unlimited for all data types.    
    * @param decimals number of decimals to use.
    * @param dataSource the data source to bind and take the length and decimals values from.
    * @return A new {@link WFEdit} object that was added to a compilation hierarchy.
    ************************************************************************************************/
    public WFEdit creaddWFEdit( WFEdit.Type type, int length, int decimals, WFDataSource dataSource )
    {
        // This positionless overload needs a form with RELATIVE positioning. The overloads that
        // take a WFPosition skip this check.
        Contract.require
        ( 
            ! Contract.isOff( ) && 
            ! WFForm.getInstance( ).getPositioning( ).equals( WFForm.Positioning.RELATIVE ) ?
            "Relative positioned WFEdit objects cannot be added to a WFForm that has been "+
            "initilized with absolute positioning." : null
        );

        // Edits may not be added to IN_GRID groups; inside a grid, fields are added with
        // creaddWFColumn.
        Contract.require
        ( 
            ! Contract.isOff( ) && getType( ).equals( Type.IN_GRID ) ?
            "Illegal attempt to add a non-column object to a WFGroup object inside a WFGrid "+
            "object. Use creaddWFColumn() instead." : null
        );

        // The position is null, so the edit is placed relatively.
        return newWFEdit( type, null, length, decimals, dataSource );
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFEdit} object with a WFPosition object and a data
    * source from a {@link WFDataSource}. 
    * The new control gets the baan.default_value property from the data source that
    * is used for binding.
    * @param type type of the object.
    * @param position position of the object in the group.
    * @param length length of the {@link WFEdit} object. This attribute is only available for 
    * WFString data types.
    * Default length for other types is determined by the type of data:
    * <BR>   WFInt with 32 bits -- 8 characters
    * <BR>   WFInt with 16 bits -- 4 characters
    * <BR>   WFDate -- 8 characters
    * <BR>   WFString -- Unlimited characters
    * <BR>   Length of "*" is unlimited for all data types.    
    * @param decimals number of decimals to use.
    * @param dataSource the data source to bind and take the length and decimals values from.
    * @return A new {@link WFEdit} object that was added to a compilation hierarchy.
    ************************************************************************************************/
    public WFEdit creaddWFEdit( 
        WFEdit.Type type,
        WFPosition position,
        int length,
        int decimals,
        WFDataSource dataSource )
    {
        // Only the grid rule is checked here. The form's positioning is not checked, because a
        // WFPosition is supplied.
        Contract.require
        ( 
            ! Contract.isOff( ) && getType( ).equals( Type.IN_GRID ) ?
            "Illegal attempt to add a non-column object to a WFGroup object inside a WFGrid "+
            "object. Use creaddWFColumn() instead." : null
        );

        return newWFEdit( type, position, length, decimals, dataSource );
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFLabel} object.
    * @param label label of the control.
    * @return A new {@link WFLabel} object that was compiled.     
    ************************************************************************************************/
    public WFLabel creaddWFLabel( String label )
    {
        // The label gets no size and no position, and the positioning check below receives null.
        return creaddWFLabel( label, null, null );
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFLabel} object with a WFPosition object.
    * @param label label of the control.    
    * @param size size of the label.
    * <BR>Can be SMALL, MEDIUM, BIG, or BOLD. 
    * @param position position of the object in the group.
    * @return A new {@link WFLabel} object that was compiled.     
    ************************************************************************************************/
    public WFLabel creaddWFLabel( String label, String size, WFPosition position )
    {
        // The positioning check runs before the label is created. With contracts off, any position
        // is accepted.
        Contract.require
        ( 
            ! Contract.isOff( ) && ! positioningIsValid( position ) ?
            "Attempt to create a WFEdit with incorrect positioning parameter" : null
        );

        WFLabel wfLabel = new WFLabel( getContainer( ), position );

        wfLabel.setLabel( label );

        // The size is passed as given, including null from the single-argument overload.
        wfLabel.setSize( size );

        return wfLabel;
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFEdit} object.
    * The form must use WFForm.Positioning.RELATIVE.
    * @param type type of the object.
    * @param length length of the {@link WFEdit} object. This attribute is only available for 
    * WFString data types.
    * Default length for other types is determined by the type of data:
    * <BR>   WFInt with 32 bits -- 8 characters
    * <BR>   WFInt with 16 bits -- 4 characters
    * <BR>   WFDate -- 8 characters
    * <BR>   WFString -- Unlimited characters
    * <BR>   Length of "*" is unlimited for all data types.    
    * @param decimals number of decimals to use.
    * @param id the identifier of the data source to bind from the field object collected under the 
    * {@link WFEdit} object.
    * @return A new {@link WFEdit} object that was added to a compilation hierarchy.
    ************************************************************************************************/
    public WFEdit creaddWFEdit( WFEdit.Type type, int length, int decimals, String id )
    {
        // Same RELATIVE rule as the data-source overload: this positionless form needs relative
        // positioning.
        Contract.require
        ( 
            ! Contract.isOff( ) && 
            ! WFForm.getInstance( ).getPositioning( ).equals( WFForm.Positioning.RELATIVE ) ?
            "Relative positioned WFEdit objects cannot be added to a WFForm that has been "+
            "initilized with absolute positioning." : null
        );

        // Edits may not be added to IN_GRID groups; creaddWFColumn is used there instead.
        Contract.require
        ( 
            ! Contract.isOff( ) && getType( ).equals( Type.IN_GRID ) ?
            "Illegal attempt to add a non-column object to a WFGroup object inside a WFGrid "+
            "object. Use creaddWFColumn() instead." : null
        );

        // The position is null, so the edit is placed relatively.
        return newWFEdit( type, null, length, decimals, id );
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFEdit} object.
    * @param type type of the object.
    * @param position the position in which to create the {@link WFEdit} object.
    * @param length length of the {@link WFEdit} object. This attribute is only available for 
    * WFString data types.
    * Default length for other types is determined by the type of data:
    * <BR>   WFInt with 32 bits -- 8 characters
    * <BR>   WFInt with 16 bits -- 4 characters
    * <BR>   WFDate -- 8 characters
    * <BR>   WFString -- Unlimited characters
    * <BR>   Length of "*" is unlimited for all data types.    
    * @param decimals number of decimals to use.
    * @param id the identifier of the data source to bind from the field object collected under the 
    * {@link WFEdit} object.
    * @return A new {@link WFEdit} object that was added to a compilation hierarchy.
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
        // Only the grid rule is checked; the form's positioning is not, since a WFPosition is
        // supplied.
        Contract.require
        ( 
            ! Contract.isOff( ) && getType( ).equals( Type.IN_GRID ) ?
            "Illegal attempt to add a non-column object to a WFGroup object inside a WFGrid "+
            "object. Use creaddWFColumn() instead." : null
        );

        return newWFEdit( type, position, length, decimals, id );
    }

    /************************************************************************************************
    * Used to create, add, and return a new {@link WFGrid} object.
    * @param label label of the control.
    * @param id identifier of the {@link WFGrid} object.
    * @return A new {@link WFGrid} object that was added to the compilation hierarchy.
    ************************************************************************************************/
    public WFGrid creaddWFGrid( String label, String id )
    {
        // Grids made through the factory always get HORIZONTAL orientation.
        return ( new WFGroupFactory( getContainer( ) ) ).creaddWFGrid( label, id );
    }

    /************************************************************************************************
    * Specifies a type of the UI component. 
    ************************************************************************************************/
    public static class Type extends EnumeratedType
    {
        /**
         * Constants are created in textual order, before info is built.
         */
        public final static Type REGULAR = new Type( "regular" );
        
        public final static Type REPEATING = new Type( "repeating" );

        public final static Type IN_GRID = new Type( "in_grid" );

        public final static EnumeratedType.Info info = new EnumeratedType.Info( Type.class );

        /**
         * The constructor is private, so REGULAR, REPEATING and IN_GRID are the only instances.
         */
        private Type( String name )
        {
            super( name );
        }
    }

    /************************************************************************************************
    * Defines the kind of layout applied to the controls to arrange them
    * inside a {@link WFGroup} object. 
    ************************************************************************************************/
    public static class Alignment  extends EnumeratedType 
    {
        /********************************************************************************************
        * Specifies the first Child is aligned with other first Childs
        * of other groups where this aligned-first is also specified.
        ********************************************************************************************/
        public final static Alignment FIRST_ALIGNED = new Alignment( "first_aligned" );
        
        /********************************************************************************************
        * Specifies the children within the {@link WFGroup} is aligned to a standard sized.
        ********************************************************************************************/
        public final static Alignment ALL_ALIGNED = new Alignment( "all_aligned" );
        
        /********************************************************************************************
        * Specifies leaving the current allignment as it appears now.
        ********************************************************************************************/
        public final static Alignment NONE_ALIGNED = new Alignment( "none_aligned" );

        public final static EnumeratedType.Info info = new EnumeratedType.Info( Alignment.class );

        /**
         * The constructor is private, so the three alignments above are the only instances.
         */
        private Alignment( String name )
        {
            super( name );
        }
    }

    /************************************************************************************************
    * This class is used to mark a {@link WFGroup} object as a box which contains other
    * child {@link WFControl} and {@link WFGroup} objects.
    ************************************************************************************************/
    public static class Box extends EnumeratedType
    {
        /********************************************************************************************
        * Specifies that the {@link WFGroup} does not appear as a box. 
        ********************************************************************************************/
        public final static Box NOBOX = new Box( "nobox" );
        
        /********************************************************************************************
        * Specifies that the {@link WFGroup} appears as a box. 
        ********************************************************************************************/
        public final static Box SHOWBOX = new Box( "showbox" );

        public final static EnumeratedType.Info info = new EnumeratedType.Info( Box.class );

        /**
         * The constructor is private, so NOBOX and SHOWBOX are the only instances.
         */
        private Box( String name )
        {
            super( name );
        }
    }
}
