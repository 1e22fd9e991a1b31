package com.garrarix.bfe.dem.client.spods;

public class sKey
{
  private String m_key;

  /** returns the attribute's name*/
  public String getName()
  {
    return m_key;
  }

  /** sets the attribute's name*/
  public sKey setName(String name)
  {
    m_key=name;
    // Returns this so that creating and naming a key can be chained.
    return this;
  }

  public sKey()
  {
    // A new key starts with an empty, non-null name.
    m_key=new String();
  }
}
