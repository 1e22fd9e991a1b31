/*
 * Lazily loads a text file into a string cached on the instance; contents() reads the file only on
 * first use, while contents(true) rereads it on every call.
 */
package com.garrarix.bfe.webtop.server.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReaderContents
{

	public ReaderContents(String filename)
	{
		m_fileName = filename;
	}

	/** Read the whole file into the cache; line separators are dropped. */
	private void read() throws IOException
	{
		StringBuffer content = new StringBuffer();

		try (BufferedReader reader =
									new BufferedReader(new FileReader(m_fileName)))
		{

			String line = reader.readLine();
			while (line != null)
			{
				// Lines are joined with no separator, so a file holding "ab" and "cd" on two lines
				// yields "abcd".
				content.append(line);
				line = reader.readLine();
			}
		}
		catch (FileNotFoundException ex)
		{
			// A missing file surfaces as a plain IOException carrying the original exception's
			// text.
			throw new IOException(ex.toString());
		}
		m_contents = content.toString();
		m_fileCached = true;
	}

	public String contents() throws IOException
	{
		if (!m_fileCached)
		{
			read();
		}
		return m_contents;
	}

	public String contents(boolean reload) throws IOException
	{
		if (reload || !m_fileCached) {read();}
		return m_contents;
	}

	boolean m_fileCached = false;
	String m_fileName;
	String m_contents;
}
