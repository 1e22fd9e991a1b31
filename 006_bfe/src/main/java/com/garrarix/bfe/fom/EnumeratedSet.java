/*
 * Keeps an insertion-ordered list of Value objects and hands its data type to a Typable helper
 * built with it. addValue uses getValueOfType, a linear scan, to detect a repeated type.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

public class EnumeratedSet extends DataType implements ITypable {

  private final Typable m_typable;

  public EnumeratedSet() {
    m_typable = new Typable(this);
  }

  private final Vector m_values = new Vector();

  public DataType getDataType() {
    return m_typable.getDataType();
  }

  public Enumeration getValues() {
    return m_values.elements();
  }

  public void accept(IDataTypeVisitor v) {
    v.visitEnumeratedSet(this);
  }

  public Value getValueOfType(String type) {
    for (Enumeration e = getValues(); e.hasMoreElements();) {
      Value value = (Value) e.nextElement();
      // Untyped values never match, so a null type argument returns null.
      if (value.getType() != null && value.getType().equals(type)) {
        return value;
      }
    }
    return null;
  }

  public void addValue(Value value) {
    // The message is non-null only when checks are on and a value with this non-null type already
    // exists. Untyped values always pass null.
    Contract.require(
      ((!Contract.isOff())
        && (value.getType() != null)
        && (getValueOfType(value.getType()) != null))
        ? "at most one value with type "
          + value.getType()
          + " is allowed"
        : null);
    m_values.addElement(value);
  }

  public void setDataType(DataType dataType) {
    m_typable.setDataType(dataType);
  }

}
