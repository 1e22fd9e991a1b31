/*
 * Visitor over data types; IntegerType and StringType, for example, call their matching method
 * from accept.
 */
package com.garrarix.bfe.fom;

public interface IDataTypeVisitor {
	public void visitEnumeratedSet(EnumeratedSet set);

	public void visitIntegerType(IntegerType set);

	public void visitStringType(StringType set);

	public void visitDateType(DateType set);

	public void visitFloatType(FloatType set);
}
