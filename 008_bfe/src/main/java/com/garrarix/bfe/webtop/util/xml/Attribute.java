/*
 * Holds one attribute's name and value, either of which may be null. The getters give the raw
 * value, a fallback when the value is null, or a trimmed copy. toString gives a debug form such as
 * com.garrarix.bfe.webtop.util.xml.Attribute[name=id,value=7].
 */
package com.garrarix.bfe.webtop.util.xml;

public class Attribute
{
   private String _name = null;
   private String _value = null;

   public final String getValue()
   {
      return _value;
   }//getValue()

   public final String getValue ( String _default )
   {
      if ( null == _value )
      {
         return (_default);
      }//if

      return (_value);
   }//getValue()

   public final String getValue( boolean trimmed )
   {
      // A null value stays null even when trimming is asked for, so callers still need a null
      // check.
      if ( trimmed && null != _value )
      {
         return ( _value.trim() );
      }//if
      else
      {
         return ( _value );
      }//else
   }//getValue

   public final void setValue ( String value )
   {
      _value = value;
   }//setValue()

   public final void setValue ( String value, boolean trimmed )
   {
      // Trimming applies only to a non-null value; for example, "  a " with trimmed true is stored
      // as "a", and null is stored unchanged.
      _value = ( trimmed && null != value ) ? value.trim() : value;
   }//setValue


   public Attribute ( String name, String value )
   {
      _name = name;
      _value = value;
   }//Attribute()

   public final String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append( getClass().getName() );
      sb.append( "["         );
      sb.append( "name="     );
      sb.append( _name       );
      sb.append( ","         );
      sb.append( "value="    );
      sb.append( _value      );
      sb.append( "]"         );

      return( sb.toString() );
   }//toString()

   public final String getName()
   {
      return _name;
   }//getName()

   public final void setName ( String name )
   {
      _name = name;
   }//setName()

}//Attribute
