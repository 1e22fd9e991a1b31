/*
 * Receives minimize and maximize notices, each naming its sending widget.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;

public interface IMinMaxListener
{
	public void notifyMinimize(IWidget sender);

	public void notifyMaximize(IWidget sender);
}
