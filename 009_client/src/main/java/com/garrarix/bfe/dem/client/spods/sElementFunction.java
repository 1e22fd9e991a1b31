/*
 * Base visitor with empty hooks: it accepts every element and never ends a walk early.
 */
package com.garrarix.bfe.dem.client.spods;

public class sElementFunction
{

	public  boolean isDone () 
	{
		return false;
	}
  public void start () 
  {
	  
  }
  public boolean test (sElement elem) 
  {
    return true;
  }
  public void process (sElement elem) 
  {
	  
  }
  public void stop () 
  {
	  
  }
}
