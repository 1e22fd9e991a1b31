/*
 * Holds an immutable row of per-column widths plus a total width that may exceed their sum, so the
 * difference is extra width beyond the columns. Every operation builds a new instance instead of
 * mutating this one. The combining methods max and maxPrefix keep each side's extra width. The
 * reshaping methods shiftRight, merge, select and shrink rearrange, cut or re-sum the columns. All
 * width arithmetic goes through the IWidth methods add, subtract, max and divide.
 */
package com.garrarix.bfe.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

import java.util.Vector;

public class ColumnWidths {

    /**
     * Prepends cols zero-width columns and keeps the total, so [3, 4] with total 10 shifted by 2
     * becomes [0, 0, 3, 4] with total 10.
     */
    public ColumnWidths shiftRight(int cols) {
        IWidth[] a = new IWidth[cols + getLength()];
        for (int i = 0; i < cols; i++) {
            a[i] = IWidth.ZERO;
        }
        for (int i = 0; i < getLength(); i++) {
            a[cols + i] = at(i);
        }
        return new ColumnWidths(a, m_totalWidth);
    }

    /**
     * Replaces columns startCol to startCol+colSpan-1 with one column holding their sum, moves
     * later columns left by colSpan-1 and keeps the total; [1, 2, 3, 4] with merge(1, 2) gives [1,
     * 5, 4].
     */
    public ColumnWidths merge(int startCol, int colSpan) {
        Contract.require(!Contract.isOff() && colSpan < 1
                ? "expected a valid colspan, instead of " + colSpan : null);
        Contract.require(!Contract.isOff() && (startCol < 0 || startCol >= getLength())
                ? "expected a valid start column, instead of " + startCol : null);

        // A span that runs past the last column is clipped, so on four columns merge(2, 5) merges
        // only columns 2 and 3.
        colSpan = Math.min(colSpan, getLength() - startCol);

        IWidth[] a = new IWidth[getLength() - colSpan + 1];
        for (int i = 0; i < getLength(); i++) {
            IWidth o = at(i);
            int targetCol;
            if (i >= (startCol + colSpan)) {
                targetCol = i - colSpan + 1;
            } else if (i >= startCol) {
                targetCol = startCol;
            } else {
                targetCol = i;
            }
            // The first width to land in a slot is stored as is and later ones are added to it;
            // with the clipped span every slot receives at least one width.
            a[targetCol] = (a[targetCol] == null) ? o : a[targetCol].add(o);
        }
        return new ColumnWidths(a, m_totalWidth);
    }

    public ColumnWidths expandTo(IWidth width) {
        // Replaces the total without comparing it to the column sum.
        return new ColumnWidths(m_widths, width);
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("ColumnWidths[");
        String sep = "";
        for (int i = 0; i < getLength(); i++) {
            IWidth w = m_widths[i];
            s.append(sep);
            s.append(w.toString());
            sep = ", ";
        }
        s.append("; ");
        s.append(m_totalWidth);
        s.append("]");
        return s.toString();
    }

    /**
     * Construct a 0 width columnwidth.
     */
    public ColumnWidths() {
        this(new IWidth[]{}, IWidth.ZERO);
    }

    public ColumnWidths(IWidth columns[], IWidth totalWidth) {
        // The array is copied, so later writes to the caller's array do not reach this instance;
        // the IWidth elements themselves are shared.
        m_widths = columns.clone();
        m_totalWidth = totalWidth;
    }

    private static IWidth[] toWidths(int columns[]) {
        Vector v = new Vector();
        for (int i = 0; i < columns.length; i++) {
            int c = columns[i];
            // Each int becomes an ApproximateWidth.
            v.addElement(new ApproximateWidth(c));
        }

        ApproximateWidth[] a = new ApproximateWidth[v.size()];
        v.copyInto(a);
        return a;
    }

    /**
     * Construct column widths from an array of column widths; the total width
     * is the sum of the columns plus the given extra width.
     */
    public ColumnWidths(int[] columns, int totalWidth) {
        // For columns {10, 20} and an extra width of 5, the total is ApproximateWidth(35).
        this(toWidths(columns), new ApproximateWidth(total(columns) + totalWidth));
    }

    public ColumnWidths(int[] columns) {
        this(columns, 0);
    }


    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof ColumnWidths)) return false;
        ColumnWidths other = (ColumnWidths) obj;
        if (getLength() != other.getLength()) return false;
        // The total is compared through equal, which also accepts two null totals.
        if (!equal(m_totalWidth, other.m_totalWidth)) return false;
        for (int i = 0; i < getLength(); i++) {
            if (!m_widths[i].equals(other.m_widths[i])) return false;
        }
        return true;
    }

    public IWidth getTotalWidth() {
        return m_totalWidth;
    }

    public int hashCode() {
        // Every instance hashes to 0, which stays consistent with equals.
        return 0; // dummy;
    }

    /**
     * Keeps only the shared prefix and takes the larger width per column. Each side's total swaps
     * its old widths for the maxima, which keeps that side's extra width, and the larger total
     * wins. For [2, 5] with total 10 against [4, 3, 1] with total 9, the columns become [4, 5];
     * the totals become 12 and 11, so the result total is 12.
     */
    public ColumnWidths maxPrefix(ColumnWidths widths2) {
        IWidth widths[] = new IWidth[Math.min(getLength(), widths2.getLength())];
        IWidth oldTotal = m_totalWidth;
        IWidth oldTotal2 = widths2.m_totalWidth;
        for (int i = 0; i < widths.length; i++) {
            IWidth oldW = m_widths[i];
            IWidth oldW2 = widths2.m_widths[i];
            IWidth w = oldW.max(oldW2);
            widths[i] = w;
            oldTotal = oldTotal.subtract(oldW).add(w);
            oldTotal2 = oldTotal2.subtract(oldW2).add(w);
        }
        IWidth newTotal = oldTotal.max(oldTotal2);

        return new ColumnWidths(widths, newTotal);
    }

    /**
     * Works like maxPrefix, but columns beyond the shorter side are copied from the longer one.
     */
    public ColumnWidths max(ColumnWidths widths2) {
        IWidth widths[] = new IWidth[Math.max(getLength(), widths2.getLength())];
        int prefixLength = Math.min(getLength(), widths2.getLength());

        IWidth oldTotal = m_totalWidth;
        IWidth oldTotal2 = widths2.m_totalWidth;
        for (int i = 0; i < prefixLength; i++) {
            IWidth oldW = m_widths[i];
            IWidth oldW2 = widths2.m_widths[i];
            IWidth w = oldW.max(oldW2);
            widths[i] = w;
            oldTotal = oldTotal.subtract(oldW).add(w);
            oldTotal2 = oldTotal2.subtract(oldW2).add(w);
        }

        // When both lengths are equal, the copy loop runs zero times, so the choice of array has
        // no effect.
        IWidth lastWidths[] = (this.getLength() > prefixLength) ? m_widths : widths2.m_widths;
        for (int i = prefixLength; i < lastWidths.length; i++) {
            widths[i] = lastWidths[i];
        }

        IWidth newTotal = oldTotal.max(oldTotal2);

        return new ColumnWidths(widths, newTotal);
    }

    public IWidth at(int col) {
        Contract.require(!Contract.isOff() && col < 0
                ? "expected a non-negative position, instead of " + col : null);
        Contract.require(!Contract.isOff() && col >= getLength()
                ? "expected a legal position, instead of " + col : null);
        return m_widths[col];
    }

    public int[] asPercentages() {
        // Returns null rather than an empty array when there are no columns.
        if (getLength() == 0) return null;
        int[] result = new int[getLength()];
        int total = 0;
        for (int i = 0; i < getLength() - 1; i++) {
            int value = (int) Math.round((at(i).divide(getTotalWidth())) * 100.0);
            result[i] = value;
            total += value;
        }
        // The last column takes whatever is left of 100, including any extra width. For [1, 1, 1]
        // with total 3 this gives 33, 33, 34; for [1, 1] with total 4 it gives 25, 75.
        result[getLength() - 1] = 100 - total; // compensate round off errors.
        return result;
    }

    /**
     * The result's total is the sum of the selected widths, so any extra width is dropped. A
     * startCol equal to the length yields an empty selection, and the span is clipped to the
     * remaining columns.
     */
    public ColumnWidths select(int startCol, int colSpan) {
        Contract.require(!Contract.isOff() && colSpan < 0
                ? "expected a valid colspan, instead of " + colSpan : null);
        Contract.require(!Contract.isOff() && (startCol < 0 || startCol > getLength())
                ? "expected a valid start column, instead of " + startCol : null);

        colSpan = Math.min(colSpan, getLength() - startCol);

        IWidth[] a = new IWidth[colSpan];
        IWidth total = IWidth.ZERO;
        for (int i = 0; i < colSpan; i++) {
            IWidth o = at(startCol + i);
            a[i] = o;
            total = total.add(o);
        }
        return new ColumnWidths(a, total);
    }

    public ColumnWidths select(int startCol) {
        Contract.require(!Contract.isOff() && (startCol < 0 || startCol > getLength())
                ? "expected a valid start column, instead of " + startCol : null);
        int colSpan = getLength() - startCol;

        IWidth[] a = new IWidth[colSpan];
        for (int i = 0; i < colSpan; i++) {
            a[i] = at(startCol + i);
        }
        // Subtracting the skipped columns keeps the extra width, so [2, 3, 4] with total 12 and
        // select(1) gives [3, 4] with total 10.
        IWidth total = this.getTotalWidth();
        for (int i = 0; i < startCol; i++) {
            total = total.subtract(at(i));
        }

        return new ColumnWidths(a, total);
    }

    private static int total(int[] array) {
        int total = 0;
        for (int i = 0; i < array.length; i++) {
            total += array[i];
        }
        return total;
    }

    private static IWidth total(IWidth[] array) {
        IWidth total = IWidth.ZERO;
        for (int i = 0; i < array.length; i++) {
            total = total.add(array[i]);
        }
        return total;
    }

    /**
     * Sums only the columns in the range, never the extra width; only the end of the range is
     * checked.
     */
    public IWidth total(int startColumn, int columnSpan) {
        Contract.require(!Contract.isOff() && startColumn + columnSpan > getLength()
                ? "column/span " + startColumn + "/" + columnSpan + " must not exceed " + getLength() + " columns"
                : null);

        IWidth total = IWidth.ZERO;
        for (int i = 0; i < columnSpan; i++) {
            total = total.add(m_widths[startColumn + i]);
        }
        return total;
    }

    public ColumnWidths shrink() {
        // Resets the total to the plain column sum, discarding the extra width.
        IWidth totalWidth = total(m_widths);
        return new ColumnWidths(m_widths, totalWidth);
    }

    public int getLength() {
        return m_widths.length;
    }

    private static boolean equal(IWidth null1, IWidth null2) {
        return (null1 == null && null2 == null) ||
                (null1 != null && null1.equals(null2));

    }

    public ColumnWidths expandBy(IWidth additionalWidth) {
        // Widens only the total and leaves the columns unchanged.
        return new ColumnWidths(m_widths, getTotalWidth().add(additionalWidth));
    }

    private final IWidth[] m_widths;
    /**
     * Can exceed the sum of m_widths; asPercentages, select(int) and the max methods depend on
     * that gap.
     */
    private final IWidth m_totalWidth;
}
