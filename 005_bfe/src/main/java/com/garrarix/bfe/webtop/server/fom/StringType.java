/*
 * String data type that adds a case setting and a checked maximum length to DataType. It
 * dispatches to visitStringType and extends the inherited XML with a CASE attribute.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;

public class StringType extends DataType {

    private String m_case;

    public void setMaxLength(final int maxLength) {
        // The message is built only when checking is on and maxLength is zero or negative, such as
        // 0 or -5; a positive length passes null.
        Contract.require(!Contract.isOff() && maxLength <= 0
                ? new StringBuffer().append("expected a valid maxLength, but was: ").append(maxLength).toString() : null);
        super.setMaxLength(maxLength);
    }

    public int getMaxLength() {
        // Reading the length requires one to have been set, as reported by hasMaxLength.
        Contract.require(!Contract.isOff() && !hasMaxLength() ? "no maxLength set" : null);
        return super.getMaxLength();
    }

    public StringType() {
    }

    public StringType(final String caze, final int maxLength) {
        setCase(caze);
        setMaxLength(maxLength);
    }

    public void accept(final IDataTypeVisitor visitor) {
        visitor.visitStringType(this);
    }

    public void setCase(final String caze) {
        m_case = caze;
    }

    public String getCase() {
        return m_case;
    }

    /**
     * Always false for this type.
     */
    public boolean isSet() {
        return false;
    }

    Element toXML(final Element parent) {
        final Element e = super.toXML(parent);
        e.setAttribute("CASE", getCase());
        return e;
    }
}
