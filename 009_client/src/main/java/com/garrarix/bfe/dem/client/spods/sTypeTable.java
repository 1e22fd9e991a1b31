package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

/** collects all defined types*/
public class sTypeTable extends Hashtable
{
  /**translates a name into a type structure*/
  public sType xlate(String type)
  {
    // Each name yields a single sType created on first use, so types compare by reference.
    if(containsKey(type))
    {
      return (sType)get(type);
    }
    sType aType=new sType();
    aType.setName(type);
    put(type,aType);
    return aType;
  }
}
