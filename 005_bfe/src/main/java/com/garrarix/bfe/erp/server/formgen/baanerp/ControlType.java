/*
 * A closed set of control type constants, each built from a load string that is passed to
 * BaanEnumeratedType. The private constructor means these constants are the only instances, and a
 * BaanInfo built from this class and "ttadv.ctrl" is kept beside them.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

class ControlType extends BaanEnumeratedType
{

    //
    // static const
    //
    static final ControlType     UNDEFINED                                = new ControlType("");
    /**
     * Each constant below differs only in the load string it hands to the superclass.
     */
    static final ControlType     EDITBOX                                  = new ControlType("normal.string");
    static final ControlType     LISTBOX                                  = new ControlType("listbox");
    static final ControlType     LISTBOX_STRING                           = new ControlType("listbox.string");
    static final ControlType     CHECKBOX                                 = new ControlType("checkbox");
    static final ControlType     LABELONLY                                = new ControlType("label.only");
    static final ControlType     OPTIONSET                                = new ControlType("optionset");
    static final ControlType     COMBOBOX                                 = new ControlType("combobox.string");
    static final ControlType        PICTURE                                     = new ControlType("picture");

	static final BaanInfo info = new BaanInfo(ControlType.class, "ttadv.ctrl");

    //
    // Constructor
    //
    private ControlType(String loadID)
    {
        // Passing loadID up is the constructor's only work.
        super(loadID);
    }	
}
