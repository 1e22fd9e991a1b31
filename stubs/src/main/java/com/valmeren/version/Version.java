/*
 * Stand-in for the ERP server's message-bus client: its version strings, read from the <version>
 * element of setup.xml in the ERP server's data folder (see DataFolder); null where it has none.
 */
package com.valmeren.version;

import com.valmeren.services.runtime.DataFolder;

import org.w3c.dom.Element;

public class Version
{
    private static String get(String attribute)
    {
        try {
            Element version = DataFolder.getSetup("version", new String[0]);
            return version == null ? null : version.getAttribute(attribute);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static String getB3VersionString()
    {
        return get("number");
    }

    public static String getB3PatchLevel()
    {
        return get("patchLevel");
    }

    public static String getProtocolVersionString()
    {
        return get("protocol");
    }

    public static String getBuildDateString()
    {
        return get("buildDate");
    }
}
