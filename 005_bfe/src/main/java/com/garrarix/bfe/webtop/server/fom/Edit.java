package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;

/** Repräsentiert ein Element des Typs <code>edit</code>.
 */
public class Edit extends Control implements IDataSourceRef {
	//{{{Attribute: DataSource
	private DataSource m_dataSource = null;
	/** Setzt die Datenquelle.
	 * @param argDs Datenquelle.
	 */
	public void setDataSource(DataSource argDs) { m_dataSource = argDs; }
	/** @return Datenquelle.
	 */
	public DataSource getDataSource() { return m_dataSource; }
	//}}}
	//{{{Attribute: Hidden
	private boolean m_hidden = false;
	/** @return {@code true}, falls das Control unsichtbar sein soll.
	 */
	public boolean isHidden() { return m_hidden; }
	/** Setzt ob das Control unsichtbar sein soll.
	 * @param arg {@code true} oder {@code false}.
	 */
	public void setHidden(boolean arg) { m_hidden = arg; }
	//}}}
	//{{{Attribute: Label
	private String m_label = null;
	/** Setzt das Label.
	 * @param argLabel Label.
	 */
	public void setLabel(String argLabel) { m_label = convertCRLF(argLabel); }
	/** Liest das Label.
	 * @return Label.
	 */
	public String getLabel() { return m_label; }
	/** @return <code>boolean</code> ob für das Element ein Label existiert.
	 */
	public boolean hasLabel() { return m_label != null; }
	//}}}
	//{{{Attribute: ControlType
	private ControlType m_controlType = ControlType.EDITBOX;
	/** Setzt den Typ des Controls.
	 * @param controlType Typ des Controls.
	 */
	public void setControlType(ControlType controlType) { m_controlType = controlType; }
	/** Setzt den Typ des Controls.
	 * @param controlTypeName Name des Typs des Controls.
	 */
	public void setControlType(String controlTypeName) {
		// The lookup is by name; an unknown name leaves the control type null.
		m_controlType = (ControlType)ControlType.info.value(controlTypeName);
		// Contract.check gets a message only when contracts are on and the lookup found nothing;
		// null means the condition holds.
		Contract.check(!Contract.isOff() && m_controlType == null
						? "Unknown ControlType encountered: " + controlTypeName : null);
	}
	/** @return Typ des Controls.
	 */
	public ControlType getControlType() {return m_controlType;}
	//}}}
	//{{{Attribute: MaxLength
	private int m_maxLength = -1;
	/** Setzt die MaxLength.
	 * @param maxLen Neue MaxLength.
	 */
	public void setMaxLength(int maxLen) { m_maxLength = maxLen; }
	/** @return MaxLength.
	 */
	public int getMaxLength() { return m_maxLength; }
	/** @return Breite des Controls {@link #setSize(int)}.
	 */
	public int getSize() {
		// A negative X size falls back to the max length of the data source's data type, so this
		// path needs a data source with a data type.
		int size = getSizeX();
		
		if (size < 0)
			size = (new EditFieldWidthComputer(getDataSource().getDataType())).getWidth();
		
		return size;
	}
	/** Setzt die Breite des Controls {@link #setSize(int)}.
	 * @param width Breite des Controls.
	 */
	public void setSize(int width) { setSize(1, width); }
	/** @return MaxLength, oder die aus dem Datentyp berechnete Breite.
	 */
	public int getWidth() {
		int width = -1;

		// An explicit MaxLength wins over the data type, e.g. MaxLength 20 gives width 20 for any
		// type; -1 marks MaxLength as unset.
		if (hasMaxLength()) width = getMaxLength();
		else width = (new EditFieldWidthComputer(getDataSource().getDataType())).getWidth();
		
		return width;
	}
	/** @return boolean ob es eine MaxLength gibt.
	 */
	public boolean hasMaxLength() { return m_maxLength != -1; }
	//}}}
	//{{{Attribute: Input-Format
	private FormatType m_formatType = null;
	/** Setzt den Format Type des Edit-Elements.
	 * @param formatType Format Typ des Controls.
	 */
	public void setFormat(FormatType formatType) { 
		// Null is stored as FormatType.NO, so a null argument never reaches the field.
		if (formatType == null) {
			m_formatType = FormatType.NO;
		} else {
			m_formatType = formatType; 
		}
	}
	/** @return Format Type des Controls.
	 */
	public FormatType getFormat() { return m_formatType; }
	//}}}
	//{{{Attribute: ReadOnly
	private boolean m_readOnly = false;
	/** Setzt ob das Control readonly sein soll.
	 * @param readOnly ReadOnly-Status.
	 */
	public void setReadOnly(boolean readOnly) { m_readOnly = readOnly; }
	/** @return Readonly-Status.
	 */
	public boolean getReadOnly() { return m_readOnly; }
	//}}}
	//{{{Checkboxes
	private boolean m_showAsCheckBox = false;

	// Browse
	private boolean m_showBrowseButton = false;
	/** Setzt das Flag, ob das Edit-Control ein Browse-Button zeigen soll.
	 * @param showBrowseButton Flag
	 */
	public void setShowBrowseButton(boolean showBrowseButton) { m_showBrowseButton = showBrowseButton; }
	/** @return Flag, ob das Edit-Control ein Browse-Button zeigen soll.
	 */
	public boolean getShowBrowseButton() { return m_showBrowseButton; }

	// Password
	private boolean m_showAsPassword = false;
	/** Setzt das Flag, ob das Edit-Control in Password-Mode angezeigt wird.
	 * @param showAsPassword Flag.
	 */
	public void setShowAsPassword(boolean showAsPassword) { m_showAsPassword = showAsPassword; }
	/** @return Flag, ob das Edit-Control in Password-Mode angezeigt wird.
	 */
	public boolean getShowAsPassword() { return m_showAsPassword; }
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
	//{{{Initial value
	private String m_value = null;
	/** Setzt den initialen Wert des Edit-Controls.
	 */
	public void setValue(String value) { m_value = value; }
	/** @return initialen Wert des Edit-Controls.
	 */
	public String getValue() { return m_value; }
	/** @return ob das Edit-Control initiale gesetzt ist.
	 */
	public boolean hasValue() { return m_value != null; }
	//}}}
	//{{{Helper class
	// Computes the width of an edit field from the max length of its data type.
	private static class EditFieldWidthComputer implements IDataTypeVisitor {

		/**
		 * The visit runs in the constructor, so getWidth is valid as soon as the object exists;
		 * every data type kind takes its own max length.
		 */
		public EditFieldWidthComputer(DataType t) { t.accept(this); }

		public void visitIntegerType(IntegerType t) { m_width = t.getMaxLength(); }
		public void visitDateType(DateType t) { m_width = t.getMaxLength(); }
		public void visitFloatType(FloatType t) { m_width = t.getMaxLength(); }
		public void visitEnumeratedSet(EnumeratedSet e) { m_width = e.getMaxLength(); }
		public void visitStringType(StringType st) { m_width = st.getMaxLength(); }

		private int m_width;
		public int getWidth() {return m_width;}
	}
	//}}}
	//{{{Outputs
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#toXML(org.w3c.dom.Element)
	 */
	Element toXML(Element parent) {
		Element elem = super.toXML(parent);
		
		Element layout_element=Util.appendElementTo(elem,"Layout");

		Util.appendElementWithTextTo(layout_element, "CONTROL_TYPE", m_controlType.toString());
		// SIZE and WIDTH are derived and may come from the data type, while MAXLENGTH is the raw
		// field and reads -1 when unset.
		Util.appendElementWithTextTo(layout_element, "SIZE",						new Integer(getSize()).toString());
		Util.appendElementWithTextTo(layout_element, "WIDTH",						new Integer(getWidth()).toString());
		Util.appendElementWithTextTo(layout_element, "MAXLENGTH",				new Integer(m_maxLength).toString());
		Util.appendElementWithTextTo(layout_element, "FORMAT_TYPE", 		(m_formatType == null ? FormatType.NO : m_formatType).toString());
		Util.appendElementWithTextTo(layout_element, "READ_ONLY",				new Boolean(m_readOnly).toString());
		Util.appendElementWithTextTo(layout_element, "HIDDEN",					new Boolean(m_hidden).toString());
		Util.appendElementWithTextTo(layout_element, "BROWSE",					new Boolean(m_showBrowseButton).toString());
		Util.appendElementWithTextTo(layout_element, "CHECKBOX",				new Boolean(m_showAsCheckBox).toString());
		Util.appendElementWithTextTo(layout_element, "PASSWORD",					new Boolean(m_showAsPassword).toString());
		
		// VALUE is written only when an initial value exists; the other Layout entries are always
		// written.
		if (getValue() != null) {
			Util.appendElementWithTextTo(layout_element, "VALUE",					getValue());
		}
		// The data source goes under the control element beside Layout, after it.
		if (m_dataSource != null) m_dataSource.toXML(elem);
		return elem;
	}
	//}}}
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#isLegalUserEventName(java.lang.String)
	 */
	public boolean isLegalUserEventName(String eventName) {
		// Edit accepts no user event names.
		return false;
	}
	//{{{Dynamic context
	/**
	 * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#accept(com.garrarix.bfe.webtop.server.fom.IControlOrGroupVisitor)
	 */
	public void accept(IControlOrGroupVisitor v) {
		v.visitEdit(this);
	}
	// Convenience
	public boolean hasDataSource() {
		if (m_dataSource==null) return false;
		else return true;
	}
	//}}}
}
