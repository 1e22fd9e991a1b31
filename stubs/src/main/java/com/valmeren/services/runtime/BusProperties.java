/*
 * Stand-in for the ERP server's message-bus client: the bus settings, read from bus.properties in
 * the data folder (see DataFolder).
 */
package com.valmeren.services.runtime;

import java.util.Properties;

public class BusProperties
{
    public static Properties getProperties()
    {
        return DataFolder.loadProperties("bus.properties");
    }
}
