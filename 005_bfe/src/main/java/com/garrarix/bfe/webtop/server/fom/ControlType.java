/*
 * Lists the fixed control kinds as singleton instances, each built from a lowercase string passed
 * to EnumeratedType. The private constructor means no other instances can be made outside this
 * class, and info is declared after the constants, so all of them already exist when it is
 * created.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.webtop.util.EnumeratedType;

/**
 * <p>Title: ControlType</p>
 * <p>Description: Enumeration of control types</p>
 */
public class ControlType extends EnumeratedType
{
    // constructor
    private ControlType(String controlType_)
    {
        super(controlType_);
    }

    public static final ControlType EDITBOX     = new ControlType("editbox");
    public static final ControlType DATEBOX     = new ControlType("datebox");
    public static final ControlType TIMEBOX     = new ControlType("timebox");
    public static final ControlType LISTBOX     = new ControlType("listbox");
    public static final ControlType CHECKBOX    = new ControlType("checkbox");
    /**
     * The string carries an underscore, "label_only", that the constant name lacks.
     */
    public static final ControlType LABELONLY   = new ControlType("label_only");
    public static final ControlType RADIOBUTTON = new ControlType("radiobutton");
    public static final ControlType COMBOBOX    = new ControlType("combobox");
    public static final ControlType PICTURE     = new ControlType("picture");

    // required
    public static final Info        info        = new Info(ControlType.class);
}
