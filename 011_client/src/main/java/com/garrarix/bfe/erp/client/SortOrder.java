/*
 * Holds four strings set by the constructor: satellite id, label, field labels and keys. It
 * returns them through getters. The fields are package-private, so same-package code can still
 * change them.
 */
package com.garrarix.bfe.erp.client;

public final class SortOrder
{
	String m_satelliteId;
    String m_label;
    String m_fieldLabels;
    String m_keys;

    public SortOrder(String satelliteId, String label, String fieldLabels, String keys) {
		m_satelliteId = satelliteId;
		m_label = label;
		m_fieldLabels = fieldLabels;
		m_keys = keys;
	}

	public String getFieldLabels() {
		return m_fieldLabels;
	}
    
	public String getSatelliteId() {
		return m_satelliteId;
	}

	public String getKeys() {
		return m_keys;
	}
    
	public String getLabel() {
		return m_label;
	}
}
