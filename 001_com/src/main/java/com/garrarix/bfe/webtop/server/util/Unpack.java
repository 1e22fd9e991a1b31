/*
 * Extracts a zip archive into a destination directory, using the archive opened in the constructor
 * for every call. deflate makes two passes over the entries: the first creates directories for
 * directory entries, and the second copies file entries, creating missing parent directories. Each
 * entry name has its separators converted to the platform's and must resolve inside the
 * destination, or an IOException stops the extraction. An optional path provider can rename file
 * entries, and a doNotOverwrite table can keep existing files. Progress and stack traces go to the
 * trace stream when one was given.
 */
package com.garrarix.bfe.webtop.server.util;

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

public class Unpack
{


	/**
	 * Maps a file entry name, already in platform separators, to the relative path it should be
	 * written to.
	 */
	public interface IPathProvider
	{
		public abstract String getPath(String zipFileEntry);
	}

	public Unpack(String zipfile, PrintStream errstream) throws java.io.IOException
	{
		m_zipfile = zipfile;
		m_traceStream = errstream;
		try
		{
			m_zip = new ZipFile (m_zipfile);
		}
		catch (IOException oException)
		{
			throw new IOException ("Could not open archive file:" + m_zipfile);
		}
	}

	public void deflate (String destdir, Hashtable doNotOverwrite)
		throws IOException
	{
		deflate(destdir, doNotOverwrite, null);
	}

	public void deflate(String destdir,
											Hashtable doNotOverwrite,
											IPathProvider pathProvider) throws IOException
	{

		traceMessage("Start unpacking archive: " + m_zipfile);
		java.util.Enumeration e = m_zip.entries();
		while (e.hasMoreElements ())
		{
			ZipEntry entry = (ZipEntry) e.nextElement ();
			if ( entry.isDirectory () )
			{
				String dirEntry = fixSeparators(entry.getName ());
				checkEntryInside(destdir, dirEntry);
				String dirName = destdir + File.separator + dirEntry;
				File dir = new File (dirName);
				traceMessage("Create directory: " + dirName);
				dir.mkdirs ();
			}
		}
		e = m_zip.entries ();
		while (e.hasMoreElements ())
		{
			InputStream iStream;
			FileOutputStream oStream;

			ZipEntry entry = (ZipEntry) e.nextElement ();
			if ( !entry.isDirectory () )
			{
				String sourceFileName = fixSeparators(entry.getName ());
				checkEntryInside(destdir, sourceFileName);

				// From here on the renamed path is used for both the doNotOverwrite lookup and the
				// destination file.
				if (pathProvider != null) {
					sourceFileName = pathProvider.getPath(sourceFileName);
				}

				String destFileName = fixSeparators(sourceFileName);
				// With an empty destdir the file is written relative to the working directory.
				if (!destdir.equals(""))
				destFileName = destdir + File.separator + sourceFileName;
				boolean writeIt = true;

				File file = new File (destFileName);

				try
				{
					iStream = m_zip.getInputStream (entry);
				}
				catch ( IOException ioE)
				{
					throw new IOException ("Could not open archive entry:" + entry.getName ());
				}
				try
				{
					byte bytesRead[] = new byte[512];
					int data;

					// existing files listed in doNotOverwrite are kept
					if ( doNotOverwrite != null)
					{
						writeIt = !doNotOverwrite.containsKey (sourceFileName);
					}
					// An entry whose path is a key in doNotOverwrite is written only when the file
					// does not exist yet; unlisted entries are written even over existing files.
					if ( writeIt || !file.exists())
					{
						String pName = file.getParent ();
						if ( pName != null )
						 {
							File dir = new File (pName);
							if ( !dir.exists() )
							{
								traceMessage("Create directory: " + pName);
								dir.mkdirs();
							}
						}

						traceMessage("Writing file:" + destFileName);
						oStream = new FileOutputStream (file);
						try
						{
							// read returns -1 at the end of the entry, which ends the loop.
							while ((data = iStream.read (bytesRead)) > 0 )
							{
								oStream.write (bytesRead, 0, data);
							}
						}
						catch (EOFException ex)
						{
							traceMessage("End of file exeception on file:" + destFileName );
							throw ex;
						}
						finally
						{
							// The output stream is closed even if the copy throws an IOException.
							oStream.close ();
						}
					}
				}
				catch ( FileNotFoundException fileException )
				{
					if (m_traceStream != null)
					{
						fileException.printStackTrace(m_traceStream);
					}
					// This catch must come before the IOException one because
					// FileNotFoundException is a subclass; FileOutputStream throws it when the
					// file cannot be opened for writing.
					throw new IOException ("Could not create file:" + destFileName);
				}
				catch ( IOException io )
				{
					if (m_traceStream != null)
					{
						io.printStackTrace(m_traceStream);
					}
					throw new IOException ("IO error during writing of file:" + destFileName);
				}
				finally
				{
					// The entry stream is closed whether the file was copied, skipped or failed.
					iStream.close ();
				}
			}
		}
	}
	public static void main (String args[])
	{
		// Takes exactly the archive and destination; no trace stream or doNotOverwrite table is
		// used, so every file is overwritten.
		if ( args.length != 2 )
		{
			System.out.println ("Usage: java com.garrarix.bfe.install.Unpack <zipfile> <destinationdir>");
		}
		else
		{
			try
			{
				Unpack myZip = new Unpack (args[0], null);
				myZip.deflate (args[1], null);
			}
			catch ( IOException ioException)
			{
				System.out.println ("Could not unzip " + args[0] + ": " + ioException.toString ());
				ioException.printStackTrace ();
			}
		}
	}
	private void checkEntryInside(String destdir, String entryName) throws IOException
	{
		// Both paths are canonicalized so ".." segments and symbolic links are resolved before
		// comparing; for destdir "/tmp/out", entry "../x" resolves to "/tmp/x" and is rejected.
		File base = new File(destdir).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "/tmp/outside" from passing the prefix
		// test; a root base already ends with one.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = new File(base, entryName).getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IOException ("Archive entry outside destination directory:" + entryName);
		}
	}

	private String fixSeparators(String filespec)
	{
		char fromSep;
		String result;
		// Only the foreign separator is replaced: on Windows "a/b" becomes "a\b", and elsewhere
		// "a\b" becomes "a/b".
		if ( File.separatorChar == '\\')
		{
			fromSep = '/';
		}
		else
		{
			fromSep = '\\';
		}
		result = filespec.replace(fromSep, File.separatorChar);
		return result;
	}

	private String m_zipfile;
	private PrintStream m_traceStream;
	private java.util.zip.ZipFile m_zip;

	private void traceMessage(String message)
	{
		if (m_traceStream != null)
		{
			m_traceStream.println(message);
		}
	}


	/** Return the number of files in zip file. No structure info.*/
	public int getCount()
	{
		// Counts every entry, directories included.
		Enumeration e = m_zip.entries();
		int count = 0;

		while (e.hasMoreElements())
		{
			count++;
			e.nextElement();
		}

		return count;
	}

	/** Return the first file name in the zip file. No structure info.*/
	public String getFirstFile()
	{
		Enumeration e = m_zip.entries();

		// Returns the first non-directory entry in the archive's entry order, or null when the
		// archive holds only directories or nothing.
		while (e.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry)e.nextElement();
			if (!entry.isDirectory())
			{
				return fixSeparators(entry.getName());
			}
		}

		return null;
	}
}
