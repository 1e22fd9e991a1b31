package com.garrarix.bfe.webtop.server.tree;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.SpecialCharacterEscaper;

import java.util.Enumeration;

import org.apache.log4j.Category;

/**
 * This class converts INode objects to a XML structure. Every INode object is represented
 * by a separate XML section. <br>
 * For example, to write the nodes of a GenericTree, the following snippet can be used:
 * 
 * <PRE>
 * ...
 *  String xml = converter.convertNodesEnumToXML(tree.getChildNodes(id));
 *  </PRE>
 *  &nbsp;
 *  
 * The INode value is first converted to a string, and escaped by a SpecialCharacterEscaper
 * because the values obtained by the INode functions can contain characters like > and <
 * and the like. These character signify the start or end of a XML section and can screw
 * things up if they're not escaped before they're written to the XML. <p>
 * 
 * @see INode
 * @see ITreeRepository
 * @see SpecialCharacterEscaper
 */
public class Node2XMLConverter
{
	private final static Category LOG = Category.getInstance(Node2XMLConverter.class);

	private final static SpecialCharacterEscaper m_escaper = new SpecialCharacterEscaper();

	protected void convertAttrToXML(StringBuffer buffer, String key, String value)
	{
		Contract.require(!Contract.isOff() && (key == null || key.length() <= 0) ? "Invalid INode attribute key" : null);
		Contract.require(!Contract.isOff() && value == null ? "INode value for " + key + " is null" : null);

		buffer.append('<');
		buffer.append(key);
		buffer.append('>');

		buffer.append(m_escaper.convert(value));

		buffer.append("</");
		buffer.append(key);
		buffer.append('>');
	}

	/**
	 * This function accepts an enumeration of INodes and returns a string
	 * representing the nodes as XML output.
	 * 
	 * @param enumeration
	 *            the enumeration of nodes to dump to the output
	 * 
	 * @return an XML document describing the nodes. The root element is &lt;nodes&gt;,
	 *         containing a &lt;node&gt; element per INode with the child elements id, type,
	 *         icon, label, description, isFolder, action, actionBackend, argument,
	 *         lastModifiedDate, cm.company, modelid, versionid and phaseid.
	 * 
	 * @see INode
	 * @see ITreeRepository
	 * @see SpecialCharacterEscaper
	 */
	public String convertNodesEnumToXML(Enumeration enumeration)
	{
		INode node = null;

		StringBuffer buffer = new StringBuffer("<nodes>");

		while (enumeration.hasMoreElements())
		{
			node = (INode) enumeration.nextElement();

			convertXMLfromNode(buffer, node);
		}

		buffer.append("</nodes>");

		return buffer.toString();
	}

	protected void convertXMLfromNode(StringBuffer buffer, INode node)
	{
		buffer.append("<node>");

		convertAttrToXML(buffer, "id", node.getID());
		convertAttrToXML(buffer, "type", node.getType());
		convertAttrToXML(buffer, "icon", node.getIcon());
		convertAttrToXML(buffer, "label", node.getLabel());
		convertAttrToXML(buffer, "description", node.getDescription());
		String temp = "false";
		if (node.hasChildren())
			temp = "true";
		convertAttrToXML(buffer, "isFolder", temp);
		convertAttrToXML(buffer, "action", node.getAction());
		convertAttrToXML(buffer, "actionBackend", node.getApplication());
		convertAttrToXML(buffer, "argument", node.getArguments());
		convertAttrToXML(buffer, "lastModifiedDate", Long.toString(node.getLastModifiedDate()));
		convertAttrToXML(buffer, "cm.company", Long.toString(node.getCentralModelingCompany()));
		convertAttrToXML(buffer, "modelid", node.getModelId());
		convertAttrToXML(buffer, "versionid", node.getVersionId());
		convertAttrToXML(buffer, "phaseid", node.getPhaseId());
		buffer.append("</node>");
	}
}
