/*
 * Defines the values that the ttadv.otyp property can take, as five fixed instances of a Baan
 * enumerated type, and ties the class to that property name through a BaanInfo.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

/**
 * A property like <b>ttadv.otyp</b>, taking one of the values defined here.
 */
class ActivationType extends BaanEnumeratedType
{
    //
    // Instances
    //

    static final ActivationType SESSION = new ActivationType("session");
    static final ActivationType MENU = new ActivationType("menu");
    static final ActivationType SUBMENU = new ActivationType("submenu");
    static final ActivationType FUNCTION = new ActivationType("function");
    static final ActivationType BUSINESS_METHOD = new ActivationType("businessmethod");

    /**
     * Creates an instance of this class corresponding to the given name.
     */
    private ActivationType( String name )
    {
        // The constructor is private, so SESSION, MENU, SUBMENU, FUNCTION and BUSINESS_METHOD are
        // the only instances.
        super(name);
    }

    //
    // Static details
    //

    static final BaanInfo info =
        new BaanInfo( ActivationType.activationTypeClass != null ? ActivationType.activationTypeClass : (activationTypeClass = loadClass("com.garrarix.bfe.erp.server.formgen.baanerp.ActivationType")),
                         "ttadv.otyp" );
    /**
     * Caches the Class object; the initializer of info fills it through loadClass while it is
     * still null.
     */
    private static Class activationTypeClass;

    private static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            // ClassNotFoundException is rethrown as NoClassDefFoundError carrying the same
            // message.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
