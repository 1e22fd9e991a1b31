package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

/**
 * Holds one alignment code in the range FIRST..LAST (1..3). Keep FIRST and LAST in step when
 * adding a value.
 */
class AlignmentType
{
    // symbolic values
    private static final int FIRST = 1;
    static final int DEFAULT = 1;
    static final int DEPENDENT = 2;
    static final int INDEPENDENT = 3;
    private static final int LAST = 3;

    /**
     * Sets the symbolic alignment value to be returned by
     * <code>getAlignment()</code>.
     *
     * @param value      One of the values that can be returned by
     *                   <code>getAlignment()</code>.
     */
    final void setAlignment( int value )
    {
            // !!! there should at least be a pre-condition here!!!

        // validate value
        if ( (value < FIRST) || (value > LAST) )
        {
            // Values outside 1..3 are reported through Contract.unreachable before the assignment.
            Contract.unreachable( "Invalid value in ALIGNMENTTYPE: " + value );
        }

        // set value
        m_value = value;
    }

    /**
     * Returns a value indicating the alignment symbolically.
     */
    final int getAlignment()
    {
        // Returns 0, which is none of the symbolic values, until setAlignment() has been called.
        return m_value;
    }

    // the value of this instance; 0 until set
    private int m_value = 0;
}
