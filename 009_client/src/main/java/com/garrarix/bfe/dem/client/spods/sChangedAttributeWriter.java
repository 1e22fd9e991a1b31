/*
 * Narrows the view-based writer to attributes whose last-change tick is strictly greater than the
 * threshold, checking the change first and only then the inherited test.
 */
package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

public class sChangedAttributeWriter extends sViewAttributeWriter {
  private sTick m_threshold;

  public boolean test(sAttribute attr) {
    return (attr.hasChanged(m_threshold) && super.test(attr));
  }

  public sChangedAttributeWriter(sWritableContext ctxt, long view, sTick threshold) { 
    super(ctxt, view);
    m_threshold = threshold;
  }
  public sChangedAttributeWriter(sWritableContext ctxt, Hashtable keys, long view, sTick threshold) {
    super(ctxt, keys, view);
    m_threshold = threshold;
  }
}
