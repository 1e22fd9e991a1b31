/*
 * Declares the domain data types as shared constants, each built from a string name passed to
 * BaanEnumeratedType. DisplayInfo compares a domain's type to these with equals to choose how
 * display and input lengths are derived.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

class DomainType
  extends BaanEnumeratedType
{
  static final DomainType DT_NODATA = new DomainType("no_data");
  static final DomainType DT_UBYTE8 = new DomainType("byte");
  static final DomainType DT_INTEGER16 = new DomainType("integer");
  static final DomainType DT_LONG32 = new DomainType("long");
  static final DomainType DT_FLOAT32 = new DomainType("float");
  static final DomainType DT_DOUBLE64 = new DomainType("double");
  static final DomainType DT_STRING = new DomainType("string");
  static final DomainType DT_STRING_MB = new DomainType("string.mb");
  static final DomainType DT_ENUMERATED = new DomainType("enumerated");
  static final DomainType DT_DATE = new DomainType("date");
  static final DomainType DT_TEXT = new DomainType("text");
  static final DomainType DT_UTCDATE = new DomainType("utc_date");
  static final DomainType DT_SET = new DomainType("set");
  
  /**
   * Package-private, so instances can be created only from within this package.
   */
  DomainType(String str) { super(str); }
  
  /**
   * The enumeration info is registered under "ttadv.type".
   */
  static final BaanEnumeratedType.BaanInfo info = new BaanEnumeratedType.BaanInfo(DomainType.class, "ttadv.type");
}
