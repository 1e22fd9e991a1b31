/*
 * Declares callbacks for drag start, move and end with coordinates, plus a drop callback without
 * coordinates.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IDragListener {

  // mouse services
  public boolean onDragMove(int x, int y);
  public boolean onDragStart(int x,int y);
  public boolean onDragEnd(int x,int y);
  public boolean onDragDrop();

}
