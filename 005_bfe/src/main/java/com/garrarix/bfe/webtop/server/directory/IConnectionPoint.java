package com.garrarix.bfe.webtop.server.directory;

/**
 * Interface representing the connection-point section of a buscomponent
 *
 */
public interface IConnectionPoint {

	/**
	 * Returns if the variable policy is set for this connection point
	 *
	 * @return the variable policy state
	 */
	public boolean hasVariablePolicy();

	/**
	 * Get the identifier for this connectionpoint
	 *
	 * @return the connection point identifier
	 */
	public String getIdentifier();

	/**
	 * Sets the identifier for this connectionpoint
	 *
	 * @param identifier
	 *            the connection point identifier to set
	 */
	public void setIdentifier(String identifier);

	/**
	 * Get the uri for this connectionpoint
	 *
	 * @return the connection point uri
	 */
	public String getURI();

	/**
	 * Sets the uri for this connectionpoint
	 *
	 * @param uri
	 *            the connection point uri to set
	 */
	public void setURI(String uri);

	/**
	 * Sets the variable policy for this connectionpoint
	 *
	 * @param variablePolicy
	 *            the variable policy state to set
	 */
	public void setVariablePolicy(boolean variablePolicy);

}
