package com.garrarix.bfe.webtop.client.widgets;

import java.util.Enumeration;

/**
 Every container widget can contain other widgets.
*/
public interface IContainerWidget extends IWidget {

  /**
   * These are the widgets this container holds; addWidget adds to them.
   */
  public Enumeration getWidgets();

  public void addWidget(IWidget w);
}
