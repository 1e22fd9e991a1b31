/*
 * Runs DHTML generation offline from an XFE dump stored in an XML file. run records the file name
 * and then generates the form for every controls type and for the untyped form. retrieveXFEDump
 * parses the whole file and hands back its root element. Language, version and form ID are read
 * through the getXFE helpers, and cached forms are always rewritten, so their freshness never
 * matters.
 */
package com.garrarix.bfe.fd.pipeline;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OfflineSessionPipeline extends SessionPipeline
{
  /**
   * Set by run before generation starts; retrieveXFEDump reads this path.
   */
  private String m_fileName;

  protected boolean shouldCacheBeOverwritten()
  {
    return true;
  }

  protected String getLanguageCode()
  {
    return getXFELanguageCode();
  }

  /**
   * Read failures and parse failures both become BACKEND_SPECIFIC errors, each with its own
   * message.
   */
  protected Node retrieveXFEDump() throws ExecutionException
  {
    try
    {
      return readXMLFile(m_fileName).getDocumentElement();
    }
    catch (IOException exc)
    {
      throw
        new ExecutionException
              (ExecutionException.Type.BACKEND_SPECIFIC,
               "XFE dump file could not be read",
               exc);
    }
    catch (SAXException exc)
    {
      throw
        new ExecutionException
              (ExecutionException.Type.BACKEND_SPECIFIC,
               "XFE dump could not be parsed",
               exc);
    }
  }

  protected boolean formInCacheIsUptodate
  (String cacheId, long cacheTime)
  throws ExecutionException
  {
    // not consulted, since the cache is always overwritten
    return true;
  }

  protected String getVersionInfo()
  {
    return getXFEVersionInfo();
  }

  /**
   * The stream is closed in finally even if parsing throws, and the document is taken from the
   * parser after closing.
   */
  private static Document readXMLFile(String fileName)
  throws IOException, SAXException
  {
    FileInputStream fileInputStream =
      new FileInputStream(new File(fileName));
    // The parser reads the bytes itself, so the encoding declared in the file is used.
    NonValidatingDOMParser parser = new DOMParser();
    try
    {
      parser.parse(new InputSource(fileInputStream));
    }
    finally
    {
      fileInputStream.close();
    }

    return parser.getDocument();
  }

  protected String getFormID() throws ExecutionException
  {
    // Without a dump, a fixed placeholder text is returned; otherwise the form ID is the header
    // element's ID attribute.
    if (getXFEDump() == null)
      return "[unknown session code]";
    else
      return getXFEHeaderElement().getAttribute("ID");
  }

  public void run(String fileName) throws ExecutionException
  {
    // This must be stored before generating, because loading the definition reads the dump from
    // this file.
    m_fileName = fileName;

    generateForAllTypes();
  }
}
