/*
 * Callbacks for table changes. DataSource calls onValueChange after each stored cell write,
 * passing the column index and the possibly truncated value.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.util.StateType;

public interface IDataListener
{
	public void onValueChange(final int rowNumber, final int columnNumber, final String newValue);

	void onStateChange(int rowNumber, int columnNumber, StateType newState);

	void onSelectionChange(int rowNumber, int columnNumber, boolean selectionState);
}
