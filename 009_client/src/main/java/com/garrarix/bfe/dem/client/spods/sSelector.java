package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

/** marks selected nodes*/
public class sSelector extends sElementFunction
{
  /**marks an element */
  public void process(sElement elem)
  {
    // Only presence as a key matters; the stored object is a placeholder.
    m_marker.put(elem,new Object());
  }

  /** tests for applicability of the mark*/
  public boolean test(sElement elem)
  {
    // Elements already in the marker are skipped, so process adds each element at most once.
    return !m_marker.containsKey(elem) && shouldMark(elem);
  }

  /** tests if based on the element the mark is to be applied*/
  public boolean shouldMark(sElement elem)
  {
    // Subclasses override this to choose elements; the base selects none.
    return false; // by default, we don't select anything
  }

  /** retrieves the associated hash table */
  protected Hashtable getMarker()
  {
    return m_marker;
  }

  /** creates a new selection algorithm handler using a specific marker*/
  public sSelector(Hashtable marker)
  {
    // The marker table is shared with the caller, who reads the marks from it.
    m_marker=marker;
  }

  // -------------------------------------------------- PRIVATE PART -------------------------------------------------
  private Hashtable m_marker;
}
