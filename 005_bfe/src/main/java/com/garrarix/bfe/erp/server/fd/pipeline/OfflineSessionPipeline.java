/*
 * Runs the session pipeline offline, reading each XFE dump as a UTF-8 XML file whose path is built
 * from a directory, prefix, file name and postfix. run stores the file name and calls
 * generateForAllTypes. The main dump is read with an empty postfix and satellite dumps with
 * ".xml", so retrieveXFEDump() resets the postfix that getSatelliteXFEDump leaves set. The cache
 * is always overwritten and treated as up to date, and the language code and version info reuse
 * the XFE values.
 */
package com.garrarix.bfe.erp.server.fd.pipeline;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Session pipeline that reads its XFE dumps from files.
 */
public class OfflineSessionPipeline extends SessionPipeline {

  private String m_fileName;
  private String m_XFEDirectory = "";
  private String m_XFEPrefix = "";
  private String m_XFEPostfix = "";

  protected boolean shouldCacheBeOverwritten() {
    return true; //always!
  }

  protected String getLanguageCode() {
    return getXFELanguageCode(); //same!
  }

  protected Node retrieveXFEDump() throws DHTMLGenerator.ExecutionException {
    setXFEPostfix("");
    return retrieveXFEDump(m_fileName);
  }

  /**
   * Read and parse failures both become BACKEND_SPECIFIC ExecutionExceptions that name the file
   * path.
   */
  protected Node retrieveXFEDump(String fileName) throws DHTMLGenerator.ExecutionException {
    String filePath = getFilePath(fileName);
    try {
      Document doc = readXMLFile(filePath);
      return doc.getDocumentElement();
    } catch (IOException e) {
      throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC, "XFE dump file " + filePath + " could not be read", e);
    } catch (SAXException e) {
      throw new DHTMLGenerator.ExecutionException(DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC, "XFE dump file " + filePath + " could not be parsed", e);
    }
  }

  protected boolean formInCacheIsUptodate(String formID, long xfeModifiedTime) throws DHTMLGenerator.ExecutionException {
    return true;
  }

  public void setXFEDirectory(String xfeDirectory) {
    m_XFEDirectory = xfeDirectory;
  }

  protected String getVersionInfo() {
     return getXFEVersionInfo(); //same
  }

  /**
   * The file stream is closed in the finally block even when parsing fails.
   */
  private static Document readXMLFile(String filePath) throws IOException, SAXException {
    FileInputStream in = new FileInputStream(new File(filePath));
    try {
      InputStreamReader reader = new InputStreamReader(in, "UTF8");
      NonValidatingDOMParser parser = new DOMParser();
      parser.parse(new InputSource(reader));
      reader.close();
      return parser.getDocument();
    } finally {
      in.close();
    }
  }

  public void setXFEPostfix(String postFix) {
    this.m_XFEPostfix = postFix;
  }

  protected Node getSatelliteXFEDump(String sessionCode) throws DHTMLGenerator.ExecutionException {
    setXFEPostfix(".xml"); //satellite XFE's come with .xml extension
    return super.getSatelliteXFEDump(sessionCode);
  }

  /**
   * getAttribute yields "" when the header element has no ID.
   */
  protected String getFormID() throws DHTMLGenerator.ExecutionException {
    if (getXFEDump() == null) return "[unknown session code]"; //null protection in case the session code didn't exist

    Element xfeFormElem = getXFEHeaderElement();

    String ids = xfeFormElem.getAttribute("ID");

    return ids;
  }


  public void run(String fileName) throws DHTMLGenerator.ExecutionException {
    m_fileName = fileName;
    generateForAllTypes();
  }

  /**
   * Directory "/x", prefix "p_", name "s1" and postfix ".xml" give "/x/p_s1.xml" with '/' as
   * separator; with the default empty directory, the path starts with the separator.
   */
  private String getFilePath(String fileName) {
    return m_XFEDirectory + File.separator + m_XFEPrefix + fileName + m_XFEPostfix;
  }

  public void setXFEPrefix(String prefix) {
    m_XFEPrefix = prefix;
  }
}
