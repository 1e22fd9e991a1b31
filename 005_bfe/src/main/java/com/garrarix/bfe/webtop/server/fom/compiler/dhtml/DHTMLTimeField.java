/*
 * Describes a time entry field: label, read-only flag, time format and control type, set through
 * setters or the label, read-only, length and size constructor. Both accept methods dispatch to
 * visitTimeField, one for the general widget visitor and one for the data-widget visitor used by
 * the edit compiler.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.garrarix.bfe.webtop.server.fom.ControlType;
import com.garrarix.bfe.webtop.util.EnumeratedType;

public class DHTMLTimeField extends DHTMLSimpleDataWidget {
	/**
	 * The private constructor limits the type to the two constants AMPM and HOUR, so callers
	 * compare formats by reference.
	 */
	public static class TimeFormat extends EnumeratedType {

		private TimeFormat(String aName) {
			super(aName);
		}

		public static final TimeFormat AMPM = new TimeFormat("AMPM");
		public static final TimeFormat HOUR = new TimeFormat("HOUR");

		public static final Info info = new Info(TimeFormat.class);
	}

	private boolean m_readOnly;
	private int m_maxLength = -1;
	private int m_size = -1;
	private String m_label;
	/**
	 * Null until setTimeFormat is called; the no-argument and four-argument constructors leave it
	 * unset, as they do the control type.
	 */
	private TimeFormat m_timeFormat;
	private ControlType m_controlType;

	public DHTMLTimeField() {
	}

	public DHTMLTimeField(String label, boolean readOnly, int maxLength, int size) {
		setLabel(label);
		setReadOnly(readOnly);
		setMaxLength(maxLength);
		setSize(size);
	}

	public void accept(IDHTMLWidgetVisitor visitor) {
		visitor.visitTimeField(this);
	}

	/**
	 * Takes the narrower data-widget visitor, which IDHTMLWidgetVisitor extends, so a full widget
	 * visitor can be passed here too.
	 */
	public void acceptEditCompiler(IDHTMLDataWidgetVisitor visitor) {
		visitor.visitTimeField(this);
	}

	public void setReadOnly(boolean readOnly) {
		m_readOnly = readOnly;
	}

	public void setLabel(String label) {
		m_label = label;
	}

	
	public String getLabel() {
		return m_label;
	}

	
	public boolean getReadOnly() {
		return m_readOnly;
	}

	public void setControlType(ControlType ct) {
		m_controlType = ct;
	}

	
	public ControlType getControlType() {
		return m_controlType;
	}

	public void setTimeFormat(TimeFormat tf) {
		m_timeFormat = tf;
	}

	
	public TimeFormat getTimeFormat() {
		return m_timeFormat;
	}
}
