package com.garrarix.bfe.webtop.server.fom.compiler.tables;

/**
 * An interface for the generic implementation of widths
 * to be used by other table classes.
 *
 * @see com.garrarix.bfe.webtop.server.fom.compiler.tables.ColumnWidths
 */
public interface IWidth {
  /**
   * A shared zero value; ApproximateWidth operations treat it as the identity operand.
   */
  IWidth ZERO = ZeroWidth.instance();

  IWidth add(IWidth other);

  IWidth max(IWidth other);

  /**
   * Like subtract, but a negative result becomes zero instead of failing.
   */
  IWidth subtractOrZero(IWidth other);

  double divide(IWidth other);

  boolean isZero();

  IWidth subtract(IWidth other);
}
