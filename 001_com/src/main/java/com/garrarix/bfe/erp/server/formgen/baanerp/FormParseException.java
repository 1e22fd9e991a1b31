/*
 * Checked exception reporting malformed or incomplete form input, with a message only.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

public class FormParseException extends Exception
{
	public FormParseException(String message)
	{
		super(message);
	}
}
