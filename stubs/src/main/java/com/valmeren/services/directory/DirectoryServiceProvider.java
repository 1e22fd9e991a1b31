/*
 * Stand-in for the ERP server's message-bus client: hands out the bus directory, kept in
 * directory.xml of the data folder (see com.valmeren.services.runtime.DataFolder).
 */
package com.valmeren.services.directory;

import com.valmeren.services.runtime.DataFolder;

public class DirectoryServiceProvider
{
    public DirectoryServiceProvider()
    {
    }

    public Directory getDirectoryService() throws DirectoryException
    {
        if (!DataFolder.getFolder().isDirectory()) {
            throw new DirectoryException("No data folder " + DataFolder.getFolder().getAbsolutePath());
        }
        return new Directory(DataFolder.getFile("directory.xml"));
    }
}
