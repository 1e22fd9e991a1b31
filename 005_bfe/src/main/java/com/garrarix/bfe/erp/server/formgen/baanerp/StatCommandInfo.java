/*
 * Holds a command's definition and, when its XML contains a BIND_TYPE\BUTTON node, also keeps the
 * button's row, column, length and height as strings. readOneCommandInfo must run first: it sets
 * the bind type to FIELD and fills these values, which buildFieldCommandUnder, getPosition and the
 * getters then read. Positions are shifted up by the detail form's row offset before they are
 * written out. The Contract checks pass a message only when a rule is broken, and pass null when
 * it holds or when contracts are off.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFCommand;
import com.garrarix.bfe.webtop.server.webtopform.WFCommandGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFPosition;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * <p>This is the static version of the CommandInfo class. For field commands it also keeps the
 * screen position and size of the button on the detail form.</p>
 *
 */
class StatCommandInfo extends CommandInfo {
    // Button position and size, read from the BUTTON tag of a field command
    private String m_buttonRow = null;
    private String m_buttonColumn = null;
    private String m_buttonSize = null;       // ie, the LENGTH_OF_SPECIAL tag
    private String m_buttonHeigth = null;     //Height tag

    final boolean showCommandOnMenubarOfDetails() {
        return(false);
    }

    /**
     * Returns null unless the bind type is FIELD and a button row was read. Otherwise it builds a
     * command labelled with the short label and action "form:" + the call object, binds it to
     * dataSourceId, and writes its XML under parent. For example, row "12" with offset 10 puts the
     * button at row 2.
     */
    final Element buildFieldCommandUnder(Element parent, int detailFormOffset, String dataSourceId) {
        Element newNode = null;
        if (getBindType().equals(BindType.FIELD)) {
            if (m_buttonRow != null) {
                WFCommandGroup dummyCommand = createDummyCommandGroup();  // create fictitious command group.
                WFCommand fieldCommand = dummyCommand.creaddWFCommand(getShortLabel(), "form:" + getCallObject(), WFCommand.ButtonMode.NO_BUTTON);  // create new command structure
                WFPosition pos = getPosition(detailFormOffset);
                fieldCommand.setPosition(pos);
                fieldCommand.setSize(getButtonSize());
                fieldCommand.setBindObject(dataSourceId);
                newNode = (Element) fieldCommand.toXML(parent);
            } // end of m_buttonRow != null
        }  // end of getBindType().equals(BindType.FIELD)
        return(newNode);
    }

    /**
     * True when in zoom and the bind type is PRINT or the command is flagged for the browse list.
     * Also true when in detail and the window type is a list, synchronized or modal dialog window.
     * All other cases give false.
     */
    final boolean showAsButton() {
        EnumeratedType windowType = getWindowType();
        boolean showas_button = false;

        //PRINT type command is placed on Broweslist.
        if ((inZoom() && (getBindType() == BindType.PRINT || showOnBrowseList()))
                || (inDetail() &&
                (windowType.equals(WindowType.LIST_WINDOW) ||
                windowType.equals(WindowType.SYNCHRONIZED) ||
                windowType.equals(WindowType.MODAL_DIALOG)))) {
            showas_button = true;
        }
        return showas_button;
    }

    /**
     * The first check fails for non-field commands, because only the BUTTON node supplies a size.
     * The second check fails when LENGTH_OF_SPECIAL was absent.
     */
    final String getButtonSize() {
        Contract.require((!Contract.isOff() && !getBindType().equals(BindType.FIELD)) ?
                "no button information present other than for Field Commands" : null);
        Contract.require((!Contract.isOff() && m_buttonSize == null) ?
                "button size should have been set" : null);
        return m_buttonSize;
    }

    final String getButtonHeigth() {
        Contract.require((!Contract.isOff() && !getBindType().equals(BindType.FIELD)) ?
                "no button information present other than for Field Commands" : null);
        Contract.require((!Contract.isOff() && m_buttonHeigth == null) ?
                "button heigth should have been set" : null);
        return m_buttonHeigth;
    }

    final void readOneCommandInfo(Node commandNode) {
        super.readOneCommandInfo(commandNode);

        Node buttonNode = Util.descendTag(commandNode, "\\BIND_TYPE\\BUTTON");
        if (buttonNode != null) {
            // This overrides whatever bind type the superclass read, so any command with a BUTTON
            // node is treated as a field command.
            setBindType(BindType.FIELD);
            m_buttonRow = Util.getDataValueOf((Element) buttonNode, "ROW_SCREEN_POSITION");
            m_buttonColumn = Util.getDataValueOf((Element) buttonNode, "COLUMN_SCREEN_POSITION");
            m_buttonSize = Util.getDataValueOf((Element) buttonNode, "LENGTH_OF_SPECIAL");
            m_buttonHeigth = Util.getDataValueOf((Element) buttonNode, "HEIGHT");

            // Contract.ensure, rather than require, states that all four values must be present
            // after a BUTTON node has been read.
            Contract.ensure((!Contract.isOff() && m_buttonRow == null) ? "button row should have been set" : null);
            Contract.ensure((!Contract.isOff() && m_buttonColumn == null) ? "button column should have been set" : null);
            Contract.ensure((!Contract.isOff() && m_buttonSize == null) ? "button size should have been set" : null);
            Contract.ensure((!Contract.isOff() && m_buttonHeigth == null) ? "button height should have been set" : null);
        } // end of if buttonNode != null
    } // end of readOneCommandInfo()

    /**
     * Gives "row - offset,column" as text. For example, row "12", offset 10 and column "5" give
     * "2,5". The row must be numeric text, otherwise new Integer throws NumberFormatException.
     */
    final String getPositionInfo(int detailFormOffset) {
        Contract.require((!Contract.isOff() && m_buttonRow == null) ? "button row should have been set" : null);
        Contract.require((!Contract.isOff() && m_buttonColumn == null) ? "button column should have been set" : null);
        return new StringBuffer()
                .append(String.valueOf(new Integer(m_buttonRow).intValue() - detailFormOffset))
                .append(",")
                .append(m_buttonColumn)
                .toString();
    } // end of getPositionInfo()

    /**
     * Unlike getPositionInfo there are no contract checks here. If the row or column was never
     * read, new Integer(null) throws NumberFormatException.
     */
    final WFPosition getPosition(int detailFormOffset) {
        WFPosition newPosition = new WFPosition();
        newPosition.setRow(new Integer(m_buttonRow).intValue() - detailFormOffset);
        newPosition.setColumn(new Integer(m_buttonColumn).intValue());
        return newPosition;
    } // end of getPosition()

    /**
     * Gives the raw "row,column" text as read, with no offset applied.
     */
    final String getButtonPosition() {
        Contract.require((!Contract.isOff() && !getBindType().equals(BindType.FIELD)) ?
                "no button information present other than for Field Commands" : null);
        Contract.require((!Contract.isOff() && m_buttonRow == null) ?
                "button row should have been set" : null);
        Contract.require((!Contract.isOff() && m_buttonColumn == null) ?
                "button column should have been set" : null);
        return new StringBuffer()
                .append(m_buttonRow)
                .append(",")
                .append(m_buttonColumn)
                .toString();
    } // end of getButtonPosition()
}
