package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * 
 * A <code>DHTMLLabeledEditField</code> represents a label and a editField in a
 * HTML Form.
 * 
 */
public class DHTMLLabeledEditField extends DHTMLSimpleDataWidget {
    /**
     * Initializes an empty editField.
     */
    public DHTMLLabeledEditField() {

    }

    /**
     * Initializes an editField with all the given values
     */
    public DHTMLLabeledEditField(String label, boolean readOnly, int maxLength, int size, boolean showBrowseButton,
            boolean showCalendar, boolean showAsPassword) {

        // Pass -1 for maxLength or size to leave them unset. hasMaxLength() and hasSize() then
        // report false.
        setLabel(label);
        setReadOnly(readOnly);
        setMaxLength(maxLength);
        setSize(size);
        setShowBrowseButton(showBrowseButton);
        setShowCalendar(showCalendar);
        setShowAsPassword(showAsPassword);
    }

    /**
     * Sets the label of the editField.
     */
    public void setLabel(String label) {
        m_label = label;
    }

    /**
     * Returns the label of the editField.
     */
    public String getLabel() {
        return m_label;
    }

    /**
     * Set the ReadOnly flag
     */
    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    /**
     * Get the ReadOnly flag
     */
    public boolean getReadOnly() {
        return m_readOnly;
    }

    /**
     * Sets the maximum length for this edit field.  
     */
    public void setMaxLength(int maxLength) {

        m_maxLength = maxLength;
    }

    /**
     * Returns the maximum length for this edit field.  
     */
    public int getMaxLength() {

        return m_maxLength;
    }

    /**
     * Returns whether a maxLength was given for this edit field. 
     */
    public boolean hasMaxLength() {

        // -1 means no maximum length was given, and it is the default. Any other value counts as
        // given, 0 included.
        if (m_maxLength == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the size for this edit field.  
     */
    public void setSize(int size) {

        m_size = size;
    }

    /**
     * Returns the size for this edit field.  
     */
    public int getSize() {

        return m_size;
    }

    /**
     * Returns whether a size was given for this edit field. 
     */
    public boolean hasSize() {

        // As with maxLength, -1 means no size was given. Any other value counts as given.
        if (m_size == -1) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Sets the 'ShowCalendar' flag. 
     */
    public void setShowCalendar(boolean showCalendar) {
        m_showCalendar = showCalendar;
    }
    
    /**
     * Returns the 'ShowCalendar' flag.. 
     */
    public boolean getShowCalendar() {
        return m_showCalendar;
    }
    
    /**
     * Sets the 'ShowBrowseButton' flag. 
     */
    public void setShowBrowseButton(boolean showBrowseButton) {
        m_showBrowseButton = showBrowseButton;
    }
    
    /**
     * Returns the 'ShowBrowseButton' flag. 
     */
    public boolean getShowBrowseButton() {
        return m_showBrowseButton;
    }
    
    /**
     * Sets the 'ShowAsPassword' flag. 
     */
    public void setShowAsPassword(boolean showAsPassword) {
        m_showAsPassword = showAsPassword;
    }
    
    /**
     * Returns the 'ShowAsPassword' flag. 
     */
    public boolean getShowAsPassword() {
        return m_showAsPassword;
    }

    public void accept(IDHTMLWidgetVisitor visitor) {
        visitor.visitLabeledEditField(this);
    }

    // ------------------------------------------------------------------------
    // Private.

    private String m_label;
    private boolean m_readOnly;
    /**
     * Both -1 defaults are the "not given" markers that hasMaxLength() and hasSize() test.
     */
    private int m_maxLength = -1;
    private int m_size = -1;
    /**
     * The browse button, calendar and password display are all off unless a setter or the full
     * constructor turns them on.
     */
    private boolean m_showBrowseButton = false;
    private boolean m_showCalendar = false;
    private boolean m_showAsPassword = false;

}
