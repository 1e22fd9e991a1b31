package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
*/
public interface ITitleBar extends IWidget {

  public void setTitle(String s);

  /**
   * Attaches one additional widget next to the title.
   */
  public void setAdditionalWidget(IWidget w);

}
