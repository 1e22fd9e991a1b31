package com.garrarix.bfe.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

public
class WidthsComputer
{
   /**
    * Widths reported by one cell that starts at m_column and spans m_colSpan columns. It may carry
    * fewer entries than columns spanned, but never more.
    */
   private static class Item
   {
    private final int	m_column;
    private final int	m_colSpan;
    private final ColumnWidths	m_widths;

    public Item (int column, int colSpan, ColumnWidths widths)
       {
        Contract.require (!Contract.isOff () && widths.getLength () > colSpan
                          ? "expected at most " + colSpan + " columns, but was: " + widths : null);
	m_column = column;
	m_colSpan = colSpan;
	m_widths = widths;
       }
    public int getColSpan ()
       {
        return m_colSpan;
       }

    public ColumnWidths getWidths ()
       {
        return m_widths;
       }

    public
    int getNumberOfMissingColumns ()
       {
        // For example, colSpan 3 with 2 widths gives 1 missing column. This is never negative.
        int missingColumns = getColSpan () - getWidths ().getLength ();
	Contract.ensure (!Contract.isOff () && missingColumns < 0
	                 ? "number of missing columns may not be nagative, but is " + missingColumns : null);
	return missingColumns;
       }

    public
    boolean isSpecial ()
       {
        return getNumberOfMissingColumns () > 0;
       }

    public
    int getColumn ()
       {
        return m_column;
       }
   }

 private final Vector	m_items;
 private ColumnWidths	m_result;

 public WidthsComputer ()
   {
    m_items = new Vector ();
   }

 public void add (int column, int colSpan, ColumnWidths maxWidth)
   {
    Contract.require (!Contract.isOff () && colSpan < 0
                      ? "expected a valid colspan, instead of " + colSpan : null);
    Contract.require (!Contract.isOff () && maxWidth.getLength () > colSpan
                      ? "expected at most " + colSpan + " columns, but was: " + maxWidth : null);
    m_items.addElement (new Item (column, colSpan, maxWidth));
   }
    
 public ColumnWidths getResult ()
   {
    // Null until compute has run.
    return m_result;
   }

 public void compute ()
   {
    ColumnWidths result = new ColumnWidths ();

    for (Enumeration list = m_items.elements (); list.hasMoreElements (); )
      {
       Item thisItem = (Item) list.nextElement ();

       ColumnWidths widths = thisItem.getWidths ();
       if (thisItem.isSpecial ())
	 {	// remove last entry - it is handled in the second pass
	  // The last entry stands for the missing columns as well, so the first pass leaves it out.
	  widths = widths.select (0, widths.getLength () - 1);
	 }
       widths = widths.shiftRight (thisItem.getColumn ());
       result = result.max (widths);
      }

    // items with missing columns provide information in addition to what
    // is already in the result - check each item, and merge the results

    m_result = result;
    // Totals are read from the first-pass result, not from m_result, so special items never see
    // each other's contributions.
    for (Enumeration list = m_items.elements (); list.hasMoreElements (); )
      {
       Item thisItem = (Item) list.nextElement ();

       ColumnWidths widths = thisItem.getWidths ();
       if (thisItem.isSpecial ())
         {
          // for those, everything but the last entry is contained within
	  // Columns in which no item starts have no width yet, so the sum stops at the end of result.
	  int from = thisItem.getColumn () + widths.getLength () - 1;
	  IWidth totalWidthUntilEndOfItem = result.total (from, Math.min (thisItem.getNumberOfMissingColumns (), result.getLength () - from));
	  // calculate the width of the last entry to bring last entry to the RHS
	  IWidth lastEntryWidth = widths.at (widths.getLength () - 1).subtractOrZero (totalWidthUntilEndOfItem);
	  ColumnWidths special = new ColumnWidths (new IWidth [] { lastEntryWidth }, lastEntryWidth)
	  			 .shiftRight (thisItem.getColumn () + thisItem.getColSpan () - 1);
          m_result = m_result.max (special);
         }
      }
   }

}
