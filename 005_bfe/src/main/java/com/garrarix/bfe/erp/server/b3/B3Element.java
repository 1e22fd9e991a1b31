package com.garrarix.bfe.erp.server.b3;

import com.garrarix.bfe.util.DOMConverter;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.NodeImpl;
import com.valmeren.xml.dom.TextImpl;

import org.apache.log4j.Category;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class B3Element extends BusinessElementImpl
{
  private static final Category LOG = Category.getInstance(B3Element.class);
  
  public B3Element() {}
  
  public B3Element(String value)
    {
        super(value);
    }

  /**
   * Builds a detached copy of a DOM tree as B3Elements. Every CharacterData child (text, CDATA,
   * comment) becomes a plain text node. Any other child is rebuilt recursively as an element named
   * after its node name. Attribute names and values are copied from the source.
   */
  public static B3Element createFromNode(Node node) {
    B3Element result = new B3Element(node.getNodeName());
    //attributes
    NamedNodeMap attrs = node.getAttributes();
    // Nodes other than elements return null here, so they get no attributes.
    if (attrs != null) {
        int n = attrs.getLength();
        for (int i = 0; i < n; i++) {
          Attr attr = (Attr)attrs.item(i);
          result.setAttribute(attr.getName(), attr.getValue());
        }
    }
    //subnodes
    NodeList nodeList = node.getChildNodes();
    int n = nodeList.getLength();
    for (int i = 0; i < n; i++) {
      Node child = nodeList.item(i);
      if (child instanceof CharacterData) {
        result.appendChild(new TextImpl(child.getNodeValue()));
      } else {
        result.appendChild(B3Element.createFromNode(child));
      }
    }
    return result;
  }
  
  /**
   * Parses the string with DOMConverter, then copies the resulting tree into B3Elements.
   */
  public static B3Element createFromString(String content) {
    return B3Element.createFromNode(DOMConverter.convertStringToNode(content));
  }

  
  
  
  
  
}
