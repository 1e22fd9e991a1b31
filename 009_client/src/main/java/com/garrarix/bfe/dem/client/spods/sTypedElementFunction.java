package com.garrarix.bfe.dem.client.spods;

/** base class for element functions that are invoked for elements of a specific type*/
public class  sTypedElementFunction extends sElementFunction
{
  /** constructs the function for a specific type*/
  public sTypedElementFunction(sType type)
  {
    // No action is defined here, only the type filter used by test.
    m_type=type;
  }

  /** tests an element*/
  public boolean test(sElement elem)
  {
    // A null type is passed through unchanged to the element's check.
    return elem.isOfType(m_type);
  }

  private sType  m_type; // the type to match
}
