/*
 * Callbacks for double dispatch: each data type's accept calls its matching method, which Edit
 * uses to read each type's max length.
 */
package com.garrarix.bfe.webtop.server.fom;

/** Interface für DataType-Elementen.
 */
public interface IDataTypeVisitor {
	/** Behandelt ENUMERATEDSET.
	 * @param enumeratedSet ENUMERATEDSET
	 */
	public void visitEnumeratedSet(EnumeratedSet enumeratedSet);
	public void visitIntegerType(IntegerType integerType);
	public void visitStringType(StringType stringType);
	public void visitDateType(DateType dateType);
	public void visitFloatType(FloatType floatType);
}
