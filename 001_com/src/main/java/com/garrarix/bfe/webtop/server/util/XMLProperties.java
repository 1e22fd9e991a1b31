package com.garrarix.bfe.webtop.server.util;

import com.ibm.xml.dom.DocumentImpl;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLProperties class reads XML format properties from an input stream.
 * 
 * The XML document format is as follows:
 * <PROPERTIES>
 *    <CATEGORY NAME="Sender" >
 *       <PROPERTY NAME="webtop.host" >127.0.0.1</PROPERTY>
 *       <PROPERTY NAME="webtop.keepalive" >30000</PROPERTY>
 *    </CATEGORY>
 * </PROPERTIES>
*/
public class XMLProperties
{
	/** DOM document instances */
	protected Document m_document = null;
	/**
	 * Only the protected constructor creates it. With the public constructor it stays null, and
	 * addPropertyDefault would then throw NullPointerException.
	 */
	protected Document m_defaults = null;

   public XMLProperties(String configFile) throws IOException
   {
		NonValidatingDOMParser parser = new DOMParser();
		InputStream inStream = null;
		try
		{
			inStream = WebtopUtils.getResourceAsStream(configFile);
			parser.parse( new InputSource(inStream));
			m_document = parser.getDocument();
		}
		catch (IOException e)
		{
	        System.out.println("Error reading XML properties file "+configFile);
			throw (e);
		}
		catch (SAXException e)
		{
	        // A parse error is only printed: m_document stays null, so every lookup falls through
	        // to the defaults and then to the default value.
	        System.out.println("Error parsing XML properties file "+configFile);
		}
		finally
		{
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
   }

	/**
	 * Retrieve a property.
	 * 
	 * @param category category containing the property
	 * @param name property name
	 * @return property value
	 */
	public final String getProperty(String category, String name) 
	{ 
		return getProperty(category, name, null); 
	}

	/**
	 * Retrieve a property.
	 * 
	 * @param category category containing the property
	 * @param name property name
	 * @param defaultValue default value if property is not found
	 * @return property value
	 */	
	public final String getProperty(String category, String name, String defaultValue)
	{
		// Lookup order is the loaded document, then the defaults document, then defaultValue.
		String value = getProperty(m_document, category, name);
		
		if (value == null)
			value = getProperty(m_defaults, category, name);
		
		if (value == null)
			value =  defaultValue;
		
		return value;
	}
	
	private final String getProperty(Document document, String category, String name)
	{
		if (document == null)
			return null;
		
		Element documentElement = document.getDocumentElement();
		
		if (documentElement == null)
			return null;
		
		//Find the category
		Element categoryNode = findElement(documentElement, "CATEGORY", "NAME", category);
		if (categoryNode == null)
			return null;
		
		//Find the property
		Node propertyNode = findElement(categoryNode, "PROPERTY", "NAME", name);
		if (propertyNode == null)
			return null;
			
		//Return the contents of the property as a String
		Node contents = propertyNode.getFirstChild();
		// An empty PROPERTY gives "" rather than null, so its defaults are not consulted.
		if (contents == null) 
			return("");
		
		// Only the first child is read, untrimmed. A value starting with a comment or a CDATA
		// section gives null and falls back to the defaults.
		if (contents.getNodeType() != Node.TEXT_NODE)
			return (null);
			
		return (contents.getNodeValue());
	}

	//
	// Find element in an element with given attribute value.
	//
	private final Element findElement(Element element, String type, String name, String value)
	{
		// Searches direct children only and matches tag and attribute exactly, case included; the
		// first match wins. A missing attribute reads as "", so a value of "" matches elements
		// that lack it.
		NodeList children = element.getChildNodes();
		for (int cnt = 0; cnt < children.getLength(); cnt++)
		{
			//Check if this node is an elemen
			Node child = children.item(cnt);
			if (child.getNodeType() == Node.ELEMENT_NODE)				
			{		
				Element childElement = (Element)child;
				if (childElement.getTagName().equals(type))
				{
					if (childElement.getAttribute(name).equals(value))
						return (childElement);
				}
			}
		}
		return (null);
	}

	
	//////////////////////////////////////////////////////////////////////////
	//
	//  For DEFAULTS in the XML properties document.
	//
	//////////////////////////////////////////////////////////////////////////
	

	/**
	 * Create Child Element
	 *
	 * @parent parent node
	 * @tag elementname
	 * @name name of attribute
	 *
	 */

	protected Element createChildElement(Element parent, String tag, String name)
	{
		// Matching here ignores case, whereas getProperty finds categories and properties only
		// with exact case.
		Element child = findChildElement(parent, tag, name);
		if (child == null)
		{
			child = parent.getOwnerDocument().createElement(tag);
			child.setAttribute("NAME", name);
			parent.appendChild(child);
		}
		return (child);
	}

	public static void main(String[] args) throws IOException
	{
        // args[0] names the resource to read.
        XMLProperties properties = new XMLProperties(args[0]);
 
        System.out.println(properties.getProperty("Dispatch", "webtop.host", "unknown"));
        System.out.println(properties.getProperty("Robin", "name", "Not Found"));
        System.out.println(properties.getProperty("Dispatch", "LoginServlet", "com.garrarix.bfe.webtop.servlet.LoginServlet"));
        
        Enumeration enumeration = properties.getPropertiesStartingWith("BaanERP", "baanerp.environment");
        while (enumeration.hasMoreElements())
        {
	        System.out.println("Environment:"+(String)enumeration.nextElement());
        }
	}
	public final Enumeration getPropertiesStartingWith(String category, String startsWith)
	{
		Enumeration enumeration = getPropertyNames(category);
		// An empty prefix returns every name in the category; the prefix match is case-sensitive.
		if (startsWith.length() == 0)
			return (enumeration);

		Vector v = new Vector();
		while (enumeration.hasMoreElements())
		{
			String propertyName = (String)enumeration.nextElement();
			if (propertyName.startsWith(startsWith))
				v.addElement(propertyName);
		}
		return (v.elements());
	}
	
	public final Enumeration getPropertyNames(String category)
	{
		// Names from the loaded document come first, in document order; a default name is added
		// only if not already present.
		Vector names = getPropertyNames(m_document, category);
		
		Enumeration namesdef = getPropertyNames(m_defaults, category).elements();
		while (namesdef.hasMoreElements())
		{
			String name = (String)namesdef.nextElement();
			if (names.contains(name) == false)
				names.addElement(name);
		}
		
		return (names.elements());
	}

	
	private final Vector getPropertyNames(Document dom, String category)
	{
		Vector names = new Vector();
		if (dom == null)
			return (names);

		Element documentElement = dom.getDocumentElement();

		if (documentElement == null)
			return (names);

		//Find the category
		Element categoryNode = findElement(documentElement, "CATEGORY", "NAME", category);
		if (categoryNode == null)
			return (names);

		NodeList children = categoryNode.getChildNodes();
		for (int cnt = 0; cnt < children.getLength(); cnt++)
		{
			//Check if this node is an elemen
			Node child = children.item(cnt);
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				Element childElement = (Element)child;
				if (childElement.getTagName().equals("PROPERTY"))
				{
					// A PROPERTY without a NAME attribute is listed as "".
					String name = childElement.getAttribute("NAME");
					if (name != null)
						names.addElement(name);
				}
			}
		}
		return (names);
	}

	/**
	 * Find a child element in a DOM object.
	 *
	 * @param parent the parent element in which to search.
	 * @param tagName the tag name of the element to find.
	 * @param elementName the element name of the element to find.
	 * @return child element or null if not found.
	 */

	protected Element findChildElement(Element parent, String tagName, String elementName)
	{
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);

			// only check ELEMENT_NODE nodes
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element ele = (Element) node;
				String tagName2 = ele.getTagName();
				String name = ele.getAttribute("NAME");
				// A null tag or name argument never matches, so the result is null.
				if (tagName2 != null && tagName != null && name != null && elementName != null)
				{
					if (tagName2.equalsIgnoreCase(tagName) && name.equalsIgnoreCase(elementName))
					{
						return ele;
					}
				}
			}
	 	}
		return null;
	}

     protected void addPropertyDefault(String category, String key, String value)
     {
     	// The first child of m_defaults is the PROPERTIES root added by the protected constructor.
     	Element temp = (Element)m_defaults.getFirstChild();
    	Element cat = createChildElement(temp, "CATEGORY", category);
    	Element prop = createChildElement(cat, "PROPERTY", key);
		Node text = prop.getFirstChild();
        // A repeated default for the same key replaces the earlier text.
        if (text != null && text.getNodeType() == Node.TEXT_NODE)
        {
            ((Text)text).setData(value);
        }
        else
           prop.appendChild(m_defaults.createTextNode(value));
     }

	protected XMLProperties()
	{
		// Defaults use the same PROPERTIES, CATEGORY and PROPERTY layout as the file.
		m_defaults = new DocumentImpl();
        Element prop_d = m_defaults.createElement("PROPERTIES");
        m_defaults.appendChild( prop_d );
	}
}
