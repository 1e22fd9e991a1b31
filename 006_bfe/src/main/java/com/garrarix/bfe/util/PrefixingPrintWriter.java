/*
 * Gives PrintWriter methods over a PrefixingWriter, which writes the prefix before each output
 * line.
 */
package com.garrarix.bfe.util;

import java.io.PrintWriter;
import java.io.Writer;

public class PrefixingPrintWriter extends PrintWriter {

  public PrefixingPrintWriter(Writer outputWriter, final String prefix) {
    super(new PrefixingWriter(outputWriter, prefix));
  }
}
