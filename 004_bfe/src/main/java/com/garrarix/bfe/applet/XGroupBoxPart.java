/*
 * Renders one piece of a group box frame as a 2x2 table. build splits the show-part value into
 * four 4-bit fields, maps each field to a CSS class from m_borderTypes and shows or hides each
 * quadrant from a fixed set of values. getDiv returns the result, which is empty before build.
 */
package com.garrarix.bfe.applet;

public class XGroupBoxPart implements XCharacterGroupHelper.IWidget {
    private static int m_count=0;
    private String m_name;
    private int m_type;
    private int m_showpart;
    /**
     * Index 0 gives an empty class, and each 4-bit field must stay within 0 to 8 to index this
     * array.
     */
    private String m_borderTypes[] = {"", "cgtopleft", "cgtop", "cgtopright", "cgright", 
            "cgbottomright", "cgbottom", "cgbottomleft", "cgleft"};
    private String m_div;
    
    public void build() {
        StringBuffer sb=new StringBuffer();;
        int usedpart;
        int part1; 
        int part2; 
        int part3; 
        int part4; 
        boolean show1;
        boolean show2;
        boolean show3;
        boolean show4;
         
        // For 0x2200 the fields are 0, 0, 2, 2, so only the two second-row cells show, both with
        // class cgtop.
        usedpart=m_showpart;
        part1=usedpart&0xF; // topleft
        part2=(usedpart&0xF0)/0x10; // topright
        part3=(usedpart&0xF00)/0x100; // bottomleft
        part4=(usedpart&0xF000)/0x1000; // bottomright
        
        // Decide per quadrant whether it is visible.
        show1=(part1==4||part1==5||part1==6);
        show2=(part2==6||part2==7||part2==8);
        show3=(part3==2||part3==3||part3==4||part3==8);
        show4=(part4==1||part4==2||part4==8);
        
        // Build the table.
        sb.append("<TABLE class=cgtable cellPadding=0 cellSpacing=0><TR>");
        sb.append(getQuadrantDiv(part1, show1));
        sb.append(getQuadrantDiv(part2, show2));
        
        sb.append("<TR>");
        sb.append(getQuadrantDiv(part3, show3));
        sb.append(getQuadrantDiv(part4, show4));
        sb.append("</TABLE>");
        
        m_div=sb.toString();
    }
    
    public String getDiv() {
        return m_div;
    }
    
    public void activate() {
    }
    
	public XGroupBoxPart(int type, int showpart) {
	    m_name="XGBPART";
	    m_name+=m_count++;
	    m_div="";
	    m_type=type;
	    m_showpart=showpart;
	}
    
    private String getQuadrantDiv(int part, boolean fshow) {
        StringBuffer sb=new StringBuffer();
        // The outer cell's visibility is show or hidden according to fshow, and the inner single
        // cell carries the border class around a 1x1 image.
        sb.append("<TD style='visibility:");sb.append(fshow?"show":"hidden");sb.append("'>");
        sb.append("<TABLE class=cgtable cellPadding=0 cellSpacing=0><TR><TD class=");sb.append(m_borderTypes[part]);sb.append("><img width=1 height=1></TABLE>");
        return sb.toString();
    }

    static {
        m_count=0;
    }
}
