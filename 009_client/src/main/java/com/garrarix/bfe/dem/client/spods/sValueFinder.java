package com.garrarix.bfe.dem.client.spods;

/** results from find functions*/
public class sValueFinder extends sFinder
{
  /** tests an element*/
  public boolean test(sElement elem)
  {
    // The index counter advances only for elements that pass the type, key and value checks, so
    // index 2 selects the third full match.
    if(getType()==null || elem.isOfType(getType()) )
    {
      // m_flddelegate is always true, since init is the only place that sets it.
      sAttribute attrib=elem.find(m_key,m_flddelegate);
      if(attrib!=null)
      {
        // A null value accepts any attribute that carries the key.
        if(m_value==null || attrib.getValue().isEqual(m_value))
        {
          if(getIndex()<0 || m_count++==getIndex())
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /** initialize a value finder with key*/
  public sValueFinder(sElement frame,sKey key)
  {
    // With no index, every element that matches passes the test.
    super(frame);
    init(key);
  }

  /** initialize a value finder with key*/
  public sValueFinder(sElement frame,sKey key,sValue value)
  {
    super(frame);
    init(key);
    m_value=value;
  }

  /** initialize a value finder with key and sequence delay*/
  public sValueFinder(sElement frame,sKey key,sValue value,int index)
  {
    super(frame,index);
    init(key);
    m_value=value;
  }

  /** initialize a value finder with key*/
  public sValueFinder(sElement frame,sKey key,sType type)
  {
    super(frame,type,-1);
    init(key);
  }

  /** initialize a value finder with key and sequence delay*/
  public sValueFinder(sElement frame,sKey key,sType type,int index)
  {
    super(frame,type,index);
    init(key);
  }

  /** initialize a value finder with key, value, and type*/
  public sValueFinder(sElement frame,sKey key,sValue value,sType type)
  {
    super(frame,type,-1);
    init(key);
    m_value=value;
  }

  /** initialize a value finder with key, value, type, and sequence delay*/
  public sValueFinder(sElement frame,sKey key,sValue value,sType type,int index)
  {
    super(frame,type,index);
    init(key);
    m_value=value;
  }

  // ----------------------------------------------------- PRIVATE PART ----------------------------------------------
  /** common initializer*/
  private void init(sKey key)
  {
    // This runs after the super constructor, so the type and index are already set.
    m_key=key;
    m_flddelegate=true;
  }

  private sKey                 m_key;
  private sValue               m_value;
  private boolean              m_flddelegate;
}
