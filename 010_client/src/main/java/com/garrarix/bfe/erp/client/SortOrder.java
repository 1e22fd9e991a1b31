/*
 * Holds a sort order as three strings set once in the constructor and read through getters; the
 * fields are package-private, so same-package code can change them.
 */
package com.garrarix.bfe.erp.client;

/**
 * Class used to store a BaanERP sort order
 */
public final class SortOrder {
	String m_label;
	String m_fieldLabels;
	String m_keys;
	
	public SortOrder(String label, String fieldlabels, String keys) {
		m_label = label;
		m_fieldLabels = fieldlabels;
		m_keys = keys;
	}
	public String getFieldLabels() {
		return m_fieldLabels;
	}
	public String getKeys() {
		return m_keys;
	}
	public String getLabel() {
		return m_label;
	}
}
