/*
 * Filler widget that optimizeRow places in free column runs. Its markup is a single &nbsp; after
 * build and empty before.
 */
package com.garrarix.bfe.applet;

public class XGab implements XCharacterGroupHelper.IWidget {
    private static int m_count=0;
    private String m_name;
    private String m_div;
    
    public void build() {
        m_div = "&nbsp;";
    }
    
    public String getDiv() {
        return m_div;
    }
    
    public void activate() {
    }
    
    public XGab() {
        m_name="XGAB";
        m_name+=m_count++;
        m_div="";
    }
}
