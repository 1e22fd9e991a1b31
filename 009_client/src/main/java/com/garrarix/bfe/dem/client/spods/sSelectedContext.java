package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedWriter;
import java.util.Hashtable;

public class sSelectedContext extends sWritableContext
{
  /** checks if an element is in the set we are interested in.
   * The test only succeeds if the element appears in the set*/
  public boolean isSelected(sElement elem)
  {
    // Only the keys of the selection table count, and their values are ignored.
    return m_selection.containsKey(elem);
  }

  public sSelectedContext(BufferedWriter writer,Hashtable selection)
  {
    super(writer);
    // The table is held, not copied, so later changes to it change what is selected.
    m_selection=selection;
  }

  private Hashtable m_selection;
}
