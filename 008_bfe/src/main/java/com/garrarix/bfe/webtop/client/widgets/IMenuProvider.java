package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.widgets.ie.Menu;

/**
 * This interface is used by the class _menu{}.class to provide menu items
 * in application architecture in local mode.
 * All overriding of this interface must have method implementations with
 * the same signatures.
 */
public interface IMenuProvider {

	/**
	 * Both methods fill the Menu they are given and return nothing.
	 */
	public void getClassMenuItems(Menu m);
	public void getObjectMenuItems(Menu m);
  
  
}
