/*
 * Stand-in for the ERP server's message-bus client: an address where a bus component listens.
 */
package com.valmeren.services.directory;

public class ConnectionPoint extends DirectoryEntry
{
    String m_uri;
    private String m_policy;

    public ConnectionPoint(String identifier, URI uri)
    {
        super(identifier);
        setURI(uri);
    }

    public URI getURI() throws MalformedURIException
    {
        return URI.createURI(m_uri);
    }

    public void setURI(URI uri)
    {
        m_uri = uri == null ? null : uri.toString();
    }

    public String getPolicy()
    {
        return m_policy;
    }

    public void setPolicy(String policy)
    {
        m_policy = policy;
    }
}
