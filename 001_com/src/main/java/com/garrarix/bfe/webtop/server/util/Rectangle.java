package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Point;
import com.garrarix.bfe.util.Position;

/**
 * A rectangle represents the total size of element. In screen terms this might
 * be the size of an area and its location on the screen.
 */
public class Rectangle
{
  /** Create a new instance */
  public Rectangle(Position position)
  {
    this(position,Size.createXY(1, 1));
  }

  /** Create a new instance */
  public Rectangle(Position position, Size rowColSpan)
  {
    // The message is built only while contracts are on and the argument is null; otherwise null is
    // passed.
    Contract.require(!Contract.isOff() && position == null ? "a position should be present" : null);
    Contract.require(!Contract.isOff() && rowColSpan == null ? "a size should be present" : null);
    m_position = position;
    m_size = rowColSpan;
  }

  /** Return intersection with other rectangle, if not empty. */
  public Rectangle intersectionWith( Rectangle other)
  {
    // determine x dimension intersection
    int minx, maxx;
    // maxx and maxy hold the overlap width and height, not coordinates. Example: (x2,y1) size 4x3
    // and (x4,y0) size 5x2 give minx 4, maxx min(6,9)-4=2, miny 1, maxy min(4,2)-1=1.
    minx = Math.max(getPosition().getX(), other.getPosition().getX());
    maxx
      = Math.min(
        getPosition().getX()+getSize().getX(),
        other.getPosition().getX()+other.getSize().getX())
      - minx;

    // determine y dimension intersection
    int miny, maxy;
    miny = Math.max(getPosition().getY(), other.getPosition().getY());
    maxy
      = Math.min(
        getPosition().getY()+getSize().getY(),
        other.getPosition().getY()+other.getSize().getY())
      - miny;

    // Edges that only touch give zero and count as no intersection, so null is returned.
    if (maxx > 0 && maxy > 0)
    {
      // both dimensions have an intersection.
      return createRC(miny, minx, maxy, maxx);
    }
    // no intersection
    return null;
  }

  /** Return a new rectangle moved back by a given distance */
  public Rectangle moveBack(Point distance)
  {
    // The span is kept; only row and column shift by the distance's y and x.
    return createRC(getRow() - distance.getY(),
    getColumn() - distance.getX(), getRowSpan(), getColSpan());
  }

  /** Return a new rectangle moved forward by a given distance */
  public Rectangle moveForward(Point distance)
  {
    return createRC(getRow() + distance.getY(),
    getColumn() + distance.getX(), getRowSpan(), getColSpan());
  }

  /** Equality comparison */
  public boolean equals(Object other)
  {
    if (other == null ||! (other instanceof Rectangle))
    {
      return false;
    }
    Rectangle rectangle = (Rectangle)other;
    // Compares row, column and both spans only, so any Rectangle with equal values is equal
    // whatever its class.
    return this.getRow() == rectangle.getRow() &&
           this.getColumn() == rectangle.getColumn() &&
           this.getRowSpan() == rectangle.getRowSpan() &&
           this.getColSpan() == rectangle.getColSpan();
  }

  /** Returns hashcode */
  public int hashCode()
  {
    return this.getRow() ^ this.getColumn() ^ this.getRowSpan() ^ this.getColSpan();
  }

  /** Convert to string */
  @Override
  public String toString()
  {
    String s = "" + "(" + getRow() + "," + getColumn() + ")";
    if (getRowSpan() != 1 || getColSpan() != 1)
    {
      // The second pair is the last cell covered, e.g. row 2, column 3, span 2x4 prints
      // "(2,3)-(3,6)".
      s = s + "-(" + (getRow()+getRowSpan()-1) + "," + (getColumn()+getColSpan()-1) + ")";
    }
    return s;
  }

  /** factory method that create a rectangle with a row and a column. */
  private static Rectangle createRC(int row, int col, int rowSpan, int colSpan)
  {
    // Position and Size take x first, so column comes before row here.
    return new Rectangle(Position.createXY(col, row), Size.createXY(colSpan, rowSpan));
  }

  /** Return row */
  public int getRow()
  {
    return m_position.getY();
  }

  /** Return column */
  public int getColumn()
  {
    return m_position.getX();
  }

  /** Return number of rows spanned*/
  public int getRowSpan()
  {
    return m_size.getY();
  }

  /** Return number of column spanned */
  public int getColSpan()
  {
    return m_size.getX();
  }

  public Position getPosition()
  {
    return m_position;
  }

  public Size getSize()
  {
    return m_size;
  }

  private final Position m_position;
  private final Size m_size;

}
