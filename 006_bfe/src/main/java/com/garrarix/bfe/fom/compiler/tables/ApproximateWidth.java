/*
 * An immutable, non-negative integer width used in table layout arithmetic. Each operation returns
 * a new ApproximateWidth, or this object when the other operand is zero. Any zero IWidth,
 * including the shared IWidth.ZERO, acts as the identity for add, max and subtraction. Apart from
 * zero, operands must be ApproximateWidth, and the Contract checks enforce this. equals and
 * hashCode treat a zero ApproximateWidth as equal to any zero IWidth.
 */
package com.garrarix.bfe.fom.compiler.tables;

import com.garrarix.bfe.lang.Contract;

public class ApproximateWidth implements IWidth {

    public int getValue() {
        return m_width;
    }

    public String toString() {
        return "<" + getValue() + ">";
    }

    public ApproximateWidth(int w) {
        // Negative widths break the precondition. Every result built below is therefore a sum, a
        // max or a difference clamped or checked to stay at zero or above.
        Contract.require(!Contract.isOff() && w < 0
                ? "width cannot be negative, but was: " + w : null);
        m_width = w;
    }

    /**
     * The sum of two approximate widths.
     */
    public IWidth add(IWidth other) {
        Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
                ? "can only add ApproximateWidth to each other" : null);
        // The zero case returns early because IWidth.ZERO need not be an ApproximateWidth, so the
        // cast below would fail for it.
        if (other.isZero()) return this;
        return new ApproximateWidth(
                getValue() + ((ApproximateWidth) other).getValue());
    }

    public int hashCode() {
        // A zero value shares the zero instance's hash, so it stays consistent with equals, which
        // matches any zero IWidth.
        if (isZero()) return ZERO.hashCode();
        return getValue();
    }

    /**
     * The max of two approximate widths.
     */
    public IWidth max(IWidth other) {
        Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
                ? "can only compare ApproximateWidth with each other" : null);
        if (other.isZero()) return this;
        return new ApproximateWidth(
                Math.max(getValue(), ((ApproximateWidth) other).getValue()));
    }

    /**
     * The difference of two approximate widths, or zero if it would be negative.
     */
    public IWidth subtractOrZero(IWidth other) {
        Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
                ? "can only compare ApproximateWidth with each other" : null);
        if (other.isZero()) return this;
        // The difference is clamped at zero, so 5 minus 8 gives a width of 0 rather than a failed
        // check.
        return new ApproximateWidth(
                Math.max(0, (getValue() - ((ApproximateWidth) other).getValue())));
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Any two zero widths are equal, whatever their classes. Non-zero widths are compared by
        // value only when both are ApproximateWidth.
        if (isZero() && ((obj instanceof IWidth) ? ((IWidth) obj).isZero() : false)) {
            return true;
        }

        if (!(obj instanceof ApproximateWidth)) return false;

        ApproximateWidth other = (ApproximateWidth) obj;

        if (getValue() != other.getValue()) return false;
        return true;
    }

    public double divide(IWidth width2) {
        Contract.require(!Contract.isOff() && !(width2 instanceof ApproximateWidth)
                ? "can only compare ApproximateWidth with each other" : null);
        Contract.require(!Contract.isOff() && width2.isZero()
                ? "can only compare ApproximateWidth with each other" : null);
        // The divisor must be a non-zero ApproximateWidth. The cast to double makes this a
        // floating-point division, so 3 divided by 4 gives 0.75.
        return (double) this.getValue() / ((ApproximateWidth) width2).getValue();
    }

    public boolean isZero() {
        if (getValue() != 0) return false;
        return true;
    }

    public IWidth subtract(IWidth other) {
        Contract.require(!Contract.isOff() && !other.isZero() && !(other instanceof ApproximateWidth)
                ? "can only compare ApproximateWidth with each other" : null);

        if (other.isZero()) return this;
        int myValue = getValue();
        int hisValue = ((ApproximateWidth) other).getValue();
        // Unlike subtractOrZero, the checked form requires the result to be non-negative. For
        // example, 8 minus 3 gives 5, while 3 minus 8 breaks the contract.
        Contract.require(!Contract.isOff() && myValue < hisValue
                ? "first operand of width subtraction cannot be smaller than the second one" : null);
        return new ApproximateWidth(myValue - hisValue);
    }


    private final int m_width;
}
