/*
 * Selected-output context that also carries a threshold tick, exposed through getThreshold next to
 * the stream and selection table.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.util.Hashtable;

public class sChangedContext extends sSelectedContext {
  private sTick m_threshold;

  public sTick getThreshold() { return m_threshold; }

  public sChangedContext(BufferedWriter str, Hashtable sel, sTick threshold) {
    super(str, sel);
    m_threshold = threshold;
  }
}
