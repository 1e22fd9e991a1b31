/*
 * Checked exception that FormDefinitionParser throws for a failed parse, holding either a message
 * or a wrapped cause.
 */
package com.garrarix.bfe.fom.parser;

import com.garrarix.bfe.util.ExceptionWrapper;

/**
 * Special exception that wraps an org.xml.sax.SAXException.
 *
 */
public class ParseException extends ExceptionWrapper
{
	public ParseException(String message)
	{
		super(message);
	}
	public ParseException(Throwable wrappee)
	{
		super(wrappee);
	}
}
