/*
 * Integer data type that holds a bit width and a minimum, and reaches visitors through
 * visitIntegerType.
 */
package com.garrarix.bfe.fom;

public class IntegerType extends DataType {
	/**
	 * The width is 32 bits unless setBits changes it.
	 */
	private int m_bits = 32;

	/**
	 * The minimum is 0 unless setMin changes it.
	 */
	private int m_min = 0;


	public void setMin(int min) {
		m_min = min;
	}


	public int getMin() {
		return m_min;
	}


	public void accept(IDataTypeVisitor visitor) {
		visitor.visitIntegerType(this);
	}


	public void setBits(int bits) {
		m_bits = bits;
	}


	public int getBits() {
		return m_bits;
	}


}
