package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

public class sChildParentSelector extends sSelector {
  public sChildParentSelector(Hashtable selectID) { super(selectID); }

  /**
   * Returns true if pe should be selected, i.e. if any of its members is marked.
   */
  public boolean shouldMark(sElement pe) {
    // basic implementation: only checks the members directly against the marker table
    int j;

    // Only the direct members of pe are checked, as keys of the marker table. The result depends
    // on which members were marked before this call.
    for (j = pe.getNMembers() - 1; j >= 0; j--) {
      if (getMarker().containsKey(pe.getMember(j)) == true)
        return true;
    }
    return false; 
  }
}
