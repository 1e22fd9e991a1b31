/*
 * Keeps one container per DataSourceCreator class and, inside it, one data source object for each
 * language-code directory that FileUtil reports. Each source is keyed as "lc/backend/version" in
 * lower case. The creator generates files, builds the source objects and deletes generated output.
 * The container starts and stops sources through reflection, by calling their public no-argument
 * "start" and "stop" methods. Full rebuilds and updates follow the order stop, rescan directories,
 * generate, create, start, and the synchronized methods serialise these sequences on one
 * container.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataSourceContainer
{
  /**
   * Maps getKey strings to source objects returned by the creator; filled by createDataSources and
   * update.
   */
  private Hashtable m_sources = new Hashtable();
  private DataSourceCreator m_dataSourceCreator;

  /**
   * Stops every source before deleting its generated files. Sources that already exist are not
   * recreated by createDataSources, so the same objects are restarted on the regenerated files.
   */
  public synchronized void rebuild()
  {
    stop();
    deleteGeneratedFiles();
    FileUtil.refreshLCDirectories();
    generateFiles();
    createDataSources();
    start();
  }

  /**
   * Acts only when a source is already registered for the key; for an unknown key nothing is
   * deleted or generated.
   */
  public synchronized void rebuild(String p_backend, String p_version, String p_lc)
  {
    Object ds = getDataSourceInternal(p_backend, p_version, p_lc);

    if (ds != null)
    {
      invoke(ds, "stop");
      String path = FileUtil.getLCDirectory(p_backend, p_version, p_lc);
      m_dataSourceCreator.deleteGenerated(path, p_version, p_lc);
      m_dataSourceCreator.generate(path, p_version, p_lc);
      invoke(ds, "start");
    }

  }

  public void stop()
  {
    invoke("stop");
  }

  public Object getDataSource(String p_backendId, String p_version, String p_lc)
  {
    Object result = getDataSourceInternal(p_backendId, p_version, p_lc);

    // Retries with the default language code only when the requested code differs from it and
    // language fallback is enabled. For example, a request for lc "xx" with no entry is looked up
    // again under DEFAULT_LC.
    if (result == null && !p_lc.equals(LanguageToLCConverter.DEFAULT_LC) && VersionFallbackHelper.hasLanguageFallback())
    {
      result = getDataSourceInternal(p_backendId, p_version, LanguageToLCConverter.DEFAULT_LC);
    }

    if (result == null)
    {
      LogUtil.println("Cannot get source for backend: " + p_backendId + ", version: " + p_version + " language code: " + p_lc + " and also not for the default language code: " + LanguageToLCConverter.DEFAULT_LC);
      return null;
    }

    return result;
  }

  private void invoke(String p_method)
  {
    for (Enumeration e = m_sources.elements(); e.hasMoreElements();)
    {
      invoke(e.nextElement(), p_method);
    }
  }

  /**
   * Looks up a public method with no parameters by name. Exceptions thrown inside that method are
   * unwrapped and logged, and lookup or access failures are logged too, so nothing reaches the
   * caller.
   */
  private void invoke(Object p_object, String p_method)
  {
    try
    {
      Method method = p_object.getClass().getMethod(p_method);
      method.invoke(p_object);
    }
    catch (InvocationTargetException e)
    {
      LogUtil.printStackTrace(e.getTargetException());
    }
    catch (Exception e)
    {
      LogUtil.printStackTrace(e);
    }
  }

  /**
   * generateFiles(false) only creates missing files and does not check existing ones. The sources
   * are created but not started here.
   */
  private DataSourceContainer(DataSourceCreator p_dataSourceCreator)
  {
    m_dataSourceCreator = p_dataSourceCreator;
    generateFiles(false);
    createDataSources();
  }

  private static Hashtable s_containers = new Hashtable();

  /**
   * Containers are cached by the creator's runtime class name, so a later creator of the same
   * class gets the first container and is not used.
   */
  public synchronized static DataSourceContainer create(DataSourceCreator p_source)
  {
    String creatorClassName = p_source.getClass().getName();

    if (!s_containers.containsKey(creatorClassName))
    {
      DataSourceContainer source = new DataSourceContainer(p_source);
      s_containers.put(creatorClassName, source);
    }

    return (DataSourceContainer) s_containers.get(creatorClassName);
  }

  public synchronized void createDataSources()
  {
    // Records every key found on disk, including keys whose creation failed, so the second pass
    // removes only sources whose directories are gone.
    Hashtable keepers = new Hashtable();
    String[] directories = FileUtil.getLCDirectories();

    for (int i = 0; i < directories.length; i++)
    {
      String path = directories[i];
      String backend = FileUtil.getBackend(path);
      String version = FileUtil.getVersion(path);
      String lc = FileUtil.getLC(path);

      Object source = null;
      String key = getKey(backend, version, lc);

      // Existing sources are reused; only new directories get a newly created source.
      if (!m_sources.containsKey(key))
      {
        try
        {
          source = m_dataSourceCreator.create(path, version, lc);
          m_sources.put(key, source);
        }
        catch (Throwable t)
        {
          LogUtil.println("Cannot create data source out of " + m_dataSourceCreator.getFileName(path));
          LogUtil.printStackTrace(t);
        }
      }

      keepers.put(key, key);
    }

    // Walks a copy because entries are removed from m_sources during the loop.
    Hashtable existing = (Hashtable) m_sources.clone();

    for (Enumeration e = existing.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();

      if (!keepers.containsKey(key))
      {
        m_sources.remove(key);
      }
    }
  }

  public synchronized void deleteGeneratedFiles()
  {
    String[] directories = FileUtil.getLCDirectories();

    for (int i = 0; i < directories.length; i++)
    {
      String path = directories[i];
      FileUtil.getBackend(path);
      String version = FileUtil.getVersion(path);
      String lc = FileUtil.getLC(path);

      // A failure in one directory is logged and the loop goes on with the next.
      try
      {
        m_dataSourceCreator.deleteGenerated(path, version, lc);
      }
      catch (Throwable t)
      {
        LogUtil.println("Cannot delete generated files for directory " + path);
        LogUtil.printStackTrace(t);
      }
    }
  }
  
  /**
   * Stops the source and deletes its files but does not restart it.
   */
  public synchronized void deleteGeneratedFiles(String p_backend, String p_version, String p_lc)
  {
    Object ds = getDataSourceInternal(p_backend, p_version, p_lc);

    if (ds != null)
    {
      invoke(ds, "stop");
      String path = FileUtil.getLCDirectory(p_backend, p_version, p_lc);
      m_dataSourceCreator.deleteGenerated(path, p_version, p_lc);
    }

  }
  
  /**
   * Same sequence as rebuild() without deleting generated files; generateFiles() checks existing
   * output with checkGenerated instead.
   */
  public synchronized void update()
  {
    stop();
    FileUtil.refreshLCDirectories();
    generateFiles();
    createDataSources();
    start();
  }

  public synchronized void update(String p_backend, String p_version, String p_lc)
  {
    String path = FileUtil.getLCDirectory(p_backend, p_version, p_lc);
    Object ds = getDataSourceInternal(p_backend, p_version, p_lc);

    // A known source is stopped, checked and restarted. An unknown one triggers a directory
    // rescan, then is checked, created, registered and started. Exceptions in this path are not
    // caught.
    if (ds != null)
    {
      invoke(ds, "stop");
      m_dataSourceCreator.checkGenerated(path, p_version, p_lc);
      invoke(ds, "start");
    }
    else
    {
      FileUtil.refreshLCDirectories();
      m_dataSourceCreator.checkGenerated(path, p_version, p_lc);
      Object source = m_dataSourceCreator.create(path, p_version, p_lc);
      String key = getKey(p_backend, p_version, p_lc);
      m_sources.put(key, source);
      invoke(source, "start");
    }

  }

  public void start()
  {
    invoke("start");
  }

  private String getKey(String p_backend, String p_version, String p_lc)
  {
    // Example: lc "EN", backend "eboks", version "B60a" gives "en/eboks/b60a", so lookups ignore
    // case.
    return new StringBuffer().append(p_lc).append('/').append(p_backend).append('/').append(p_version).toString().toLowerCase();
  }

  public synchronized void generateFiles(boolean p_updateFiles)
  {
    String[] directories = FileUtil.getLCDirectories();

    for (int i = 0; i < directories.length; i++)
    {
      String path = directories[i];
      FileUtil.getBackend(path);
      String version = FileUtil.getVersion(path);
      String lc = FileUtil.getLC(path);
      File file = new File(m_dataSourceCreator.getFileName(path));

      // The creator's file for the directory decides the action: if it is missing it is generated,
      // and if it exists it is only checked when p_updateFiles is true.
      if (!file.exists())
      {
        try
        {
          m_dataSourceCreator.generate(path, version, lc);
        }
        catch (Throwable t)
        {
          LogUtil.println("Cannot generate " + m_dataSourceCreator.getFileName(path));
          LogUtil.printStackTrace(t);
        }
      }
      else if (p_updateFiles)
      {
        try
        {
          m_dataSourceCreator.checkGenerated(path, version, lc);
        }
        catch (Throwable t)
        {
          LogUtil.println("Cannot check if generated stuff is up to date " + m_dataSourceCreator.getFileName(path));
          LogUtil.printStackTrace(t);
        }
      }
    }
  }

  public synchronized void generateFiles()
  {
    generateFiles(true);
  }

  /**
   * Stops and empties all containers first, so that the directory list is rescanned once before
   * any sources are recreated. The recreated sources are not started here.
   */
  public synchronized static void refresh()
  {
    for (Enumeration containers = s_containers.elements(); containers.hasMoreElements();)
    {
      DataSourceContainer container = (DataSourceContainer) containers.nextElement();
      container.stop();
      container.m_sources.clear();
    }

    FileUtil.refreshLCDirectories();

    for (Enumeration containers = s_containers.elements(); containers.hasMoreElements();)
    {
      DataSourceContainer container = (DataSourceContainer) containers.nextElement();
      container.createDataSources();
    }
  }

  private Object getDataSourceInternal(String p_backend, String p_version, String p_lc)
  {
    return m_sources.get(getKey(p_backend, p_version, p_lc));
  }
}
