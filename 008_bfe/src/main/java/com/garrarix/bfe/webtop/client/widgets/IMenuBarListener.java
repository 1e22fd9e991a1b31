/*
 * Declares a single callback that receives an int index from a menu bar.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IMenuBarListener {

  public void updateFromMenuBar(int index);

}
