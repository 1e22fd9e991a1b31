/*
 * Stand-in for the ERP server's message-bus client: an entry of the bus directory.
 */
package com.valmeren.services.directory;

public class DirectoryEntry
{
    private String m_identifier;

    DirectoryEntry(String identifier)
    {
        m_identifier = identifier;
    }

    public String getIdentifier()
    {
        return m_identifier;
    }

    public void setIdentifier(String identifier)
    {
        m_identifier = identifier;
    }
}
