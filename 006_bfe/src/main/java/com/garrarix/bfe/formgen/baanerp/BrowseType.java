package com.garrarix.bfe.formgen.baanerp;

/**
 * A type-safe enumeration type for the Baan Browse Type. To be used by
 * FormGenerator classes to conveniently read Baan form definition session values.
 *
 * @see BaanEnumeratedType#BaanEnumeratedType
 *
 */

public class BrowseType extends BaanEnumeratedType
{
	/**
	 * Private so NONE, SESSION and MENU stay the only instances. Values are read through info,
	 * which maps "ttadv.zoom.session" onto SESSION.
	 */
	private BrowseType(String name)
	{
		super(name);
	}

	/** A type-safe enumeration value for Baan NONE. */
	public static final BrowseType NONE 		= new BrowseType("none");
	/** A type-safe enumeration value for Baan SESSION. */
	public static final BrowseType SESSION	= new BrowseType("session");
	/** A type-safe enumeration value for Baan MENU. */
	public static final BrowseType MENU 		= new BrowseType("menu");

	/** Maps values of the Baan domain "ttadv.zoom" onto this enumeration. */
    public static final BaanInfo info = new BaanInfo(BrowseType.class, "ttadv.zoom");
    
}
