/*
 * Stand-in for the browser Java plug-in's script error (netscape.javascript.JSException), shadowed
 * together with JSObject (see there).
 */
package netscape.javascript;

public class JSException extends RuntimeException
{
	public JSException()
	{
	}

	public JSException(String s)
	{
		super(s);
	}
}
