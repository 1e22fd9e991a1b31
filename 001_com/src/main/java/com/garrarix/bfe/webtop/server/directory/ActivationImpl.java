package com.garrarix.bfe.webtop.server.directory;

import com.valmeren.services.directory.Activation;

import org.apache.log4j.Category;

/**
 * Wraps a directory Activation. Every getter and setter goes straight to the wrapped object, so
 * this class holds no activation values of its own.
 */
public class ActivationImpl implements IActivation
{

  private static Category LOG = Category.getInstance(ActivationImpl.class);

  private Activation m_activation;

  /**
   * Sets the servicereference of the activation to the given value
   * @param serviceReference  the new value to be used for the servicereference
   */
  public void setServiceReference(String serviceReference)
  {
    LOG.debug("Setting servicereference to " + serviceReference);
    m_activation.setServiceReference(serviceReference);
  }



  /**
   * Returns the poolingpolicy
   * @return the poolingpolicy
   */
  public String getPolicy()
  {
    return m_activation.getPolicy();
  }

  /**
   * Sets the poolingpolicy to the given value
   * @param policy the new value to be used for the poolingpolicy
   */
  public void setPolicy(String policy)
  {
    LOG.debug("Setting poolingpolicy to " + policy);
    m_activation.setPolicy(policy);
  }

  /**
    * Returns a string representation of the activation
    * @return a string representation of the activation
    */
  public String toString()
  {
    // Built from the getters, so it always shows the wrapped Activation's current values.
    return
    "Activation type: " +
    getType() +
    "  reference: " +
    getServiceReference() +
    "  policy: " +
    getPolicy() +
    "  server timeout: " +
    getServerTimeout();
  }
  ActivationImpl(String activationtype,
                 String servicereference,
                 String poolingpolicy,
                 String servertimeout)
  {
    m_activation = new Activation(activationtype, servicereference, poolingpolicy, servertimeout);
  }

  /**
   * Only the service reference comes from the caller. The other values are fixed: type "asm",
   * pooling policy "limitedshared:5" and server timeout "720".
   */
  ActivationImpl(String servicereference)
  {
    this("asm",
         servicereference,
         "limitedshared:5",
         "720");
  }

  /**
   * Keeps the given Activation itself rather than a copy, so the setters change that same object.
   */
  ActivationImpl(Activation activation)
  {
    m_activation = activation;
  }

  /**
   * Package-private so BusComponentImpl can hand the underlying Activation to its BusComponent.
   */
  Activation getInnerActivation()
  {
    return m_activation;
  }

  /**
   * Returns the activationtype of the activation
   * @return the activationtype of the activation
   */
  public String getType()
  {
    return m_activation.getType();
  }

  /**
    * Sets the activationtype of the activation to the given value
    * @param type  the new value to be used for the activationtype
    */
  public void setType(String type)
  {
    LOG.debug("Setting activationtype to " + type);
    m_activation.setType(type);
  }

  /**
    * Returns the servertimeout of the activation
    * @return the servertimeout of the activation
    */
  public String getServerTimeout()
  {
    return m_activation.getServerTimeout();
  }

  /**
   * Sets the server timeout of the activation to the given value
   * @param servertimeout the new value to be used for the servertimeout
   */
  public void setServerTimeout(String servertimeout)
  {
    LOG.debug("Setting server timeout to " + servertimeout);
    m_activation.setServerTimeout(servertimeout);
  }

  /**
   * Returns the servicereference of the activation
   * @return the servicereference of the activation
   */
  public String getServiceReference()
  {
    return m_activation.getServiceReference();
  }


}
