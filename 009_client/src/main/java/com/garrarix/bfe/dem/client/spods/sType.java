package com.garrarix.bfe.dem.client.spods;

/** each attribute, each element will have a type. Types can be derived*/
public class sType
{
  /** sets the type, the current type derives from*/
  public boolean setBase(sType base)
  {
    // A base can be set once. Setting the same base again succeeds, while a different base returns
    // false and leaves the type unchanged.
    if(m_base!=null && base!=m_base)
    {
      return false;
    }
    m_base=base;
    return true;
  }

  /** returns the base of this type*/
  public sType getBase()
  {
    return m_base;
  }

  /** checks a type to be in the same derivation tree */
  public boolean isOfType(sType type)
  {
    // check is done type to tree. We start from the origin an travel up the tree to get its ownership
    // if the tree has not been derived yet, only the type itself can match a request

    if(type==null)
    {
      // A null request matches every type.
      return true;
    }
    sType base=this;
    while(base!=null)
    {
      if(base==type)
      {
        return true;
      }
      // This walks from this type up to the root, so bases must not form a cycle.
      base=base.getBase();
    }
    return false;
  }

  public sType setName(String name)
  {
    m_name=name;
    return this;
  }

  public String getName()
  {
    // An unnamed type takes its name from its base, recursively.
    if(m_name==null && m_base!=null)
    {
      return m_base.getName();
    }
    return m_name;
  }

  public sType()
  {
    m_base=null;
    m_name=null;

  }

  private String m_name; // the name of the type
  private sType m_base; // the type I derive from. null if I am a root type

}
