/*
 * Maps column positions to grid entries for one row. addColumnItem keeps the first entry stored at
 * a column and ignores later ones for it.
 */
package com.garrarix.bfe.applet;

import java.util.Hashtable;

public class XRowItem {
    public Hashtable m_columnItems;

    public void addColumnItem(int columnposition, XCharacterGroupItem item) {
        if (m_columnItems.get(new Integer(columnposition))==null) 
            m_columnItems.put(new Integer(columnposition), item);
    }

    public XCharacterGroupItem getColumnItem(int columposition) {
         return (XCharacterGroupItem)m_columnItems.get(new Integer(columposition));
    }
    
    public XRowItem() {
        m_columnItems=new Hashtable();
    }
}
