/*
 * Stand-in for the ERP server's message-bus client: the answer of a DLL call. Its one tuple holds
 * the reply element, whose children are the return value and the output parameters, by name.
 */
package com.valmeren.co;

import org.w3c.dom.Node;

public class DataSet
{
    private Tuple m_tuple;

    public DataSet(Node reply)
    {
        m_tuple = new Tuple(reply);
    }

    public Tuple getFirstTuple()
    {
        return m_tuple;
    }

    public static class Tuple
    {
        private Node m_original;

        Tuple(Node original)
        {
            m_original = original;
        }

        public Node getOriginal()
        {
            return m_original;
        }
    }
}
