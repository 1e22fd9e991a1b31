package com.garrarix.bfe.fom;

public abstract class DataType {

  private ITypable m_typable;
  
  public void setTypable(ITypable typable)  {
    m_typable = typable;    
  }
  
  public ITypable getTypable()  {
    return m_typable;
  }
  
  /**
   * Visitors dispatch on the concrete type, as in Edit's width computer.
   */
  public abstract void accept(IDataTypeVisitor v);
  
  private int m_maxLength;

  public void setMaxLength(int maxLength) {
    m_maxLength = maxLength;
  }

  /**
   * <ul><span style='font-size:8px'>post:</span>
   * <li>'-1' is a valid return value.</li>
   * </ul>
   */
  public int getMaxLength() {
    return m_maxLength;
  }

  /**
   * <ul><span style='font-size:8px'>post:</span>
   * <li>true iff a 'maxlength' other than '-1' has been set.</li>
   * </ul>
   */
  public boolean hasMaxLength() {
    if (m_maxLength == -1) {
      return false;
    }
    return true;
  }
  
  public DataType()  {
    // Starts at -1, meaning no maximum length.
    m_maxLength = -1;
  }

}
