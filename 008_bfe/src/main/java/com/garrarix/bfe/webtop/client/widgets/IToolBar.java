package com.garrarix.bfe.webtop.client.widgets;

/**
 * This interface is implemented by IToolBar def widget
 */
public interface IToolBar extends IActiveWidget {

  // 
  // method sets the _application as its reference. This to use its methods
  // _hasAdditionalWindowPanel and _hasContentFrame to resize height of toolbar
  //
  public void setApplicationContainer(IContainerWidget container);

  /**
   *
   * method checks out _hasAdditionalWindowPanel and _hasContentFrame
   */
  public void updateOnResizeContainer();


  /**
   * Takes the width only, unlike IWidget.resize(width, height).
   */
  public void    resize(int width);
  
  /**
   * Dynamic items are added at an int position and removed by an int.
   */
  public void  removeDynamicItem(int which);

  public void    moveTo(int x, int y);

  /** If dynamic adding occurs */
  public void addDynamicItem(IToolBarItem item, int x);

  public boolean isActive();

}
