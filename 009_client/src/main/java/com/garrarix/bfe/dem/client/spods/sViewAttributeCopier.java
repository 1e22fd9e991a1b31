package com.garrarix.bfe.dem.client.spods;

public class sViewAttributeCopier extends sAttributeCopier
{

  /** applys the copy only to nodes containing the view*/
  public boolean test(sAttribute attrib)
  {
    // Copies only where the target has an attribute with the same key and that attribute carries
    // m_view.
    sAttribute target=getTarget().find(attrib.getKey(),true);
    if( target!=null && target.hasView(m_view) )
    {
      return true;
    }
    return false;
  }

  /** constructs a function taking a specific target */
  public sViewAttributeCopier(sElement target,long view)
  {
    super(target);
    m_view=view;
  }

  private long m_view;
}
