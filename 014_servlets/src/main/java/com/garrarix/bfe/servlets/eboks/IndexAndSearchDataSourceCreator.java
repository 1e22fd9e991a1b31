/*
 * Connects the index.xml search index to the data-source container: create builds an
 * IndexAndSearchDataSource from dir plus index.xml, and generate rebuilds that file through
 * IndexGenerator.
 */
package com.garrarix.bfe.servlets.eboks;

public class IndexAndSearchDataSourceCreator implements DataSourceCreator {
  public static final String XML_FILE_NAME = "index.xml";

  public Object create(String dir, String lc) {
    return new IndexAndSearchDataSource(getFileName(dir), lc);
  }

  public void generate(String dir, String lc) {
    IndexGenerator.generateFiles(dir, lc, false);
  }

  public String getFileName(String dir) {
    return dir + XML_FILE_NAME;
  }
}
