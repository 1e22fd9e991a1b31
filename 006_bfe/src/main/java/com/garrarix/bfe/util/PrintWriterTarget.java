package com.garrarix.bfe.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A wrapper around a {@link java.io.PrintWriter} object. Can include an
 * {@link java.io.OutputStream} that will be closed.
 * 
 */
public class PrintWriterTarget {

  /**
   * The user-visible print writer.
   */
  private final PrintWriter m_printWriter;

  /**
   * If not null, this must be closed after writing is done.
   */
  private OutputStream m_outputStreamToBeClosed;

  /**
   * PrintWriter(OutputStream) buffers, so the flush is always needed. Only a stream opened here
   * from a file name is closed.
   */
  public void close() throws IOException {
    m_printWriter.flush();
    if (m_outputStreamToBeClosed != null) {
      m_outputStreamToBeClosed.close();
    }
  }

  /**
   * Create a fresh target for printing that is NOT closed.
   * 
   * @param printWriter The print writer to print to
   */
  public PrintWriterTarget(PrintWriter printWriter) {
    m_printWriter = printWriter;
  }

  public PrintWriterTarget(OutputStream outputStream) {
    this(outputStream, false);
  }

  public PrintWriterTarget(String filename) throws IOException {
    this(filename, false);
  }

  public PrintWriterTarget(String filename, boolean append) throws IOException {
    // With append true, output goes after the existing file contents.
    this(new FileOutputStream(filename, append), true);
  }

  /**
   * Streams passed in by callers stay open; only file streams opened by this class are owned.
   */
  private PrintWriterTarget(OutputStream outputStreamToBeClosed, boolean doCloseOutputStreamAfterUse) {
    this(new PrintWriter(outputStreamToBeClosed));
    if (doCloseOutputStreamAfterUse) {
      m_outputStreamToBeClosed = outputStreamToBeClosed;
    }
  }

  public PrintWriter getPrintWriter() {
    return m_printWriter;
  }
}
