/*
 * Declares one method that receives a new skin name as a string.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface Skinable {
  public void changeSkin(String newSkin);
}
