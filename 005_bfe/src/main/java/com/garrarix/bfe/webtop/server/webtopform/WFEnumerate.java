package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.EnumeratedSet;

/**
 * Datatype to control attached property values for enumerated
 */
public class    WFEnumerate extends WFDataType
{
  private EnumeratedSet  m_enumType;

  /**
   * The element datatype comes from a_type's fom type. m_enumType is the base class's data type,
   * cast once here.
   */
  public WFEnumerate( WFDataType a_type )
  {
     super( new EnumeratedSet() );
     m_enumType = (EnumeratedSet)getDataType();
     m_enumType.setDataType( a_type.getDataType() );
  }

  /**
   * Define a new value for the enumerated type
   */

  public void addEnumValue( WFEnumValue a_oneSection )
  {
     m_enumType.addValue( a_oneSection.getFOMValue() );
  }

  /**
   * Sets the mandatory flag on the datatype of the enumerated set.
   */

  public void    setMandatory()
  {
     // Flags the element datatype, not the set. The inherited isMandatory reads the set's own
     // flag, so getMandatory is the way to read this one.
     m_enumType.getDataType().setMandatory( true );
  }

  /**
   * getMandatory
   * If the datatype is mandatory. True means it is
   */

  public boolean    getMandatory()
  {
     return m_enumType.getDataType().isMandatory();
  }
}
