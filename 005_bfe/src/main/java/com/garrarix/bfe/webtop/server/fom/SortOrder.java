/*
 * Holds an ordered list of sort fields, each with a label and, once assigned, a DataSource. Each
 * class dispatches a visitor to its own visit method through accept. isComplete reports whether
 * every field has its data source, and toXML writes one child element per field, so sources must
 * be set before serializing.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class SortOrder implements IDataSourceAcceptor {

    public static class Field implements IDataSourceRef, IDataSourceAcceptor {

        private DataSource m_dataSource;
        private String m_label;

        public void setDataSource(final DataSource dataSource) {
            m_dataSource = dataSource;
        }

        public DataSource getDataSource() {
            // The message is null when contracts are off or the source is set, and carries the
            // failure text otherwise.
            Contract.require(!Contract.isOff() && !isComplete() ? "expected datasource to have been set" : null);
            return m_dataSource;
        }

        public Field(final String label) {
            m_label = label;
        }

        public void accept(final IDataSourceVisitor visitor) {
            visitor.visitSortOrderField(this);
        }

        public boolean isComplete() {
            if (m_dataSource == null) {
                return false;
            }
            return true;
        }

        public String getLabel() {
            return m_label;
        }

        Element toXML(final Element parent) {
            final Element e = Util.appendElementTo(parent, Util.getShortClassname(getClass()));
            // Requires setDataSource to have been called first, since the source's ID and XML are
            // read directly.
            e.setAttribute("SOURCEID", m_dataSource.getID());
            m_dataSource.toXML(e);
            return e;
        }
    }


    /**
     * Fields keep insertion order and duplicates are allowed.
     */
    private final Vector m_fields;
    private String m_label;

    public void addField(final Field field) {
        m_fields.addElement(field);
    }

    public SortOrder() {
        m_fields = new Vector();
    }

    public SortOrder(final String label) {
        this();
        m_label = label;
    }

    public void accept(final IDataSourceVisitor visitor) {
        visitor.visitSortOrder(this);
    }

    public Enumeration getFields() {
        return m_fields.elements();
    }

    /**
     * Joins non-null labels with commas, skipping null labels without leaving an empty slot:
     * labels "a", null, "b" give "a,b", and no fields give an empty string.
     */
    public String getFieldLabels() {
        final StringBuffer sb = new StringBuffer();
        boolean first = true;
        final Enumeration allFields = getFields();
        while (allFields.hasMoreElements()) {
            final Field field = (Field) allFields.nextElement();
            final String fieldName = field.getLabel();

            if (fieldName != null) {
                if (!first) {
                    sb.append(",");
                }
                first = false;
                sb.append(fieldName);
            }
        }
        return sb.toString().toString();
    }

    public boolean isComplete() {
        final Enumeration allFields = getFields();
        // Returns true once every field has passed, and false at the first field lacking a data
        // source; an empty order counts as complete.
        do {
            if (!allFields.hasMoreElements()) {
                return true;
            }
        } while (((Field) allFields.nextElement()).isComplete());
        return false;
    }

    public void setLabel(final String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    Element toXML(final Element parent) {
        final Element e = Util.appendElementTo(parent, Util.getShortClassname(getClass()));
        final Enumeration allFields = getFields();

        // Fields are written in the order they were added.
        while (allFields.hasMoreElements()) {
            final Field field = (Field) allFields.nextElement();
            field.toXML(e);
        }
        return e;
    }
}
