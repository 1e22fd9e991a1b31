/*
 * One selectable value with an optional description and type, serialised as a Value element. The
 * value itself may be set only once and must be non-null. The description falls back to the value
 * when absent.
 */
package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;

public class Value {

    private String m_value;
    private String m_description;
    private String m_type;

    public void setDescription(final String description) {
        m_description = description;
    }

    public String getDescription() {
        // Without a description, the value text is returned in its place.
        if (m_description == null) {
            return m_value;
        }
        return m_description;
    }

    public void setValue(final String value) {
        // Both checks pass a message only when checking is on. The first rejects a null value, and
        // the second rejects a second assignment.
        Contract.require(!Contract.isOff() && value == null ? "expect a valid value" : null);
        Contract.require(!Contract.isOff() && m_value != null
                ? new StringBuffer().append("value can only be set once, old value is: \"").append(m_value)
                .append("\", new value is: \"").append(value).append("\"").toString() : null);
        m_value = value;
    }

    public String getValue() {
        Contract.require(!Contract.isOff() && m_value == null ? "expected value to have been set" : null);
        return m_value;
    }

    public Value() {
    }

    public Value(final String value, final String description) {
        setValue(value);
        setDescription(description);
    }

    public Value(final String value, final String description, final String type) {
        setValue(value);
        setDescription(description);
        setType(type);
    }

    public void setType(final String type) {
        m_type = type;
    }

    public String getType() {
        return m_type;
    }

    /**
     * DESCRIPTION and VALUE are always written, and VALUE goes through getValue and its check that
     * a value was set; TYPE is added only when hasType holds.
     */
    Element toXML(final Element parent) {
        final Element e = Util.appendElementTo(parent, Util.getShortClassname(getClass()));
        e.setAttribute("DESCRIPTION", getDescription());
        e.setAttribute("VALUE", getValue());
        if (hasType()) {
            e.setAttribute("TYPE", getType());
        }
        return e;
    }

    public boolean hasType() {
        // An empty type string counts as no type, so no TYPE attribute is written for it.
        return m_type != null && !m_type.equals("");
    }
}
