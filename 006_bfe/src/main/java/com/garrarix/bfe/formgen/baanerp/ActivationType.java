package com.garrarix.bfe.formgen.baanerp;

/**
 * A type-safe enumeration type for the Baan ActivationType. To be used by
 * FormGenerator classes to conveniently read Baan form definition session values.
 *
 * @see BaanEnumeratedType#BaanEnumeratedType
 *
 */
public class ActivationType extends BaanEnumeratedType
{
	/**
	 * Private so the four constants below stay the only instances. Code compares them by identity,
	 * and info maps Baan strings such as "ttadv.otyp.menu" onto MENU.
	 */
	private ActivationType(String name)
	{
		super(name);
	}

	/** A type-safe enumeration value for Baan SESSION. */
	public static final ActivationType SESSION 		= new ActivationType("session");
	/** A type-safe enumeration value for Baan MENU. */
	public static final ActivationType MENU 		= new ActivationType("menu");
	/** A type-safe enumeration value for Baan SUBMENU. */
	public static final ActivationType SUBMENU 		= new ActivationType("submenu");
	/** A type-safe enumeration value for Baan FUNCTION. */
	public static final ActivationType FUNCTION 	= new ActivationType("function");

	/** Maps values of the Baan domain "ttadv.otyp" onto this enumeration. */
	public static final BaanInfo info = new BaanInfo(ActivationType.class, "ttadv.otyp");
}
