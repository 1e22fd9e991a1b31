package com.garrarix.bfe.webtop.server.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class represents a print writer that can be closed. If a print writer
 might be backed by an outputstream, which must be closed after the use, this class
 provides a tool to do it. Always use close() to close this target and a
 potential outputstream. Do not attempt to close the contained printwriter,
 since that will not close the outputstream if needed.
 *
 * @see com.garrarix.bfe.webtop.server.util.ReaderSource
 */

public class PrintWriterTarget
{
	/** Flush the printwriter and close the underlying outputstream if needed.
	The class will no longer be able to provide a printwriter for this outputstream */
	public void close() throws IOException
	{
		// Flush even when the stream is not owned, so buffered text reaches a caller's stream; the
		// PrintWriter built here has no autoflush.
		m_printWriter.flush();
		// Only streams this instance opened itself are closed; the PrintWriter is never closed
		// here.
		if (m_outputStreamToBeClosed != null)
		{
			m_outputStreamToBeClosed.close();
		}
	}

	/** Construct a PrintWriterTarget with an existing printwriter. */
	public PrintWriterTarget(PrintWriter writer)
	{
		this.m_printWriter = writer;
	}

	/** Construct a PrintWriterTarget with an outputstream */
	public PrintWriterTarget(OutputStream outputStream)
	{
		// The caller keeps ownership of this stream, so close() only flushes it.
		this(outputStream, false);
	}

	/** Construct a PrintWriterTarget with a filename
	writer. The filestream will be closed on close.
	 * @param filename The file for which the outputstream
	 * is created
	 * @throws IOException Opening or creating the file failed
	 */
	public PrintWriterTarget(String filename) throws IOException
	{
		this(filename, false);
	}

	/** Construct a PrintWriterTarget with a filename
	writer. The filestream will be closed on close.
	 * @param filename The file for which the outputstream
	 * is created
	 * @param append Whether to append to the file
	 * @throws IOException Opening or creating the file failed
	 */
	public PrintWriterTarget(String filename, boolean append)
		throws IOException
	{
		// The file stream is opened here, so this instance owns it and close() will close it; an
		// open failure propagates before any state is set.
		this(new FileOutputStream(filename, append), true);
	}

	/** Construct a PrintWriterTarget with an outputstream that will be
	closed on close of this instance if requested */
	private PrintWriterTarget(OutputStream outputStream, boolean close)
	{
		// Wraps the stream without autoflush, so written text stays buffered until flush() or
		// close().
		this(new PrintWriter(outputStream));
		if (close)
		{
			m_outputStreamToBeClosed = outputStream;
		}

	}

	/**	get the printwriter, used to write data */

	public PrintWriter getPrintWriter()
	{
		return m_printWriter;
	}

	private final PrintWriter m_printWriter;
	private OutputStream m_outputStreamToBeClosed;
}
