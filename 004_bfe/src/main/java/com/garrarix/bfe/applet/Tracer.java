package com.garrarix.bfe.applet;

import java.util.Stack;

/**
  * Trace object for debugging.
  *
  * This trace function will provide familiarization with the BFE development.
  * As it is all there for developers it seems useful to provide an extra
  * facility that helps finding your way around.
  * Please note that some functions are not traced to avoid eye pollution.
  *
  * This class is a singleton.
  */
public class Tracer
{
	/**
	  * Set whether tracing is disabled.
	  *
	  * If disabled tracing will be not be performed at all.
	  */
	protected boolean _disabled = true;

	/**
	  * Stack of timings.
	  */
	private Stack _timings = new Stack();

	/**
	  * Reference to singleton.
	  */
	private static Tracer _tracer = new Tracer();

	/**
	  * Write something to the trace.
	  * @param info In fact the thing to write.
	  */
	public void trace(String info)
	{
		if (_disabled) return;
		System.out.println(spaces() + info);
	}

	private String spaces()
	{
		// Four spaces per open traceStart, so two unmatched starts give eight.
		int indent = _timings.size() * 4;
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < indent; i++)
			buf.append(' ');

		return buf.toString();
	}

	/**
	  * Constructor (cannot be called from outside).
	  */
	protected Tracer()
	{
		/* No operation. */
		/* To prevent instantiation (singleton). */
	}

	/**
	  * Close last traceStart call.
	  */
	public void traceEnd()
	{
		// Returns early while disabled. A start made while enabled therefore stays on the stack
		// and keeps the indent if tracing is switched off before its end.
		if (_disabled) return;
		long now = System.currentTimeMillis();

		if (_timings.isEmpty())
		{
			// An unmatched end prints a note instead of throwing EmptyStackException.
			System.out.println("done (no associated traceStart)");
			return;
		}

		long start = ((Long) _timings.pop()).longValue();

		long taken = now - start;

		System.out.println(spaces() + "done (" + taken + "ms)");
	}

	/**
	  * Set enabled.
	  */
	public void enable()
	{
		_disabled = false;
	}

	/**
	  * Set disabled.
	  */
	public void disable()
	{
		_disabled = true;
	}

	/**
	  * Write something to trace.
	  * @param info In fact the thing to write.
	  */
	public void traceStart(String info)
	{
		if (_disabled) return;
		long now = System.currentTimeMillis();
		// The line is left open, so the next trace output continues it.
		System.out.print("\n" + spaces() + info);
		_timings.push(new Long(now));
	}

	/**
	  * Obtain reference to singleton.
	  * @return reference to singleton.
	  */
	public static Tracer getInstance()
	{
		return _tracer;
	}
}
