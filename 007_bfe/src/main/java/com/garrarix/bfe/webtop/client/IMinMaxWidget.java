package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;

/**
 * A widget that can be minimized and maximized and reports both changes to one listener.
 */
public interface IMinMaxWidget extends IWidget
{
	/**
	 * An implementation of IMinMaxWidget should call the notifyMinimize() and
	 * notifyMaximize() methods of the corresponding IMinMaxListener, if set.
	 */
	public void setMinMaxListener(IMinMaxListener listener);

	public IMinMaxListener getMinMaxListener();

	public boolean isMinimized();

	public void setMinimalWidth(int minimalWidth);

	public int getMinimalWidth();
}
