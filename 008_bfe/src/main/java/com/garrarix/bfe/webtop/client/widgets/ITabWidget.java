/*
 * Declares a tab widget. Tab pages are added with a grid, a title, icons or a tooltip, and a
 * panel, and are then selected or fetched by int index. Forms are shown, replaced, or stacked on
 * top of another form. Each page is a nested ITabPage, which is itself a form container.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface ITabWidget extends IWidget {

  /**
   * This overload takes active and inactive icon names, while the next one takes a tooltip
   * instead.
   */
  public void addTabPage(IWidget grid, String text, String iconActive, String iconInactive, IWidget panel);

  // Add a TabPage if the container allows this.
  public void addTabPage(IWidget grid, String text, String toolTip, IWidget panel);

  public void setSelectedTabPageIndex(int i);

  public ITabPage getSelectedTabPage();

  public void showForm(IFormWidget form);

  public void replaceForm(IFormWidget formOld, IFormWidget formNew);

  public void showFormOnTopOfOtherForm(IFormWidget formOld, IFormWidget formNew);

  

  /**
   * A page is also an IFormWidgetContainer, so forms can close, replace or select through their
   * own page.
   */
  public interface ITabPage extends IFormWidgetContainer
  {
    public void closeByUser();

    public void enableClose(boolean enable);

    public boolean isEnabled();

    public boolean isSelected();

    public boolean select();

    /*
     don't set this in 'inactive state' and return to an active state.
    */
    public void setTitle(String text, String toolTip, String icon);

    /**
     * disable takes a flag naming the current one, while enable takes a plain on/off flag.
     */
    public void disable(boolean disableCurrent);

    public void enable(boolean enable);


  }

  public ITabPage getTabPage(int i);
}
