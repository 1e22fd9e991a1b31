package com.garrarix.bfe.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A wrapper around a {@link java.io.Reader} object. Can include an
 * {@link java.io.InputStream} that can be closed.
 * 
 */
public class ReaderSource {

  /**
   * The user-visible input reader.
   */
  private final Reader m_reader;

  /**
   * If not null, then this must be closed after reading is done.
   */
  private InputStream m_inputStreamToClose = null;

  /**
   * Only a stream opened here from a file name is closed; readers and streams passed in stay open.
   */
  public void close() throws IOException {
    if (m_inputStreamToClose != null) {
      m_inputStreamToClose.close();
    }
  }

  /**
   * Create a fresh input reader that is NOT closed.
   * 
   * @param reader The reader to read from
   */
  public ReaderSource(Reader reader) {
    m_reader = reader;
  }

  /**
   * The caller keeps ownership of this stream.
   */
  public ReaderSource(InputStream inputStream) {
    this(inputStream, false);
  }

  public ReaderSource(String inputStreamName) throws FileNotFoundException {
    this(new FileInputStream(inputStreamName), true);
  }

  private ReaderSource(InputStream inputStreamToClose, boolean doCloseInputStreamAfterUse) {
    // InputStreamReader decodes with the platform default charset.
    this(new InputStreamReader(inputStreamToClose));
    if (doCloseInputStreamAfterUse) {
      m_inputStreamToClose = inputStreamToClose;
    }
  }

  public Reader getReader() {
    return m_reader;
  }
}
