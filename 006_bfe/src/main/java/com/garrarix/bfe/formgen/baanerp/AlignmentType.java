/*
 * Holds one alignment code, DEFAULT, DEPENDENT or INDEPENDENT, which subclasses set and read.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

public class AlignmentType
{
	protected AlignmentType()
	{
	}

	protected void setAlignment(int value)
	{
		// Only values 1 to 3 pass this check; any other value goes to Contract.unreachable.
		// m_value starts at 0, outside that range, until it is set.
		if (value < FIRST || value > LAST)
		{
			Contract.unreachable("Invalid value in ALIGNMENTTYPE: " + value);
		}
		m_value = value;
	}

	protected int getAlignment()
	{
		return m_value;
	}

	private static final int FIRST = 1;
	public static final int	DEFAULT = 1;
	public static final int	DEPENDENT = 2;
	public static final int	INDEPENDENT = 3;
	private static final int LAST = 3;

	private int	m_value = 0;
}
