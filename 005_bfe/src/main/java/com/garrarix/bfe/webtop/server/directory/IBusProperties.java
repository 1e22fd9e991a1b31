package com.garrarix.bfe.webtop.server.directory;

/**
 * Interface representing the bus properties file
 *
 */
public interface IBusProperties {

    /**
     * Sets the directory service type
     * 
     * @param service
     *            the directory service type to set
     */
    public void setDirectoryServiceType(String service);

    /**
     * @return The directory server root from the properties file
     */
    public String getDirectoryServerRoot();

    /**
     * Sets the directory server root
     * 
     * @param service
     *            The directory server root to set
     */
    public void setDirectoryServerRoot(String service);

    /**
     * @return The directory server URL from the properties file
     */
    public String getDirectoryServerURL();

    /**
     * Sets the directory server URL
     * 
     * @param service
     *            The directory server URL to set
     */
    public void setDirectoryServerURL(String service);

    /**
     * @return Retrieves default name of the bus properties file
     */
    public String getDefaultFileName();

    /**
     * Saves the bus properties object to the default bus properties file
     */
    public void saveBusPropertiesToFile();

    /**
     * Saves the bus properties object to the bus properties file with the given
     * name.
     * 
     * @param path
     *            The name of the bus properties file to save the properties in
     */
    public void saveBusPropertiesToFile(String path);

    /**
     * @return The bus properties file from where the properties object was
     *         initialised
     */
    public String getBusPropertiesFileName();

    /**
     * Initialises the file properties with default values for the webtop
     */
    public void resetDefaultsForWebtop();

    /**
     * @return The directory service type from the properties file
     */
    public String getDirectoryServiceType();

}
