/*
 * Contract for an action run with the widget that triggered it.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;

public interface IExecutable
{
	public void execute(IWidget sender);
}
