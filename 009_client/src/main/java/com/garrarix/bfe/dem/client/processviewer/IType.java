package com.garrarix.bfe.dem.client.processviewer;

/**
 * Holds a type string that cannot be changed after construction.
 */
public class IType {
    private String m_type;
    public IType(
        String a_type)
        {
            m_type = a_type;
        }

    /**
     * It delivers the type of this object.
     * @return a String describing the type
     * @see IValue
     */
    public java.lang.String getType() {
        return m_type;
    }

}
