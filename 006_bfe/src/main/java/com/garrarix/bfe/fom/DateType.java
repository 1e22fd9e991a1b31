/*
 * Date data type with two flags, UTC and time-of-day, both false until set; visitors receive it as
 * a date type.
 */
package com.garrarix.bfe.fom;

public class DateType extends DataType {

  private boolean m_isUTC = false;

  public void setIsUTC(boolean isUTC) {
    m_isUTC = isUTC;
  }

  public boolean getIsUTC() {
    return m_isUTC;
  }

  public void accept(IDataTypeVisitor v) {
    v.visitDateType(this);
  }

  private boolean m_isTime = false;

  public void setIsTime(boolean isTime) {
    m_isTime = isTime;
  }

  public boolean getIsTime() {
    return m_isTime;
  }

}
