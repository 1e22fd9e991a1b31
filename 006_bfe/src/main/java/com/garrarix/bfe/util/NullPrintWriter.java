package com.garrarix.bfe.util;

import java.io.PrintWriter;

/**
 * PrintWriter that implements all methods to do nothing.
 * 
 */
public class NullPrintWriter extends PrintWriter {

  /**
   * Instantiates a new null print writer.
   */
  public NullPrintWriter() {
    // All output reaches NullWriter and is discarded.
    super(new NullWriter());
  }
}
