/*
 * Declares a menu widget. It has getters for check, dot and empty images, looks up a submenu by
 * component id and an item by its text, and has activate and postActivate calls. Submenus and
 * items can be added and removed after build.
 */
package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
*/
public interface IMenu extends IWidget {


  public String getCheckImageMouseOver();

  public String getCheckImage();

  public String getDotImage();

  public String getDotImageMouseOver();

  public String getEmptyImage();

  public IMenu getMenu(String compId);

  public IMenuItem getMenuItem(String itemText);

	public void activate();



	public void addDynamicMenu(IMenu m);

	public void removeDynamicMenu(IMenu m);

	/**
	 * Items are added with an int position and a flag. Removal below takes only an int, while
	 * submenus are removed by reference.
	 */
	public void  addDynamicItem(IMenuItem item, int x, boolean b);

	public void removeDynamicItem(int idx);

  public void postActivate();
}
