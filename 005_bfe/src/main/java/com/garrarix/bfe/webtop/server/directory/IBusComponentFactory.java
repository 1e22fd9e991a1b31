package com.garrarix.bfe.webtop.server.directory;

/**
 * Factory to build the components(ConnectionPoint, Activation and BusComponent) of a buscomponent
 *
 */
public interface IBusComponentFactory {
	
	/**
	 * creates a IConnectionPoint with the given identifier, uri and variable policy flag
	 * 
	 * @param identifier
	 * @param uri
	 * @param variablePolicy
	 * @return the created ConnectionPoint
	 */
	public IConnectionPoint createConnectionPoint(String identifier,String uri, boolean variablePolicy) ;

	/**
	 * creates a IConnectionPoint with the given identifier and uri
	 * 
	 * @param identifier
	 * @param uri
	 * @return the created ConnectionPoint
	 */
	public IConnectionPoint createConnectionPoint(String identifier,String uri) ;
	
	/**
	 * creates a BusComponent with the given identifier
	 * 
	 * @param identifier
	 * @return the created BusComponent
	 */	
	public IBusComponent createBusComponent(String identifier); 

	/**
	 * creates a Activation with the given type, activation policy, server timeout and service reference
	 * 
	 * @param type
	 * @param policy
	 * @param serverTimeout
	 * @param serviceReference
	 * @return the created Activation
	 */
	public IActivation createActivation(String type, String policy,String serverTimeout,String serviceReference); 

	/**
     * creates a Activation with the given service reference
	 * 
	 * @param serviceReference
	 * @return the created Activation
	 */
	public IActivation createActivation(String serviceReference) ;
	
	/**
     * creates a BusComponent with the given identifier, owner, description and physical location
	 * 
	 * @param identifier
	 * @param owner
	 * @param description
	 * @param physicalLocation
	 * 
	 * @return the created BusComponent
	 */
	public IBusComponent createStandardBusComponent(String identifier, String owner, String description, String physicalLocation);
	
}
