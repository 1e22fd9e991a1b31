/*
 * Gathers static helpers for reading and reshaping a W3C DOM tree: reading trimmed attributes,
 * text and labels, resolving backslash-separated tag paths, wrapping or inserting elements,
 * building GROUP elements, and cutting module codes and source IDs at fixed positions. The class
 * has no fields, so calls share no state beyond the DOM nodes passed in. Label reading uses
 * descendTag to find the node, joins the matching DESCRIPTION IDs, then applies
 * removeShortcutKeyIndicator and processPercentSign in that order. matchPath checks the first path
 * segment itself and hands the rest to descendTag, and addExtentionToSourceId relies on
 * getReferenceSuffixIndex.
 */
package com.garrarix.bfe.formgen.baanerp;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util
{
	/**
	 * Looks at the first element named aChildName anywhere below aParentElem in document order,
	 * not only among direct children, and returns its trimmed attribute; it returns "" when no
	 * such element exists, and DOM getAttribute also gives "" for a missing attribute.
	 */
	protected static String getAttrValueOf(Element aParentElem, String aChildName, String aAttrJem)
	{
		String attrValue = "";

		NodeList nodeList = aParentElem.getElementsByTagName(aChildName);
		if (nodeList.getLength() > 0)
		{
			attrValue = ((Element)nodeList.item(0)).getAttribute(aAttrJem).trim();
		}
		return attrValue;
	}

	/**
	 * Creates a one-per-row GROUP, appends it as the last child of aParentElem and returns it so
	 * the caller can fill it.
	 */
	protected static Element insertVerticalGroupElement(Element aParentElem)
	{
		Element groupElem = createVerticalGroupElement(aParentElem);
		aParentElem.appendChild(groupElem);
		return groupElem;
	}

	/**
	 * True only when the trimmed ID attribute of the first matching descendant is exactly "1"; a
	 * missing element, a missing attribute or any other value gives false.
	 */
	protected static boolean getERPEngineBoolean(Element aParentElem, String aChildName)
	{
		boolean ERPOnEngine = false;

		String attrID = getAttrValueOf(aParentElem, aChildName, "ID");
		if (attrID.equals("1"))
		{
			ERPOnEngine = true;
		}
		else
		{
			ERPOnEngine = false;
		}
		return ERPOnEngine;
	}

	/**
	 * The module-code splitters cut at fixed positions: for "xxyyyzzz" the package is "xx" (0-2),
	 * the module is "yyy" (2-5) and the session is "zzz" (from 5). Inputs shorter than five
	 * characters make substring throw.
	 */
	protected static String getModuleCode(String aFullModuleCode)
	{
		return aFullModuleCode.substring(2, 5);
	}

	protected static Element insertHorizontalGroupElement(Element aParentElem)
	{
		return insertHorizontalGroupElement(aParentElem, "all");
	}

	protected static Element insertHorizontalGroupElement(Element aParentElem, String aChildrenPerRow)
	{
		Element groupElem = createHorizontalGroupElement(aParentElem, aChildrenPerRow);
		aParentElem.appendChild(groupElem);
		return groupElem;
	}

	/**
	 * Creates the element in aParentElem's owner document and appends it, so the returned element
	 * is already attached as the last child.
	 */
	protected static Element createElement(Element aParentElem, String aNodeName)
	{
		Document root = aParentElem.getOwnerDocument();
		return (Element) aParentElem.appendChild(root.createElement(aNodeName));
	}

	/**
	 * Resolves a backslash-separated path one segment at a time against direct children only,
	 * taking the first child whose node name matches and recursing on the rest. For "\A\B" the
	 * leading backslash is skipped, "A" is matched among aParentNode's children and "B" among A's
	 * children. An empty path makes substring throw.
	 */
	protected static Node descendTag(Node aParentNode, String aTagPath)
	{
		int slashPos = 0;
		if (aTagPath.substring(0, 1).equals("\\"))
		{
			slashPos = 1;
		}
		int nextSlashPos = aTagPath.indexOf('\\', slashPos);
		String thisPathInUse;
		if (nextSlashPos == -1)
		{
			thisPathInUse = aTagPath.substring(slashPos, aTagPath.length());
		}
		else
		{
			thisPathInUse = aTagPath.substring(slashPos, nextSlashPos);
		}
		String aFoundNodeName = null;

		Node foundNode = null;
		NodeList nl = aParentNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			if ((aFoundNodeName = nl.item(i).getNodeName()) != null)
			{
				if (aFoundNodeName.equals(thisPathInUse))
				{
					foundNode = nl.item(i);
					break;
				}
			}
		}
		// Recurse only when segments remain and this one matched; otherwise foundNode, possibly
		// null, is the result, so an unmatched segment anywhere yields null.
		if (nextSlashPos != -1)
		{
			String nextSelector = aTagPath.substring(nextSlashPos + 1);
			if (foundNode != null)
			{
				return descendTag(foundNode, nextSelector);
			}
		}
		return foundNode;
	}

	/**
	 * Wraps aExistingElem in aNewElem. The wrapper takes the old position among its siblings.
	 */
	protected static Element insertAbove(Element aNewElem, Element aExistingElem)
	{
		Element parentE = (Element) aExistingElem.getParentNode();
		Element savedE = (Element) parentE.replaceChild(aNewElem, aExistingElem);
		Element newE = aNewElem;
		newE.appendChild(savedE);
		return newE;
	}

	/**
	 * Does the same wrapping as the overload above, but the wrapper is a new element with the
	 * given tag name, created in the existing element's document; aExistingElem's parent must be
	 * an Element or the cast fails.
	 */
	protected static Element insertAbove(String aElemTagName, Element aExistingElem)
	{
		Document root = aExistingElem.getOwnerDocument();
		Element newE = root.createElement(aElemTagName);
		Element parentE = (Element) aExistingElem.getParentNode();
		Element savedE = (Element) parentE.replaceChild(newE, aExistingElem);
		newE.appendChild(savedE);
		return newE;
	}

	/**
	 * Rewrites the named attribute in place and also returns the new value.
	 */
	protected static String addExtentionToSourceId(String attrName, Element aElem, String aExtention)
	{
		String sourceID = addExtentionToSourceId(aElem.getAttribute(attrName), aExtention);
		aElem.setAttribute(attrName, sourceID);
		return sourceID;
	}

	/**
	 * Puts aExtention before a trailing "-<digits>" suffix, so "abc-12" with "_x" becomes
	 * "abc_x-12", while "abc" becomes "abc_x".
	 */
	protected static String addExtentionToSourceId(String sourceID, String aExtention)
	{
		String retSourceId = "";
		if (hasReferenceSuffix(sourceID))
		{
			String originalID1 = sourceID.substring(0, getReferenceSuffixIndex(sourceID));
			String suffixBaan53 = sourceID.substring(getReferenceSuffixIndex(sourceID));
			retSourceId = originalID1 + aExtention + suffixBaan53;
		}
		else
		{
			retSourceId = sourceID + aExtention;
		}
		return retSourceId;
	}

	// "%%" becomes a literal "%", a single "%" becomes a line break.
	protected static String processPercentSign(String aLabelWithPercentSign)
	{
		String labelStr = aLabelWithPercentSign;
		String linePeriod = "\r";

		int pos = 0;
		while ((pos = labelStr.indexOf("%", pos)) != -1)
		{
			// For "%%", dropping the first '%' and stepping past the second stops the kept '%'
			// from being read again as a single one.
			if (labelStr.startsWith("%", pos + 1))
			{
				labelStr = labelStr.substring(0, pos) + labelStr.substring(pos + 1, labelStr.length());
				pos += 1;
			}
			else
			{
				// For "a%%b%c", the pair at 1 gives "a%b%c" with pos 2, then the '%' at 3 becomes
				// "\r", giving "a%b\rc"; a '%' at the very end also becomes "\r".
				labelStr = labelStr.substring(0, pos) + linePeriod
						+ labelStr.substring(pos + 1, labelStr.length());
				pos += (linePeriod.length() + 1);
			}
		}
		return labelStr;
	}

	/**
	 * Makes aNewElem the sole child of aExistingElem and moves all former children, in order,
	 * under aNewElem; the returned element is aNewElem.
	 */
	protected static Element insertBelow(Element aNewElem, Element aExistingElem)
	{
		// The children are copied first because the NodeList is live and would shrink while they
		// are being removed.
		Vector childrenVector = new Vector();
		NodeList childrenNodeList = aExistingElem.getChildNodes();
		for (int i = 0; i < childrenNodeList.getLength(); i++)
		{
			childrenVector.addElement(childrenNodeList.item(i));
		}
		while (aExistingElem.getFirstChild() != null)
		{
			aExistingElem.removeChild(aExistingElem.getFirstChild());
		}
		Element existingElem = ((Element) aExistingElem.appendChild(aNewElem));

		for (int i = 0; i < childrenVector.size(); i++)
		{
			existingElem.appendChild((Element) childrenVector.elementAt(i));
		}
		return existingElem;
	}

	/**
	 * The group is not attached; the caller must append it, as insertVerticalGroupElement does.
	 */
	protected static Element createVerticalGroupElement(Element aParentElem)
	{
		Element groupElem = aParentElem.getOwnerDocument().createElement("GROUP");
		groupElem.setAttribute("CHILDRENPERROW", "1");
		return groupElem;
	}

	/**
	 * Returns null, not "", when the first child is missing or is not a text node, for example an
	 * element or a CDATA section.
	 */
	protected static String getNodeDataValue(Node aNode)
	{
		String value = null;
		Node node = aNode.getFirstChild();
		if (node != null && node.getNodeType() == Node.TEXT_NODE)
		{
			value = node.getNodeValue().trim();
		}
		return value;
	}

	protected static String getPackageCode(String aFullModuleCode)
	{
		return aFullModuleCode.substring(0, 2);
	}

	/**
	 * Appends the text and returns the new text node.
	 */
	protected static Node createTextNode(Node aElem, String aData)
	{
		return aElem.appendChild(aElem.getOwnerDocument().createTextNode(aData));
	}

	// Index of a trailing "-<digits>" suffix, or -1 if there is none.
	private static int getReferenceSuffixIndex(String aFieldName)
	{
		int idxOfReferenceSuffix = -1;
		// A bare trailing dash is not a suffix, because the digits part must not be empty; without
		// this check "ab-" would report index 2.
		if (aFieldName.endsWith("-"))
		{
		}
		else
		{
			int idx = aFieldName.length() - 1;
			// For "ab-17", idx steps from 4 down to 2, and charAt(2) is '-', so 2 is returned.
			while (Character.isDigit(aFieldName.charAt(idx)))
			{
				idx--;
			}
			if (aFieldName.charAt(idx) == '-')
			{
				idxOfReferenceSuffix = idx;
			}
		}
		return idxOfReferenceSuffix;
	}

	/**
	 * Unlike descendTag, the first segment is matched against aParentNode itself: "Root\A" on a
	 * node named Root returns descendTag(Root, "A"), and a name mismatch returns null.
	 */
	public static Node matchPath(Node aParentNode, String aTagPath)
	{
		int slashPos = 0;
		if (aTagPath.substring(0, 1).equals("\\"))
		{
			slashPos = 1;
		}
		int nextSlashPos = aTagPath.indexOf('\\', slashPos);
		String thisPathInUse, remainingPath;
		if (nextSlashPos == -1)
		{
			thisPathInUse = aTagPath.substring(slashPos, aTagPath.length());
			remainingPath = "";
		}
		else
		{
			thisPathInUse = aTagPath.substring(slashPos, nextSlashPos);
			remainingPath = aTagPath.substring(nextSlashPos + 1);
		}

		if (aParentNode.getNodeName().equals(thisPathInUse))
		{
			if (remainingPath.length() != 0)
			{
				return descendTag(aParentNode, remainingPath);
			}
			else
			{
				return aParentNode;
			}
		}
		else
		{
			return null;
		}
	}

	private static boolean hasReferenceSuffix(String aFieldName)
	{
		if (getReferenceSuffixIndex(aFieldName) > -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	protected static String readLabelWithContext(Node aParentElement, String aTagPath, String aDescriptionContext)
	{
		// A path that does not resolve gives "".
		Node descriptionNode = descendTag(aParentElement, aTagPath);
		return descriptionNode == null ? "" : readLabelWithContext(descriptionNode, aDescriptionContext);
	}

	/**
	 * Joins the trimmed ID of every descendant DESCRIPTION whose CONTEXT equals
	 * aDescriptionContext with "%", so each match ends up on its own line after
	 * processPercentSign.
	 */
	protected static String readLabelWithContext(Node aParentElement, String aDescriptionContext)
	{
		NodeList descriptionNodelist = ((Element) aParentElement).getElementsByTagName("DESCRIPTION");
		String labelStr = "";
		for (int i = 0; i < descriptionNodelist.getLength(); i++)
		{
			Element labelE = (Element) descriptionNodelist.item(i);
			if (labelE.getAttribute("CONTEXT").equals(aDescriptionContext))
			{
				if (!labelStr.equals(""))
				{
					labelStr += "%";
				}
				labelStr += labelE.getAttribute("ID").trim();
			}
		}

		// Shortcut marks are stripped before percent processing, and an '&' followed by '%'
		// survives here; IDs "&Save" and "All" give "&Save%All", then "Save%All", then
		// "Save\rAll".
		labelStr = removeShortcutKeyIndicator(labelStr);
		labelStr = processPercentSign(labelStr);

		return labelStr;
	}

	/**
	 * Copies the live NodeList into a Vector so the Enumeration is a snapshot that later DOM
	 * changes do not alter; matches are all descendants, in document order.
	 */
	public static Enumeration getElementsByTagName(Element aParentElem, String aChildTagName)
	{
		NodeList nodeList = aParentElem.getElementsByTagName(aChildTagName);
		Vector childElemVector = new Vector();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			childElemVector.addElement((Element) nodeList.item(i));
		}
		return childElemVector.elements();
	}

	/**
	 * Unlike getNodeDataValue, any first child with a non-null node value counts, whether text,
	 * CDATA or comment, and missing data gives "" instead of null; only the first descendant named
	 * aChildName is read.
	 */
	protected static String getDataValueOf(Element aParentElem, String aChildName)
	{
		String value = null;
		NodeList nodeList = aParentElem.getElementsByTagName(aChildName);
		if (nodeList.getLength() > 0)
		{
			Node aNode = ((Element) nodeList.item(0)).getFirstChild();
			if (aNode != null && aNode.getNodeValue() != null)
			{
				value = aNode.getNodeValue().trim();
			}
		}
		if (value == null)
		{
			value = "";
		}
		return value;
	}

	/**
	 * Passes "all" as the CHILDRENPERROW value; the group is not attached.
	 */
	protected static Element createHorizontalGroupElement(Element aParentElem)
	{
		return createHorizontalGroupElement(aParentElem, "all");
	}

	protected static Element createHorizontalGroupElement(Element aParentElem, String aChildemPerRow)
	{
		Element groupElem = aParentElem.getOwnerDocument().createElement("GROUP");
		groupElem.setAttribute("CHILDRENPERROW", aChildemPerRow);
		return groupElem;
	}

	protected static String getSessionCode(String aFullModuleCode)
	{
		return aFullModuleCode.substring(5);
	}

	/**
	 * Drops each '&' unless it is followed by a space or '%', and a final '&' is dropped too;
	 * "&File & Edit" becomes "File & Edit", and "a&&b" becomes "ab".
	 */
	private static String removeShortcutKeyIndicator(String originalString)
	{
		int filterStringLength = originalString.length();
		StringBuffer filteredStringBuffer = new StringBuffer(filterStringLength);

		for (int i = 0; i < filterStringLength; i++)
		{
			char currentInputChar = originalString.charAt(i);
			if (currentInputChar != '&')
			{
				filteredStringBuffer.append(currentInputChar);
			}
			else if (i < (filterStringLength - 1))
			{
				char nextInputChar = originalString.charAt(i + 1);
				if ((nextInputChar == ' ') || (nextInputChar == '%'))
				{
					filteredStringBuffer.append(currentInputChar);
				}
			}
		}
		return filteredStringBuffer.toString();
	}
}
