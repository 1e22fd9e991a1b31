package com.garrarix.bfe.webtop.client.communication;

import java.util.Stack;

/**
 * This class is indented to fold the error/trace messages in a hierarchical
 * structure. A trace can be enabled or disabled. By default the trace is
 * disabled (switched off).
 *<br>Typical usage:
 *<pre>
 *public void func()
 *{
 *   Tracer.getInstance().disable();
 *   ...
 *   Tracer.getInstance().disable();
 *}
 *void disableTracing()
 *{
 *   Tracer.getInstance().traceStart("Disabling Tracing AND Debugging...");
 *   Tracer.getInstance().disable();
 *   Tracer.getInstance().traceEnd("done");		
 *}
 *</pre>
 */
public class Tracer
{
	/**
	 * Starts disabled, so nothing is printed until enable() is called.
	 */
	protected boolean	_disabled	= true;

	/**
	 * Holds one Long start time per open traceStart; its size sets the indentation depth.
	 */
	private Stack _timings = new Stack();	// to keep track of traceStart / traceEnd
	private static Tracer _tracer = new Tracer();
	

	public void trace(String message)
	{
		if (_disabled) return;
		System.out.println(spaces() + message);
	}

	/**
	 * Indentation of four spaces per open traceStart.
	 */
	private String spaces()
	{
		int iStart	= _timings.size();
		StringBuffer buffer = new StringBuffer();
		// Four spaces per open level; two open traceStart calls give eight spaces.
		iStart = iStart * 4;
		for (int i=0; i < iStart; i++)
			buffer.append(' ');
		return buffer.toString();
	}

	public boolean isEnabled()
	{
		return !_disabled;
	}

	protected Tracer()
	{
	}

	/**
     * Registers end time of a process, and prints it to System.out.
     * It calculates the time elapsed (in ms) since the associated traceStart was called.
	 * 
     * @param message the message to be added to the end of the timing line.
     * @see     traceStart
	 */
	public void traceEnd(String message)
	{
		// The enabled check also skips the pop, so switching tracing between a traceStart and its
		// traceEnd leaves the stack out of step.
		if (_disabled) return;
		long end = System.currentTimeMillis();
		// An unmatched traceEnd prints a fixed note instead of the message and elapsed time.
		if (_timings.isEmpty())
		{
			System.out.println("done (no associated traceStart)");
			return;
		}
		// Pops the latest start, so traceStart and traceEnd pairs must nest like brackets.
		long start = ((Long)_timings.pop()).longValue();

		System.out.println(spaces() + message + "(" + (end-start) + " ms)");
	}

	/**
     * Enables tracing.
     * Typical usage:
     * <pre>
     * Tracer.getInstance().enable();
     * ...
     * Tracer traceInst = Tracer.getInstance();
     * traceInst.trace(e.toString());
     * ...
     * Tracer.getInstance().disable();
     * </pre>
     * @see     disable
	 */
	public void enable()
	{
		_disabled = false;
	}

	/**
     * Disables tracing.
     *
     * @see     enable
	 */
	public void disable()
	{
		_disabled = true;
	}

	/**
     * Registers start of a process.
     * The message will be printed to System.out and the current time is remembered.
     * Call traceEnd to end or finish a traceStart() call, in a specific order.
     *
     * @see     traceEnd
	 */
	public void traceStart(String message)
	{
		if (_disabled) return;
		Long start = new Long(System.currentTimeMillis());
		// No line end here, so the matching traceEnd output follows on the same line, e.g.
		// "Parsing user context...done(12 ms)".
		System.out.print("\n" + spaces() + message);
		_timings.push(start);
	}

	/**
     * Returns the tracer instance
	 */
	public static Tracer getInstance()
	{
		// One shared instance, so enable and disable affect every caller.
		return _tracer;
	}


}
