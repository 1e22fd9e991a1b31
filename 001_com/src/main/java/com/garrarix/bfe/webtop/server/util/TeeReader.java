package com.garrarix.bfe.webtop.server.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/** A TeeReader is a decorator that pass on all incoming data to the outgoing
 side as well. */
public class TeeReader extends Reader
{
	/** Construct a Teereader with a reader as in and a writer as out */
	public TeeReader(Reader inReader, Writer outWriter, boolean ignoreClose)
	{
		m_reader = inReader;
		m_writer = outWriter;
		m_ignoreClose = ignoreClose;
	}

	/** Pass on all incomming data to the out side */
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		// Only the chars actually read, at the same offset, are copied; end of stream (-1) is not
		// forwarded.
		final int read = m_reader.read(cbuf, off, len);

		if (read != -1)
		{
			m_writer.write(cbuf, off, read);
			// Flushing each chunk keeps the copy current even if the reader is never closed.
			m_writer.flush();
		}

		return read;
	}

	/** Close the reader, and the writer if not ignoreClose is flagged */

	@Override
	public void close() throws IOException
	{
		// The reader is closed first; if that throws, the writer stays open.
		m_reader.close();
		// With ignoreClose the caller keeps the writer and must close it.
		if (!m_ignoreClose)
		{
			m_writer.flush();
			m_writer.close();
		}
	}

	private final Reader m_reader;
	private final Writer m_writer;
	private final boolean m_ignoreClose;
}
