package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.DateType;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/**
 * The WFDate class defines a basic datatype. This datatype specifies that
 * the value contains an date string.
 */
public class    WFDate extends WFDataType
{
   /**
    * Whether the date is UTC
    */
   private Type m_type;

   /**
    * It is a type class to give a type of the data for clearity
    */
   public static class Type extends EnumeratedType
   {
      public final static Type   UTC      = new Type ( "utc" );
      public final static Type   NO_UTC   = new Type ( "no_utc" );

      public   final static Info info = new Info( Type.class );

      private Type (String a_representation)
      {
         super(a_representation);
      }
   }

  /**
   * setAsTime
   * This method defines if the date is represented as time. Therefore UTC must
   * be specified true. The method has no function if WFDate ( Type.NO_UTC ) is
   * given already
   */
  public void setAsTime()
   {
      // Has an effect only for UTC dates; a NO_UTC date never becomes a time.
      if( m_type.equals ( Type.UTC ) )
            ((DateType)getDataType()).setIsTime(true);
   }






   private void setUTC( Type a_type)
   {
         m_type = a_type;
         if( m_type.equals ( Type.UTC ) )
            ((DateType)getDataType()).setIsUTC ( true );
         else
            ((DateType)getDataType()).setIsUTC ( false );
   }



   /**
    * Constructor for the definition of the internal structure
    */
   public    WFDate( Type a_type )
   {
      // Starts as a plain date, not a time, and the UTC flag follows the given type. setAsTime has
      // to be called after construction.
      super( new DateType() );
      ((DateType)getDataType()).setIsTime(false);
      setUTC( a_type );
   }
}
