/*
 * Defines a fixed set of session-type constants, each wrapping a lowercase name passed to
 * BaanEnumeratedType, plus one shared BaanInfo built from this class and the "ttadv.kses" string.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

public class SessionType extends BaanEnumeratedType
{
    public static final SessionType MAINTAIN = new SessionType("maintain");
    public static final SessionType UPDATE = new SessionType("update");
    public static final SessionType PRINT = new SessionType("print");
    public static final SessionType DISPLAY = new SessionType("display");
    public static final SessionType GRAPH = new SessionType("graph");
    public static final SessionType CONVERSION = new SessionType("conversion");

    /**
     * Private, so code outside this class cannot add instances beyond the six constants.
     */
    private SessionType(String s) { super(s); }

    public static final BaanEnumeratedType.BaanInfo info;


    /**
     * The constants above are created before info, since they come first in text order.
     */
    static
    {
        // The final info field is assigned exactly once, here.
        info = new BaanInfo(SessionType.class,
                            "ttadv.kses" );
    }
}
