/*
 * Describes one backend data source for a form: a backend ID and source name, an ordered list of
 * uniquely named columns, and an ordered list of named sort orders. Callers build it by setting
 * the backend fields and calling addColumn and addSortOrder, then read everything back through the
 * getters as enumerations. Column and SortOrder are immutable once built, while the data source
 * itself keeps growing as entries are added.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

public class DHTMLDataSource {
    public String getBackendSourceName() {
        return m_backendSourceName;
    }

    /**
     * Sort orders are not checked for duplicate names, unlike columns in addColumn.
     */
    public void addSortOrder(String sortName, String columnLabels, Enumeration columnNames) {
        m_sortOrders.addElement(new SortOrder(sortName, columnLabels, columnNames));
    }

    public static class SortOrder {
        public SortOrder(String sortName, String columnLabels, Enumeration columnNames) {
            super();
            m_label = sortName;
            m_fieldLabels = columnLabels;

            // Copies the names into the order's own vector, which consumes the caller's
            // enumeration; an order built from an empty enumeration has no field names.
            for (Enumeration e = columnNames; e.hasMoreElements();) {
                String name = (String) e.nextElement();

                m_fieldNames.addElement(name);
            }
        }

        public String getFieldLabels() {
            return m_fieldLabels;
        }

        public String getLabel() {
            return m_label;
        }

        public Enumeration getFieldNames() {
            return m_fieldNames.elements();
        }

        private final String m_label;
        private final String m_fieldLabels;
        private final Vector m_fieldNames = new Vector();
    }

    /**
     * An immutable record of one column's name, type, case and persistence flag, as passed to
     * addColumn.
     */
    public static class Column {
        public Column(String name, String type, String aCase, boolean persistent) {
            super();
            m_name = name;
            m_type = type;
            m_case = aCase;
            m_persistent = persistent;
        }

        public boolean getPersistent() {
            return m_persistent;
        }

        public String getCase() {
            return m_case;
        }

        public String getName() {
            return m_name;
        }

        public String getType() {
            return m_type;
        }

        private final String m_name;
        private final String m_type;
        private final String m_case;
        private final boolean m_persistent;
    }

    public DHTMLDataSource() {
    }

    public DHTMLDataSource(String backendID, String backendSourceName) {
        setBackendID(backendID);
        setBackendSourceName(backendSourceName);
    }

    public void addColumn(String name, String type, String aCase, boolean persistent) {
        // The message is built only when contracts are on and the name is already taken; otherwise
        // null is passed, so adding "id" twice supplies the duplicate message on the second call.
        Contract.require(!Contract.isOff() && hasColumnNamed(name)
                ? "column name " + name + " already part of this data source" : null);
        m_columns.addElement(new Column(name, type, aCase, persistent));
    }

    public Enumeration getSortOrders() {
        return m_sortOrders.elements();
    }

    public int getNumberOfColumns() {
        return m_columns.size();
    }

    public Enumeration getColumns() {
        return m_columns.elements();
    }

    public void setBackendID(String backendID) {
        m_backendID = backendID;
    }

    public String getBackendID() {
        return m_backendID;
    }

    /**
     * Walks the columns in insertion order with a linear search and stops at the first exact,
     * case-sensitive name match.
     */
    public boolean hasColumnNamed(String name) {
        for (Enumeration e = getColumns(); e.hasMoreElements();) {
            Column column = (Column) e.nextElement();

            if (column.getName().equals(name))
                return true;
        }
        return false;
    }

    public void setBackendSourceName(String string) {
        m_backendSourceName = string;
    }

    private final Vector m_columns = new Vector();
    private final Vector m_sortOrders = new Vector();
    private String m_backendID;
    private String m_backendSourceName;
}
