package com.garrarix.bfe.dem.client.spods;

/** declares an element function that synchronizes a delegate with its data*/
public class sInSyncer extends sElementFunction
{
  /**sync an element*/
  public void process(sElement elem)
  {
    // Only the per-element action is defined here; the base class decides which elements reach it.
    elem.syncIn();
  }
}
