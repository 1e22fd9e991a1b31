package com.garrarix.bfe.servlets.eboks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Hashtable;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * This singleton stores and caches the TransformerFactory and the stylesheet.
 */
public class StyleSheetStorage {

  /**
   * Created eagerly when the class loads, so all stylesheets are read then. An EBoksException
   * thrown there surfaces as ExceptionInInitializerError.
   */
  private static StyleSheetStorage s_styleSheetStorage = new StyleSheetStorage();

  /**
   * Keys are file names as listed, extension included, e.g. "page.xsl".
   */
  private Hashtable m_templates = new Hashtable();

  private TransformerFactory m_factory = null;

  /**
   * Returns a transformer for the style-sheet which has been identified by the argument
   * <code>styleSheetName</code>.
   * @param styleSheetName The name of the style-sheet
   * @return the transformer which implements the style-sheet
   */
  public Transformer getTransformer(String styleSheetName) {
    // An unknown name leaves t null, and newTransformer() then throws NullPointerException. A
    // configuration error returns null instead.
    Templates t = (Templates)m_templates.get(styleSheetName);
    Transformer transformer = null;
    try {
      // A new Transformer is made on every call: Templates may be shared between threads,
      // Transformer may not.
      transformer = t.newTransformer();
    } catch (TransformerConfigurationException e) {
      System.out.println("couldn't create transformer from template");
      e.printStackTrace();
    }
    return transformer;
  }

  /**
   * Resets the singleton, read all style-sheets from disk and recreate the Templates.
   */
  public synchronized void reset() {
    m_factory = null;
    // A fresh table is used, so stylesheets removed from disk do not survive a reset.
    m_templates = new Hashtable();
    init();
  }

  /**
   * Init-method
   * <br>Read all style-sheets from disk and create the Templates.
   */
  private StyleSheetStorage() {
    init();
  }

  /**
   * Read all xsl files from the stylesheet-directory and create the Templates.
   */
  private void readAvailableStylesheets() {
    // Plain concatenation, so getHelpDir() has to end in a separator, e.g. "/help/" gives
    // "/help/xsl".
    String dir = FileUtil.getHelpDir() + "xsl";
    System.out.println(dir);
    File stylesheetsDir = new File(dir);
    if (!stylesheetsDir.exists() || !stylesheetsDir.isDirectory()) {
      throw new EBoksException("eboks.error.fatal",
                               "stylesheets-directory does not exist: " + dir);
    }
    createTemplatesFromStylesheetFiles(dir,
                                       stylesheetsDir.list(new DirFilter(".xsl")));
  }

  private void createTemplatesFromStylesheetFiles(String dir,
                                                  String[] fileNames) {
    // The first file that fails aborts the whole load. Templates created before it stay in
    // m_templates.
    for (int i = 0; i < fileNames.length; i++) {
      System.out.println("Creating template for " + fileNames[i]);
      FileInputStream in = null;
      try {
        in = new FileInputStream(new File(dir + "/" + fileNames[i]));
        StreamSource stream = new StreamSource(in);
        Templates templates = m_factory.newTemplates(stream);
        m_templates.put(fileNames[i], templates);
      } catch (Throwable e) {
        throw new EBoksException("eboks.error.fatal",
                                 "Can not handle xsl file " +
                                 fileNames[i], e);
      } finally {
        try {
          if (in != null) in.close();
        } catch (java.io.IOException e) {
        }
      }
    }
  }

  /**
   * Read all style-sheets from disk and create the Templates.
   */
  private synchronized void init() {
    // The factory has to exist before readAvailableStylesheets(), which uses it for every file.
    m_factory = TransformerFactory.newInstance();
    readAvailableStylesheets();
  }

  public static StyleSheetStorage getInstance() {
    return s_styleSheetStorage;
  }

  /**
   * Matching is case-insensitive and tests containment, not the suffix: "A.XSL" passes, and so
   * does "a.xsl.bak".
   */
  class DirFilter
    implements FilenameFilter {

    String m_filter;

    DirFilter(String filter) {
      m_filter = filter;
    }

    public boolean accept(File dir, String name) {
      String f = new File(name.toLowerCase()).getName();
      if (f.lastIndexOf(m_filter) == -1)
        return false;
      return true;
    }
  }

}
