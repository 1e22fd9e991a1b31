/*
 * Collects the border parts for one side or corner of a box. addBorderPart appends a new part and
 * returns it so the caller can set its fields.
 */
package com.garrarix.bfe.applet;

import java.util.Vector;

public class XBorder {
    public Vector m_borderparts;
    
    public XBorderPart addBorderPart() {
        XBorderPart borderpart=new XBorderPart();
        
        m_borderparts.addElement(borderpart);
        return borderpart;
    }
    
    public class XBorderPart {
        /**
         * A value of -1 means unset. XCharacterGroupHelper skips any part whose colSpan is still
         * negative.
         */
        public int m_rownumber=-1;
        public int m_columnnumber=-1;
        public int m_rowSpan=-1;
        public int m_colSpan=-1;
        public int m_showPart=-1;
    }
    
    class XBorderPartBeanInfo {
    }
    
    public XBorder() {
        m_borderparts=new Vector();
    }

}
