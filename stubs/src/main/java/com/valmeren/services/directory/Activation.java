/*
 * Stand-in for the ERP server's message-bus client: how a bus component is started (type "asm":
 * by the application server manager, per user).
 */
package com.valmeren.services.directory;

public class Activation extends DirectoryEntry
{
    private String m_type;
    private String m_serviceReference;
    private String m_policy;
    private String m_serverTimeout;

    public Activation(String type, String serviceReference, String policy, String serverTimeout)
    {
        super(null);
        m_type = type;
        m_serviceReference = serviceReference;
        m_policy = policy;
        m_serverTimeout = serverTimeout;
    }

    public String getType()
    {
        return m_type;
    }

    public void setType(String type)
    {
        m_type = type;
    }

    public String getServiceReference()
    {
        return m_serviceReference;
    }

    public void setServiceReference(String serviceReference)
    {
        m_serviceReference = serviceReference;
    }

    public String getPolicy()
    {
        return m_policy;
    }

    public void setPolicy(String policy)
    {
        m_policy = policy;
    }

    public String getServerTimeout()
    {
        return m_serverTimeout;
    }

    public void setServerTimeout(String serverTimeout)
    {
        m_serverTimeout = serverTimeout;
    }
}
