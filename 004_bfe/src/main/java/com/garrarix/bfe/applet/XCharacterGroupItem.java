/*
 * Holds one grid entry: its content plus the start row, start column and spans of the item it
 * belongs to.
 */
package com.garrarix.bfe.applet;

public class XCharacterGroupItem {
    public Object m_item;
    public int m_rownumber;
    public int m_columnnumber;
    public int m_rowSpan;
    public int m_colSpan;
    
    public XCharacterGroupItem(Object item, int rownumber, int columnnumber, int rowSpan, int colSpan, boolean fskip) {
        m_item=null;
        m_rownumber=-1;
        m_columnnumber=-1;
        m_colSpan=-1;
        m_rowSpan=-1;
        // fskip stores null content, which getCellOnPos reads as empty but filledPos still finds
        // as a covering entry.
        m_item=fskip ? null : item;
        m_rownumber=rownumber;
        m_columnnumber=columnnumber;
        m_rowSpan=rowSpan;
        m_colSpan=colSpan;
    }
}
