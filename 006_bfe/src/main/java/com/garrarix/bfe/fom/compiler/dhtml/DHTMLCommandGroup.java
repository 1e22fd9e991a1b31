/*
 * Holds a labeled, ordered list of command subtrees and hands itself to a visitor through
 * visitCommandGroup.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A group of trees in the command structure, together with a label.
 */
public class DHTMLCommandGroup extends DHTMLCommandTree {
    /**
     * Overrides the tree default of true, so a group is never rendered as a button.
     */
    public boolean showAsButton() {
        return false;
    }

    public void addTree(DHTMLCommandTree aTree) {
        m_trees.addElement(aTree);
    }

    public DHTMLCommandGroup() {
    }

    public DHTMLCommandGroup(String label) {
        setLabel(label);
    }

    public void accept(IDHTMLCommandTreeVisitor visitor) {
        visitor.visitCommandGroup(this);
    }

    /**
     * Trees come back in the order addTree received them.
     */
    public Enumeration getTrees() {
        return m_trees.elements();
    }

    public void setLabel(String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    private String m_label;
    private final Vector m_trees = new Vector();
}
