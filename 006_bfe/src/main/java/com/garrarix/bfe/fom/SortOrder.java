/*
 * Collects labelled sort fields in insertion order, each of which needs a data source before it
 * counts as complete; the order is complete only when every field is, and its field labels can be
 * read as one comma-joined string.
 */
package com.garrarix.bfe.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

public class SortOrder {
	public static class Field implements IDataSourceRef {
		private DataSource m_dataSource;

		private String m_label;

		


		public void setDataSource(DataSource dataSource) {
			m_dataSource = dataSource;
		}


		public DataSource getDataSource() {
			// Passes a message only while Contract is not off and no data source is set, otherwise
			// null.
			Contract.require(!Contract.isOff() && !isComplete()
				? "expected datasource to have been set" : null);
			return m_dataSource;
		}


		public Field(String Label) {
			m_label = Label;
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


	}

	private final Vector m_fields = new Vector();

	private String m_label;




	public void addField(Field field) {
		m_fields.addElement(field);
	}


	public Enumeration getFields() {
		return m_fields.elements();
	}


	public String getFieldLabels() {
		StringBuffer res = new StringBuffer();
		boolean first = true;

		// Null labels are skipped without adding a separator, so labels "a", null, "b" give "a,b";
		// no fields give "".
		for (Enumeration e = getFields(); e.hasMoreElements();) {
			Field f = (Field) e.nextElement();
			String label = f.getLabel();

			if (label != null) {
				if (!first) {
					res.append(",");
				}
				first = false;
				res.append(label);
			}
		}

		return res.toString().toString();
	}


	/**
	 * An order with no fields counts as complete.
	 */
	public boolean isComplete() {
		for (Enumeration e = getFields(); e.hasMoreElements();) {
			Field f = (Field) e.nextElement();

			if (!f.isComplete()) {
				return false;
			}
		}

		return true;
	}


	public void setLabel(String label) {
		m_label = label;
	}


	public String getLabel() {
		return m_label;
	}


}
