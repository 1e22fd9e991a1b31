/*
 * Enumerates the control types a form field can have, each constant tied to its load ID string
 * through BaanEnumeratedType. The private constructor limits the set to the constants declared
 * here.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

class ControlType extends BaanEnumeratedType
{

    //
    // static const
    //
    static final ControlType     UNDEFINED                                = new ControlType("");
    static final ControlType     EDITBOX                                  = new ControlType("normal.string");
    static final ControlType     LISTBOX                                  = new ControlType("listbox");
    static final ControlType     LISTBOX_STRING                           = new ControlType("listbox.string");
    static final ControlType     CHECKBOX                                 = new ControlType("checkbox");
    static final ControlType     LABELONLY                                = new ControlType("label.only");
    static final ControlType     OPTIONSET                                = new ControlType("optionset");
    static final ControlType     COMBOBOX                                 = new ControlType("combobox.string");
    static final ControlType        PICTURE                                     = new ControlType("picture");

	/**
	 * The shared BaanInfo is built from the class object and the ttadv.ctrl key; the class is
	 * looked up by name once and cached in controlTypeClass.
	 */
	static final BaanInfo info = new BaanInfo(ControlType.controlTypeClass != null ? ControlType.controlTypeClass : (ControlType.controlTypeClass = classForName("com.garrarix.bfe.erp.server.formgen.baanerp.ControlType")), "ttadv.ctrl");
    private static Class controlTypeClass;

    //
    // Constructor
    //
    private ControlType(String loadID)
    {
        super(loadID);
    }	
	    /**
	     * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so static
	     * initialization stops there.
	     */
	    private static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
	
}
