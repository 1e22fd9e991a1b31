package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

/**
 * A point with X and Y values.
 * 
 */
abstract public class Point {

  /**
   * Gets X coordinate.
   * 
   * @return the X
   */
  public int getX() {
    return m_x;
  }

  private final int m_x;
  private final int m_y;

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Prints x first, so a point parsed from "3,7" prints as "(7,3)".
    return "(" + m_x + "," + m_y + ")";
  }

  protected Point(int x, int y) {
    super();
    m_x = x;
    m_y = y;
  }

  /**
   * Parse the string representation of Row,Column values into a Point.
   * The format of the string is "y,x" where y and x may be either positive or
   * negative integer values. The string must not contain spaces.
   * 
   * @param posString the pos string
   */
  protected Point(String posString) {
    // The format is "y,x", row first: "3,7" gives y=3 and x=7, and signs as in "-3,7" are
    // accepted.
    String valOne = null, valTwo = null;

    int position = posString.indexOf(",");
    int len = posString.length();
    // Ensure that first ',' character is neither
    // at position 0 nor in the last position
    Contract.require(!Contract.isOff() && (position <= 0 || position >= len - 1) ? "Both X and Y values must be supplied" : null);

    // Now extract each portion of the string
    valOne = posString.substring(0, position);
    valTwo = posString.substring(position + 1);
    // Convert to integer values
    int x = 0;
    int y = 0;
    try {
      x = Integer.valueOf(valTwo).intValue();
      y = Integer.valueOf(valOne).intValue();
    } catch (NumberFormatException e) {
      Contract.unreachable("Point values are not integers");
    }
    m_x = x;
    m_y = y;
  }

  /**
   * Gets Y coordinate.
   * 
   * @return the Y
   */
  public int getY() {
    return m_y;
  }
}
