package com.garrarix.bfe.webtop.server.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.util.VectorUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a table of any structure, i.e. not necessarily regular.
 * This table differs from the normal HTML table in that a
 * cell can also span dynamically to the right and the bottom edge
 * of the table (a span of -1).<br>
 * Some of the properties of a table:
 * <ul>
 * <li>Whether it is vertically concatenatable.
 *   See #isVerticallyConcatenatable().</li>
 * <li>Whether it is boxed i.e. displayed with a
 *   visible outer border. See #getBoxed().</li>
 * <li>Whether it has a checkbox field. See #getCheckboxField().</li>
 * </ul>
 * <b>Most processing of a Table requires that the table is valid,
 * this is not stated individually to avoid repetition.</b>
 */
public class Table {

/**
 * A processor of the spans of columns between aligned column
 * separators, used to obtain an aligned view of a table
 * (i.e. the same table without hidden column separators).
 */
public interface IMergedSpanProcessor {

    /**
     * Called for each span in the aligned view of the table.
     *
     * @param a_column the span number, starting from 0 (LHS)
     * 0 <= a_column < getNumberOfAlignedColumns()
     *
     * @param a_from the column number in the non-aligned
     * table in which the span begins
     * @param a_to the column number in the non-aligned
     * table directly after the span
     */
    void process (int a_column, int a_from, int a_to);

}

/**
 * Is this table usable?
 */
private boolean m_valid = true;

/**
 * The number of rows, expressed as the position
 * of the top row of an empty layer of space below the table.
 * For an empty table, this number is 0.
 */
private int m_numberOfRows = 0;

/**
 * The number of columns, expressed like the number of rows.
 */
private int m_numberOfColumns = 0;

/**
 * The cells in the table.
 */
private final Vector m_cells = new Vector ();

/**
 * Does the table have an outer border?
 */
private boolean m_boxed = false;

/**
 * Causes the table, if boxed, to have an independent visibility
 * field prefixed with the given string.
 */
private String m_checkboxField;

/**
 * A label to be displayed along with the table.
 */
private String m_label;

    /**
     * An id, which can be used to identify the table.
     */
private String m_id;

public void setId (String a_id)
    {
    m_id = a_id;
    }

public String getId ()
    {
    return m_id;
    }

/**
 * Replaces the dynamic row spans (-1) of all cells by fixed
 * row spans that reach the bottom of the table.
 */
public void spanBelow ()
    {
    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        if (cell.getInternalRowSpan () == -1)
            {
            // With 5 rows, a cell at row 2 gets a span of 3. After this the span no longer follows
            // changes to the row count.
            cell.setInternalRowSpan (getNumberOfRows () - cell.getRow ());
            }
        }
    }

/**
 * Make the current table invalid, that is, all operation's on
 * this table result in a runtime contract violation.
 */
private void invalidate ()
    {
    // A table can be invalidated only once.
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    m_valid = false;
    }

/**
 * Answers whether the LHS column separator is aligned.
 */
public boolean isLHSAligned ()
    {
    return isColumnSeparatorAligned (0);
    }

/**
 * Answers whether the RHS column separator is aligned.
 */
public boolean isRHSAligned ()
    {
    return isColumnSeparatorAligned (getNumberOfColumns ());
    }

/**
 * Answers whether all column separators except for
 * the one on the RHS are aligned.
 *
 * @return true if all column separators are aligned, except
 *    the one on the RHS edge
 */
private boolean allNonRHSColumnSeparatorsAligned ()
    {
    Enumeration enumeration = m_unalignedColumnSeparators.elements ();
    while (enumeration.hasMoreElements ())
        {
        int separator = ((Integer) enumeration.nextElement ()).intValue ();
        // A hidden RHS separator is ignored. Any other hidden one, including the LHS, makes this
        // false.
        if (separator != getNumberOfColumns ())
            {
            return false;
            }
        }
    return true;
    }
/**
 * Constant, so tables that equals treats as equal hash alike whatever their cells are.
 */
public int hashCode ()
    {
    return 0;
    }

/**
 * Answers the cell which starts at a given position in a table, if any.
 * Asking for unoccupied positions as well as asking for positions that are part of
 * the "tails" of cells will return null as a result.
 *
 * @param a_row the row index starting from 0, and less than getNumberOfRows().
 * @param a_column the column index starting from 0, and less than getNumberOfColumns ().
 */
public TableCell getCellAt (int a_row, int a_column)
    {
    // Each Contract call gets a message only when its condition is broken, and null otherwise.
    // With checks off, the expression is null without evaluating the condition.
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    Contract.require (! Contract.isOff () && (a_row < 0 || a_row >= getNumberOfRows ()) ? "expected valid row number" : null);
    Contract.require (! Contract.isOff () && (a_column < 0 || a_column >= getNumberOfColumns ()) ? "expected valid column number" : null);

    TableCell candidate = null;

    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        // Only a cell whose top-left corner is at the position matches, so positions covered by a
        // span answer null. The & evaluates both sides, with the same result as &&.
        if ((cell.getRow () == a_row) & cell.getColumn () == a_column)
            {
            // Two cells starting at one position break the check. Otherwise the last match is
            // kept.
            Contract.check (! Contract.isOff () &&
                        candidate != null ?
                        "Found at least two cells at position (" +
                            a_row + "," + a_column + "): " + candidate +
                            " and " + cell : null);
            candidate = cell;
            }
        }

    return candidate;
    }

/**
 * Alternative vector-based implementation of rectangle().
 *
 * @see #rectangle (Table[], int)
 */
public static Table rectangle (Vector a_tables, int a_maximumNumberOfColumns)
    {
    Table tables[] = new Table [a_tables.size ()];
    // copyInto throws ArrayStoreException if an element is not a Table.
    a_tables.copyInto (tables);
    return rectangle (tables, a_maximumNumberOfColumns);
    }
ColumnWidths m_widths = null;
/**
 * Answers the widths of each column. Note that the widths must
 * first have been computed, using computeWidths().
 */
public ColumnWidths getWidths ()
    {
    // Fails until computeWidths or computeWidthsBottumUp has run.
    Contract.require (! Contract.isOff () && m_widths == null ? "The widths must be initialized" : null);
    return m_widths;
    }

/**
 * Combines the given tables into one rectangular table.
 *
 * @param a_maximumNumberOfColumns the maximum number of columns
 */
public static Table rectangle (Table a_tables[], int a_maximumNumberOfColumns)
    {
    return new RectangleBuilder (a_tables, a_maximumNumberOfColumns).build ();
    }

/**
 * Answers the widths of the table, merged over hidden column
 * separators.
 */
public ColumnWidths getMergedWidths ()
    {
    return mergeOverHiddenColumnSeparators (getWidths ());
    }

/**
 * Adds a leaf cell at a given position.
 *
 * @see LeafCell
 *
 * @param a_row the row number
 * @param a_column the column number
 * @param a_contents the contents in the cell
 */
public void addLeafCell (int a_row, int a_column, ILeafCellContents a_contents)
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    addCell (new LeafCell (a_row, a_column, a_contents));
    }

/**
 * Returns the number of columns between aligned column separators.
 */
public int getNumberOfAlignedColumns ()
    {
    // Each hidden separator joins two columns, except a hidden RHS separator, which has no column
    // to its right and is added back. With 4 columns and separators 2 and 4 hidden: 4 - 2 + 1 = 3
    // spans, [0,1), [1,3) and [3,4).
    int result = getNumberOfColumns () - m_unalignedColumnSeparators.size ();
    if (! isRHSAligned ())
        {
        result ++;
        }
    return result;
    }

/**
 * Inverse of getNumberOfAlignedColumns for the current hidden separators: 3 aligned columns with
 * separators 2 and 4 hidden give 3 - 1 + 2 = 4 columns.
 */
public void setNumberOfAlignedColumns (int a_value)
    {
    if (! isRHSAligned ())
        {
        a_value --;
        }
    setNumberOfColumns (a_value + m_unalignedColumnSeparators.size ());
    }



/**
 * Passes the widths of this table down to its cells.
 */
void computeWidthsTopDown ()
    {
    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        ((TableCell) cells.nextElement ()).computeWidthsTopDown (m_widths);
        }
    }

/**
 * Adds a cell.
 */
public void addCell (TableCell a_cell)
    {
    Contract.require (! Contract.isOff () && ! fits (a_cell) ? "the cell to be added should fit the table" : null);
    a_cell.setTable (this);
    m_cells.addElement (a_cell);
    }

/**
 * Sets whether the table has an outer border.
 */
public void setBoxed (boolean a_boxed)
    {
    m_boxed = a_boxed;
    }

public boolean getBoxed ()
    {
    return m_boxed;
    }

public boolean equals (Object a_other)
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    if (a_other == null || ! (a_other instanceof Table))
        {
        return false;
        }

    Table otherTable = (Table) a_other;
    // Cells are compared as a bag, ignoring order. Sizes, border, label and id are not compared.
    return VectorUtil.equalBags (m_cells, otherTable.m_cells);
    }


/**
 * A vector of integers. Each integer in the list designates an
 * unaligned column separator. The leftmost column separator is
 * designated by a zero (0).
 */
private Vector m_unalignedColumnSeparators = new Vector ();

/**
 * Check whether a column separator is aligned, that is, not hidden.
 *
 * @param a_columnSeparatorNumber an integer between 0 and
 * getNumberOfColumns()
 */
public boolean isColumnSeparatorAligned (int a_columnSeparatorNumber)
    {
    // Integer equality is by value, so a new Integer finds the stored one.
    return ! m_unalignedColumnSeparators.contains (new Integer (a_columnSeparatorNumber));
    }

/**
 * Makes the current table vertically concatenatable, by nesting
 * merged spans that split no cells and, if still needed, by
 * merging the columns into a nested table.
 *
 * @return this table
 * @see #isVerticallyConcatenatable()
 */
public Table makeVerticallyConcatenatable ()
    {
    Contract.require (! Contract.isOff () && ! isConcatenatable () ?
        "can only make vertically concatenatable if already concatenatable" : null);

    Contract.require (! Contract.isOff () && ! isLHSAligned () ?
        "can only make vertically concatenatable if LHS aligned" : null);

    // Spans are handled from right to left because convertToNestedTable renumbers only the columns
    // and separators at or right of a_to, so the spans still to come keep their numbers. A span of
    // one column is already a single column. A span whose edges would split a cell is left for
    // mergeColumns below.
    processMergedSpansRightToLeft (new IMergedSpanProcessor ()
        {
        public void process (int a_column, int a_from, int a_to)
            {
            if (a_to - a_from > 1)
                {
                if (! cellsSplitBy (a_from, a_to))
                    {
                    convertToNestedTable (a_from, a_to);
                    }
                }
            }
        });

    if (! isVerticallyConcatenatable ())
        {
        mergeColumns ();
        }
 
    Contract.ensure (! Contract.isOff () && ! isVerticallyConcatenatable () ?
        "this table should be vertically concatenatable" : null);
    return this;
    }

/**
 * Sets the field to be used to check for visibility.
 */
public void setCheckboxField (String a_checkboxField)
    {
    m_checkboxField = a_checkboxField;
    }

/**
 * Answers the field to be used to check for visibility.
 */
public String getCheckboxField ()
    {
    return m_checkboxField;
    }

/**
 * Answers whether the table is vertically concatenatable:
 * <ul>
 *   <li>The table is concatenatable, i.e. not boxed.</li>
 *   <li>The LHS is aligned.</li>
 *   <li>All column separators except the RHS one are aligned.</li>
 * </ul>
 */
public boolean isVerticallyConcatenatable ()
    {
    return ! isConcatenatable ()?
        false:
        isLHSAligned () && allNonRHSColumnSeparatorsAligned ();
    }

public Object clone ()
    {
    Table result = new Table ();
    result.m_boxed = m_boxed;
    result.m_checkboxField = m_checkboxField;
    result.m_label = m_label;
    result.m_id = m_id;

    // Sizes are copied before the cells are added so that the fit check in addCell passes. Each
    // cell is cloned and pointed at the copy by addCell.
    result.m_numberOfColumns = m_numberOfColumns;
    result.m_numberOfRows = m_numberOfRows;

    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        result.addCell ((TableCell) ((TableCell) cells.nextElement ()).clone ());
        }
    result.m_unalignedColumnSeparators = (Vector) m_unalignedColumnSeparators.clone();
    return result;
    }

/**
 * Clears the table.
 */
private void makeEmpty ()
    {
    m_cells.setSize (0);
    m_numberOfRows = 0;
    m_numberOfColumns = 0;
    m_unalignedColumnSeparators = new Vector ();
    }

/**
 * Expands the widths of the table to the supplied aligned widths;
 * the widths are only extended, never diminished.
 */
void expandWidths (final ColumnWidths a_width)
    {
    processMergedSpansRightToLeft (new IMergedSpanProcessor ()
        {
        public void process (int a_column, int a_from, int a_to)
            {
            // The target width of aligned column a_column, less the widths of the span's other
            // columns, goes to the span's last column a_to - 1. Taking the maximum means no column
            // ever shrinks.
            IWidth additive = a_width.at (a_column).subtract (m_widths.total (a_from, a_to - a_from - 1));
            ColumnWidths myWidths = new ColumnWidths (new IWidth[] {additive}, additive).shiftRight (a_to - 1);
            m_widths = m_widths.max (myWidths);
            }
        });
    }

/**
 * Check whether a cell spans over either of the two given column
 * separators.
 */
boolean cellsSplitBy (int a_from, int a_to)
    {
    return cellsSplitBy (a_from) || cellsSplitBy (a_to);
    }
private boolean cellsSplitBy (int a_columnNumber)
    {
    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        int cellColumnStartNumber = cell.getColumn ();
        int cellColumnEndNumber = cellColumnStartNumber + cell.getColSpan ();
        if (cellColumnStartNumber < a_columnNumber && a_columnNumber < cellColumnEndNumber)
            {
            return true;
            }
        }
    return false;
    }

    /**
     * Replaces the cells that start in the columns a_from up to a_to by
     * one cell occupying one column, where that cell is a nested table
     * containing those cells.
     */
    void convertToNestedTable (int a_from, int a_to)
        {
        Contract.require (! Contract.isOff () && cellsSplitBy (a_from, a_to) ? "new nested table may not split an existing cell" : null);

        int colsInNewNestedTable = a_to - a_from;
        Table newNestedTable = new Table ();
        newNestedTable.setNumberOfRows (getNumberOfRows ());
        newNestedTable.setNumberOfColumns (colsInNewNestedTable);

        // For each cell in the old table
        // either move it to the nested table without its "offset"
        // or shift it left when it lies right of the new nested table

        Enumeration oldTableCells = getCells ();
        // With 5 columns, a_from 1 and a_to 3, cells in columns 1 and 2 move to the nested table
        // as columns 0 and 1. Cells in columns 3 and 4 become 2 and 3, since the two columns turn
        // into one.
        while (oldTableCells.hasMoreElements ())
            {
            TableCell cell = (TableCell) oldTableCells.nextElement ();
            int cellColumnNumber = cell.getColumn ();
            if (a_from <= cellColumnNumber && cellColumnNumber < a_to)
                {
                cell.setColumn (cellColumnNumber - a_from);
                newNestedTable.addCell (cell);
                }
            else
                if (cellColumnNumber >= a_to)
                    {
                    cell.setColumn (cellColumnNumber-colsInNewNestedTable + 1);
                    }
            }

        // remove the moved cells from the current table
        Enumeration newTableCells = newNestedTable.getCells ();
        // Removal is a separate pass over the nested table's cells, because removing from m_cells
        // while enumerating it can skip elements.
        while (newTableCells.hasMoreElements ())
            {
            TableCell cell = (TableCell) newTableCells.nextElement ();
            removeCell (cell);
            }

        int oldTableNumberOfColumns = getNumberOfColumns ();
        // The span of colsInNewNestedTable columns becomes a single column, so 5 columns with
        // a_from 1 and a_to 3 leave 4. This is set before addCell so that the new cell fits.
        m_numberOfColumns = (oldTableNumberOfColumns - colsInNewNestedTable + 1);
        TableCell nestedTableCell = new NestedTableCell (0, a_from, newNestedTable);
        addCell (nestedTableCell);

        // Dynamic spans are set only after addCell, because setRowSpan and setColSpan check the
        // fit through the table that addCell assigns. The cell gets a dynamic column span only
        // when the span reached the old right edge, so that it keeps ending there.
        nestedTableCell.setRowSpan (-1);
        if (a_to == oldTableNumberOfColumns)
            {
            nestedTableCell.setColSpan (-1);
            }

        // Walked backwards so that removeElementAt(i) does not move entries still to be visited.
        // Separators at or right of a_to shift left like the cells. Those strictly inside the span
        // now lie inside the nested table and are dropped, and a_from itself stays. With 5
        // columns, a_from 1 and a_to 3: 4 becomes 3, 2 is removed and 1 is kept.
        for (int i = m_unalignedColumnSeparators.size ()-1; i >= 0; i --)
            {
            int unalignedSeparator = ((Integer) m_unalignedColumnSeparators.elementAt (i)).intValue ();
            if (unalignedSeparator >= a_to)
                {
                m_unalignedColumnSeparators.setElementAt (new Integer (unalignedSeparator - colsInNewNestedTable + 1), i);
                }
            else
                if (unalignedSeparator > a_from)
                    {
                    m_unalignedColumnSeparators.removeElementAt (i);
                    }
            }

        // The span's inner separators were hidden in this table, so they stay hidden inside the
        // nested table. Its outer edges 0 and colsInNewNestedTable stay aligned.
        for (int i = 1; i < colsInNewNestedTable; i ++)
            {
            newNestedTable.hideColumnSeparator (i);
            }

        if (! isColumnSeparatorAligned (a_from + 1)) // if there is an unaligned column separator at the right-hand end of the new cell
            {
            newNestedTable.hideColumnSeparator (colsInNewNestedTable);
            }
        }

    private void removeCell (TableCell a_cellToRemove)
        {
        m_cells.removeElement (a_cellToRemove);
        }

    /**
     * Answers the widths of the columns of the current
     * table as percentages.
     */
    public int[] getWidthsAsPercentages ()
        {
        return getWidths ().asPercentages ();
        }

/**
 * Adds the cells of the given table to the current table.
 * The given table becomes invalid.
 *
 * @param a_from the table to overlay
 */
public void overlay (Table a_from)
    {
    Contract.require (! Contract.isOff () && a_from == null ? "expected a non-null table" : null);
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    Contract.require (! Contract.isOff () && ! a_from.isValid () ? "expected a valid table" : null);
    Contract.require (! Contract.isOff () && this == a_from ? "may not overlay() table with itself" : null);

    // Both sizes grow to the larger of the two so that every added cell fits. Cells keep their
    // positions.
    m_numberOfColumns = Math.max (m_numberOfColumns, a_from.m_numberOfColumns);
    m_numberOfRows = Math.max (m_numberOfRows, a_from.m_numberOfRows);

    Enumeration cells = a_from.getCells ();
    while (cells.hasMoreElements ())
        {
        // addCell points each cell at this table. The cells are shared rather than cloned, and
        // a_from is invalidated below.
        addCell ((TableCell) cells.nextElement ());
        }

    a_from.invalidate ();
    }

private boolean isValid ()
    {
    return m_valid;
    }

public String toString ()
    {
    StringBuffer result = new StringBuffer ();
    result.append  ("\nTable[rows=" + getNumberOfRows () + ",cols=" + getNumberOfColumns () + ",");
    if (getBoxed ())
        {
        result.append  ("boxed,");
        }
    if (getLabel () != null)
        {
        result.append  ("label=" + getLabel() + ",");
        }

    String spacer = "\n\t";
    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        result.append  (spacer + cell.toString ());
        spacer = ",\n\t";
        }

    result.append  ("\n]");
    return result.toString ();
    }

public Table ()
    {
    // An empty table with 0 rows and 0 columns.
    this (new ILeafCellContents [] [] {});
    }

public Table (ILeafCellContents a_leafCellContents)
    {
    this (new ILeafCellContents [] [] {new ILeafCellContents [] {a_leafCellContents}});
    }

public Table (ILeafCellContents[] a_items)
    {
    this (new ILeafCellContents [] [] {a_items});
    }

public Table (ILeafCellContents[][] a_items)
    {
    // Rows come from the outer array and columns from the longest row, so ragged rows are allowed.
    // Null entries leave their position empty. The column count grows before each row's cells are
    // added, so each cell fits.
    m_numberOfRows = a_items.length;
    m_numberOfColumns = 0;

    for (int i = 0; i < a_items.length; i ++)
        {
        ILeafCellContents rowContents[] = a_items [i];
        m_numberOfColumns = Math.max (m_numberOfColumns, rowContents.length);

        for (int j = 0; j < rowContents.length; j ++)
            {
            ILeafCellContents cellContents = rowContents [j];
            if (cellContents != null)
                {
                addLeafCell (i, j, cellContents);
                }
            }
        }
    }

private Table (final Table a_source)
    {
    m_numberOfRows = a_source.getNumberOfRows ();
    // Wrapping an empty table still gives at least one row and column, so the nested cell at (0,
    // 0) passes the fit check in addCell.
    if (m_numberOfRows == 0)
        {
        m_numberOfRows = 1;
        }
    m_numberOfColumns = a_source.getNumberOfAlignedColumns ();
    if (m_numberOfColumns == 0)
        {
        m_numberOfColumns = 1;
        }

    TableCell tableCell = new NestedTableCell (0, 0, a_source);
    addCell (tableCell);
    // Dynamic spans are set after addCell, for the same fit check. The single cell then covers the
    // whole table.
    tableCell.setRowSpan (-1);
    tableCell.setColSpan (-1);
    }

/**
 * Computes the widths of the columns in this table structure
 * in two passes: first bottom-up, then top-down.
 */
public void computeWidths ()
    {
    // Bottom-up must come first: it sets m_widths, which the top-down pass hands to the cells.
    computeWidthsBottumUp ();
    computeWidthsTopDown ();
    }
/**
 * Shifts the current table down and to the right.<br>
 * a_rows and a_columns may not be negative.
 */
public void shift (int a_rows, int a_columns)
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    Contract.require (! Contract.isOff () && a_rows < 0 ? "expected a non-negative row shift, instead of " + a_rows : null);
    Contract.require (! Contract.isOff () && a_columns < 0 ? "expected a non-negative column shift, instead of " + a_columns : null);
    // Sizes grow by the shift so that every moved cell still fits.
    m_numberOfRows += a_rows;
    m_numberOfColumns += a_columns;

    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        cell.setRow (cell.getRow () + a_rows);
        cell.setColumn (cell.getColumn () + a_columns);
        }
    }

/**
 * Answers whether the current table is "concatenatable".
 */
public boolean isConcatenatable ()
    {
    // boxed tables are not concatenatable
    return ! getBoxed ();
    }

/**
 * Answers a form of the current table which is concatenatable.
 * If the current table is already concatenatable, the current
 * table is answered, otherwise a new table nesting the current one.
 */
public Table makeConcatenatable ()
    {
    // The wrapper is new and therefore not boxed, which is what makes the check below hold.
    Table result = isConcatenatable ()? this: new Table (this);
    Contract.ensure (! Contract.isOff () && ! result.isConcatenatable () ? "table should have been made concatenatable" : null);
    return result;
    }

    /**
     * Check to see whether all the unaligned column separators
     * are at the left or the right edge of the table.
     *
     * @return whether all internal column separators are aligned
     */
    private boolean allInternalColumnSeparatorsAligned ()
        {
        Enumeration internalColumnSeparators = m_unalignedColumnSeparators.elements ();
        while (internalColumnSeparators.hasMoreElements ())
            {
            int columnSeparatorNumber = ((Integer) internalColumnSeparators.nextElement ()).intValue ();
            if (columnSeparatorNumber != 0 && columnSeparatorNumber != getNumberOfColumns ())
                {
                return false;
                }
            }
        return true;
        }

boolean fits (final TableCell a_cellToAdd)
    {
    // Uses the resolved row span, so a cell with a dynamic row span must already have a table. A
    // dynamic column span counts as one column. The cell fits when it ends on or before the last
    // row and column.
    if (m_numberOfRows < (a_cellToAdd.getRow () + a_cellToAdd.getRowSpan ()))
        {
        return false;
        }

    int colSpanOfCellToAdd = a_cellToAdd.getInternalColSpan () == -1?
        1:
        a_cellToAdd.getInternalColSpan ();
    if (m_numberOfColumns < a_cellToAdd.getColumn () + colSpanOfCellToAdd)
        {
        return false;
        }

    return true;
    }

/**
 * Answers a merged version of the given widths, by merging
 * the widths between each pair of aligned column separators.
 */
private ColumnWidths mergeOverHiddenColumnSeparators (final ColumnWidths a_colWidths)
    {
    class Merger
        implements IMergedSpanProcessor
        {
        private ColumnWidths m_result;

        public void process (int a_column, int a_from, int a_to)
            {
            m_result = m_result.merge (a_from, a_to - a_from);
            }

        Merger ()
            {
            m_result = a_colWidths;
            }

        public ColumnWidths getResult ()
            {
            return m_result;
            }
        }

    Merger merger = new Merger ();
    // Spans are merged from right to left, so each merge happens to the right of every span still
    // to be merged.
    processMergedSpansRightToLeft (merger);
    return merger.getResult ();
    }

public void hideColumnSeparator (final int a_columnSeparator)
    {
    Contract.require (! Contract.isOff () && (a_columnSeparator < 0 || a_columnSeparator > getNumberOfColumns ()) ?
            "expected a valid separator number, instead of " + a_columnSeparator : null);
    Integer columnSeparatorInt = new Integer (a_columnSeparator);
    // Duplicates are ignored so that the vector size equals the number of hidden separators, which
    // getNumberOfAlignedColumns relies on.
    if (m_unalignedColumnSeparators.contains (columnSeparatorInt))
        {
        return;
        }
    m_unalignedColumnSeparators.addElement (columnSeparatorInt);
    }

    /**
     * Computes the widths of the columns from the merged widths
     * of the cells, after computing those recursively.
     */
public void computeWidthsBottumUp ()
    {
    WidthsComputer widthsComputer = new WidthsComputer ();

    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        // Each cell computes its subtree first so that its merged widths are available. getColSpan
        // resolves a dynamic span against this table.
        cell.computeWidthsBottumUp ();
        widthsComputer.add (cell.getColumn (), cell.getColSpan (), cell.getMergedWidths ());
        }

    widthsComputer.compute ();
    m_widths = widthsComputer.getResult ();
    }

/**
 * Answers the cells contained in the current table,
 * in no particular order.
 */
public Enumeration getCells ()
    {
    // The enumeration reads m_cells directly, so adding or removing cells while it runs changes
    // what it returns.
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    return m_cells.elements ();
    }

/**
 * Returns the number of rows in the table.
 */
public int getNumberOfRows ()
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    return m_numberOfRows;
    }

public void setNumberOfRows (int a_numberOfRows)
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    // Rows can only grow, so existing cells keep fitting.
    Contract.require (! Contract.isOff () && a_numberOfRows < m_numberOfRows ? "number of rows can only be increased" : null);
    m_numberOfRows = a_numberOfRows;
    }

/**
 * Iterates, from right to left, over the spans of columns between
 * aligned column separators (the LHS always counts as aligned).
 */
public void processMergedSpansRightToLeft (IMergedSpanProcessor a_processor)
    {
    // Span numbers count down from the number of aligned columns. With 4 columns and separator 2
    // hidden, this starts at 3 and the calls are process(2, 3, 4), process(1, 1, 3) and process(0,
    // 0, 1). Column 0 always closes the last span.
    int alignedColumnIndex = getNumberOfAlignedColumns ();
    int columnBegin;
    int columnEnd = getNumberOfColumns ();

    for (int i = getNumberOfColumns () - 1; i >= 0; i --)
        {
        boolean leftEdgeOfPartition = i == 0;
        // Separator i is the left boundary of the span ending at columnEnd. A hidden one extends
        // that span further to the left.
        boolean rightEdgeOfPartition = isColumnSeparatorAligned (i);
        if (leftEdgeOfPartition || rightEdgeOfPartition)
            {
            columnBegin = i;

            alignedColumnIndex --;
            Contract.check (! Contract.isOff () && alignedColumnIndex < 0 ?
                "span number may not become negative -- error in getNumberOfAlignedColumns()?" : null);
            a_processor.process (alignedColumnIndex, columnBegin, columnEnd);
            columnEnd = i;
            }
        }
    }

public int getNumberOfColumns ()
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    return m_numberOfColumns;
    }

public void setNumberOfColumns (int a_numberOfColumns)
    {
    Contract.require (! Contract.isOff () && ! isValid () ? "expected this table to be valid" : null);
    m_numberOfColumns = a_numberOfColumns;
    }

/**
 * Replaces the dynamic column spans (-1) of all cells by fixed
 * column spans that reach the right edge of the table.
 */
public void spanRight ()
    {
    Enumeration cells = getCells ();
    while (cells.hasMoreElements ())
        {
        TableCell cell = (TableCell) cells.nextElement ();
        if (cell.getInternalColSpan () == -1)
            {
            // With 6 columns, a cell at column 4 gets a span of 2. After this the span no longer
            // follows changes to the column count.
            cell.setInternalColSpan (getNumberOfColumns () - cell.getColumn ());
            }
        }
    }

/**
 * Replaces the contents of the current table by a single nested
 * table cell holding a copy of the former contents, such that the
 * current table has only aligned columns.
 */
public void mergeColumns ()
    {
    int desiredNumberOfColumns = getNumberOfAlignedColumns ();
    // Cloned before makeEmpty clears the cells, so the nested table keeps the former contents and
    // hidden separators.
    Table tableToMerge = (Table) clone ();

    // Emptying first resets the row count to 0, which setNumberOfRows needs because it only allows
    // increases. Afterwards no separator is hidden, so the column count equals the aligned count
    // checked below.
    makeEmpty ();
    setNumberOfRows (tableToMerge.getNumberOfRows ());
    setNumberOfColumns (tableToMerge.getNumberOfAlignedColumns ());
    TableCell tableCell = new NestedTableCell (0, 0, tableToMerge);
    addCell (tableCell);
    tableCell.setRowSpan (-1);
    tableCell.setColSpan (-1);

    Contract.ensure (! Contract.isOff () && getNumberOfColumns () != desiredNumberOfColumns ?
        "number of columns should be correct" : null);
    Contract.ensure (! Contract.isOff () && getNumberOfAlignedColumns () != desiredNumberOfColumns ?
        "number of aligned columns should be correct" : null);
    }

public void setLabel (String a_label)
    {
    m_label = a_label;
    }

public String getLabel ()
    {
    return m_label;
    }
}
