/*
 * String data type that adds a case setting and guards the maximum length it inherits.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

public class StringType extends DataType {
	private String m_case;

	
	public void setMaxLength(int maxLen) {
		// Only positive lengths pass; setMaxLength(0) or any negative value breaks the contract.
		Contract.require(!Contract.isOff() && maxLen <= 0
			? "expected a valid maxLength, but was: " + maxLen : null);
		super.setMaxLength(maxLen);
	}


	public int getMaxLength() {
		// Call hasMaxLength first, because reading a length that was never set breaks the
		// contract.
		Contract.require(!Contract.isOff() && !hasMaxLength()
			? "no maxLength set" : null);
		return super.getMaxLength();
	}


	public void accept(IDataTypeVisitor visitor) {
		visitor.visitStringType(this);
	}


	public void setCase(String cas) {
		m_case = cas;
	}



	public String getCase() {
		return m_case;
	}
}
