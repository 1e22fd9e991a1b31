/*
 * Keeps an in-memory table of string cells and notifies registered listeners when a cell value is
 * written. Columns are added first, in order, and are kept both by position and by id. Each row
 * maps column objects to cells. A row is built from an array whose length must match the current
 * column count, so columns must exist before rows are added. Reads and writes go through private
 * overloads that return null or do nothing when the row or column id is unknown, while a column
 * number out of range throws. Each write truncates the value to the column's maximum size and then
 * reports the stored value to every listener.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.util.StateType;

import java.util.Hashtable;
import java.util.Vector;

public class DataSource implements IDataSource
{
	/**
	 * Lookup by id; adding a duplicate id replaces the map entry while the index vector keeps both
	 * columns, so lookups by that id reach only the later one.
	 */
	private final Hashtable m_columnsOnID = new Hashtable(20);
	/* package */final Vector m_columnsOnIndex = new Vector();
	private final Vector m_rows = new Vector(10, 10);

	private final Vector m_listeners = new Vector();

	private DataSource.Row createRow(String[] values)
	{
		// A three-column table given a two-value array throws here, and no row is added.
		if (values.length != getColumnCount())
		{
			throw new IndexOutOfBoundsException("Invalid row length");
		}

		Row newRow = new Row();

		for (int i = 0; i < values.length; i++)
		{
			ColumnInfo column = getColumn(i);
			String columnValue = values[i];

			// Cells are keyed by the ColumnInfo object itself; ColumnInfo does not override equals
			// or hashCode, so lookups match by identity.
			newRow.putCell(column, new Cell(column, columnValue));
		}

		return newRow;
	}

	private ColumnInfo getColumn(final String id)
	{
		if (id != null)
		{
			return (ColumnInfo) m_columnsOnID.get(id);
		}

		return null;
	}

	@Override
	public int getRowCount()
	{
		return m_rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return m_columnsOnIndex.size();
	}

	@Override
	public void addDataListener(final IDataListener listener)
	{
		m_listeners.addElement(listener);
	}

	public void addColumn(final String id, final int maxSize, final boolean readOnly)
	{
		// The first column gets index 0, the second index 1, and so on. Columns added after rows
		// exist have no cell in the older rows, so reads of those cells return null and writes to
		// them are ignored.
		final ColumnInfo newColumn = new ColumnInfo(id, getColumnCount(), maxSize, readOnly);

		m_columnsOnIndex.addElement(newColumn);
		m_columnsOnID.put(id, newColumn);
	}

	public void addColumn(final String id)
	{
		// A size of -1 means no length limit, as checked in the private setCellValue.
		addColumn(id, -1, false);
	}

	public void addRow(final String[] rowValues)
	{
		final Row row = createRow(rowValues);

		m_rows.addElement(row);
	}

	public void addRow()
	{
		// A fresh String array holds only nulls, so every cell in the new row starts as null.
		addRow(new String[getColumnCount()]);
	}

	@Override
	public void onRowSelectionChange(final int rowNumber, final boolean selectionState)
	{
		Row row = getRow(rowNumber);

		if (row != null)
		{
			// Only the flag changes; no listener is notified of the selection.
			row.m_selected = selectionState;
		}
	}

	private void notifyValueChange(final int rowNumber, final int columnNumber, final String newValue)
	{
		for (int i = 0; i < m_listeners.size(); i++)
		{
			IDataListener listener = (IDataListener) m_listeners.elementAt(i);

			listener.onValueChange(rowNumber, columnNumber, newValue);
		}
	}

	private void notifyStateChange(int rowNumber, int columnNumber, StateType state)
	{
		for (int i = 0; i < m_listeners.size(); i++)
		{
			IDataListener listener = (IDataListener) m_listeners.elementAt(i);

			listener.onStateChange(rowNumber, columnNumber, state);
		}
	}

	/**
	 * Builds a three-column, two-row table and exercises reads, writes, deletion and the error
	 * cases.
	 */
	public static void main(String[] args)
	{
		// ///////////////////////////////////////
		// Create table
		// ///////////////////////////////////////

		DataSource t = new DataSource();

		t.addColumn("A");
		t.addColumn("B");
		t.addColumn("C");

		// Adding a row

		t.addRow(new String[]
		{ "ValueA0", "valueB0", "valueC0" });

		t.addRow(new String[]
		{ "ValueA1", "valueB1", "valueC1" });

		// ///////////////////////////////////////
		// Set cell data
		// ///////////////////////////////////////

		// - Set cell data

		int nRow = 0;
		int nColumn = 2;
		String strValue = "valueC0_changed";

		t.setCellValue(nRow, nColumn, strValue);

		nRow = 1;
		String strColumnID = "B";

		strValue = "valueB1_changed";
		t.setCellValue(nRow, strColumnID, strValue);

		// ///////////////////////////////////////
		// Get cell data
		// ///////////////////////////////////////

		String result;

		nRow = 0;
		nColumn = 2;

		result = t.getCellValue(nRow, nColumn);

		nRow = 1;
		strColumnID = "B";

		result = t.getCellValue(nRow, strColumnID);

		// ///////////////////////////////////////
		// Get row data
		// ///////////////////////////////////////

		nRow = 0;

		String[] rowValues = t.getRowValues(nRow);
		String[] rowValues2 = t.getRowValues(1);

		System.out.println("Rij 0: " + rowValues[0] + " - " + rowValues[1] + " - " + rowValues[2]);
		System.out.println("Rij 1: " + rowValues2[0] + " - " + rowValues2[1] + " - " + rowValues2[2]);
		// ///////////////////////////////////////
		// Delete row
		// ///////////////////////////////////////
		t.deleteRow(0);
		rowValues = t.getRowValues(nRow);
		System.out.println("Rij 0: " + rowValues[0] + " - " + rowValues[1] + " - " + rowValues[2]);

		// ///////////////////////////////////////
		// Set cell data (errors)
		// ///////////////////////////////////////

		t.setCellValue(0, "B", null);
		// After the delete only row 0 remains, so getRow returns null and the write is silently
		// skipped.
		t.setCellValue(2, "B", "valueB1_changed");

		// A column number out of range throws, unlike an unknown row or column id.
		try
		{
			// getColumn(int) uses Vector.elementAt, which throws for index 3 before the row is
			// looked up.
			t.setCellValue(0, 3, "iets");
		}
		catch (IndexOutOfBoundsException e)
		{
			System.out.println("Kolom 3 bestaat niet");
		}

		try
		{
			t.getCellValue(0, 3);
		}
		catch (IndexOutOfBoundsException e)
		{
			System.out.println("Kolom 3 bestaat niet");
		}
		// An unknown row or an unknown column id yields null instead of an exception.
		t.getCellValue(3, 0);
		t.getCellValue(0, "D");

		System.out.println("Finished test");
	}

	public void deleteAllRows()
	{
		// Columns and listeners are kept; only the rows are cleared.
		m_rows.removeAllElements();
	}

	public String[] getColumnIDs()
	{
		String[] columns = new String[getColumnCount()];

		for (int i = 0; i < getColumnCount(); i++)
		{
			columns[i] = getColumn(i).m_id;
		}

		return columns;
	}

	public void insertRow(int rowNumber, String[] rowValues)
	{
		Row row = createRow(rowValues);

		// Vector.insertElementAt accepts rowNumber equal to the current row count, which appends
		// the row; a larger number throws.
		m_rows.insertElementAt(row, rowNumber);
	}

	@Override
	public void onCellValueChange(final int rowNumber, final int columnNumber, final String newValue)
	{
		// Edits that arrive from a listener are truncated like any other write and then reported
		// back to all listeners, the sender included.
		setCellValue(rowNumber, columnNumber, newValue);
	}

	public void insertRow(int rowNumber)
	{
		insertRow(rowNumber, new String[getColumnCount()]);
	}

	public void deleteRow(int rowNumber)
	{
		// Later rows shift down by one, and listeners are not told.
		m_rows.removeElementAt(rowNumber);
	}

	public void selectRow(int rowNumber, boolean selected)
	{
		Row row = getRow(rowNumber);

		if (row != null)
		{
			row.m_selected = selected;
		}
	}

	public String[] getRowValues(int rowNumber)
	{
		// For a row that does not exist, this returns an array of nulls sized to the column count.
		String[] row = new String[getColumnCount()];

		for (int i = 0; i < getColumnCount(); i++)
		{
			row[i] = getCellValue(rowNumber, i);
		}

		return row;
	}

	@Override
	public String getCellValue(final int rowNumber, final int columnNumber)
	{
		return getCellValue(rowNumber, getColumn(columnNumber));
	}

	public String getCellValue(final int rowNumber, final String columnId)
	{
		return getCellValue(rowNumber, getColumn(columnId));
	}

	public void setCellValue(final int rowNumber, final int columnNumber, final String newValue)
	{
		setCellValue(rowNumber, getColumn(columnNumber), newValue);
	}

	public void setCellValue(final int rowNumber, final String columnId, final String newValue)
	{
		setCellValue(rowNumber, getColumn(columnId), newValue);
	}

	private Row getRow(int rowNumber)
	{
		try
		{
			// A negative or too-large number makes elementAt throw, which is turned into null
			// here.
			return (Row) m_rows.elementAt(rowNumber);
		}
		catch (IndexOutOfBoundsException e)
		{
			return null;
		}
	}

	private String getCellValue(final int rowNumber, final ColumnInfo column)
	{
		Row row = getRow(rowNumber);

		if (row != null && column != null)
		{
			Cell cell = row.getCell(column);

			if (cell != null)
			{
				return cell.m_value;
			}
		}

		return null;
	}

	private String setCellValue(final int rowNumber, final ColumnInfo column, String newValue)
	{
		Row row = getRow(rowNumber);

		if (row != null && column != null)
		{
			Cell cell = row.getCell(column);

			if (cell != null)
			{
				// With m_size 5, "valueC0_changed" is stored as "value"; a null value is stored as
				// null.
				if (column.m_size != -1 && newValue != null && newValue.length() > column.m_size)
				{
					newValue = newValue.substring(0, column.m_size);
				}

				// The value is stored before listeners are notified, so they receive the truncated
				// value.
				cell.m_value = newValue;

				// Notify view

				notifyValueChange(rowNumber, column.m_index, newValue);
			}
		}
		return null;
	}

	private void notifySelectionChange(int rowNumber, int columnNumber, boolean selected)
	{
		for (int i = 0; i < m_listeners.size(); i++)
		{
			IDataListener listener = (IDataListener) m_listeners.elementAt(i);

			listener.onSelectionChange(rowNumber, columnNumber, selected);
		}
	}

	private ColumnInfo getColumn(final int columnNumber)
	{
		return (ColumnInfo) m_columnsOnIndex.elementAt(columnNumber);
	}

	private class ColumnInfo
	{
		public final String m_id;
		public final int m_index;
		public final int m_size;
		public boolean m_readOnly;

		public ColumnInfo(final String id, final int index, final int size, boolean readOnly)
		{
			m_id = id;
			m_index = index;
			m_size = size;
			m_readOnly = readOnly;
		}
	}

	private class Row
	{
		public boolean m_selected = false;

		/**
		 * Keyed by ColumnInfo, holding one Cell per column that existed when the row was created.
		 */
		private final Hashtable m_cells;

		public Row()
		{
			// The initial capacity is twice the column count at the moment the row is built.
			m_cells = new Hashtable(m_columnsOnIndex.size() * 2);
		}

		public Cell getCell(final ColumnInfo column)
		{
			return (Cell) m_cells.get(column);
		}

		public void putCell(final ColumnInfo column, final Cell cell)
		{
			m_cells.put(column, cell);
		}
	}

	private class Cell
	{
		private final ColumnInfo m_columnInfo;
		String m_value;

		public Cell(final DataSource.ColumnInfo columnInfo, String value)
		{
			m_columnInfo = columnInfo;
			m_value = value;
		}
	}
}
