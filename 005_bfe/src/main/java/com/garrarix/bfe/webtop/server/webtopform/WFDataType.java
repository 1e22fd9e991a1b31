package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.DataType;

/**
 * The WFDataType class is the super class of datatypes. It is like an interface
 * for all diferent types. Each specific datatype has her own methods.
 */
public abstract class   WFDataType
{
   /**
    * Set once by the constructor. Every accessor delegates to it, so subclasses cast it back to
    * the concrete fom type they passed in.
    */
   private DataType    m_dataType;

   WFDataType(DataType    a_dataType)
   {
      m_dataType = a_dataType;
   }

  /**
   * isMandatory
   * Returns whether a value must be given to the field.
   */
   public boolean isMandatory()
   {
      return m_dataType.isMandatory();
   }
  /**
   * setMandatory
   * Set the mandatory tag. A value must be given to the field.
   */




   public void setMandatory()
   {
      // Same as setMandatory(true).
      m_dataType.setMandatory ( true );
   }
  /**
   * setMandatory
   * Set the mandatory tag. A value must be given to the field.
   */

   public void setMandatory ( boolean a_booleanValue )
   {
      m_dataType.setMandatory ( a_booleanValue );
   }




   final DataType getDataType()
   {
      return m_dataType;
   }
}
