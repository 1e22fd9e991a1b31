/*
 * Combines two element functions: processing an element applies the first and then the second to
 * it, each with its own start and stop through apply.
 */
package com.garrarix.bfe.dem.client.spods;

public class sElementDoubleFunction extends sElementFunction
{
  private sElementFunction m_func1;
  private sElementFunction m_func2;

  public void process(sElement elem)
  {
    elem.apply(m_func1);
    elem.apply(m_func2);
  }
  public sElementDoubleFunction(sElementFunction fun1, sElementFunction fun2) 
  {
    m_func1 = fun1;
    m_func2 = fun2;
  }
}
