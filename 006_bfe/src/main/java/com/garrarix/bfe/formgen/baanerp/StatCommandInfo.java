/*
 * Reads a command definition and, when it has a button under its bind type, marks it as a field
 * command shown as a button and keeps the button's row, column, size and height as text.
 * buildFieldCommandUnder then writes such a command as a COMMAND element whose position is shifted
 * up by a start row; commands of any other bind type produce no element.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StatCommandInfo extends CommandInfo {

    private String m_buttonRow = null;
    private String m_buttonColumn = null;
    private String m_buttonSize = null;
    private String m_buttonHeigth = null;

    /**
     * LABEL is written only when a short label exists; ACTIONID is the call object prefixed with
     * "form:", and SIZE is the button length.
     */
    protected void
        buildFieldCommandUnder (Element p_parent, int p_startRow ) {        
        if (getBindType().equals (BindType.FIELD)) {
            String l_shortLabel;
            Element l_fieldCommand = Util.createElement (p_parent, "COMMAND");
            l_shortLabel = getShortLabel();
            if (l_shortLabel != null) {
                l_fieldCommand.setAttribute ("LABEL", l_shortLabel);
            }
            l_fieldCommand.setAttribute ("ACTIONID", "form:" + getCallObject());
            String l_position = getPositionInfo (p_startRow);
            l_fieldCommand.setAttribute ("POSITION", l_position);
            l_fieldCommand.setAttribute ("SIZE", getButtonSize());
        }
    }

    /**
     * Hands Contract.require a message when contracts are on and either the command is not a field
     * command or its size was never read; otherwise it passes null.
     */
    protected String
        getButtonSize () {
        Contract.require (((!Contract.isOff()) && !getBindType().equals (BindType.FIELD))
                          ? "no button information present other than for Field Commands" : null);
        Contract.require ((( !Contract.isOff()) && m_buttonSize == null) ? "button size should have been set" : null);
        return m_buttonSize;
    }

    protected void
        readOneCommandInfo (Node p_defaultNode) {
        // The base data is read first, and a button found afterwards overrides the bind type with
        // FIELD.
        super.readOneCommandInfo (p_defaultNode);
        Node l_button = Util.descendTag (p_defaultNode, "\\BIND_TYPE\\BUTTON");
        if (l_button != null) {
            setBindType (BindType.FIELD);
            m_buttonRow = Util.getDataValueOf ((Element)l_button, "ROW_SCREEN_POSITION"); 
            m_buttonColumn = Util.getDataValueOf ((Element)l_button, "COLUMN_SCREEN_POSITION");
            m_buttonSize = Util.getDataValueOf ((Element)l_button, "LENGTH_OF_SPECIAL"); 
            m_buttonHeigth = Util.getDataValueOf ((Element)l_button, "HEIGHT"); 
            setShowAsButton (true);
        }
    }

    protected String
        getPositionInfo (int p_startRow ) {
        // The row text must parse as an integer, and the start row is subtracted from it: row
        // "12", start 10 and column "5" give "2,5".
        String l_result = new Integer (m_buttonRow).intValue() - p_startRow + "," + m_buttonColumn;
        return l_result;
    }

    protected String
        getButtonHeigth () {
        Contract.require (((!Contract.isOff()) && !getBindType().equals (BindType.FIELD))
                          ? "no button information present other than for Field Commands" : null);
        Contract.require ((( !Contract.isOff()) && m_buttonHeigth == null) ? "button heigth should have been set" : null);

        return m_buttonHeigth;
    }

    /**
     * Unlike getPositionInfo, returns the raw row unshifted, as "row,column".
     */
    protected String
        getButtonPosition () {
        Contract.require (((!Contract.isOff()) && !getBindType().equals (BindType.FIELD))
                          ? "no button information present other than for Field Commands" : null);
        Contract.require ((( !Contract.isOff()) && m_buttonRow == null) ? "button row should have been set" : null);
        Contract.require ((( !Contract.isOff()) && m_buttonColumn == null) ? "button column should have been set" : null);
        StringBuffer thePosition = new StringBuffer();
        thePosition.append (m_buttonRow);
        thePosition.append (",");
        thePosition.append (m_buttonColumn);
        return thePosition.toString();
    }
}
