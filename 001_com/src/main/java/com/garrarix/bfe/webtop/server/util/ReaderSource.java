package com.garrarix.bfe.webtop.server.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This class represents a reader that can be closed. If a reader might be an
 * inputstream, which must be closed after the use, this class provides a tool
 * to do it. Always use close() to close this source and a potential
 * inputstream. Do not attempt to close the contained reader, since that will
 * not close the inputstream if needed.
 *
 * @see com.garrarix.bfe.webtop.server.util.PrintWriterTarget
 */

public class ReaderSource
{
	/**
	 * Construct an ReaderSource with an existing reader.
	 */
	public ReaderSource(Reader reader)
	{
		this.m_reader = reader;
	}

	/**
	 * Construct an ReaderSource with an inputstream
	 */
	public ReaderSource(InputStream inputStream)
	{
		// The caller keeps ownership of this stream; close() leaves it open.
		this(inputStream, false);
	}

	/**
	 * Construct an ReaderSource with a filename
	 */
	public ReaderSource(String filename) throws FileNotFoundException
	{
		// The file is opened at construction, so a missing file fails here; the stream is owned
		// and closed by close().
		this(new FileInputStream(filename), true);
	}

	/**
	 * Construct an ReaderSource with an inputstream that will be closed on
	 * close of this instance if requested
	 */
	private ReaderSource(InputStream inputStream, boolean close)
	{
		// InputStreamReader without a charset decodes with the platform default.
		this(new InputStreamReader(inputStream));
		if (close)
		{
			m_inputStreamToClose = inputStream;
		}
	}

	/**
	 * get the reader, used to read data
	 */
	public Reader getReader()
	{
		return m_reader;
	}

	/**
	 * Close the underlying inputstream if needed. The class will no longer be
	 * able to provide a reader for this inputstream
	 */
	public void close() throws IOException
	{
		// When built from a Reader or a caller's stream this does nothing; the reader itself is
		// never closed.
		if (m_inputStreamToClose != null)
		{
			m_inputStreamToClose.close();
		}
	}

	private final Reader m_reader;
	private InputStream m_inputStreamToClose = null;
}
