package com.garrarix.bfe.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Provides common io util methods.
 *
 */
public abstract class IOUtil {

  //
  // Constructors
  //
  private IOUtil() {

    // disallow instantiation

  } // <init>()

  //
  // Public methods
  //

  /**
   * Copies the characters from the given reader to the given writer.
   * Neither streams are closed.
   *
   * @param in the reader to copy from
   * @param out the writer to copy to
   */
  public static void copyReaderToWriter(Reader in, Writer out) throws IOException {

    // Copies one character per read() call, without buffering, until read() returns -1 at end of
    // stream. Nothing is flushed.
    int c;
    while ((c = in.read()) != -1)
      out.write(c);

  }  // copyReaderToWriter(Reader,Writer):void

} // class IOUtil
