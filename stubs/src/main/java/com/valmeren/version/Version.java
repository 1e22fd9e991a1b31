/*
 * Stand-in for the ERP server's message-bus client: its version strings.
 */
package com.valmeren.version;

public class Version
{
    public static String getB3VersionString()
    {
        return "1.0 (stand-in)";
    }

    public static String getB3PatchLevel()
    {
        return "0";
    }

    public static String getProtocolVersionString()
    {
        return "1.0";
    }

    public static String getBuildDateString()
    {
        return "2026-12-17";
    }
}
