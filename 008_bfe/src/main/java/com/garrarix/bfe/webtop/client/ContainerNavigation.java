/*
 * Wraps a navigation window in a container with a title bar and a 200-pixel preferred width,
 * passing the maximize/minimize and restore button tooltips. The superclass constructor calls
 * getInnerWidget, which builds the window through createNavigationWindowInstance, so subclasses
 * can swap in another window type. showNavigationPath forwards to whichever concrete window type
 * was created.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.NavigationWindow;
import com.garrarix.bfe.webtop.client.widgets.ie.NavigationWindowEBoks;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

/**
 * A {@link ContainerWithTitleBar} where a {@link NavigationWindow}
 *		is placed inside.
 */
public class ContainerNavigation extends ContainerWithTitleBar {

  /**
   * Has no initializer because the superclass constructor assigns it through getInnerWidget, and a
   * Java field initializer would run afterwards and overwrite it.
   */
  private IWidget m_navigationWindow;
  protected IWidget createNavigationWindowInstance() {
    return new NavigationWindow(this);
  }

  public ContainerNavigation(IFrameworkChild parent) {
    super(parent,
      200,
      parent.getFramework().getResource("WT_NAVTITLEBAR.text"),
      parent.getFramework().getResource("WT_NAVTITLEBAR.tooltext"),
      parent.getFramework().getResource("WT_NAVTITLEBAR.tooltip"),
      parent.getFramework().getResource("WT_NAVTITLEBAR.mintooltip"),
      parent.getFramework().getResource("WT_NAVTITLEBAR.accesskey")
    );
  }

  protected IWidget getInnerWidget() {
    m_navigationWindow = createNavigationWindowInstance();
    return m_navigationWindow;
  }

  /**
   * Returns null if the window is neither type. NavigationWindowEBoks ignores waitTillUpdated.
   */
  public TreeNode showNavigationPath(String machine, String path,
    boolean waitTillUpdated) {
    if(m_navigationWindow instanceof NavigationWindow){
      return((NavigationWindow)m_navigationWindow).showNavigationPath(machine, path, waitTillUpdated);
    }
    else if(m_navigationWindow instanceof NavigationWindowEBoks){
      return((NavigationWindowEBoks)m_navigationWindow).showNavigationPath(machine, path);
    }
    return null;
  }
  /**
   * Does not wait for the tree to update.
   */
  public TreeNode showNavigationPath(String machine, String path) {
    return showNavigationPath(machine, path, false);
  }
  public boolean isTreeVisible(){
      return(this.isVisible());
  }
}
