/*
 * Connects the navigation menu (ohmenu.xml) to the data-source container: create builds a
 * NavigationDataSource for the directory's backend, and generate rebuilds the menu from the toc
 * source.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.tree.eboks.NavigationDataSource;

/**
 * A DataSourceCreator for the navigation data source
 *
 */
public class NavigationDataSourceCreator implements DataSourceCreator {
  public static final String XML_FILE_NAME = "ohmenu.xml";

  public Object create(String dir, String lc) {
    return new NavigationDataSource(FileUtil.getBackend(dir), getFileName(dir));
  }

  public void generate(String dir, String lc) {
    IndexGenerator.generateTOCFile(dir, lc);
  }

  public String getFileName(String dir) {
    return dir + XML_FILE_NAME;
  }
}
