package com.garrarix.bfe.util;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Responsibilities of class
 * <ol>
 *   <li>Conversion from String to Node
 *   <li>Conversion from Node to String
 *   <li>Removal of whitespace-only character data from a Node tree
 * </ol>
 */
public class DOMConverter {

  private static final Log LOG = Log.create("DOMConverter");

  /**
   * Private constructor preventing instantiation.
   */
  private DOMConverter() {}

  /**
   * Converts a String to a Node.
   * 
   * @param xml An XML String representing a <code>Node</code>.
   * @return The document element, or <code>null</code> if parsing failed.
   */
  public static Node convertStringToNode(String xml) {
    LOG.start("convertFromString", "converting String to Node");
    NonValidatingDOMParser parser = new DOMParser();
    Node result = null;

    try {
      parser.parse(new InputSource(new StringReader(xml)));
    }
    catch (SAXException se) {
      LOG.end("convertFromString", "conversion failed with SAXException");
      // Parse errors are not rethrown; callers see null.
      return result;
    }
    catch (IOException ioe) {
      LOG.end("convertFromString", "conversion failed with IOException");
      return result;
    }
    result = parser.getDocument().getDocumentElement();
    LOG.end("convertFromString", "converted String to Node");
    return result;
  }

  /**
   * Converts a Node to a String.
   * 
   * @param node The <code>Node</code>.
   * @return The String representing a <code>Node</code>.
   */
  public static String convertNodeToString(Node node) {
    LOG.start("convertToString", "converting Node to String");
    StringWriter writer = new StringWriter();
    DOMWriter domWriter = new DOMWriter(writer);
    domWriter.setUnformatted(true);
    domWriter.print(node, 1);
    String result = writer.toString();
    LOG.end("convertToString", "converted Node to String");
    return result;
  }

  /**
   * Removes whitespace-only character data that has siblings from this
   * Node and its descendant elements.
   * 
   * @param node the Node, of which empty CDATA needs to be removed.
   * @return <code>true</code> if at least one empty CDATA node was removed,
   *         <code>false</code> otherwise
   */
  public static boolean removeEmptyCData(Node node) {
    boolean result = false;
    if (!(node instanceof Element)) {
      return result;
    }
    Node child;
    Node nextChild = node.getFirstChild();
    while (nextChild != null) {
      child = nextChild;
      // The next sibling is read before child may be removed, since a removed node no longer has
      // siblings.
      nextChild = child.getNextSibling();
      if (child instanceof CharacterData) {
        if (child.getNodeValue().trim().equals("")) { //NOSONAR
          // Whitespace that is the only child is kept, so "<a> </a>" is unchanged while both
          // blanks in "<a> <b/> </a>" are removed. CharacterData also covers comments and CDATA
          // sections.
          if (child.getPreviousSibling() != null || nextChild != null) {
            // The message is built only when logging is on.
            LOG.info(LOG.isOff() 
            ? null 
            : "Removing empty CData from Node " + node.getNodeName());
            node.removeChild(child);
            result = true;
          }
        }
      } else {
        // Only non-character children are descended into; non-elements return false at once.
        result |= removeEmptyCData(child);
      }
    }
    return result;
  }

}
