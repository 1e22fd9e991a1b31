/*
 * Groups eight XBorder lists, one for each corner and side of a group box. The constructor creates
 * all eight empty, and XCharacterGroupHelper reads every one when it adds a box's explicit
 * borders.
 */
package com.garrarix.bfe.applet;

public class XBorders {
    public XBorder topleft;    
    public XBorder top;    
    public XBorder topright;    
    public XBorder right;    
    public XBorder bottomright;    
    public XBorder bottom;    
    public XBorder bottomleft;    
    public XBorder left;
    
    public XBorders() {
        topleft=new XBorder();    
        top=new XBorder();    
        topright=new XBorder();    
        right=new XBorder();    
        bottomright=new XBorder();    
        bottom=new XBorder();    
        bottomleft=new XBorder();    
        left=new XBorder();    
    }
}
