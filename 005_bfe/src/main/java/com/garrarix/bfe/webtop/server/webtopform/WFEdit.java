/*
 * Wraps an Edit control from the form object model and turns this class's enumerated settings into
 * calls on the Edit's own setters. Each constructor builds a new Edit and hands it to the
 * superclass with its container. It then applies type, size, position, max length, data source and
 * a null value, and finally sets the defaults: writable, visible, no browse button, not a
 * password, format NO. Every setter reads the Edit back through getControlOrGroup() and casts it,
 * so the setters rely on the superclass returning the Edit it was given. Type is the only setting
 * this class also keeps in a field of its own.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Edit;
import com.garrarix.bfe.webtop.server.fom.FormatType;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/**
 * The EDITBOX element is an universal representation field.
 */
public class    WFEdit extends WFVisibleControl
{
  /**
   * Kept so getType() can return the enumerated value; the Edit itself only receives the type's
   * string representation.
   */
  private    Type  m_type;

  /**
   * This method sets the value to the gui control
   */
  public void   setValue( String a_value )
  {
     ((Edit)getControlOrGroup()).setValue( a_value );
  }

  /**
   * This method sets the maxlength
   */
  public void   setMaxLength( int a_maxlength )
  {
     ((Edit)getControlOrGroup()).setMaxLength( a_maxlength );
  }

   /**
    * Constructor for the definition of the internal structure
    */
   WFEdit( IControlOrGroupContainer   a_container,
                     Type           a_type,
                     WFPosition     a_position,
                     int            a_size,
                     int            a_maxLength,
                     String         a_sourceName )
   {
      // setType runs first, so m_type is set before the other setters run; setSize always passes 1
      // as the second argument to the Edit, so only the first dimension comes from a_size.
      super(a_container,new Edit());
      setType ( a_type );
      setSize ( a_size );
      setPosition ( a_position );
      setSize( a_size );
      setMaxLength( a_maxLength );
      setDataSource( a_sourceName );
      setValue( null );

      // A new edit box is editable, shown, has no browse button and is not masked. Its format is
      // NO, which setFormat turns into the FormatType whose representation is "no".
      setInputMode( InputMode.READ_WRITE );
      setDisplayMode(DisplayMode.VISIBLE);
      setBrowseMode( BrowseMode.NOBROWSE );
      setPasswordType( PasswordMode.NOPASSWORD );
      setFormat( WFEdit.Format.NO );
   }

   /**
    * Same steps as the constructor above, except that the data source arrives as a WFDataSource
    * object and goes through setWFDataSource instead of being set by name.
    */
   WFEdit( IControlOrGroupContainer   a_container,
                     Type           a_type,
                     WFPosition     a_position,
                     int            a_size,
                     int   a_maxLength,
                     WFDataSource   a_source )
   {
      super(a_container,new Edit());
      setType ( a_type );
      setSize ( a_size );
      setPosition ( a_position );
      setSize( a_size );
      setMaxLength( a_maxLength );
      setWFDataSource( a_source );
      setValue( null );

      setInputMode( InputMode.READ_WRITE );
      setDisplayMode(DisplayMode.VISIBLE);
      setBrowseMode( BrowseMode.NOBROWSE );
      setPasswordType( PasswordMode.NOPASSWORD );
      setFormat( WFEdit.Format.NO );
   }

   /**
    * The possible input modes within a edit box
    */

   public static class InputMode extends EnumeratedType
   {
      public final static InputMode READ_WRITE      = new InputMode( "read_write" );
      public final static InputMode READ_ONLY       = new InputMode( "read_only" );

      public   final static Info info = new Info( InputMode.class );

      private InputMode(String a_representation)
      {
         super(a_representation);
      }
   }

   /**
    * The possible display modes within a edit box
    */

   public static class DisplayMode extends EnumeratedType
   {
      public final static DisplayMode VISIBLE      = new DisplayMode( "visible" );
      public final static DisplayMode HIDDEN       = new DisplayMode( "hidden" );

      public   final static Info info = new Info( DisplayMode.class );

      private DisplayMode(String a_representation)
      {
         super(a_representation);
      }

   }

   /**
    * The possible browse modes within a edit box
    */

   public static class BrowseMode extends EnumeratedType
   {
      public final static BrowseMode NOBROWSE       = new BrowseMode( "nobrowse" );
      public final static BrowseMode BROWSE         = new BrowseMode( "browse" );

      public   final static Info info = new Info( BrowseMode.class );

      private BrowseMode(String a_representation)
      {
         super(a_representation);
      }

   }

   /**
    * The possible password modes within a edit box
    */

   public static class PasswordMode extends EnumeratedType
   {
      public final static PasswordMode NOPASSWORD     = new PasswordMode( "nopassword" );
      public final static PasswordMode PASSWORD       = new PasswordMode( "password" );

      public   final static Info info = new Info( PasswordMode.class );

      private PasswordMode(String a_representation)
      {
         super(a_representation);
      }

   }

   /**
    * the possible formates
    */

   public static class Format extends EnumeratedType {

     /**
      * setFormat looks up the matching FormatType by each representation string, so AFTER, for
      * example, is found as "after".
      */
     static final Format    NO      = new Format("no");
     static final Format    BEFORE  = new Format("before");
     static final Format    AFTER   = new Format("after");

     public   final static Info info = new Info( Format.class );

     public Format (String    a_representation) {
       super (a_representation);
     }

   }

   /**
    * It is a type class to give a type of the data for clearity
    */

   public static class Type extends EnumeratedType
   {
     /**
      * setType passes the representation string, e.g. "datebox", to Edit.setControlType, so on the
      * Edit these kinds differ only by that string.
      */
     public   final static Type   EDITBOX      = new Type ( "editbox" );
     public   final static Type   DATEBOX     = new Type ( "datebox" );
     public   final static Type   TIMEBOX     = new Type ( "timebox" );

     public   final static Type   LISTBOX     = new Type ( "listbox" );

     public   final static Type   CHECKBOX    = new Type ( "checkbox" );
     public   final static Type   LABELONLY   = new Type ( "label_only" );
     public   final static Type   RADIOBUTTON = new Type ( "radiobutton" );
     public   final static Type   COMBOBOX    = new Type ( "combobox" );
     public   final static Type   PICTURE     = new Type ( "picture" );

      public   final static Info info = new Info( Type.class );

      private Type (String a_representation)
      {
         super(a_representation);
      }
   }

   /**
    * Only READ_ONLY makes the Edit read-only; every other value, READ_WRITE included, clears the
    * flag. A null argument throws NullPointerException at the equals call, and the same holds for
    * the other mode setters.
    */
   public void setInputMode( InputMode a_inputMode)
   {
      if( a_inputMode.equals( InputMode.READ_ONLY ) )
         ((Edit)getControlOrGroup()).setReadOnly( true );
      else
         ((Edit)getControlOrGroup()).setReadOnly( false );
   }

   /**
    * As with the input mode, only HIDDEN sets the flag and any other value clears it.
    */
   public void setDisplayMode( DisplayMode a_displayMode)
   {
      if( a_displayMode.equals( DisplayMode.HIDDEN ) )
         ((Edit)getControlOrGroup()).setHidden( true );
      else
         ((Edit)getControlOrGroup()).setHidden( false );
   }

   /**
    * Only BROWSE shows the browse button; NOBROWSE or any other value hides it.
    */
   public void setBrowseMode( BrowseMode a_browseMode)
   {
      if( a_browseMode.equals( BrowseMode.BROWSE ) )
         ((Edit)getControlOrGroup()).setShowBrowseButton( true );
      else
         ((Edit)getControlOrGroup()).setShowBrowseButton( false );
   }

   /**
    * The mapping goes by name: the Format's representation, e.g. "before", is looked up in
    * FormatType.info and the result cast to FormatType. The two enumerations are linked only
    * through their strings.
    */
   public void setFormat( Format a_format)
   {
      ((Edit)getControlOrGroup()).setFormat(
         (FormatType) FormatType.info.value( a_format.toString() )
         );
   }

    /**
    * This method defines the type.
    */

    public void setType( Type a_type)
    {
      // The field and the Edit are updated together, so getType() reports what the Edit was given.
      m_type = a_type;
      ((Edit)getControlOrGroup()).setControlType( a_type.toString() );
    }

   /**
    * This method returns the type.
    */

    public Type getType()
    {
      // Returns the last value passed to setType; both constructors call setType before anything
      // else.
      return m_type;
    }




   /**
    * Only PASSWORD makes the Edit show its content as a password; NOPASSWORD or any other value
    * turns that off.
    */
   public void setPasswordType( PasswordMode a_passwordMode)
   {
      if( a_passwordMode.equals( PasswordMode.PASSWORD ) )
         ((Edit)getControlOrGroup()).setShowAsPassword( true );
      else
         ((Edit)getControlOrGroup()).setShowAsPassword( false );
   }

  /**
   * set the visible size
   */
   public void setSize( int a_size )
   {
      ((Edit)getControlOrGroup()).setSize( a_size, 1 );
   }
}
