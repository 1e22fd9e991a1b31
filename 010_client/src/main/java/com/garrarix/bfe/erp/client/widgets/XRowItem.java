package com.garrarix.bfe.erp.client.widgets;

import java.util.Hashtable;

public class XRowItem
{
	public Hashtable m_columnItems;

	public XRowItem()
	{
		m_columnItems = new Hashtable();
	}
	/**
	 * add a column object 
	 * @param columnnumber:the column of the row to place the item
	 * @param item the item to place
	 */
	public void addColumnItem(int columnnumber, XCharacterGroupItem item)
	{
		//Only add if not existing
		if (m_columnItems.get(new Integer(columnnumber)) == null)
		{
			m_columnItems.put(new Integer(columnnumber), item);
		}
	}
	/**
	 * returns the object of the specified column
	 * 
	 * @param columnnumber : the column to look for
	 * @return the item or null if an item doesn't already exist
	 */
	public XCharacterGroupItem getColumnItem(int columnnumber)
	{
		return (XCharacterGroupItem) m_columnItems.get(new Integer(columnnumber));	
	}
}
