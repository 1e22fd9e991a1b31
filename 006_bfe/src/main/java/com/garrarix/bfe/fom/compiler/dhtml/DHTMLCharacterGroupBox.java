package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.EnumeratedType;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.util.Rectangle;
import com.garrarix.bfe.util.Size;
import com.garrarix.bfe.util.VectorUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Widget for a character-mode group box: a label plus a Border of one-character-wide line
 * segments. Either one stays null when the default constructor is used and nothing is set.
 */
public class DHTMLCharacterGroupBox
    extends DHTMLBaseWidget
{

  /**
   * A border rectangle has a type and a Rectangle defining its
   * position and size.
   */
  static public class BorderRectangle
      extends Rectangle {

    /** marks the top left corner */
    private final int TOP_LEFT_CORNER = 1;

    /** marks the top line */
    private final int TOP_LINE = 2;

    /** marks the top right corner */
    private final int TOP_RIGHT_CORNER = 3;

    /** marks the right line */
    private final int RIGHT_LINE = 4;

    /** marks the bottom right corner */
    private final int BOTTOM_RIGHT_CORNER = 5;

    /** marks the bottom line */
    private final int BOTTOM_LINE = 6;

    /** marks the bottom left corner */
    private final int BOTTOM_LEFT_CORNER = 7;

    /** marks the left line */
    private final int LEFT_LINE = 8;

    /** marks the first quadrant */
    private final int FIRST_QUADRANT = 0x0001;

    /** marks the second quadrant */
    private final int SECOND_QUADRANT = 0x0010;

    /** marks the third quadrant */
    private final int THIRD_QUADRANT = 0x0100;

    /** marks the fourth quadrant */
    private final int FOURTH_QUADRANT = 0x1000;

    /** The type of border represented by this rectangle */
    private final BorderType m_type;

    /** The merge type of this rectangle */
    private int m_merged_type = 0x0000;

    /**
     * Returns true when this rectangle represents a vertical
     * line (one column wide)
     *
     * @return boolean <code>true</code> if this is a strip
     */
    public boolean isVerticalStrip() {
      // Only the column span is checked, so a 1x1 corner counts as both a vertical and a
      // horizontal strip.
      if (this.getColSpan() != 1) {
        return false;
      }
      return true;
    }

    /**
     * Returns a String representation of this object
     *
     * @return String
     */
    public String toString() {
      // The merge type is left out here; toRectangleStringPair includes it.
      return this.m_type.toString().toLowerCase() + ":" + "[" +
          String.valueOf(this.getRow()) + "," +
          String.valueOf(this.getColumn()) + "," +
          String.valueOf(this.getRowSpan()) + "," +
          String.valueOf(this.getColSpan()) + "]";
    }

    /**
     * Constructor
     *
     * @param type BorderType
     * @param bounds Rectangle
     */
    public BorderRectangle(BorderType type, Rectangle bounds) {

      super(bounds.getPosition(), bounds.getSize());

      // The conditional binds looser than ||, so this reads (off || strip) ? null : message, and a
      // null message passes. With contracts off, a rectangle of any size is accepted.
      Contract.require(Contract.isOff() ||
                       (this.isHorizontalStrip() ||
                        this.isVerticalStrip()) ? null :
                       "Border must have size 1.");

      this.m_type = type;
      // Every newly built rectangle starts from the base merge type of its BorderType. Only split
      // adds to it afterwards.
      this.m_merged_type = setMergeType(type);
    }

    /**
     * Split this border into the parts that lie outside the given rectangle.
     * <br>
     * <strong>Postcondition</strong>
     * <br>0 to 2 border rectangles have been added to result:
     * <pre>
     * no intersection: this rectangle itself
     * otherwise: the parts before and/or after the intersection
     * </pre>
     *
     * @param bounds Rectangle
     * @return Enumeration
     */
    public Enumeration splitAround(Rectangle bounds) {

      /* create a vector to return */
      Vector result = new Vector();

      // When there is no overlap, this same instance is returned, not a new one.
      if (this.intersectionWith(bounds) == null) {

        result.addElement(this);
      }
      else if (this.isHorizontalStrip()) {

        // The horizontal branch is tested first, so a 1x1 corner is cut along columns. For
        // example, a strip at column 0 with span 10, cut by bounds at column 3 with span 4, yields
        // columns 0-2 here and 7-9 below. The overlapping columns are dropped. New pieces get the
        // base merge type of m_type, so a merge type added to this rectangle earlier is not
        // carried over.
        if (this.getColumn() < bounds.getColumn()) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(this.getColumn(), this.getRow()),
                            Size.createXY(bounds.getColumn() -
                                          this.getColumn(), 1))));
        }

        // The right piece starts where bounds ends. Because the test is strict, nothing is added
        // when bounds reaches or passes the end of this strip.
        if ( (bounds.getColumn() + bounds.getColSpan()) <
            (this.getColumn() + this.getColSpan())) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(bounds.getColumn() +
                                              bounds.getColSpan(), this.getRow()),
                            Size.createXY(this.getColumn() + this.getColSpan() -
                                          (bounds.getColumn() +
                                           bounds.getColSpan()), 1))));
        }
      }
      else {

        // This mirrors the horizontal case along rows: first the piece above bounds, then the
        // piece below.
        if (this.getRow() < bounds.getRow()) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(this.getColumn(), this.getRow()),
                            Size.createXY(1, bounds.getRow() - this.getRow()))));
        }

        if ( (bounds.getRow() + bounds.getRowSpan()) <
            (this.getRow() + this.getRowSpan())) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(this.getColumn(),
                                              bounds.getRow() +
                                              bounds.getRowSpan()),
                            Size.createXY(1, this.getRow() + this.getRowSpan() -
                                          (bounds.getRow() +
                                           bounds.getRowSpan())))));
        }
      }
      // The result holds 0, 1 or 2 rectangles. It is empty when bounds covers the whole strip.
      return result.elements();
    }

    /**
     * Split this border at the given rectangle.
     * <br><strong>Postcondition</strong>
     * <br>Without intersection this rectangle itself is returned.
     * Otherwise the parts outside the intersection are returned together
     * with the intersection, whose merge type is increased by the given
     * merge type.
     *
     * @param bounds Rectangle
     * @param mergeType int
     * @return Enumeration
     */
    public Enumeration split(Rectangle bounds, int mergeType) {

      /* create a vector to return */
      Vector result = new Vector();

      // The cutting is the same as in splitAround, but the overlap is kept as a third piece and
      // appended last.
      Rectangle intersection = this.intersectionWith(bounds);

      if (intersection == null) {

        result.addElement(this);
      }
      else if (this.isHorizontalStrip()) {

        if (this.getColumn() < bounds.getColumn()) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(this.getColumn(), this.getRow()),
                            Size.createXY(bounds.getColumn() -
                                          this.getColumn(), 1))));
        }

        if ( (bounds.getColumn() + bounds.getColSpan()) <
            (this.getColumn() + this.getColSpan())) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(bounds.getColumn() +
                                              bounds.getColSpan(), this.getRow()),
                            Size.createXY(this.getColumn() + this.getColSpan() -
                                          (bounds.getColumn() +
                                           bounds.getColSpan()), 1))));
        }

        BorderRectangle intersectionBorder =
            new DHTMLCharacterGroupBox.BorderRectangle(m_type, intersection);

        for (int i = 0; i < result.size(); i++) ((BorderRectangle) result.elementAt(i)).m_merged_type = m_merged_type;
        // This is plain int addition of packed quadrant codes. For example, a TOP piece (0x2200)
        // met by a RIGHT rectangle (0x0404) becomes 0x2604.
        intersectionBorder.m_merged_type = m_merged_type + mergeType;

        result.addElement(intersectionBorder);
      }

      else {

        if (this.getRow() < bounds.getRow()) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(this.getColumn(), this.getRow()),
                            Size.createXY(1, bounds.getRow() - this.getRow()))));
        }

        if ( (bounds.getRow() + bounds.getRowSpan()) <
            (this.getRow() + this.getRowSpan())) {
          result.addElement(new BorderRectangle(m_type,
              new Rectangle(Position.createXY(this.getColumn(),
                                              bounds.getRow() +
                                              bounds.getRowSpan()),
                            Size.createXY(1, this.getRow() + this.getRowSpan() -
                                          (bounds.getRow() +
                                           bounds.getRowSpan())))));
        }

        BorderRectangle intersectionBorder =
            new DHTMLCharacterGroupBox.BorderRectangle(m_type, intersection);

        for (int i = 0; i < result.size(); i++) ((BorderRectangle) result.elementAt(i)).m_merged_type = m_merged_type;
        intersectionBorder.m_merged_type = m_merged_type + mergeType;

        result.addElement(intersectionBorder);
      }
      return result.elements();
    }

    /**
     * Calculate hash code
     *
     * @return int
     */
    public int hashCode() {
      // The same fields as equals are used: type and rectangle. The merge type is left out of
      // both, so rectangles differing only in merge type are equal and hash alike.
      return m_type.hashCode() ^ super.hashCode();
    }

    /**
     * return this object as a String [row,col,rowspan,colspan,mergetype]
     * separated by commas
     *
     * @return String
     */
    public String toRectangleStringPair() {
      // The merge type is printed in decimal. For example, a TOPLEFT corner at the origin gives
      // [0,0,1,1,4096].
      return "[" + String.valueOf(getRow()) + "," +
          String.valueOf(getColumn()) + "," +
          String.valueOf(getRowSpan()) + "," +
          String.valueOf(getColSpan()) + "," +
          String.valueOf(getMergeType()) + "]";
    }

    /**
     * Returns true when this rectangle represents a horizontal
     * line (one row high)
     *
     * @return boolean <code>true</code> if this is a strip
     */
    public boolean isHorizontalStrip() {
      if (this.getRowSpan() != 1) {
        return false;
      }
      return true;
    }

    /**
     * Compares type and rectangle with another border rectangle
     *
     * @return boolean <code>true</code> if equal
     */
    public boolean equals(Object object) {
      if (object != null &&
          object instanceof BorderRectangle) {

        BorderRectangle borderRectangle = (BorderRectangle) object;

        return (this.m_type.equals(borderRectangle.m_type) &&
                super.equals(borderRectangle));
      }
      return false;
    }

    /**
     * get the type
     *
     * @return BorderType
     */
    public BorderType getType() {
      return m_type;
    }

    /**
     * determines the merge type
     *
     * @param type BorderType
     * @return int the merge type
     */
    private int setMergeType(BorderType type) {
      // Each quadrant flag occupies one hex digit, and the codes 1 to 8 fit in one digit, so
      // multiplying places a code in that quadrant's digit. A corner sets one digit; a line sets
      // the two quadrants it borders. TOPLEFT is 0x1000, TOP 0x2200, TOPRIGHT 0x0300, RIGHT
      // 0x0404, BOTTOMRIGHT 0x0005, BOTTOM 0x0066, BOTTOMLEFT 0x0070 and LEFT 0x8080.
      if (type.equals(BorderType.TOPLEFT)) {
        return (TOP_LEFT_CORNER * FOURTH_QUADRANT);
      }
      if (type.equals(BorderType.TOP)) {
        return (TOP_LINE * FOURTH_QUADRANT + TOP_LINE * THIRD_QUADRANT);
      }
      if (type.equals(BorderType.TOPRIGHT)) {
        return (TOP_RIGHT_CORNER * THIRD_QUADRANT);
      }
      if (type.equals(BorderType.RIGHT)) {
        return (RIGHT_LINE * THIRD_QUADRANT + RIGHT_LINE * FIRST_QUADRANT);
      }
      if (type.equals(BorderType.BOTTOMRIGHT)) {
        return (BOTTOM_RIGHT_CORNER * FIRST_QUADRANT);
      }
      if (type.equals(BorderType.BOTTOM)) {
        return (BOTTOM_LINE * FIRST_QUADRANT +
                BOTTOM_LINE * SECOND_QUADRANT);
      }
      if (type.equals(BorderType.BOTTOMLEFT)) {
        return (BOTTOM_LEFT_CORNER * SECOND_QUADRANT);
      }
      if (type.equals(BorderType.LEFT)) {
        return (LEFT_LINE * FOURTH_QUADRANT +
                LEFT_LINE * SECOND_QUADRANT);
      }
      // A type matching none of the eight constants gets merge type 0.
      return 0x0000;
    }

    /**
     * returns this border only when it does not
     * intersect the given rectangle
     *
     * @param bounds Rectangle
     * @return Enumeration
     */
    public Enumeration removeDoubleBorder(Rectangle bounds) {

      /* create a vector to return */
      Vector result = new Vector();

      // Unlike splitAround, any overlap drops the whole rectangle, so rectangles should be split
      // at the overlap first to limit what is lost.
      if (this.intersectionWith(bounds) == null) {
        result.addElement(this);
      }
      return result.elements();
    }

    /**
     * get the merge type
     *
     * @return int
     */
    public int getMergeType() {
      return (m_merged_type);
    }
  }

  /**
   * This class represents one border for a character group box,
   * it consists of "m_rectangles" which are "1 wide"
   * and have a BorderType.
   * <br><strong>Implementation</strong>
   * <br>Adds construction of a line rectangle by an
   * "addRectangleRC (bordertype,row,column,rowspan,colspan)"
   */
  static public class Border {

    /** m_rectangles (BorderRectangle(s)) */
    private Vector m_rectangles = new Vector();

    /** the position of this border (top left corner) */
    private Position m_position;

    /**
     * returns an Enumeration with BorderRectangle(s)
     *
     * @return Enumeration
     */
    public Enumeration getBorderRectangles() {

      /* create a vector to return */
      Vector result = new Vector();

      /* return fresh objects moved to the position of this border */
      Enumeration enumeration = this.m_rectangles.elements();
      // Stored rectangles are relative to m_position; each one is shifted to absolute coordinates
      // here. The copies are rebuilt from the type alone, so they carry base merge types, not
      // those added by complete.
      while (enumeration.hasMoreElements()) {
        BorderRectangle borderRectangle = (BorderRectangle) enumeration.
            nextElement();
        result.addElement(new BorderRectangle(borderRectangle.getType(),
                                              borderRectangle.moveForward(this.
            m_position)));
      }
      return result.elements();
    }

    /**
     * get the border as a String within { }
     *
     * @return String
     */
    public String getBorderAsString() {
      // The result has the form {type:[[row,col,rowspan,colspan,merge],...], ...}. Types without
      // rectangles are left out, and an empty border gives {}.
      String result = "{";
      String comma = "";

      /* the 8 border types */
      Enumeration enumeration = BorderType.info.elements();

      while (enumeration.hasMoreElements()) {
        BorderType borderType = (BorderType) enumeration.
            nextElement();
        if (!"".equals(getBorderTypeAsString(borderType))) {
          result += comma + getBorderTypeAsString(borderType);
          comma = ", ";
        }
      }
      return result + "}";
    }

    /**
     * empty constructor
     */
    public Border() {
    }

    /**
     * Create 8 Rectangles for the corners/sides.
     * <br>
     * <strong>Precondition</strong>
     * <br>Width (size().getX()) and height (size().getY()) must be at least 2.
     * <pre>
     * x >= 2
     * y >= 2
     * </pre>
     * <strong>Postcondition</strong>
     * <br>All non-empty "m_rectangles" have been added:
     * <pre>
     * added to m_rectangles:
     *   1 m_rectangle top left corner
     *   1 m_rectangle horizontal line top
     *   1 m_rectangle top right corner
     *   1 m_rectangle vertical line right
     *   1 m_rectangle bottom right corner
     *   1 m_rectangle horizontal line bottom
     *   1 m_rectangle bottom left corner
     *   1 m_rectangle vertical line left
     * </pre>
     *
     * @param rectangle Rectangle assumes absolute coordinates
     */
    public Border(Rectangle rectangle) {

      // x is the width in columns and y the height in rows.
      int x = rectangle.getSize().getX();
      int y = rectangle.getSize().getY();

      // Both size checks run only when contracts are on.
      Contract.require(Contract.isOff() ? null :
                       (x < 2) ?
                       "horizontal size must be at least 2, instead of " +
                       String.valueOf(x) : null);

      Contract.require(Contract.isOff() ? null :
                       (y < 2) ?
                       "vertical size must be at least 2, instead of " +
                       String.valueOf(y) : null);

      /* the border belongs to this position */
      this.m_position = rectangle.getPosition();

      /*
       * Create corners:
       *
       * 0123456       e.g. x = 7
       *              (x - 1) = 6
       *              (x - 2) = 5
       *             (y - 1) = 4
       *            (y - 2) = 3
       */
      this.addRectangleRC(BorderType.TOPLEFT, 0, 0, 1, 1);

      // With x = 2 the top and bottom lines have span 0, and with y = 2 the side lines do.
      // addRectangleRC skips these, so a 2x2 box holds only its four corners. For x = 7 and y = 5,
      // TOP covers columns 1-5 of row 0 and RIGHT covers rows 1-3 of column 6.
      this.addRectangleRC(BorderType.TOP, 0, 1, 1, x - 2);

      this.addRectangleRC(BorderType.TOPRIGHT, 0, x - 1, 1, 1);

      this.addRectangleRC(BorderType.RIGHT, 1, x - 1, y - 2, 1);

      this.addRectangleRC(BorderType.BOTTOMRIGHT, y - 1, x - 1, 1, 1);

      this.addRectangleRC(BorderType.BOTTOM, y - 1, 1, 1, x - 2);

      this.addRectangleRC(BorderType.BOTTOMLEFT, y - 1, 0, 1, 1);

      this.addRectangleRC(BorderType.LEFT, 1, 0, y - 2, 1);
    }

    /**
     * Returns a String representation of this border
     *
     * @return String
     */
    public String toString() {
      // Rectangles are listed in stored order, in border-relative coordinates, without merge
      // types.
      String result = "{";
      String comma = "";

      Enumeration enumeration = this.m_rectangles.elements();
      while (enumeration.hasMoreElements()) {
        BorderRectangle borderRectangle = (BorderRectangle) enumeration.
            nextElement();
        result += comma + borderRectangle.toString();
        comma = ", ";
      }
      return result + "}";
    }

    /**
     * Calculate hash code
     *
     * @return int
     */
    public int hashCode() {
      // A constant hash stays consistent with equals, which compares the rectangles as an
      // unordered bag.
      return 0;
    }

    /**
     * Returns the rectangles of the given type as a String,
     * or an empty String if there are none
     *
     * @param expected BorderType
     * @return String
     */
    private String getBorderTypeAsString(BorderType expected) {
      String result = "";

      String element = "[";
      String comma = "";

      Enumeration enumeration = this.m_rectangles.elements();
      while (enumeration.hasMoreElements()) {
        BorderRectangle that = (BorderRectangle) enumeration.nextElement();

        // Types are matched by their string form.
        if (expected.toString().equals(that.getType().toString())) {
          // Rectangles of one type are joined by a bare comma, for example [[0,1,1,5,8704],[...]].
          element += (comma + that.toRectangleStringPair());
          comma = ",";
        }
      }
      element += "]";

      if (!"[]".equals(element)) {
        result += (expected.toString().toLowerCase() + ":" + element);
      }
      return result;
    }

    /**
     * Removes the rectangles from this border
     * that intersect with the given border.
     * <br>
     * <strong>Precondition</strong>
     * <br>Rectangle values must be valid:
     * <pre>
     * border.x >=  m_position.x()
     * border.y >=  m_position.y()
     * </pre>
     *
     * @param border Border
     */
    public void optimize(Border border) {

      /* each border rectangle of border must be isolated from this one */
      Enumeration enumeration = border.getBorderRectangles();

      // Each rectangle of the other border is moved from absolute coordinates into this border's
      // coordinates. Every rectangle of this border that overlaps it is dropped whole.
      while (enumeration.hasMoreElements()) {
        BorderRectangle that = (BorderRectangle) enumeration.nextElement();
        that.getMergeType();

        /* isolate each that border rectangle: remove this from that m_rectangle */
        Rectangle bounds = that.moveBack(this.m_position);

        // The vector is rebuilt on each outer pass, so later passes only see rectangles that
        // survived earlier ones.
        Vector oldRectangles = this.m_rectangles;// The old construction
        this.m_rectangles = new Vector(); // The new construction

        Enumeration enuma = oldRectangles.elements();
        while (enuma.hasMoreElements()) {
          BorderRectangle borderRectangle = (BorderRectangle) enuma.
              nextElement();
          Enumeration enum2 = borderRectangle.
              removeDoubleBorder(bounds);

          while (enum2.hasMoreElements()) {
            this.addRectangle( ( (BorderRectangle) enum2.nextElement()));
          }
        }
      }
    }

    /**
     * The border around the contents of this group box may consist
     * of several boxes on a horizontal or vertical line.
     * In this case the borders are split where they meet the given
     * border and the merge type of the given border is added.
     * <br>
     * <strong>Precondition</strong>
     * <br>Rectangle values must be valid:
     * <pre>
     * border.x >=  m_position.x()
     * border.y >=  m_position.y()
     * </pre>
     *
     * @param border Border border
     */
    public void complete(Border border) {

      Enumeration enumeration = border.getBorderRectangles();

      while (enumeration.hasMoreElements()) {

        BorderRectangle that = (BorderRectangle) enumeration.nextElement();
        // For every rectangle of the other border, this border's rectangles are cut where they
        // overlap it. The overlap piece gains that rectangle's base merge type.
        int type = that.getMergeType();

        /* split each that border rectangle: change this into that m_rectangle */
        Rectangle bounds = that.moveBack(this.m_position);

        // The vector is rebuilt per pass, so a piece created for one rectangle can be cut again by
        // the next.
        Vector oldRectangles = this.m_rectangles; // The old construction
        this.m_rectangles = new Vector(); // The new construction

        Enumeration enuma = oldRectangles.elements();
        while (enuma.hasMoreElements()) {
          BorderRectangle borderRectangle = (BorderRectangle) enuma.nextElement();

          Enumeration enum2 = borderRectangle.split(bounds, type);

          while (enum2.hasMoreElements()) {
            this.addRectangle( ( (BorderRectangle) enum2.nextElement()));
          }
        }
      }
    }

    /**
     * is equal to another border?
     * <br>
     * <strong>Precondition</strong>
     * <br>instance of Border:
     * <pre>
     * object instanceof Border
     * </pre>
     *
     * @param object Object
     * @return boolean <code>true</code> if equal
     */
    public boolean equals(Object object) {
      if (object != null &&
          object instanceof Border) {

        Border that = (Border) object;
        // The comparison ignores order, and m_position is not compared.
        return VectorUtil.equalBags(this.m_rectangles, that.m_rectangles);
      }
      return false;
    }

    /**
     * Add a BorderRectangle to this object.
     * <br>
     * <strong>Precondition</strong>
     * <br>Rectangle values must be valid:
     * <pre>
     * border.x >=  m_position.x()
     * border.y >=  m_position.y()
     * </pre>
     * <strong>Postcondition</strong>
     * <br>The rectangle is added to this object
     *
     * @param borderRectangle BorderRectangle
     */
    public void addRectangle(BorderRectangle borderRectangle) {
      m_rectangles.addElement(borderRectangle);
    }

    /**
     * add a rectangle (type,row,column,rowSpan,colSpan)
     * <br>
     * <strong>Precondition</strong>
     * <br>Size of the m_rectangle to be added may not be zero.
     * <pre>
     * rowSpan != 0
     * colSpan != 0
     * </pre>
     * Otherwise nothing is added.
     *
     * @param borderType BorderType
     * @param row int
     * @param column int
     * @param rowSpan int
     * @param colSpan int
     */
    public void addRectangleRC(BorderType borderType, int row, int column,
                               int rowSpan, int colSpan) {

      /* do not add if m_rectangle zero */
      if (colSpan == 0 || rowSpan == 0) {
        // Zero-span parts, such as the top line of a box two columns wide, are skipped.
        return;
      }

      /* add this m_rectangle to the ones that are already present */
      addRectangle
          (new BorderRectangle
           (borderType,
            new Rectangle
            (Position.createXY(column, row),
             Size.createXY(colSpan, rowSpan))));
    }

    /**
     * Removes a rectangle
     * The rectangle is assumed to overlap this border.
     * <br>
     * <strong>Precondition</strong>
     * <br>Rectangle values must be valid:
     * <pre>
     * rectangle.x >=  m_position.x()
     * rectangle.y >=  m_position.y()
     * </pre>
     * <strong>Postcondition</strong>
     * <br>The rectangle is removed from all rectangles in this border.
     *
     * @param rectangle Rectangle
     */
    public void remove(Rectangle rectangle) {

      /* the rectangle relative to the position of this border */
      Rectangle absolute_rectangle = rectangle.moveBack(this.m_position);

      /* split these rectangles around the removed rectangle */
      Vector oldRectangles = this.m_rectangles; // The old construction
      // The vector is replaced wholesale. Each old rectangle contributes only its pieces outside
      // the removed area, in border-relative coordinates and with base merge types.
      this.m_rectangles = new Vector(); // The new construction

      Enumeration enum1 = oldRectangles.elements();

      while (enum1.hasMoreElements()) {
        BorderRectangle borderRectangle =
            (BorderRectangle) enum1.nextElement();

        Enumeration enum2 = borderRectangle.splitAround(absolute_rectangle);

        while (enum2.hasMoreElements()) {
          this.addRectangle( ( (BorderRectangle) enum2.nextElement()));
        }
      }
    }
  }

  /**
   * This class contains a BorderType constant.
   * <br><strong>Requirements</strong>
   * <pre>
   * helper class
   * </pre>
   * <br><strong>To use</strong>
   * <br>- BorderType.TOPLEFT.toString()
   */
  static public class BorderType
      extends EnumeratedType {

    /** The string for one of the implemented border types */
    public static final BorderType TOPLEFT =
        new BorderType("TOPLEFT");

    /** The string for one of the implemented border types */
    public static final BorderType TOP =
        new BorderType("TOP");

    /** The string for one of the implemented border types */
    public static final BorderType TOPRIGHT =
        new BorderType("TOPRIGHT");

    /** The string for one of the implemented border types */
    public static final BorderType RIGHT =
        new BorderType("RIGHT");

    /** The string for one of the implemented border types */
    public static final BorderType BOTTOMRIGHT =
        new BorderType("BOTTOMRIGHT");

    /** The string for one of the implemented border types */
    public static final BorderType BOTTOM =
        new BorderType("BOTTOM");

    /** The string for one of the implemented border types */
    public static final BorderType BOTTOMLEFT =
        new BorderType("BOTTOMLEFT");

    /** The string for one of the implemented border types */
    public static final BorderType LEFT =
        new BorderType("LEFT");

    /** The enumeration info of all border types */
    public static final Info info =
        new Info(BorderType.class);

    /**
     * The private constructor limits the values to the eight constants above.
     */
    private BorderType(String name) {

      super(name);
    }
  }

  /** The border of this group box or null if there is none */
  private Border m_border;

  /** The label of this group box or null if there is none */
  private String m_label;

  /**
   * Default constructor for deferred initialization.
   */
  public DHTMLCharacterGroupBox() {
  }

  /**
   * Constructor
   *
   * @param label String
   * @param border Border
   */
  public DHTMLCharacterGroupBox(String label, Border border) {

    this.setLabel(label);
    this.m_border = border;

    this.setBorder(this.m_border);
  }

  /**
   * Set the border of this group box.
   *
   * @param border Border
   */
  public void setBorder(Border border) {

    this.m_border = border;
  }

  /**
   * Get the border of this group box.
   *
   * @return Border
   */
  public Border getBorder() {

    return this.m_border;
  }

  /**
   * Accepts a widget visitor.
   * @param visitor IDHTMLWidgetVisitor
   */
  @Override
public void accept(IDHTMLWidgetVisitor visitor) {
    // Dispatches to visitCharacterGroupBox.
    visitor.visitCharacterGroupBox(this);
  }

  /**
   * set the label of this group
   *
   * @param label String
   */
  public void setLabel(String label) {

    this.m_label = label;
  }

  /**
   * get the label of this group
   *
   * @return String
   */
  public String getLabel() {

    return this.m_label;
  }
}
