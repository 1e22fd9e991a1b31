/*
 * Lays out a character group as a grid of cells and renders it to an HTML table string. Callers
 * place items with addItem, which records them per row in m_rowItems, or, for nested helpers,
 * keeps them in m_cgBoxItems after shifting their offsets. build() then copies the labels and
 * frame parts of this group and of each nested group into the grid. It fills each run of free
 * columns in occupied rows with an XGab filler, builds the label, box part and filler widgets, and
 * writes the table into m_div. The row and column counts grow to cover every starting position
 * added.
 */
package com.garrarix.bfe.applet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XCharacterGroupHelper {
    /**
     * Shared by all instances; each constructor takes the next value, so helpers get distinct
     * names such as XCG0 and XCG1.
     */
    private static int m_count;
    private String m_name;    
    /**
     * Nested helpers added with fBox true are kept out of the grid, so build() copies only their
     * labels and frame parts into this grid.
     */
    private Vector m_cgBoxItems;
    /**
     * Maps a row number (Integer) to the XRowItem that holds that row's entries, keyed by column.
     */
    public Hashtable m_rowItems;
    /**
     * addItem grows these to one past the largest starting row and column; spans are not counted.
     */
    public int m_numberOfRows;
    public int m_numberOfColumns;
    private boolean m_showBox;
    /**
     * Column offset (m_relXpos) and row offset (m_relYpos) of this group inside its parent, added
     * up by the parent's addItem.
     */
    public int m_relXpos;
    public int m_relYpos;
    public XLabel m_label;
    public XBorders m_borders;
    /**
     * HTML produced by build(); it stays empty until build() runs.
     */
    public String m_div;
    
    public void build() {
        // The label and frame go into the grid before optimize(), so their cells count as occupied
        // and are not filled with XGab gaps.
        XCharacterGroupAddLabel(this, this);
        if (m_showBox)
            XCharacterGroupAddBorders(this, this);
        Enumeration e;
        e=m_cgBoxItems.elements();
        while (e.hasMoreElements()) {
            XCharacterGroupItem cgi;
            cgi=(XCharacterGroupItem)e.nextElement();
            // Only the nested group's label and, if its m_showBox is set, its frame are copied, at
            // its relative offsets in this grid.
            XCharacterGroupAddLabel(this, (XCharacterGroupHelper)cgi.m_item);
            if (((XCharacterGroupHelper)cgi.m_item).m_showBox) {
                XCharacterGroupAddBorders(this, (XCharacterGroupHelper)cgi.m_item);
            }
        }
        optimize();
        Enumeration rows=m_rowItems.elements();
        XRowItem rowItem;
        while (rows.hasMoreElements()) {
            rowItem=(XRowItem)rows.nextElement();
            Enumeration columns;
            columns=rowItem.m_columnItems.elements();
            while (columns.hasMoreElements()) {
                XCharacterGroupItem cgitem=(XCharacterGroupItem)columns.nextElement();
                // Null items are row-span placeholders and have no widget to build.
                if (cgitem.m_item==null) 
                    continue;
                String className=cgitem.m_item.getClass().getName();
                // Only these three widget kinds are built here; the getDiv() of any other widget
                // is called without a build() from this method.
                if (className.equals("com.garrarix.bfe.applet.XCharacterGroupLabel") ||
                    className.equals("com.garrarix.bfe.applet.XGroupBoxPart") ||
                    className.equals("com.garrarix.bfe.applet.XGab")) {
                    IWidget iw=(IWidget)cgitem.m_item;
                    iw.build();
                }
            }
        }
        StringBuffer sb;
        sb=new StringBuffer();
        // Only a group without a frame gets a table id, which comes from its unique name.
        if (m_showBox) 
            sb.append("<TABLE cellPadding=0 cellSpacing=0>");
        else 
            sb.append("<TABLE cellPadding=0 cellSpacing=0 id='"+m_name+"Table'>");
        for (int i=0; i<m_numberOfRows; i++) {
            sb.append("<TR>");
            // j is moved forward past spanned columns inside the loop, so a multi-column entry
            // yields one TD and the scan resumes after it.
            for (int j=0; j<m_numberOfColumns; j++) {
                XCharacterGroupItem cgitem=null;
                cgitem=getCellOnPos (i, j);
                // With no own item here, a cell covered by an earlier column span or by a row-span
                // placeholder emits nothing; otherwise it becomes an empty cell.
                if (cgitem==null) {
                    cgitem=filledPos(i, j);
                    if (cgitem!=null) {
                        // Example: an entry at column 2 with colSpan 3 sets j to 4, and j++
                        // resumes at column 5.
                        j=cgitem.m_columnnumber+cgitem.m_colSpan-1;
                        continue;
                    }
                }
                sb.append("<TD HEIGHT=100%");
                if (cgitem!=null) {
                    j=cgitem.m_columnnumber+cgitem.m_colSpan-1;
                    if (cgitem.m_rowSpan>1)
                        sb.append(" ROWSPAN="+cgitem.m_rowSpan);
                    if (cgitem.m_colSpan>1)
                        sb.append(" COLSPAN="+cgitem.m_colSpan);
                }
                sb.append(">");
                if (cgitem!=null) {
                    // String items are written as raw HTML; any other item is cast to IWidget.
                    if (cgitem.m_item.getClass().getName().equals("java.lang.String"))
                        sb.append(cgitem.m_item);
                    else {
                        IWidget iw=(IWidget)cgitem.m_item;
                        sb.append(iw.getDiv());
                    }
                            
                }
                else
                    sb.append("&nbsp;");
            }
        }
        sb.append("</TABLE>");
        m_div=sb.toString();
    }
    
    public XCharacterGroupHelper(int noRows, int noColumns, boolean showBox) {
        // These zeroes are overwritten below by the given sizes.
        m_numberOfRows=0;
        m_numberOfColumns=0;
        m_relXpos=0;
        m_relYpos=0;
        m_label=null;
        m_div="";
        m_name="XCG";
        // The post-increment makes the first helper XCG0.
        m_name+=m_count++;
        m_borders=null;
        m_cgBoxItems=new Vector();
        m_rowItems=new Hashtable();
        m_numberOfRows=noRows;
        m_numberOfColumns=noColumns;
        m_showBox=showBox;
    }
    
    private void optimize() {
        int ypos=0;
        
        // Each row is handed to optimizeRow in turn, and rows without entries are left unchanged.
        while (ypos<m_numberOfRows) {
            optimizeRow(ypos++);
        }
    }
    
    public void addLabel() {
        m_label=new XLabel();
    }
    
    /**
     * xlpos is used as the row and ylpos as the column.
     */
    public void addItem(boolean fBox, Object item, int xlpos, int ylpos, int row_span, int col_span) {
        if (!fBox) {
            // The first row holds the item, and each further row covered by row_span gets a null
            // placeholder flagged as skip in the same column. Example: row 1 with row_span 3 puts
            // the item in row 1 and placeholders in rows 2 and 3.
            addRowItem(xlpos, item, xlpos, ylpos, row_span, col_span, false);
            for (int ypos=xlpos+1; ypos<xlpos+row_span; ypos++) {
			    addRowItem(ypos, null, xlpos, ylpos, row_span, col_span, true);
            }
        }
        else {
            ((XCharacterGroupHelper)item).m_relXpos+=ylpos;
            ((XCharacterGroupHelper)item).m_relYpos+=xlpos;
            m_cgBoxItems.addElement(new XCharacterGroupItem(item, xlpos, ylpos, 1, 1, false));
        }
        // Only the start cell widens the grid, so a span that runs past the last row or column
        // does not raise the counts.
        if (xlpos>=m_numberOfRows) {
            m_numberOfRows=xlpos+1;
        }
        if (ylpos>=m_numberOfColumns) {
            m_numberOfColumns=ylpos+1;
        }
    }
    
    private XCharacterGroupItem getCellOnPos(int xpos, int ypos) {
        // Returns null for a missing row, a missing column entry, or a placeholder whose item is
        // null.
        XRowItem rowitem=(XRowItem)m_rowItems.get(new Integer(xpos));
        XCharacterGroupItem retitem;
        if (rowitem == null) 
            return null;
        retitem=rowitem.getColumnItem(ypos);
        if (retitem == null)
            return null;
        if (retitem.m_item == null)
            return null;
        else
            return retitem;
    }
    
    public void XCharacterGroupAddLabel(XCharacterGroupHelper xcghTarget, XCharacterGroupHelper source) {
        if (source.m_label!=null) {
            int xpos;
            int ypos;
            xpos=source.m_relXpos;
            ypos=source.m_relYpos;
            // The label sits in the group's top row (m_relYpos), two columns right of its left
            // offset, and spans the label's colSpan.
            xcghTarget.addItem(false, new XCharacterGroupLabel(source.m_label.m_text), ypos, xpos+2, 1, source.m_label.m_colSpan);
        }
    }

    public void XCharacterGroupAddBorder(XCharacterGroupHelper xcghTarget, XCharacterGroupHelper source,
            XBorder border, int nameSuffix, int defaultShowPart) {
        Enumeration e;
        XBorder.XBorderPart borderpart;
        int boxpart;

        for (e=border.m_borderparts.elements(); e.hasMoreElements();) {
            borderpart=(XBorder.XBorderPart)e.nextElement();
            // Parts with a negative colSpan are skipped.
            if (borderpart.m_colSpan>=0) {
                // A negative m_showPart falls back to the default value passed for this side.
                boxpart=borderpart.m_showPart>=0 ? borderpart.m_showPart : defaultShowPart;
                // Part positions are relative to the source group: the row counts from m_relYpos
                // and the column from m_relXpos.
                xcghTarget.addItem(false, new XGroupBoxPart(nameSuffix, boxpart), source.m_relYpos+borderpart.m_rownumber, source.m_relXpos+borderpart.m_columnnumber, 
                       borderpart.m_rowSpan, borderpart.m_colSpan);    
            }
        }
    }

    /**
     * Marks every occupied column of the row, then fills each run of free columns with one XGab. A
     * row with no entries is left alone and renders as plain &nbsp; cells.
     */
    private void optimizeRow(int ypos) {
        // htable marks occupied columns with true and is local to this call, so XGab entries added
        // below are not fed back into it.
        int xpos=0;
        int ii=0;
        Hashtable htable;
        int rownumber;
        
        rownumber=ypos;
        htable=new Hashtable();
        if (m_rowItems.get(new Integer(rownumber)) == null)
            return;
        while (xpos<m_numberOfColumns) {
            XCharacterGroupItem colItem;
            colItem=getCellOnPos(rownumber, xpos);
            if (colItem==null) {
                // Is colItem null because it is possibly
                // overwritten from a previous cell? If so, fill the gap for skip.
                colItem=filledPos(rownumber, xpos);
                if (colItem!=null) {
                    // A covering span marks all of its columns and moves xpos to its last one.
                    // Example: an entry at column 1 with colSpan 3 marks columns 1 to 3 and the
                    // scan resumes at 4.
                    for (ii=colItem.m_columnnumber; ii<colItem.m_columnnumber+colItem.m_colSpan; ii++) {
                        htable.put(new Integer(ii), new Boolean(true));
                    }
                    xpos=colItem.m_columnnumber+colItem.m_colSpan-1;
                }
            }
            if (colItem!=null) {
                htable.put(new Integer(xpos), new Boolean(true));
            }
            xpos++;
        }
        // Fill the remaining gaps of the row with XGab items.
        int[] gap= {0,m_numberOfColumns-1};
        while ((gap=getGab(htable, gap, m_numberOfColumns))!=null) {
            // The colspan is end minus start because end is the first occupied column or
            // numberOfColumns.
            addRowItem(rownumber, 
                new XGab(),
                rownumber,
                gap[0],
                1, 
                gap[1]-gap[0],
                false);
            // Resume after end, which is either occupied or past the last column.
            gap[0]=gap[1]+1;
        }
    }
        
    public void addBorders() {
        m_borders=new XBorders();
    }
    
    public void XCharacterGroupAddBorders(XCharacterGroupHelper xcghTarget, XCharacterGroupHelper source) {
        int xpos;
        int ypos;
        int numberOfColumns;
        int numberOfRows;

        // The frame uses the source's own sizes, so it covers rows ypos to ypos+numberOfRows and
        // columns xpos to xpos+numberOfColumns.
        numberOfColumns=source.m_numberOfColumns;
        numberOfRows=source.m_numberOfRows;
        xpos=source.m_relXpos;
        ypos=source.m_relYpos;
        if (source.m_borders!=null) {
            // The sides are passed clockwise from top-left with name suffixes 1 to 8.
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.topleft, 1, 0x1000);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.top, 2, 0x200);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.topright, 3, 0x300);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.right, 4, 0x4);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.bottomright, 5, 0x5);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.bottom, 6, 0x6);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.bottomleft, 7, 0x70);
            XCharacterGroupAddBorder(xcghTarget, source, source.m_borders.left, 8, 0x80);
        }
        else {
            // Example: 4 columns and 3 rows at offset 0 put corners at (0,0), (0,4), (3,4) and
            // (3,0), the top edge in row 0 over columns 1 to 3, and the right edge in column 4
            // over rows 1 to 2.
            xcghTarget.addItem(false, new XGroupBoxPart(1, 0x1000), ypos, xpos, 1, 1);
            xcghTarget.addItem(false, new XGroupBoxPart(2, 0x2200), ypos, xpos+1, 1, numberOfColumns-1);
            xcghTarget.addItem(false, new XGroupBoxPart(3, 0x300), ypos, xpos+numberOfColumns, 1, 1);
            xcghTarget.addItem(false, new XGroupBoxPart(4, 0x404), ypos+1, xpos+numberOfColumns, numberOfRows-1, 1);
            xcghTarget.addItem(false, new XGroupBoxPart(5, 0x5), ypos+numberOfRows, xpos+numberOfColumns, 1, 1);
            xcghTarget.addItem(false, new XGroupBoxPart(6, 0x66), ypos+numberOfRows, xpos+1, 1, numberOfColumns-1);
            xcghTarget.addItem(false, new XGroupBoxPart(7, 0x70), ypos+numberOfRows, xpos, 1, 1);
            xcghTarget.addItem(false, new XGroupBoxPart(8, 0x8080), ypos+1, xpos, numberOfRows-1, 1);
        }
    }
    
    /**
     * Finds the next run of unmarked columns at or after range[0] and writes it into range as
     * start and end. End is the first marked column or numberOfColumns, and null means no run is
     * left. Example: with 5 columns and 0 and 3 marked, successive calls give [1,3], [4,5] and
     * then null.
     */
    private int[] getGab(Hashtable htable, int[] range, int numberOfColumns) {
        int ii=0;
        int start=-1;
        boolean b;
        int end=-1;
        
        for (ii=range[0]; ii<=numberOfColumns; ii++) {
            b=(htable.get(new Integer(ii)))!=null;
            if (!b) {
                start=ii;
                // Setting ii to the bound ends the scan at the first free column.
                ii=numberOfColumns;
            }
        }
        // When start equals numberOfColumns, the inner loop does not run and null is returned.
        if (start>-1) {
            for (ii=start+1; ii<=numberOfColumns; ii++) {
                Object filled=htable.get(new Integer(ii));
                if (filled!=null)
                    b=((Boolean)filled).booleanValue();
                else
                    b=false;
                if (b || (ii==numberOfColumns)) {
                    end=ii;
                    if (end>=start) {
                        range[0]=start;
                        range[1]=end;
                        return range;
                    }
                }
            }
        }
        return null;
   }
           
    public void addRowItem(int row, Object item, int xlpos, int ylpos, int row_span, int col_span, boolean fskip) {
		XRowItem rowitem=null;
		
        // The row's XRowItem is created on first use, so m_rowItems holds only rows that have
        // entries.
        if ((rowitem=(XRowItem)m_rowItems.get(new Integer(row)))==null) {
            rowitem=new XRowItem();
            m_rowItems.put(new Integer(row), rowitem);
        }
        rowitem.addColumnItem(ylpos, new XCharacterGroupItem(item, xlpos, ylpos, row_span, col_span, fskip));
    }
    
    /**
     * Returns the first entry in row xpos whose columns, from m_columnnumber up to
     * m_columnnumber+m_colSpan exclusive, contain ypos, placeholders with null items included.
     */
    private XCharacterGroupItem filledPos(int xpos, int ypos) {
        XCharacterGroupItem colItem=null;
        XRowItem rowItem=(XRowItem)m_rowItems.get(new Integer(xpos));
        if (rowItem==null) 
            return null;
        else {
            Enumeration e;
            for (e=rowItem.m_columnItems.elements(); e.hasMoreElements();) {
                colItem=(XCharacterGroupItem)e.nextElement();
                    if (colItem.m_columnnumber<=ypos && ypos<colItem.m_columnnumber+colItem.m_colSpan)
                        return colItem;
            }
            return null;
        }
    }
    
    /**
     * build() casts every grid item that is not a String to this type, calls build() on labels,
     * box parts and gaps, and splices getDiv() into the table cell.
     */
    interface IWidget {
        public void build();
        public String getDiv();
    };
    static {
        // The counter starts at zero, so the first helper is named XCG0.
        m_count=0;
    }
}
