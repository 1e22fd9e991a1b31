package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

/**
 * A rectangle given by its upper-left position and its size.
 * 
 */
public class Rectangle {

  /**
   * The position holds the column as X and the row as Y; the size holds the column span as X and
   * the row span as Y.
   */
  private final Position m_position;
  private final Size m_size;

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Row first, adding the inclusive bottom-right cell when larger than one cell: row 2, column
    // 3, spans 2 and 4 print "(2,3)-(3,6)".
    String result = "(" + getRow() + "," + getColumn() + ")";
    if (getRowSpan() != 1 || getColSpan() != 1) {
      result += "-(" + (getRow() + getRowSpan() - 1) + "," + (getColumn() + getColSpan() - 1) + ")";
    }
    return result;
  }

  /**
   * Instantiates a new rectangle with span one.
   * 
   * @param position The upper-left position of the new rectangle
   */
  public Rectangle(Position position) {
    this(position, Size.createXY(1, 1));
  }

  /**
   * Instantiates a new rectangle.
   * 
   * @param position The upper-left position of the new rectangle
   * @param size The size of the new rectangle
   */
  public Rectangle(Position position, Size size) {
    // PRE-CONDITION
    Contract.require(!Contract.isOff() && position == null ? "a position should be present" : null);
    // Spans are not checked, so zero or negative sizes are accepted.
    Contract.require(!Contract.isOff() && size == null ? "a size should be present" : null);
    // NEW ATTRIBUTES
    m_position = position;
    m_size = size;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Uses exactly the four values that equals compares, so equal rectangles hash alike.
    return getRow() ^ getColumn() ^ getRowSpan() ^ getColSpan();
  }

  /**
   * Create a new rectangle at the given row and column with the given spans.
   * 
   * @param row the row
   * @param column the column
   * @param rowSize the row size
   * @param colSize the col size
   * 
   * @return the rectangle
   */
  private static Rectangle createRC(int row, int column, int rowSize, int colSize) {
    // Arguments are row first, but createXY takes the column first, hence the swap.
    return new Rectangle(Position.createXY(column, row), Size.createXY(colSize, rowSize));
  }

  /**
   * Gets the number of rows spanned.
   * 
   * @return the row span
   */
  public int getRowSpan() {
    return m_size.getY();
  }

  /**
   * Gets the number of columns spanned.
   * 
   * @return the column span
   */
  public int getColSpan() {
    return m_size.getX();
  }

  /**
   * Move this rectangle down/right by the offset and return the new Rectangle (the
   * old one is untouched).
   * 
   * @param offset the offset
   * @return the moved rectangle
   */
  public Rectangle moveForward(Point offset) {
    // PRE-CONDITION
    // No requirements.
    int row = getRow() + offset.getY();
    int rowSpan = getRowSpan();
    int column = getColumn() + offset.getX();
    int colSpan = getColSpan();
    Rectangle result = createRC(row, column, rowSpan, colSpan);
    return result;
  }

  /**
   * If no intersection the <code>null</code> is returned.
   * 
   * @param otherView the other rectangle
   * 
   * @return the intersection, or <code>null</code>
   */
  public Rectangle intersectionWith(Rectangle otherView) {
    // Intersection in x-direction
    int x = Math.max(getPosition().getX(), otherView.getPosition().getX());
    // Edges are half-open: x=0 width 3 and x=2 width 3 overlap in width 1.
    int w = Math.min(getPosition().getX() + getSize().getX(), otherView.getPosition().getX() + otherView.getSize().getX()) - x;

    // Intersection in y-direction
    int y = Math.max(getPosition().getY(), otherView.getPosition().getY());
    int h = Math.min(getPosition().getY() + getSize().getY(), otherView.getPosition().getY() + otherView.getSize().getY()) - y;

    // Rectangles that only touch give a width or height of 0 and yield null.
    if ((w > 0) && (h > 0)) {
      return createRC(y, x, h, w);
    } else {
      // No intersection
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object other) {
    if (other != null && other instanceof Rectangle) {
      Rectangle view = (Rectangle) other;
      // Compared by values, not by the identity of position and size.
      return (getRow() == view.getRow()) && (getColumn() == view.getColumn()) && (getRowSpan() == view.getRowSpan()) && (getColSpan() == view.getColSpan());
    } else {
      return false;
    }
  }

  /**
   * Gets the value of the upper-left {@link Position} of this object.
   * 
   * @return the position
   */
  public Position getPosition() {
    return m_position;
  }

  /**
   * Gets the size of this rectangle.
   * 
   * @return the size
   */
  public Size getSize() {
    return m_size;
  }

  /**
   * Gets the first (topmost) row of this rectangle.
   * 
   * @return the row
   */
  public int getRow() {
    return m_position.getY();
  }

  /**
   * Move this rectangle up/left by the offset and return the new Rectangle (the old
   * one is untouched).
   * 
   * @param offset the offset
   * 
   * @return the moved rectangle
   */
  public Rectangle moveBack(Point offset) {
    // PRE-CONDITION
    // No requirements.
    int row = getRow() - offset.getY();
    int rowSpan = getRowSpan();
    int column = getColumn() - offset.getX();
    int colSpan = getColSpan();
    Rectangle result = createRC(row, column, rowSpan, colSpan);
    return result;
  }

  /**
   * Gets the first (leftmost) column of this rectangle.
   * 
   * @return the column
   */
  public int getColumn() {
    return m_position.getX();
  }
}
