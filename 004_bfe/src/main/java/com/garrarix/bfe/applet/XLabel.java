/*
 * Holds label text and the column span used to place it.
 */
package com.garrarix.bfe.applet;

public class XLabel {
    public String m_text;
    public int m_colSpan;
    
    public XLabel() {
        m_text="";
        m_colSpan=0;
    }
}
