/*
 * Renders help XML as HTML by running it through a cached XSL stylesheet and then splicing script,
 * link and feedback markup into the transformed text. fillHTML is the entry point. An ID starting
 * with "booklet:" sends it to printBooklet, which walks a navigation tree and calls fillHTML again
 * for every leaf. A ".doc" or ".rtf" ID yields only a launch link. Otherwise the whole XML file is
 * transformed, or, when an element ID is given, a SAX pass first cuts the document down to that
 * element and its ancestors. The stylesheet storage is held per instance, while the navigation
 * data-source container is a static field shared by all instances.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.server.tree.NavigationDataSource;
import com.garrarix.bfe.eboks.server.tree.NavigationNode;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.ResourceManager;
import com.garrarix.bfe.webtop.util.StringUtil;
import com.ibm.xml.framework.XMLParser;
import com.ibm.xml.parsers.SAXParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.AttributeList;

/**
 *
 * The HTMLGenerator converts a XML file into and HTML file.
 *
 * This is done by transforming the XML file to HTML with an
 * XSL stylesheet.
 *
 * There's a cache for storing the stylesheet.
 *
 */
public class HTMLGenerator {

  /**
   * The constructor only has to obtain the stylesheet storage, because every transform in fillHTML
   * asks it for a Transformer.
   */
  public HTMLGenerator() {
    init();
  }

  /**
   * Fetches the stylesheet storage.
   */
  private synchronized void init() {
    // getInstance suggests one storage object shared by all generators, so its stylesheet cache is
    // reused across pages.
    m_stylesheets = StyleSheetStorage.getInstance();
  }

  /**
   * These are the three mode values for printDOMTree. Only the comparisons there give them
   * meaning; the numbers themselves do not.
   */
  public static long RECURSIVE = 0;
  public static long START_TAG = 1;
  public static long END_TAG   = 2;

  /**
   * This is set once by init and used by fillHTML to obtain the Transformer for STYLESHEET.
   */
  private StyleSheetStorage m_stylesheets = null;
  /**
   * This name is looked up in the stylesheet storage for every page; no other stylesheet is used
   * in this class.
   */
  private static final String STYLESHEET = "convert2html.xsl";
  /**
   * The container is static, so it is created once, either lazily by printBooklet or directly by
   * main, and then shared.
   */
  private static DataSourceContainer m_container = null;


  /**
   * Creates all HTML pages for a specified booklet.
   */
  private void printBooklet(String version, String lc, String id, PrintWriter writer, String nodeID, String skin,
                            boolean frameset, String userID, String host) {
    // The container is built on first use, so a generator that never renders a booklet never
    // creates navigation data sources.
    if (m_container == null) {
      m_container = DataSourceContainer.create(new NavigationDataSourceCreator());
    }
    // Eight is the length of the "booklet:" prefix, so "booklet:ABC" yields the node ID "ABC".
    String heID = id.substring(8, id.length());
    String backendID = GeneralUtil.getIncludedBackend(heID);
    // The data source is chosen by the backend derived from the node ID, together with the
    // requested version and lc.
    NavigationDataSource ds = (NavigationDataSource)m_container.getDataSource(backendID, version, lc);
    // The children are copied into a Vector so that the first one can supply the booklet title and
    // the loop can index them.
    Enumeration en = ds.getChildNodes(heID);
    Vector nodes = new Vector();
    while (en.hasMoreElements()) {
      nodes.addElement(en.nextElement());
    }
    // A booklet with no children writes nothing at all, not even the html wrapper.
    if (nodes.size() > 0) {
      NavigationNode nn = (NavigationNode)nodes.elementAt(0);
      // The heading is the parent label of the first child, which is the booklet node itself.
      writer.println("<html><title>"+nn.getParent().getLabel()+"</title>");
      writer.println("<h2>"+nn.getParent().getLabel()+"</h2>");
      for (int i=0; i<nodes.size(); i++) {
        nn = (NavigationNode)nodes.elementAt(i);
        Enumeration en2 = ds.getChildNodes(nn.getID());
        // A child that has children of its own is treated as a nested booklet and rendered
        // recursively with the same writer. Each nested booklet writes its own html and title
        // lines inside the outer page.
        if (en2.hasMoreElements()) {
          printBooklet(version, lc, "booklet:"+nn.getID(), writer, nodeID, skin, frameset, userID, host);
        } else {
          // The leaf's action is stripped of backend and version before it is handed to fillHTML
          // as the help ID.
          String action = GeneralUtil.excludeBackendAndVersion(nn.getAction());
          try {
            // Leaf pages are rendered with xslScripts, full and frameset off and framework on. A
            // generation failure for one page is dropped, so the remaining pages are still
            // written.
            fillHTML(version, lc, action, writer, nodeID, skin, false, userID, false, true, false, host);
          } catch (com.garrarix.bfe.eboks.server.EBoksException wtex) {}
        }
      }
      writer.println("</html>");
    }
  }

  /**
   * Searches depth first in document order, testing the element itself before its children, and
   * returns the first element whose attribute equals attValue. It returns null if none matches.
   */
  public static Element findElementByAttributeValue(Document doc, Element elem, String attName, String attValue) {
    Element e = null;

    // Check the passed Element itself
    if (attValue.equals(elem.getAttribute(attName))) {
      return elem;
    }
    // Look down the Document tree, beginning at the Element's child Nodes
    NodeList children = elem.getChildNodes();
    // Only Element children are searched; text and other node types are skipped.
    for(int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child instanceof Element) {
        e = findElementByAttributeValue(doc, (Element)child, attName, attValue);
        if (e != null)
          return e;
      }
    }
    // Didn't find a matching Element below the passed Element
    return null;
  }

  /**
   * Builds an opening tag string from SAX attributes with each value HTML-escaped. For example,
   * name "p" with ID=a<b gives <p ID="a&lt;b">.
   */
  public static String getElementStart(String name, AttributeList attList) {
    StringBuffer sb = new StringBuffer();
    sb.append("<");
    sb.append(name);
    // add all attributes
    for (int i=0; i<attList.getLength(); i++) {
      sb.append(" ");
      sb.append(attList.getName(i));
      sb.append("=\"");
      sb.append(encodeHTML(attList.getValue(i)));
      sb.append("\"");
    }
    sb.append(">");
    return sb.toString();
  }

  /**
   * Encodes a value for use as text or attribute value in HTML.
   */
  private static String encodeHTML(String value) {
    // String.valueOf turns a null value into the text "null" instead of failing.
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length());
    for (int i=0; i<text.length(); i++) {
      char c = text.charAt(i);
      // Each of the five special characters becomes an entity; for example, a"b&c becomes
      // a&quot;b&amp;c. Every other character is copied unchanged.
      switch (c) {
      case '&':
        sb.append("&amp;");
        break;
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '"':
        sb.append("&quot;");
        break;
      case '\'':
        sb.append("&#39;");
        break;
      default:
        sb.append(c);
        break;
      }
    }
    return sb.toString();
  }

  /**
   * Encodes a value for use inside a quoted JavaScript string literal.
   */
  private static String encodeJS(String value) {
    // As in encodeHTML, a null value is encoded as the text "null".
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length());
    for (int i=0; i<text.length(); i++) {
      char c = text.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ||
          c == '.' || c == '_' || c == '/' || c == '-') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j=hex.length(); j<4; j++) {
          sb.append('0');
        }
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  /**
   * This is a manual run that renders one sample help path with scripts, full content and
   * framework enabled, then prints the HTML to standard output.
   */
  public static void main(String args[]) {
    m_container = DataSourceContainer.create(new NavigationDataSourceCreator());
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    HTMLGenerator gen = new HTMLGenerator();

    // The id argument is null, so the whole file is transformed and the feedback link is appended
    // instead of a frameset link.
    gen.fillHTML("2.0", "en", "/webtop/help_welcome/introduction", pw, null, "corporate", true, null, true, true, false, "bla");
    System.out.println(sw.getBuffer().toString());
  }

  /**
   * Writes a DOM node as XML text into the buffer.
   * RECURSIVE writes the node with all its children, START_TAG only the
   * opening tag of an element and END_TAG only its closing tag.
   */
  public static void printDOMTree(Node node, StringBuffer sb, long mode) {
    // For non-element nodes the mode is ignored, except for a document node, which is printed only
    // in RECURSIVE mode by descending into its root element.
    short type = node.getNodeType();
    switch (type) {
    case Node.ELEMENT_NODE:
      // START_TAG and RECURSIVE write the opening tag with its attributes. END_TAG skips this and
      // gets only the closing tag at the end of the method.
      if (mode != END_TAG) {
        sb.append("<");
        sb.append(node.getNodeName());
        NamedNodeMap attrs = node.getAttributes();
        for (int i=0; i<attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          sb.append(" "+attr.getNodeName()+"=\""+attr.getNodeValue()+"\"");
        }
        sb.append(">");
        // Children are written only in RECURSIVE mode, and each child is written with its full
        // subtree.
        if (mode == RECURSIVE) {
          NodeList children = node.getChildNodes();
          if (children != null) {
            int len = children.getLength();
            for (int i=0; i<len; i++) {
              printDOMTree(children.item(i), sb, RECURSIVE);
            }
          }
        }
      }
      break;
    case Node.TEXT_NODE:
      sb.append(node.getNodeValue());
      break;
    case Node.CDATA_SECTION_NODE:
      sb.append("<![CDATA[");
      sb.append(node.getNodeValue());
      sb.append("]]>");
      break;
    case Node.ENTITY_REFERENCE_NODE:
      sb.append("&");
      sb.append(node.getNodeName());
      sb.append(";");
      break;
    case Node.PROCESSING_INSTRUCTION_NODE:
      sb.append("<?");
      sb.append(node.getNodeName());
      String data = node.getNodeValue();
      sb.append(" ");
      sb.append(data);
      sb.append("?>");
      break;
    case Node.DOCUMENT_NODE:
      // A document node in START_TAG or END_TAG mode writes nothing.
      if (mode == RECURSIVE) {
        printDOMTree(((Document)node).getDocumentElement(), sb, RECURSIVE);
      }
      break;
    default:
      break;
    }
    // The closing tag is written for RECURSIVE and END_TAG, so RECURSIVE yields a complete element
    // and START_TAG leaves it open.
    if (type == Node.ELEMENT_NODE && mode != START_TAG) {
      sb.append("</");
      sb.append(node.getNodeName());
      sb.append('>');
    }
  }

  /**
   * Transforms the XML file into HTML for a specified lc and version.
   * It is possible that the className contains a booklet-ID. In that case,
   * all HTML pages for this booklet will be created.
   *
   * @param id  id of an element in the .xml file
   */
  public void fillHTML(String version, String lc, String className, PrintWriter writer, String id, String skin,
                       boolean xslScripts, String userID, boolean full, boolean framework, boolean frameset, String host) {
    // Glossary handling needs both an element ID and a class name ending in "glossary". It
    // suppresses the frameset link, the popup scripts and the full-content button.
    boolean glossary = false;
    if (id != null && className.endsWith("glossary")) {
      glossary = true;
    }
    // The prefix must be at the very start of the ID. The booklet path then takes over output
    // completely, and nothing below runs.
    if (className.indexOf("booklet:") == 0) {
      printBooklet(version, lc, className, writer, id, skin, xslScripts, userID, host);
    } else {
      className = GeneralUtil.getRealID(className);
      FileUtil.InOutString sbLC = new FileUtil.InOutString(lc);
      FileUtil.InOutString sbVersion = new FileUtil.InOutString(version);
      // The lc and version are wrapped in holders before the XML file is located. Later output
      // reads them back from the holders rather than from the original arguments.
      File file = FileUtil.getXMLFile(className, sbVersion, sbLC);
      // Word and RTF documents are not transformed. They get only a link that starts an
      // application, and only when framework is true; otherwise nothing is written.
      if ((className.toLowerCase().endsWith(".doc")) || (className.toLowerCase().endsWith(".rtf"))) {
        if (framework) {
          writer.println("<html><body id=\"body\">");
          writer.println("<a href=\"javascript:wtStartApp('"+encodeJS(className)+"','"+encodeJS(version)+"')\" class=\"manualLink\">"+
                         encodeHTML(className)+"</a>");
          writer.println("</body></html>");
        }
      } else {
        // The reader is declared outside the try block so the finally block can close it whichever
        // branch created it.
        Reader fr = null;
        try {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          StringBuffer title = new StringBuffer();
          StringBuffer titleID = new StringBuffer();

          // With an element ID, the file is parsed with SAX to keep only the element whose ID
          // attribute matches, plus enclosing tags for its ancestors. Without an ID, the whole
          // file is read below.
          if (id != null) {
            // These one-element arrays carry state that the local handler class mutates.
            // readingPart marks extraction as done, myIdFound marks the target as seen, myEntryID
            // holds the target's index in xmlParts, and nrNodes is the nesting depth below the
            // target.
            final boolean[] readingPart = new boolean[1];
            final boolean[] myIdFound = new boolean[1];
            final int[] myEntryID = new int[1];
            final int[] nrNodes = new int[1];
            final Vector xmlParts = new Vector();

            SAXParser parser = new SAXParser();

            // Trace for <A><B/><C ID="x"><D>t</D></C></A> with id "x". B is added and then
            // removed. C is found at index 1. D, the text and the closing tags are added. When C
            // closes, the depth reaches -1 and </A> is appended, giving <A><C
            // ID="x"><D>t</D></C></A>.
            class MyHandler extends org.xml.sax.HandlerBase {
              public void startElement(String name, AttributeList attList) {
                // Once the target element has been closed, every further event is ignored.
                if (readingPart[0] == false) {
                  if (titleID.length() == 0) {
                    // remember name of the first element
                    titleID.append(name);
                  }
                  // Start tags are recorded before the match is known. Elements that close before
                  // the target is found are removed again in endElement, so at the match only open
                  // ancestors remain in front of it.
                  xmlParts.addElement(getElementStart(name, attList));
                  // After the match, each nested start tag deepens the count so that endElement
                  // can tell when the target itself closes.
                  if (myIdFound[0] == true) {
                    nrNodes[0]++;
                  } else {
                    // The match compares only the attribute named "ID" against the requested id.
                    String attID = attList.getValue("ID");
                    if (id.equals(attID)) {
                      myIdFound[0] = true;
                      myEntryID[0] = xmlParts.size()-1;
                    }
                  }
                }
              }

              public void endElement(String name) {
                if (readingPart[0] == false) {
                  // Before the match, the element being closed is always the last entry, because
                  // its own children were already removed. Removing that entry keeps only open
                  // ancestors, together with any text appended to them.
                  if (myIdFound[0] == true) {
                    // Inside the target, closing tags are kept so that the extracted subtree stays
                    // well formed.
                    xmlParts.addElement("</"+name+">");
                    nrNodes[0]--;
                    // The depth is 0 while the target is open and drops to -1 exactly when the
                    // target's own end tag arrives.
                    if (nrNodes[0] == -1) {
                      // now we must close the missing tags
                      for (int i=myEntryID[0]-1; i>=0; i--) {
                        // Only the entries before myEntryID are still-open ancestors. They are
                        // closed innermost first by walking the list backwards.
                        String xmlStr = (String)xmlParts.elementAt(i);
                        int end = xmlStr.indexOf('>');
                        int space = xmlStr.indexOf(' ');
                        // usefull if the node has attributes
                        if ((space != -1) && (space<end)) {
                          end = space;
                        }
                        // The tag name runs from after '<' to the first space or '>', whichever
                        // comes first. For <C ID="x">, this gives C.
                        String tagName = xmlStr.substring(1, end);
                        xmlParts.addElement("</"+tagName+">");
                      }
                      // Setting the flag ends collection, so later siblings and the rest of the
                      // document are dropped.
                      readingPart[0] = true;
                    }
                  } else {
                    // remove this unused tag
                    xmlParts.removeElementAt(xmlParts.size()-1);
                  }
                }
              }

              /**
               * Text is appended to the most recent entry, which is the innermost open start tag
               * or the last closing tag written.
               */
              public void characters(char[] ch, int start, int length) {
                if (readingPart[0] == false) {
                  String valueStr = (String)xmlParts.elementAt(xmlParts.size()-1);
                  String text = new String(ch, start, length);
                  // Only a chunk of exactly one character is escaped; longer chunks are appended
                  // unchanged.
                  if (text.length() == 1) {
                    char character = text.charAt(0);
                    switch (character) {
                    case '"':
                      text = "&quot;";
                      break;
                    case '&':
                      text = "&amp;";
                      break;
                    case '\'':
                      text = "&apos;";
                      break;
                    case '<':
                      text = "&lt;";
                      break;
                    case '>':
                      text = "&gt;";
                      break;
                    default:
                      break;
                    }
                  }
                  valueStr += text;
                  xmlParts.setElementAt(valueStr, xmlParts.size()-1);

                  // The title is the first non-blank text seen once the target has been found,
                  // which may be the target's own text.
                  if ((myIdFound[0] == true) && (title.length() == 0)) {
                    String titleStr = text.trim();
                    if (titleStr.length() > 0) {
                      title.append(titleStr);
                    }
                  }
                }
              }

            }

            // This parse fills xmlParts and the flags synchronously. The buffer below can only be
            // built after it returns.
            parser.setDocumentHandler(new MyHandler());
            ((XMLParser)parser).parse(file.getCanonicalPath());

            StringBuffer xmlBuffer = new StringBuffer();
            xmlBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // readingPart is true only if the target was found and closed. In that case, the
            // collected parts form the extracted document.
            if (readingPart[0] == true) {
              for (int i=0; i<xmlParts.size(); i++) {
                String xmlStr = (String)xmlParts.elementAt(i);
                xmlBuffer.append(xmlStr);
              }
            } else {
              // If no element matched, a small substitute document is built from a localized
              // message. The message key depends on the backend derived from the class name.
              String language = LanguageToLCConverter.getLanguage(lc);
              String nopart = null;
              if ("baanerp".equals(GeneralUtil.getBackendViaID(className))) {
                nopart = ResourceManager.getMessage(lc, "eboks.nofieldhelp");
              } else {
                nopart = ResourceManager.getMessage(lc, "eboks.nopart");
              }
              // The message text is inserted into this markup without escaping.
              String xml = "<Session  xml:lang='EN'><Header><Title>"+nopart+
                           "</Title></Header><HelpTopic>"+
                           "<GeneralSection UserLevel='Novice' UserType='Taskuser'><Paragraph>"+nopart+"</Paragraph></GeneralSection></HelpTopic></Session>";
              xmlBuffer.append(xml);
            }
            // The extracted or substitute XML is fed to the transformer from memory rather than
            // from the file.
            fr = new StringReader(xmlBuffer.toString());
          } else {
            // just read the file
            fr = new InputStreamReader(new FileInputStream(file.getCanonicalPath()), "UTF8");
          }
          // Whichever reader was chosen above becomes the transformer input. Output goes to the
          // in-memory PrintWriter so the HTML can be edited before it reaches the caller's writer.
          StreamSource source = new StreamSource(fr, "UTF8");
          StreamResult result = new StreamResult(pw);
          String styleSheet = HTMLGenerator.STYLESHEET;
          // The Transformer comes from the shared stylesheet storage instead of being compiled for
          // each request.
          Transformer transformer = m_stylesheets.getTransformer(styleSheet);

          // Images are served through the servlet URL built below, using the checked directory of
          // the XML file as its path parameter.
          String path = FileUtil.checkPath(file.getParent());

          transformer.setParameter("imgservlet", host+"/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet?imgfilepath="+path);
          transformer.setParameter("version", sbVersion.getString());
          transformer.setParameter("skin", skin);
          transformer.setParameter("lc", lc);
          transformer.setParameter("id", className);
          // The framework flag is passed to the stylesheet as the text "true" or "false".
          transformer.setParameter("showlinks", ""+framework);
          String language = LanguageToLCConverter.getLanguage(lc);
          String message = ResourceManager.getMessage(lc, "eboks.fields");
          transformer.setParameter("fields", message);
          message = ResourceManager.getMessage(lc, "eboks.fcdescription");
          transformer.setParameter("fcdescription", message);
          message = ResourceManager.getMessage(lc, "eboks.commands");
          transformer.setParameter("commands", message);
          message = ResourceManager.getMessage(lc, "eboks.step");
          transformer.setParameter("step", message);
          message = ResourceManager.getMessage(lc, "eboks.notavailable");
          transformer.setParameter("notavailable", message);
          // The extra labels are set only for class names ending in "glossary", whether or not an
          // element ID was given.
          if (className.endsWith("glossary")) {
            message = ResourceManager.getMessage(lc, "eboks.synonym");
            transformer.setParameter("synonym", message);
            message = ResourceManager.getMessage(lc, "eboks.antonym");
            transformer.setParameter("antonym", message);
            message = ResourceManager.getMessage(lc, "eboks.acronym");
            transformer.setParameter("acronym", message);
            message = ResourceManager.getMessage(lc, "eboks.abbreviation");
            transformer.setParameter("abbreviation", message);
            message = ResourceManager.getMessage(lc, "eboks.preferredterm");
            transformer.setParameter("preferredterm", message);
            message = ResourceManager.getMessage(lc, "eboks.crossref");
            transformer.setParameter("crossref", message);
          }

          // The transform writes into sw through pw. Everything after this works on the resulting
          // text.
          transformer.transform(source, result);
          // The resolved lc and version are appended as an HTML comment after the transformed
          // markup, with both values HTML-escaped.
          pw.println("<!--"+"<LC>"+encodeHTML(sbLC.getString())+"</LC>"+"<VERSION>"+encodeHTML(sbVersion.getString())+"</VERSION>"+"-->");
          pw.flush();
          String html = sw.toString();

          StringBuffer links     = new StringBuffer();
          StringBuffer functions = new StringBuffer();

          // With an element ID, the page gets a link to the full help and its title text. Without
          // one, it gets a feedback mail link instead.
          if (id != null) {
            // add link to frameset
            if ((glossary == false) && (framework == true)) {
              // The link text depends on the backend derived from the class name.
              String backendID = GeneralUtil.getBackendViaID(className);
              String text = null;
              if ("baanerp".equals(backendID)) {
                text = ResourceManager.getMessage(lc, "eboks.gotosessionhelp");
              } else {
                text = ResourceManager.getMessage(lc, "eboks.gotowholehelp");
              }
              // The class name and version go through encodeJS because they sit inside a
              // JavaScript string in an href.
              links.append("<p class=\"Paragraph\"><a href=\"javascript:wtStartApp('"+encodeJS(className)+"','"+
                           encodeJS(sbVersion.getString())+"')\" class=\"manualLink\">"+text+"</a></p>");
            }
            // add page-title
            html = StringUtil.replace(html, "</title>", title.toString()+"</title>");
          } else {
            // This builds the feedback block: a skin-specific mail icon and a mailto link. Class
            // name, version and lc are HTML-escaped into its subject.
            links.append("<br/>");
            links.append("<table class='noborder' border='0' cellpadding='0' cellspacing='5'><tr>");
            links.append("<td class='noborder'><img src='../eboks/images/"+encodeHTML(skin)+"/mail.gif'/></td>");
            links.append("<td class='noborder'><a class='FeedbackLink' href='mailto:feedback@help.example?subject=Feedback%20on%20"+
                         encodeHTML(className)+",%20"+
                         encodeHTML(sbVersion.getString())+",%20"+
                         encodeHTML(sbLC.getString())+"'>"+
              ResourceManager.getMessage(lc, "eboks.sendFeedback")+"</a></td>");

            links.append("</tr></table>");
            links.append("<br/>");
          }

          // With xslScripts off, no script block, popup div or full-content button is added, and
          // the writers are not closed here.
          if (xslScripts) {
            if (glossary == false) {
              if (frameset == true) {
                // include an external script
                functions.append("<script type='text/javascript' src='../scripts/xkeyregistry.js'></script>\n");
              }
              // The inline script tracks the mouse, shows help popups in the overDiv element, and
              // supplies wtStartApp and wtInternalAnchor for links in the generated page.
              functions.append("<script type='text/javascript'>\n");
              functions.append("document.onmousemove = mousemove;\n");
              functions.append("document.onclick     = mousedown;\n");
              functions.append("var popupShown = false;\n");
              functions.append("var x = 0;\n");
              functions.append("var y = 0;\n");
              // wtPopup fetches the URL synchronously, so the response is ready when it is written
              // into the div placed ten pixels below the last mouse y.
              functions.append("function wtPopup(id, version)\n");
              functions.append("{\n");
              // # is already used, temporarily replace this;
              functions.append("    id = id.replace('#', '^');\n");
              functions.append("    var request = new ActiveXObject('Microsoft.XMLHTTP');\n");
              functions.append("    var url = getURL(id, version);\n");
              functions.append("    request.open('GET', url, false);\n");
              functions.append("    request.send();\n");
              functions.append("    popupShown = true;\n");
              functions.append("    var div   = document.getElementById('overDiv');\n");
              functions.append("    div.style.left = 10 + document.body.scrollLeft;\n");
              functions.append("    div.style.top  = 10 + y + document.body.scrollTop;\n");
              functions.append("    div.innerHTML  = request.responseText;\n");
              functions.append("    div.style.borderStyle = 'outset';\n");
              functions.append("    div.style.visibility = 'visible';\n");
              functions.append("}\n");
              functions.append("function getURL(id, version)\n");
              functions.append("{\n");
              functions.append("    var url = window.location.href;\n");
              functions.append("    var index = url.indexOf('helpid=');\n");
              // "helpid=" has seven characters, so index+6 starts at '=' and currentId keeps it.
              // For ...helpid=abc&..., "=abc" is replaced by "=" plus the new id.
              functions.append("    var currentId = url.substr(index+6, url.length);\n");
              functions.append("    currentId = currentId.substr(0, currentId.indexOf('&'));\n");
              functions.append("    url = url.replace(currentId, '='+id);\n");
              functions.append("    var index = url.indexOf('version=');\n");
              // Likewise, "version=" has eight characters, so index+7 keeps the '=' before the old
              // version value.
              functions.append("    var currentVersion = url.substr(index+7, url.length);\n");
              functions.append("    currentVersion = currentVersion.substr(0, currentVersion.indexOf('&'));\n");
              functions.append("    url = url.replace(currentVersion, '='+version);\n");
              functions.append("    return url;\n");
              functions.append("}\n");
              functions.append("function mousedown()\n");
              functions.append("{\n");
              functions.append("    if (popupShown)\n");
              functions.append("    {\n");
              functions.append("        var div = document.getElementById('overDiv');\n");
              functions.append("        div.style.visibility = 'hidden';\n");
              functions.append("        div.style.borderStyle = 'none';\n");
              functions.append("        popupShown = false;\n");
              functions.append("    }\n");
              functions.append("}\n");
              functions.append("function mousemove()\n");
              functions.append("{\n");
              functions.append("    x = event.x;\n");
              functions.append("    y = event.y;\n");
              functions.append("}\n");
              // wtInternalAnchor drops the first character of the target, such as a leading '#',
              // and then scrolls to the element with that ID.
              functions.append("function wtInternalAnchor(id)\n");
              functions.append("{\n");
              functions.append("    id = id.substring(1, id.length);\n");
              functions.append("    var element = document.getElementById(id);\n");
              functions.append("    if (element != null) document.body.scrollTop = element.offsetTop;\n");
              functions.append("}\n");
              // Inside a frameset, wtStartApp delegates to the top frame's framework object.
              // Otherwise it reloads the current window with the URL from getURL.
              if (frameset == true) {
                functions.append("function wtStartApp(id, version)\n");
                functions.append("{\n");
                functions.append("    top.framework.startApplicationEboksInOtherBrowser(id, version);\n");
                functions.append("}\n");
              } else {
                functions.append("function wtStartApp(id, version)\n");
                functions.append("{\n");
                functions.append("   id = id.replace('#', '^');\n");
                functions.append("   window.location.href = getURL(id, version);\n");
                functions.append("}\n");
              }
              functions.append("</script>\n");
              StringBuffer divs = new StringBuffer();
              divs.append("<div id=\"overDiv\" name=\"overDiv\" style=\"position:absolute;visibility:hidden;width:100%;background-color:white;border-style:none;z-index:1000\"></div>\n");
              // The popup div is inserted only where the transformed HTML contains this exact body
              // tag. Without it, wtPopup has no div to fill.
              String bodyStr = "<body id=\"body\">";
              html = StringUtil.replace(html, bodyStr, bodyStr+divs.toString());
            }
            // The full-content button needs full on and a non-glossary page. The element ID, if
            // any, is appended to the class name after a '^'.
            if (full && (glossary == false)) {
              if (id != null) {
                className += '^'+id;
              }
              message = ResourceManager.getMessage(lc, "eboks.full");
              // add 'show full content' button
              String buttonStart= "<p class=\"Paragraph\"><INPUT TYPE=\"submit\" onclick=\"javascript: window.location.href = 'com.garrarix.bfe.eboks.servlet.HtmlServlet?helpid=";
              String versionParam= "&version=";
              String languageParam= "&language=";
              String userIdParam= "&userid";
              // The button reloads the page through the servlet with showframework=true, so the
              // full help is shown. The label is the localized "eboks.full" message.
              String buttonEnd= "&showframework=true';\" VALUE=\""+message+"\"></INPUT></p><br>";

              // The userid parameter name and '=' are concatenated separately. A null userID is
              // encoded as the text "null" by encodeJS.
              links.append(buttonStart+encodeJS(className)+versionParam+encodeJS(sbVersion.getString())+languageParam+
                           encodeJS(LanguageToLCConverter.getLanguage(sbLC.getString()))+userIdParam+"="+encodeJS(userID)+buttonEnd);
            }
            fr.close();
            sw.close();
            pw.close();
          }

          // Scripts go right after the closing title tag and links right before the closing html
          // tag, wherever StringUtil.replace finds those strings.
          html = StringUtil.replace(html, "</title>", "</title>"+functions.toString());
          html = StringUtil.replace(html, "</html>", links.toString()+"</html>");
          writer.write(html);
          writer.flush();
        }
        catch (Throwable ex) {
          // Any failure, including parse, I/O or transform errors, is rethrown as one
          // EBoksException carrying the message key and the file path.
          String text = "Cannot transform help xml into help html for xml file: "+file;
          throw new EBoksException("eboks.error.generationfailed", text, ex);
        }
        finally {
          // The finally block closes the reader on every path, including when the transform fails.
          // Close errors are ignored so they do not replace an exception already being thrown.
          if (fr != null) {
            try {
              fr.close();
            } catch (java.io.IOException ioe) {}
          }
        }
      }
    }
  }
}
