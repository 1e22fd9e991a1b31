/*
 * Marks an element that carries a DataType which can be read and replaced.
 */
package com.garrarix.bfe.fom;

public interface ITypable {
	public DataType getDataType();

	public void setDataType(DataType dt);
}
