package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File and directory helpers for the eBoks content tree.
 */
public class FileUtil
{
  /**
   * Keeps the basepath to the backends and help directory
   *
   */
  private static String m_eboksBasePathDir = null;
  private static String m_basePathAlias = null;

  /**
   * Store all backends, ie htmlnl, htmlen etc
   *
   */
  private static String [] m_backends = null;

  /**
   * Contains a list with every directory that is a content directory,
   * ie a directory under all the backends etc.
   *
   */
  private static String[] m_directories = null;

  /**
   * Contains information about every directory (returned by getLCDirectories())
   * by name ie /htmldev/12.0/en/
   *
   */
  private static Hashtable m_directoryInfos = new Hashtable();

  /**
   * Compared case-insensitively against backend and version directory names; matching entries are
   * skipped at those two levels only.
   */
  public static String[] m_dirNamesToIgnore = new String[] { "toc", "xsl", "stylesheets" };

  /**
   * Describes one lc directory. Instances are keyed in m_directoryInfos by the lc directory path
   * ending in a separator, so lookups must use that exact form.
   */
  static class DirectoryInfo
  {
    DirectoryInfo(String backend, String version, String lc)
    {
      this.backend = backend;
      this.version = version;
      this.lc      = lc;
    }
    String backend;
    String version;
    String lc;
  }

  /**
   * Invalidate all data concerning the LC directories, ie the position of and content in the
   * backend directory. If a backend, version or lc is added or removed this is needed to
   * update the file util
   *
   */
  public synchronized static void refreshLCDirectories()
  {
    // Only the directory list is reset. The base path and alias stay as resolved, so a new base
    // path has to come in through setEBoksBasePath.
    m_directories = null;
    getLCDirectories(); // force update
  }

  /**
   * Initiate to rebuild the index and the navigation data
   *
   */
  public static void rebuildIndex()
  {
    DataSourceContainer c = DataSourceContainer.create(new IndexAndSearchDataSourceCreator());
    c.rebuild();
    c = DataSourceContainer.create(new NavigationDataSourceCreator());
    c.rebuild();
  }

  /**
   * Initiate to rebuild the index and the navigation data for the given backend, version and lc
   *
   */
  public static void rebuildIndex(String backend, String version, String lc)
  {
    DataSourceContainer c = DataSourceContainer.create(new IndexAndSearchDataSourceCreator());
    c.rebuild(backend, version, lc);
    c = DataSourceContainer.create(new NavigationDataSourceCreator());
    c.rebuild(backend, version, lc);
  }

  /**
   * Get the name of a given xml file with the asked specifications. If the version
   * is NO_VERSION, the versions of the LC directories for the backend of the id are
   * tried in turn and the first version with an existing file is returned in version.
   * When none is found, "*" is used as version.
   *
   * @param id
   * @param version
   * @param lc
   * @return
   */
  private static String getXMLFileName(String id, FileUtil.InOutString version, String lc)
  {
    String vers = version.getString();

    if (vers.equals(NO_VERSION))
    {
      // The order follows the directory listing, which File.list does not sort, so which version
      // counts as first depends on the file system. Only the version is taken from each dir; the
      // file is still looked up under the requested lc.
      String [] dirs = getLCDirectories(GeneralUtil.getBackendViaID(id), lc);
      for (int i = 0; i < dirs.length; i++)
      {
        // Try with an existing version to find a file for the ID
        vers = getVersion(dirs[i]);
        String fname = getXMLFileName(id, vers, lc);
        File f = new File(fname);
        if (f.exists())
        {
          version.setString(vers);
          return fname;
        }
      }
      // The name built with "*" is returned without an existence check; callers test the file
      // themselves.
      vers = "*";
    }

    return getXMLFileName(id,vers,lc);
  }

  private static String getXMLFileName(String id, String version, String lc)
  {
    String relativeName = getRelativeXMLFileName(id,version, lc);
    // Any ".." segment makes the lookup fail with topicunavailable before the help directory is
    // prepended.
    if (hasParentReference(relativeName))
    {
      throw new EBoksException("eboks.error.topicunavailable","Can not find xml file for id, version and language: " + id + ", " + version + ", " + lc);
    }
    String fName=getHelpDir() + relativeName;
    File   fFile=new File(fName);
    if (!fFile.exists())
    {
    }
    return fName;
  }

  /**
   * Splits on both '/' and '\\', so a parent segment is found whatever the platform. Tokens are
   * trimmed, so " .. " counts too.
   */
  private static boolean hasParentReference(String relativePath)
  {
    StringTokenizer st = new StringTokenizer(relativePath, "/\\");
    while (st.hasMoreTokens())
    {
      if (st.nextToken().trim().equals(".."))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the version from the dir
   *
   * @param dir
   * @return getDirectoryInfo(dir).version;
   */
  public static String getVersion(String dir)
  {
    return getDirectoryInfo(dir).version;
  }

  public static void main(String[] args)
  {
    getLCDirectories("nl");
  }

  /**
   * Get the backend from the dir
   *
   * @param dir
   * @return getDirectoryInfo(dir).backend;
   */
  public static String getBackend(String dir)
  {
    return getDirectoryInfo(dir).backend;
  }

  /**
   * Get the relative directory path as e.g. htmluk/1.0/en
   */
  private static String getRelativeLCDirectory(String backend, String version, String lc)
  {
    // On Unix, ("htmluk", "1.0", "en") gives "htmluk/1.0/en/". The trailing separator lets a
    // relative id be appended directly.
    return backend + File.separatorChar + version + File.separatorChar + lc + File.separatorChar;
  }

  /**
   * The id keeps its backend as first segment. Only the remainder is mapped to platform separators
   * and gets ".xml".
   */
  private static String getRelativeXMLFileName(String id, String version, String lc)
  {
    // Use right seperator for system that we are running in
    String relativeid = GeneralUtil.getIDWithoutBackend(id).replace('/', File.separatorChar);
    return getRelativeLCDirectory(GeneralUtil.getBackendViaID(id), version, lc) + relativeid + ".xml";
  }
  /**
   * Get the absolute system path to the 'help directory'.
   *
   * @return
   */
  public static String getHelpDir()
  {
    // getLCDirectories resolves and caches the base path as a side effect. It throws
    // EBoksException when no base path property is set.
    if (m_eboksBasePathDir == null)
    {
      getLCDirectories(); // After this call m_eboksBasePathDir is set to the correct directory
    }
    return m_eboksBasePathDir;
  }

  /**
   * Invalidate the file path caches, the help dir path and the index
   *
   */
  public static void changedHelpDir()
  {
    refreshLCDirectories(); // Invalidate all helpDir/info-caches
    DataSourceContainer.refresh(); // Invalidate index cache
  }

  /**
   * Get the directories under the content directory, ie. all lc directories.
   * This method is synchronized, ie. all threads calling the method at the
   * same time will lock the caches.
   *
   * @return A list with the paths of the lc-dirs.
   * Each lc-dir has three sub-levels: backend, version and lc
   */
  public synchronized static String[] getLCDirectories()
  {
    // Built once and cached until refreshLCDirectories or changedHelpDir. The class lock keeps
    // concurrent callers from building it twice.
    if (m_directories == null)
    {
      Vector dirVector = new Vector();
      // Get help dir
      if (m_eboksBasePathDir==null)
      {
        // Look in eBoks properties to get the help/path
        m_eboksBasePathDir = getBasePathFromWebtopProperties();

        if (m_eboksBasePathDir != null)
        {
          m_eboksBasePathDir = purifyPath(m_eboksBasePathDir);
        }
        else
        {
          throw new EBoksException("eboks.error.fatal","Missing eboks.basepath in WebtopProperties.xml");
        }
      }
      // After purifyPath the base path ends in a separator, so "C:\eboks\" is probed as
      // "C:\eboks\help\". When that exists it becomes the help dir; otherwise the base dir itself
      // is used.
      File f = new File(m_eboksBasePathDir + "help" + File.separatorChar);
      if (!f.exists())
      {
        File baseDir = new File(m_eboksBasePathDir);
        // No trailing 'help' dir, use the base dir itself
        if (!baseDir.exists())
        {
          throw new EBoksException("eboks.error.fatal","Given eBoks.basePath in WebserverProperties.xml does not exists: " + baseDir.getAbsolutePath());
        }
        m_eboksBasePathDir = purifyPath(baseDir.getAbsolutePath());
      }
      else
      {
        m_eboksBasePathDir = purifyPath(f.getAbsolutePath());
      }

      // The alias is resolved once, with "../help/" as the default. A configured alias always ends
      // in '/' so relative paths can be appended.
      if (m_basePathAlias == null)
      {
        m_basePathAlias = getWebtopProperty(new String[]{"eboks.alias", "eBoks.alias"});
        if (m_basePathAlias==null)
        {
          m_basePathAlias = "../help/";
        }
        else
        {
          if (!m_basePathAlias.endsWith("/"))
          {
            m_basePathAlias += '/'; // Always end with a slash
          }
        }
      }

      try
      {
        // m_eboksBasePathDir is already set at this point, so getHelpDir returns without
        // re-entering this method.
        String basePath = getHelpDir();

        // Keeps only directories at the backend level, so stray files there are not taken as
        // backends.
        FilenameFilter filter = new FilenameFilter()
        {
          public boolean accept(File dir, String name)
          {
            File file = new File(checkPath(dir.getAbsolutePath()) + name);
            return file.isDirectory();
          }
        };

        String [] dirs = new File(basePath).list(filter);
        // File.list returns null when the directory cannot be read.
        if (dirs==null)
        {
          throw new EBoksException("eboks.error.fatal", "Can not read from network drives");
        }

        m_backends = excludeDirNamesToIgnore(dirs);
        //Get all backend dirs
        for (int b=0;b<m_backends.length;b++)
        {
          String backend = m_backends[b];

          File backendDir = new File(checkPath(basePath) + backend);

          // Version dirs arrive in the file system's listing order, unsorted.
          String [] versionDirs = excludeDirNamesToIgnore(backendDir.list());

          //Get the version dirs
          for (int v=0;v<versionDirs.length;v++)
          {
            String version = versionDirs[v];
            File versionDir = new File(checkPath(backendDir.getPath()) + version);

            if (versionDir.isDirectory())
            {
              //Get the language dirs
              String lcDirs[] = versionDir.list();
              for (int l=0;l<lcDirs.length;l++)
              {
                String lc = lcDirs[l];
                if (!new File(versionDir, lc).isDirectory())
                {
                  continue;
                }
                // fname gets a trailing separator, e.g. "/data/eboks/help/htmlnl/12.0/en/". That
                // same string is both the list entry and the info key.
                String fname = checkPath(checkPath(versionDir.getPath()) + lc);
                // Find the lc as an internal description
                String lcInternal=getLCInternal(fname);
                dirVector.addElement(fname);
                m_directoryInfos.put(fname, new DirectoryInfo(backend, version, lcInternal));
              }
            }
            else
            {
              System.err.println(versionDir.getPath() + " is not a directory!");
            }
          }
        }
        m_directories = new String[dirVector.size()];
        dirVector.copyInto(m_directories);
      }
      catch (Throwable e)
      {
        // Every failure inside the scan is rethrown as a fatal structure error naming the base
        // dir, including a null listing or an EBoksException raised above. m_directories stays
        // null, so the next call scans again.
        throw new EBoksException(
              "eboks.error.fatal",
              "Incorrect directory-structure for eboks. The directory " + m_eboksBasePathDir
              + " gave problems",
              e);
      }
    }
    return m_directories;
  }

  /**
   * Get the lc directories depending on the given language_code. It doesn't
   * matter what backend or version they are in
   *
   * @param lc  The lc to check
   * @return getLCDirectories(null, lc, true);
   */
  public synchronized static String[] getLCDirectories(String lc)
  {
    return getLCDirectories(null, lc, true);
  }

  /**
   * Collect the lc directories for the given lc, falling back to the default lc directory
   * of a version that has no directory for the given lc.
   *
   * @param backend      The backend to restrict to when allBackends is false
   * @param lc           The language_code
   * @param allBackends  Whether directories of all backends are returned
   * @return The matching directories
   */
  private static String [] getLCDirectories(String backend, String lc, boolean allBackends)
  {
    // For each version, keep the dir for lc, or the default-lc dir when that version has no dir
    // for lc. Example: htmlnl/1.0 has nl and en, htmlnl/2.0 only en; lc "nl" yields 1.0/nl and
    // 2.0/en. A version with neither contributes nothing.
    Vector v = new Vector();
    String[] dirs = getLCDirectories();
    for (int i=0;i<dirs.length;i++)
    {
      String be = getBackend(dirs[i]);
      String version = getVersion(dirs[i]);
      String filenameLC = getLC(dirs[i]);
      // When lc is the default lc itself, the default dir matches here and is added only once.
      if (filenameLC.equals(lc))
      {
        if (allBackends)
        {
          v.addElement(dirs[i]);
        }
        else if (be.equals(backend))
        {
          v.addElement(dirs[i]);
        }
      }
      else if (filenameLC.equals(LanguageToLCConverter.DEFAULT_LC))
      {
        // No lc directory exsist in this version of the backend is for the given lc => add english directory
        if (!hasLCDirectory(be, version, lc))
        {
          if (allBackends)
          {
            v.addElement(dirs[i]);
          }
          else if (be.equals(backend))
          {
            v.addElement(dirs[i]);
          }
        }
      }
    }

    String [] result = new String[v.size()];
    v.copyInto(result);
    return result;
  }

  /**
   * Gets a list with all the lc directories under a (fixed) backend [htmluk, htmlnl etc.]
   * that have the given language code (lc).
   * Each lc-dir has three sub-levels: backend, version and lc
   *
   * @param backend The given backend
   * @param lc      The language_code
   * @return A String [] with the directories
   */
  public synchronized static String[] getLCDirectories(String backend, String lc)
  {
    return getLCDirectories(backend, lc, false);
  }

  /**
   * Get all backends setup in the backends dir, ie all dirs under the
   * help dir that are not ignored
   *
   * @return m_backends
   */
  public static String[] getBackends()
  {
    // Filling the cache also sets m_backends; without it this returns null on first use.
    getLCDirectories(); // Populate the backend cache
    return m_backends;
  }

  /**
   * Get the absolute lc directory
   * @param backend
   * @param version
   * @param lc
   * Real file-root + backendname/version/lc
   * @return A String
   */
  public static String getLCDirectory(String backend, String version, String lc)
  {
    return getHelpDir() + getRelativeLCDirectory(backend, version, lc);
  }

  /**
   * Update the whole index and the navigation data
   *
   */
  public static void updateIndex(boolean celticCompatible)
  {
    IndexAndSearchDataSourceCreator c = new IndexAndSearchDataSourceCreator();
    c.setCelticCompatible(celticCompatible);
    DataSourceContainer.create(c).update();
    DataSourceContainer.create(new NavigationDataSourceCreator()).update();
  }

  /**
   * Update the index and the navigation data for the given backend, version and lc
   *
   * @param backend
   * @param version
   * @param lc
   */
  public static void updateIndex(String backend, String version, String lc)
  {
    DataSourceContainer.create(new IndexAndSearchDataSourceCreator()).update(backend, version, lc);
    DataSourceContainer.create(new NavigationDataSourceCreator()).update(backend, version, lc);
  }

  /**
   * Get the " virtual directory" of the images (ie. the alias+id without the filename)
   *
   * @param id
   * @param version
   * @param lc
   * @return
   */
  public static String getVirtualDirectoryOfImages(String id, String version, String lc)
  {
    return getVirtualDirectory(id, version, lc);
  }

  /**
   * Adds a trailing slash (File.separatorChar) to the given path if
   * no trailing slash was already there.
   *
   * @param path The given pathname
   * @return  null or the given path with the added trailing slash.
   */
  public static String checkPath(String path)
  {
    // Null passes through. An empty string throws StringIndexOutOfBoundsException from charAt(-1),
    // so callers must pass a non-empty path.
    if (path == null)
    {
      return null;
    }
    char last = path.charAt(path.length() - 1);
    if (last != File.separatorChar)
    {
      path = path + File.separatorChar;
    }
    return path;
  }


  /**
   * Checks if the lc directory for the given backend and version exists
   *
   * @param backend
   * @param version
   * @param lc
   * @return
   */
  public static boolean hasLCDirectory(String backend, String version, String lc)
  {
    String lcDirectory = getLCDirectory(backend, version, lc);
    File f = new File(lcDirectory);
    return f.exists();
  }

  /**
   * Get the "virtual directory" (ie. the alias+id without the filename)
   *
   * @param id
   * @param version
   * @param lc
   * @return
   */
  public static String getVirtualDirectory(String id, String version, String lc)
  {
    String realID = GeneralUtil.getRealID(id);
    // realID must contain '/'. Its last segment is dropped, so the result names the directory of
    // the topic rather than the file.
    String relativePath = getRelativeXMLFileName(realID.substring(0, realID.lastIndexOf('/')), version, lc);
    // Strips the four characters of ".xml" added by getRelativeXMLFileName.
    relativePath = relativePath.substring(0, relativePath.length() - 4); // take away .xml
    relativePath += '/';
    // Gives URL form: the alias is prefixed and platform separators become '/', whatever the
    // platform.
    return (m_basePathAlias + relativePath).replace(File.separatorChar, '/');
  }

  /**
   * Delete the generated files of the index and the navigation data
   *
   * @param backend
   * @param version
   * @param lc
   */
  public static void deleteGeneratedFiles(String backend, String version, String lc)
  {
    DataSourceContainer.create(new IndexAndSearchDataSourceCreator()).deleteGeneratedFiles(backend, version, lc);
    DataSourceContainer.create(new NavigationDataSourceCreator()).deleteGeneratedFiles(backend, version, lc);
  }

  /**
   * Get the lc from the dir
   *
   * @param dir The given dir
   * @return The extracted lc
   */
  public static String getLC(String dir)
  {
    return getDirectoryInfo(dir).lc;
  }

  /**
   * Set the base path and the alias directly.
   *
   * @param ebootBasePath
   * @param basePathAlias
   */
  public static void setEBoksBasePath(String ebootBasePath, String basePathAlias)
  {
    // The path gets a trailing separator, but the alias is stored as given, without the slash that
    // a configured alias receives. The cached directory list is kept; refreshLCDirectories or
    // changedHelpDir rescans.
    m_eboksBasePathDir = FileUtil.checkPath(ebootBasePath);
    m_basePathAlias    = basePathAlias;
  }

  private static String [] excludeDirNamesToIgnore(String [] dirs)
  {
    Vector result = new Vector();
    for (int i = 0; i < dirs.length; i++)
    {
      boolean skip = false;
      for (int j = 0; j < m_dirNamesToIgnore.length && !skip; j++)
      {
        // Case-insensitive, so "TOC" or "Xsl" are skipped too. A null dirs array throws
        // NullPointerException.
        if (dirs[i].toLowerCase().equals(m_dirNamesToIgnore[j].toLowerCase()))
        {
          skip = true;
        }
      }
      if (!skip)
      {
        result.addElement(dirs[i]);
      }
    }

    String [] res = new String[result.size()];
    result.copyInto(res);
    return res;
  }

  public static final String NO_VERSION = "noversion";

  /**
   * Get the possible basepath from the webtopproperties
   *
   * @return The basepath retrieved from the webtopproperties, or null
   */
  public static String getBasePathFromWebtopProperties()
  {
    // Keys are tried in this order and the first present one wins, so all these spellings in the
    // General section are accepted.
    return getWebtopProperty(new String[]{"eBoks.basePath", "eboks.basePath", "eboks.basepath", "backends.basePath", "backends.basepath"});
  }

  /**
   * Get the value of the given property in the General section
   *
   * @param property  The property to find
   * @return          String The value or null if not found
   * */
  private static String getWebtopProperty(String property)
  {

    final XMLProperties xProps = WebtopProperties.getInstance();
    final String propString    = xProps.getProperty("General", property);

    return propString;
  }

  /**
   * Returns null only when none of the keys exist.
   */
  private static String getWebtopProperty(String property[])
  {
    // Pick first found property
    XMLProperties xProps = WebtopProperties.getInstance();
    for (int i = 0; i < property.length; i++)
    {
      String propString = xProps.getProperty("General", property[i]);
      if (propString != null)
      {
        return propString;
      }
    }
    return null;
  }

  /**
   * Check if given dir is a backend
   *
   * @param dir   The dir to check to
   * @return      Returns true if backend
   */
  public static boolean isBackend(String dir)
  {
    getLCDirectories(); // Populate backend cache

    // Exact, case-sensitive match against the cached backend names.
    for (int i = 0; i < m_backends.length; i++)
    {
      if (m_backends[i].equals(dir))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Print all the root dirs for the eBOKS content and the alias-prefix used
   * for creation of url when getting the directory for the images used in the content.
   *
   * @param ps A writer, fx System.out
   */
  public static void print(PrintStream ps)
  {
    String [] dirs = getLCDirectories();
    ps.println();
    ps.println("All existing backend-version-language_code-directories:");
    ps.println("-------------------------------------------------------");
    for (int i=0;i<dirs.length;i++)
    {
      ps.println(dirs[i]);
    }
    ps.println();
    ps.println("Virtual directory (i.e. eBoks.alias): " + m_basePathAlias);
    ps.println();
  }

  /**
   * Purifies a path that it can be used as path on this platform
   *
   * @param path The path to purify
   * @return The new path
   *
   */
  public static String purifyPath(String path)
  {
    // Check for correct separator characters used
    String newPath = path;
    // Rewrites the separator not native to the platform, then collapses doubled separators, a
    // leading pair included. On Windows, "C:/eboks//help" becomes "C:\eboks\help\".
    char[] separators = new char[] {'/', '\\'};
    for (int i=0;i<separators.length;i++)
    {
      if (separators[i] != File.separatorChar)
      {
        newPath = newPath.replace(separators[i], File.separatorChar); // Make file separator correct for system
        int pos = -1;
        while ( (pos = newPath.indexOf("//")) != -1)
        {
          newPath = newPath.substring(0, pos) + newPath.substring(pos+1, newPath.length());
        }
        while ( (pos = newPath.indexOf("\\\\")) != -1)
        {
          newPath = newPath.substring(0, pos) + newPath.substring(pos+1, newPath.length());
        }
      }
    }

    // A trailing separator is guaranteed, so callers append names directly.
    newPath = checkPath(newPath);

    return newPath;
  }

  /**
   * Find the lc as the last path element of an lc directory path
   *
   * @return locale
   */
  private static String getLCInternal(String lcDir)
  {
    // lcDir ends in a separator, which is cut before the last segment is taken:
    // "/x/htmlnl/12.0/en/" gives "en".
    String dir = lcDir.substring(0, lcDir.length() - 1);
    String lc   = dir.substring(dir.lastIndexOf(File.separatorChar) + 1 , dir.length());
    lc = lc.substring(0, lc.length());
    return lc;
  }

  private static DirectoryInfo getDirectoryInfo(String path)
  {
    // Only paths from the last getLCDirectories scan are known; any other path gives null.
    return (DirectoryInfo) m_directoryInfos.get(path);
  }

  /**
   * Find xml-file regarding version and/or lc fallback scenario
   *
   * @param id                 The relative id of the file
   * @param version            inout:String        Set the version to search for, if other than given version has been used return the new version
   * @param lc                 inout:String        Set the lc to search for, if other than given lc has been used return the new lc
   */
  public static File getXMLFile(String id, InOutString version, InOutString lc)
  {
    // Works on copies. Version and lc are written back only when a file is found, so on failure
    // the exception reports the requested values.
    String backend = GeneralUtil.getBackendViaID(id);
    // The scenario drives the loop. 2 and 0 try the default lc for the current version, 1 and 3
    // step through fallback versions, and 4 stops after the first miss. 0 alternates between the
    // two per version.
    int fallbackScenario = VersionFallbackHelper.getFallbackScenario();
    InOutString useV = new InOutString(version.getString());
    String useLC = lc.getString();

    boolean end = false;
    // One table is shared by every getVersionToFallbackTo call of this lookup.
    Hashtable attemptedVersions = new Hashtable();

    File f = new File(getXMLFileName(id,useV,useLC));
    while (!f.exists())
    {
      if (fallbackScenario == 2 || fallbackScenario == 0)
      {
        // Can not find doc file, check if english version fallback is chosen
        if (!useLC.equals(LanguageToLCConverter.DEFAULT_LC))
        {
          f = new File(getXMLFileName(id,useV,LanguageToLCConverter.DEFAULT_LC)); // Check for english version
          if (f.exists())
          {
            useLC = LanguageToLCConverter.DEFAULT_LC;
          }
        }

        if (!f.exists())
        {
          // Scenario 0 moves on to the version step; scenario 2 stops here.
          if (fallbackScenario == 0)
          {
            fallbackScenario = 3;
          }
          else
          {
            end = true;
          }
        }
      }

      if (!f.exists() && !end)
      {
        if (fallbackScenario == 3 || fallbackScenario == 1)
        {
          // Can not find doc file, check if fallback version and version fallback is enabled
          useV.setString(VersionFallbackHelper.getVersionToFallbackTo(backend, useV.getString(), useLC, attemptedVersions));
          // A null version means no fallback version is left.
          if (useV.getString() != null)
          {
            f = new File(getXMLFileName(id,useV,useLC)); // Check for next existing fallback version
          }
          else if (fallbackScenario == 1)
          {
            // Once versions run out in the requested lc, scenario 1 restarts the version walk from
            // the requested version in the default lc.
            useLC    = LanguageToLCConverter.DEFAULT_LC;  // Start with English in case of total fallback
            fallbackScenario = 3;
            useV.setString(version.getString());
          }
          else
          {
            end = true;
          }
          // With scenario 0 configured, control returns to the lc check after each version step.
          // Each fallback version is thus tried in the requested lc and then in the default lc.
          if (fallbackScenario == 3 &&
              VersionFallbackHelper.getFallbackScenario() == 0)
          {
            // Check after each version check if we can fallback with lc, reset lc and start over in lc wise
            // because the version loop ends when out of fallback versions and then we have to start over
            // again because of the new lc
            fallbackScenario = 0;
          }
        }
      }

      // Scenario 4 matches neither branch, so the first miss ends the search.
      if (fallbackScenario == 4)
      {
        break; // No fall back so break
      }

      if (end)
      {
        // Scenarios 0 and 1 get one last version walk in the default lc if it was not the lc in
        // use yet. After that the loop ends.
        if ((VersionFallbackHelper.getFallbackScenario() == 0 ||
             VersionFallbackHelper.getFallbackScenario() == 1) &&
            !useLC.equals(LanguageToLCConverter.DEFAULT_LC))
        {
          useLC = LanguageToLCConverter.DEFAULT_LC; // End in English if not tried yet
          end = false;
          fallbackScenario = 3;
        }
        else
        {
          break;
        }
      }
    }

    if (!f.exists())
    {
      throw new EBoksException("eboks.error.topicunavailable","Can not find xml file for id, version and language: " + id + ", " + version.getString() + ", "+lc.getString() + ". Looked in " + getXMLFileName(id, version.getString(), lc.getString()));
    }

    // Only reached with an existing file, so the out parameters hold the version and lc actually
    // used.
    lc.setString(useLC);
    version.setString(useV.getString());

    return f;
  }


  /**
    * Class for returning a version to the getXMLFile method
    *
    */
  public static class InOutString
  {
    private String m_string;

    public String toString()
    {
      return getString();
    }

    public InOutString(String str)
    {
      m_string = str;
    }

    public String getString()
    {
      return m_string;
    }

    public void setString(String str)
    {
      m_string = str;
    }
  }
}
