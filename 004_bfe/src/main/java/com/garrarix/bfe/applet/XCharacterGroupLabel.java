/*
 * Renders label text inside a nobr element within a div of class cglabel. getDiv returns an empty
 * string until build runs.
 */
package com.garrarix.bfe.applet;

public class XCharacterGroupLabel implements XCharacterGroupHelper.IWidget {
    private static int m_count;
    private String m_name;
    private String m_label;
    private String m_div;
    
    public void build() {
        m_div = "<div id='"+m_name+"' class='cglabel'><nobr>";
        m_div += m_label;
        m_div += "</nobr></div>";
    }
    
    public String getDiv() {
        return m_div;
    }
    
    public void activate() {
    }
    
    public XCharacterGroupLabel(String label) {
        m_name="XCGL";
        // Each label gets a unique name, XCGL0, XCGL1 and so on, which is used as the div id.
        m_name+=m_count++;
        m_label=label;
        m_div="";
    }

    static {
        m_count=0;
    }
}
