/*
 * Floating-point data type that carries only the common max length and visitor dispatch.
 */
package com.garrarix.bfe.fom;

public class FloatType extends DataType {

  public void accept(IDataTypeVisitor v) {
    v.visitFloatType(this);
  }

}
