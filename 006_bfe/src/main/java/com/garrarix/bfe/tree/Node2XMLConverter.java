package com.garrarix.bfe.tree;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.SpecialCharacterEscaper;

import java.util.Enumeration;

/**
 * Node to XML converter.
 *
 */

public class Node2XMLConverter {
  private static final Log LOG = Log.create("Node2XMLConverter");
  private static final SpecialCharacterEscaper m_escaper = new SpecialCharacterEscaper();
  //------------------------------------------------------------------------------
  // NODE TO XML CONVERSION
  //------------------------------------------------------------------------------

  //! Convert an attribute value to XML.
  /** Convert an attribute value to XML format.

      <BR>
    	<strong>REQUIRE</strong>
      <UL>
        <LI>attributename is not null and not empty
        <LI>attributevalue not null
      </UL>

      <BR>
    	<strong>ENSURE</strong>
      <UL>
        <LI>Append an XML formatted attribute value to the specified string buffer.
      </UL>

      @param strb Specifies the string buffer to append to.
      @param attrname Specifies the attribute name.
      @param attrvalue Specifies the attribute value.

  */
  protected void convertAttrToXML(StringBuffer strb,
                        String attrname,
                        String attrvalue)
  {

    
    // The expression groups as (!isOff && invalid) ? message : null, so when contracts are off
    // null is always passed.
    Contract.require(!Contract.isOff() && (attrname == null || attrname.length() <= 0) ? "Invalid INode attribute key" : null);
    Contract.require(!Contract.isOff() && attrvalue == null ? "INode value for " + attrname + " is null" : null);

    strb.append('<');
    strb.append(attrname);
    strb.append('>');
    // Only the value is escaped; the name is inserted as it is, so it must already be a valid XML
    // element name.
    strb.append(m_escaper.convert(attrvalue));
    strb.append("</");
    strb.append( attrname);
    strb.append( '>');
  }

  //! Converts an enumeration of nodes to XML format
  /** Converts each node of the enumeration to XML and wraps them in a nodes element.
      @param it Is an enumeration of items to convert.
      @return String with the converted information.
  */
  public String convertNodesEnumToXML( Enumeration it )
  {
    INode node = null;
    // An empty enumeration yields "<nodes></nodes>".
    StringBuffer strb = new StringBuffer( "<nodes>" );

    while ( it.hasMoreElements() ) {
        // Every element must be an INode, or the cast throws ClassCastException.
        node = (INode) it.nextElement();
        convertXMLfromNode( strb, node );
    }

    strb.append( "</nodes>" );

    return strb.toString();
  }

  /**
   * Writes the fields in a fixed order; haschildren is always the text "true" or "false". The node
   * must not be null.
   */
  protected void convertXMLfromNode( StringBuffer strb, INode node )
  {
    strb.append( "<node>" );
    convertAttrToXML( strb, "id", node.getID() );
    convertAttrToXML( strb, "type", node.getType() );
    convertAttrToXML( strb, "icon", node.getIcon() );
    convertAttrToXML( strb, "label", node.getLabel() );
    convertAttrToXML( strb, "descr", node.getDescription() );
    String has_children = "false";
    if( node.hasChildren() ){
      has_children = "true";
    }
    convertAttrToXML( strb, "haschildren", has_children );
    convertAttrToXML( strb, "action", node.getAction() );
    convertAttrToXML( strb, "application", node.getApplication() );   
    convertAttrToXML( strb, "arguments", node.getArguments() );   
    strb.append( "</node>" );

  }
}
