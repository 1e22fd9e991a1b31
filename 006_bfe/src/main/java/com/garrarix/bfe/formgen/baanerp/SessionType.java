/*
 * Holds a session's static or dynamic type as an int that starts UNDEFINED; under contracts, the
 * setter accepts only STATIC (1) or DYNAMIC (2), and the getter fails while the type is still
 * UNDEFINED.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

/**
 * Wrapper class around session type, static or dynamic.
 */

public class SessionType {

    public static final int UNDEFINED = 0;
    public static final int STATIC = 1;
	public static final int DYNAMIC = 2;

    private int m_sessionType = UNDEFINED;

    public void setSessionType(int sessionType) {
        // The two contracts together bound the value to 1..2, so UNDEFINED cannot be set back.
        Contract.require(!Contract.isOff() && sessionType < STATIC
                        ? "BaanERP sessiontype can either be STATIC or DYNAMIC - argument value: " + sessionType : null);
        Contract.require(!Contract.isOff() && sessionType > DYNAMIC
                ? "BaanERP sessiontype can either be STATIC or DYNAMIC - argument value: " + sessionType : null);
        m_sessionType = sessionType;
    }

    public int getSessionType() {
        Contract.require(!Contract.isOff() && m_sessionType == UNDEFINED ? "BaanERP sessiontype is UNDEFINED" : null);
        return m_sessionType;
    }
}
