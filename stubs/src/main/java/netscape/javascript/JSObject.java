/*
 * Stand-in for the browser Java plug-in's bridge to the page (netscape.javascript.JSObject): JDK 17's
 * jdk.jsobject module has this class without getWindow(Applet), which the applets call. This copy
 * shadows it (compiled with --limit-modules java.se; at run time stubs.applethost.AppletHost loads the
 * applets so that they see this copy). The page itself is stubs.applethost.PageObject.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject
{
	protected JSObject()
	{
	}

	/** The window of the page that holds the applet (one page per applet host). */
	public static JSObject getWindow(Applet applet) throws JSException
	{
		return stubs.applethost.PageObject.windowOf(applet);
	}

	public abstract Object call(String methodName, Object... args) throws JSException;

	public abstract Object eval(String s) throws JSException;

	public abstract Object getMember(String name) throws JSException;

	public abstract void setMember(String name, Object value) throws JSException;
}
