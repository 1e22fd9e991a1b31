/*
 * Turns a comma-separated list of flags read from a DOM node into an ordered list of enabled
 * standard command ids, then writes those commands out as button elements. A flag at 0-based
 * position i equal to "1" enables command id i + 1, and the static table maps each id to the
 * action name used for lookups and output. initialize must run before the other methods, since it
 * fills the list that hasStandardCommand, removeStandardCommand and buildStandardCommands read.
 * Callers can drop a command by its action name before the output is built.
 */
package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandardCommandCollection extends InfoObject {

    /**
     * Enabled command ids, kept in ascending order; stays null until readAllStandardCommands meets
     * a "1" flag, and the query, remove and build methods treat null as having no commands.
     */
    private Vector m_standardCommands = null;
    /**
     * Shared by all instances; an id missing from this table, such as 8 or 11, can still be
     * enabled, but lookups and output skip it.
     */
    private static Hashtable m_validStandardCommands = null;

    static {
        m_validStandardCommands = new Hashtable();
        m_validStandardCommands.put (new Integer (1),  "group.new");
        m_validStandardCommands.put (new Integer (2),  "group.first");                 // << FIRST >>
        m_validStandardCommands.put (new Integer (3),  "group.next");                  // << NEXT >>
        m_validStandardCommands.put (new Integer (4),  "group.previous");              // << PREVIOUS >>
        m_validStandardCommands.put (new Integer (5),  "group.last");                  // << LAST >>
        m_validStandardCommands.put (new Integer (6),  "edit.find");                   // << FIND >>
        m_validStandardCommands.put (new Integer (7),  "view.refresh");             // << REFRESH >>
        m_validStandardCommands.put (new Integer (10), "file.open_readonly");          // << OPEN-R >>
        m_validStandardCommands.put (new Integer (12), "tools.rotate_currency");       // << ROT.CYC >>
        m_validStandardCommands.put (new Integer (14), "file.new");
        m_validStandardCommands.put (new Integer (15), "file.save");                    // << SAVE >
        m_validStandardCommands.put (new Integer (17), "file.revert");              // << UNDO >>
        m_validStandardCommands.put (new Integer (18), "edit.delete");                 // << REMOVE >>
        m_validStandardCommands.put (new Integer (20), "view.sortby");           // << SORT >>
        m_validStandardCommands.put (new Integer (23), "file.print");               // << PRINT >>
        m_validStandardCommands.put (new Integer (24), "tools.make_job");           // << JOB >>
        m_validStandardCommands.put (new Integer (30), "group.new.end");
        m_validStandardCommands.put (new Integer (35), "view.refresh_rate");
        m_validStandardCommands.put (new Integer (36), "file.save_and_close");
        m_validStandardCommands.put (new Integer (37), "file.close");
        m_validStandardCommands.put (new Integer (39), "edit.text");
        m_validStandardCommands.put (new Integer (43), "window.save_defaults");
        m_validStandardCommands.put (new Integer (44), "window.get_defaults");
        m_validStandardCommands.put (new Integer (46), "view.filter");
    }

    /**
     * Reverse lookup: walks the enabled ids in order and returns the first whose mapped name
     * equals p_commandName, or null if the list is null or the name is not enabled.
     */
    private Integer
        getStandardCommandId (String p_commandName) {
        Integer l_standardCommandId = null;
        if (m_standardCommands != null) {
            Enumeration  l_cmdEnum = m_standardCommands.elements();
            while (l_cmdEnum.hasMoreElements() && l_standardCommandId == null) {
                Integer l_commandId = (Integer) l_cmdEnum.nextElement ();
                String l_local = (String) m_validStandardCommands.get(l_commandId);
                if (l_local != null) {
                    if (l_local.equals (p_commandName)) {
                        l_standardCommandId = l_commandId;
                    }
                }
            }
        }
        return l_standardCommandId;
    }

    public void
        initialize (SessionDefinition p_sessDef, Node p_defaultNode)
        throws FormParseException
    {
        setSessDefReference (p_sessDef);
        readAllStandardCommands (p_defaultNode);
    }

    /**
     * Assumes the list is non-null and the index is in range; it is called only from the branch
     * where the list already exists.
     */
    private int
        standardCommandValueAt (int index) {
           return ((Integer) m_standardCommands.elementAt(index)).intValue();
        }

    /**
     * True only when the name belongs to an enabled id that has a mapped name; an unmapped id
     * never matches.
     */
    protected boolean
        hasStandardCommand (String p_commandName) {
        boolean retval = true;
        if (getStandardCommandId (p_commandName) == null)
        {
            retval = false;
        }
        return retval;
    }

    protected void
        removeStandardCommand (String p_commandName) {
        // A null id means nothing to remove, and the list is left untouched, including when it is
        // still null.
        Integer l_commandId = getStandardCommandId (p_commandName);
        if (l_commandId != null) {
             int index = -1;
             // Finds the first position holding that id; each id is read once per flag position,
             // so there is at most one match.
             for (int i = 0; i < m_standardCommands.size() && index == -1; i++) {
                if (((Integer) m_standardCommands.elementAt(i)).equals(l_commandId)) {
                   index = i;
                }
             }
             if (index != -1) {
                m_standardCommands.removeElementAt(index);
             }
        }
    }

    private int
        standardCommandListSize() {
           return m_standardCommands.size();
        }

    private void
        readAllStandardCommands (Node parent) {
	// For example, data "0,1,0,1" yields positions 1 and 3 with the value "1", giving ids 2
	// (group.first) and 4 (group.previous); any value other than exactly "1" is skipped.
	Vector v = StringUtil.split (Util.getNodeDataValue(parent), ',' );
	for (int i = 0 ; i < v.size() ; i++)
	  {
	  if (((String)v.elementAt(i)).equals("1"))
	    {
	       // Ids are 1-based positions in the flag list.
	       int l_commandIdAsInt = i + 1;
             if (m_standardCommands == null) {
                m_standardCommands = new Vector();
                m_standardCommands.addElement (new Integer (l_commandIdAsInt));
             }
             else {
                boolean l_alreadyInserted = false;
                for (int j = 0; j < standardCommandListSize() && !l_alreadyInserted; j++) {
                     if (standardCommandValueAt (j) == l_commandIdAsInt && standardCommandValueAt (j) > l_commandIdAsInt) {
                         m_standardCommands.insertElementAt (new Integer (l_commandIdAsInt), j);
                         l_alreadyInserted = true;
                     }
                }
                // Because i only grows, each new id is larger than the last stored one, so every
                // enabled flag is appended and the list stays ascending.
                if (!l_alreadyInserted
                    && ((l_commandIdAsInt) > standardCommandValueAt (standardCommandListSize() - 1)))
                    m_standardCommands.addElement (new Integer (l_commandIdAsInt));
             }
	    }
	  }
    }

    /**
     * Adds nothing at all when no flag was enabled; if every enabled id is unmapped, an empty std
     * GROUP is still created.
     */
    protected void
        buildStandardCommands(Element p_parent) {
        if (m_standardCommands != null) {
           Element l_standardCommand = null;
           // Produces COMMONCONTROLS > GROUP (LABEL std, TYPE area) > one COMMAND per mapped id,
           // in ascending id order, with ACTIONID set to the table name and TYPE set to button.
           Element l_group = Util.createElement(p_parent, "COMMONCONTROLS");
           l_group = Util.createElement (l_group, "GROUP");
           l_group.setAttribute ("LABEL", "std");
           l_group.setAttribute ("TYPE", "area");
           Enumeration l_cmdEnum = m_standardCommands.elements();
           while (l_cmdEnum.hasMoreElements()) {
                 Integer l_commandId = (Integer) l_cmdEnum.nextElement ();
                // Unmapped ids stay in the list but produce no COMMAND.
                String l_local = (String) m_validStandardCommands.get (l_commandId);
                if (l_local != null) {
                    l_standardCommand = Util.createElement (l_group, "COMMAND");
                    l_standardCommand.setAttribute ("ACTIONID", l_local);
                    l_standardCommand.setAttribute ("TYPE", "button");
                }
           }
        }
    }
}
