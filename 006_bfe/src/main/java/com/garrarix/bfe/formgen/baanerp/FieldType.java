package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

/**
 * Provides type safety (pseudo enum) for Baan's int field type
 */
public class FieldType {

	// ----------------------------------------------
	private static final int FIRST = 0;
	/**
	 * These ids match Baan's FIELD_TYPE values. FIRST and LAST bound the accepted range.
	 */
	public static final int UNDEFINED = 0;
	public static final int DISPLAY = 1;
	public static final int INPUT = 2;
	public static final int DISPLAY_ONLY = 3;
	public static final int INPUT_ONLY = 4;
	private static final int LAST = 4;

	// ----------------------------------------------
	private int m_value = UNDEFINED;

	// ----------------------------------------------
	/**
	 * Getter for the type member
	 * @return The type value
	 */
	int getValue()
	{
		return m_value;
	}

	// ----------------------------------------------
	  /** Setter for the type member
	   * @param val The type value
	   */
	  void setValue(int val)
	  {
		// Values outside 0 to 4 are reported as unreachable.
		if (val<FIRST || val>LAST) Contract.unreachable("Invalid value in FIELDTYPE");

		m_value = val;
	  }

	// ----------------------------------------------
}
