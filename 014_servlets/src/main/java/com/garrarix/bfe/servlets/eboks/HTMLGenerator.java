/*
 * Renders one help topic to HTML by running its XML file through the cached convert2html.xsl
 * transformer, with the topic's virtual directory and an optional anchor passed as stylesheet
 * parameters. Output goes straight to the caller's writer.
 */
package com.garrarix.bfe.servlets.eboks;

import java.io.File;
import java.io.PrintWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class HTMLGenerator {

  private static final String STYLESHEET = "convert2html.xsl";
  private StyleSheetStorage m_stylesheets = null;

  public HTMLGenerator() {
    init();
  }

  private synchronized void init() {
    m_stylesheets = StyleSheetStorage.getInstance();
  }

  public void fillHTML(String lang, String id, PrintWriter pw, String anchor) {
      FileUtil.LC _lc = new FileUtil.LC(lang);
      File xmlFile = FileUtil.getXMLFile(id, _lc);
      StreamSource xmlSource = new StreamSource(xmlFile);
      StreamResult transformResult = new StreamResult(pw);
      Transformer transformer = m_stylesheets.getTransformer(STYLESHEET);
      // Uses the lower-cased code from LC, matching the lower-case comparisons in FileUtil.
      transformer.setParameter("path", FileUtil.getVirtualDirectory(id, _lc.getLC()));
      transformer.setParameter("anchor", anchor);
      try
      {
        transformer.transform(xmlSource, transformResult);
      } catch(Throwable th)
      {
         // Any transform failure, including a missing XML file, is rethrown as an EBoksException
         // naming the file.
         throw new EBoksException("eboks.error.generationfailed", "Cannot transform help xml into help html for xml file: "+xmlFile, th);
      }
  }

}
