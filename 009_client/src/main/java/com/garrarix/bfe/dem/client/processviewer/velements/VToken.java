/*
 * A diagram element of type token: a click does the inherited action, and a double click does
 * nothing.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sElement;

public class VToken extends VDiagElement
{
  
  public VToken()
  {
    super(sElement.name2type("token"));
  }
  
  public void onClick() { super.onClick(); }
  public void onDoubleClick() { }
  

}
