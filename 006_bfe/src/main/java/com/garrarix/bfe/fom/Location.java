/*
 * Plain holder that pairs a source string with a backend string; both stay null until set.
 */
package com.garrarix.bfe.fom;

public class Location {
	private String m_source;
	private String m_backend;

	public String getSource() {
		return m_source;
	}
	

	
	public void setBackend(String backend) {
		m_backend = backend;
	}	
	
	public String getBackend() {
		return m_backend;
	}
	


	public void setSource(String str) {
		m_source = str;
	}
}
