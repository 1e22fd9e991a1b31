package com.garrarix.bfe.webtop.server.fom;

/** Repräsentiert einen Float-Wert.
 */
public class FloatType extends DataType {
	/** {@inheritDoc} */
	public boolean isSet() { return false; }
	/** {@inheritDoc} */
	public void accept(IDataTypeVisitor v) { v.visitFloatType(this); }
}
