package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
*/
public interface IMenuBar extends IActiveWidget {

  public IMenuItem getMenuItem(String itemText);

  public IMenu getMenu(String itemText);

  /**
   * Takes a form as the selection listener, not a listener interface.
   */
  public void addSelectionListener(IFormWidget file);

  // In IE we want to resize this when the screen is resized.
  public void resize(int width);

  public void    moveTo(int x, int y);

  /**
   * Takes one listener, not a list of them.
   */
  public void setMenuBarListener(IMenuBarListener l);

  public int getSelectedIndex();

  public void deselect();

  public boolean isActive();

  public boolean containsDiv(String divId);
}
