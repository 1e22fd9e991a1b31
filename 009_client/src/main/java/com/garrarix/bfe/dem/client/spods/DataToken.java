/*
 * Holds one run of plain text found between tags, gathering tokens until a token beginning with
 * '<' appears, and writes that text back out as it stands.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class DataToken extends Token
{

	private String m_data;

	public void parse(StringTokenizer strokenizer) {

	}

	public void setData(String data)
	{
		m_data = data;
	}

	/**
	 * The buffer is not cleared here, so text the caller already put in it, such as the token that
	 * started the run, becomes the start of the data.
	 */
	public String parse(StringTokenizer strokenizer, StringBuffer buffer)
	{
		String tok = "";
		while (strokenizer.hasMoreTokens())
		{
			tok = strokenizer.nextToken();
			if (tok.charAt(0) == '<') break;
			buffer.append(tok);
		}

		this.setData(buffer.toString());

		// Returns the '<' token that ended the run, so the caller can open a tag with it without
		// reading it again; otherwise returns the last token read, or "" if there were none.
		return tok;
	}

	public String getData()
	{
		return m_data;
	}

	public void write(BufferedWriter stream)
	{
		try
		{
			stream.write(m_data, 0, m_data.length());
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
};
