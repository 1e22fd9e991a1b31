/*
 * Holds a table cell's position and its row and column spans. A stored span of -1 means the cell
 * reaches the table's last row or column. Subclasses supply the contents text and the width
 * computation. The table given through setTable must be set before a -1 span is resolved, and
 * before the span setters run while contracts are on, because getRowSpan, getColSpan and the
 * setters' fit checks read the table's size. Equality and hashing use the resolved spans, so they
 * depend on the table too.
 */
package com.garrarix.bfe.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

public
abstract
class TableCell
{
 private Table	m_table;
 private int	m_row;
 private int	m_column;
 /**
  * Spans default to 1. The setters accept -1 as their only value below 1, and the internal getters
  * return it unresolved.
  */
 private int	m_rowSpan = 1;
 private int	m_colSpan = 1;

 public int	getColumn ()
    {
     return m_column;
    }

 void	setTable (Table table)
    {
     m_table = table;
    }

 Table	getTable ()
    {
     return m_table;
    }

 public
 boolean	spansToRHS ()
    {
     // Only the -1 marker counts here, so an explicit span that happens to reach the last column
     // returns false.
     if (getInternalColSpan () != -1) return false;
     return true;
    }

 public
 boolean	spansToBottom ()
    {
     if (getInternalRowSpan () != -1) return false;
     return true;
    }

 int	getInternalColSpan ()
    {
     return m_colSpan;
    }

 void	setInternalColSpan (int colSpan)
    {
     m_colSpan = colSpan;
    }

 int	getInternalRowSpan ()
    {
     return m_rowSpan;
    }

 void	setInternalRowSpan (int rowSpan)
    {
     m_rowSpan = rowSpan;
    }


 public
 String	toString ()
    {
     StringBuffer sb = new StringBuffer (80);
     sb.append ("(" + getRow () + "," + getColumn () + ")");

     // Example: a cell at (1,2) with row span 2 and column span -1 prints "(1,2)-(2,*)=" followed
     // by its contents, since 1+2-1 is 2.
     if (getInternalRowSpan () != 1 || getInternalColSpan () != 1)
       {
        String rowEnd = getInternalRowSpan () == -1? "*" : String.valueOf (getRow () + getRowSpan () - 1);
        String colEnd = getInternalColSpan () == -1? "*" : String.valueOf (getColumn () + getColSpan () - 1);
        sb.append ("-(" + rowEnd + "," + colEnd + ")");
	// in this case, getRowSpan () and getColSpan () return valid values
       }

     sb.append ("=" + contentsToString ());
     return sb.toString ();
    }

 public
 TableCell (int row, int column)
   {
    setRow (row);
    setColumn (column);
   }

 /**
    Returns the hash value of this cell.
 **/
 public
 int	hashCode ()
   {	// xor of row, column, rowSpan and colSpan
    return	getRow () ^ getColumn () ^ getRowSpan () ^ getColSpan ();
   }

 public
 NestedTableCell	asNested ()
   {
    // The cast throws ClassCastException for cells that are not NestedTableCell, and
    // isNestedTableCell in this class returns false.
    return (NestedTableCell) this;
   }

 public
 void	setRowSpan (int rowSpan)
   {
    // The message is built only when contracts are on and the span is below 1 but not -1. The fits
    // check after the update dereferences the table only in that mode.
    Contract.require (!Contract.isOff () && rowSpan < 1 && rowSpan != -1
                      ? "expected a valid rowspan instead of " + rowSpan : null);
    setInternalRowSpan (rowSpan);
    Contract.ensure (!Contract.isOff () && !m_table.fits (this) ? "expected cell to fit table" : null);
   }

 public
 int	getRowSpan ()
   {
    if (getInternalRowSpan () == -1)
      {
       // Example: in a 5-row table, a cell at row 2 with span -1 covers 5 - 2 = 3 rows.
       return m_table.getNumberOfRows () - getRow ();
      }
    return getInternalRowSpan ();
   }

 public
 void	setColSpan (int colSpan)
   {
    Contract.require (!Contract.isOff () && colSpan < 1 && colSpan != -1
                      ? "expected a valid colspan instead of " + colSpan : null);
    setInternalColSpan (colSpan);
    Contract.ensure (!Contract.isOff () && !m_table.fits (this) ? "expected cell to fit table" : null);
   }


public
abstract	Object	clone ();

 public
 int	getColSpan ()
    {
     if (getInternalColSpan () == -1)
       {
        return m_table.getNumberOfColumns () - getColumn ();
       }
     return getInternalColSpan ();
    }

 protected
 abstract
 String	contentsToString ();

 /**
    Computes the widths of this cell.
 **/
 protected
 abstract
 void	computeWidths ();

 /**
    Returns the merged maximum widths of this cell.
 **/
 protected
 abstract
 ColumnWidths	getMergedWidths ();

 public
 boolean	equals (Object other)
   {
    if (other == null || !(other instanceof TableCell)) return false;

    TableCell that = (TableCell) other;
    // Spans are compared after resolution, so a -1 span equals an explicit span that covers the
    // same rows or columns.
    return getRow () == that.getRow ()
        && getColumn () == that.getColumn ()
	&& getRowSpan () == that.getRowSpan ()
        && getColSpan () == that.getColSpan ();
   }

 public
 boolean isLeaf()
   {
    return this instanceof LeafCell;
   }

 public
 LeafCell	asLeaf ()
   {
    return (LeafCell) this;
   }

 public
 boolean	isNestedTableCell ()
   {
    return false;
   }
 public
 void	setRow (int row)
  {
   m_row = row;
  }

public
int	getRow ()
  {
   return m_row;
  }

public
void	setColumn (int column)
  {
   m_column = column;
  }

}
