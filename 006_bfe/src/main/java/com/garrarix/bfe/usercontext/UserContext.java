/*
 * Gives one user's named WUC document an API addressed by paths of up to four names (application,
 * category, component, property), each of which selects a nested element by its NAME attribute
 * beneath the document root. Callers can test, read, serialize, add, overwrite and delete those
 * elements. The constructor gets the shared UserContextPool singleton and asks it to open the
 * document. Each method that changes the DOM hands the whole document back to the pool through
 * saveWUC, directly or through addWUCElement, so there is no separate commit step. Lookups go
 * through getFragment, which walks a Vector of names one level per recursion, while additions go
 * through addWUCElement, which derives each new tag from the parent's tag. Log lines pass through
 * the inner UserLog, which prefixes them with the user and WUC names.
 */
package com.garrarix.bfe.usercontext;

import com.garrarix.bfe.util.DOMWriter;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>UserContext is the class that represents the contents of one WUC<br>
 * that belongs to one user.<br>
 * Every user may have more WUC's.<br>
 * <br>
 * In this application, a UserName & a WUCName pair must be passed<br>
 * to get an instance of such an object.<br>
 * (i.e. you can not create an anonymous UserContext object)<br>
 * </p>
 */
 
public class UserContext
{

        //////////////////////////////////////////////////////////////////////////
        //
        //      public functions
        //////////////////////////////////////////////////////////////////////////



        	public UserContext(String userName, String wucName)
                        throws UserContextException
        	{
                	// Both names are needed to find the document in the pool, so a null in either
                	// is rejected before any field is set or the pool is touched. The error is
                	// logged first and then thrown to the caller.
                	if (userName==null || wucName==null) {
                        	m_Log.error("UserContext: A null-value parameter was passed");
                        	throw new UserContextException("A null-value parameter was passed at the instantiation of an UserContext object ");
                	}

                	// The names are stored before the pool call, so every UserLog message from
                	// here on carries the user:wuc prefix.
                	m_UserName = userName;
                	m_WUCName = wucName;
		   	// The pool reference is kept because every later saveWUC call goes through it. The
		   	// document openWUC returns is the one all reads and writes act on, and the log line
		   	// below treats it as either opened or newly created.
		   	m_UserContextPool = UserContextPool.getInstance();
                	m_WUCDocument = m_UserContextPool.openWUC(userName, wucName);
                	m_Log.info("UserContext object opened or created");
        	}



        	/**
        	 * Static because it needs no open document: it asks the pool singleton for the WUC
        	 * names held for the given user, so callers can find valid wucName values before
        	 * constructing an instance.
        	 */
        	static public String[] listWUCNames(String userName)
                        throws UserContextException
        	{
                	return UserContextPool.getInstance().listWUCNames(userName);
        	}



        	/**
        	 * Resolves application/category/component/property to the PROPERTY-level element and
        	 * returns null as soon as any level is absent. A new Vector is built on every call
        	 * because getFragment consumes the one it is given.
        	 */
        	public Element getWUCFragmentAsElement (String application, String category, String component, String property)
                        throws UserContextException
        	{ 
                	// m_WUCDocument is null when the pool supplied no document, or for an instance
                	// made by the private no-argument constructor. Every public method except the
                	// constructor, toString and the static listWUCNames makes this same check
                	// before touching the DOM.
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Vector path = new Vector(4);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                	path.addElement(property);
                
                	// For path [A, B, C, D] the walk takes the root's child whose NAME equals A
                	// ignoring case, then that element's child named B, and so on. Where names
                	// repeat at a level, only the first match in document order is followed.
                	Node node = getFragment(path);
                
                	// The isOn() guard skips building the message string when logging is off.
                	if (m_Log.isOn()) {
                        	if (node!=null)
                                	m_Log.info("getWUCFragmentAsElement: returns element \"" + node.getNodeName() + "\"");
                        	else
                                	m_Log.info("getWUCFragmentAsElement: returns element null");
                	}
                
                	// The cast cannot fail, because getFragment already returns an Element. The
                	// value is null when the path did not resolve.
                	return (Element)node;
        	}



        	/**
        	 * Three-level variant: stops at the COMPONENT-level element and returns null on any
        	 * absent level.
        	 */
        	public Element getWUCFragmentAsElement (String application, String category, String component)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Vector path = new Vector(3);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                
                	Node node = getFragment(path);
                
                	if (m_Log.isOn()) {
                        	if (node!=null)
                                	m_Log.info("getWUCFragmentAsElement: returns element \"" + node.getNodeName() + "\"");
                        	else
                                	m_Log.info("getWUCFragmentAsElement: returns element null");
                	}
                
                	return (Element)node;
        	}



        	/**
        	 * Two-level variant returning the CATEGORY-level element, or null.
        	 */
        	public Element getWUCFragmentAsElement (String application, String category)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Vector path = new Vector(2);
                	path.addElement(application);
                	path.addElement(category);
                
                	Node node = getFragment(path);
                
                	if (m_Log.isOn()) {
                        	if (node!=null)
                                	m_Log.info("getWUCFragmentAsElement: returns element \"" + node.getNodeName() + "\"");
                        	else
                                	m_Log.info("getWUCFragmentAsElement: returns element null");
                	}
                
                	return (Element)node;
        	}         



        	/**
        	 * One-level variant: searches only the direct children of the document root for the
        	 * application name.
        	 */
        	public Element getWUCFragmentAsElement (String application)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Vector path = new Vector(1);
                	path.addElement(application);
                
                	Node node = getFragment(path);
                
                	if (m_Log.isOn()) {
                        	if (node!=null)
                                	m_Log.info("getWUCFragmentAsElement: returns element \"" + node.getNodeName() + "\"");
                        	else
                                	m_Log.info("getWUCFragmentAsElement: returns element null");
                	}
                
                	return (Element)node;
        	}



        	/**
        	 * With no path the document root itself is returned, whatever its tag or NAME. Unlike
        	 * the other overloads this one does not go through getFragment.
        	 */
        	public Element getWUCFragmentAsElement ()
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");

                	Node node = m_WUCDocument.getDocumentElement();
                
                	if (m_Log.isOn())
                        	m_Log.info("getWUCFragmentAsElement: returns element \"" + node.getNodeName() + "\"");
                
                	return (Element)node;
        	}



        	/**
        	 * Resolves the same path as the matching getWUCFragmentAsElement overload and
        	 * serializes that element with DOMToString. An unresolved path yields null, not an
        	 * empty string, and the returned value is logged without an isOn() check.
        	 */
        	public String getWUCFragmentAsString (String application, String category, String component, String property)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");

                	Element node = getWUCFragmentAsElement(application, category, component, property);
                
                	String retstring = null;
                	if (node!=null) {
                        	retstring = DOMToString(node);
                	}
                
                	m_Log.info("getWUCFragmentAsString: returned \"" + retstring + "\"");
                
                	return retstring;
        	}



        	/**
        	 * Three-level string form. It delegates to the three-argument element lookup, so an
        	 * absent application, category or component yields null.
        	 */
        	public String getWUCFragmentAsString (String application, String category, String component)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");

                	Element node = getWUCFragmentAsElement(application, category, component);
                
                	String retstring = null;
                	if (node!=null) {
                        	retstring = DOMToString(node);
                	}
                
                	m_Log.info("getWUCFragmentAsString: returned \"" + retstring + "\"");
                
                	return retstring;
        	}



        	/**
        	 * Two-level string form returning the serialized CATEGORY-level element, or null.
        	 */
        	public String getWUCFragmentAsString (String application, String category)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");

                	Element node = getWUCFragmentAsElement(application, category);
                
                	String retstring = null;
                	if (node!=null) {
                        	retstring = DOMToString(node);
                	}
                
                	m_Log.info("getWUCFragmentAsString: returned \"" + retstring + "\"");
                
                	return retstring;
        	}



        	/**
        	 * One-level string form returning the serialized APPLICATION-level element, or null.
        	 */
        	public String getWUCFragmentAsString (String application)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");

                	Element node = getWUCFragmentAsElement(application);
                
                	String retstring = null;
                	if (node!=null) {
                        	retstring = DOMToString(node);
                	}
                
                	m_Log.info("getWUCFragmentAsString: returned \"" + retstring + "\"");
                
                	return retstring;
        	}



        	/**
        	 * Serializes the root element through the unformatted writer. toString instead prints
        	 * the whole Document with the writer's default settings.
        	 */
        	public String getWUCFragmentAsString ()
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair");

                	Element node = getWUCFragmentAsElement();
                
                	String retstring = null;
                	if (node!=null) {
                        	retstring = DOMToString(node);
                	}
                
                	m_Log.info("getWUCFragmentAsString: returned \"" + retstring + "\"");
                
                	return retstring;
        	}



        	/**
        	 * True exactly when the four-level lookup resolves. Case-insensitive NAME matching
        	 * applies here too, so a property stored as "Color" is reported for "color". Nothing
        	 * is created or saved.
        	 */
        	public boolean existsWUCFragment(String application, String category, String component, String property)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair");

                	Vector path = new Vector(4);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                	path.addElement(property);
                
                	Node node = getFragment(path);
                
                	boolean retval = true;
                	if (node==null)
                        	retval = false;
                
                	return retval;
        	}



        	/**
        	 * Three-level existence test for a component, with the same case-insensitive matching.
        	 */
        	public boolean existsWUCFragment(String application, String category, String component)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair");

                	Vector path = new Vector(3);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                
                	Node node = getFragment(path);
                
                	boolean retval = true;
                	if (node==null)
                        	retval = false;
                
                	return retval;
        	}



        	/**
        	 * Two-level existence test for a category.
        	 */
        	public boolean existsWUCFragment(String application, String category)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair");

                	Vector path = new Vector(2);
                	path.addElement(application);
                	path.addElement(category);
                
                	Node node = getFragment(path);
                
                	boolean retval = true;
                	if (node==null)
                        	retval = false;
                
                	return retval;
        	}



        	/**
        	 * One-level existence test for an application directly under the root.
        	 */
        	public boolean existsWUCFragment(String application)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair");

                	Vector path = new Vector(1);
                	path.addElement(application);
                
                	Node node = getFragment(path);
                
                	boolean retval = true;
                	if (node==null)
                        	retval = false;
                
                	return retval;
        	}



        	/**
        	 * Creates the property element under application/category/component, first creating
        	 * any absent ancestors through the shorter overloads. The property is always appended,
        	 * even when a sibling with the same NAME exists. Repeated calls therefore produce
        	 * duplicates: getWUCValues returns all of them, while path lookups see only the first.
        	 */
        	public Element addWUCFragment(String application, String category, String component, String property)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Element retval = null;
                
                	m_Log.info("addWUCFragment: attempt to add \"" + application + "\\" + category + "\\" + component + "\\" + property);
                	// Only the three parent names are looked up; the property name is used
                	// afterwards, as the NAME of the new element.
                	Vector path = new Vector(3);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                
                	Node node = getFragment(path);
                	if (node==null) {
                        	// The recursion fills in the chain from the top. Under a root with no
                        	// children, adding A/B/C/D calls the three-argument form, which calls
                        	// the two-argument form, which calls the one-argument form. A, B, C
                        	// and then D are appended in that order, and because each append
                        	// saves, the document is saved four times.
                        	node = addWUCFragment(application, category, component);
                	}

                	// If an ancestor could not be created, node is null here and addWUCElement
                	// returns null for a null parent, so null comes back to the caller.
                	retval = addWUCElement((Element)node, property);
                	m_Log.info("addWUCFragment: successfully added \"" + application + "\\" + category + "\\" + component + "\\" + property);
                
                	return retval;
        	}



        	/**
        	 * Three-level form: makes sure the application and category exist, then appends a
        	 * COMPONENT element named component, duplicates included.
        	 */
        	public Element addWUCFragment(String application, String category, String component)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Element retval = null;

                	m_Log.info("addWUCFragment: attempt to add \"" + application + "\\" + category + "\\" + component);
                	Vector path = new Vector(2);
                	path.addElement(application);
                	path.addElement(category);
                
                	Node node = getFragment(path);
                	if (node==null) {
                        	node = addWUCFragment(application, category);
                	}
                
                	retval = addWUCElement((Element)node, component);
                	m_Log.info("addWUCFragment: successfully added \"" + application + "\\" + category + "\\" + component);
                
                	return retval;
        	}



        	/**
        	 * Two-level form: makes sure the application exists, then appends a CATEGORY element
        	 * named category.
        	 */
        	public Element addWUCFragment(String application, String category)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Element retval = null;

                	m_Log.info("addWUCFragment: attempt to add \"" + application + "\\" + category);
                	Vector path = new Vector(1);
                	path.addElement(application);
                
                	Node node = getFragment(path);
                	if (node==null) {
                        	node = addWUCFragment(application);
                	}
                	retval = addWUCElement((Element)node, category);

                	m_Log.info("addWUCFragment: successfully added \"" + application + "\\" + category);
                
                	return retval;
        	}



        	/**
        	 * Appends a child directly under the root. Its tag is the entry after the root's tag
        	 * in addWUCElement's order (APPLICATION under a USERCONTEXT root). Null comes back,
        	 * with a warning, when the root's tag is not among the first four entries of that
        	 * order.
        	 */
        	public Element addWUCFragment(String application)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Element retval = null;

                	m_Log.info("addWUCFragment: attempt to add \"" + application);
                	retval = addWUCElement(m_WUCDocument.getDocumentElement(), application);
                
                	if (retval!=null)
                        	m_Log.info("addWUCFragment: successfully added \"" + application);
                	else
                        	m_Log.warning("addWUCFragment: failed to add \"" + application);
                
                	return retval;
        	}



        	/**
        	 * Replaces the element children of an existing property with data. It does not create
        	 * the property: an unresolved path returns null and the document stays unchanged and
        	 * unsaved.
        	 */
        	public Element setWUCValue(String application, String category, String component, String property, Element data)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair");
                	}
                
                	Element retval = null;
                
                	Vector path = new Vector(4);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                	path.addElement(property);
                
                	Element targetNode = getFragment(path);
                	if (targetNode!=null)
                        	retval = setWUCValue(targetNode,data);
                	m_Log.info("setWUCValue: Appended element \"" + data.getTagName() + "\" to Property \"" + application + "\\" + category + "\\" + component + "\\" + property + "\"");
                
                	return retval;
        	}



        	/**
        	 * Element children are removed back to front because the NodeList is live and shrinks
        	 * on each removal. Text and CDATA children stay in place. Under DOM rules data must
        	 * belong to this document, created by it or imported into it, or appendChild throws a
        	 * DOMException, which is not caught here.
        	 */
        	public Element setWUCValue(Element targetNode, Element data)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Element retval = null;

                	NodeList children = targetNode.getChildNodes();
                	for (int i=children.getLength()-1; i>=0; i--) {
                        	if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                                	targetNode.removeChild(children.item(i));
                	}

                	// appendChild returns the node it appended, so retval is data itself, now
                	// under targetNode. If data was already in the tree, DOM moves it rather than
                	// copying it.
                	retval = (Element)targetNode.appendChild(data);
                
                	// The whole document is written back through the pool after the change.
                	m_UserContextPool.saveWUC(m_WUCDocument);

                	if (m_Log.isOn())
                        	m_Log.info("setWUCValue: Appended element \"" + data.getTagName() + "\" to Property \"" + targetNode.getAttribute("NAME") + "\"");
                
                	return retval;
        	}



        	/**
        	 * Returns the node value of the property element's first child, which is the text for
        	 * a CDATA section or text node. The result is null when the path is unresolved, when
        	 * the property has no children, or when the first child is an element, as after the
        	 * Element form of setWUCValue.
        	 */
        	public String getWUCValue(String application, String category, String component, String property)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCValue: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Node targetNode = null;
                	Vector path = new Vector(4);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                	path.addElement(property);
                
                	targetNode = getFragment(path);
                
                	if (targetNode==null) {
                        	m_Log.warning("getWUCValue: Property \"" + application + "\\" + category + "\\" + component + "\\" + property + "\" not present");
                        	return null;
                	} 
                	else {
                        	// Only the first child is read. A property holding CDATA "blue" yields
                        	// "blue", but if a whitespace text node precedes that section, the
                        	// whitespace is returned instead.
                        	Node first = targetNode.getFirstChild();
                        	String value = (first==null) ? null : first.getNodeValue();
                        	if (m_Log.isOn())
                                	m_Log.info("getWUCValue: returned \"" + application + "\\" + category + "\\" + component + "\\" + property + "\" with Value \"" + value + "\"");
                        	return value;
                	}
        	}



        	/**
        	 * String form: resolves the property path and stores data as a CDATA section through
        	 * the Element overload. An unresolved property returns null and changes nothing.
        	 */
        	public CDATASection setWUCValue(String application, String category, String component, String property, String data)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	CDATASection retval = null;
                
                	Vector path = new Vector(4);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                	path.addElement(property);
                
                	Element targetNode = getFragment(path);
                	if (targetNode!=null) {
                        	retval = setWUCValue(targetNode,data);
                	}

                	m_Log.info("setWUCValue: Property \"" + application + "\\" + category + "\\" + component + "\\" + property + "\" set to Value \"" + data + "\"");
                	return retval;
        	}



        	/**
        	 * Only CDATA children are removed, again back to front over the live list, so element
        	 * children and plain text stay and the new section goes last. getWUCValue reads only
        	 * the first child, so it returns this value only when no other node precedes the
        	 * section.
        	 */
        	public CDATASection setWUCValue(Element property, String data)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null)
                        	throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair");

                	NodeList children = property.getChildNodes();
                	for (int i=children.getLength()-1; i>=0; i--) {
                        	if (children.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
                                	property.removeChild(children.item(i));
                        	}
                	}

                	// The section is created by m_WUCDocument itself, so appending it cannot raise
                	// a wrong-document error.
                	CDATASection cds = m_WUCDocument.createCDATASection(data);
                	cds = (CDATASection)property.appendChild(cds);

                	m_UserContextPool.saveWUC(m_WUCDocument);
                
                	if (m_Log.isOn())
                        	m_Log.info("setWUCValue: Property \"" + property.getAttribute("NAME") + "\" set to Value \"" + data + "\"");
                
                	return cds;
        	}
        	 


        	/**
        	 * Collects the values of every property under the component whose NAME equals property
        	 * ignoring case, so same-named properties, such as those addWUCFragment can create,
        	 * all come back. The result is null when the component path is unresolved, and an
        	 * empty enumeration when the component exists but nothing matches.
        	 */
        	public Enumeration getWUCValues(String application, String category, String component, String property)
                        throws UserContextException
        	{ 
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCValues: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	// Only the three component names go into the path. The property is matched in
                	// the loop below instead, because getFragment would stop at the first match.
                	Vector retval = new Vector(3);
                	retval.addElement(application);
                	retval.addElement(category);
                	retval.addElement(component);

                	Node node = getFragment(retval);
                	// Under DOM getChildNodes always returns a NodeList, empty when there are no
                	// children, so children is null only when the component was not found.
                	NodeList children = (node==null) ? null : node.getChildNodes();

                	if (children==null) {
                        	m_Log.warning("getWUCValues: No Properties \"" + application + "\\" + category + "\\" + component + "\\" + property + "\" present");
                        	return null;
                	}
                
                	// Entries follow document order. A matching property with no children, or
                	// whose first child is an element, contributes a null entry, so the
                	// enumeration can contain nulls.
                	Vector found_properties = new Vector(10,5);
                	for (int i=0; i<children.getLength(); i++) {
                        	if (children.item(i).getNodeType() == Node.ELEMENT_NODE
                                    && ((Element)children.item(i)).getAttribute("NAME").equalsIgnoreCase(property))
                                	found_properties.addElement(children.item(i).getFirstChild() == null ? null
                                                                    : children.item(i).getFirstChild().getNodeValue());
                	}
                	m_Log.info("getWUCValues: returned " + Integer.toString(found_properties.size()) + " Properties \"" + property + "\"");
                
                	return found_properties.elements();
        	} 



        	/**
        	 * Lists the NAME attributes of the component's element children, which are its
        	 * properties. It returns null both when the path is unresolved and when there are no
        	 * element children, so the result alone cannot tell these cases apart.
        	 */
        	public Enumeration getWUCChildList(String application, String category, String component)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Node node = null;
                	Vector path = new Vector(3);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                	node = getFragment(path);
                	if (node==null)
                        	return null;
                
                	if (m_Log.isOn())
                        	m_Log.info("getWUCChildList: calls for the childnames of \"" + node.getNodeName() + ":" + ((Element)node).getAttribute("NAME") + "\"");
        	
                	return getChildNames((Element)node);
        	}



        	/**
        	 * Lists the names of a category's element children, with the same two null cases.
        	 */
        	public Enumeration getWUCChildList(String application, String category)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Node node = null;
                	Vector path = new Vector(2);
                	path.addElement(application);
                	path.addElement(category);
                	node = getFragment(path);
                	if (node==null)
                        	return null;
                
                	if (m_Log.isOn())
                        	m_Log.info("getWUCChildList: calls for the childnames of \"" + node.getNodeName() + ":" + ((Element)node).getAttribute("NAME") + "\"");
        
                	return getChildNames((Element)node);
        	}



        	/**
        	 * Lists the names of an application's element children, with the same two null cases.
        	 */
        	public Enumeration getWUCChildList(String application)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Node node = null;
                	Vector path = new Vector(1);
                	path.addElement(application);
                	node = getFragment(path);
                	if (node==null)
                        	return null;
                
                	if (m_Log.isOn())
                        	m_Log.info("getWUCChildList: calls for the childnames of \"" + node.getNodeName() + ":" + ((Element)node).getAttribute("NAME") + "\"");
                
                	return getChildNames((Element)node);
        	}



        	/**
        	 * Lists the names of the root's element children. No path is resolved, so null means
        	 * only that the root has no element children.
        	 */
        	public Enumeration getWUCChildList()
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	if (m_Log.isOn())
                        	m_Log.info("getWUCChildList: calls for the childnames of \"" + m_WUCDocument.getDocumentElement().getNodeName() + ":" + m_WUCDocument.getDocumentElement().getAttribute("NAME") + "\"");

                	return getChildNames(m_WUCDocument.getDocumentElement());
        	}



        	/**
        	 * Removes every element under the component whose NAME equals property. Unlike
        	 * lookups, this match is case-sensitive, so a property that existsWUCFragment finds as
        	 * "Color" is not removed by deleting "color". The document is saved even when nothing
        	 * matched, but not when the component path is unresolved.
        	 */
        	public void deleteWUCFragment(String application, String category, String component, String property)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	// Only the parent path is resolved; the last name is then compared against
                	// each of that parent's children.
                	Vector path = new Vector(3);
                	path.addElement(application);
                	path.addElement(category);
                	path.addElement(component);
                
                	Node node = getFragment(path);
                
                	if (node==null) {
                        	m_Log.warning("deleteWUCFragment: did not find \"" + application + "\\" + category + "\\" + component + "\\" + property + "\"");
                        	return;
                	}
                	deleteChildrenWithName(node,property);
                	m_Log.info("deleteWUCFragment: deleted \"" + application + "\\" + category + "\\" + component + "\\" + property + "\"");
                
                	m_UserContextPool.saveWUC(m_WUCDocument);
        	}



        	/**
        	 * Removes every matching component, with its whole subtree, from the category. The
        	 * case-sensitive match and the save rules are the same as in the four-level form.
        	 */
        	public void deleteWUCFragment(String application, String category, String component)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}
                
                	Vector path = new Vector(2);
                	path.addElement(application);
                	path.addElement(category);
                
                	Node node = getFragment(path);
                
                	if (node==null) {
                        	m_Log.warning("deleteWUCFragment: did not find \"" + application + "\\" + category + "\\" + component + "\"");
                        	return;
                	}
                
                	deleteChildrenWithName(node,component);
                
                	m_Log.info("deleteWUCFragment: deleted \"" + application + "\\" + category + "\\" + component + "\"");
                
                	m_UserContextPool.saveWUC(m_WUCDocument);
        	}



        	/**
        	 * Removes every matching category and its subtree from the application, then saves.
        	 */
        	public void deleteWUCFragment(String application, String category)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Vector path = new Vector(1);
                	path.addElement(application);
                
                	Node node = getFragment(path);
                
                	if (node==null) {
                        	m_Log.warning("deleteWUCFragment: did not find \"" + application + "\\" + category + "\"");
                        	return;
                	}
                
                	deleteChildrenWithName(node,category);
                
                	m_Log.info("deleteWUCFragment: deleted \"" + application + "\\" + category + "\"");
                
                	m_UserContextPool.saveWUC(m_WUCDocument);
        	}



        	/**
        	 * Removes every matching child subtree of the document root. The root itself is never
        	 * removed.
        	 */
        	public void deleteWUCFragment(String application)
                        throws UserContextException
        	{
                	if (m_WUCDocument==null) {
                        	throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair");
                	}

                	Node node = m_WUCDocument.getDocumentElement();
                
                	// Under DOM getDocumentElement returns null for a document without a root
                	// element, and this guard covers that case.
                	if (node==null) {
                        	m_Log.warning("deleteWUCFragment: did not find \"" + application + "\"");
                        	return;
                	}
                
                	deleteChildrenWithName(node,application);
                
                	m_Log.info("deleteWUCFragment: deleted \"" + application + "\"");
                
                	m_UserContextPool.saveWUC(m_WUCDocument);
        	}



        	/**
        	 * Serializes the whole Document, not just the root element, with DOMWriter's default
        	 * settings and 0 as print's second argument. DOMToString is the unformatted
        	 * counterpart used for fragments.
        	 */
        	public String toString()
        	{
                	StringWriter sw = new StringWriter();
                	DOMWriter dw = new DOMWriter(sw);
                	dw.print(m_WUCDocument,0);
                	return sw.toString();
        	}

	
	
	
	
	
        //////////////////////////////////////////////////////////////////////////
        //
        //      private functions
        //////////////////////////////////////////////////////////////////////////




        	private UserContext()
        	{
        	}



        	/**
        	 * Returns the first element child of node whose NAME equals childname ignoring case,
        	 * or null. Text and CDATA children are skipped. Under DOM a child without NAME has the
        	 * empty string as its value, so it matches only an empty childname, and a null
        	 * childname never matches because equalsIgnoreCase(null) is false.
        	 */
        	private Element getWUCChild(Element node, String childname)
        	{
                	if (node==null) {
                        	m_Log.info("getWUCChild: returned null, because first argument was null");
                        	return null;
                	}
                
                	NodeList children = node.getChildNodes();
                	for (int i=0; i<children.getLength(); i++) {
                        	if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                                	if (((Element)children.item(i)).getAttribute("NAME").equalsIgnoreCase(childname)) {
                                        	m_Log.info("getWUCChild: returned child element \"" + childname + "\" from \"" + node.getNodeName() + ":" + node.getAttribute("NAME") + "\"");
                                        	return (Element)children.item(i);
                                	}
                        	}
                	}
                	m_Log.info("getWUCChild: Element \"" + node.getNodeName() + ":" + node.getAttribute("NAME") + "\" does not have a child named \"" + childname + "\"");
                	return null;
        	}



        	/**
        	 * Returns the NAME of each element child in document order, duplicates and empty names
        	 * included. It returns null rather than an empty enumeration when node has no children
        	 * at all or only non-element children.
        	 */
        	private Enumeration getChildNames(Element node)
        	{
                	NodeList children = node.getChildNodes();
                
                	if (children.getLength()==0) {
                        	m_Log.warning("Element \"" + node.getNodeName() + ":" + node.getAttribute("NAME") + "\" is totally childless");
                        	return null;
                	}
                
                	// Sized to the full child count, which includes text nodes, so the capacity
                	// can exceed the number of names added.
                	Vector retval = new Vector(children.getLength());
                	for (int i=0; i<children.getLength(); i++) {
                        	if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                                	retval.addElement(((Element)children.item(i)).getAttribute("NAME"));
                	}
                
                	if (retval.size()>0) 
                        	m_Log.info("getChildNames: returned " + retval.size() + " childnames of " + node.getNodeName() + ":" + node.getAttribute("NAME"));
                	else {
                        	m_Log.warning("getChildNames: did not return any valid childnames of " + node.getNodeName() + ":" + node.getAttribute("NAME"));
                        	retval = null;
                	}

                	return  (retval==null) ? null : retval.elements();
        	}



        	/**
        	 * Removes every element child whose NAME equals names exactly, case included.
        	 * Non-element children and non-matching subtrees are untouched. Nothing is saved here,
        	 * so callers call saveWUC afterwards.
        	 */
        	private void deleteChildrenWithName(Node parent, String names)
        	{
                	NodeList children = parent.getChildNodes();
                
                	// walk backwards, the NodeList is live and shrinks on removal
                	for (int i=children.getLength()-1; i>=0; i--) {
                        	if ((children.item(i).getNodeType() == Node.ELEMENT_NODE) &&
                                	((Element)children.item(i)).getAttribute("NAME").equals(names)) {
                                	parent.removeChild(children.item(i));
                        	}
                	}
        	}



       		/**
       		 * Writes node into an in-memory string with DOMWriter in unformatted mode, passing 1
       		 * as print's second argument where toString passes 0.
       		 */
       		private String DOMToString(Node node)
        	{
                	StringWriter sw = new StringWriter();
                	DOMWriter dw = new DOMWriter(sw);
                	dw.setUnformatted(true);
                	dw.print(node,1);
                	return sw.toString();
        	}



        	/**
        	 * Every lookup starts at the document root, whose own NAME is never tested, and the
        	 * recursive overload consumes the given Vector.
        	 */
        	private Element getFragment(Vector nodes)
        	{
                	// Finds the element depicted by the nodes vector
                	return getFragment(m_WUCDocument.getDocumentElement(), nodes);
        	}



        	/**
        	 * Matches the first name among root's children, removes that name from path, and
        	 * recurses from the match while names remain. removeElementAt changes the caller's
        	 * Vector, so each lookup needs its own. For [A, B, C] with no B under A, the call
        	 * finds A, leaves [B, C], fails on B, leaves [C], and returns null. A null or empty
        	 * path yields null, not root.
        	 */
        	private Element getFragment(Element root, Vector path)
        	{
                	if (root==null || path==null || path.size()==0)
                        	return null;

                	Element retval = null;
                
                	retval = getWUCChild(root, (String)path.firstElement());
                	path.removeElementAt(0);
                	if ((path.size()!=0) && (retval!=null)) {
                        	retval = getFragment(retval,path);
                	}

                	return retval;
        	}



        	/**
        	 * Appends to parent a child whose tag is the entry after parent's tag in
        	 * tagOrderArray, compared ignoring case, sets its NAME to name and saves, so a
        	 * CATEGORY parent gets a COMPONENT child. A PROPERTY parent or any tag outside the
        	 * list matches nothing, so nothing is created or saved and null is returned, as for a
        	 * null parent.
        	 */
        	private Element addWUCElement(Element parent, String name)
                        throws UserContextException
        	{
                	Element retelt=null;

                	if (m_WUCDocument==null) {
                        	throw new UserContextException("addWUCElement: this UserContext object has been created without a UserName/WUCName pair");
                	}
                	if (parent==null) {
                        	return null;
                	}

                	String tagOrderArray[] = {
                        	"USERCONTEXT",
                        	"APPLICATION",
                        	"CATEGORY",
                        	"COMPONENT",
                        	"PROPERTY"};

        		try {

                        // The bound length-1 keeps i+1 inside the array, and it is why PROPERTY,
                        // the last entry, never acts as a parent.
                        for (int i=0; i<tagOrderArray.length-1; i++) {
                                if (parent.getNodeName().equalsIgnoreCase(tagOrderArray[i])) {
                                        retelt = m_WUCDocument.createElement(tagOrderArray[i+1]);
                                        retelt.setAttribute("NAME",name);
                                        parent.appendChild(retelt);
                                        // Saving after each element means an add that creates
                                        // several levels writes the document once per level.
                                        m_UserContextPool.saveWUC(m_WUCDocument);
                                        break;
                                }
                        }

       		} 
                catch (DOMException e) {
                	// A DOMException from creating or appending is rethrown as
                	// UserContextException, carrying its message. No other exception type is
                	// converted here.
                	throw new UserContextException("addWUCElement\nDOMException occurred: " + e.getMessage());
               	}

                	return retelt;
        	}
 
 	
	
	
	

        //////////////////////////////////////////////////////////////////////////
        //
        // private attributes
        //////////////////////////////////////////////////////////////////////////




        	private class UserLog extends UserContextLog
        	{
                	/**
                	 * Builds the prefix "user:wuc" plus a tab from the enclosing instance's
                	 * fields, leaving out the colon when the user name is null; user u1 and WUC w1
                	 * give "u1:w1" and a tab. The fields are read on each call, so the
                	 * constructor's null-parameter error, logged before they are assigned, carries
                	 * only the tab.
                	 */
                	private String getObjectName()
                	{
                        	return (m_UserName!=null ? m_UserName + ":" : "") + (m_WUCName!=null ? m_WUCName : "") + "\t";
                	}
                

                
                	/**
                	 * Each override prefixes the message and delegates to the method of the same
                	 * name in UserContextLog. isOn is not overridden here and is inherited
                	 * unchanged.
                	 */
                	void info(String msg)
                	{
                        	super.info(getObjectName() + msg);
                	}


                
                	/**
                	 * End messages get the same prefix.
                	 */
                	void end(String msg)
                	{
                        	super.end(getObjectName() + msg);
                	}
                
                

                	/**
                	 * type is passed unchanged to UserContextLog; the enclosing class passes
                	 * "UserContext".
                	 */
                	UserLog(String type)
                	{
                        	super(type);
                	}



                	/**
                	 * Warnings get the same prefix.
                	 */
                	void warning(String msg)
                	{
                        	super.warning(getObjectName() + msg);
                	}



                	/**
                	 * Errors get the same prefix, including the constructor's null-parameter
                	 * error.
                	 */
                	void error(String msg)
                	{
                        	super.error(getObjectName() + msg);
                	}
        

                
                	/**
                	 * Start messages get the same prefix.
                	 */
                	void start(String msg)
                	{
                        	super.start(getObjectName() + msg);
                	}
        	}





        	// the document the UserContext represents
        	private Document m_WUCDocument = null;
                
        	// the one and only UserContextPool
        	private UserContextPool m_UserContextPool = null;
        
        	// the UserName & WUCName of this UserContext
        	String m_UserName = null;
        	String m_WUCName = null;
                
        	// the log
        	private UserLog m_Log = new UserLog("UserContext");
}
