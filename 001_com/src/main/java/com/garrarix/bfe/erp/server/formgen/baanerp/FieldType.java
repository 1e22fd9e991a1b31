package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

/**
 * Type of a form field: one of UNDEFINED, DISPLAY, INPUT, DISPLAY_ONLY or
 * INPUT_ONLY.
 */
class FieldType {

    /**
     * FIRST and LAST bound what setValue accepts, so a new type constant needs LAST raised with
     * it.
     */
    private static final int FIRST = 0;

    static final int UNDEFINED = 0;

    static final int DISPLAY = 1;

    static final int INPUT = 2;

    static final int DISPLAY_ONLY = 3;

    static final int INPUT_ONLY = 4;

    private static final int LAST = 4;

    /**
     * Until setValue runs, the type is UNDEFINED, which addEditElement and isMandatory treat as
     * neither input nor display.
     */
    private int m_value = 0; // 0 equals undefined.

    /**
     * Get status.
     * 
     * @return int one of DISPLAY, INPUT, DISPLAY_ONLY, INPUT_ONLY or UNDEFINED
     */
    final int getValue() {
        return m_value;
    }

    /**
     * Set status.
     * 
     * @param IntValue
     *            one of DISPLAY, INPUT, DISPLAY_ONLY or INPUT_ONLY
     */
    final void setValue(final int IntValue) {
        // UNDEFINED (0) is within range and is accepted.
        if (IntValue < FIRST || IntValue > LAST) {
            Contract.unreachable("Invalid value in FIELDTYPE"); //$NON-NLS-1$
        }
        m_value = IntValue;
    }
}
