/*
 * Base for tokens that parse themselves from a StringTokenizer and write themselves back out.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.util.StringTokenizer;

public abstract class Token {

	public abstract void parse(StringTokenizer strokenizer);
	public abstract void write(BufferedWriter stream);

	/**
	 * Joins tokens until one starts with the delimiter, which is consumed but not included; if
	 * tokens run out, it returns what was gathered.
	 */
	protected static String readUntil(StringTokenizer strokenizer, char delimiter)
	{
		
		StringBuffer buffer = new StringBuffer("");
		String tok="";
		while(strokenizer.hasMoreTokens())
		{
			tok = strokenizer.nextToken();
			if (tok.charAt(0) == delimiter) break;
			buffer.append(tok);
		}
		
		return buffer.toString();
	}
}
