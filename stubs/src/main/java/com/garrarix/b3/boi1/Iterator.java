/*
 * Stand-in for the ERP server's business-object runtime: the business objects a query found.
 */
package com.garrarix.b3.boi1;

import java.util.Vector;

public class Iterator
{
    private Vector m_objects;
    private int m_next;

    Iterator(Vector objects)
    {
        m_objects = objects;
    }

    public boolean hasNext()
    {
        return m_next < m_objects.size();
    }

    public BusinessObject next()
    {
        return (BusinessObject) m_objects.elementAt(m_next++);
    }
}
