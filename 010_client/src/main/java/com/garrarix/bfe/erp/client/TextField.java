package com.garrarix.bfe.erp.client;

/**
 * Class used to store a BaanERP text field
 */
public final class TextField {
	/**
	 * Fields are package-visible and are set only by the constructor.
	 */
	String m_textID;
	String m_textLabel;
	
	public String getTextLabel() {
		return m_textLabel;
	}
	public TextField(String ID, String label) {
		m_textID = ID;
		m_textLabel = label;
	}
	public String getTextID() {
		return m_textID;
	}

}
