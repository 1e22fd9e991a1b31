package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

public class sViewAttributeWriter extends sAttributeWriter
{
  /** writes the value of an attribute based on the test specification in the base class*/
  public boolean test(sAttribute attrib)
  {
    // The view filter runs first, so attributes without the view never reach the base test.
    if(!attrib.hasView(m_view))
    {
      return false;	// filter out here
    }
    return super.test(attrib); // continue filter
  }

  /** constructs a function taking a specific context */
  public sViewAttributeWriter(sWritableContext context,long view)
  {
    super(context);
    m_view=view;
  }

  /** constructs a function taking a specific context and list */
  public sViewAttributeWriter(sWritableContext context,Hashtable list,long view)
  {
    // The list goes to the base writer unchanged; only the view filter is added here.
    super(context,list);
    m_view=view;
  }

  // -------------------------------------------------- PRIVATE PART -------------------------------------------------
  private long m_view;
}
