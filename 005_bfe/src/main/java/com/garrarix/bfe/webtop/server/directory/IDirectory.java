package com.garrarix.bfe.webtop.server.directory;

import java.util.Enumeration;

/**
 * Interface representing operations for managing buscomponents
 * in a directory.
 *
 */
public interface IDirectory {
    
    /**
     * @return List of all defined bustargets 
     */
    public Enumeration getAllBusComponents();
    
    /**
     * Retrieves the buscomponent for the given id
     * @param busTargId id of the buscomponent to retrieve
     * 
     * @return the buscomponent for the given id
     */
    public IBusComponent getBusComponent(String busTargId);
    
    /**
     *  Stores the buscomponent into the directory
     * 
     * @param busComp buscomponent to store in the directory
     */
    public void storeBusComponent(IBusComponent busComp);

    /**
     * Deletes the buscomponent from the directory
     * 
     * @param busComp buscomponent to remove from the directory
     */
    public void deleteBusComponent(IBusComponent busComp);
    
}
