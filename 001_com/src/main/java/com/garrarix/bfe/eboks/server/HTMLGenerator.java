package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.server.tree.NavigationDataSource;
import com.garrarix.bfe.eboks.server.tree.NavigationNode;
import com.garrarix.bfe.eboks.util.GeneralUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 *  This class is responsible for converting the xml help to html.
 *
 */
public class HTMLGenerator
{
  private static final String STYLESHEET = "convert2html.xsl";

  private StyleSheetStorage m_stylesheets = null;

  /**
   * Shared by all instances and created lazily on the first booklet request.
   */
  private static DataSourceContainer m_container = null;

  /**
   * The HTML generator constructor
   *
   */
  public HTMLGenerator()
  {
    init();
  }

  public static void main(String [] args)
  {
    m_container = DataSourceContainer.create(new NavigationDataSourceCreator());

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    new HTMLGenerator().fillHTML("2.0", "en", "booklet:Book1 (webtop version 2.0)", pw, null);
    System.out.println(sw.getBuffer().toString());
  }

  private synchronized void init()
  {
    m_stylesheets = StyleSheetStorage.getInstance();
  }

  /**
  * Fills an already opened stream with the html-form of the given help file
  *
  * @param version    The given version of the eboks file
  * @param lc         The language to use
  * @param relativeId The id relative to the "lc level" e.g. id=toc/overview/screens
  * @param out        The html is written to this outputstream
  * @param anchor     The anchor to jump to in the document, may be null value
  */
  public void fillHTML(String version, String lc, String relativeId, PrintWriter out, String anchor)
  {
    // Check if it is booklets than create a html file built of the other help files included
    if (relativeId.startsWith("booklet:"))
    {
      // Get dynamic contents from datasource
      if (m_container == null)
      {
        m_container = DataSourceContainer.create(new NavigationDataSourceCreator());
      }

      // Drops the 8-character "booklet:" prefix.
      String idPart = relativeId.substring(8, relativeId.length());
      String backend = GeneralUtil.getIncludedBackend(idPart);

      NavigationDataSource nds = (NavigationDataSource) m_container.getDataSource(backend, version, lc);
      Enumeration e = nds.getChildNodes(idPart);
      Vector v = new Vector();

      while (e.hasMoreElements())
      {
        v.addElement(e.nextElement());
      }

      // A booklet without child nodes writes nothing. The title comes from the parent of the first
      // child.
      if (v.size() > 0)
      {
        NavigationNode node = (NavigationNode) v.elementAt(0);
        out.println("<html><title>" + node.getParent().getLabel()+"</title>");
        out.println("<h2>" + node.getParent().getLabel() + "</h2>");

        for (int i = 0; i < v.size(); i++)
        {
          // Insert other ids
          node = (NavigationNode) v.elementAt(i);
          // Nodes with children are expanded recursively as nested booklets; leaves are rendered
          // from their action.
          if (nds.getChildNodes(node.getID()).hasMoreElements())
          {
            // Has children nodes
            fillHTML(version, lc, "booklet:" + node.getID(), out, anchor);
          }
          else
          {
            // Has no children nodes so it has a link to include in booklet
            String action = GeneralUtil.excludeBackendAndVersion(node.getAction());
            // A leaf whose help file cannot be found or transformed is left out, so the rest of
            // the booklet still renders.
            try
            {
              fillHTML(version, lc, action, out, anchor);
            }
            catch (EBoksException oe)
            {
              // Skip entries whose help file can not be generated
            }
          }
        }
        out.println("</html>");
      }
    }
    else
    {
      String relativeID = GeneralUtil.getRealID(relativeId);

      FileUtil.InOutString inOutLC = new FileUtil.InOutString(lc);

      FileUtil.InOutString inOutVersion = new FileUtil.InOutString(version);
      // getXMLFile may substitute a fallback version or lc. The values it writes back feed the
      // image path, the stylesheet parameters and the trailing marker.
      File f = FileUtil.getXMLFile(relativeID, inOutVersion, inOutLC);

      StreamSource sourceXml = new StreamSource(f);
      StreamResult target = new StreamResult(out);

      Transformer transformer = m_stylesheets.getTransformer(STYLESHEET);
      transformer.setParameter("path", FileUtil.getVirtualDirectoryOfImages(relativeID, inOutVersion.getString(), inOutLC.getString()));
      if (anchor != null)
      {
        transformer.setParameter("anchor", anchor);
      }
      transformer.setParameter("version", inOutVersion.getString());
      try
      {
        transformer.transform(sourceXml, target);
      }
      catch (Throwable t)
      {
        throw new EBoksException("eboks.error.generationfailed","Cannot transform help xml into help html for xml file: " + f, t);
      }
      // Records the lc and version actually rendered, which can differ from those requested.
      out.println("<!--<LC>" + inOutLC.getString() + "</LC><VERSION>" + inOutVersion.getString() + "</VERSION>-->");
      out.flush();
    }
  }
}
