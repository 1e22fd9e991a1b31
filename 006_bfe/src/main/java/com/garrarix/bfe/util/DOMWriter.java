package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Prints a DOM tree to the screen, a file or a writer.
*
*/
public class DOMWriter  {

  //
  // Data
  //

  /** Print writer. */
  private PrintWriter out;

  /** Canonical output. */
  private final boolean canonical = true;

  /** If set, no extra information or returns are output */
  private boolean unformatted = false;

  /** If set, a document is written as a stand-alone XML file that starts with the XML declaration. */
  private boolean propertyFile = false;

  //
  // Private methods
  //

  /** Returns a sorted list of attributes. */
  private Attr[] sortAttributes(NamedNodeMap attrs) {

    // A null map yields an empty array. Attributes are put in ascending name order with a
    // selection sort on String.compareTo, so {b, a, c} prints as a, b, c.
    int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for ( int i = 0; i < len; i++ ) {
            array[i] = (Attr)attrs.item(i);
        }
        for ( int i = 0; i < len - 1; i++ ) {
            String name  = array[i].getNodeName();
            int    index = i;
            for ( int j = i + 1; j < len; j++ ) {
                String curName = array[j].getNodeName();
                if ( curName.compareTo(name) < 0 ) {
                    name  = curName;
                    index = j;
                }
            }
            if ( index != i ) {
                Attr temp    = array[i];
                array[i]     = array[index];
                array[index] = temp;
            }
        }

        return(array);

  } // sortAttributes(NamedNodeMap):Attr[]

  /** Normalizes the given string. */
  private String normalize(String s) {
    StringBuffer str = new StringBuffer();

    // A null string gives an empty result.
    int len = (s != null) ? s.length() : 0;
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      switch (ch) {
      case '<':
        str.append("&lt;");
        break;
      case '>':
        str.append("&gt;");
        break;
      case '&':
        str.append("&amp;");
        break;
      case '"':
        str.append("&quot;");
        break;
      case '\r':
      case '\n':
        // canonical is always true, so line breaks are written as character references: '\n'
        // becomes "&#10;" and '\r' becomes "&#13;".
        if (canonical) {
          str.append("&#");
          str.append(Integer.toString(ch));
          str.append(';');
          break;
        }
        // else, default append char
      default:
        str.append(ch);
      }
    }

    return (str.toString());

  } // normalize(String):String

  //
  // Constructors
  //

  /** Constructs an XML printer. */
  public DOMWriter() {
      try {
    // The output is UTF-8 on System.out; nothing shows until a flush.
    out = new PrintWriter(new OutputStreamWriter(System.out, "UTF8"));
      }
      catch (UnsupportedEncodingException e) {
        Contract.unreachable("Encoding UTF8 should be supported by any Java implementation");
      }
  }

  /** Constructs an XML printer. */
  public DOMWriter(String fileName) {
  try {
      out =  new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName),"UTF8"));
  } catch (IOException fnfe) {
      throw new IllegalArgumentException("Cannot open " + fileName, fnfe);
  }
  }

  /**
   * An existing PrintWriter is used directly rather than wrapped, so flush() reaches it.
   */
  public DOMWriter(Writer writer) {
    if (writer instanceof PrintWriter)
      out = (PrintWriter)writer;
    else
      out = new PrintWriter(writer);
  }

  public void flush() {
      out.flush();
  }

  //
  // Public methods
  //
  /** Prints the specified node, recursively. */
  public void print(Node node, int level) {

    // is there anything to do?
    if (node == null) {
      return;
    }

    if (propertyFile && node.getNodeType() == Node.DOCUMENT_NODE) out.print("<?xml version=\"1.0\"?>");

    // In formatted mode each node starts on a new line, indented four spaces per level above 1.
    // Level 3 gets 8 spaces, and levels 0 and 1 get none.
    if (!unformatted) {
      out.println("");
      for (int i=0; i<level-1;i++) out.print("    ");
    }

    short type = node.getNodeType();
    switch (type) {
    // print document
    case Node.DOCUMENT_NODE: {
      // The root is printed one level deeper, so print(document, 0) puts the root element at level
      // 1.
      print(((Document)node).getDocumentElement(),level+1);
      out.flush();
      break;
    }

    // print element with attributes
    case Node.ELEMENT_NODE: {
      out.print('<');
      out.print(node.getNodeName());
      // Attributes are printed in name order, so trees that differ only in attribute order print
      // the same.
      Attr attrs[] = sortAttributes(node.getAttributes());
      for (int i = 0; i < attrs.length; i++) {
        Attr attr = attrs[i];
        out.print(' ');
        out.print(attr.getNodeName());
        out.print("=\"");
        out.print(normalize(attr.getNodeValue()));
        out.print('"');
      }
      out.print('>');
      NodeList children = node.getChildNodes();
      if (children != null) {
        int len = children.getLength();
        for (int i = 0; i < len; i++) {
          print(children.item(i),level+1);
        }
      }
      break;
    }

    // handle entity reference nodes
    case Node.ENTITY_REFERENCE_NODE: {
      // Entity references are expanded: only their children are printed, never the reference
      // itself.
      NodeList children = node.getChildNodes();
      if (children != null) {
        int len = children.getLength();
        for (int i = 0; i < len; i++) {
          print(children.item(i),level+1);
        }
      }
      break;
    }

    // print cdata sections
    case Node.CDATA_SECTION_NODE: {
      out.print("<![CDATA[");
      // CDATA content is written raw, without escaping.
      out.print(node.getNodeValue());
      out.print("]]>");
      break;
    }

    // print text
    case Node.TEXT_NODE: {
      // Text is escaped, including quotes and line breaks.
      out.print(normalize(node.getNodeValue()));
      break;
    }

    // print processing instruction
    case Node.PROCESSING_INSTRUCTION_NODE: {
      out.print("<?");
      out.print(node.getNodeName());
      String data = node.getNodeValue();
      if (data != null && data.length() > 0) {
        out.print(' ');
        out.print(data);
      }
      out.print("?>");
      break;
    }

    // print comment data
    case Node.COMMENT_NODE: {
      out.print("<!--");
      out.print(node.getNodeValue());
     out.print("-->");
      break;
    }
    }

    // An element always gets a separate end tag, even when empty ("<a></a>"). The newline and
    // indent before it come only when there are children and output is formatted.
    if (type == Node.ELEMENT_NODE) {
      if (node.hasChildNodes() && !unformatted) {
        out.println("");
        for (int i=0; i<level-1;i++) out.print("    ");
      }
      out.print("</");
      out.print(node.getNodeName());
      out.print('>');
    }

    // Flushes after every node, including each recursive call.
    out.flush();
  } // print(Node,int):void

  public void setUnformatted(boolean unformatted) {
    this.unformatted = unformatted;
  }

  public boolean getUnformatted() {
    return unformatted;
  }

  public void setPropertyFile(boolean propertyFile) {
    this.propertyFile = propertyFile;
  }
} // class DOMWriter
