package com.garrarix.bfe.webtop.server.directory;

import org.apache.log4j.Category;

/**
 * Every object returned is one of the Impl classes. BusComponentImpl.setActivation and
 * setConnectionPoint accept only those classes.
 */
public class BusComponentFactoryImpl implements IBusComponentFactory
{

  private static Category LOG = Category.getInstance(BusComponentFactoryImpl.class);

  public BusComponentFactoryImpl()
  {
    super();
  }
  /**
    * Creates a connectionpoint with the given properties
    * @param connectionpointName connectionpoint identifier
    * @param connectionpointURI  connectionpoint uri
    * @param policy              true: policy = variable
    *                            false: no policy
    * @return Object of type IConnectionPoint with the given properties
    */
  public IConnectionPoint createConnectionPoint(String connectionpointName, String connectionpointURI, boolean policy)
  {
    LOG.debug("Creating new connectionpoint");
    // The URI is parsed in the constructor, so a malformed URI throws IllegalArgumentException
    // here.
    return (IConnectionPoint) new ConnectionPointImpl(connectionpointName, connectionpointURI, policy);
  }
  /**
    * Creates a connectionpoint with the given properties
    * @param connectionpointName connectionpoint identifier
    * @param connectionpointURI  connectionpoint uri
    * @return Object of type IConnectionPoint with the given properties
    */
  public IConnectionPoint createConnectionPoint(String connectionpointName, String connectionpointURI)
  {
    LOG.debug("Creating new connectionpoint");
    // This overload always marks the connection point as variable policy.
    return (IConnectionPoint) new ConnectionPointImpl(connectionpointName, connectionpointURI);
  }

  /**
    * Creates a buscomponent with the given properties
    * @param bcIdentifier        buscomponent identifier
    * @return Object of type IBusComponent with the given properties
    */
  public IBusComponent createBusComponent(String bcIdentifier)
  {
    LOG.debug("Creating new buscomponent");
    return (IBusComponent) new BusComponentImpl(bcIdentifier);
  }
  /**
    * Creates an activation with the given activationtype
    * @param type                activationtype
    * @param reference           servicereference
    * @param policy              poolingpolicy
    * @param servertimeout       servertimeout
    * @return Object of type IActivation with the given properties
    */
  public IActivation createActivation(String type, String reference, String policy, String servertimeout)
  {
    LOG.debug("Creating new activation");
    return (IActivation) new ActivationImpl(type, reference, policy, servertimeout);
  }

  /**
    * Creates an activation with the given servicereference
    * default activationtype is 'asm'
    * default poolingpolicy is 'limitedshared:5'
    * default server timeout is '720'
    * @param servicereference    servicereference
    * @return Object of type IActivation with the given properties
    */
  public IActivation createActivation(String servicereference)
  {
    LOG.debug("Creating new activation");
    // Uses the fixed defaults of ActivationImpl(String).
    return new ActivationImpl(servicereference);
  }

  /**
   * Creates a standard ASM buscomponent with one Socket connectionpoint
   * @param name        buscomponent identifier
   * @param host        host for bus and socketconnectionpoint
   * @param port        port for bus and socketconnectionpoint
   * @param timeout     servertimeout
   * @return IBusComponent object
   */
  public IBusComponent createStandardBusComponent(String name, String host, String port, String timeout)
  {
    LOG.info("Creating standard ASM-buscomponent: '" + name + "'");
    IBusComponent bc = (IBusComponent) new BusComponentImpl(name);
    // Host, port and timeout are joined with colons, e.g. "h1", "9000", "720" give "h1:9000:720".
    // The timeout goes only into this reference; the activation's own server timeout stays at the
    // "720" default.
    String serviceRef = host + ":" + port + ":" + timeout;
    bc.setActivation(new ActivationImpl(serviceRef));

    String cpName = "cn=socket, " + name;
    String cpURI = "socket://" + host + "/";
    IConnectionPoint cp = (IConnectionPoint) new ConnectionPointImpl(cpName, cpURI);
    // Not redundant with the constructor's default. The constructor sets only the cached flag,
    // while setVariablePolicy also writes "variable" into the wrapped ConnectionPoint.
    cp.setVariablePolicy(true);
    bc.setConnectionPoint(cp);

    // set CompanyNumber to -1 as default value
    bc.setCompanyNumber(-1);

    return bc;
  }
}
