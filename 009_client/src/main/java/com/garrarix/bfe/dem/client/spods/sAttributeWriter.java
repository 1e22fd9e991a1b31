/*
 * Writes each processed attribute through the shared context and records its key, so that later
 * calls to test reject attributes whose key was already written.
 */
package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

public class sAttributeWriter extends sAttributeFunction {
  private sWritableContext m_wctxt;
  private Hashtable        m_keys;

  public void process(sAttribute attr) { 
    sKey k = attr.getKey();

    // Each key is stored as both key and value, so contains, which searches values, matches keys.
    if (m_keys.contains(k) == false)
      m_keys.put(k, k);
    attr.write(m_wctxt);
  }
  public boolean test(sAttribute attr) { return m_keys.size() == 0 || m_keys.contains(attr.getKey()) == false; } 

  public sAttributeWriter(sWritableContext ctxt) { m_wctxt = ctxt; m_keys = new Hashtable(); }
  /**
   * A table passed in here can be shared, letting several writers skip keys that another has
   * already written.
   */
  public sAttributeWriter(sWritableContext ctxt, Hashtable keyTest) { m_wctxt = ctxt; m_keys = keyTest; }
}
