/*
 * Declares an active widget that adds a single save operation.
 */
package com.garrarix.bfe.webtop.client.widgets;

public interface IShortcutBar extends IActiveWidget {
	
	public void save();


}
