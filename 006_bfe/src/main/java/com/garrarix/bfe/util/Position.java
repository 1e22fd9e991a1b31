package com.garrarix.bfe.util;

/**
 * Position point.
 * 
 */
public class Position extends Point {

  // factory methods are better than public constructors
  private Position(int x, int y) {
    // Constructors are private; instances come only from createRC and createXY.
    super(x, y);
  }

  // factory methods are better than public constructors
  private Position(String posString) {
    super(posString);
  }

  /**
   * Add the offset to the position.
   * 
   * @param offset the offset
   * 
   * @return the user-visible position
   */
  public Position add(Point offset) {
    // the mixture of creator- and modifier methods is acceptable.
    return createXY(getX() + offset.getX(), getY() + offset.getY());
  }

  /**
   * Create the user-visible position at the given row and column.
   * 
   * @param posString the pos string, as "row,column"
   * 
   * @return the new position
   */
  static public Position createRC(String posString) {
    // Row comes first: "2,5" gives row (y) 2 and column (x) 5.
    return new Position(posString);
  }

  /**
   * Create the user-visible position at the the given x and y.
   * 
   * @param x the x
   * @param y the y
   * 
   * @return the new position
   */
  static public Position createXY(int x, int y) {
    // Here the column (x) comes first, unlike the row-first string of createRC.
    return new Position(x, y);
  }
}
