/*
 * Mutable holder that pairs any key object with any value object; both are null after the
 * no-argument constructor and can be replaced through the setters.
 */
package com.garrarix.bfe.webtop.server.util;

public class KeyValuePair
{
    private Object m_key;

    private Object m_value;

    public void setValue(Object value)
    {
        m_value = value;
    }

    public Object getValue()
    {
        return m_value;
    }

    public KeyValuePair()
    {
        super();
    }

    public KeyValuePair(Object key, Object value)
    {
        super();
        m_key = key;
        m_value = value;
    }


    public void setKey(Object key)
    {
        m_key = key;
    }

    public Object getKey()
    {
        return m_key;
    }

}
