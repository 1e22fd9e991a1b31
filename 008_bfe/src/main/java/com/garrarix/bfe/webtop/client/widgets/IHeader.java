/*
 * Declares a widget that exposes a backend id and a run-program value.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IHeader extends IWidget{

  public String getRunProgramBackendId();
  public String getRunProgramValue();
}
