/*
 * Arranges the given tables into a grid of m_numberOfRectangleColumns columns, filled row by row,
 * and merges them into one table. build runs its steps in a fixed order. Each table is first made
 * concatenatable. The maximum rows per grid row and aligned columns per grid column are then
 * computed and imposed on the tables. Remaining -1 spans are resolved before the tables are
 * shifted and overlaid. Tables in the passed array are replaced in place, because the array is
 * stored without copying.
 */
package com.garrarix.bfe.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

class RectangleBuilder {

    private final Table[] m_tables;
    private final int m_numberOfRectangleColumns;
    private int m_numberOfTables;
    private int m_numberOfRectangleRows;
    private int m_rectangleColumnOfLastTable;
    private int[] m_numberOfRows;
    private int[] m_numberOfColumns;

    public RectangleBuilder(final Table[] tables, final int numberOfColumns) {
        // With contracts on, a non-empty input needs a positive column count; a zero count would
        // make initialize divide by zero.
        Contract.require(!Contract.isOff() && tables.length != 0 && numberOfColumns <= 0
                ? "if there are tables, then at least one table per row" : null);

        m_tables = tables;
        m_numberOfRectangleColumns = numberOfColumns;
    }

    public Table build() {
        // An empty input must stop here, because the later steps index the last table.
        if (noTables()) {
            return new Table();
        }

        initialize();
        makeAllTablesConcatenatable();
        computeTableSizes();
        setTableSizes();
        fixInfiniteSpans();

        return constructRectangle();
    }

    private void computeTableSizes() {
        m_numberOfRows = new int[m_numberOfRectangleRows];
        m_numberOfColumns = new int[m_numberOfRectangleColumns];

        for (int i = 0; i < m_numberOfTables; i++) {
            Table table = m_tables[i];
            final int row = i / m_numberOfRectangleColumns;
            final int column = i % m_numberOfRectangleColumns;
            // The last table is left out of the column maxima because it is stretched over every
            // grid column from its own to the right edge.
            m_numberOfRows[row] = Math.max(m_numberOfRows[row], table.getNumberOfRows());
            if (i != m_numberOfTables - 1) {
                m_numberOfColumns[column] = Math.max(m_numberOfColumns[column], table.getNumberOfAlignedColumns());
            }
        }

        // Only the part of the last table not covered by the columns before the final one counts
        // toward the final column. For example, with 3 grid columns and 5 tables, the last table
        // sits in column 1; with 7 aligned columns and column 1 at 3, 4 remain for column 2.
        int lastTableColumns = m_tables[m_numberOfTables - 1].getNumberOfAlignedColumns();
        for (int i = m_rectangleColumnOfLastTable; i < m_numberOfRectangleColumns - 1; i++) {
            lastTableColumns -= m_numberOfColumns[i];
        }
        m_numberOfColumns[m_numberOfRectangleColumns - 1] = Math.max(
                m_numberOfColumns[m_numberOfRectangleColumns - 1], lastTableColumns);
    }

    private void initialize() {
        m_numberOfTables = m_tables.length;
        // Ceiling division: 7 tables in 3 columns give (6/3)+1 = 3 grid rows, and the last table
        // lands in column 6%3 = 0.
        m_numberOfRectangleRows = ((m_numberOfTables - 1) / m_numberOfRectangleColumns) + 1;
        m_rectangleColumnOfLastTable = (m_numberOfTables - 1) % m_numberOfRectangleColumns;
    }

    private void makeAllTablesConcatenatable() {
        for (int i = 0; i < m_numberOfTables; i++) {
            m_tables[i] = m_tables[i].makeConcatenatable();
            // Vertical concatenation is needed only when there is more than one grid row;
            // horizontal() reads the row count set by initialize.
            if (!horizontal()) {
                m_tables[i] = m_tables[i].makeVerticallyConcatenatable();
            }
        }
    }

    private void setTableSizes() {
        // Column counts are imposed only when tables are stacked, and row counts only when tables
        // sit side by side. All sizes are maxima, so the increase-only contracts of the setters
        // hold.
        if (!horizontal()) {
            for (int i = 0; i < m_numberOfTables; i++) {
                Table table = m_tables[i];
                final int column = i % m_numberOfRectangleColumns;
                int tableNumberOfColumns = m_numberOfColumns[column];

                // special treatment for the last table:
                if (i == m_numberOfTables - 1) {
                    // In the 5-table example, the last table gets the widths of columns 1 and 2
                    // added together.
                    tableNumberOfColumns = 0;

                    for (int j = m_rectangleColumnOfLastTable; j < m_numberOfRectangleColumns; j++) {
                        tableNumberOfColumns += m_numberOfColumns[j];
                    }
                }

                table.setNumberOfAlignedColumns(tableNumberOfColumns);
            }
        }

        if (!vertical()) {
            for (int i = 0; i < m_numberOfTables; i++) {
                Table table = m_tables[i];
                final int row = (i / m_numberOfRectangleColumns);
                table.setNumberOfRows(m_numberOfRows[row]);
            }
        }
    }

    private void fixInfiniteSpans() {
        for (int i = 0; i < m_numberOfTables; i++) {
            Table table = m_tables[i];
            int row = i / m_numberOfRectangleColumns;
            int column = i % m_numberOfRectangleColumns;

            // Tables outside the last grid row and the last grid column get their -1 spans fixed
            // to their own edge. The last table keeps a -1 column span because it reaches the
            // right edge.
            if (row != m_numberOfRectangleRows - 1) {
                table.spanBelow();
            }
            if (column != m_numberOfRectangleColumns - 1 && i != m_numberOfTables - 1) {
                table.spanRight();
            }
        }
    }

    private boolean noTables() {
        return m_tables.length == 0;
    }

    private boolean vertical() {
        return (m_numberOfRectangleColumns == 1);
    }

    private boolean horizontal() {
        return (m_numberOfRectangleRows == 1);
    }

    private Table constructRectangle() {
        // step 1: determine the unaligned column separators in the structure
        // we are creating
        final Vector structureWideUnalignedColumnSeparators = new Vector();

        // overlay copies only cells, not unaligned separators, so in a single grid row they are
        // collected here with their offsets. Step 3 then hides them again. A shared boundary may
        // be collected twice; hideColumnSeparator ignores the duplicate.
        if (horizontal()) {
            int offset = 0;
            for (int i = 0; i < m_numberOfTables; i++) {
                Table table = m_tables[i];
                final int numberOfColumns = table.getNumberOfColumns();

                for (int j = 0; j <= numberOfColumns; j++) {
                    if (!table.isColumnSeparatorAligned(j)) {
                        structureWideUnalignedColumnSeparators.addElement(new Integer(offset + j));
                    }
                }

                offset += numberOfColumns;
            }
        }

        // step 2: construct the table
        Table result = new Table();

        int rowOffset = 0;
        int colOffset = 0;
        for (int t = 0; t < m_numberOfTables; t++) {
            Table table = m_tables[t];
            final int numberOfRows = table.getNumberOfRows();
            final int numberOfColumns = table.getNumberOfColumns();

            // place the table
            table.shift(rowOffset, colOffset);
            // shift also grows the table's row and column counts, so overlay's maxima give the
            // combined extent.
            result.overlay(table);

            if (t % m_numberOfRectangleColumns == m_numberOfRectangleColumns - 1) {
                // go back to the beginning of the next row
                colOffset = 0;
                rowOffset += numberOfRows;
            } else {
                // go to the next column
                colOffset += numberOfColumns;
            }
        }

        // step 3: make all structure-wide unaligned column separators unaligned
        // again
        for (Enumeration e = structureWideUnalignedColumnSeparators.elements(); e.hasMoreElements(); ) {
            Integer separator = (Integer) e.nextElement();
            result.hideColumnSeparator(separator.intValue());
        }

        // all done:
        return result;
    }
}
