package com.garrarix.bfe.webtop.client.widgets;

/**
   Every implementation must implement a setValue which accepts
   String and a suitable getValue which returns String, unless
   the value is modelled differently.
*/
public interface IEdit extends IWidget {

  public void setValue(String s);

  public String getValue();

  /**
   * Like the other PriorToBuild setters, this is set before the widget is built.
   */
  public void setSizePriorToBuild(int size);

}
