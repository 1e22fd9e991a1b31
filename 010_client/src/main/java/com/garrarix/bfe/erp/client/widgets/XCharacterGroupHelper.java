package com.garrarix.bfe.erp.client.widgets;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helper class to create true character groupfields
 * The character group consists of a 2 dimensional grid with each cell
 * containing a String, XCharacterGroupLabel, XGroupBoxPart or XGab.
 */
 public class XCharacterGroupHelper
{
	/**
	 * Shared by all instances, so each helper gets a distinct name such as XCG0 or XCG1.
	 */
	private static int m_count = 0;
	private String m_name = "";
	private Vector m_cgBoxItems;// Vector of XCharacterGroupItems holding nested CharacterGroupHelpers

	/**
	 * Keys are Integer row numbers. Each row holds its items keyed by starting column.
	 */
	public Hashtable m_rowItems;//Hashtable of XRowitems elements
	/**
	 * These grow in addItem when an item starts beyond the current size; spans do not grow them.
	 */
	public int m_numberOfRows;
	public int m_numberOfColumns;
	private boolean m_showBox;
	public int m_relXpos;
	public int m_relYpos;
	public XLabel m_label;
	public XBorders m_borders;


	public XCharacterGroupHelper(int numberOfRows, int numberOfColumns, boolean showBox)
	{
		//Assign characterGroup unique number
		m_name = "XCG" + m_count++;

		m_cgBoxItems = new Vector();
		m_rowItems = new Hashtable();
		m_numberOfRows = numberOfRows;
		m_numberOfColumns = numberOfColumns;
		m_showBox = showBox;

		m_relXpos = 0;
		m_relYpos = 0;
		m_label = null;
		m_borders = null;
	}

	public void addLabel()
	{
		m_label = new XLabel();
	}

	/**
	 * Add a XCharacterGroup script Item to the specidied rc of the grid.
	 * @param charactergroupbox boolean indicating item is a charactergroup
	 * @param item the item of type XCharacterGroupHelper, IWidget or String
	 * @param rowNumber
	 * @param columnNumber
	 * @param rowSpan
	 * @param colSpan
	 */
	public void addItem(boolean charactergroupbox, Object item, int rowNumber, int columnNumber, int rowSpan, int colSpan)
	{
		if (charactergroupbox == false)
		{
		    // force the first row item
			addRowItem(rowNumber, item, rowNumber, columnNumber, rowSpan, colSpan, false); 
			// Later rows of a rowspan get a hidden copy with a null item, so they know the cell is
			// taken. For example, row 2 with rowSpan 3 is visible in row 2 and hidden in rows 3
			// and 4.
			for(int rownr = rowNumber + 1; rownr < (rowNumber + rowSpan) ; rownr++)
			{
			    // and all rows in the rowspan
				addRowItem(rownr, item, rowNumber, columnNumber, rowSpan, colSpan,true);
			}       
		}
		else
		{
		    // nested CharacterGroup: move it to its position and keep it for its label and box
			((XCharacterGroupHelper) item).m_relXpos += columnNumber;
			((XCharacterGroupHelper) item).m_relYpos += rowNumber;
			// A nested group is not placed in the grid. It is kept 1x1 so build can add its label
			// and box at its offset.
			m_cgBoxItems.addElement(new XCharacterGroupItem(item, rowNumber, columnNumber, 1,1, false));
		}
		if (rowNumber >= m_numberOfRows)
		{
		    m_numberOfRows = rowNumber+1;
		}
		if (columnNumber >= m_numberOfColumns)
		{
		    m_numberOfColumns = columnNumber+1;
		}
	}
	/**
	 * Check if in the specified row(rownumber) of the specied column (columnnumber) contains an item.
	 * In case of a rowspan or colspan the true positions might be elsewhere.
	 * @param rownumber
	 * @param columnnumber
	 * @return XCharactergroupItem, null if no element is at specified position
	 */
	private XCharacterGroupItem getCellOnPos(int rownumber, int columnnumber)
	{
		// Returns only a visible item whose starting column is exactly this one. Cells inside a
		// span, or hidden rowspan rows, count as empty here; filledPos finds those.
		XRowItem rowitem;
		rowitem = (XRowItem) m_rowItems.get(new Integer(rownumber));
		if (rowitem == null)
		{
			return null;
		}
		XCharacterGroupItem item;
 		item = rowitem.getColumnItem(columnnumber);
 		if  (item == null)
 		{
 			return null;
 		}
		if (item.m_item == null)
		{
			return null;
		}
		return item;
	}
	/**
	 * Build the label into the characterGroup. Adds an extra definition line to the characterGroup area and occupes a row
	 * @param targetCG the characterGroup to include the label in
	 * @param sourceCG the characterGroup with the label
	 */
	public void XCharacterGroupAddLabel(XCharacterGroupHelper targetCG, XCharacterGroupHelper sourceCG)
	{
		// Without a label nothing is added. The label goes one row high at the source offset row,
		// two columns right of its offset. For example, offset (1,3) gives row 1, column 5.
		int xpos = 0;
		int ypos = 0;
		if (sourceCG.m_label != null)
		{
			xpos = sourceCG.m_relXpos;
			ypos = sourceCG.m_relYpos;
		    //Add label to top and occupy 1 grid row
			targetCG.addItem(false, new XCharacterGroupLabel(sourceCG.m_label.m_text), ypos ,xpos + 2,1, sourceCG.m_label.m_colSpan);
		}
	}
	/**
	 * Create 1 part of the box of the CharacterGroup
	 * @param targetCG the CharacterGroup where the part should be included
	 * @param sourceCG the CharacterGroup from where the part must be created
	 * @param border  the border definition
	 * @param BoxType the boxType (top left etc)
	 * @param defaultShowpart code (one 4 bit border type per quadrant) used when the border part has no showpart of its own
	 */
	public void XCharacterGroupAddBorder(XCharacterGroupHelper targetCG, XCharacterGroupHelper sourceCG, XBorder border, int BoxType, int defaultShowpart)
	{
		Enumeration enum1;
		XBorder.XBorderPart borderpart;
		int showpart = 0;

		enum1 = border.m_borderparts.elements();
		while (enum1.hasMoreElements())
		{
			// Border positions are relative to the source group's offset.
			borderpart = (XBorder.XBorderPart) enum1.nextElement();
			if (borderpart.m_colSpan > 0)
			{
				showpart = defaultShowpart; 
				if (borderpart.m_showPart >= 0)
				{
					showpart = borderpart.m_showPart;
				}
				targetCG.addItem(false, new XGroupBoxPart(BoxType, showpart), sourceCG.m_relYpos + borderpart.m_rownumber, sourceCG.m_relXpos + borderpart.m_columnnumber, borderpart.m_rowSpan,borderpart.m_colSpan);
			}
		}
	}
	/**
	 * Fill the empty column ranges of a row with a 'gab'
	 * @param rowNumber the number of the row to check and optimize
	 */
	private void optimizeRow(int rowNumber)
	{
		// Columns covered by an item are marked first, so only the columns left over get gaps.
		Hashtable blockcolumns = new Hashtable();
		XCharacterGroupItem item;
		XRowItem rowitem;

		rowitem = (XRowItem) m_rowItems.get(new Integer(rowNumber));
		if (rowitem == null)
		{
			return;
		}

		for (int i = 0; i < m_numberOfColumns; i++)
		{
			item = this.getCellOnPos(rowNumber, i);
			if ((item == null) && ((item = this.filledPos(rowNumber, i)) != null))
			{
				for (int nr = item.m_columnnumber; nr < item.m_columnnumber + item.m_colSpan; nr++)
				{
					blockcolumns.put(new Integer(nr), new Boolean(true));
				}
				// Skip past the span just marked.
				i = item.m_columnnumber + item.m_colSpan -1;
			}
			if (item != null)
			{
				blockcolumns.put(new Integer(i), new Boolean(true));
			}
		}
		// Each found gap becomes one gab spanning range[1] - range[0] columns. The search then
		// resumes after it. For example, with 5 columns and 0 and 3 taken, gabs go at column 1
		// (span 2) and column 4 (span 1).
		int[] range = new int[2];
		range[0] = 0;
		range[1] = m_numberOfColumns - 1;
		while ((range = this.getGab(blockcolumns, range, m_numberOfColumns)) != null)
		{
			this.addRowItem(rowNumber, new XGab(), rowNumber, range[0], 1, range[1] - range[0], false);
			range[0] = range[1] + 1;
		}
	}


	/**
	 * Define the boxborders for the CharacterGroup. If this definition is missing the default borders are created
	 */
	public void addBorders()
	{
		// Only an explicit call creates borders; otherwise XCharacterGroupAddBorders draws the
		// default box.
		m_borders = new XBorders();
	}

	/**
	 * Create the visual/build definition for the CharacterGroup box.
	 * @param targetCg the CharacterGroup to include the box in
	 * @param sourceCg the CharacterGroup with the box definition
	 */
	public void XCharacterGroupAddBorders(XCharacterGroupHelper targetCg, XCharacterGroupHelper sourceCg)
	{
		// Sizes are read before any part is added. When target and source are the same helper, the
		// added parts grow its row and column counts.
		int colcnt = sourceCg.m_numberOfColumns;
		int rowcnt = sourceCg.m_numberOfRows;
		int xpos   = sourceCg.m_relXpos;
		int ypos   = sourceCg.m_relYpos;

		// box types 1..8 run from topleft clockwise to left; each showpart nibble is the border type of one quadrant
		if(sourceCg.m_borders != null)
		{
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.topleft, 1, 0x1000);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.top, 2, 0x200);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.topright, 3, 0x300);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.right, 4, 0x4);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.bottomright, 5, 0x5);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.bottom, 6, 0x6);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.bottomleft, 7, 0x70);
			XCharacterGroupAddBorder(targetCg, sourceCg, sourceCg.m_borders.left, 8, 0x80);
		}
		else
		{	
			//Add topleft corner item
			targetCg.addItem(false, new XGroupBoxPart(1, 0x1000), ypos,xpos,1,1);
			//Add top line
			targetCg.addItem(false, new XGroupBoxPart(2, 0x2200), ypos,xpos+1,1,colcnt - 1);
			//Add topright corner item
			targetCg.addItem(false, new XGroupBoxPart(3, 0x300), ypos, xpos+colcnt,1,1);	
			//Add right line
			targetCg.addItem(false, new XGroupBoxPart(4, 0x404), ypos+1, xpos+colcnt,rowcnt - 1,1);	
			//Add bottomright corner item
			targetCg.addItem(false, new XGroupBoxPart(5, 0x5), ypos+ rowcnt, xpos+colcnt,1,1);
			//Add bottom line
			targetCg.addItem(false, new XGroupBoxPart(6, 0x66), ypos+ rowcnt, xpos+1,1,colcnt - 1);
			//Add bottomleft corner item
			targetCg.addItem(false, new XGroupBoxPart(7, 0x70), ypos+ rowcnt, xpos,1,1);
			//Add left line
			targetCg.addItem(false, new XGroupBoxPart(8, 0x8080), ypos+1, xpos,rowcnt - 1,1);
		}
	}
	/**
	 * Find from the specified row a gab in the given range
	 * @param blockcolumns
	 * @param oldrange
	 * @param maxRange
	 * @return int[2] with from - upto positions
	 */
	private int[] getGab(Hashtable blockcolumns, int[] oldrange, int maxRange)
	{
		
		// Returns [start, end], where start is the first unmarked column from oldrange[0]. End is
		// the next marked column or maxRange, and it is not part of the gap. Returns null when no
		// gap is left.
		Boolean blocked;
		int[] range;
		int start=-1;
		int end;
		for(start = oldrange[0] ; start <= maxRange; start++)
		{
			if ((Boolean) blockcolumns.get(new Integer(start)) == null)
			{
				break;
			}
		}
		if (start > -1)
		{
			for (end = start + 1; end <= maxRange; end++)
			{
				if (((blocked= (Boolean) blockcolumns.get(new Integer(end))) != null && blocked.booleanValue() == true) || (end == maxRange))
				{
					if (end >= start)
					{
						range = new int[2];
						range[0] = start;
						range[1] = end;
						return range;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Add a XCharacterGroup script Item to the specidied rc of the grid.
	 * @param rowNumber
	 * @param item the item to add of type XCharacterGrouplabel etc
	 * @param rowSpan
	 * @param colSpan
	 */
	public void addRowItem(int rowNumber, Object item, int itemRowNumber, int columnNumber, int rowSpan, int colSpan, boolean hidden)
	{
		XRowItem rowItem;

		// The row is created on first use. A cell already filled keeps its first item, because
		// XRowItem ignores later ones.
		rowItem = (XRowItem) m_rowItems.get(new Integer(rowNumber));
		if (rowItem == null)
		{
			rowItem = new XRowItem();
			m_rowItems.put(new Integer(rowNumber), rowItem);
		}
		rowItem.addColumnItem(columnNumber, new XCharacterGroupItem(item, itemRowNumber, columnNumber, rowSpan, colSpan, hidden));
	}

	/**
	 * Check if specified column is part of a colspan
	 * @param rowNumber : the row to check
	 * @param colNumber : the column to check
	 * @return XcharactergroupItem
	 */
	private XCharacterGroupItem filledPos(int rowNumber, int colNumber)
	{
		// Unlike getCellOnPos, this matches hidden rowspan copies and any column inside a colspan.
		XRowItem rowItem;

		rowItem = (XRowItem) m_rowItems.get(new Integer(rowNumber));
		if (rowItem == null)
		{
			return null;
		}
		Enumeration enum1 = rowItem.m_columnItems.elements();
		XCharacterGroupItem item;
		while (enum1.hasMoreElements()) {
			item = (XCharacterGroupItem) enum1.nextElement();
			if ((item.m_columnnumber <= colNumber) && (colNumber < item.m_columnnumber + item.m_colSpan))
			{
				return item;
			}
		}
		return null;
	}
	/**
	 * Build the CharacterGroup to an HTML table and fill the empty cells with gabs
	 * 
	 * @return String the HTML table of the CharacterGroup
	 */
	public String build()
	{
		StringBuffer buf;
		int colnr;
		XCharacterGroupItem item;  
		Enumeration enum1;
		Enumeration enum2;
		XCharacterGroupItem cgitem;
		
		// Create individual parts of the CharacterGroup like the box, labels for the CharacterGroup ect.
		XCharacterGroupAddLabel(this, this);

		if (m_showBox == true)
		{
			XCharacterGroupAddBorders(this, this);
		}
		enum1 = m_cgBoxItems.elements();
		while (enum1.hasMoreElements())
		{
			cgitem = (XCharacterGroupItem) enum1.nextElement();
			//Add captions and boxes to  nested CharacterGroups
			XCharacterGroupAddLabel(this, ((XCharacterGroupHelper)cgitem.m_item));
			if (((XCharacterGroupHelper)cgitem.m_item).m_showBox == true)
			{
				XCharacterGroupAddBorders(this, (XCharacterGroupHelper)cgitem.m_item);
			}	
		}

		//Optimize CharacterGroup by checking the space and if not all cells are filled with items insert gabs 
		this.optimize();	
		enum1 = m_rowItems.elements();
		XRowItem rowitem;

		//Build the labels, box parts and gabs of the CharacterGroup
		while (enum1.hasMoreElements())
		{
			rowitem = (XRowItem) enum1.nextElement();

			enum2 = rowitem.m_columnItems.elements();
			while (enum2.hasMoreElements())
			{
				item = (XCharacterGroupItem) enum2.nextElement();
				if (item.m_item == null)
				{
					continue;
				}
				// Only labels, box parts and gabs are built here. Other widgets are emitted with
				// whatever getDiv already returns.
				String clazz = item.m_item.getClass().getName();
				if((clazz.endsWith("XCharacterGroupLabel")) || (clazz.endsWith("XGroupBoxPart")) || (clazz.endsWith("XGab")))
					((IWidget) item.m_item).build();
			}		
		}
		buf = new StringBuffer();
		// A boxed table gets no id attribute.
		if (m_showBox == true)
		{
			buf.append( "<TABLE cellPadding=0 cellSpacing=0>");
		}
		else
		{
			buf.append( "<TABLE cellPadding=0 cellSpacing=0 id='"); 		
			buf.append(m_name);
			buf.append("Table'>");
		}
	
		for (int rownr = 0; rownr < m_numberOfRows; rownr ++)
		{
			buf.append("<TR>");
			for( colnr = 0; colnr < m_numberOfColumns; colnr++)
			{
				item = null;
				// Check for item in current cell position 
				item = getCellOnPos(rownr,colnr);
				// if no item check if this cell is part of a rowspan or colspan
				if ((item != null) || ((item = filledPos(rownr, colnr)) == null))
				{
					buf.append("<TD HEIGHT=100%");
					if (item != null)
					{
						// Jump to the last column of the span so the spanned cells emit nothing.
						colnr = item.m_columnnumber + item.m_colSpan - 1;
						if (item.m_rowSpan > 1)
						{
							buf.append(" ROWSPAN="); 
							buf.append(item.m_rowSpan);
						}	
						if (item.m_colSpan > 1)
						{
							buf.append(" COLSPAN="); 
							buf.append(item.m_colSpan);
						}	
					}
					buf.append(">");
					if (item != null )
					{
						String clazz = item.m_item.getClass().getName();
						
						if((clazz == "java.lang.String") || (clazz.equals("java.lang.String")))
							buf.append(item.m_item);
						else
							buf.append(((IWidget) item.m_item).getDiv());
					}
					else
					{
						buf.append("&nbsp;");
					}
				}
				else
				{
					colnr = item.m_columnnumber + item.m_colSpan - 1;
				}
			}
		}
		buf.append("</TABLE>");

		return buf.toString();
	}

	/**
	 * Fills the empty cells of all rows with gabs
	 */
	private void optimize()
	{
		// Rows with no items are skipped by optimizeRow and render as one empty TD per column.
		for (int i = 0; i < m_numberOfRows; i++)
		{
			optimizeRow(i);
		}
	}
	/**
	 * Implemented by XCharacterGroupLabel, XGroupBoxPart and XGab to handle the build nicely
	 */
	interface IWidget
	{
		/**
		 * Returns what build last produced, so build must run first.
		 */
		public String getDiv();// return definition of the widget div
		public void build(); //create the widget div according to local settings
	}
}
