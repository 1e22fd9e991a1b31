/*
 * Declares a widget that loads a URL and takes its margin height and width as strings before it is
 * built.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IInternetWidget extends IWidget{

  public void loadURL(String url);

  public void setMarginHeightPriorToBuild(String height);
  public void setMarginWidthPriorToBuild(String width);

}
