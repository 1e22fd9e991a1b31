package com.garrarix.bfe.erp.server.formgen.baanerp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	The SanityCheck class provides services to answer questions about the logical
 *	correctness of an implemented session definition.
 *  
 */
public abstract class SanityChecker extends InfoObject
{

/**
 * 	Reference to the starting element of a session instance.
 *	
 */
private Element m_rootElement = null;

/**
 * 	Hashtable to save all Edit nodes.
 */
private Hashtable m_editList = new Hashtable();



/**
 * Getter method
 */
final Element getRootElement()
{
	return m_rootElement;
}


/**
 * Standard contructor.	
 */
SanityChecker(SessionDefinition sessionDef, Element xmlSession)
{
	super();
	// The reference must be set before any check runs, because the InfoObject shortcuts depend on
	// it.
	setSessDefReference(sessionDef);
	m_rootElement = xmlSession;
}



/**
 *	Generalized getByID mechanism,
 *	Very slow, 
 *  uses recursion but avoids objects to create list copies. A vector was already
 * 			passed in the NODELISTs. 
 */
final Element getFirstInTree(Element parent, String searchedTag)
{
	Element result = null;				
	NodeList children;


	// The match is case-insensitive and includes the start element itself. The search is
	// depth-first, so the first hit in document order wins.
	if (searchedTag.equalsIgnoreCase(parent.getNodeName()))
	{
		// success: recursion ends
		result = parent;
	}
	else
	{
		// search the children 
		if (parent.hasChildNodes())
		{
			children = parent.getChildNodes(); 
				
			for(int i=0; i<children.getLength(); i++)
			{
				Node thisNode = children.item(i);
		
						
				// Text and comment children are skipped. Only Elements are searched further.
				if (thisNode instanceof Element)
				{
					result = getFirstInTree((Element)thisNode, searchedTag);
					if (result != null) break;
				}			
			}
		}
		else result = null;		// no match: recursion ends
	}
	
	return result;	
}


/**
 *	Returns the next sibling of a node with the specified name.
 *  @return the first sibling Element searched by its tag name.
 *	@return null if not found
 */
final Element getSiblingInTree(Node parent, String searchedTag)
{
	Element result = null;
	Node nextSibling = parent.getNextSibling();		
									
	// Comment siblings are skipped. The search walks following siblings only and never descends
	// into children.
	while (nextSibling instanceof Comment)
	{
		nextSibling = nextSibling.getNextSibling();
	}
	
	if (nextSibling != null)
	{
		if (searchedTag.equalsIgnoreCase(nextSibling.getNodeName()))		// found!?
		{
			// success
			result = (Element)nextSibling;
		}
		else
		{
			// search locally
			result = getSiblingInTree(nextSibling, searchedTag);
		}
	}
	return result;
}


/**
 * 
 	Run checks over the PROPERTY structure of a session at runtime. 
 	Detects:
 	   Missing property information.

  ****************************************************************/
private void checkForMissingProperties() throws FormParseException
{
	String sourceID;
	Vector propIDs;
		
	// Edits are gathered from the whole session tree, not just SELECTEDVIEW. Each EDIT's SOURCEID
	// must equal the ID of some PROPERTYVIEW.
	addEditsToList(getRootElement());

	propIDs = getAllPropertyIds(getSelectedView(getRootElement()));
	
	for(Enumeration e = m_editList.keys(); e.hasMoreElements(); )
	{
		sourceID = (String)e.nextElement();
		// The Vector lookup is linear, so the cost grows as edits times properties.
		if (propIDs.contains(sourceID) == false)
		{
			throw new FormParseException("An EDIT without a DATASOURCE reference exists: " + sourceID);
		}
	}
}



/**
 *
 *	@param parent parent node to start searching for elements. NODETYPE 1 only
 *	@param searchedTag  TAG name to search. String argument is case sensitive.
 *	@return  Vector with all hits or a zero-sized Vector if nothing was found.
 */
final Vector getElementsByName(Node parent, String searchedTag)
{
	// A null parent yields an empty Vector, never null.
	if (parent == null) return new Vector();
	
	return getElementsByName(parent, searchedTag, new Vector());
}



/**
 *	Internal funcion to realize the INSTANCY REQUIREMENT of getElementsByName.
 */
private Vector getElementsByName(Node parent, String searchedTag, Vector hits)
{
	if (parent == null) return hits;
	
	NodeList children = parent.getChildNodes();

	
	for (int i = 0; i < children.getLength(); i++)
	{						
		Node child = children.item(i);	
		
		if (child.getNodeType() == Node.ELEMENT_NODE)
		{
			// The tag match is case-sensitive, unlike getFirstInTree and getAtSameLevelInTree.
			if (( (Element)child).getTagName().equals(searchedTag)) hits.addElement(child);
		}

		// Recursion continues below matches, so nested hits are included, in document order.
		if (child.hasChildNodes())getElementsByName(child, searchedTag, hits);
	}	

	return hits;
}







/**
 *	@exception FormParseException	if property data does not exist, refer to 
 *          getAllPropertyIDs for a possible exception. 
 */
private void propertiesSanityCheck() throws FormParseException
{
	Element selectedView = getSelectedView(getRootElement());
	
	// Duplicates are checked first, so a duplicate ID is reported before any missing property.
	checkForDuplicates(selectedView);
	checkForMissingProperties();		
}


/**	
 * 	Extracts EDIT nodes and puts them into a hashtable with the SOURCEID as a key.
 * 	It works recursice !!
 *  Ends if no more childNodes can be located.
 * 	@param parent is the node to start searching.
*/
private void addEditsToList(Node parent)
{
	if (parent == null) return;

	for (Enumeration e = getElementsByName(parent, "EDIT").elements(); e.hasMoreElements();)
	{
		Node thisEdit = (Node)e.nextElement();
		// The table is keyed by SOURCEID, so a later EDIT with the same id replaces an earlier
		// one. The table is never cleared.
		m_editList.put( ((Element)thisEdit).getAttribute("SOURCEID"), thisEdit);
	}
}



/**
 *	Throws if a PROPERTYVIEW ID occurs more than once in the selected view.
 */
private void checkForDuplicates(Element selectedView) throws FormParseException
{
	Vector ids1 = new Vector();
	Vector ids2;
	String idToCompare;
	
	ids2 = getAllPropertyIds(selectedView);
	
	for (Enumeration e = ids2.elements(); e.hasMoreElements();)
	{
		idToCompare = (String)e.nextElement();
		// This check is quadratic. The first repeated ID throws.
		if (ids1.contains(idToCompare) == true)
		{
			throw new FormParseException("Multiple occurence of <PROPERTYVIEW> with ID=\"" + idToCompare + "\"");	
		}
		else
		{
			ids1.addElement(idToCompare);
		}
	}
}

	
/**
 *	@return  Vector of all IDs included in the nodeSelectedView. 
 *  @exception FormParseException whenever the current selectedView node
 * 			has invalid children. 
 */
private Vector getAllPropertyIds(Element selectedView) throws FormParseException
{
	Vector ids = new Vector();
	NodeList children = selectedView.getChildNodes();
	
	for (int i = 0; i < children.getLength(); i++)
	{
		// Only element children are checked. Text and comments are ignored, but any element other
		// than PROPERTYVIEW throws.
		if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
		{
			if (children.item(i).getNodeName().equals("PROPERTYVIEW"))
			{
				ids.addElement(((Element) (children.item(i))).getAttribute("ID"));
			}
			else 
			{	
				throw new FormParseException("Tag " + children.item(i).getNodeName() + " is no legal child of <SELECTEDVIEW>" );	
			}
		}
	}
	return ids;
}



void run() throws FormParseException
{
	propertiesSanityCheck();
}





/**
 *	Searches for a tags nodelevel distant to parent. Use catious ! 
 *	@param	parent	the tag to start search
 *	@param	searchedTag	the name of the tag to search for. String argement is case insensitive.
 * 	@param levels the number of levels down to search. Must be >= 1;
 *  @return a Vector containing all Elements oncurrences or a zero length vector if 
 *			nothing was found. 
 */
final Vector getAtSameLevelInTree(Element parent, String searchedTag, int levels)
{
	Vector found = new Vector();
	
	// A match here stops descent, so no nested match below it is collected.
	if (searchedTag.equalsIgnoreCase(parent.getNodeName()))
	{
		// success: recursion ends
		found.addElement(parent);
	}
		
	// levels is decremented before the test. Example: 1 checks only the parent, 2 also checks its
	// children, 3 reaches grandchildren.
	if ( ( (--levels) != 0) 
		&& (found.size() == 0) 
		 && parent.hasChildNodes() )
	{
		NodeList children = parent.getChildNodes(); 
				
		for(int i=0; i<children.getLength(); i++)
		{
			if (!(children.item(i) instanceof Element)) continue;
			for (Enumeration e = getAtSameLevelInTree((Element)children.item(i), searchedTag, levels).elements();
					e.hasMoreElements();
					)
			{
				found.addElement(e.nextElement());
			}
		}
	}
	return found;
}





/**
 *	Special macro, locates the root tag SELECTVIEW in a session instance xml node-tree.
 *	@return  SELECTEDVIEW node tag if found
 *	@return  null otherwise.
 */			
final Element getSelectedView(Element parent)
{	
	// Returns the first SELECTEDVIEW in document order, compared case-insensitively, or null if
	// there is none.
	return getFirstInTree(parent, "SELECTEDVIEW");
}



}
