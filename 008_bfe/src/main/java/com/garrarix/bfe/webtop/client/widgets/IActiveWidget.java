package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.util.StateType;

import netscape.javascript.JSObject;

/**
 * @see AbstractWidget
 */
public interface IActiveWidget extends IWidget {

  /**
   * State is carried as a StateType object, not a short code.
   */
  public StateType getState();

  public void setState(StateType state);

  // called by WidgetBuilder after it has been built.
  public void activate(JSObject window);
}
