package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.util.Point;

/**
 * Size let you measure cordinates in a rectangle. It can be used in terms of
 * screen coordinates where origo are in the left upper corner.
 */
public class Size extends Point
{
  /** Create a new instance */
  private Size(int x, int y)
  {
    super(x, y);
  }

  /** Create a new instance */
  private Size(String rowComma_col)
  {
    // A string without a comma, or one starting with it, gets "1," prepended, e.g. "3" becomes
    // "1,3".
    super( (rowComma_col.indexOf(",") > 0 ? rowComma_col : "1," + rowComma_col)
         );
  }

  /** Return a size in row, col notation. The format is rrr[, ccc], where rrr
   and ccc are numeric string. If ",", comma, omitted row is set to 1. */
  public static Size createRC(String rowComma_col)
  {
    return new Size(rowComma_col);
  }

  /** Create a size in x, y notation.*/
  public static Size createXY(int x, int y)
  {
    return new Size(x, y);
  }
}
