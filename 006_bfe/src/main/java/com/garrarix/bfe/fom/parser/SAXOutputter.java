package com.garrarix.bfe.fom.parser;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

/**
 * SAXOutputter is a utility class that allows
 * you to feed the contents of a DOM tree to a
 * SAX DocumentHandler as though it were
 * coming from a SAX Parser.
 */

public class SAXOutputter
{

    /** the document handler object */
    private DocumentHandler m_documentHandler = null;

    /**
     * Feeds the given node and its children to the document handler; does nothing for null.
     */

    public void process(Node doc) throws SAXException
    {
    	// A null node produces no callbacks at all.
    	if (doc != null)
    	{
        	traverse(doc);
    	}
    }

    public SAXOutputter(DocumentHandler documentHandler)
    {
        m_documentHandler = documentHandler;
    }

    private void traverse(Node node) throws SAXException
    {

	  AttributeListImpl attributes = null;

        switch (node.getNodeType())
        {
            /* process the document and its children. */
            case Node.DOCUMENT_NODE:
                // startDocument and endDocument are sent only when the node passed in is a
                // document; an element root gets neither.
                m_documentHandler.startDocument();
                NodeList children = node.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    traverse(children.item(i));
                }
                m_documentHandler.endDocument();
                break;

            /* for an Element, send notification to m_documentHandler,
              then process the children. */

            case Node.ELEMENT_NODE:
                NamedNodeMap attrs = node.getAttributes();

                attributes = new AttributeListImpl();
                // Every attribute is reported with type "CDATA", whatever its declaration.
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    Attr attr = (Attr) attrs.item(i);
                    attributes.addAttribute(
                                attr.getNodeName(),
                                "CDATA",
                                attr.getNodeValue());
                }
                // Children are visited depth-first between start and end, matching SAX event
                // order; recursion depth equals tree depth.
                m_documentHandler.startElement(node.getNodeName(), attributes);

                NodeList childNodes = node.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++)
                {
                    traverse(childNodes.item(i));
                }
                m_documentHandler.endElement(node.getNodeName());
                break;

            /* send the text contents as characters() to the m_documentHandler */

            case Node.TEXT_NODE:
                // A text node is delivered in one characters call. Comments, processing
                // instructions, entity references and CDATA section nodes fall through the switch
                // and send nothing.
                char [] chars = node.getNodeValue().toCharArray();
                m_documentHandler.characters(chars,0,chars.length);
                break;
        }
    }
}
