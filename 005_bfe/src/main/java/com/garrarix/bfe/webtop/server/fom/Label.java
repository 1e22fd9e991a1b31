package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

/**
 * Repräsentiert ein Element des Types <code>Label</code>.
 */
public class Label extends Control implements IDataSourceRef {
	//{{{Children
	private DataSource m_dataSource = null;
	public void setDataSource(DataSource argDs) { m_dataSource = argDs; }
	public DataSource getDataSource() { return m_dataSource; }
	//}}}
	// LabelPosition
	private Control.LabelPosition m_labelPosition = Control.LabelPosition.BEFORE;
	public void setLabelPosition(Control.LabelPosition labelPosition) {m_labelPosition=labelPosition;}
	public void setLabelPosition(String labelPosition) {
		// Null or empty falls back to BEFORE; other names are upper-cased before the lookup, so
		// "after" and "AFTER" map alike.
		if (labelPosition == null || labelPosition.equals("")) m_labelPosition = Control.LabelPosition.BEFORE;
		else m_labelPosition = (Control.LabelPosition)Control.LabelPosition.info.value(labelPosition.toUpperCase());
	}
	public Control.LabelPosition getLabelPosition() { return m_labelPosition; }

	// Label
	private String m_text = null;
	public void setText(String text) {
		// Line breaks are normalized through convertCRLF, as for Edit labels.
		m_text = convertCRLF(text);
	} 
	/**
	 * setLabel and getLabel are aliases for the text, so both names reach the same field.
	 */
	public void setLabel(String text) {
		this.setText(text);
	} 
	public String getText() { return m_text; }
	public String getLabel() { return this.getText(); }

	//{{{Outputs
	/** @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#toXML(org.w3c.dom.Element)
	 */	
	Element toXML(Element parent) {
		Element elem = super.toXML(parent);

		// TEXT is written only when set, while POSITION is always written.
		if (m_text != null) Util.appendElementWithTextTo(elem, "TEXT",	m_text);
		Util.appendElementWithTextTo(elem, "POSITION", m_labelPosition.toString());

		// A label's data source is optional and is serialized only when present.
		if(this.hasDataSource()) {
			this.getDataSource().toXML(elem);
		}
		
		return elem;
	}
	//}}}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#isLegalUserEventName(java.lang.String)
	 */
	public boolean isLegalUserEventName(String eventName) {
		// Labels accept no user event names.
		return false;
	}
	
	//{{{Dynamic context
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#accept(com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor)
	 */
	public void accept(IControlOrGroupVisitor v) {
		// Dispatches to the visitor's label method.
		v.visitLabel(this);
	}
	// Convenience
	public boolean hasDataSource() {
		if (m_dataSource==null) return false;
		else return true;
	}
	//}}}
	
	//{{{Field Behind
	// ChildFieldBehind
	private boolean m_childFieldBehind = false;
	/** Setzt Flag ob Parent-Control wegen eines Child-Controls breiter sein soll.
	 */
	public void setChildFieldBehind() { m_childFieldBehind = true; }
	/**
	 * Liefert Flag ob Parent-Control wegen eines Child-Controls breiter sein soll.
	 * @return Flag ob Parent-Control wegen eines Child-Controls breiter sein soll.
	 */
	public boolean getChildFieldBehind() { return m_childFieldBehind; }
	//}}}
}
