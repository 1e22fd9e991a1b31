/*
 * Width arithmetic for table layout. ZERO is a shared zero width that ApproximateWidth treats as
 * an identity.
 */
package com.garrarix.bfe.fom.compiler.tables;

public interface IWidth {
    IWidth ZERO = ZeroWidth.instance();

    IWidth add(IWidth o);

    IWidth max(IWidth o);

    IWidth subtractOrZero(IWidth o);

    double divide(IWidth o);

    boolean isZero();

    IWidth subtract(IWidth o);
}
