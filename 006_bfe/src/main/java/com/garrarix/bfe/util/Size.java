package com.garrarix.bfe.util;

/**
 * The size of a rectangle.
 * 
 */
public class Size extends Point {

  /**
   * Instantiates a new size.
   * 
   * @param x the x
   * @param y the y
   */
  private Size(int x, int y) {
    super(x, y);
  }

  // factory methods are better than public constructors
  private Size(String sizeString) {
    // A lone number means one row: "5" becomes "1,5", giving 1 row and 5 columns.
    super(sizeString.indexOf(",")>0?sizeString : "1,"+sizeString);
  }

  /**
   * Create the size from its string representation.
   * 
   * @param sizeString A representation of the size to use, as "rows,columns"
   *          or just "columns" for a single row
   * 
   * @return the new size
   */
  static public Size createRC(String sizeString) {
    return new Size(sizeString);
  }

  /**
   * Create the user-visible size at the the given x and y.
   * 
   * @param x the x offset
   * @param y the y offset
   * 
   * @return the new size
   */
  static public Size createXY(int x, int y) {
    // x is the column count and y the row count.
    return new Size(x, y);
  }
}
