/*
 * Defines the domain types a field can have as constants, each wrapping a type name, and ties this
 * class to "ttadv.type" through info; DomainInfo picks its adjustments by comparing against these
 * constants with equals.
 */
package com.garrarix.bfe.formgen.baanerp;

public class DomainType extends BaanEnumeratedType {

    /**
     * Unlike ControlType's, this constructor is public, so code outside the class can create
     * instances besides the constants below.
     */
    public DomainType(String type) {
        super(type);
    }
           
    public static final DomainType DT_NODATA = new DomainType("no_data");
    public static final DomainType DT_UBYTE8 = new DomainType("byte");
    public static final DomainType DT_INTEGER16 = new DomainType("integer");
    public static final DomainType DT_LONG32 = new DomainType("long");
    public static final DomainType DT_FLOAT32 = new DomainType("float");
    public static final DomainType DT_DOUBLE64 = new DomainType("double");
    public static final DomainType DT_STRING = new DomainType("string");
    public static final DomainType DT_STRING_MB = new DomainType("string.mb");
    public static final DomainType DT_ENUMERATED = new DomainType("enumerated");
    public static final DomainType DT_DATE = new DomainType("date");
    public static final DomainType DT_TEXT = new DomainType("text");
    public static final DomainType DT_UTCDATE = new DomainType("utc_date");
    public static final DomainType DT_SET = new DomainType("set");

    public static final BaanEnumeratedType.BaanInfo info =
        new BaanEnumeratedType.BaanInfo(DomainType.class, "ttadv.type");
}
