/*
 * A table cell holding leaf contents rather than a nested table; its width is the contents' own
 * width, and neither width pass has anything below it to visit.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.tables;

/**
 * A leaf in a table structure (cannot contain another <CODE>Table</CODE>).
 * The cell can have rowSpan and colSpan.
 */
public class LeafCell extends TableCell {
  protected String contentsToString() {
    return getContents().toString();
  }

  public LeafCell(int row, int column, ILeafCellContents contents) {
    super(row, column);
    m_contents = contents;
  }

  public LeafCell(int row, int column, int rowSpan, int colSpan, ILeafCellContents contents) {
    super(row, column, rowSpan, colSpan);
    m_contents = contents;
  }

  public int hashCode() {
    return super.hashCode();
  }

  protected ColumnWidths getMergedWidths() {
    IWidth contentWidth = getContents().getContentsWidth();
    // One column whose width and total both equal the contents width, so a leaf adds no extra
    // width.
    return new ColumnWidths(new IWidth[]{contentWidth}, contentWidth);
  }

  public ILeafCellContents getContents() {
    return m_contents;
  }

  protected void computeWidthsTopDown(ColumnWidths spannedWidths) {
  }

  public boolean equals(Object pb) {
    if ((pb == null) || !(pb instanceof LeafCell))
      return false;

    LeafCell that = (LeafCell) pb;
    // Position and span are compared by TableCell, the contents by their own equals.
    return super.equals(that) && getContents().equals(that.getContents());
  }

  protected void computeWidthsBottumUp() {
  }

  public Object clone() {
    // The copy shares the same contents object, whereas NestedTableCell clones its table.
    return new LeafCell(getRow(), getColumn(),
            getRowSpan(), getColSpan(),
            getContents());
  }

  private final ILeafCellContents m_contents;
}
