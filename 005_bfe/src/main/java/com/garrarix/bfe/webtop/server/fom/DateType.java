package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

/** Repräsentiert ein Datum.
 */
public class DateType extends DataType {
	/** {@inheritDoc} */
	public boolean isSet() { return false; }
	/** {@inheritDoc} */
	public void accept(IDataTypeVisitor v) { v.visitDateType(this); }
	//{{{Attribute: IsUTC
	private boolean m_isUTC = false;
	/** Setzt das Attribut IsUTC.
	 * @param value {@code true} oder {@code false}.
	 */
	public void setIsUTC(boolean value) { m_isUTC = value; }
	/** Liest das Attribut IsUTC.
	 * @return {@code true} oder {@code false}.
	 */
	public boolean getIsUTC() { return m_isUTC; }
	//}}}
	//{{{Attribute: IsTime
	private boolean m_isTime = false;
	/** Setzt das Attribut m_isTime.
	 * @param value {@code true} oder {@code false}.
	 */
	public void setIsTime(boolean value) { m_isTime = value; }
	/** Liest das Attribut m_isTime.
	 * @return {@code true} oder {@code false}.
	 */
	public boolean getIsTime() { return m_isTime; }
	//}}}
	//{{{Outputs
	/** {@inheritDoc} */
	Element toXML(Element parent) {
		// The type's own child goes after whatever the superclass element already holds.
		Element elem = super.toXML(parent);
        // IsTime picks the child name and IsUTC its TYPE attribute, e.g. IsTime true and IsUTC
        // false give a TIME child with TYPE="NO_UTC".
        String tag = getIsTime() ? "TIME" : "DATE";
        String type = getIsUTC() ? "UTC" : "NO_UTC";
        Util.appendElementTo(elem,tag).setAttribute("TYPE",type) ;
        return elem;
    }
	//}}}
}
