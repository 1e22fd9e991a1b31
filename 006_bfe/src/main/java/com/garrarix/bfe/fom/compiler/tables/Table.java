package com.garrarix.bfe.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.VectorUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A two-dimensional table. It is constructed by placing <i>cells</i> into the
 * table.
 * 
 * <p>
 * 
 * A table may be <i>concatenatable</i>. A concatenatable table can be
 * horizontally or vertically <i>concatenated</i> with other concatenatable
 * tables. Horizontally concatenating two tables <i>t1</i> and <i>t2</i>
 * results in a table with <i>t1</i> at the left hand side and <i>t2</i> at the
 * right hand side. Vertical concatenation involves <i>t1</i> being placed above
 * <i>t2</i>.
 * </p>
 * 
 * <p>
 * 
 * A boxed table is not concatenatable. <code>makeConcatenatable()</code>
 * wraps such a table in a <code>NestedTableCell</code> of a new table.
 * </p>
 */
public class Table {

    /**
     * The number of rows in this table.
     */
    private int m_numberOfRows = 0;

    /**
     * The number of columns in this table.
     */
    private int m_numberOfColumns = 0;

    /**
     * The cells occurring in this table.
     */
    private final Vector m_cells = new Vector();

    /**
     * Whether the table is boxed, meaning that it is separated from its
     * surroundings by rules and should be processed as a whole. The default is
     * <code>false</code>.
     */
    private boolean m_boxed = false;

    /**
     * An optional label, displayed near the table.
     */
    private String m_label;

    /**
     * The column widths of this table. Contains an element for each column.
     */
    ColumnWidths m_widths = null;

    /**
     * Whether this table may still be used. Default is <code>true</code>; a
     * table is invalidated once it has been overlayed onto another table.
     */
    private boolean m_valid = true;

    /**
     * A set of all unaligned or hidden column separators.
     */
    private Vector m_unalignedColumnSeparators = new Vector();

    /**
     * Overlays another table over this one by adding all of its cells to this
     * table. The other table is invalidated.
     * 
     * @pre table != null
     * @pre isValid()
     * @pre table.isValid()
     * @pre this != table
     * 
     * @param table
     *            The table to be overlayed with this one.
     */
    public void overlay(Table table) {
        // pre:
        Contract.require(!Contract.isOff() && table == null
                ? "expected a non-null table" : null);
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);
        Contract.require(!Contract.isOff() && !table.isValid()
                ? "expected a valid table" : null);
        Contract.require(!Contract.isOff() && this == table
                ? "may not overlay() table with itself" : null);

        // update the number of columns and rows:
        m_numberOfColumns = Math.max(m_numberOfColumns,
                table.m_numberOfColumns);
        m_numberOfRows = Math.max(m_numberOfRows, table.m_numberOfRows);

        // add all cells:
        for (Enumeration e = table.getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();
            addCell(cell);
        }

        // From here on, the other table fails every getter that checks validity.
        table.invalidate();
    }

    /**
     * Adds a "leaf cell" at a certain position in the table.
     * 
     * @pre this.isValid()
     * 
     * @param row
     *            The row number that the cell occupies.
     * @param column
     *            The column number that the cell occupies.
     * @param contents
     *            The contents of the cell.
     */
    public void addLeafCell(int row, int column, ILeafCellContents contents) {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);

        // add the cell to the table:
        addCell(new LeafCell(row, column, contents));
    }

    /**
     * Adds a cell to the current table.
     * 
     * @pre fits(cell)
     * 
     * @param cell
     *            The cell to be added.
     */
    public void addCell(TableCell cell) {
        // pre:
        Contract.require(!Contract.isOff() && !fits(cell)
                ? "the cell to be added should fit the table" : null);

        // The cell now belongs to this table. Duplicate positions are not checked here;
        // getCellAt() reports them.
        cell.setTable(this);
        m_cells.addElement(cell);
    }

    /**
     * Converts a sequence of columns starting at <code>start</code>
     * (inclusive) and ending at <code>end</code> (exclusive) into a nested
     * table cell.
     * 
     * @pre true
     * 
     * @param start
     *            The index of the column that opens the sequence.
     * @param end
     *            The index of the column that closes the sequence.
     */
    void convertToNestedTable(int start, int end) {
        // Example: with 6 columns, start 1 and end 4 merge 3 columns. Cells in columns 1 to 3 move
        // into the nested table as columns 0 to 2, cells in columns 4 and 5 become columns 2 and
        // 3, and this table ends up with 4 columns.
        final int numberOfMergedColumns = end - start;

        // build the table that is placed inside the nestedtablecell:
        Table table = new Table();
        table.setNumberOfRows(getNumberOfRows());
        table.setNumberOfColumns(numberOfMergedColumns);

        for (Enumeration e = getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();
            int column = cell.getColumn();

            if (start <= column && column < end) {
                // cell is in between begin and end, so it gets moved to the
                // nested table (but first shift left to adjust for the new
                // beginning):
                cell.setColumn(column - start);
                table.addCell(cell);
            } else if (column >= end) {
                // cell is on the right of "end", shift it left only:
                cell.setColumn(column - numberOfMergedColumns + 1);
            }
        }

        // remove all cells in the nested table from "this":
        for (Enumeration e = table.getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();
            removeCell(cell);
        }

        // update the number of columns:
        m_numberOfColumns = getNumberOfColumns() - numberOfMergedColumns + 1;

        // add the nested table as a cell of "this":
        TableCell nestedTableCell = new NestedTableCell(0, start, table);
        addCell(nestedTableCell);
        // The nested cell fills every row of this table.
        nestedTableCell.setRowSpan(-1);

        // set the column span to infinity, but ONLY if "end" is the last
        // column of the old "this":
        if (end == getNumberOfColumns() + numberOfMergedColumns - 1) {
            nestedTableCell.setColSpan(-1);
        }

        // correct all unaligned column separators:
        for (int i = m_unalignedColumnSeparators.size() - 1; i >= 0; i--) {
            int separator = ((Integer) m_unalignedColumnSeparators
                    .elementAt(i)).intValue();

            if (separator >= end) {
                // update the separator, it is on the right of "end"
                m_unalignedColumnSeparators
                        .setElementAt(
                                new Integer(separator - numberOfMergedColumns
                                        + 1), i);
            } else if (separator > start) {
                // just remove the separator
                m_unalignedColumnSeparators.removeElementAt(i);
            }
        }

        // hide all column separators in the nested table (they are not seen in
        // the structure wide view):
        for (int i = 1; i < numberOfMergedColumns; i++) {
            table.hideColumnSeparator(i);
        }
        // if "end" is unaligned, than also its RHS would be unaligned in the
        // nested table when using the merged view:
        if (!isColumnSeparatorAligned(start + 1)) {
            table.hideColumnSeparator(numberOfMergedColumns);
        }
    }

    public static interface IMergedSpanProcessor {

        void process(int alignedColumn, int start, int end);
    }

    /**
     * Iterates over the merged spans of this table, starting from the right.
     * A merged span runs from one aligned column separator (or the LHS) to the
     * next aligned one; columns separated only by unaligned separators belong
     * to the same span. For each span the processor receives the aligned
     * column number, the first column (inclusive) and the last column
     * (exclusive).
     * 
     * @param processor
     *            The processor on each merged span.
     */
    public void processMergedSpansRightToLeft(IMergedSpanProcessor processor) {
        // Separator i is the one left of column i. Walking right to left lets a processor collapse
        // the current span without moving the indices of spans still to come. Example: 5 columns
        // with separators 2 and 4 unaligned give 3 aligned columns and the calls (2,3,5), (1,1,3)
        // and (0,0,1).
        int alignedColumn = getNumberOfAlignedColumns();
        int end = getNumberOfColumns();
        for (int i = getNumberOfColumns() - 1; i >= 0; i--) {
            // Column 0 always opens a span, even when its separator is unaligned.
            if (isColumnSeparatorAligned(i) || i == 0) {
                alignedColumn--;
                Contract.check(!Contract.isOff() && alignedColumn < 0
                        ? "span number may not become negative -- error in getNumberOfAlignedColumns()?" : null);
                processor.process(alignedColumn, i, end);
                end = i;
            }
        }
    }

    /**
     * Makes this table vertically concatenatable by converting every merged
     * span that covers more than one column into a nested table.
     * 
     * @pre isConcatenatable()
     * @pre isLHSAligned()
     * 
     * @return An equivalent vertically concatenatable table. Basically, this is
     *         <code>this</code> (modified in place) returned.
     */
    public Table makeVerticallyConcatenatable() {
        // pre:
        Contract.require(!Contract.isOff() && !isConcatenatable()
                ? "can only make vertically concatenatable if already concatenatable" : null);
        Contract.require(!Contract.isOff() && !isLHSAligned()
                ? "can only make vertically concatenatable if LHS aligned" : null);

        // process all merged spans, from right to left:
        processMergedSpansRightToLeft(new IMergedSpanProcessor() {

            public void process(int alignedColumn, int start, int end) {
                // It the block includes more than one column, process it:
                if ((end - start) > 1) {
                    convertToNestedTable(start, end);
                }
            }
        });

        // post:
        Contract.ensure(!Contract.isOff() && !isVerticallyConcatenatable()
                ? "this table should be vertically concatenatable" : null);

        // ok, return this:
        return this;
    }

    /**
     * @return Returns true iff this table is vertically concatenatable. A table
     *         is vertically concatenatable, when it is concatenatable,
     *         left-hand aligned, and all non-RHS column separators are
     *         aligned.
     */
    public boolean isVerticallyConcatenatable() {
        return isConcatenatable() && isLHSAligned()
                && allNonRHSColumnSeparatorsAligned();
    }

    private boolean allNonRHSColumnSeparatorsAligned() {
        for (Enumeration e = m_unalignedColumnSeparators.elements(); e
                .hasMoreElements();) {
            // The RHS separator's index equals the column count. Any other entry makes the result
            // false, and an empty set yields true.
            if (((Integer) e.nextElement()).intValue() != getNumberOfColumns()) {
                return false;
            }
        }
        return true;
    }

    public boolean isLHSAligned() {
        return isColumnSeparatorAligned(0);
    }

    public boolean isRHSAligned() {
        return isColumnSeparatorAligned(getNumberOfColumns());
    }

    public Table makeConcatenatable() {
        // A non-boxed table is returned as it is; a boxed one is wrapped in a new table, which is
        // not boxed.
        Table tablec = isConcatenatable() ? this : new Table(this);

        // post:
        Contract.ensure(!Contract.isOff() && !tablec.isConcatenatable()
                ? "table should have been made concatenatable" : null);

        // ok, return the result:
        return tablec;
    }

    public void computeWidths() {
        final WidthsComputer computer = new WidthsComputer();

        // Widths are computed in two passes. First every cell's merged widths feed the computer;
        // then the resulting column widths are pushed down into the nested tables.
        for (Enumeration e = getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();

            // compute the cell widths (recursively), and add to the structure:
            cell.computeWidths();
            computer.add(cell.getColumn(), cell.getColSpan(), cell.getMergedWidths());
        }

        // compute the widths, and store for later use:
        computer.compute();

        // retrieve the result:
        m_widths = computer.getResult();

        // adjust widths of nested tables, according to the resulting widths of the enclosing table:
        for (Enumeration e = getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();

            // look at nested tables ..
            if (cell.isNestedTableCell()) {
                NestedTableCell nestedTableCell = cell.asNested();
                Table table = nestedTableCell.getTable();

                // get the widths for the columns covered by the nested cell:
                ColumnWidths widthsj = m_widths.select(cell.getColumn(), cell.getColSpan());

                // When the nested cell covers more columns than its merged widths have entries,
                // the trailing columns of the selection are merged so that both lengths match.
                // Example: a column span of 4 with 2 merged widths merges 3 columns at position 1,
                // leaving 2 entries.
                if (cell.getMergedWidths().getLength() < cell.getColSpan()) {
                    // merging width (extra column(s) due to cell column span)
                    ColumnWidths mw = cell.getMergedWidths();

                    // number of columns that will be merged
                    int merget = cell.getColSpan() - mw.getLength() + 1;

                    // at-position to merge
                    int mergea = mw.getLength() - 1;

                    widthsj = widthsj.merge(mergea, merget);
                }

                // update widths of all tables (in the nested table)
                table.expandWidths(widthsj);
            }
        }
    }

    /**
     * Widths only grow. For each span, the last column gets whatever the aligned width leaves
     * after the span's other columns, and the larger of that and the current width is kept. This
     * table's own widths are read directly, so they must already be set.
     */
    private void expandWidths(final ColumnWidths aWidths) {
        // Expand the widths of each merged span that are too small for the
        // corresponding aligned width:
        processMergedSpansRightToLeft(new IMergedSpanProcessor() {

            public void process(int alignedColumn, int start, int end) {
                // get the corresponding aligned width in this table:
                IWidth alignedWidth = aWidths
                        .at(alignedColumn);
                // subtract the space for the (hidden) column separators:
                IWidth neededWidth = alignedWidth.subtract(m_widths
                        .total(start, end - start - 1));
                ColumnWidths newWidthsI = new ColumnWidths(
                        new IWidth[] { neededWidth }, neededWidth)
                        .shiftRight(end - 1);
                m_widths = m_widths.max(newWidthsI);
            }
        });
    }

    public int[] getWidthsAsPercentages() {
        return getWidths().asPercentages();
    }

    public ColumnWidths getMergedWidths() {
        return mergeOverHiddenColumnSeparators(getWidths());
    }

    /**
     * Spans are merged from the right, so a merge does not move the start of spans still to be
     * merged. The result has one entry per span, that is, one per aligned column.
     */
    private ColumnWidths mergeOverHiddenColumnSeparators(ColumnWidths aWidths) {
        // merge the widths of each merged span, from right to left:
        class Merger implements IMergedSpanProcessor {

            private ColumnWidths m_result;

            public void process(int alignedColumn, int start, int end) {
                m_result = m_result.merge(start, end - start);
            }

            Merger() {
                m_result = aWidths;
            }

            public ColumnWidths getResult() {
                return m_result;
            }
        }
        final Merger merger = new Merger();
        processMergedSpansRightToLeft(merger);
        return merger.getResult();
    }

    boolean fits(final TableCell aCell) {
        // a cell fits iff this table is large enough to hold it
        if (m_numberOfRows < aCell.getRow() + aCell.getRowSpan()) {
            return false;
        }
        // An infinite column span counts as a single column here.
        int internalColSpan = aCell.getInternalColSpan();
        if (internalColSpan == -1) {
            internalColSpan = 1;
        }

        if (m_numberOfColumns < aCell.getColumn() + internalColSpan) {
            return false;
        }
        return true;
    }

    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("\nTable[" + "rows=" + getNumberOfRows() + "," + "cols="
                + getNumberOfColumns() + ",");
        if (getBoxed()) {
            result.append("boxed,");
        }
        if (getLabel() != null) {
            result.append("label=" + getLabel() + ",");
        }
        String separator = "\n\t";
        for (Enumeration e = getCells(); e.hasMoreElements();) {
            final TableCell c = (TableCell) e.nextElement();
            result.append(separator + c.toString());
            separator = ",\n\t";
        }
        result.append("\n]");
        return result.toString();
    }

    public ColumnWidths getWidths() {
        // pre:
        Contract.require(!Contract.isOff() && m_widths == null
                ? "The widths must be initialized" : null);

        return m_widths;
    }

    public boolean equals(Object object) {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);

        Table table;
        if (object == null || !(object instanceof Table)) {
            return false;
        }
        // Compare the cells as multisets:
        table = (Table) object;
        // Only the cells are compared, as a multiset; sizes, boxing, label and separators are
        // ignored.
        return VectorUtil.equalBags(m_cells, table.m_cells);
    }

    public int hashCode() {
        // A constant keeps equal tables at equal hash codes, at the cost of every table hashing
        // alike.
        return 0;
    }

    private void removeCell(TableCell nestedTableCell) {
        m_cells.removeElement(nestedTableCell);
    }

    /**
     * Hides the given column separator in the structure.
     * 
     * @pre separator >= 0 && separator <= getNumberOfColumns() (valid separator
     *      number)
     * 
     * @param separator
     *            The index of the column separator that is to be hidden (the
     *            one left of column number <code>separator</code>).
     */
    public void hideColumnSeparator(int separator) {
        // pre:
        Contract.require(!Contract.isOff() && (separator < 0 || separator > getNumberOfColumns())
                ? "expected a valid separator number, instead of " + separator : null);

        Integer separatorWrapper = new Integer(separator);
        // Duplicates are kept out because getNumberOfAlignedColumns() counts the entries in this
        // vector.
        if (!m_unalignedColumnSeparators.contains(separatorWrapper)) {
            m_unalignedColumnSeparators.addElement(separatorWrapper);
        }
    }

    public boolean isColumnSeparatorAligned(int separator) {
        return !m_unalignedColumnSeparators.contains(new Integer(separator));
    }

    /**
     * Shifts all cells of this table <code>rowShift</code> rows down and
     * <code>columnShift</code> columns to the right.
     * 
     * @pre isValid()
     * @pre rowShift >= 0
     * @pre columnShift >= 0
     * 
     * @param rowShift
     *            The number of rows to be shifted down.
     * @param columnShift
     *            The number of columns to be shifted right.
     */
    public void shift(int rowShift, int columnShift) {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);
        Contract.require(!Contract.isOff() && rowShift < 0
                ? "expected a non-negative row shift, instead of " + rowShift : null);
        Contract.require(!Contract.isOff() && columnShift < 0
                ? "expected a non-negative column shift, instead of " + columnShift : null);

        // The counts grow with the shift, so the table's extent includes the empty space before
        // it; overlay() depends on this.
        m_numberOfRows += rowShift;
        m_numberOfColumns += columnShift;

        for (Enumeration e = getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();
            cell.setRow(cell.getRow() + rowShift);
            cell.setColumn(cell.getColumn() + columnShift);
        }
    }

    public void setNumberOfRows(int numberOfRows) {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);
        // Counts can only grow, so cells already placed still fit.
        Contract.require(!Contract.isOff() && numberOfRows < m_numberOfRows
                ? "number of rows can only be increased" : null);

        m_numberOfRows = numberOfRows;
    }

    public int getNumberOfRows() {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);

        return m_numberOfRows;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);
        Contract.require(!Contract.isOff() && numberOfColumns < m_numberOfColumns
                ? "number of columns can only be increased" : null);

        m_numberOfColumns = numberOfColumns;
    }

    public int getNumberOfColumns() {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);

        return m_numberOfColumns;
    }

    public boolean isConcatenatable() {
        return !getBoxed();
    }

    public void setNumberOfAlignedColumns(int newNumberOfColumns) {
        // The vector may also hold an unaligned RHS separator, which adds no column. Example: 3
        // aligned columns with separators 2 and 4 unaligned, 4 being the RHS, give 3 - 1 + 2 = 4
        // columns.
        if (!isRHSAligned()) {
            newNumberOfColumns--;// an unaligned RHS separator is counted among the unaligned ones
        }
        setNumberOfColumns(newNumberOfColumns + m_unalignedColumnSeparators.size());
    }

    public int getNumberOfAlignedColumns() {
        // the number of aligned col seps equals number of all col seps minus the unaligned ones
        // but we have to make sure that lhs and rhs are not there:
        int result = getNumberOfColumns() - m_unalignedColumnSeparators.size();
        // This is the inverse of setNumberOfAlignedColumns(): the RHS entry was subtracted without
        // standing for a column, so it is added back.
        if (!isRHSAligned()) {
            result++;
        }
        return result;
    }

    public Enumeration getCells() {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);

        return m_cells.elements();
    }

    public void setBoxed(boolean boxed) {
        m_boxed = boxed;
    }

    public boolean getBoxed() {
        return m_boxed;
    }

    public void setLabel(String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    public Object clone() {
        Table result = new Table();
        result.m_numberOfColumns = m_numberOfColumns;
        result.m_numberOfRows = m_numberOfRows;

        // The copy gets the row and column counts and a clone of every cell, and it starts valid.
        for (Enumeration e = getCells(); e.hasMoreElements();) {
            TableCell cell = (TableCell) e.nextElement();
            result.addCell((TableCell) cell.clone());
        }

        return result;
    }

    private boolean isValid() {
        return m_valid;
    }

    private void invalidate() {
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);

        m_valid = false;
    }

    public TableCell getCellAt(int row, int column) {
        // pre:
        Contract.require(!Contract.isOff() && !isValid()
                ? "expected this table to be valid" : null);
        Contract.require(!Contract.isOff() && (row < 0 || row >= getNumberOfRows())
                ? "expected valid row number" : null);
        Contract.require(!Contract.isOff() && (column < 0 || column >= getNumberOfColumns())
                ? "expected valid column number" : null);

        // Only a cell whose origin is at the position is found. A position covered only by another
        // cell's span gives null.
        TableCell foundcell = null;
        for (Enumeration e = getCells(); e.hasMoreElements();) {
            TableCell candidate = (TableCell) e.nextElement();
            if (candidate.getRow() == row && candidate.getColumn() == column) {

                Contract.check(!Contract.isOff() && foundcell != null
                        ? "Found at least two cells at position ("
                                + row + "," + column + "): "
                                + foundcell + " and " + candidate
                        : null);
                foundcell = candidate;
            }
        }
        return foundcell;
    }

    public void spanBelow() {
        for (final Enumeration e = getCells(); e.hasMoreElements();) {
            final TableCell cell = (TableCell) e.nextElement();
            // An infinite span becomes the distance to the bottom edge, so a cell in row 2 of a
            // 5-row table gets span 3.
            if (cell.getInternalRowSpan() == -1) {
                cell.setInternalRowSpan(getNumberOfRows() - cell.getRow());
            }
        }
    }

    public void spanRight() {
        for (final Enumeration e = getCells(); e.hasMoreElements();) {
            final TableCell cell = (TableCell) e.nextElement();
            // An infinite span becomes the distance to the right edge, counted from the cell's
            // column.
            if (cell.getInternalColSpan() == -1) {
                cell.setInternalColSpan(getNumberOfColumns() - cell.getColumn());
            }
        }
    }

    public static Table rectangle(Table[] tables, int numberOfColumns) {
        return new RectangleBuilder(tables, numberOfColumns).build();
    }

    public static Table rectangle(Vector v, int numberOfColumns) {
        // Copying into a new array keeps the vector untouched when the builder replaces array
        // entries.
        final Table[] as = new Table[v.size()];
        v.copyInto(as);
        return rectangle(as, numberOfColumns);
    }

    public Table() {
        // This gives zero rows and zero columns.
        this(new ILeafCellContents[0][]/* empty */);
    }

    public Table(ILeafCellContents cc) {
        this(new ILeafCellContents[] { cc });
    }

    /**
     * Constructs a single-row table from an array of cell contents.
     */
    public Table(ILeafCellContents[] rowc) {
        this(new ILeafCellContents[][] { rowc });
    }

    public Table(ILeafCellContents[][] rowsc) {
        m_numberOfRows = rowsc.length;
        m_numberOfColumns = 0;
        // The column count grows before each row's cells are added, so each cell fits. Null
        // entries leave their position without a cell.
        for (int row = 0; row < rowsc.length; row++) {
            final ILeafCellContents[] eles = rowsc[row];
            m_numberOfColumns = Math.max(m_numberOfColumns, eles.length);
            for (int col = 0; col < eles.length; col++) {
                final ILeafCellContents o = eles[col];
                if (o != null) {
                    addLeafCell(row, col, o);
                }
            }
        }
    }

    private Table(Table aTable) {
        // creates a new table that contains the given table in a nested cell:
        m_numberOfRows = aTable.getNumberOfRows();
        // The wrapper gets at least one row and one column so that the nested cell at (0, 0) fits.
        // Its width is the wrapped table's aligned column count.
        if (m_numberOfRows == 0) {
            m_numberOfRows = 1;
        }
        m_numberOfColumns = aTable.getNumberOfAlignedColumns();
        if (m_numberOfColumns == 0) {
            m_numberOfColumns = 1;
        }

        NestedTableCell cell = new NestedTableCell(0, 0, aTable);
        addCell(cell);
        // The spans are set after adding, so the cell fills the whole wrapper.
        cell.setRowSpan(-1);
        cell.setColSpan(-1);
    }
}
