/*
 * Models a labelled group box widget whose frame is a Border. A Border is a set of
 * BorderRectangles, each required to be one cell thick and tagged with one of eight BorderType
 * sides or corners plus an integer merge type. A Border stores its pieces relative to its own
 * position and hands out copies shifted to absolute coordinates; absolute rectangles passed back
 * in are shifted to local ones before use. remove, optimize and complete rebuild the piece list:
 * they cut strips around a rectangle, drop strips that touch an underlying border, or split strips
 * so overlaps carry a summed merge type.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.webtop.server.util.Rectangle;
import com.garrarix.bfe.webtop.server.util.Size;
import com.garrarix.bfe.webtop.server.util.VectorUtil;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds a label and a Border; both stay null when the no-argument constructor is used.
 */
public class DHTMLCharacterGroupBox extends DHTMLBaseWidget {
  private Border m_border;
  private String m_label;

  public DHTMLCharacterGroupBox() {
  }

  public DHTMLCharacterGroupBox(String label, Border border) {
    setLabel(label);
    setBorder(border);
  }

  public void setBorder(Border border) {
    m_border = border;
  }

  public Border getBorder() {
    return m_border;
  }

  /**
   * Double dispatch: the visitor receives this widget through its group-box method.
   */
  public void accept(IDHTMLWidgetVisitor visitor) {
    visitor.visitCharacterGroupBox(this);
  }

  /**
   * The toString of each constant serves as its name, lowercased in the string output of Border
   * and BorderRectangle.
   */
  public static class BorderType extends EnumeratedType {
    private BorderType(String value) {
      super(value);
    }
    public static final BorderType TOPLEFT = new BorderType("TOPLEFT");
    public static final BorderType TOP = new BorderType("TOP");
    public static final BorderType TOPRIGHT = new BorderType("TOPRIGHT");
    public static final BorderType RIGHT = new BorderType("RIGHT");
    public static final BorderType BOTTOMRIGHT = new BorderType("BOTTOMRIGHT");
    public static final BorderType BOTTOM = new BorderType("BOTTOM");
    public static final BorderType BOTTOMLEFT = new BorderType("BOTTOMLEFT");
    public static final BorderType LEFT = new BorderType("LEFT");

    /**
     * Declared after the eight constants, so all of them exist before Info is built.
     */
    public static final EnumeratedType.Info info = new EnumeratedType.Info(BorderType.class);
  }

  public static class BorderRectangle extends Rectangle {
    private final int TOP_LEFT_CORNER = 1;
    private final int TOP_LINE = 2;
    private final int TOP_RIGHT_CORNER = 3;
    private final int RIGHT_LINE = 4;
    private final int BOTTOM_RIGHT_CORNER = 5;
    private final int BOTTOM_LINE = 6;
    private final int BOTTOM_LEFT_CORNER = 7;
    private final int LEFT_LINE = 8;

    private final int FIRST_QUADRANT = 1;
    private final int SECOND_QUADRANT = 16;
    private final int THIRD_QUADRANT = 256;
    private final int FOURTH_QUADRANT = 4096;

    private final BorderType m_type;

    /**
     * Starts as the fixed code for m_type; in pieces made by split it accumulates the merge types
     * of rectangles that overlapped them.
     */
    private int m_merged_type = 0;

    /**
     * True for a single column, so a 1x1 corner counts as both a vertical and a horizontal strip.
     */
    public boolean isVerticalStrip() {
      if (getColSpan() != 1){
        return false;
      }
      return true;
    }

    public String toString() {
      return m_type.toString().toLowerCase() + ":[" + getRow() + "," + getColumn() + "," + getRowSpan() + "," + getColSpan() + "]";
    }

    /**
     * When contracts are on, the size must be one row or one column. The merge type restarts from
     * the type's fixed code, so any code accumulated by a source rectangle is not carried over.
     */
    public BorderRectangle(BorderType type, Rectangle rectangle) {
      super(rectangle.getPosition(), rectangle.getSize());
      Contract.require(!Contract.isOff() && !isHorizontalStrip() && !isVerticalStrip()
                       ? "Border must have size 1." : null);
      m_type = type;
      m_merged_type = setMergeType(type);
    }

    // return collection of BorderRectangles that result if a rectangle is removed
    // from this BorderRectangle
    public Enumeration splitAround(final Rectangle rectangle) {
      // Only the span along the strip is compared, because a non-null intersection already proves
      // the strips overlap across it. Pieces before and after the cut are kept and the overlap is
      // dropped. Example: a horizontal strip at columns 2..7 cut at columns 4..5 yields columns
      // 2..3 and 6..7; a cut covering columns 1..9 yields nothing.
      final Vector splits = new Vector();
      // No overlap returns this very instance, with its merge type intact.
      if (intersectionWith(rectangle) == null) {
        splits.addElement(this);
      }
      else if (isHorizontalStrip()) {
        if (getColumn() < rectangle.getColumn()) {
          // New pieces get the type's fixed merge code from the constructor.
          splits.addElement(new BorderRectangle(m_type, new Rectangle(Position.createXY(getColumn(), getRow()),
              Size.createXY(rectangle.getColumn() - getColumn(), 1))));
        }
        if ((rectangle.getColumn() + rectangle.getColSpan()) < (getColumn() + getColSpan())) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(
              Position.createXY(rectangle.getColumn() + rectangle.getColSpan(), getRow()),
              Size.createXY((getColumn() + getColSpan()) - (rectangle.getColumn() + rectangle.getColSpan()), 1))));
        }
      }
      else {        // this is a vertical strip
        if (getRow() < rectangle.getRow()) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(Position.createXY(getColumn(), getRow()),
              Size.createXY(1, rectangle.getRow() - getRow()))));
        }
        if ((rectangle.getRow() + rectangle.getRowSpan()) < (getRow() + getRowSpan())) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(
              Position.createXY(getColumn(), rectangle.getRow() + rectangle.getRowSpan()),
              Size.createXY(1, (getRow() + getRowSpan()) - (rectangle.getRow() + rectangle.getRowSpan())))));
        }
      }
      return splits.elements();
    }

    public int hashCode() {
      // The merge type is left out, matching equals, so pieces that are equal by type and area
      // hash alike.
      return m_type.hashCode()^super.hashCode();
    }

    /**
     * Gives row, column, row span, column span and merge type without the type name;
     * getBorderTypeAsString groups these strings per type.
     */
    public String toRectangleStringPair() {
      return "[" + getRow() + "," + getColumn() + "," + getRowSpan() + "," + getColSpan() + "," + getMergeType() + "]";
    }

    public boolean isHorizontalStrip() {
      if (getRowSpan() != 1){
        return false;
      }
      return true;
    }

    // return collection of BorderRectangles that result if a rectangle split this
    // BorderRectangle with mergeType applied to intersection
    public Enumeration split(final Rectangle rectangle, int mergeType) {
      // Makes the same cut as splitAround, but keeps the overlap as a new piece appended last.
      // That piece's merge type is this strip's merge type plus mergeType, and the outer pieces
      // keep this strip's code. Example: code m with mergeType t gives outer pieces m and an
      // overlap piece m + t.
      final Vector splits = new Vector();
      final Rectangle intersection = intersectionWith(rectangle);
      if (intersection == null) {
        splits.addElement(this);
      }
      else if (isHorizontalStrip()) {
        if (getColumn() < rectangle.getColumn()) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(Position.createXY(getColumn(), getRow()),
              Size.createXY(rectangle.getColumn() - getColumn(), 1))));
        }
        if ((rectangle.getColumn() + rectangle.getColSpan()) < (getColumn() + getColSpan())) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(
              Position.createXY(rectangle.getColumn() + rectangle.getColSpan(), getRow()),
              Size.createXY((getColumn() + getColSpan()) - (rectangle.getColumn() + rectangle.getColSpan()), 1))));
        }
        // Overwrites the fixed code that the constructor gave each outer piece, so codes summed by
        // earlier splits survive.
        for (int i = 0; i < splits.size(); i++) ((BorderRectangle) splits.elementAt(i)).m_merged_type = m_merged_type;
        BorderRectangle m = new BorderRectangle(m_type, intersection);
        m.m_merged_type = m_merged_type + mergeType;
        splits.addElement(m);
      }
      else {  // this is a vertical strip
        if (getRow() < rectangle.getRow()) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(Position.createXY(getColumn(), getRow()),
              Size.createXY(1, rectangle.getRow() - getRow()))));
        }
        if ((rectangle.getRow() + rectangle.getRowSpan()) < (getRow() + getRowSpan())) {
          splits.addElement(new BorderRectangle(m_type, new Rectangle(
              Position.createXY(getColumn(), rectangle.getRow() + rectangle.getRowSpan()),
              Size.createXY(1, (getRow() + getRowSpan()) - (rectangle.getRow() + rectangle.getRowSpan())))));
        }
        for (int i = 0; i < splits.size(); i++) ((BorderRectangle) splits.elementAt(i)).m_merged_type = m_merged_type;
        BorderRectangle m = new BorderRectangle(m_type, intersection);
        m.m_merged_type = m_merged_type + mergeType;
        splits.addElement(m);
      }
      return splits.elements();
    }

    /**
     * Pieces with the same type and area are equal even when their merge types differ.
     */
    public boolean equals(Object other) {
      if ((other != null) && other instanceof BorderRectangle) {
        BorderRectangle rectangle = (BorderRectangle)other;
        return (m_type.equals(rectangle.m_type) && super.equals(rectangle));
      }
      else
        return false;
    }

    public BorderType getType() {
      return m_type;
    }

    /**
     * Returns without storing the fixed starting code for a type, or 0 for a type not matched; the
     * constructor stores the result.
     */
    private int setMergeType(BorderType type) {
      if (type.equals(BorderType.TOPLEFT))
        return FOURTH_QUADRANT;

      if (type.equals(BorderType.TOP))
        return 8704;

      if (type.equals(BorderType.TOPRIGHT))
        return 768;

      if (type.equals(BorderType.RIGHT))
        return 1028;

      if (type.equals(BorderType.BOTTOMRIGHT))
        return 5;

      if (type.equals(BorderType.BOTTOM))
        return 102;

      if (type.equals(BorderType.BOTTOMLEFT))
        return 112;

      if (type.equals(BorderType.LEFT))
        return 32896;

      return 0;
    }

    // return empty set if two rectangles intersect
    public Enumeration removeDoubleBorder(final Rectangle rectangle) {
      // Unlike splitAround, any overlap drops the whole strip rather than only the shared cells.
      final Vector removes = new Vector();
      //no intersection, we can return this
      if (intersectionWith(rectangle) == null) {
        removes.addElement(this);
      }
      return removes.elements();
    }

    public int getMergeType() {
      return m_merged_type;
    }

  }

  /**
   * Pieces are relative to m_position, which only the rectangle constructor sets.
   */
  public static class Border {
    private Vector m_rectangles = new Vector();
    private Position m_position;

    public Enumeration getBorderRectangles() {
      Vector temp = new Vector();
      Enumeration rectangles = m_rectangles.elements();
      while (rectangles.hasMoreElements()) {
        BorderRectangle borderRectangle = (BorderRectangle) rectangles.nextElement();
        // Each copy is moved forward by m_position and rebuilt from its type, so its merge type is
        // that type's fixed code, not an accumulated one.
        temp.addElement(new BorderRectangle(borderRectangle.getType(),borderRectangle.moveForward(m_position)));
      }
      return temp.elements();
    }

    public String getBorderAsString() {
      String border = "{";
      String mark = "";
      // Types appear in the order BorderType.info enumerates them, and types without pieces are
      // skipped so no stray separators appear.
      Enumeration borderTypes = BorderType.info.elements();
      while (borderTypes.hasMoreElements()) {
        BorderType borderType = (BorderType) borderTypes.nextElement();
        if (!"".equals(getBorderTypeAsString(borderType))) {
          border = border + mark + getBorderTypeAsString(borderType);
          mark = ", ";
        }
      }
      return border + "}";
    }

    public Border() {
    }

    public Border(Rectangle rectangle) {
      int columns = rectangle.getSize().getX();
      int rows = rectangle.getSize().getY();
      Contract.require(!Contract.isOff() && columns < 2
                       ? "horizontal size must be at least 2, instead of " + columns : null);
      Contract.require(!Contract.isOff() && rows < 2
                       ? "vertical size must be at least 2, instead of " + rows : null);
      m_position = rectangle.getPosition();
      // Local coordinates, given as row, column, height, width. Example: 5 columns by 4 rows puts
      // corners at (0,0), (0,4), (3,4) and (3,0). TOP and BOTTOM are 3 wide from column 1, and
      // RIGHT and LEFT are 2 high from row 1. With 2 columns, TOP and BOTTOM get width 0 and are
      // skipped.
      addRectangleRC(BorderType.TOPLEFT, 0, 0, 1, 1);
      addRectangleRC(BorderType.TOP, 0, 1, 1, columns - 2);
      addRectangleRC(BorderType.TOPRIGHT, 0, columns - 1, 1, 1);
      addRectangleRC(BorderType.RIGHT, 1, columns-1, rows - 2, 1);
      addRectangleRC(BorderType.BOTTOMRIGHT, rows - 1, columns - 1, 1, 1);
      addRectangleRC(BorderType.BOTTOM, rows - 1, 1, 1, columns - 2);
      addRectangleRC(BorderType.BOTTOMLEFT, rows - 1, 0, 1, 1);
      addRectangleRC(BorderType.LEFT, 1, 0, rows - 2, 1);

    }

    public String toString() {
      String borderString = "{";
      String mark = "";
      Enumeration rectangles = m_rectangles.elements();
      while (rectangles.hasMoreElements()) {
        BorderRectangle borderRectangle = (BorderRectangle) rectangles.nextElement();
        borderString = borderString + mark + borderRectangle.toString();
        mark = ", ";
      }
      return borderString + "}";
    }

    /**
     * A constant keeps equal borders hashing alike whatever piece order equals accepts.
     */
    public int hashCode() {
      return 0;
    }

    private String getBorderTypeAsString(BorderType borderType) {
      String borderString = "";
      String rectangles = "[";
      String mark = "";
      Enumeration rects = m_rectangles.elements();
      while (rects.hasMoreElements()) {
        BorderRectangle borderRectangle = (BorderRectangle) rects.nextElement();
        // Types are matched by their string form.
        if (borderType.toString().equals(borderRectangle.getType().toString())) {
          rectangles = rectangles + mark + borderRectangle.toRectangleStringPair();
          mark = ",";
        }
      }
      rectangles = rectangles + "]";
      // A type with no pieces yields an empty string, which getBorderAsString drops.
      if (!"[]".equals(rectangles)){
        borderString = borderString + borderType.toString().toLowerCase() + ":" + rectangles;
      }
      return borderString;
    }

    /**
     * Each underlying piece is moved from absolute coordinates into this border's local ones, and
     * every strip of this border that overlaps it is removed whole. The list is rebuilt once per
     * underlying piece, so later pieces test only the strips that survived.
     */
    public void optimize(Border underlying) {
      Enumeration rectangles = underlying.getBorderRectangles();
      while (rectangles.hasMoreElements()) {
        BorderRectangle underBorderRectangle = (BorderRectangle) rectangles.nextElement();
        Rectangle rectangle = underBorderRectangle.moveBack(m_position);
        // The list is swapped out before iterating because addRectangle appends to m_rectangles,
        // which would otherwise mix new pieces into the enumeration of old ones.
        Vector m_old = m_rectangles;
        m_rectangles = new Vector();
        Enumeration enu = m_old.elements();
        while (enu.hasMoreElements()) {
          Enumeration splitRectangles = ((BorderRectangle) enu.nextElement()).removeDoubleBorder(rectangle);
          while (splitRectangles.hasMoreElements()) {
            addRectangle((BorderRectangle) splitRectangles.nextElement());
          }
        }
      }
    }

    /**
     * Like optimize, but overlapping strips are split rather than dropped, and each overlap piece
     * adds the underlying piece's merge type. Because getBorderRectangles rebuilds its copies,
     * that type is the fixed code of the underlying piece's BorderType. Pieces split earlier can
     * be split again, which sums further codes.
     */
    public void complete(Border underlying) {
      Enumeration rectangles = underlying.getBorderRectangles();
      while (rectangles.hasMoreElements()) {
        BorderRectangle underBorderRectangle = (BorderRectangle) rectangles.nextElement();
        int type = underBorderRectangle.getMergeType();
        Rectangle rectangle = underBorderRectangle.moveBack(m_position);
        Vector m_old = m_rectangles;
        m_rectangles = new Vector();
        Enumeration enu = m_old.elements();
        while (enu.hasMoreElements()) {
          Enumeration splitRectangles = ((BorderRectangle) enu.nextElement()).split(rectangle, type);
          while (splitRectangles.hasMoreElements()) {
            addRectangle((BorderRectangle) splitRectangles.nextElement());
          }
        }
      }
    }

    public boolean equals(Object other) {
      if ((other != null) && other instanceof Border) {
        Border border = (Border)other;
        // Only the piece lists are compared, through VectorUtil.equalBags; m_position is not.
        return VectorUtil.equalBags(m_rectangles, border.m_rectangles);
      }
      else
        return false;
    }

    public void addRectangle(BorderRectangle borderRectangle) {
      m_rectangles.addElement(borderRectangle);
    }

    /**
     * Arguments run row, column, height, width, while createXY takes x first, hence the swap
     * below. A zero width or height adds nothing, which drops the sides of a border two cells wide
     * or high.
     */
    public void addRectangleRC(BorderType type, int row, int column, int height, int width) {
      if ((width == 0) || (height == 0)){
        return;
      }

      addRectangle(new BorderRectangle(type,
                               new Rectangle(Position.createXY(column, row), Size.createXY(width, height))));
    }

    /**
     * Moves an absolute rectangle into local coordinates and cuts every strip around it, keeping
     * only the cells outside; the kept pieces restart from their type's fixed code.
     */
    public void remove(Rectangle rectangle) {
      Rectangle rectangleDC = rectangle.moveBack(m_position);
      Vector oldRectangles = m_rectangles;
      m_rectangles = new Vector();
      Enumeration rects = oldRectangles.elements();
      while (rects.hasMoreElements()) {
        Enumeration spl = ((BorderRectangle) rects.nextElement()).splitAround(rectangleDC);
        while (spl.hasMoreElements()) {
          addRectangle((BorderRectangle) spl.nextElement());
        }
      }
    }
  }

  public void setLabel(String label) {
    m_label = label;
  }

  public String getLabel() {
    return m_label;
  }

}
