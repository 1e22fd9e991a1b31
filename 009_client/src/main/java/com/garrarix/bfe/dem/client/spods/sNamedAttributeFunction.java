package com.garrarix.bfe.dem.client.spods;

/** checks if an attribute has a specific key*/
public class sNamedAttributeFunction extends sAttributeFunction
{
  /** tests the key*/
  public boolean test(sAttribute attrib)
  {
    // This is an identity test: only the same sKey instance matches, such as the one handed out by
    // sKeyTable.xlate.
    if(attrib.getKey()!=m_key)
    {
      return false;
    }
    return true;
  }

  /** constructs a function for a specific key*/
  public sNamedAttributeFunction(sKey key)
  {
    m_key=key;
  }

  private sKey m_key;
}
