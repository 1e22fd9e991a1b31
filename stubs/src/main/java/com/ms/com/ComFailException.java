/*
 * Stand-in for the old browser VM's COM failure exception (not served by any registry). Only
 * caught by the project; nothing throws it here.
 */
package com.ms.com;

public class ComFailException extends RuntimeException
{
	public ComFailException(String message)
	{
		super(message);
	}
}
