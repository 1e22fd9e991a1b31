package com.garrarix.bfe.erp.server.formgen.baanerp;

/**
 * A property like <b>ttadv.ztyp</b>, the window type of a session, taking one of the values defined here.
 */
class WindowType extends BaanEnumeratedType
{
    //
    // Instances
    //

    static final WindowType MODELESS = new WindowType("modeless");
    static final WindowType MODAL_CHILD = new WindowType("modal.child");
    static final WindowType MODAL_DIALOG = new WindowType("modal.dialog");
    static final WindowType MODAL_NO_TITLE = new WindowType("modal.no.title");
    static final WindowType SYNCHRONIZED = new WindowType("synchronized");
    static final WindowType LIST_WINDOW = new WindowType("list.window");
    static final WindowType WIZARD = new WindowType("wizard");
    static final WindowType PARAMETER = new WindowType("parameter");
    static final WindowType MMT = new WindowType("mmt");

    /**
     * Creates an instance of this class corresponding to the given name.
     */
    private WindowType( String name )
    {
        super(name);
    }

    //
    // Static details
    //

    static final BaanInfo info =
        new BaanInfo( WindowType.class,
                         "ttadv.ztyp" );
}
