/*
 * Builds its own writable context around a BufferedWriter, starting at indent 0 or at the given
 * level.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;

public class sElementWriter2 extends sElementWriter
{
	public sElementWriter2(BufferedWriter writer)
	{
		super(new sWritableContext(writer, 0));
	}

	public sElementWriter2(BufferedWriter writer, int indent)
	{
		super(new sWritableContext(writer, indent));
	}

}
