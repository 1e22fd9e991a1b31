/*
 * Turns a language, a version and two extension codes into a file path under a cache directory,
 * creating the directories it needs along the way. All static methods share one instance, created
 * on first use, which holds the directory. getDirectory works the directory out once. It uses
 * setCacheDirectory's value if one was set first, otherwise form.cache.dir from
 * WebServerProperties. If that cannot be loaded or has no such key, it falls back to a fixed path.
 * getForm wraps the resulting File in a CachedForm.
 */
package com.garrarix.bfe.util;

import java.io.File;
import java.io.IOException;

public class FormCacheManager {

  //
  // Constants
  //

  /** Number of characters for the client session name. */
  private static final int SESSION_NAME_LENGTH = 13;

  /** Log. */
  private static Log LOG = Log.create("FormCacheManager");

  //
  // Data
  //
  private static FormCacheManager s_instance = null;

  private String m_directory = null;
  
  //
  // Private methods
  //
  private void setDirectory(String dir) throws IOException {
    m_directory = dir;
    createDirectory(m_directory);
  }

  /**
   * Once m_directory is set it is returned straight away, so the properties are read and the
   * directory created at most once.
   */
  private String getDirectory() throws IOException {
    if (m_directory != null)
      return m_directory;
    
    PropertiesView view = null;
    if (m_directory == null) {
      try {
      view = new WebServerProperties();
      } catch (IOException fnfe) {
        // Setting the fallback here also skips the property lookup below, where view would still
        // be null.
        m_directory = "C:\\TEMP";
        LOG.warning("WebServer.properties could not be found. Using directory \"" + m_directory + "\" instead.");
      }
    }

    if (m_directory == null) {
      m_directory = view.getProperty("form.cache.dir");
    }
    if (m_directory == null) {
    m_directory = "C:\\TEMP";
      LOG.warning("no cache-directory specified in properties file. Using directory \"" + m_directory + "\" instead.");
    }
  setDirectory(m_directory);
  return m_directory;

  } // getDirectory():string

  private static void createDirectory(String dirName) throws IOException {

    File dir = new File(dirName);
    // mkdirs also creates missing parents; an existing plain file passes this check and is
    // rejected by the isDirectory test.
    if (!dir.exists() && !dir.mkdirs()) {
      throw new IOException("Unable to create directory " + dir.getAbsolutePath());
    }
    if (!dir.isDirectory()) {
      throw new IOException(dirName + " is not a directory!");
    }
  } // createDirectory(String):void

  public final String getFormFile(String formCode) {
    return formCode;
  }

  public static final CachedForm getForm(String language, String version, String ext1, String ext2, boolean structure) throws IOException {
    return new CachedForm(instance().getFile(language,version,ext1,ext2,structure));
  }

  private static FormCacheManager instance() {
    if ( s_instance==null ) {
      s_instance = new FormCacheManager();
    }
    return s_instance;
  }

  public final String getFormDir(String formCode) {
    // formCode needs at least five characters or substring throws; "AB123XY" gives "package-AB", a
    // separator, then "module-123".
    String pkg    = "package-" + formCode.substring(0,2);
    String module = "module-"  + formCode.substring(2,5);

    return pkg + File.separatorChar + module;
  }

  public static void setCacheDirectory(String dirName) throws IOException {
    instance().setDirectory(dirName);
  }

  public static final String getCacheDirectory() throws IOException
  {
  return instance().getDirectory();
  }

  public File getFile(String language, String version, String ext1, String ext2, boolean structured) throws IOException {

    if (getDirectory() == null) {
      throw new IOException("Error: no cache-directory specified!");
    }

    String srcDirName = getDirectory() + File.separatorChar;
  srcDirName += language + File.separatorChar;
  // Structured paths become dir/language/ext1/version/package-xx/module-yyy, unstructured ones
  // dir/language/version/.
  if ( structured ) srcDirName += ext1 + File.separatorChar;
  srcDirName += version + File.separatorChar;
  if ( structured ) srcDirName += getFormDir(ext2);

    File dir = new File(srcDirName);
    if (!dir.exists()) {
      LOG.info("Creating cache-directory " + dir.getAbsolutePath());
      if (!dir.mkdirs()) {
        throw new IOException("Error: Unable to create directory " + dir.getAbsolutePath());
      }
    }

    // Only the directory is created here; the file, named by ext2 unchanged, is not.
    File file = new File(dir.getAbsolutePath() + File.separatorChar + getFormFile(ext2));
  return file;
  }
}
