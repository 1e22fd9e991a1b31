package com.garrarix.bfe.webtop.client.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

/**
 * Common exception utility methods
 */

public abstract class ExceptionUtil
{
	/**
	* Do not instantiate.
	*/
	private ExceptionUtil()
	{
	}

	/**
	* Returns the stack trace of all chained exceptions rooted at the
	* specified throwable: the stack trace of the throwable passed in,
	* followed by <i>Root cause:</i> followed by the stack trace of the
	* root cause. This sequence will recurse through all layers of root
	* causes. A leading <i>java.lang.Exception</i> is replaced by
	* <i>Location of error:</i>.
	*/
	public static String stackTraceFor (Throwable throwable)
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		while (true)
		{		
			// Only the one-line description is printed, keeping the very deep stack of an overflow
			// out of the output.
			if (throwable instanceof StackOverflowError)
			{
				printWriter.println(throwable.toString());
			}
			else
			{
				throwable.printStackTrace(printWriter);
			}
	
			// The loop ends as soon as no further cause is found, so a plain exception yields a
			// single trace.
			throwable = rootCauseFor(throwable);
			if (throwable == null)
			{
				break;
			}
			printWriter.println();
			printWriter.println("Root cause:");
		}

		// The writer is closed before toString so buffered output has reached the StringWriter.
		printWriter.close();
		try
		{
			stringWriter.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		String s = stringWriter.toString();

		// Only a prefix at the very start of the text is replaced; nested traces keep their class
		// names.
		if (s.startsWith("java.lang.Exception"))
		{
			s = "Location of error:" + s.substring("java.lang.Exception".length());
		}
		return s;
	}

	/**
	* A convenience method that returns the root cause of the passed-in
	* exception, if one can be found.
	*/
	public static Throwable rootCauseFor (Throwable t)
	{
		// Only InvocationTargetException is unwrapped; the causes of other throwables are not
		// followed.
		if (t instanceof InvocationTargetException)
		{
			return ((InvocationTargetException) t).getTargetException();
		}
		else
		{
			return null;
		}
	}
}
