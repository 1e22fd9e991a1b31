/*
 * Copies each attribute it is handed onto the target element under the same key, using the stored
 * value rather than the alias-resolved one.
 */
package com.garrarix.bfe.dem.client.spods;

public class sAttributeCopier extends sAttributeFunction {
  private sElement m_target;

  public void process(sAttribute attr) {
    m_target.setValue(attr.getKey(), attr.getValue());
  }

  protected sElement getTarget() { return m_target; }

  public sAttributeCopier(sElement dest) { m_target = dest; } // m_target is destination element of the copy.
}
