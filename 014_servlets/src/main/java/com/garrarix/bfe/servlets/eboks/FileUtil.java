/*
 * Finds the help language-code directories under a configured base path and maps each one to its
 * backend and language code. getLCDirectories scans the disk once and caches the directory list,
 * the backend names and a directory-to-backend table in static fields. Most lookups call it first
 * so the cache is filled. Base paths come from webserver.properties unless the setters supply
 * them, and checkPath gives every stored path a trailing separator. isBackend reads m_backends
 * directly, so a scan must already have run.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.Vector;

public class FileUtil {

  private static String[] m_directories;
  private static String[] m_backends;
  private static Hashtable m_backendsByDir = new Hashtable();
  private static String m_eboksBasePathDir = null;
  private static String m_virtualBasePathDir = null;

  /**
   * Appends '/' unless the path already ends in '/' or '\', e.g. "C:\help" becomes "C:\help/"; an
   * empty string throws from charAt(-1).
   */
  protected static String checkPath(String path) {
    int length = path.length();
    char c = path.charAt(length-1);
    if(c != '/' && c != '\\')
      path += '/';
    return path;
  }

  /**
   * Swaps the eboks base prefix for the virtual one: with base "/data/eboks/", dir
   * "/data/eboks/help/crm/en/" and virtual base "/virt/", the result is "/virt/help/crm/en/".
   */
  public static String getVirtualDirectory(String backend, String lc) {
    // The call fills m_eboksBasePathDir, which the substring below needs.
    String[] all = getLCDirectories();
    String dir = getLCDirectory(getBackend(backend, lc), lc);
    String subDir = dir.substring(m_eboksBasePathDir.length(), dir.length());
    if(m_virtualBasePathDir == null)
      m_virtualBasePathDir = checkPath(getBasePath("webtop.virtualBasePath"));
    String virtualSubDir = m_virtualBasePathDir+subDir;
    return virtualSubDir;
  }

  /**
   * Drops one trailing separator, takes the last path segment, cuts it at the first underscore and
   * lowercases it: "…/crm/en_UK/" gives "en", and a segment without an underscore is kept whole.
   */
  public static String getLC(String dir) {
    char c = dir.charAt(dir.length()-1);
    if(c == '/' || c == '\\')
      dir = dir.substring(0, dir.length() - 1);
    String lc = dir.substring(Math.max(dir.lastIndexOf('\\'), dir.lastIndexOf('/')) + 1, dir.length());
    int lcend = lc.indexOf('_');
    if(lcend == -1)
      lcend = lc.length();
    lc = lc.substring(0, lcend).toLowerCase();
    return lc;
  }

  public static class LC {
    private String m_lc;
    public LC(String lc) {
      // The constructor lowercases its value, but setLC stores its argument as given.
      m_lc = lc.toLowerCase();
    }
    public String getLC() {
      return m_lc;
    }
    protected void setLC(String lc) {
      m_lc = lc;
    }
  }

  public static void main(String[] argv) {
    String all[] = getLCDirectories();
    System.out.println();
    System.out.println("All lc-directories: ");
    System.out.println("--------------------");
    for(int i = 0; i < all.length; i++) {
      System.out.println(all[i]);
    }
    System.out.println();
    System.out.println("All backends: ");
    System.out.println("--------------------");
    String backends[] = getBackends();
    for(int i = 0; i < backends.length; i++) {
      System.out.println(backends[i]);
    }
  }

  /**
   * The scan is called for its side effect of filling m_backendsByDir; the key must match a stored
   * path exactly, trailing '/' included, or null is returned.
   */
  public static String getBackend(String dir) {
    String[] dummy = getLCDirectories();
    return (String)m_backendsByDir.get(dir);
  }

  public static String getBackend(String id, String lc) {
    return IndexGenerator.getBackend(lc, id);
  }

  public static void setEBoksBasePath(String path) {
    m_eboksBasePathDir = checkPath(path);
  }

  /**
   * A failure to open the properties and a missing key both end in EBoksException; a value that is
   * found is returned with a trailing separator.
   */
  private static String getBasePath(String type) {
    PropertiesView propertiesView;
    try{
    propertiesView = new WebServerProperties();
    } catch(Throwable e) {
      throw new EBoksException("eboks.error.fatal", "Cannot open webserver.properties");
    }
    String basePath = propertiesView.getProperty(type);
    if(basePath == null)
      throw new EBoksException("eboks.error.fatal", "Missing "+type+" in webserver.properties");
    basePath = checkPath(basePath);
    return basePath;
  }

  public static void setVirtualBasePath(String path) {
    m_virtualBasePathDir = checkPath(path);
  }

  /**
   * The eBoks-help has the structure:
   * <eboks-help-base-dir>
   *  +---xsl
   *  +---<backend1>
   *      +---toc
   *      +---en
   *      +---<lc1>
   *      +---<lc2>
   *      +---en_uk
   *  +---<backend2>
   *      +---toc
   *      +---en
   * etc.
   * This method categorize this structure by isolating directory names following the backend directory (eg. "en", this is the lc).
   * The <eboks-help-base-dir> is specified in webserver.properties under the key "eboks.basePath".
   * The xsl directory and all sub-directories to the backend-directory is ignored.
   */
  public static String[] m_dirNamesToIgnore = new String[]{"toc", "xsl", "stylesheets"};
  /**
   * Compares names without regard to case and keeps the rest in their original order.
   */
  private static String[] excludeDirNamesToIgnore(String[] dirNames) {
    Vector vec = new Vector();
    for(int i = 0; i < dirNames.length; i++) {
      boolean ignore = false;
      for(int ignI = 0; ignI < m_dirNamesToIgnore.length && !ignore; ignI++) {
        if(dirNames[i].toLowerCase().equals(m_dirNamesToIgnore[ignI].toLowerCase()))
          ignore = true;
      }
      if(!ignore)
        vec.addElement(dirNames[i]);
    }
    String[] result = new String[vec.size()];
    vec.copyInto(result);
    return result;
  }

  /**
   * If the base path is still unset, it is set by running the scan. That causes no loop, because
   * getLCDirectories sets the base path before it calls this method.
   */
  public static String getHelpDir() {
    if(m_eboksBasePathDir == null)
      getLCDirectories();
    return m_eboksBasePathDir+"help/";
  }

  public static synchronized String[] getLCDirectories() {
    if(m_directories == null) {
      // The table is cleared before a new scan so it holds only the directories found this time.
      m_backendsByDir.clear();

      Vector vec = new Vector();
      if(m_eboksBasePathDir == null)
        m_eboksBasePathDir = getBasePath("eboks.basePath");

      try{
        String helpDir = getHelpDir();
        File commonHelpDir = new File(helpDir);
        // Backends are the subdirectories directly under the help directory; plain files are
        // skipped.
        m_backends = commonHelpDir.list(new FilenameFilter() {
          public boolean accept(File dir, String filename) {
            File file = new File(checkPath(dir.getAbsolutePath())+filename);
            return file.isDirectory();
          }
        });
        m_backends = excludeDirNamesToIgnore(m_backends);

        for(int i = 0; i < m_backends.length; i++) {
          String backendDir = helpDir+m_backends[i]+'/';
          // Both this listing and the one above can return null if the path cannot be read, and
          // the catch below then turns that into EBoksException.
          String backendLCs[] = (new File(backendDir)).list();
          backendLCs = excludeDirNamesToIgnore(backendLCs);
          for(int j = 0; j < backendLCs.length; j++) {
            String localDir = backendLCs[j];
            File dirFile = new File(backendDir+localDir);
            if(dirFile.isDirectory()) {
              String[] list = dirFile.list();
              // The path is stored with a trailing '/', which getLC strips again and
              // getBackend(dir) needs for an exact key match.
              String dir = dirFile.getPath()+'/';
              String lc = getLC(dir);
              vec.addElement(dir);
              m_backendsByDir.put(dir, m_backends[i]);
            }
          }
        }
        // m_directories is set only after the whole scan succeeds, so a failed scan is tried again
        // on the next call.
        m_directories = new String[vec.size()];
        vec.copyInto(m_directories);
      } catch(Throwable e) {
        throw new EBoksException("eboks.error.fatal", "Incorrect directory-structure for eboks. The directory "+m_eboksBasePathDir+" gave problems", e);
      }

    }

    return m_directories;
  }

  public static String[] getBackends() {
    getLCDirectories(); // This will generate the backends.
    return m_backends;
  }

  public static boolean isBackend(String backend) {
    for(int i = 0; i < m_backends.length; i++) {
      if(m_backends[i].equals(backend))
        return true;
    }
    return false;
  }

  /**
   * Compares both backend and language code without regard to case and returns the first matching
   * directory. The repeated getLCDirectories calls only read the cache.
   */
  public static String getLCDirectory(String backend, String lc) {
    backend = backend.toLowerCase();
    lc = lc.toLowerCase();
    for(int i = 0; i < getLCDirectories().length; i++) {
      String dir = getLCDirectories()[i];
      String old_backend = getBackend(dir);
      String old_lc = getLC(dir);
      old_backend = old_backend.toLowerCase();
      old_lc = old_lc.toLowerCase();
      if(backend.equals(old_backend) && lc.equals(old_lc))
        return dir;
    }
    // Reached when no scanned directory matches both values.
    throw new EBoksException("eboks.error.fatal", "Cannot find the LC directory for backend "+backend+" and lc "+lc);
  }

  public static File getXMLFile(String backend, LC lc) {
    String fileName = IndexGenerator.getXMLFileName(lc, backend);
    return new File(fileName);
  }

}
