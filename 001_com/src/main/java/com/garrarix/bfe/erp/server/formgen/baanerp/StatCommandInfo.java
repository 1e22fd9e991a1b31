package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Command info for static screens. A BUTTON under BIND_TYPE makes the command field-bound, with a
 * screen row, column, size and height.
 */
class StatCommandInfo extends CommandInfo {
	
    private String	m_buttonRow = null;
    private String	m_buttonColumn = null;
    private String	m_buttonSize = null;
    private String	m_buttonHeigth = null;
	
    /**
     * Adds a button command under the given field element, if this command is bound to a field
     * and has a button position.
     * @param fieldElement the element the command is added to
     * @param formOffset   the first form-offset (necessary for screen positioning)
     */
	final void buildFieldCommandUnder(Element fieldElement, int formOffset)
	{
		// Only field-bound commands read with a button row produce a COMMAND. Otherwise
		// fieldElement is left untouched.
		if (getBindType().equals(BindType.FIELD) && m_buttonRow != null) {
            Element cmd = Util.appendElement(fieldElement, "COMMAND");
            String shortLabel = getShortLabel();//will eventually overwrite the existing descriptionLabel.
            if (shortLabel != null)
                cmd.setAttribute("LABEL", shortLabel);
            // The action id is the call object prefixed with "form:".
            cmd.setAttribute("ACTIONID", "form:" + getCallObject());
            cmd.setAttribute("POSITION", getPositionInfo(formOffset));
            cmd.setAttribute("SIZE", getButtonSize());
        }
	}
	
    /**
     * Returns true if this command is meant to appear as button.
     * @return boolean
     */
    final boolean showAsButton() {
        EnumeratedType windowType = getWindowType();
        // && binds tighter than ||, so this reads: (print or browse list) and in zoom, or a
        // synchronized window, or a modal dialog in detail.
        return ( getBindType() == BindType.PRINT || showOnBrowseList())
            && inZoom()
            || windowType.equals(WindowType.SYNCHRONIZED)
            || windowType.equals(WindowType.MODAL_DIALOG) && inDetail();
    }

    /**
     * The field information for a command is known and can be gotten.
     * @return String
     */
    final String getButtonSize() {
   		Contract.require(!Contract.isOff() && !getBindType().equals(BindType.FIELD) ? "no button information present other than for Field Commands" : null);
        Contract.require(!Contract.isOff() && m_buttonSize == null ? "button size should have been set" : null);
        return m_buttonSize;
    }

	/**
	 * The base info is parsed first. A BUTTON node then switches the bind type to FIELD and
	 * records its position data. Without that node the button fields stay null.
	 */
	final void readOneCommandInfo(Node node) {
		super.readOneCommandInfo(node);

		Node buttonNode = Util.descendTag(node, "\\BIND_TYPE\\BUTTON");
		if (buttonNode != null) {
			setBindType(BindType.FIELD);
			m_buttonRow = Util.getDataValueOf((Element) buttonNode, "ROW_SCREEN_POSITION");
			m_buttonColumn = Util.getDataValueOf((Element) buttonNode, "COLUMN_SCREEN_POSITION");
			m_buttonSize = Util.getDataValueOf((Element) buttonNode, "LENGTH_OF_SPECIAL");
			m_buttonHeigth = Util.getDataValueOf((Element) buttonNode, "HEIGHT");

			Contract.ensure(!Contract.isOff() && m_buttonRow == null ? "button row should have been set" : null);
			Contract.ensure(!Contract.isOff() && m_buttonColumn == null ? "button column should have been set" : null);
			Contract.ensure(!Contract.isOff() && m_buttonSize == null ? "button size should have been set" : null);
			Contract.ensure(!Contract.isOff() && m_buttonHeigth == null ? "button height should have been set" : null);
		}
	}

    /**
     * Static commands are never shown on the menu bar of details.
     * @return boolean
     */
    final boolean showCommandOnMenubarOfDetails() {
        return false;
    }

    /**
     * Returns the screen position of the button relative to the form.
     * @param formOffset  first row of this form on the screen.
     * @return a string of the form "currentRow, column"
     */
    final String getPositionInfo(int formOffset) {
        Contract.require(!Contract.isOff() && m_buttonRow == null ? "button row should have been set" : null);
        Contract.require(!Contract.isOff() && m_buttonColumn == null ? "button column should have been set" : null);

        // The row is stored as text and made relative to the form. Example: row "12", column "40"
        // and formOffset 3 give "9,40". A non-numeric row throws NumberFormatException.
        return String.valueOf(new Integer(m_buttonRow).intValue() - formOffset) + "," + m_buttonColumn;
    }

    final String getButtonHeigth() {
        Contract.require(!Contract.isOff() && !getBindType().equals(BindType.FIELD) ? "no button information present other than for Field Commands" : null);
        Contract.require(!Contract.isOff() && m_buttonHeigth == null ? "button heigth should have been set" : null);
        return m_buttonHeigth;
    }

    /**
     * Unlike getPositionInfo, this returns the raw screen row with no form offset subtracted.
     */
    final String getButtonPosition() {
        Contract.require(!Contract.isOff() && !getBindType().equals(BindType.FIELD) ? "no button information present other than for Field Commands" : null);
        Contract.require(!Contract.isOff() && m_buttonRow == null ? "button row should have been set" : null);
        Contract.require(!Contract.isOff() && m_buttonColumn == null ? "button column should have been set" : null);

        return m_buttonRow + "," + m_buttonColumn;
    }
}
