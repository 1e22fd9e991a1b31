package com.garrarix.bfe.webtop.server.directory;

/**
 * Interface representing the activation section of a bustarget
 *
 */

public interface IActivation {

	/** Default type: asm */
	public static final String DEFAULT_TYPE = "asm";

	/** Default activation policy: limitedshared = 5 */
	public static final String DEFAULT_POLICY = "limitedshared:5";

	/** Default activation timeout value: 720 */
	public static final String DEFAULT_SERVERTIMEOUT = "720";

	/**
	 * Sets the service reference for this activation section
	 *
	 * @param serviceReference
	 *            the service reference
	 */
	public void setServiceReference(String serviceReference);

	/**
	 * Get the activation policy for this activation section
	 *
	 * @return the activation policy
	 */
	public String getPolicy();

	/**
	 * Sets the activation policy for this activation section
	 *
	 * @param policy
	 *            the activation policy
	 */
	public void setPolicy(String policy);

	/**
	 * Gets the activation type for this activation section
	 *
	 * @return the activation type
	 */
	public String getType();

	/**
	 * Sets the activation type for this activation section
	 *
	 * @param type
	 *            the activation type
	 */
	public void setType(String type);

	/**
	 * Get the server timeout for this activation section
	 *
	 * @return the server timeout
	 */
	public String getServerTimeout();

	/**
	 * Set the server timeout for this activation section
	 *
	 * @param serverTimeout
	 *            the server timeout
	 */
	public void setServerTimeout(String serverTimeout);

	/**
	 * Get the service reference for this activation section
	 *
	 * @return the service reference
	 */
	public String getServiceReference();
}
