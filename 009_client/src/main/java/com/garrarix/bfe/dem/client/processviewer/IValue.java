package com.garrarix.bfe.dem.client.processviewer;

/**
 * Holds any value, null included, fixed at construction. Callers cast the result themselves.
 */
public class IValue
{
    private Object m_obj;

    /**
     * It delivers the value as an object so the caller may cast it
     * to the appropriate type.
     * @return an object containing any possible value
     * @see IType
     */
    public Object getValue()
    {
        return m_obj;
    }

    /**
     * It creates an instance of this class and initializes the value
     * with the argument.
     * @param a_obj any object (e.g. represented by null)
     */
    public IValue(Object a_obj)
    {
        m_obj = a_obj;
    }
}
