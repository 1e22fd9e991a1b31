package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Value;

/**
 * The values of an EnumerateType
 * value
 * description
 */
public class    WFEnumValue
{
   /**
    * Every accessor delegates to this fom Value, and the wrapper holds no state of its own.
    */
   private Value m_value;
/**
 * setDescription
 * Set the description of the value
 */
   public void setDescription( String a_desc )
   {
      m_value.setDescription( a_desc );
   }
/**
 * getDescription
 * Get the description of the value
 */
   public String getDescription()
   {
      return m_value.getDescription();
   }

/**
 * setValue
 * Set the value
 */
   public void setValue( String a_value )
   {
      m_value.setValue( a_value );
   }
/**
 * getValue
 * Get the value
 */
   public String getValue()
   {
      return m_value.getValue();
   }

  /**
   * construction without a description
   */
   public   WFEnumValue()
   {
      m_value = new Value();
   }

  /**
   * constructor with a description
   */
   public   WFEnumValue( String a_value, String a_desc )
   {
      m_value = new Value( a_value, a_desc );
   }


   /**
    * Like the two-argument form, with a type string as well.
    */
   public   WFEnumValue( String a_value, String a_desc, String a_type )
   {
      m_value = new Value( a_value, a_desc, a_type );
   }


   /**
    * Returns the wrapped Value itself, so later setters on this WFEnumValue act on the object
    * handed to addEnumValue.
    */
   Value getFOMValue()
   {
      return m_value;
   }


   public void setType( String a_type )
   {
      m_value.setType( a_type );
   }


  /**
   * @return the type
   */
   public String getType()
   {
      return m_value.getType();
   }
}
