package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * A structure denoting a separator in the command structure.
 *
 */
public class DHTMLCommandSeparator extends DHTMLCommandTree {
    /**
     * A separator holds no state and only dispatches to the visitor's separator case.
     */
    public void accept(IDHTMLCommandTreeVisitor visitor) {
        visitor.visitCommandSeparator(this);
    }
}
