/*
 * Fixed set of window-type values, each built through the private constructor and passed to
 * BaanEnumeratedType, plus one shared BaanInfo pairing this class's Class object with a type key.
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
	 * Static initializers run in textual order, so the constants exist before info. The Class
	 * lookup runs once and is cached.
	 */
	public static final BaanInfo info =
			new BaanInfo(
					(WindowType.windowTypeClass != null) ? WindowType.windowTypeClass
							: (WindowType.windowTypeClass = loadClass("com.garrarix.bfe.formgen.baanerp.WindowType")), "ttadv.ztyp");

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

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * With no initializer, this keeps the value stored while info was built.
	 */
	private static Class windowTypeClass;
}
