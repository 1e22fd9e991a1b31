package com.garrarix.bfe.util;

import java.io.Writer;

/**
 * Null writer to be used instead of real ones where no output is wanted.
 *
 */
public class NullWriter extends Writer {

  /**
   * Closing changes nothing; later writes are still accepted and discarded.
   */
  public void close() {
    // no-op
  }

  public void write(char[] cbuf, int off, int len) {
    // no-op
  }

  public void flush() {
    // no-op
  }
}
