package com.garrarix.bfe.dem.client.spods;

/**synchronizes data in a delegate */
public class sOutsyncer extends sElementFunction
{
  /** sync an element */
  public void process(sElement elem)
  {
    // This is the counterpart of sInSyncer and calls syncOut on every element the base test
    // accepts.
    elem.syncOut();
  }
}
