/*
 * Enumerated value made of a string that is required and set exactly once, an optional
 * description, and a type.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

public class Value {
	private String m_value;

	private String m_description;

	private String m_type;

	


	public void setDescription(String str) {
		m_description = str;
	}


	/**
	 * @return the description, or the value when no description is set
	 */
	public String getDescription() {
		// Falls back to the value when no description is set; for example, new Value("M", null)
		// describes itself as "M".
		if (m_description == null) {
			return m_value;
		} else {
			return m_description;
		}
	}


	public void setValue(String str) {
		// Null is rejected, and a second call breaks the contract, so a value cannot be replaced
		// once set.
		Contract.require(!Contract.isOff() && str == null
				? "expect a valid value" : null);
		Contract.require(!Contract.isOff() && m_value != null
			? "value can only be set once, old value is: \"" + m_value +
			"\", new value is: \"" + str + "\"" : null);
		m_value = str;
	}


	public String getValue() {
		// Reading before setValue runs breaks the contract.
		Contract.require(!Contract.isOff() && m_value == null
				? "expected value to have been set" : null);
		return m_value;
	}


	public Value() {

	}


	public Value(String value, String label) {
		// Going through setValue means this constructor keeps the same non-null, set-once rules.
		setValue(value);
		setDescription(label);
	}


	public void setType(String type) {
		m_type = type;
	}


	public String getType() {
		return m_type;
	}


}
