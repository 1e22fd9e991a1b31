package com.garrarix.bfe.install;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpack - class to unpack a zip file.
 * 	It will be used to unpack the installation files.
 */
public class Unpack
{
    private String      m_zipfile;
    private ZipFile     m_zip;
    private PrintStream m_traceStream;

    public Unpack(String zipfile, PrintStream traceStream) throws IOException
    {
        m_zipfile     = zipfile;
        m_traceStream = traceStream;

        try
        {
            m_zip = new ZipFile(m_zipfile);
        }
        catch (IOException e)
        {
            // The original cause is replaced by a message naming the archive.
            throw new IOException("Could not open archive file:" + m_zipfile);
        }
    }

    /** deflate methods uncompresses and unpacks the ZIP file. All
     * file structure etc... is reproducted.
     *
     * @param destDir ... name of the destination dir
     * @param overwrite ... hashtable of file names that may not be overwritten
     * @param wizard ... notified after each entry, may be null
     * @throw IOException ... will be thrown when unpack fails.
     */
    public void deflate(String destDir, Hashtable overwrite, IWizard wizard) throws IOException
    {
        traceMessage("Start unpacking archive: " + m_zipfile);

        // Canonical base with a trailing separator, so the prefix test in resolveEntry() cannot
        // match a sibling: base "/dest/" rejects "/dest2/x".
        String basePath = new File(destDir + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }

        // First create the directories
        Enumeration e = m_zip.entries();
        // Directories are made in a first pass so that empty ones are created too. In the second
        // pass, files create any missing parent directories themselves.
        while (e.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            if (entry.isDirectory())
            {
                // Append on the local directory
                String filename = fixSeparators(entry.getName());
                filename = destDir + File.separator + filename;

                // Throws before anything is created when the entry resolves outside basePath, e.g.
                // a name starting with "../".
                File destFile = resolveEntry(basePath, filename);
                traceMessage("Create directory: " + filename);
                destFile.mkdirs();
                if (wizard != null)
                {
                    // Fires once per entry across both passes, skipped files included, so the
                    // total matches getCount().
                    wizard.update();
                }
            }
        }

        e = m_zip.entries();
        while (e.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            if (!entry.isDirectory())
            {
                FileOutputStream destStream = null;
                InputStream      srcStream  = null;

                String entryName = fixSeparators(entry.getName());
                String filename = destDir + File.separator + entryName;

                File destFile = resolveEntry(basePath, filename);

                try
                {
                    srcStream = m_zip.getInputStream(entry);
                }
                catch (IOException err)
                {
                    throw new IOException("Could not open archive entry:" + entry.getName());
                }

                try
                {
                    byte[] buffer = new byte[512];
                    int    count;

                    //  Only write this file if
                    //  (a) file does not exists, or
                    //  (b) file is not in overwrite
                    boolean writeFile = true;
                    // Keys are matched against the name after fixSeparators(). They must therefore
                    // use the platform separator and be relative to destDir.
                    if (overwrite != null) writeFile = !overwrite.containsKey(entryName);

                    // A listed file is still written when it does not exist yet; only listed files
                    // that already exist are kept.
                    if (writeFile || !destFile.exists())
                    {
                        // Only create the stream, if a file has to be written.
                        String dir = destFile.getParent();
                        if (dir != null)
                        {
                            File mkFile = new File(dir);
                            if (!mkFile.exists())
                            {
                                traceMessage("Create directory: " + dir);
                                mkFile.mkdirs();
                            }
                        }

                        traceMessage("Writing file:" + filename);

                        destStream = new FileOutputStream(destFile);
                        try
                        {
                            // read() returns -1 at the end of the entry, which ends the loop.
                            while ((count = srcStream.read(buffer)) > 0)
                            {
                                destStream.write(buffer, 0, count);
                            }
                        }
                        catch (EOFException exc)
                        {
                            traceMessage("End of file exeception on file:" + filename);
                            throw exc;
                        }
                        finally
                        {
                            destStream.close();
                        }
                    }
                    if (wizard != null)
                    {
                        wizard.update();
                    }
                }
                catch (FileNotFoundException err)
                {
                    if (m_traceStream != null)
                    {
                        err.printStackTrace(m_traceStream);
                    }
                    throw new IOException("Could not create file:" + filename);
                }
                catch (IOException err)
                {
                    if (m_traceStream != null)
                    {
                        err.printStackTrace(m_traceStream);
                    }
                    throw new IOException("IO error during writing of file:" + filename);
                }
                finally
                {
                    srcStream.close();
                }
            }
        }
    }

    /** Main:
     * Entry point of this class for testing from the command line.
     *
     * Should receive two parameters, a jar file and a directory
     * in witch the contrnets of the ZIP file should be placed.
     *
     */
    public static void main(String args[])
    {
        if (args.length != 2)
        {
            System.out.println("Usage: java com.garrarix.bfe.install.Unpack <zipfile> <destinationdir>");
        }
        else
        {
            try
            {
                Unpack unpack = new Unpack(args[0], null);
                unpack.deflate(args[1], null, null);
            }
            catch (IOException err)
            {
                System.out.println("Could not unzip " + args[0] + ": " + err.toString());
                err.printStackTrace();
            }
        }
    }

    private File resolveEntry(String basePath, String filename) throws IOException
    {
        File destFile = new File(filename);
        String destPath = destFile.getCanonicalPath();
        // The second test admits the destination directory itself, whose canonical path lacks the
        // trailing separator.
        if (!destPath.startsWith(basePath) && !(destPath + File.separator).equals(basePath))
        {
            throw new IOException("Archive entry outside destination directory:" + filename);
        }
        return destFile;
    }

    private String fixSeparators(String filename_)
    {
        // Converts the other platform's separator: '/' to '\\' on Windows, '\\' to '/' elsewhere.
        int repl = (File.separatorChar == '\\' ? '/' : '\\');
        return filename_.replace((char)repl, File.separatorChar);
    }

	/** traceMessage - write message to output stream
	 * @param message
	 */
    private void traceMessage(String message)
    {
        if (m_traceStream != null)
        {
            m_traceStream.println(message);
        }
    }

    /**
     * Counts directory and file entries alike, matching the number of wizard.update() calls made
     * by deflate().
     */
    public int getCount()
    {
        Enumeration e     = m_zip.entries();
        int         count = 0;

        while (e.hasMoreElements())
        {
            count++;
            e.nextElement();
        }
        return count;
    }
}
