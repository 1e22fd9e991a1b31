/*
 * Defines the fixed set of BaanERP session types as singleton constants, each with its own name.
 * The static info object ties this class to the string "ttadv.kses"; SessionInfo calls its
 * baanValue to map a header's SESSION_TYPE value to one of these constants.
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

    private SessionType(String s) { super(s); }

    public static final BaanEnumeratedType.BaanInfo info;


    private static Class sessionTypeClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so the static initializer fails
     * without a checked exception.
     */
    private static Class classForName(String clName)
    {
        try {
            return Class.forName(clName);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Runs after the constants above, in textual order, so they exist before info is built;
     * sessionTypeClass is still null here, so the class is looked up by name once.
     */
    static
    {
        info = new BaanInfo(sessionTypeClass != null
                            ? sessionTypeClass
                            : (sessionTypeClass = classForName("com.garrarix.bfe.erp.server.formgen.baanerp.SessionType")),
                            "ttadv.kses" );
    }
}
