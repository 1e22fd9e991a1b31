package com.garrarix.bfe.dem.client.spods;

import java.util.Hashtable;

public class sKeyTable extends Hashtable
{
  /**translates a name into a key structure*/
  public sKey xlate(String key)
  {
    // Each name maps to one shared sKey, so keys from this table can be compared by reference.
    if(containsKey(key))
    {
      return (sKey)get(key);
    }
    sKey aKey=new sKey();
    aKey.setName(key);
    put(key,aKey);
    return aKey;
  }
}
