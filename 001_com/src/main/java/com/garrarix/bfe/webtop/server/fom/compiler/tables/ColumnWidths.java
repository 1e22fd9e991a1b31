/*
 * Holds an immutable row of per-column widths plus a separate total width, which can exceed the
 * column sum through cell spacing or expansion. The integer constructors wrap each value as an
 * ApproximateWidth. Every operation (select, merge, shiftRight, max, maxPrefix, expand, shrink)
 * returns a new instance instead of changing this one. asPercentages measures the columns against
 * the stored total. Contract.require receives a message only when contracts are on and an argument
 * is out of range.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

public class ColumnWidths {
  public ColumnWidths() {
    this(new IWidth[0], IWidth.ZERO);
  }

  public ColumnWidths(IWidth[] widths, IWidth totalWidth) {
    // Copies the array so that later writes to the caller's array cannot change this instance; the
    // IWidth elements themselves are shared.
    m_widths = widths.clone();
    m_totalWidth = totalWidth;
  }

  /**
   * Wraps each int as an ApproximateWidth in the same order; the ApproximateWidth[] is returned
   * where an IWidth[] is expected through array covariance.
   */
  private static IWidth[] toWidths(int[] unscaledWidths) {
    Vector columnVector = new Vector();
    for (int i = 0; i < unscaledWidths.length; i++) {
      int columnWidth = unscaledWidths[i];
      columnVector.addElement(new ApproximateWidth(columnWidth));
    }
    ApproximateWidth[] columns = new ApproximateWidth[columnVector.size()];
    columnVector.copyInto(columns);
    return columns;
  }

  /**
   * The total is the column sum plus the spacing, so {10, 20} with spacing 5 keeps columns 10 and
   * 20 but gets total 35.
   */
  public ColumnWidths(int[] unscaledWidths, int cellSpacings) {
    this(toWidths(unscaledWidths),
            new ApproximateWidth(total(unscaledWidths) + cellSpacings));
  }

  public ColumnWidths(int[] unscaledWidths) {
    this(unscaledWidths, 0);
  }

  private static int total(int[] unscaledWidths) {
    int widthSum = 0;
    for (int i = 0; i < unscaledWidths.length; i++)
      widthSum += unscaledWidths[i];
    return widthSum;
  }

  private static IWidth total(IWidth[] widths) {
    IWidth widthSum = IWidth.ZERO;

    for (int i = 0; i < widths.length; i++)
      widthSum = widthSum.add(widths[i]);

    return widthSum;
  }

  /**
   * A constant stays consistent with equals, since equal instances always hash alike.
   */
  public int hashCode() {
    return 0;
  }

  /**
   * Keeps the columns and replaces the total outright, whereas expandBy adds to the current total.
   */
  public ColumnWidths expandTo(IWidth width) {
    return new ColumnWidths(m_widths, width);
  }

  public ColumnWidths expandBy(IWidth width) {
    return new ColumnWidths(m_widths, getTotalWidth().add(width));
  }

  public int getLength() {
    return m_widths.length;
  }

  public IWidth at(int column) {
    Contract.require(!Contract.isOff() && column < 0
            ? "expected a non-negative position, instead of " + column : null);
    Contract.require(!Contract.isOff() && column >= getLength()
            ? "expected a legal position, instead of " + column : null);
    return m_widths[column];
  }

  /**
   * Converts the column widths into integer percentages to be used
   * in a HTML document and summing up exactly to 100.
   *
   * @return the percentages to be used in a HTML document; the
   *         sum is exactly equal to 100;
   *         if length == 0 then <CODE>null</CODE> is returned.
   */
  public int[] asPercentages() {
    if (getLength() == 0)
      return null;

    int[] percentages = new int[getLength()];
    int percentsSummedSoFar = 0;

    // All columns but the last are rounded against the stored total; the last takes the remainder
    // so the sum is exactly 100, e.g. widths 1,1,1 of total 3 give 33, 33, 34, and widths 10,20 of
    // total 35 give 29 and 71.
    for (int i = 0; i < getLength() - 1; i++) {
      int percentageSize = (int) Math.round(at(i).divide(getTotalWidth()) * 100);
      percentages[i] = percentageSize;
      percentsSummedSoFar += percentageSize;
    }

    percentages[getLength() - 1] = 100 - percentsSummedSoFar;

    return percentages;
  }

  public ColumnWidths select(int column, int colSpan) {
    Contract.require(!Contract.isOff() && colSpan < 0
            ? "expected a valid colspan, instead of " + colSpan : null);
    Contract.require(!Contract.isOff() && (column < 0 || column > getLength())
            ? "expected a valid start column, instead of " + column : null);

    // Clamps the span to the columns that remain, e.g. length 4, column 2, colSpan 5 yields two
    // columns; column == length yields an empty result.
    int effectiveColSpan = Math.min(colSpan, getLength() - column);
    IWidth[] columns = new IWidth[effectiveColSpan];
    // The new total is only the sum of the selected columns, so spacing in the original total is
    // dropped.
    IWidth totalWidth = IWidth.ZERO;
    for (int i = 0; i < effectiveColSpan; i++) {
      IWidth width = at(column + i);
      columns[i] = width;
      totalWidth = totalWidth.add(width);
    }
    return new ColumnWidths(columns, totalWidth);
  }

  public ColumnWidths select(int column) {
    Contract.require(!Contract.isOff() && (column < 0 || column > getLength())
            ? "expected a valid start column, instead of " + column : null);

    int effectiveColSpan = getLength() - column;
    IWidth[] columns = new IWidth[effectiveColSpan];
    for (int i = 0; i < effectiveColSpan; i++)
      columns[i] = at(column + i);

    // Unlike select(column, colSpan), the total is the original total minus the dropped leading
    // columns, so extra width stays: widths 10,20 of total 35 with select(1) give [20] and total
    // 25.
    IWidth totalWidth = getTotalWidth();
    for (int i = 0; i < column; i++)
      totalWidth = totalWidth.subtract(at(i));

    return new ColumnWidths(columns, totalWidth);
  }

  public boolean equals(Object pb) {
    if ((pb == null) || !(pb instanceof ColumnWidths))
      return false;

    ColumnWidths otherC = (ColumnWidths) pb;

    // Lengths and totals are compared first; the totals may be null, which equal() handles, before
    // the columns are compared pairwise.
    if ((getLength() != otherC.getLength())
            || !equal(m_totalWidth, otherC.m_totalWidth))
      return false;

    for (int i = 0; i < getLength(); i++)
      if (!m_widths[i].equals(otherC.m_widths[i]))
        return false;

    return true;
  }

  private static boolean equal(IWidth one, IWidth other) {
    // True when both are null or when one is non-null and equals the other.
    return ((one == null) && (other == null)
            || ((one != null) && one.equals(other)));
  }

  public ColumnWidths max(ColumnWidths other) {
    int minLength = Math.min(getLength(), other.getLength());
    IWidth[] maxWidths = new IWidth[Math.max(getLength(), other.getLength())];

    IWidth maxTotalWidth = this.m_totalWidth;
    IWidth otherTotalWidth = other.m_totalWidth;

    for (int i = 0; i < minLength; i++) {
      IWidth thisColumn = m_widths[i];
      IWidth otherColumn = other.m_widths[i];

      /* Common part: take the larger width of each column. */
      IWidth maxWidth = thisColumn.max(otherColumn);
      maxWidths[i] = maxWidth;

      // Each total is adjusted by swapping its own column for the larger one. For this [10,20]
      // total 35 and other [15] total 15, column 0 becomes 15, this total becomes 40 and the other
      // stays 15.
      maxTotalWidth = maxTotalWidth.subtract(thisColumn).add(maxWidth);
      otherTotalWidth = otherTotalWidth.subtract(otherColumn).add(maxWidth);
    }

    /* Add all columns from the longer table */
    IWidth[] longerWidths = (getLength() > minLength) ? m_widths : other.m_widths;

    for (int i = minLength; i < longerWidths.length; i++)
      maxWidths[i] = longerWidths[i];

    // Continuing the example, the result is [15,20] with total max(40, 15) = 40.
    IWidth maxWidth = maxTotalWidth.max(otherTotalWidth);
    return new ColumnWidths(maxWidths, maxWidth);
  }

  /**
   * Works like max but keeps only the common prefix, so the total can exceed the sum of the kept
   * columns, e.g. [15] with total 40.
   */
  public ColumnWidths maxPrefix(ColumnWidths other) {
    int minLength = Math.min(getLength(), other.getLength());
    IWidth[] maxWidths = new IWidth[minLength];

    IWidth maxTotalWidth = this.m_totalWidth;
    IWidth otherTotalWidth = other.m_totalWidth;

    for (int i = 0; i < minLength; i++) {
      IWidth thisColumn = this.m_widths[i];
      IWidth otherColumn = other.m_widths[i];

      /* Common part: take the larger width of each column. */
      IWidth maxWidth = thisColumn.max(otherColumn);
      maxWidths[i] = maxWidth;

      maxTotalWidth = maxTotalWidth.subtract(thisColumn).add(maxWidth);
      otherTotalWidth = otherTotalWidth.subtract(otherColumn).add(maxWidth);
    }

    IWidth maxWidth = maxTotalWidth.max(otherTotalWidth);
    return new ColumnWidths(maxWidths, maxWidth);
  }

  public ColumnWidths merge(int firstColumn, int colSpan) {
    Contract.require(!Contract.isOff() && colSpan < 1
            ? "expected a valid colspan, instead of " + colSpan : null);
    Contract.require(!Contract.isOff() && (firstColumn < 0 || firstColumn >= getLength())
            ? "expected a valid start column, instead of " + firstColumn : null);

    // Clamps the span to the columns that remain so that the new array length below stays valid.
    colSpan = Math.min(colSpan, getLength() - firstColumn);

    IWidth[] newColumns = new IWidth[getLength() - colSpan + 1];
    for (int i = 0; i < getLength(); i++) {
      IWidth column = at(i);

      int index;
      // Columns before the span keep their index, columns inside it add into firstColumn, and
      // later ones move left by colSpan - 1: [a,b,c,d] merged at 1 with span 2 gives [a, b+c, d].
      if (i >= firstColumn + colSpan)
        index = i - colSpan + 1;
      else
      if (i >= firstColumn)
        index = firstColumn;
      else
        index = i;

      newColumns[index] = (newColumns[index] == null)
              ? column : newColumns[index].add(column);
    }

    // Merging only regroups columns, so the total is kept unchanged.
    return new ColumnWidths(newColumns, m_totalWidth);
  }

  /**
   * The result of shifting the current columns by <CODE>colSpan</CODE>
   * columns to the right, filling the gap with zero widths.
   *
   * @param colSpan the number of additional columns
   */
  public ColumnWidths shiftRight(int colSpan) {
    Contract.require(!Contract.isOff() && colSpan < 0
            ? "Negative column shift not allowed" : null);

    // The leading colSpan slots are ZERO, so the total stays the same.
    IWidth[] newColumns = new IWidth[colSpan + getLength()];

    for (int i = 0; i < colSpan; i++)
      newColumns[i] = IWidth.ZERO;

    for (int i = 0; i < getLength(); i++)
      newColumns[colSpan + i] = at(i);

    return new ColumnWidths(newColumns, m_totalWidth);
  }

  public ColumnWidths shrink() {
    // Resets the total to the plain column sum, discarding any spacing or expansion.
    return new ColumnWidths(m_widths, total(m_widths));
  }

  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append("ColumnWidths[");

    String sep = "";
    for (int i = 0; i < getLength(); i++) {
      IWidth column = m_widths[i];
      result.append(sep);
      result.append(column.toString());
      sep = ", ";
    }
    result.append("; ");
    result.append(m_totalWidth);
    result.append("]");
    return result.toString();
  }

  public IWidth total(int column, int colSpan) {
    // Only the upper bound is checked; colSpan 0 returns ZERO.
    Contract.require(!Contract.isOff() && column + colSpan > getLength()
            ? "column/span " + column + "/" + colSpan + " must not exceed " + getLength() + " columns" : null);

    IWidth total = IWidth.ZERO;
    for (int i = 0; i < colSpan; i++)
      total = total.add(m_widths[column + i]);
    return total;
  }

  private final IWidth[] m_widths;
  public IWidth getTotalWidth() {
    return m_totalWidth;
  }
  private final IWidth m_totalWidth;
}
