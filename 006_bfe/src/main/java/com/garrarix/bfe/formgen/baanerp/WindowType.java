/*
 * Models the fixed set of window types as constant instances, each carrying the string value it
 * was built with through BaanEnumeratedType; the private constructor keeps these eight constants
 * the only instances.
 */
package com.garrarix.bfe.formgen.baanerp;

public class WindowType extends BaanEnumeratedType
{
	public static final WindowType MODELESS = new WindowType("modeless");

	public static final WindowType MODAL_CHILD = new WindowType("modal.child");

	public static final WindowType MODAL_DIALOG = new WindowType("modal.dialog");

	public static final WindowType MODAL_NO_TITLE = new WindowType("modal.no.title");

	public static final WindowType SYNCHRONIZED = new WindowType("synchronized");

	public static final WindowType LIST_WINDOW = new WindowType("list.window");

	public static final WindowType WIZARD = new WindowType("wizard");

	public static final WindowType PARAMETER = new WindowType("parameter");

	/**
	 * Links this class to the string "ttadv.ztyp" through a public BaanInfo constant.
	 */
	public static final BaanInfo info =
			new BaanInfo(WindowType.class, "ttadv.ztyp");

	/**
	 * <p>
	 * Creates a new WindowType with the given enumerated value.
	 * </p>
	 * 
	 * @param name
	 *            - the enumerated value
	 */
	private WindowType(String name)
	{
		super(name);
	}
}
