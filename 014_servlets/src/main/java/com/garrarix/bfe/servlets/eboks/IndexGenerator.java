/*
 * Builds an index.xml for each language directory. It runs every .xml file found beneath that
 * directory through the index.xsl style sheet and appends each result between an IndexEntries
 * start tag and end tag. It also records each file's id, backend and path under its language code
 * so they can be looked up later. Loading the class runs generateFiles(true), which writes index
 * files only where none exist yet, while main regenerates them all. generateFiles opens the output
 * stream and sets the shared StreamSource and StreamResult that processDirectory and processFile
 * then use. getXMLFileName and getBackend read the recorded table and fall back to the default
 * language code.
 */
package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.util.Log;
import com.icl.saxon.ExtendedInputSource;
import com.icl.saxon.StyleSheet;
import com.icl.saxon.TransformerFactoryImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
 * This class searches the directories underneath a given root
 * and puts all files with a .xml suffix into a single index.xml file located in
 * the root directory.<br>
 * Before adding the file to index.xml, the index.xsl style sheet
 * is applied to the xml-file.
 */
public class IndexGenerator {

  private static StyleSheetStorage m_stylesheets = null;
  /**
   * Shared by processFile across every file of one index run; generateFiles replaces these before
   * each run that writes index.xml.
   */
  private static StreamSource m_indexInputSource = null;
  private static StreamResult m_indexOutputSource = null;
  private static Transformer m_indexTransformer = null;
  /**
   * Maps a lower-cased language code to a Hashtable from lower-cased file id to a two-element
   * array {backend, absolute path}; add fills it and clear prunes it per backend.
   */
  private static Hashtable m_xmlFileNames = new Hashtable();
  private static final Log LOG = Log.create("IndexGenerator");

  /**
   * With checkExistence true, directories that already have an index.xml keep it, but every xml
   * file is still registered.
   */
  static  // initialize style sheet storage and generate missing files
  {
    init();
    IndexGenerator.generateFiles(true);
  }

  /**
   * Fetches the index.xsl transformer once and reuses it; omitting the XML declaration lets each
   * transformed file be appended into one index.xml that already has its own header.
   */
  private static void getTransformer() {
    if (m_indexTransformer == null) {
      m_indexTransformer = m_stylesheets.getTransformer("index.xsl");
      m_indexTransformer.setOutputProperty("omit-xml-declaration", "yes");
    }
  }

  private static void add(String backend, String lc, File f) {
    lc = lc.toLowerCase();
    Hashtable table = (Hashtable) m_xmlFileNames.get(lc);
    if (table == null) {
      table = new Hashtable();
      m_xmlFileNames.put(lc, table);
    }
    String fname = f.getAbsolutePath();
    // The id is the file name between the last path separator and the last dot, lower-cased, so
    // /help/en/Setup.XML gives setup.
    int last = Math.max(fname.lastIndexOf('/'), fname.lastIndexOf('\\'));
    int first = fname.lastIndexOf('.');
    String id = fname.substring(last + 1, first).toLowerCase();
    // A duplicate id is only logged, and the put below replaces the earlier entry.
    if (table.containsKey(id)) {
      LOG.error("duplicate id: " + id);
    }
    String[] value = new String[]{backend, fname};
    table.put(id, value);
  }

  protected static String getXMLFileName(FileUtil.LC lc, String id) {
    String[] info = getInfo(lc, id);
    return info[1];
  }

  public static void main(String[] args) {
    IndexGenerator.generateFiles(false);
  }

  protected static String getBackend(String lc, String id) {
    return getInfo(new FileUtil.LC(lc), id)[0];
  }

  /**
   * Walks f recursively; toc carries generateFiles' doIndex value, so ohmenu.xml is rebuilt only
   * when index.xml is being written, and the toc directory and the navigation and index output
   * files are never indexed themselves.
   */
  private static void processDirectory(String backend, String lc, File f, boolean toc) {
    String root = FileUtil.checkPath(f.getAbsolutePath());
    System.out.println("processing " + root);
    String[] files = f.list();
    for (int i = 0; i < files.length; i++) {
      // skip the toc directory (used to construct ohmenu.xml), ohmenu.xml and index.xml
      if (files[i].toLowerCase().equals("toc")) {
        if (toc) {
          // generate the ohmenu.xml file
          // from the toc/backendTOC.xml file
          generateTOCFile(root, lc);
        }
        continue;
      } else if (files[i].equals(NavigationDataSourceCreator.XML_FILE_NAME) ||
        files[i].equals(IndexAndSearchDataSourceCreator.XML_FILE_NAME)) {
        continue;
      }
      String name = root + files[i];
      File file = new File(name);
      if (file.isDirectory()) {
        processDirectory(backend, lc, new File(name + '/'), toc);
      } else if (file.isFile() && files[i].toLowerCase().endsWith(".xml")) {
        processFile(backend, lc, file, toc);
      }
    }
  }

  /**
   * On a miss for a non-default language, sets the caller's LC object to the default code and
   * retries once, so after a fallback the caller's lc has changed; throws a generationfailed
   * EBoksException if neither language has the id.
   */
  private static String[] getInfo(FileUtil.LC lc, String id) {
    final Hashtable table = (Hashtable) m_xmlFileNames.get(lc.getLC());
    String[] value = null;
    if (table != null) {
      value = (String[]) table.get(id.toLowerCase());
    }
    if (value == null && !lc.getLC().equals(LanguageToLCConverter.DEFAULT_LC)) {
      lc.setLC(LanguageToLCConverter.DEFAULT_LC);
      value = getInfo(lc, id); // recurse
    }
    if (value == null) {
      throw new EBoksException("eboks.error.generationfailed", "Can not find xml file for id: " + id +
        " and language: " + lc.getLC());
    }
    return value;
  }

  /**
   * Applies xslFile to sourceFile and writes targetFile; missing inputs raise generationfailed,
   * EBoksExceptions pass through unchanged and any other failure is wrapped as fatal.
   */
  protected static void doXSLTrick(String targetFile,
                                   String sourceFile, String xslFile) {
    try {
      TransformerFactoryImpl factory = new TransformerFactoryImpl();
      File file = new File(sourceFile);
      if (!file.exists()) {
        throw new EBoksException("eboks.error.generationfailed",
          "inputfile does not exist: " + sourceFile);
      }
      InputSource doc = new ExtendedInputSource(file);
      SAXSource source = new SAXSource(factory.getSourceParser(), doc);
      ((ExtendedInputSource) doc).setEstimatedLength((int) file.length());
      file = new File(targetFile);
      File xslFileObject = new File(xslFile);
      if (!xslFileObject.exists()) {
        throw new EBoksException("eboks.error.generationfailed",
          "xsl file does not exist: " + xslFile);
      }
      doc = new ExtendedInputSource(xslFileObject);
      Templates sheet = factory.newTemplates(new SAXSource(factory.getStyleParser(), doc));
      StyleSheet styleTransformer = new StyleSheet();
      styleTransformer.processFile(source, sheet, file, null);
    } catch (EBoksException ex) {
      throw ex;
    } catch (java.lang.Throwable ex) {
      throw new EBoksException("eboks.error.fatal",
        "Cannot create " + targetFile, ex);
    }
  }

  /**
   * Removes this backend's entries from the language's table so a rerun registers only files still
   * present on disk.
   */
  private static void clear(String backend, String lc) {
    Hashtable table = (Hashtable) m_xmlFileNames.get(lc.toLowerCase());
    if (table != null) {
      Enumeration keys = table.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String[] value = (String[]) table.get(key);
        if (value[0].equals(backend)) {
          table.remove(key);
        }
      }
    }
  }

  /**
   * Class-level synchronization keeps concurrent runs from sharing the static stream fields and
   * the transformer.
   */
  protected synchronized static void generateFiles(boolean checkExistence) {
    getTransformer();
    final String[] dirs = FileUtil.getLCDirectories();
    for (int i = 0; i < dirs.length; i++) {
      final String dir = dirs[i];
      final String lc = FileUtil.getLC(dir);
      generateFiles(dir, lc, checkExistence);
    }
  }

  protected synchronized static void generateFiles(String dir, String lc, boolean checkExistence) {
    FileOutputStream os = null;
    try {
      String backend = FileUtil.getBackend(dir);
      clear(backend, lc);
      final String indexFile = dir + "index.xml";
      final File existFile = new File(indexFile);
      boolean doIndex = true;
      // When checking existence, an existing index.xml is kept and the walk below only registers
      // files.
      if (checkExistence)
        doIndex = !existFile.exists();
      if (doIndex) {
        getTransformer();
        os = new FileOutputStream(new File(dir + "index.xml"));
        m_indexInputSource = new StreamSource();
        m_indexOutputSource = new StreamResult(os);
        String xmlHeader = new String("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        String rootStart = new String("<IndexEntries>\n");
        os.write(xmlHeader.getBytes());
        os.write(rootStart.getBytes());
      }
      // Each xml file's transformed fragment is written to os between the root start tag and end
      // tag.
      processDirectory(backend, lc, new File(dir), doIndex);
      if (doIndex) {
        String rootEnd = new String("</IndexEntries>");
        os.write(rootEnd.getBytes());
        os.flush();
        os.close();
      }
    } catch (Throwable ex) {
      // Closes and deletes a partly written index.xml so a later checkExistence run does not keep
      // it; nothing is deleted when no index was being written.
      if (os != null) {
        try {
          os.close();
        } catch (java.io.IOException ignored) {
        }
        new File(dir + "index.xml").delete();
      }
      throw new EBoksException("eboks.error.fatal", "Can not generate the needed xml files", ex);
    }
  }

  private static void init() {
    m_stylesheets = StyleSheetStorage.getInstance();
  }

  /**
   * backend here is the directory path, to which toc/backendTOC.xml and ohmenu.xml are appended
   * directly before GenerateTOC.xsl is applied.
   */
  protected synchronized static void generateTOCFile(String backend, String lc) {
    String root = backend;
    String tocFile = root + "toc/backendTOC.xml";
    String menuFile = root + "ohmenu.xml";
    String xslDir = FileUtil.getHelpDir() + "xsl/";
    doXSLTrick(menuFile, tocFile, xslDir + "GenerateTOC.xsl");
  }

  /**
   * A transform failure is only printed; the file is still registered by add, so its id resolves
   * even though index.xml lacks its entry.
   */
  private static void processFile(String backend, String lc, File file, boolean index) {
    if (index) {
      FileInputStream in = null;
      try {
        in = new FileInputStream(file);
        m_indexInputSource.setInputStream(in);
        m_indexTransformer.transform(m_indexInputSource, m_indexOutputSource);
      } catch (java.lang.Throwable ex) {
        System.out.print("Could not process file: " + file);
      } finally {
        try {
          if (in != null) in.close();
        } catch (java.io.IOException e) {
        }
      }
    }
    add(backend, lc, file);
  }
}
