/*
 * Holds a data type on behalf of another ITypable. Each setDataType points the type back at that
 * delegator rather than at this holder, and a null type fails at the setTypable call.
 */
package com.garrarix.bfe.webtop.server.fom;

public class Typable implements ITypable {

    private ITypable m_delegator;
    private DataType m_dataType;

    public DataType getDataType() {
        return m_dataType;
    }

    public Typable(final ITypable typable) {
        m_delegator = typable;
    }

    public void setDataType(final DataType type) {
        m_dataType = type;
        m_dataType.setTypable(m_delegator);
    }
}
