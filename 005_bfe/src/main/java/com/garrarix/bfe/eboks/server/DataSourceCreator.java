/*
 * Tracks which .xml and .dat files in a directory were added, resized or deleted since the last
 * run, by keeping each file's byte length in a Properties table that is saved to an info file.
 * isDirectoryChanged drives the cycle: it loads the table, records new and resized files, drops
 * entries for vanished files, then writes the table back. Subclasses supply the create, generate,
 * check and delete steps for what is built from those files.
 */
package com.garrarix.bfe.eboks.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public abstract class DataSourceCreator
{
  /**
   * Maps a relative file name to its last seen length as a decimal string; it is null until
   * emptyFileInfos or loadFileInfos runs, so the other methods need one of those first.
   */
  private Properties m_sizesOfFiles;

  /**
   * Get an id for this data file (its length).
   */
  private long getId(File p_file)
  {
    return p_file.length();
  }

  protected Enumeration getRelativePathsOfDeletedFiles()
  {
    Vector deletedFiles = new Vector();
    // Iterates a clone because removeFileInfo deletes keys from the live table inside this loop.
    Enumeration keys = ((Properties) m_sizesOfFiles.clone()).keys();

    while (keys.hasMoreElements())
    {
      String relativePath = (String) keys.nextElement();
      // Keys use '/' and are resolved against the help directory, so a key only matches when its
      // prefix is relative to that directory.
      String absolutePath = new StringBuffer().append(FileUtil.getHelpDir()).append(relativePath.replace('/',
            File.separatorChar)).toString();
      File file = new File(absolutePath);

      if (!file.exists())
      {
        LogUtil.println(new StringBuffer().append("deleted file: ").append(file.getAbsolutePath()).toString());
        deletedFiles.addElement(relativePath);
        // Dropping the entry means a deletion is reported once, since a later scan no longer sees
        // the key.
        removeFileInfo(relativePath);
      }
    }

    return deletedFiles.elements();
  }

  protected boolean isFileModified(File p_file, String p_fileName)
  {
    boolean result = false;
    long size = getId(p_file);
    String prev = m_sizesOfFiles.getProperty(p_fileName);

    // A file with no stored entry is not counted as modified; isFileAdded handles that case.
    if ((prev == null) || (prev == ""))
    {
      return false;
    }

    try
    {
      // For example, a stored "120" and a 150-byte file give true, and the entry becomes "150".
      result = Long.parseLong(prev) != size;
    }
    catch (NumberFormatException nfe)
    {
      // An unreadable stored value counts as a change, so the entry is rewritten with the current
      // length.
      result = true;
    }

    if (result)
    {
      m_sizesOfFiles.put(p_fileName, new StringBuffer().append("").append(size).toString());
      LogUtil.println(new StringBuffer().append("changed file: ").append(p_file.getAbsolutePath()).toString());
    }

    return result;
  }

  public abstract Object create(String path, String version, String lc);

  public abstract void generate(String path, String version, String lc);

  public abstract void checkGenerated(String path, String version, String lc);

  protected void loadFileInfos(String p_infoFile) throws IOException
  {
    // Loading merges into the table, so clearing it first keeps entries from an earlier info file
    // out.
    emptyFileInfos();

    FileInputStream hashFile = new FileInputStream(p_infoFile);
    try
    {
      BufferedInputStream in = new BufferedInputStream(hashFile);
      m_sizesOfFiles.load(in);
      in.close();
    }
    finally
    {
      hashFile.close();
    }
  }

  public abstract void deleteGenerated(String p_path, String p_version, String p_lc);

  protected boolean isDirectoryChanged(String p_path, String p_prefix, String p_infoFile) throws IOException
  {
    boolean result = false;
    LogUtil.println(new StringBuffer().append("checking directory ").append(p_path).toString());

    File file = new File(p_path);

    if (!file.exists() || !file.isDirectory())
    {
      file.mkdir();
    }

    File infoFile = new File(p_infoFile);

    // Writing an empty table first lets the load below run on a first scan.
    if (!infoFile.exists())
    {
      emptyFileInfos();
      saveFileInfos(p_infoFile);
    }

    loadFileInfos(p_infoFile);

    File directory = new File(p_path);
    String startPath = FileUtil.checkPath(directory.getAbsolutePath());

    String[] files = directory.list();

    if (files == null)
    {
      throw new IOException(new StringBuffer().append("cannot list directory ").append(p_path).toString());
    }

    for (int i = 0; i < files.length; i++)
    {
      String fileName = new StringBuffer().append(startPath).append(files[i]).toString();
      File f = new File(fileName);

      if (fileName.endsWith(".xml") || fileName.endsWith(".dat"))
      {
        // Added is tested first because isFileAdded stores the size, after which isFileModified
        // would find it equal and return false.
        if (isFileAdded(f, new StringBuffer().append(p_prefix).append(files[i]).toString()))
        {
          result = true;
        }
        else if (isFileModified(f, new StringBuffer().append(p_prefix).append(files[i]).toString()))
        {
          result = true;
        }
      }
    }

    // This runs even when a change was already found, so entries for deleted files are purged
    // before saving.
    if (getRelativePathsOfDeletedFiles().hasMoreElements())
    {
      result = true;
    }

    saveFileInfos(p_infoFile);

    return result;
  }

  protected void saveFileInfos(String p_infoFile) throws IOException
  {
    FileOutputStream hashFile = new FileOutputStream(p_infoFile);
    try
    {
      BufferedOutputStream out = new BufferedOutputStream(hashFile);
      m_sizesOfFiles.save(out, "All files");
      out.flush();
      out.close();
    }
    finally
    {
      hashFile.close();
    }
  }

  protected boolean isFileAdded(File p_file, String p_fileName)
  {
    long size = getId(p_file);
    String prev = m_sizesOfFiles.getProperty(p_fileName);
    // A file counts as added when the table has no entry for its key; its current length is then
    // recorded.
    boolean result = (prev == null) || (prev == "");

    if (result)
    {
      m_sizesOfFiles.put(p_fileName, new StringBuffer().append("").append(size).toString());
      LogUtil.println(new StringBuffer().append("added file: ").append(p_file.getAbsolutePath()).toString());
    }

    return result;
  }

  protected void emptyFileInfos()
  {
    m_sizesOfFiles = new Properties();
  }

  protected void removeFileInfo(String p_fileName)
  {
    if (m_sizesOfFiles.containsKey(p_fileName))
    {
      m_sizesOfFiles.remove(p_fileName);
    }
  }

  public abstract String getFileName(String p_path);
}
