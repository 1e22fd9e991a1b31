/*
 * A table cell wrapping a whole Table and forwarding width work to it: merged widths and the
 * bottom-up pass come from the nested table, and the top-down pass hands it the slice of parent
 * column widths this cell spans.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.tables;

/**
 * A <CODE>Table</CODE> nested within another one
 */
public class NestedTableCell extends TableCell {
  protected String contentsToString() {
    return getTable().toString();
  }

  public NestedTableCell(int row, int column, Table table) {
    super(row, column);
    m_table = table;
  }

  public NestedTableCell(int row, int column, int rowSpan, int colSpan, Table table) {
    super(row, column, rowSpan, colSpan);
    m_table = table;
  }

  public int hashCode() {
    return super.hashCode();
  }

  protected ColumnWidths getMergedWidths() {
    return getTable().getMergedWidths();
  }

  public void computeWidthsTopDown(ColumnWidths spannedWidths) {
    // Takes only the columns this cell spans from the parent's widths, cut at the parent's last
    // column.
    ColumnWidths myWidths = spannedWidths.select(getColumn(), getColSpan());

    /* Handle the case when a nested Table occupies less columns than expected */
    int numberOfColumnsInNestedTable = getMergedWidths().getLength();

    // Surplus spanned columns are summed into the nested table's last column: span 4 over a
    // 2-column table gives merge(1, 3), keeping column 0 and adding columns 1 to 3 together.
    if (numberOfColumnsInNestedTable < getColSpan())
      myWidths = myWidths.merge(numberOfColumnsInNestedTable - 1, getColSpan() - numberOfColumnsInNestedTable + 1);

    // The nested table receives these widths before its own top-down pass runs.
    getTable().expandWidths(myWidths);
    getTable().computeWidthsTopDown();
  }

  public boolean equals(Object pb) {
    if ((pb == null) || (!(pb instanceof NestedTableCell)))
      return false;

    NestedTableCell that = (NestedTableCell) pb;
    return super.equals(that) && getTable().equals(that.getTable());
  }

  protected void computeWidthsBottumUp() {
    getTable().computeWidthsBottumUp();
  }

  public final boolean isNestedTableCell() {
    return true;
  }

  public Object clone() {
    // Deep copy: the nested table is cloned, not shared.
    return new NestedTableCell(getRow(), getColumn(),
            getRowSpan(), getColSpan(),
            (Table) getTable().clone());
  }

  public Table getTable() {
    return m_table;
  }

  private final Table m_table;
}
