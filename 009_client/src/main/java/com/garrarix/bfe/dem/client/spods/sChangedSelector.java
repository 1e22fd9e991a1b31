/*
 * Marks an element when the parent selector finds a marked member, otherwise when any of its
 * attributes changed after the threshold tick.
 */
package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

public class sChangedSelector extends sChildParentSelector {
  private sTick m_threshold;

  public sChangedSelector(Hashtable selectID, sTick threshold) { 
    super(selectID); 
    m_threshold = threshold; 
  }
  public boolean shouldMark(sElement pe) {
    if (super.shouldMark(pe) == true)
      return true;
    else {  // check for any changes in pe
      // Stops at the first changed attribute; an element with no attributes falls through to
      // false.
      for (int ix = pe.getNAttrs() - 1; ix >= 0; ix--) {
        if (pe.getAttr(ix).hasChanged(m_threshold))
          return true;
      }
    }
    return false; 
  }
}
