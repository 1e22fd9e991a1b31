package com.garrarix.bfe.eboks.server;

import java.io.PrintStream;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Helper class to print messages to stdout or to a PrintStream.
 * Every thread can have only one private PrintStream.
 */
public class LogUtil 
{
	/**
	 * Messages are logged under the EBoksException category, whichever class calls this.
	 */
	private static final Category LOG = Category.getInstance( EBoksException.class );
	/**
	 * Keyed by Thread. An entry stays until endLogging is called from the same thread.
	 */
	private static Hashtable s_printStreams = new Hashtable();

	public static void printStackTrace( Throwable thr )
	{
		LOG.error(thr.getMessage(), thr);
		PrintStream printStream = (PrintStream) s_printStreams.get( Thread.currentThread() );
		if( printStream != null )
		{
			thr.printStackTrace( printStream );
		}
		else
		{
			thr.printStackTrace();
		}
	}

	/**
	 * Called when the current thread is about to exit.
	 */
	public static void endLogging()
	{
		s_printStreams.remove( Thread.currentThread() );
	}

	/**
	 * Called when a new thread starts up to
	 * indicate that this thread should write its
	 * log statements to the specified PrintStream.
	 */
	public static void startLogging( PrintStream printStream )
	{
		s_printStreams.put( Thread.currentThread(), printStream );
	}

	public static void println( String str )
	{
        LOG.info(str);
        // Every message goes to the logger at both info and debug level, and then to the thread's
        // stream or stdout.
        LOG.debug(str);
        
		PrintStream printStream = (PrintStream) s_printStreams.get( Thread.currentThread() );
		if( printStream != null )
		{
			printStream.println( str );
		}
		else
		{
			System.out.println( str );
		}
	}
}
