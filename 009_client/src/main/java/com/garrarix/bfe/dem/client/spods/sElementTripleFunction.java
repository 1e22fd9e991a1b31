/*
 * Applies three element functions, in order, to each processed element, each wrapped in its own
 * start and stop through apply.
 */
package com.garrarix.bfe.dem.client.spods;

public class sElementTripleFunction extends sElementFunction
{
  private sElementFunction m_func1;
  private sElementFunction m_func2;
  private sElementFunction m_func3;
  public void process(sElement elem)
  {
    elem.apply(m_func1);
    elem.apply(m_func2);
    elem.apply(m_func3);

  }
  public sElementTripleFunction(sElementFunction p1, sElementFunction p2, sElementFunction p3) 
  {
    m_func1 = p1;
    m_func2 = p2;
    m_func3 = p3;
  }
}
