/*
 * A table cell whose contents are a whole nested Table. Width computation and merged widths are
 * delegated to that table, so computing widths for an outer table recurses into each nested one.
 * Equality requires equal base-cell data and equal tables.
 */
package com.garrarix.bfe.fom.compiler.tables;

public class NestedTableCell extends TableCell {

    protected void computeWidths() {
        getTable().computeWidths();
    }

    protected ColumnWidths getMergedWidths() {
        return getTable().getMergedWidths();
    }

    /**
     * @param obj the other NestedTableCell.
     * @return true if obj is NestedTableCell with equal super and tables.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof NestedTableCell)) return false;
        NestedTableCell other = (NestedTableCell) obj;
        return super.equals(other) &&
                getTable().equals(other.getTable());
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Table getTable() {
        return m_table;
    }

    protected String contentsToString() {
        return getTable().toString();
    }

    public NestedTableCell(int row, int column, Table table) {
        super(row, column);
        m_table = table;
    }

    /* (non-Javadoc)
     * @see com.garrarix.bfe.fom.compiler.tables.TableCell#isNestedTableCell()
     */
    public final boolean isNestedTableCell() {
        // The override is final, so subclasses cannot stop reporting themselves as nested.
        return true;
    }

    public Object clone() {
        // The copy keeps the same row and column, but gets the result of the table's clone rather
        // than this cell's table reference.
        return new NestedTableCell(getRow(), getColumn(), (Table) getTable().clone());
    }

    private final Table m_table;

}
