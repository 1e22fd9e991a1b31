package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
*/
public interface IList extends IWidget {

  /**
   * Each option pairs an int value with display text; selection works by value or by index.
   */
  public void addOption(int value, String text);

  // For SCROLL, not NORMAL
  public String getSelectedDescription();

  public int getSelectedValue();

  public void setSelectedValue(int value);

  public int getValueIndex(int key);

  public int getSelectedIndex();
  public void setSelectedIndex(int i);

  public String[] getAllValueDescriptions();

  public void setSizePriorToBuild(int size);

}
