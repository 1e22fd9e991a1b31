/*
 * Contract that DataSourceContainer uses to name, generate if missing, and build the data source
 * for each help directory.
 */
package com.garrarix.bfe.servlets.eboks;

public interface DataSourceCreator {
  public void generate(String helpDir, String lc);
  public Object create(String helpDir, String lc);
  public String getFileName(String helpDir);
}
