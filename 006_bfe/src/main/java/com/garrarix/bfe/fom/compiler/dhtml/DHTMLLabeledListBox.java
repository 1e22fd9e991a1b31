package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.fom.Value;
import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * A <code>DHTMLLabeledListBox</code> represents a label and a listBox in a
 * HTML Form.
 * 
 */
public class DHTMLLabeledListBox extends DHTMLSimpleDataWidget {

    /**
     * Initializes an empty listBox.
     */
    public DHTMLLabeledListBox() {

    }

    /**
     * Initializes an listBox with label and values
     */
    public DHTMLLabeledListBox(String label, Enumeration values) {

        // This constructor makes the one allowed call to setValues(). Calling setValues() again
        // later breaks that rule.
        setLabel(label);
        setValues(values);
    }

    /**
     * Sets the label of the listBox.
     */
    public void setLabel(String label) {
        m_label = label;
    }

    /**
     * Returns the label of the listBox.
     */
    public String getLabel() {
        return m_label;
    }

    /**
     * Sets the ReadOnly flag
     */
    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    /**
     * Gets the ReadOnly flag
     */
    public boolean getReadOnly() {
        return m_readOnly;
    }

    /**
     * Sets the maximum length for this list box.  
     */
    public void setMaxLength(int maxLength) {

        m_maxLength = maxLength;
    }

    /**
     * Returns the maximum length for this list box.  
     */
    public int getMaxLength() {

        return m_maxLength;
    }

    /**
     * Returns whether a maxLength was given for this list box. 
     */
    public boolean hasMaxLength() {

        // -1 is the default and means no maximum length was given. Any other value, 0 included,
        // counts as given.
        if (m_maxLength == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the size for this list box.  
     */
    public void setSize(int size) {

        m_size = size;
    }

    /**
     * Returns the size for this list box.  
     */
    public int getSize() {

        return m_size;
    }

    /**
     * Returns whether a size was given for this list box. 
     */
    public boolean hasSize() {

        // -1 is the default and means no size was given.
        if (m_size == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the values 
     */
    public void setValues(Enumeration e) {

        // setValues() may run only once. With contracts on, a second call fails this requirement.
        // With contracts off, nothing is checked and the list is replaced.
        Contract.require(!Contract.isOff() && m_values != null ? "setValues() may be called only once" : null);

        // The enumeration is used up and copied into a new Vector. Later calls to getValues() do
        // not depend on it.
        m_values = new Vector();

        while (e.hasMoreElements()) {

            // Every element must be a Value, or the cast throws ClassCastException.
            Value val = (Value) e.nextElement();
            m_values.addElement(val);
        }
    }

    /**
     * Gets the values 
     */
    public Enumeration getValues() {
        // setValues() must have run first, because m_values is null until then.
        return m_values.elements();
    }

    public void accept(IDHTMLWidgetVisitor visitor) {
        visitor.visitLabeledListBox(this);
    }

    // ------------------------------------------------------------------------
    // Private.

    private String m_label;
    private boolean m_readOnly;
    private int m_maxLength = -1;
    private int m_size = -1;
    private Vector m_values;
}
