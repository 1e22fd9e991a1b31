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
        // Private, so the five constants above are the only instances.
        super(name);
    }

    //
    // Static details
    //

    static final BaanInfo info =
        new BaanInfo( ActivationType.class,
                         "ttadv.otyp" );
}
