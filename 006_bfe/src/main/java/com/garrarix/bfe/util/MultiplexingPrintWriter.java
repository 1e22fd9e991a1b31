package com.garrarix.bfe.util;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Provides a print writer that forwards output to a series of other print
 * writers.
 *
 */
public class MultiplexingPrintWriter extends PrintWriter {

  //
  // Constructors
  //

  /**
   * Constructs a multiplexing print writer.
   *
   * @param printWriters the targets for the multiplexing print writer
   */
  public MultiplexingPrintWriter(Enumeration printWriters) {
    // The enumeration is used as given. Log builds a new one for each writer it creates.
    super(new MultiplexingWriter(printWriters));

  } // <init>(Enumeration)

} // class MultiplexingPrintWriter
