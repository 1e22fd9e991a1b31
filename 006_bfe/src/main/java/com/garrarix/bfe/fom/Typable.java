/*
 * Helper that an ITypable delegates to: it stores the data type and tells that type which element
 * owns it.
 */
package com.garrarix.bfe.fom;

public class Typable {
	private ITypable m_delegator;

	private DataType m_dataType;


	public DataType getDataType() {
		return m_dataType;
	}


	public Typable(ITypable delegator) {
		m_delegator = delegator;
	}


	public void setDataType(DataType dataType) {
		m_dataType = dataType;
		// This links the type back to the delegator, so dataType must not be null.
		m_dataType.setTypable(m_delegator);
	}


}
