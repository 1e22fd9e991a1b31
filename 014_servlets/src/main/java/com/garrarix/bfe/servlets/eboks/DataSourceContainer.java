/*
 * Builds one data source per backend and language-code directory found by FileUtil, generating a
 * source's file first when it is missing, and stores each source under a key made from backend and
 * language code. Lookups fall back to the default language code and throw EBoksException when
 * nothing matches.
 */
package com.garrarix.bfe.servlets.eboks;

import java.io.File;
import java.util.Hashtable;

public class DataSourceContainer {

  private Hashtable m_sources = new Hashtable();

  public Object getDataSource(String backend, String lc) {
    Object result = m_sources.get(getKey(backend, lc));
    if(result == null)
      result = m_sources.get(getKey(backend, LanguageToLCConverter.DEFAULT_LC));
    if(result == null)
      throw new EBoksException("eboks.error.generationfailed", "Cannot get source for backend "+backend+" language code: "+lc+" and also not for the default language code: "+LanguageToLCConverter.DEFAULT_LC);
    return result;
  }

  public Object getFirstDataSource(String lc) {
    Object result = null;
    // Backends are tried in FileUtil order, and the first one holding a source for lc wins.
    for(int j = 0; j < FileUtil.getBackends().length; j++) {
      result = m_sources.get(getKey(FileUtil.getBackends()[j], lc));
      if(result != null)
        break;
    }
    // The lc check ends the recursion, because the call for the default code cannot recurse again.
    if(result == null && !lc.equals(LanguageToLCConverter.DEFAULT_LC))
      result = getFirstDataSource(LanguageToLCConverter.DEFAULT_LC);
    if(result == null)
      throw new EBoksException("eboks.error.generationfailed", "Cannot get source for any backend for language code: "+lc+" and also not for the default language code: "+LanguageToLCConverter.DEFAULT_LC);
    return result;
  }

  public DataSourceContainer(DataSourceCreator dataSourceCreator) throws EBoksException {
    String[] dirs = FileUtil.getLCDirectories();
    for(int i = 0; i < dirs.length; i++) {

      String helpDir = dirs[i];
      String backend = FileUtil.getBackend(helpDir);
      String lc = FileUtil.getLC(helpDir);
      Object dataSource;

      String fileName = dataSourceCreator.getFileName(helpDir);
      File file = new File(fileName);
      // Only a missing file triggers generate; an existing file is reused as it is.
      if(!file.exists()) {
        try{
          dataSourceCreator.generate(helpDir, lc);
        } catch(Throwable e) {
          throw new EBoksException("eboks.error.fatal", "Cannot generate "+fileName, e);
        }
      }

      try{
        dataSource = dataSourceCreator.create(helpDir, lc);
      } catch(Throwable e) {
        throw new EBoksException("eboks.error.fatal", "Cannot create data source out of "+fileName, e);
      }
      // A later directory that yields the same key replaces the earlier source.
      m_sources.put(getKey(backend, lc), dataSource);
    }
  }

  /**
   * Lower-casing makes lookups case-insensitive: Webtop with EN and webtop with en both give
   * 'webtopen'.
   */
  private String getKey(String backend, String lc) {
    return (backend+lc).toLowerCase();
  }

}
