/*
 * An editable control bound to a data source, with display flags for check box, browse button,
 * password and read-only. Its width and size come from its own settings when present. Otherwise
 * they come from the data source's type through the nested visitor, which records that type's max
 * length.
 */
package com.garrarix.bfe.fom;

public class Edit extends Control implements IDataSourceRef {

  private String m_label = null;

  /**
   * -1 means no max length is set; hasMaxLength tests against this value.
   */
  private int m_maxLength = -1;

  private boolean m_readOnly = false;

  private boolean m_showAsCheckBox = false;

  private boolean m_showBrowseButton = false;

  private boolean m_showAsPassword = false;

  private DataSource m_dataSource = null;

  public void setDataSource(DataSource dataSource) {
    m_dataSource = dataSource;
  }

  public DataSource getDataSource() {
    return m_dataSource;
  }

  public void setShowBrowseButton(boolean showBrowseButton) {
    m_showBrowseButton = showBrowseButton;
  }

  public boolean getShowBrowseButton() {
    return m_showBrowseButton;
  }

  public void setShowAsCheckBox(boolean showAsCheckBox) {
    m_showAsCheckBox = showAsCheckBox;
  }

  public boolean hasLabel() {
    if (m_label == null) {
      return false;
    }
    return true;
  }

  public void setMaxLength(int maxLength) {
    m_maxLength = maxLength;
  }

  public int getMaxLength() {
    return m_maxLength;
  }

  public boolean getShowAsCheckBox() {
    return m_showAsCheckBox;
  }

  public void setShowAsPassword(boolean showAsPassword) {
    m_showAsPassword = showAsPassword;
  }

  public boolean getShowAsPassword() {
    return m_showAsPassword;
  }

  public boolean isLegalUserEventName(String eventName) {
    return false;
  }

  public void accept(IControlOrGroupVisitor v) {
    v.visitEdit(this);
  }

  public boolean hasDataSource() {
    if (m_dataSource == null) {
      return false;
    }
    return true;
  }

  public boolean hasMaxLength() {
    if (m_maxLength == -1) {
      return false;
    }
    return true;
  }
  
  /**
   * Passes 1 as the column count and the given value as the row count.
   */
  public void setSize(int size)  {
    setSize(1, size);
  }

  /**
   * Uses the size's X value. With no size it falls back to the data type's max length, which needs
   * a data source and may itself be -1.
   */
  public int getSize() {
    int size = getSizeX();
    if (size < 0) {
      size = (new EditFieldWidthComputer(getDataSource().getDataType())).getWidth();
    }
    return size;
  }

  /**
   * Unlike getSize, this ignores the stored size: an Edit max length of 40 gives 40, while -1
   * defers to the data type's max length.
   */
  public int getWidth() {
    int width = -1;
    if (hasMaxLength()) {
      width = getMaxLength();
    } else {
      EditFieldWidthComputer editFieldWidthComputer =
        new EditFieldWidthComputer(getDataSource().getDataType());
      width = editFieldWidthComputer.getWidth();
    }
    return width;
  }

  public boolean getReadOnly() {
    return m_readOnly;
  }

  public String getLabel() {
    return m_label;
  }

  public void setLabel(String label) {
    m_label = label;
  }

  public void setReadOnly(boolean readOnly) {
    m_readOnly = readOnly;
  }

  /**
   * Visitor run once from its constructor, so the width is ready when construction returns. Every
   * data type kind maps to its own max length.
   */
  private static class EditFieldWidthComputer
    implements
      IDataTypeVisitor {

    private int m_width;

    public void visitEnumeratedSet(EnumeratedSet enumeratedSet) {
      m_width = enumeratedSet.getMaxLength();
    }

    public EditFieldWidthComputer(DataType dataType) {
      dataType.accept(this);
    }

    public void visitIntegerType(IntegerType integerType) {
      m_width = integerType.getMaxLength();
    }

    public void visitStringType(StringType stringType) {
      m_width = stringType.getMaxLength();
    }

    public void visitDateType(DateType dateType) {
      m_width = dateType.getMaxLength();
    }

    public int getWidth() {
      return m_width;
    }

    public void visitFloatType(FloatType floatType) {
      m_width = floatType.getMaxLength();
    }
  }
}
