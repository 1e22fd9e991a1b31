package com.garrarix.bfe.webtop.server.util;

import java.io.IOException;
import java.io.Writer;

/** A TeeWriter is a decorator that pass on all incoming Text to a second
 writer as well. */
public class TeeWriter extends Writer
{
	/** Construct a TeeWriter with two writes, one as plain
	 * writer and one to log */
	public TeeWriter(Writer plainWriter, Writer log, boolean ignoreClose)
	{
		m_writer = plainWriter;
		m_secondWriter = log;
		m_ignoreClose = ignoreClose;
	}

	/** Pass on all incoming data to the out side */
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		m_writer.write(cbuf, off, len);

		// The second writer is flushed after every write; the plain writer only on flush() or
		// close().
		m_secondWriter.write(cbuf, off, len);
		m_secondWriter.flush();
	}

	/** Close the writer, and the second writer if not ignoreClose is set */
	public void close() throws IOException
	{
		m_writer.close();
		// With ignoreClose the second writer stays open for its owner; written data has already
		// been flushed to it.
		if (!m_ignoreClose)
		{
			m_secondWriter.close();
		}
	}

	/** Flush writer */
	public void flush() throws IOException
	{
		m_writer.flush();
		m_secondWriter.flush();
	}

	private final Writer m_writer;
	private final Writer m_secondWriter;
	private final boolean m_ignoreClose;
}
