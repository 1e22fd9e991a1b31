/*
 * Declares a mouse-driven drag contract. Move, press and release calls take x and y coordinates
 * and return a boolean. Setters limit movement to one axis and set a handler object, and widgets
 * are added as dragged items or as targets.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IDrag {

  // mouse services
  public boolean mouseMove(int x, int y);
  public boolean mouseDown(int x, int y);
  public boolean mouseUp(int x, int y);

  /**
   * The two axis flags are set separately, so the caller decides what happens when both are true.
   */
  public void setOnlyX(boolean onlyX);
  public void setOnlyY(boolean onlyY);

  public void setHandlerObject(Object handlerObject);

  public void add(IWidget widget);

  public void addTarget(IWidget widget);
}
