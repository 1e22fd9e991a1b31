/*
 * Stand-in for the ERP server's message-bus client: the address of a connection point, e.g.
 * "svg://host:7150".
 */
package com.valmeren.services.directory;

public class URI
{
    private java.net.URI m_uri;

    private URI(java.net.URI uri)
    {
        m_uri = uri;
    }

    public static URI createURI(String text) throws MalformedURIException
    {
        try {
            java.net.URI uri = new java.net.URI(text);
            if (uri.getScheme() == null || uri.getHost() == null) {
                throw new MalformedURIException("Expected scheme://host[:port]: " + text);
            }
            return new URI(uri);
        } catch (java.net.URISyntaxException e) {
            throw new MalformedURIException(e.getMessage());
        } catch (NullPointerException e) {
            throw new MalformedURIException("No URI given");
        }
    }

    public String getHost()
    {
        return m_uri.getHost();
    }

    public String toString()
    {
        return m_uri.toString();
    }
}
