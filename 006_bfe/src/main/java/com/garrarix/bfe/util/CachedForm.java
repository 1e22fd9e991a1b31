/*
 * Wraps one file that a caller can overwrite through getWriter, test for usable content, date, and
 * stream into another PrintWriter through copy.
 */
package com.garrarix.bfe.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CachedForm
{

    private File m_file = null;

    public final synchronized PrintWriter getWriter() throws IOException
    {
        // FileWriter without append truncates the file, so each writer replaces all earlier
        // content.
        return new PrintWriter(new FileWriter(m_file));
    }

    // an empty file counts as not existing
    public final boolean exists()
    {
        // File.length() is also 0 for a missing file, so both cases return false here.
        if(m_file.length() == 0)
            return false;
        else
            return m_file.exists();
    }

    public CachedForm(File file)
    {
        m_file = file;
    }

    public final long lastModified()
    {
        return m_file.lastModified();
    }

    public final void copy(PrintWriter out) throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(m_file));
        synchronized(in)
        {
            synchronized(out)
            {
                char buffer[] = new char[4096];               
                // The loop ends when read returns -1 at end of file.
                for(int read = in.read(buffer); read > 0; read = in.read(buffer))
                    out.write(buffer, 0, read);
    
                in.close();
            }
        }
    }
}
