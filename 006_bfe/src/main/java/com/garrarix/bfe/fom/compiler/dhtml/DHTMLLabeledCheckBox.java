package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * 
 * A <code>DHTMLLabeledCheckBox</code> represents a label and a checkBox in a
 * HTML Form.
 * 
 */
public class DHTMLLabeledCheckBox extends DHTMLSimpleDataWidget {

    /**
     * Initializes an empty checkBox.
     */
    public DHTMLLabeledCheckBox() {

    }

    /**
     * Initializes a checkBox with the given <code>label</code> and values
     */
    public DHTMLLabeledCheckBox(String label, String checkedValue, String uncheckedValue) {

        setLabel(label);
        // Both values are set in one call, so they are always stored together.
        setValues(checkedValue, uncheckedValue);
    }

    /**
     * Sets the label of the checkBox.
     */
    public void setLabel(String label) {
        m_label = label;
    }

    /**
     * Returns the label of the checkBox.
     */
    public String getLabel() {
        return m_label;
    }

    /** 
     * Sets the values of the checkBox.
     */
    public void setValues(String checkedValue, String uncheckedValue) {

        // The strings are stored as given. Null is not checked.
        m_checkedValue = checkedValue;
        m_uncheckedValue = uncheckedValue;
    }

    /** 
     * Returns the value of the checked
     */
    public String getCheckedValue() {
        return m_checkedValue;
    }

    /** 
     * Returns the value of the unchecked
     */
    public String getUncheckedValue() {
        return m_uncheckedValue;
    }

    public void accept(IDHTMLWidgetVisitor visitor) {
        // Dispatches to the visitor's labeled-checkbox case.
        visitor.visitLabeledCheckBox(this);
    }

    // ------------------------------------------------------------------------
    // Private.

    private String m_label;
    private String m_checkedValue;
    private String m_uncheckedValue;

}
