/*
 * Turns a comma-separated list of button indicators into a sorted list of command ids, then writes
 * those commands out as XML button elements. initialize stores the session reference and reads the
 * node text, and each position holding "1" adds its 1-based position as an id. The static table
 * maps ids to action names; an id with no entry is kept in the list but is skipped by lookup and
 * output. hasStandardCommand and removeStandardCommand work by action name against the list that
 * initialize filled, and buildStandardCommands emits the remaining commands with the help command
 * last.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * StandardCommandCollection class is used to store all of the standard command button indicators.
 *
 */
class StandardCommandCollection extends InfoObject {
    // used to store all the valid values for standard commands.
    private static Hashtable m_validStandardCommands = new Hashtable();
    /**
     * Command ids in ascending order with no duplicates. It stays null until the first "1"
     * indicator is read, so null means no commands and buildStandardCommands writes nothing.
     */
    private Vector m_standardCommands = null;

    /**
     * Maps an action name back to its id by looking up each stored id in the static table. It
     * returns null when the list is null, the name is not in the table, or its id was not read;
     * for example, "file.save" yields 15 only if the 15th indicator was "1".
     */
    private Integer getStandardCommandId(String commandName) {
        boolean found = false;
        Integer commandId = null;
        if (m_standardCommands != null) {
            for (Enumeration e = m_standardCommands.elements(); e.hasMoreElements() && !found; ) {
                Integer id = (Integer) e.nextElement();
                String name = (String) m_validStandardCommands.get(id);
                if (name != null && name.equals(commandName)) {
                    commandId = id;
                    found = true;
                }
            }
        }
        return commandId;
    }

    /**
     * The list is not reset here, so a second call merges new indicators into the existing ids;
     * duplicates are dropped by addToStandardCommands.
     */
    final void initialize(SessionDefinition sessionInfo, Node dataNode) throws FormParseException {
        setSessDefReference(sessionInfo);
        readAllStandardCommands(dataNode);
    }

    private int standardCommandValueAt(int at) {
        return ((Integer) m_standardCommands.elementAt(at)).intValue();
    }

    final boolean hasStandardCommand(String commandName) {
        return (getStandardCommandId(commandName) != null);
    }

    /**
     * Unknown or absent names are ignored. Ids are unique, so removing the first match removes the
     * command entirely.
     */
    final void removeStandardCommand(String commandName) {
        Integer commandId = getStandardCommandId(commandName);
        if (commandId != null) {
            int position = -1;
            for (int i = 0; i < m_standardCommands.size() && position == -1; i++) {
                if (((Integer) m_standardCommands.elementAt(i)).equals(commandId)) {
                    position = i;
                }
            }
            if (position != -1) {
                m_standardCommands.removeElementAt(position);
            }
        }
    }

    private int lastStandardCommandValue() {
        return ((Integer) m_standardCommands.lastElement()).intValue();
    }

    private int standardCommandListSize() {
        return m_standardCommands.size();
    }

    private void readAllStandardCommands(Node dataNode) {
        String buttonSettings = Util.getNodeDataValue(dataNode);
        Vector commandVector = StringUtil.split(buttonSettings, ',');
        for (int i = 0; i < commandVector.size(); i++) {
            String indicator = (String) commandVector.elementAt(i);
            // Only the exact string "1" enables a command; any other token, including an empty
            // one, is skipped.
            if (indicator.equals("1")) {
                // The loop index is 0-based and ids are 1-based, so "0,1,0,1" yields ids 2 and 4.
                addToStandardCommands(i + 1);
            }
        }
    }

    private void addStandardCommandElement(Element parent, String commandName) {
        Element newNode;
        newNode = Util.appendElement(parent, "COMMAND");
        newNode.setAttribute("ACTIONID", commandName);
        newNode.setAttribute("TYPE", "button");
    }

    /**
     * Keeps the list sorted: a value larger than the last is appended, otherwise it is inserted
     * before the first larger value. For example, adding 5 to [2,7] finds 7 at index 1 and gives
     * [2,5,7]; contains compares Integer values, so a repeated id is not added again.
     */
    private void addToStandardCommands(int commandId) {
        if (m_standardCommands == null) {
            m_standardCommands = new Vector();
            m_standardCommands.addElement(new Integer(commandId));
        } else if (!m_standardCommands.contains(new Integer(commandId))) {
            if (lastStandardCommandValue() < commandId) {
                m_standardCommands.addElement(new Integer(commandId));
            } else {
                boolean found = false;
                for (int i = 0; i < standardCommandListSize() && !found; i++) {
                    if (standardCommandValueAt(i) > commandId) {
                        found = true;
                        m_standardCommands.insertElementAt(new Integer(commandId), i);
                    }
                }
            }
        }
    }

    final void buildStandardCommands(Element parent) {
        //If at least one standard command has  to be added, the Group tag is created.
        if (m_standardCommands != null) {
            // The nested COMMONCONTROLS/GROUP pair is created only when at least one id was read.
            Element group = Util.appendElement(Util.appendElement(parent, "COMMONCONTROLS"), "GROUP");
            addDebugID(group);
            group.setAttribute("LABEL", "std");
            group.setAttribute("TYPE", "area");

            for (Enumeration e = m_standardCommands.elements(); e.hasMoreElements(); ) {
                Integer key = (Integer) e.nextElement();
                String value = (String) m_validStandardCommands.get(key);
                // The help command is held back here so it appears exactly once, at the end of the
                // group, whether or not indicator 60 was set. Ids with no table entry produce no
                // element.
                if (value != null && !value.equals("ask.helpinfo")) {
                    // add button from value parameter
                    addStandardCommandElement(group, value);
                } // end of m_validStandardCommands.get(key) != null:
            } // end of enumeration
            //Add help icon command on GUI
            addStandardCommandElement(group, "ask.helpinfo");
        } // end of m_standardCommands != null
    }

    // Initialize and fill the static container with valid form commands.
    static {
        // Id gaps such as 8, 9 and 11 have no action, so indicators at those positions are stored
        // but never emitted.
        m_validStandardCommands.put(new Integer(1), "group.new");
        m_validStandardCommands.put(new Integer(2), "group.first");
        m_validStandardCommands.put(new Integer(3), "group.next");
        m_validStandardCommands.put(new Integer(4), "group.previous");
        m_validStandardCommands.put(new Integer(5), "group.last");
        m_validStandardCommands.put(new Integer(6), "edit.find");
        m_validStandardCommands.put(new Integer(7), "view.refresh");
        m_validStandardCommands.put(new Integer(10), "file.open_readonly");
        m_validStandardCommands.put(new Integer(12), "tools.rotate_currency");
        m_validStandardCommands.put(new Integer(14), "file.new");
        m_validStandardCommands.put(new Integer(15), "file.save");
        m_validStandardCommands.put(new Integer(17), "file.revert");
        m_validStandardCommands.put(new Integer(18), "edit.delete");
        m_validStandardCommands.put(new Integer(20), "view.sortby");
        m_validStandardCommands.put(new Integer(23), "file.print");
        m_validStandardCommands.put(new Integer(24), "tools.make_job");
        m_validStandardCommands.put(new Integer(35), "view.refresh_rate");
        m_validStandardCommands.put(new Integer(36), "file.save_and_close");
        m_validStandardCommands.put(new Integer(37), "file.close");
        m_validStandardCommands.put(new Integer(39), "edit.text");
        m_validStandardCommands.put(new Integer(43), "window.save_defaults");
        m_validStandardCommands.put(new Integer(44), "window.get_defaults");
        m_validStandardCommands.put(new Integer(46), "view.filter");
        //Help icon command id is 60.
        m_validStandardCommands.put(new Integer(60), "ask.helpinfo");
    }
}
