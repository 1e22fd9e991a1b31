package com.garrarix.bfe.webtop.server.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

/**
 * A cell in a table, either a leaf cell or a nested table cell.
 * <p>
 * A cell occupies a rectangular area inside its table: a cell at
 * row 1 and column 0 with row span 1 and column span 1 covers
 * column 0 to (0 + 1) and rows 1 to 1 + 1 (= 2).
 */
public abstract class TableCell {
    private Table m_table;

/**
 * The row number, starting from 0.
 */
private int m_row;

/**
 * The column number of the cell, starting from 0.
 * Zero (0) represents the LHS, the rightmost column
 * is identified by getNumberOfColumns()-1.
 */
private int m_column;

public int getColumn() {
    return m_column;
}

/**
 * Sets the back-pointer to the table that contains the cell.
 */
void setTable(Table a_table) {
    // Set by Table.addCell. Resolving dynamic spans and the fit checks in setRowSpan and
    // setColSpan go through it.
    m_table = a_table;
}

Table getTable() {
    return m_table;
}

public boolean spansToRHS() {
    return getInternalColSpan() == -1 ? true : false;
}

public boolean spansToBottom() {
    return getInternalRowSpan() == -1 ? true : false;
}

/**
 * The column span, or -1 if the cell spans to the right edge
 * of the table.
 */
private int m_colSpan = 1;

/**
 * Answers the colspan of the current cell as stored, that is,
 * -1 if the cell spans to the right edge of the table.
 */
int getInternalColSpan() {
    return m_colSpan;
}

void setInternalColSpan(int a_colSpan) {
    m_colSpan = a_colSpan;
}

/**
 * The row span (1 = no span), or -1 if the cell spans to the
 * bottom of the table.
 */
private int m_rowSpan = 1;

    /**
     * Answers the rowspan of the current cell as stored. The rowspan
     * can be -1, in which case the cell spans to the bottom of the table.
     */
    int getInternalRowSpan() {
        return m_rowSpan;
    }

    void setInternalRowSpan(int a_rowSpan) {
        m_rowSpan = a_rowSpan;
    }

public String toString() {
    StringBuffer result = new StringBuffer();
    result.append("(" + getRow() + "," + getColumn() + ")");
    if (getInternalRowSpan() != 1 || getInternalColSpan() != 1) {
        String rightEdgeString, bottomEdgeString;
        // Shows the inclusive bottom-right corner, or * for a dynamic span. A cell at (1,0) with
        // row span 2 and column span 3 prints as (1,0)-(2,2).
        bottomEdgeString = getInternalRowSpan() == -1 ? "*" : String.valueOf(getRow() + getRowSpan() - 1);
        rightEdgeString = getInternalColSpan() == -1 ? "*" : String.valueOf(getColumn() + getColSpan() - 1);
        result.append("-(" + bottomEdgeString + "," + rightEdgeString + ")");
    }
    result.append("=" + contentsToString());
    return result.toString();
}

public TableCell(int a_row, int a_column) {
    setRow(a_row);
    setColumn(a_column);
}

public TableCell(int a_row, int a_column, int a_rowSpan, int a_colSpan) {
    this(a_row, a_column);
    // Stored directly, without the range and fit checks of setRowSpan and setColSpan, because no
    // table is set yet.
    m_rowSpan = a_rowSpan;
    m_colSpan = a_colSpan;
}

public int hashCode() {
    // Uses the same four values as equals, with spans resolved, so equal cells hash alike. A
    // dynamic span needs the table to be set.
    return getRow() ^ getColumn() ^ getRowSpan() ^ getColSpan();
}

/**
 * Throws ClassCastException unless the cell is a NestedTableCell.
 */
public NestedTableCell asNested() {
    return (NestedTableCell) this;
}

public void setRowSpan(int a_rowSpan) {
    Contract.require(!Contract.isOff() && a_rowSpan < 1 && a_rowSpan != -1
            ? "expected a valid rowspan instead of " + a_rowSpan : null);
    setInternalRowSpan(a_rowSpan);
    // The fit is checked through m_table, so the cell must already be added to a table.
    Contract.ensure(!Contract.isOff() && !m_table.fits(this) ? "expected cell to fit table" : null);
}

    /**
     * The row span, with a dynamic span (-1) resolved to the
     * number of rows up to the bottom of the table.
     */
    public int getRowSpan() {
        // With 5 rows, a cell at row 2 with a dynamic span answers 3.
        return getInternalRowSpan() == -1 ? m_table.getNumberOfRows() - getRow() : getInternalRowSpan();
    }

    public void setColSpan(int a_colSpan) {
        Contract.require(!Contract.isOff() && a_colSpan < 1 && a_colSpan != -1
                ? "expected a valid colspan instead of " + a_colSpan : null);
        setInternalColSpan(a_colSpan);
        Contract.ensure(!Contract.isOff() && !m_table.fits(this) ? "expected cell to fit table" : null);
    }

    /**
     * The column span, with a dynamic span (-1) resolved to the
     * number of columns up to the right edge of the table.
     */
    public int getColSpan() {
        return getInternalColSpan() == -1 ? m_table.getNumberOfColumns() - getColumn() : getInternalColSpan();
    }

    protected abstract String contentsToString();

    /**
     * Answers the merged column widths of the cell.
     */
    protected abstract ColumnWidths getMergedWidths();

    /**
     * Recursively computes the widths of nested tables, using
     * the widths imposed from above.
     *
     * @param a_topDownExpense the widths of the table containing the cell
     */
    protected abstract void computeWidthsTopDown(ColumnWidths a_topDownExpense);

    public boolean equals(Object a_other) {
        if (a_other == null || !(a_other instanceof TableCell)) {
            return false;
        }

        TableCell anotherCell = (TableCell) a_other;
        // Compares position and resolved spans only. Contents are not compared.
        return getRow() == anotherCell.getRow() && getColumn() == anotherCell.getColumn()
                && getRowSpan() == anotherCell.getRowSpan() && getColSpan() == anotherCell.getColSpan();
    }


    /**
     * Recursively computes the widths of a subtree, below the current.
     */
    protected abstract void computeWidthsBottumUp();

    public boolean isLeaf() {
        return this instanceof LeafCell;
    }

    public LeafCell asLeaf() {
        return (LeafCell) this;
    }

    public boolean isNestedTableCell() {
        return false;
    }

    public void setRow(int a_row) {
        m_row = a_row;
    }

    public int getRow() {
        return m_row;
    }

    public abstract Object clone();

    public void setColumn(int a_column) {
        m_column = a_column;
    }
}
