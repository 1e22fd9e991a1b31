/*
 * Wraps one non-negative int as an IWidth, and each operation returns a new ApproximateWidth
 * without changing this one. With contracts on, an operand that is not an ApproximateWidth makes
 * the operation pass a message to Contract.require, and most operations accept any zero width by
 * returning this unchanged.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

/** The implementation of width that does not depend on the display device. */
public class ApproximateWidth implements IWidth {
  public int getValue() {
    return m_width;
  }

  public String toString() {
    return "<" + getValue() + ">";
  }

  /** An width according to the given value. */
  public ApproximateWidth(int width) {
    // The message is passed only when contracts are on and the width is negative, so stored values
    // are expected to be 0 or more.
    Contract.require(!Contract.isOff() && width < 0
            ? "width cannot be negative, but was: " + width : null);
    m_width = width;
  }

  public IWidth add(IWidth other) {
    Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
            ? "can only add ApproximateWidth to each other" : null);

    // Adding any zero width, IWidth.ZERO included, returns this same instance; otherwise <30> plus
    // <20> gives a new <50>.
    if (other.isZero())
      return this;

    return new ApproximateWidth(getValue() + ((ApproximateWidth) other).getValue());
  }

  public int hashCode() {
    // A zero value hashes like IWidth.ZERO, matching equals, which treats any zero width as equal
    // to it.
    if (isZero())
      return ZERO.hashCode();

    return getValue();
  }

  public IWidth max(IWidth other) {
    Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
            ? "can only compare ApproximateWidth with each other" : null);

    if (other.isZero())
      return this;

    return new ApproximateWidth(Math.max(getValue(),
            ((ApproximateWidth) other).getValue()));
  }

  public IWidth subtractOrZero(IWidth other) {
    Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
            ? "can only compare ApproximateWidth with each other" : null);

    if (other.isZero())
      return this;

    // Clamps at zero: <30> minus <50> gives <0>, while <50> minus <30> gives <20>.
    return new ApproximateWidth(Math.max(0,
            getValue() - ((ApproximateWidth) other).getValue()));
  }

  public boolean equals(Object pb) {
    if (pb == null)
      return false;

    if (isZero() && (pb instanceof IWidth) && ((IWidth) pb).isZero())
      return true;

    if (!(pb instanceof ApproximateWidth))
      return false;

    ApproximateWidth that = (ApproximateWidth) pb;

    if (getValue() != that.getValue())
      return false;

    return true;
  }

  public double divide(IWidth other) {
    Contract.require(!Contract.isOff() && !(other instanceof ApproximateWidth)
            ? "can only compare ApproximateWidth with each other" : null);

    double result = getValue();

    // A zero divisor leaves the dividend as it is, so <30> over a zero width yields 30.0, and <30>
    // over <120> yields 0.25.
    if (!other.isZero())
      result /= ((ApproximateWidth) other).getValue();

    return result;
  }

  public boolean isZero() {
    if (getValue() != 0)
      return false;

    return true;
  }

  public IWidth subtract(IWidth other) {
    Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
            ? "can only compare ApproximateWidth with each other" : null);

    if (other.isZero())
      return this;

    int left = getValue();
    int right = ((ApproximateWidth) other).getValue();
    // Unlike subtractOrZero, a negative result is a contract breach, so callers must know the left
    // side is the larger one.
    Contract.require(!Contract.isOff() && left < right
            ? "first operand of width subtraction cannot be smaller than the second one" : null);

    return new ApproximateWidth(left - right);
  }
  private final int m_width;
}
