package com.garrarix.bfe.webtop.client;

public interface IDataSource
{
	public int getRowCount();

	public int getColumnCount();

	public void addDataListener(IDataListener listener);

	// Events

	public void onRowSelectionChange(int rowNumber, boolean selectionState);

	/**
	 * DataSource sends this through setCellValue, which truncates the value and notifies the
	 * listeners.
	 */
	public void onCellValueChange(int rowNumber, int columnNumber, String newValue);

	// Data access methods

	/**
	 * Must be able to handle null values
	 */
	public String getCellValue(int rowNumber, int columnNumber);
	
}
