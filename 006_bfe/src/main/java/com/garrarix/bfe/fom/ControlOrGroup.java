/*
 * Base of every form element, control or group. It holds the parent container, the layout type, an
 * optional grid position and size, and the range of columns it exposes. Position and size are
 * parsed from row-column specs; their getters return -1 when unset, and getRectangle needs both to
 * be present. Columns describes a span of grid columns and column separators, and the
 * hidden-column queries negate its tests.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.util.Rectangle;
import com.garrarix.bfe.util.Size;

public abstract class ControlOrGroup {

  /**
   * A span of columns from m_from up to m_to, where the inclusiveness flags only affect the
   * separator test. The constructor contracts keep from non-negative and from <= to unless to is
   * -1. They also require equal flags when from equals to, and toInclusive true when the span is
   * open-ended.
   */
  public static class Columns {

    private final int m_from;

    private final boolean m_fromInclusive;

    private final int m_to; // all: -1

    private final boolean m_toInclusive;

    public Columns(
      int from, boolean fromInclusive, int to, boolean toInclusive) {
      Contract.require(
        ((!Contract.isOff()) && (from < 0))
          ? "expected a valid 'from' value, instead of " + from
          : null);
      Contract.require(
        ((!Contract.isOff()) && (to < 0) && (to != -1))
          ? "expected a valid 'to' value, instead of " + to
          : null);
      Contract.require(
        ((!Contract.isOff()) && (to != -1) && (from > to))
          ? "expected 'from' <= 'to', instead of " + from + " > " + to
          : null);
      Contract.require(
        ((!Contract.isOff())
          && (from == to)
          && (fromInclusive != toInclusive))
          ? "if just one column separator, then both inclusivenesses should be equal"
          : null);
      Contract.require(
        ((!Contract.isOff()) && (to == -1) && (!toInclusive))
          ? "if to RHS, then 'to inclusive?' should be true"
          : null);
      m_from = from;
      m_fromInclusive = fromInclusive;
      m_to = to;
      m_toInclusive = toInclusive;
    }

    public static Columns all() {
      return new Columns(0, true, -1, true);
    }

    public boolean containsColumn(int column) {
      Contract.require(
        ((!Contract.isOff()) && (column < 0))
          ? "expected a valid value, instead of " + column
          : null);
      // Columns are half-open: from 2 to 5 contains 2, 3 and 4 but not 5, and with to -1 it
      // contains every column from 'from' onward.
      return (m_from <= column) && ((m_to == -1) || (column < m_to));
    }

    public boolean containsColumnSeparator(int column) {
      Contract.require(
        ((!Contract.isOff()) && (column < 0))
          ? "expected a valid value, instead of " + column
          : null);
      // Separators run from 'from' to 'to', and each end is included only when its flag is set:
      // Columns(2, false, 5, true) contains separators 3, 4 and 5 but not 2.
      return (m_from <= column)
        && ((m_to == -1) || (column <= m_to))
        && ((column != m_from) || m_fromInclusive)
        && ((column != m_to) || m_toInclusive);
    }

  }

  private static final Log LOG = Log.create("ControlOrGroup");

  private IControlOrGroupContainer m_container;

  private String m_layoutType = null;

  private Position m_position = null;

  private Size m_size = null;

  /**
   * Defaults to all columns, so no column or separator is hidden until exposeColumns narrows the
   * range.
   */
  private Columns m_exposedColumns = Columns.all();

  public final Rectangle getRectangle() {
    Contract.require(
      ((!Contract.isOff()) && (m_position == null))
        ? "a position should be present"
        : null);
    Contract.require(
      ((!Contract.isOff()) && (m_size == null))
        ? "a size should be present"
        : null);
    return new Rectangle(m_position, m_size);
  }

  public void setContainer(IControlOrGroupContainer container) {
    m_container = container;
  }

  /**
   * Ignores the concrete container and index and records only the delegator, the object clients
   * see as the container. Command overrides this to reorder itself.
   */
  protected void setContainer(
    ControlOrGroupContainer container,
    IControlOrGroupContainer delegator,
    int index) {
    setContainer(delegator);
  }

  public IControlOrGroupContainer getContainer() {
    return m_container;
  }

  public final int getSizeY() {
    if (m_size != null) {
      return m_size.getY();
    }
    return -1;
  }

  public boolean hasPosition() {
    if (m_position == null) {
      return false;
    }
    return true;
  }

  public boolean hasTypePositioned() {
    return "positioned".equalsIgnoreCase(m_layoutType);
  }

  public abstract boolean isContainer();

  public abstract void accept(IControlOrGroupVisitor v);

  public String getLayoutType() {
    return m_layoutType;
  }

  public void setLayoutType(String type) {
    m_layoutType = type;
  }

  public int getPositionX() {
    if (m_position != null) {
      return m_position.getX();
    }
    return -1;
  }

  public final int getSizeX() {
    if (m_size != null) {
      return m_size.getX();
    }
    return -1;
  }

  /**
   * Group overrides this to return false for areas, and Group.add uses it to decide which children
   * need a position.
   */
  public boolean isLayouted() {
    return true;
  }

  public boolean isColumnHidden(int column) {
    return !m_exposedColumns.containsColumn(column);
  }

  public void exposeColumns(Columns horizontal) {
    m_exposedColumns = horizontal;
  }

  /**
   * A null spec leaves any earlier position in place.
   */
  public void setPosition(String rcSpec) {
    if (rcSpec != null) {
      m_position = Position.createRC(rcSpec);
    }
  }

  public final void setSize(String rcSpec) {
    if (rcSpec != null) {
      m_size = Size.createRC(rcSpec);
    }
  }

  public final void setSize(int nrColumns, int nrRows) {
    m_size = Size.createXY(nrColumns, nrRows);
  }

  public Position getPosition() {
    return m_position;
  }

  public boolean isColumnSeparatorHidden(int column) {
    return !m_exposedColumns.containsColumnSeparator(column);
  }

  public int getPositionY() {
    if (m_position != null) {
      return m_position.getY();
    }
    return -1;
  }

}
