package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * 
 * A <code>DHTMLLabel</code> represents a label in a HTML Form.
 * 
 */
public class DHTMLLabel extends DHTMLBaseWidget {

    /**
     * Initializes an empty label.
     */
    public DHTMLLabel() {

    }

    /**
     * Initializes a label with the given <code>text</code>.
     */
    public DHTMLLabel(String text) {

        setText(text);
    }

    /**
     * Sets the text of the label.
     */
    public void setText(String text) {
        m_text = text;
    }

    /**
     * Returns the text of the label.
     */
    public String getText() {
        return m_text;
    }

    public String getLabel() {
        // For a label widget, the label is its own text.
        return getText();
    }

    public void accept(IDHTMLWidgetVisitor visitor) {
        visitor.visitLabel(this);
    }

    // ------------------------------------------------------------------------
    // Private.

    private String m_text;

}
