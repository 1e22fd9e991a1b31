package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * A structure for the ordering of commands, relative to each other,
 * and in toolbars and menus.  The specification of this is:
 * <CommandTree> ::= <CommandGroup>*
 * <CommandGroup> ::= <CommandLabel> <CommandSequence>+
 * <CommandSequence> ::= <CommandTree>+ <CommandSeparator>
 *
 * Order is preserved in the specification of elements.
 *
 */

public abstract class DHTMLCommandTree {
    public abstract void accept(IDHTMLCommandTreeVisitor visitor);

    /**
     * Nodes show as buttons unless a subclass overrides this, as DHTMLCommandGroup does.
     */
    public boolean showAsButton() {
        return true;
    }
}
