/*
 * Pushes each VElement that a recursion reaches to its graph with syncToGraph, and test skips all
 * other elements.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFunction;

public class vSyncToGrapher extends sElementFunction
{
  public void process(sElement p_elem)
  {
    ((VElement)p_elem).syncToGraph();
  }

  public boolean test(sElement p_elem)
  {
    if (p_elem instanceof VElement)
      return true;
    return false;
  }
}
