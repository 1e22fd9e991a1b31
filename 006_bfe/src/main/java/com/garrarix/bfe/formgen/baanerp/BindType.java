/*
 * Type-safe Baan bind types (form, group, field, print and print group), looked up through info
 * from values of the Baan domain "ttadv.btyp".
 */
package com.garrarix.bfe.formgen.baanerp;

public class BindType extends BaanEnumeratedType
{
	private BindType(String name)
	{
		super(name);
	}

	public static final BindType FORM 		= new BindType("form");
	public static final BindType GROUP 		= new BindType("group");
	public static final BindType FIELD 		= new BindType("field");
	public static final BindType PRINT 		= new BindType("print");
	public static final BindType PRINT_GROUP 	= new BindType("print group");

	/**
	 * baanValue removes the "ttadv.btyp." prefix, so "ttadv.btyp.print group" is looked up as
	 * "print group".
	 */
	public static final BaanInfo info = new BaanInfo(BindType.class, "ttadv.btyp");
}
