package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.DOMWriter;

import java.util.Vector;

import org.w3c.dom.Comment;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers. Instances are created only so that addDebugID can be called on new groups.
 */
public class Util extends InfoObject {

	/**
	*	This replaces all occurrances of a passed character in a String
	*	with a space character.
	*	
	*	@Name: 	filter
	*	@type:  String
	*
	*	@param: char toReplace, String toParse.
	*/
	private static String filter(char toReplace, String toParse) {
		//	Temporary String used when replacing special characters
		String newString = "";

		// Each matched character is dropped, and a space is put in front of the text segment
		// before it. For example, "x\ry" becomes " xy" and "a \rb" becomes " a b".
		int nextSpecialChar = 0;
		int currentSpecialChar = 0;

		currentSpecialChar = toParse.indexOf(toReplace,nextSpecialChar);

		while (currentSpecialChar >= 0) {

			//	If the last character in the String is the special character
			//	we must replace it but it is not the end of a sequence of characters
			//	to be copied to the new String.
	    	if (currentSpecialChar > 0) {
				newString = newString + " " + toParse.substring(nextSpecialChar, currentSpecialChar);
	    	}

			if (currentSpecialChar < toParse.length()) {
				nextSpecialChar = currentSpecialChar + 1;
			}
            			
            currentSpecialChar = toParse.indexOf(toReplace, nextSpecialChar);
            
			if (currentSpecialChar < 0) {
				newString = newString + toParse.substring(nextSpecialChar, toParse.length());
			}		
		}

		// An empty result means either no match was found or the input held only the replaced
		// character, such as "\r". In both cases the input is returned unchanged.
		if (newString.equals("")) {
			newString = toParse;
		}
		
		return newString;
	}


	static String printAttributes(Element element) {
		// Pre :	the Element is not null.
		// Post:	 a String is returned with all the
		//				attributes of the specified element
		//				according to the following rules:
		//					1. all attributes are in this stringform:
		//						 attribute_name=attriubute_value
		//					2. only attribute_value is enclosed by double quotes
		//					3. attributes are seperated from one another by a space
		//				 Example of a String what is returned:
		//						 LABEL="Master order lines" DISPLAYSEL="FALSE" ORIENTATION="CONTAIN "

		Contract.require(!Contract.isOff() && (element == null) ?
				"Argument should not be null" : null);

		String attributes = "";

		NamedNodeMap namedNodeMap = element.getAttributes();
		if (namedNodeMap == null) {
			return attributes;
		} else {
			// Values pass through filterCRLF so the output stays on one line. Every attribute,
			// including the last, is followed by a space.
			for (int i = 0; i < namedNodeMap.getLength(); i++) {
				attributes = attributes + namedNodeMap.item(i).getNodeName() + "=" 
					+ "\"" + filterCRLF(namedNodeMap.item(i).getNodeValue()) + "\" ";
			}
		}

		return attributes;
	}


	public static final String getAttrValueOf(Element startingElement,
			String tagName,	String attrName) {
		// getElementsByTagName searches all descendants in document order, so the first match at
		// any depth wins. A missing tag gives "", and so does a missing attribute.
		NodeList nodeList = startingElement.getElementsByTagName(tagName);
		if (nodeList.getLength() > 0) {
			return ((Element) nodeList.item(0)).getAttribute(attrName).trim();
		}
		return "";
	}

	
	/**
	 *	Method to make it easier to get a new Element and append it to a parent.
	 */
	static final Element appendElement(Node parent, String tagname) {
		// appendChild returns the node it appended, so the cast yields the new element.
		return (Element) parent.appendChild(Util.createElement(parent, tagname));
	}
	

	/**
	 *	Prints this element and its parent.
	 */
	static String printElementAndKin(Element element) {
		String elementAndParent = "";

		Node parentNode = element.getParentNode();
		Element parentElement = (parentNode instanceof Element) ? (Element) parentNode : null;
		if (parentElement != null) {
			elementAndParent = "\t" + Util.printElement(parentElement) + "\n";
		}
		elementAndParent += "--->" + "\t\t" + Util.printElement(element) + "\n";

		//	Include at first node of the children of this element, if exists

		if (element.hasChildNodes()) {
			// Dont pick up any comments Nodes as the first child of this element
			Node firstChild = element.getFirstChild(); //for commend Node or real Element

			// Output is up to three lines: the parent, the element marked "--->", and the first
			// non-comment child if that child is an Element. A text first child is left out.
			while (firstChild instanceof Comment) {
				firstChild = firstChild.getNextSibling(); //so exclude commend node.
			}
			if (firstChild instanceof Element)
				return elementAndParent + "\t\t\t" + Util.printElement((Element) firstChild) + "\n";

			return elementAndParent;
		}

		return elementAndParent;
	}

	
	/**
	 *	Create a new node of the passed type and inserts it above the target
	 *	element in the XML tree.
	 *	@return: The new element that you've just inserted into the XML.
	 */
	public static final Element insertAbove(String nodeName, Element node) {
		// The node must have a parent. The new element takes the node's old position, so sibling
		// order is kept.
		Element insedElem = node.getOwnerDocument().createElement(nodeName);

		Node parent = node.getParentNode();
		Node child = parent.replaceChild(insedElem, node);

		insedElem.appendChild(child);

		return insedElem;
	}


	public static boolean hasNonCommentChildNodes(Node parent) {
		
		boolean hasChildNodes = parent.hasChildNodes();
		if (hasChildNodes) {
			// Only comments are skipped. A text node, even whitespace, counts as content.
			Node firstChild = parent.getFirstChild();
		
			while (firstChild instanceof Comment) {
				firstChild = firstChild.getNextSibling();
			}
			
			//When all child nodes are comments, 
			//the firstChild after while-loop will be null.
			//So we should update the return value of hasChildNodes.
			if (firstChild == null) {	
				hasChildNodes = false;
			}
		}
		
		return hasChildNodes;
	}


	/**
	 *	Since a percentage sign signifies a new line in a description, if there are any
	 *	percentage signs in the description, two percentage signs must be consecutive.
	 *	@returns: A filtered string.
	 */
	static final String processPercentSign(String dataWithPercentages) {
		
		// "%%" becomes one "%", and a lone "%" becomes '\r'. For example, "a%b%%c" gives "a\rb%c".
		// fromIndex moves past the kept "%" so it is not read again as a line break.
		int fromIndex = 0;
		String replacementStr = String.valueOf('\r');
		
		//	Doubled Percentage signs are discarded. 
		String filteredValueOfDataValue = dataWithPercentages;
		
		while ((fromIndex = filteredValueOfDataValue.indexOf("%", fromIndex)) != -1) {
			if (filteredValueOfDataValue.startsWith("%",fromIndex + 1)) {
				filteredValueOfDataValue = filteredValueOfDataValue.substring(0,fromIndex) + filteredValueOfDataValue.substring(fromIndex + 1,filteredValueOfDataValue.length());
				fromIndex++;
			} else {
				filteredValueOfDataValue = filteredValueOfDataValue.substring(0,fromIndex) + replacementStr + filteredValueOfDataValue.substring(fromIndex + 1,filteredValueOfDataValue.length());
				fromIndex += replacementStr.length() + 1;
			}
		}
		
		return filteredValueOfDataValue;
    }
    
	
	/**
	 *	Creates a vertical group element.
	 */
	static final Element createVerticalGroupElement(Node parentNode) {
		// Returned unattached. CHILDRENPERROW "1" places one child per row, while the horizontal
		// variant defaults to "all".
		Element ret = parentNode.getOwnerDocument().createElement("GROUP");
		new Util().addDebugID(ret);
		ret.setAttribute("CHILDRENPERROW", "1");
		return ret;
	}
	

	/**	
	 * Creates a horizontal group	and appends it to a give parent
	 */
	static final Element appendHorizontalGroupElement(Node parentNode) {
		return appendHorizontalGroupElement(parentNode, "all");
	}
	
	
	/**
	 *	Creates a horizontal group	and appends it to a give parent
	 */
	static final Element appendHorizontalGroupElement(Node parentNode, String childrenPerRow) {
		Element horizontalGroup = createHorizontalGroupElement(parentNode, childrenPerRow);
		parentNode.appendChild(horizontalGroup);
		return horizontalGroup;
	}


	public static final String getNodeDataValue(Node node) {
		String nodeDataValue = null;
		Node firstChild = node.getFirstChild();

		if (firstChild != null) {
			// Null when there is no first child or the first child is not a text node, for
			// instance an element or a comment. Only that first text node is read, trimmed.
			if (firstChild.getNodeType() == Node.TEXT_NODE) {
				nodeDataValue = firstChild.getNodeValue().trim();
			}
		}
		return nodeDataValue;
	}


	/**
	 *	Is this Node the element identified by the @param path?  You can only pass a direct path.
	 */
	public static final	Node matchPath(Node element, String path) {

		// The path must be non-empty, or substring(0,1) throws. A leading backslash is skipped.
		// The first segment must equal this node's name, and the rest is resolved by descendTag.
		// For example, "\A\B" on node A returns A's first child B, and on any other node returns
		// null.
		int indx = 0;

		if (path.substring(0,1).equals("\\")) {
			indx = 1;
		}

		int separatorIndex = path.indexOf('\\', indx);
		String elementName = "";

		if (separatorIndex == -1) { //no more tier
			elementName = path.substring(indx, path.length());
			path = "";
		} else {
			elementName = path.substring(indx, separatorIndex);
			path = path.substring(separatorIndex+1);
		}

		if(element.getNodeName().equals(elementName)) {
			if (path.length() != 0)
				return descendTag(element, path);
			else
				return element;
		}
		return null;
	}

	
    /** 
    	Returns true if node has zero children
        and false if node has more than one child. 
    */
	static final boolean hasZeroOrOneChild(Element node) {
        
        boolean ret;

    	// A single child node of any type gives true. With more child nodes, only Element children
    	// are counted, so text and comments around one element still give true.
    	ret = !node.hasChildNodes();

    	if (!ret) {
			ret = (node.getChildNodes().getLength() == 1);
		}
		
		if (!ret) {

			// Okay, at this stage we have to check manually to figure out what to do.
			int nodeCnt = 0;

			// Counts number of non-text element children of the node.
			for (int i=0; i < node.getChildNodes().getLength(); ++i) {
				if (node.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)
					nodeCnt++;
			}

			ret = (nodeCnt == 0);

			if (!ret)
				ret = (nodeCnt == 1);
		}

		return ret;
	}

    /** 
    	Returns number of the child Element(Tags) that the specified Node has. 
    	Doing this manually since Java API sneakily returns "Nodes" not "Elements"
    */
	public static int countChildElements(Node tab) {

		int nodeCnt = 0;
		NodeList nl = tab.getChildNodes();
		// Only Element children are counted; text and comment nodes are ignored.
		for (int i = 0, cnt = nl.getLength(); i < cnt; ++i){
			if (nl.item(i) instanceof Element){
				nodeCnt++;
			}
		}

		return nodeCnt;
	}

	
	/** Writes the XML for a specified node to System.err.
	*	@param head is used for debugging as a headline on the XML.
	*	@param node the element to write
	*/
	static void debugDumpXML(String head, Element node) {
		debugDumpXML(head, node, null);		
	}	


	/**  Writes the XML for a specified node to System.err.
	*	@param head is used for debugging as a headline on the XML.
	*	@param node the element to write
	*	@param charenc: The character encoding (e.g. "UTF8", etc) 
	*			used in writing the XML, or null to use the 
	*			writer's default.
	*/
	static void debugDumpXML(String head, Element node, String charenc) {	
		// An empty head prints no headline. A null head passes this check and prints "null".
		if (!"".equals(head)) {
			System.err.println("\n" + head);
		}
		DOMWriter w = null;
		
		if (charenc == null) {
			w = new DOMWriter();
		} else {
			w = new DOMWriter(charenc);
		}
		w.print(node, 0);
		w.flush();
	}


	static final String getSessionCode(String methodName) {
		// Drops the first five characters: "abcdefgh" gives "fgh". Throws on names shorter than
		// five.
		return methodName.substring(5);
	}


	static final boolean getERPEngineBoolean(Element session, String exeID) {

		// The ID attribute of the first descendant named exeID is read. Only "1" gives true; "2",
		// any other value and a missing tag all give false.
		String value = getAttrValueOf(session, exeID, "ID");

		if (value.equals("1")) {
			return true;
		} else if (value.equals("2")) {
			return false;
		} else {
			return false;
		}
	}

	Util() {
		super();
	}
	

	static final String getModuleCode(String sessName) {
		// Characters 2 to 4: "ab123xyz" gives "123". The name needs at least five characters.
		return sessName.substring(2,5);
	}

	
	static final Element appendVerticalGroupElement(Element parentNode) {
		Element vertgroup = createVerticalGroupElement(parentNode);
		parentNode.appendChild(vertgroup);
		return vertgroup;
	}

	
	/**
	 * Create an Element with given name and attached to given parent.
	 */
	static final Element createElement(Node parent, String name) {
		// Not attached to parent, which only supplies the owner document. parent must not be the
		// Document node itself, whose getOwnerDocument() is null.
		return parent.getOwnerDocument().createElement(name);
	}


	/**
	 * Create an text node with given value and attached to given parent
	 */
	static final Node appendTextNode(Node parent, String value) {
		Node configNode = (Node) parent.getOwnerDocument().createTextNode(value);
		return parent.appendChild(configNode);
	}


    /**
     * Looks for parent element on a XML tree. 
     *
     * @param node A XML tree node.
     * @return node or Null if no parent element was found.
     * @see <code>descendTag</code>
     */
	public static Node getParentElement(Node node){
        
        // Walks up past non-element ancestors. Reaching the Document gives null, since a Document
        // is not an Element.
        Node parentNode = node.getParentNode();
        Node parentElement = null;

        if (parentNode != null) {
            if (parentNode instanceof Element) {
                parentElement = parentNode;
            } else {
                parentElement = getParentElement(parentNode);
            }
        }

        return parentElement;  
    }


    /**
     *	Handles the case where tag is passed in as path and not a name.
     *	- to handle getting value one layer deeper than dataRootTag.
     *	When using this method you should account for null or empty element
     *	return values.
     *	@param elementNode an parent element
     *	@param path is a path separated by backslashes
     *	@return the node found at the end of the path or null if the node does not exists 
     *	@see <code>getDataValueOf</code>
     */
	public static final Node descendTag(Node elementNode, String path) {

		// Resolves one path segment per call, taking the first child whose name matches. If any
		// intermediate segment is not found, the result is null. The path must not end in a
		// backslash, since the empty remainder makes the next call's substring(0,1) throw.
		int indx = 0;

		if (path.substring(0,1).equals("\\")) {
			indx = 1;
		}

		int separatorIndex = path.indexOf('\\', indx);
		String elementName = "";

		if (separatorIndex == -1) { //no more tier
			elementName = path.substring(indx, path.length());
		} else {
			elementName = path.substring(indx, separatorIndex);
		}
		
		Node child = null;

		NodeList cl = elementNode.getChildNodes();

		for (int i = 0; i < cl.getLength(); i++) {
			String ename = cl.item(i).getNodeName();

			if (ename != null){
				if(ename.equals(elementName)) {
					child = cl.item(i);
					break;
				}
			}
		}

		if(separatorIndex != -1) {
			String path2 = path.substring(separatorIndex + 1);
			if(child != null)
				return descendTag(child, path2);
		}

		return child;
	}
	
	/**
	 * Modifies the source element id on the extention parameter.
	 * 
	 * @param attrName The name of the attribute holding the source value.
	 * @param elem The element node containing the attribute. If it does not
	 * contain the attribute '', will be assumed as attribute value.
	 * @param extention the extention to insert
	 * @return the modified source id
	 */
	static final String addExtentionToSourceId(String attrName, Element elem, String extention) {
		// A missing attribute reads as "", so the result is just the extension. The attribute is
		// written back in either case.
		String modifiedSourceId = addExtentionToSourceId(elem.getAttribute(attrName), extention);
		elem.setAttribute(attrName, modifiedSourceId);
		return modifiedSourceId;
	}
	
	
	/**
	 * Modifies the source id on the extention parameter.
	 *
	 * @param sourceId the source id to modify
	 * @param ext the extention to insert
	 * @return the modified source Id.
	 */
	static final String addExtentionToSourceId(String sourceId, String ext) {
		String modifiedSourceId = null;
		
		if (hasReferenceSuffix(sourceId)) {
			String nonSuffixProt = sourceId.substring(0, getReferenceSuffixIndex(sourceId));
			String refSuffix = sourceId.substring(getReferenceSuffixIndex(sourceId));
			// The extension goes before the reference suffix: "fld-3" with "_x" gives "fld_x-3",
			// and "fld" gives "fld_x".
			modifiedSourceId = nonSuffixProt + ext + refSuffix;
		} else {
			modifiedSourceId = sourceId + ext;
		}
		
		return modifiedSourceId;
	}
	
    /**
     * Insert a node below a given parent node
     *
     * @param  node to insert.
     * @param  parent.
     * @return  the node which was put in.
     * 
     */
	public static final Node insertBelow(Node insedNode, Node parentNode) {
		// The children are copied first because a NodeList is live; removing children while
		// iterating it would skip nodes. Afterwards insedNode is parent's only child and holds the
		// former children in their original order.
		Vector childNodes = new Vector();
		NodeList nl = parentNode.getChildNodes();
		
		for (int i = 0; i < nl.getLength(); ++i) {
			childNodes.addElement(nl.item(i));
		}

		//remove old children
		while (parentNode.getFirstChild() != null) {
			parentNode.removeChild(parentNode.getFirstChild());
		}

		// append old children to the inserted field
		Node insertedNode = parentNode.appendChild(insedNode);
		for (int i = 0; i < childNodes.size(); ++i) {
			insertedNode.appendChild((Node) childNodes.elementAt(i));
		}
		
		return insertedNode;
	}

	
	static final String getPackageCode(String prefix) {
		return prefix.substring(0,2);
	}	


	/**
	 *	Simple method for creating comments.
	 */
	static 
	void appendCommentNode(Node parent, String commentText){
		Node commetNode = (Node) parent.getOwnerDocument().createComment(commentText);
		
		//this produces <!--comment--> in the XML.
		parent.appendChild(commetNode);
	}

    private static int getReferenceSuffixIndex(String sArrRef) {
        int ret = -1;
        
        // A suffix is "-" followed by at least one digit at the end. Without this check, "abc-"
        // would yield index 3 with no digits. Example: "abc-12" gives 3, while "abc" and "abc-"
        // give -1.
        if (!sArrRef.endsWith("-")) {
        	int pos = sArrRef.length() - 1;
        	while (pos >= 0 && Character.isDigit(sArrRef.charAt(pos))) {
        		pos--;
        	}
        	if (pos >= 0 && sArrRef.charAt(pos) == '-') {
        		ret = pos;
        	}
        }
        
        return ret;
    }


    private static boolean hasReferenceSuffix(String sArrRef) {
        return getReferenceSuffixIndex(sArrRef) > -1;
    }


    /**
     *	Locate description with specific context. 
     *	The returning description is the contacination of the found ones separated by percentage sign '%'.
     *
     *	@param parentElement parent element
     *	@param path path to the DESCRIPTION tag
     *	@param context context to look for
     *	@return description or an empty string if none was found
     */
	static final String readLabelWithContext(Node parentElement, String path, String context){
		Node descriptionNode = descendTag(parentElement, path);
		if (descriptionNode == null) {
			return "";
		}
		return readLabelWithContext(descriptionNode, context);
	}


    /**
     *	Locate description with specific context. 
     *	The returning description is the contacination of the found ones separated by percentage sign '%'.
     *
     *	@param desc DESCRIPTION Node
     *	@param context context to look for
     *	@return description or an empty string if none was found
     */
	static final String readLabelWithContext(Node desc, String context) {
		String color = null;
		
		// Only descendants named DESCRIPTION match, not desc itself. Matching IDs are joined with
		// '%'.
		NodeList nl = ((Element)desc).getElementsByTagName("DESCRIPTION");
		color = "";
		for (int i = 0; i < nl.getLength(); i++) {
			Element el = (Element) nl.item(i);

			if (el.getAttribute("CONTEXT").equals(context)) {
				if (!color.equals("")) {
					color += '%';
				}
				color += el.getAttribute("ID").trim();
			}
		}
		
		// Shortcut ampersands are removed before the percent pass, so an "&" in front of a joining
		// '%' is still seen as followed by '%' and kept. The joins then become '\r': "Order" and
		// "Line" give "Order\rLine".
		return processPercentSign(removeShortcutKeyIndicator(color));
	}


	static String filterCRLF(String in) {

		// Some Strings are treated with just linefeeds before being passed to the client.
		String filteredInput = in.replace('\n', ' ');

		// '\n' always becomes a space. If no '\r' sits next to a space, each '\r' becomes a space,
		// so "a\rb" gives "a b". Otherwise filter() is used.
		if (filteredInput.indexOf(" \r") == -1 && filteredInput.indexOf("\r ") == -1) {
			filteredInput = filteredInput.replace('\r', ' ');
		} else {
			filteredInput = filter('\r', filteredInput);
		}

		return filteredInput;
	}

	
	/**
	 * Returns the trimmed text value of the first element with the given
	 * tag name, or an empty string if there is none.
	 * 
	 * @param tagName name of the tag
	 * @return data value
	 */
    public static final String getDataValueOf(Element elem, String tagName) {
		String dataValue = "";

        NodeList dataValueNodeList = elem.getElementsByTagName(tagName); 
		
		// Reads only the first child of the first matching element. A missing tag, an element
		// with no children or a first child without a value gives "".
		if (dataValueNodeList.getLength() > 0) {
			Node dataValueNode = dataValueNodeList.item(0);
			Node n = dataValueNode.getFirstChild();
			if (n != null && n.getNodeValue() != null) {
				dataValue = n.getNodeValue();
			}
		}
		
		return dataValue.trim();
    }


	static final Element createHorizontalGroupElement(Node parentNode) {
		return createHorizontalGroupElement(parentNode, "all");
	}


	static final Element createHorizontalGroupElement(Node node, String childrenPerRow) {
		Element ret = node.getOwnerDocument().createElement("GROUP");
		new Util().addDebugID(ret);
		ret.setAttribute("CHILDRENPERROW", childrenPerRow);
		return ret;
	}


	static final DocumentFragment createDocumentFragment(Node parentNode) {
		return parentNode.getOwnerDocument().createDocumentFragment();
	}


	static String printElement(Element element) {
		// Pre :	the Element is not null.
		// Post:	 a String is returned with all the attributes
		//				of the specified element.
		//				The String will be as follows:
		//					<GROUP LABEL="Master order lines" DISPLAYSEL="FALSE" ORIENTATION="CONTAIN ">
		Contract.require(!Contract.isOff() && (element == null) ?
				"Argument should not be null" : null);

		String attributes = Util.printAttributes(element);
		String result = "";

		if (attributes == null || attributes.equals("")) {
			result = "<" + element.getNodeName() + ">";
		} else {
			// The attribute string keeps its trailing space, giving, for example, <GROUP LABEL="x"
			// >.
			result = "<" + element.getNodeName() + " " + attributes + ">";
		}

		return result;
	}


    /**
     *	This replaces every '&' in the String "s" that doesn't have the 
     *	following character of " " or "%" i.e. <shortcut> key indicator. 
     *
     */
    private static String removeShortcutKeyIndicator(String s) {
        int sLen = s.length();
        StringBuffer sb = new StringBuffer(sLen);
        char charChar;
        char nextChar;
        for (int i=0; i < sLen; i++) {
            charChar = s.charAt(i);
            // An "&" is dropped unless it is followed by a space or '%', or is the last character.
            // For example, "&File" gives "File", while "A & B" and "x&" stay unchanged.
            if (charChar == '&') {
                if (i < sLen - 1) { 
                    nextChar = s.charAt(i+1);
                    if (nextChar == ' '
                        || nextChar == '%') {
                        sb.append(charChar);
                    }
                } else {         
                    sb.append(charChar);
                }
            } else {         
                sb.append(charChar); 
            }
        }
        return sb.toString();
    }

}
