/*
 * Defines the control kinds as constants, each wrapping a type name, with info tying this class to
 * "ttadv.ctrl".
 */
package com.garrarix.bfe.formgen.baanerp;

public class ControlType extends BaanEnumeratedType {

    /**
     * The private constructor keeps the constants below the only instances of this class.
     */
    private ControlType(String type) {
        super(type);
    }
           
    public static final ControlType UNDEFINED = new ControlType("");
    public static final ControlType EDITBOX = new ControlType("normal.string");
    public static final ControlType LISTBOX = new ControlType("listbox");
    public static final ControlType CHECKBOX = new ControlType("checkbox");

    public static final BaanEnumeratedType.BaanInfo info =
        new BaanEnumeratedType.BaanInfo(ControlType.class, "ttadv.ctrl");
	
}
