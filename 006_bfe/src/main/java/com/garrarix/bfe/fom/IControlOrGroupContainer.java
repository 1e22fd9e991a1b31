/*
 * Common interface of form containers: adding elements, counting and enumerating them, and listing
 * child areas.
 */
package com.garrarix.bfe.fom;

import java.util.Enumeration;

public interface IControlOrGroupContainer {

  boolean isArea();

  void add(ControlOrGroup cog);

  int getNumberOfControlOrGroups();

  Enumeration getControlOrGroups();

  Enumeration getAreas();

}
