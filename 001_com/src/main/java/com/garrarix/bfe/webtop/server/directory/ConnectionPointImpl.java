package com.garrarix.bfe.webtop.server.directory;

import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;

import org.apache.log4j.Category;

/**
 * m_variablePolicy caches whether the wrapped ConnectionPoint's policy is "variable".
 */
public class ConnectionPointImpl implements IConnectionPoint
{

  private static Category LOG = Category.getInstance(ConnectionPointImpl.class);

  private ConnectionPoint m_connectionPoint;
  private boolean m_variablePolicy;

  ConnectionPoint getInnerConnectionPoint()
  {
    return m_connectionPoint;
  }

  /**
   * A malformed URI throws IllegalArgumentException carrying the parser's message. The policy flag
   * is only cached here; setVariablePolicy writes it to the wrapped object.
   */
  ConnectionPointImpl(String identifier, String uri, boolean policy) throws IllegalArgumentException
  {
    URI u = null;

    try
    {
      u = URI.createURI(uri);
    }
    catch (MalformedURIException e)
    {
      LOG.error("URI for connectionpoint is invalid",e);
      throw new IllegalArgumentException("URI incorrectly formatted: " + ((Throwable) e).getMessage());
    }

    m_connectionPoint = new ConnectionPoint(identifier, u);
    m_variablePolicy = policy;

  }
  ConnectionPointImpl(String identifier, String uri) throws IllegalArgumentException
  {
    // Connection points created without a policy argument default to variable policy.
    this(identifier, uri, true);
  }
  ConnectionPointImpl(ConnectionPoint connectionPoint)
  {
    m_connectionPoint = connectionPoint;
    try
    {
      // Any exception, for example a missing policy, counts as not variable.
      m_variablePolicy = m_connectionPoint.getPolicy().equals("variable");
    }
    catch (Exception e)
    {
      m_variablePolicy = false;
    }
  }
  public boolean hasVariablePolicy()
  {
    return m_variablePolicy;
  }
  /**
   * Returns the identifier of the connectionpoint
   * @return identifier of the connectionpoint
   */
  public String getIdentifier()
  {
    return ((DirectoryEntry) m_connectionPoint).getIdentifier();
  }
  /**
   * Sets the identifier of the connectionpoint to the given value
   * @param identifier  the new value to be used for the identifier
   */
  public void setIdentifier(String identifier)
  {
    LOG.debug("Setting identifier to " + identifier);
    ((DirectoryEntry) m_connectionPoint).setIdentifier(identifier);
  }
  /**
   * Returns the uri of the connectionpoint
   * @return uri of the connectionpoint
   */
  public String getURI()
  {
    try
    {
      // Returns null if the stored URI cannot be read back.
      return m_connectionPoint.getURI().toString();
    }
    catch (MalformedURIException e)
    {
      return null;
    }
  }
  /**
   * Sets the uri of the connectionpoint to the given value
   * @param uri         the new value to be used for the uri
   */
  public void setURI(String uri) throws IllegalArgumentException
  {
    LOG.debug("Setting URI to " + uri);
    try
    {
      m_connectionPoint.setURI(URI.createURI(uri));
    }
    catch (MalformedURIException e)
    {
      LOG.error("URI for connectionpoint is invalid",e);
      throw new IllegalArgumentException("URI incorrectly formatted" + ((Throwable) e).getMessage());
    }
  }

  public void setVariablePolicy(boolean variablePolicy)
  {
    LOG.debug("Setting variable policy to " + variablePolicy);
    m_variablePolicy = variablePolicy;
    // A non-variable policy is written as an empty string, not removed.
    m_connectionPoint.setPolicy(
        variablePolicy ? "variable" : "");
  }
}
