package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
   The method 'setText' should be available.
   The method 'addWidget' can be used, maybe (some) content is rendered?
*/
public interface ILabel extends IWidget {

  public void setText(String s);

  /**
   * Takes no argument: it can only turn wrapping off, and only before build.
   */
  public void setNoWrapPriorToBuild();

}
