package com.garrarix.bfe.webtop.server.usercontext;

import com.garrarix.bfe.util.DOMWriter;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class implements methods to interface with User Context items,
 * such as get and set values, or add and delete fragments of XML data.
 * The methods in the enumerated data types are used to make queries to
 * the User Context store, or to add or remove items.
 *<P>
 * The Methods which get passed a array of parameters, can be called wit
 * either one less or one more parameter than the amound that is
 * announced. This semantic differs from the default Wang User
 * Context.
 */

public class UserContext
{

  private static Category LOG = Category.getInstance(UserContext.class);

  private Document          m_WUCDocument      = null;

  private UserContextPool   m_UserContextPool  = null;

  /**
   * Package-visible. These are the keys for every pool call, and UserLog reads them for its
   * prefix.
   */
  String                    m_UserName          = null;
  String                    m_WUCName           = null;

  /**
   * Logs through UserLog, so every line carries the user and WUC name prefix. LOG writes without
   * it.
   */
  private UserLog  m_Log           = new UserLog("UserContext");

  /**
   * rename
   *<P>
   * @param newName new name for the usercontext
   */

  public void rename(String newName) throws UserContextException
  {
    // Checks whether a stored entry exists under the current name. The stored copy is deleted
    // under the old name before m_WUCName changes, and it is saved again only afterwards. If
    // nothing was stored, only the in-memory name and document change.
    boolean wasOpen = m_UserContextPool.existsWUCName (m_UserName , m_WUCName);

    //Heropen/Re-create met naam wucNaam

    if (wasOpen)
    {
      m_UserContextPool.deleteWUC(m_UserName, m_WUCName);
    }

    // The NAME attribute is updated before the save below, so the saved document carries the new
    // name.
    m_WUCName = newName;
    // Set document name
    m_WUCDocument.getDocumentElement().setAttribute(
        "NAME"
        , newName);

    if (wasOpen)
    {
      m_UserContextPool.saveWUC(m_WUCDocument);
    }
  }




/**
 * getWUCValues
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the categoty
 * @param vCompName name of the component
 * @param vPropName name of the property
 */

  public Enumeration getWUCValues ( String vAppName
                              ,String vCatName
                              ,String vCompName
                              ,String vPropName ) throws UserContextException
  {

    if ( m_WUCDocument == null )
      throw new UserContextException("getWUCValues: this UserContext object has been created without a UserName/WUCName pair") ;


  String lv_PropName      = vPropName ;
  Vector lv_Values    = null ;
  Vector lv_Qualifiers = new Vector(3) ;

  // These three names lead to the component. The property name is matched below against its
  // children.
  lv_Qualifiers.addElement(vAppName) ;
  lv_Qualifiers.addElement(vCatName) ;
  lv_Qualifiers.addElement(vCompName) ;

  // Get Element only containing the fragment of interest

  Element fragment = getFragment(lv_Qualifiers) ;

  // Get all the children of the Element

  NodeList properties = ( fragment == null ) ? null : fragment.getChildNodes() ;
  if ( properties == null ) {
    m_Log.warning("getWUCValues: No Properties \"" + vAppName + "\\" + vCatName 
                 + "\\" + vCompName + "\\" + vPropName + "\" present") ;
    return null ;
  }

  lv_Values = new Vector (10, 5) ;
        
        // Look for all the properties that have the correct name

  for (int i = 0 ; i < properties.getLength() ; i++) {
    // Collects every property in the component whose NAME matches ignoring case, in document
    // order. Each match contributes the value of its first child, so duplicate property names give
    // several values.
    if ( properties.item(i).getNodeType() == Node.ELEMENT_NODE
         && (( Element ) properties.item(i)).getAttribute("NAME").equalsIgnoreCase(lv_PropName))
       lv_Values.addElement(properties.item(i).getFirstChild() == null ? null
                            : properties.item(i).getFirstChild().getNodeValue()) ;
    }

    m_Log.info("getWUCValues: returned " + Integer.toString(lv_Values.size()) + " Properties \"" + lv_PropName + "\"") ;
    return lv_Values.elements() ;
  }


/**
 * copyWUCFragment
 *<P>
 * @param vNameOld name of the fragment to copy
 * @param vNameNew new name for the new fragment
 */

  public void copyWUCFragment(String vNameOld , String vNameNew ) 
                                                throws UserContextException
  {
    // Works on applications only, since both names are single-level. A missing source is a silent
    // no-op.
    if ( !existsWUCFragment(vNameOld)
         || getWUCFragmentAsElement(vNameOld).getAttribute("NAME").equals(vNameNew) )
      return ;

    Node lv_Old = getWUCFragmentAsElement(vNameOld) ;
    // A deep clone copies the whole subtree, including property values.
    Element lv_New = (Element) lv_Old.cloneNode(true) ; // Deep clone

    // An existing target is removed first, so afterwards only one application carries the new
    // name, apart from case variants, which the exact-case delete keeps.
    if ( existsWUCFragment(vNameNew) )
      deleteWUCFragment(vNameNew) ;
    lv_New.setAttribute("NAME", vNameNew) ;

    ( (Element) lv_Old.getParentNode() ).appendChild(lv_New) ;

  }


/**
 * listWUCNames
 *<P>
 * @param vUserName name of the user
 */

public static String[] listWUCNames (String vUserName ) 
                                           throws UserContextException
  {
    UserContextPool lv_UserContextPool = UserContextPool.getInstance () ;

    // Static: lists stored names through the pool without opening any context.
    return lv_UserContextPool.listWUCNames (vUserName) ;
  }


  //
  // INTERNAL METHODS ------------------------------------------------------------
  //

/**
 * getChildNames
 *<P>
 * @param vElement returns the children names
 */

private Enumeration getChildNames(Element vElement) {

  // Returns null instead of an empty enumeration, both when the element has no children and when
  // none of them is an element. Callers must check for null.
  NodeList lv_List = vElement.getChildNodes() ;
    
  if ( lv_List.getLength() == 0 ) {
    m_Log.warning("Element \"" + vElement.getNodeName() + ":" + vElement.getAttribute("NAME")
                  + "\" is totally childless") ;
    return null ; // OOPS, Element totally childless!
  }

  Vector lv_NameVector = new Vector(lv_List.getLength()) ;

  // Text and other non-element children are skipped. Only element NAME attributes are returned, in
  // document order.
  for (int i = 0 ; i < lv_List.getLength() ; i ++)
    if ( lv_List.item(i).getNodeType() == Node.ELEMENT_NODE )
      lv_NameVector.addElement(((Element) lv_List.item(i)).getAttribute("NAME")) ;

  if ( lv_NameVector.size() > 0 ) {
    m_Log.info("getChildNames: returned " + lv_NameVector.size() + " childnames of " + vElement.getNodeName()
               + ":" + vElement.getAttribute("NAME")) ; 
    return lv_NameVector.elements() ;
  }
  else {
    m_Log.warning("getChildNames: did not return any valid childnames of " + vElement.getNodeName()
                  + ":" + vElement.getAttribute("NAME")) ;
    return null ;
  }

}



/**
 * addWUCFragment
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 * @param vPropName name of the property
 */

   public Element addWUCFragment ( String vAppName
                                  ,String vCatName
                                  ,String vCompName
                                  ,String vPropName )
                     throws UserContextException 
     {

        if ( m_WUCDocument == null )
          throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

     String  lv_AppName        = vAppName ;
     String  lv_CatName        = vCatName ;
     String  lv_CompName       = vCompName ;
     String  lv_PropName       = vPropName ;
     Vector  lv_Qualifiers     = new Vector (3) ;
     Element lv_WUCFragment    = null     ;
     Element lv_WUCComponent   = null     ;

     m_Log.info("addWUCFragment: attempt to add \"" + lv_AppName + "\\" + lv_CatName 
      					+ "\\" + lv_CompName + "\\" + lv_PropName) ;

     lv_Qualifiers.addElement(lv_AppName) ;
     lv_Qualifiers.addElement(lv_CatName) ;
     lv_Qualifiers.addElement(lv_CompName) ;

     lv_WUCFragment = getFragment(lv_Qualifiers) ;

     // If the fragment was not found, complete the path

     if ( lv_WUCFragment == null )
           lv_WUCFragment = addWUCFragment ( lv_AppName, lv_CatName, lv_CompName ) ;

     // The property is always appended, so repeated calls with the same name give several PROPERTY
     // siblings.
     lv_WUCComponent = addWUCElement ( lv_WUCFragment, lv_PropName ) ;

     m_Log.info("addWUCFragment: successfully added \"" + lv_AppName + "\\" + lv_CatName
    		 				+ "\\" + lv_CompName + "\\" + lv_PropName) ;

     return lv_WUCComponent ;
  }

/**
 * addWUCFragment
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 */

   public Element addWUCFragment ( String vAppName
                                  ,String vCatName
                                  ,String vCompName)
                     throws UserContextException
  {

     if ( m_WUCDocument == null )
       throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

     String  lv_AppName        = vAppName ;
     String  lv_CatName        = vCatName ;
     String  lv_CompName       = vCompName ;
     Vector  lv_Qualifiers     = new Vector (2) ;
     Element lv_WUCFragment    = null ;
     Element lv_WUCComponent   = null ;

     m_Log.info("addWUCFragment: attempt to add \"" + lv_AppName + "\\" + lv_CatName + "\\" + lv_CompName) ;

     lv_Qualifiers.addElement(lv_AppName) ;
     lv_Qualifiers.addElement(lv_CatName) ;
     lv_WUCFragment = getFragment(lv_Qualifiers) ;

     // Same recursion one level up: a missing application is added before the category.
     if ( lv_WUCFragment == null )
           lv_WUCFragment = addWUCFragment(lv_AppName, lv_CatName) ;

     lv_WUCComponent = addWUCElement ( lv_WUCFragment , lv_CompName ) ;

     m_Log.info ("addWUCFragment: successfully added \"" + lv_AppName + "\\" + lv_CatName + "\\"
     		 													   + lv_CompName) ;

     return lv_WUCComponent ;
  }

/**
 * addWUCFragment
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 */


   public Element addWUCFragment ( String vAppName
   								  ,String vCatName )
                  throws UserContextException 
   {

    if ( m_WUCDocument == null )
      throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

    String  lv_AppName      = vAppName ;
    String  lv_CatName      = vCatName ;
    Vector  lv_Qualifiers   = new Vector(1) ;
    Element lv_WUCFragment  = null ;
    Element lv_WUCComponent = null ;

    m_Log.info("addWUCFragment: attempt to add \"" + lv_AppName + "\\" + lv_CatName) ;

    lv_Qualifiers.addElement(lv_AppName) ;
    lv_WUCFragment = getFragment(lv_Qualifiers) ;

    if ( lv_WUCFragment == null )
    	lv_WUCFragment = addWUCFragment(lv_AppName) ;

    lv_WUCComponent = addWUCElement ( lv_WUCFragment , lv_CatName) ;

    m_Log.info("addWUCFragment: successfully added \"" + lv_AppName + "\\" + lv_CatName) ;

    return lv_WUCComponent ;

  }




/**
 * addWUCFragment
 *<P>
 * @param vAppName name of the application wanting to add
 */

  public Element addWUCFragment ( String vAppName )
                  throws UserContextException
  {

        if ( m_WUCDocument == null )
           throw new UserContextException("addWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

        String  lv_AppName        = vAppName ;
        Element lv_WUCComponent   = null     ;


        m_Log.info("addWUCFragment: attempt to add \"" + lv_AppName) ;
        // Applications hang directly under the document element. The result is null if that
        // element's tag is not one of the known levels.
        lv_WUCComponent = addWUCElement ( m_WUCDocument.getDocumentElement ()
                                  ,lv_AppName              ) ;

        if ( lv_WUCComponent != null )
          m_Log.info("addWUCFragment: successfully added \"" + lv_AppName) ;
        else
          m_Log.warning("addWUCFragment: failed to add \"" + lv_AppName) ;

        return lv_WUCComponent ;
  }







/**
 * getWUCFragmentAsElement
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 * @param vPropName name of the property
 */

public Element getWUCFragmentAsElement ( String vAppName
                                     ,String vCatName
                                     ,String vCompName
                                     ,String vPropName )
                           throws UserContextException 
  {

      // Roep om xml-fragment op als DOM-element

      if ( m_WUCDocument == null )
          throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;
    

      Vector lv_Qualifiers = new Vector (4);
      Node      lv_Fragment    = null ;

      lv_Qualifiers.addElement(vAppName) ;
      lv_Qualifiers.addElement(vCatName) ;
      lv_Qualifiers.addElement(vCompName) ;
      lv_Qualifiers.addElement(vPropName) ;

      lv_Fragment = getFragment(lv_Qualifiers) ;

      if ( m_Log.isOn() ) {
   	    if ( lv_Fragment != null )
 		   m_Log.info ("getWUCFragmentAsElement: returns element \"" + lv_Fragment.getNodeName () + "\"") ;
   	    else
 		   m_Log.info ("getWUCFragmentAsElement: returns element null");
      }

      // Null when any of the four levels is missing.
      return (Element) lv_Fragment ;
   }

/**
 * getWUCFragmentAsElement
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 */

public Element getWUCFragmentAsElement ( String vAppName
                                     ,String vCatName
                                     ,String vCompName)
                           throws UserContextException
  {

      // Roep om xml-fragment op als DOM-element

      if ( m_WUCDocument == null )
          throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;
    

      Vector lv_Qualifiers = new Vector (3);
      Node lv_Fragment = null ;

      lv_Qualifiers.addElement(vAppName) ;
      lv_Qualifiers.addElement(vCatName) ;
      lv_Qualifiers.addElement(vCompName) ;

      lv_Fragment = getFragment(lv_Qualifiers) ;

      if ( m_Log.isOn() ) {
   	    if ( lv_Fragment != null )
 		   m_Log.info ("getWUCFragmentAsElement: returns element \"" + lv_Fragment.getNodeName () + "\"") ;
   	    else
 		   m_Log.info ("getWUCFragmentAsElement: returns element null");
      }

      return (Element) lv_Fragment ;
   }

/**
 * getWUCFragmentAsElement
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 */


public Element getWUCFragmentAsElement ( String vAppName
                                       , String vCatName )
                           throws UserContextException
  {

       // Roep om xml-fragment op als DOM-element

       if ( m_WUCDocument == null )
            throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

       Vector lv_Qualifiers = new Vector (2);
       Node lv_Fragment = null ;

       lv_Qualifiers.addElement(vAppName) ;
       lv_Qualifiers.addElement(vCatName) ;

       lv_Fragment = getFragment(lv_Qualifiers) ;

       if ( m_Log.isOn() ) {
	       if ( lv_Fragment != null )
		       m_Log.info ("getWUCFragmentAsElement: returns element \"" + lv_Fragment.getNodeName () + "\"") ;
	       else
	           m_Log.info ("getWUCFragmentAsElement: returns element null");
       }

       return (Element) lv_Fragment ;
     }

/**
 * getWUCFragmentAsElement
 *<P>
 * @param vAppName name of the application
 */

  public Element getWUCFragmentAsElement (String vAppName)
                           throws UserContextException
  {

      // Roep om xml-fragment op als DOM-element

      if ( m_WUCDocument == null )
           throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

      Vector lv_Qualifiers = new Vector (1);
      Node lv_Fragment = null ;

      lv_Qualifiers.addElement(vAppName) ;

      lv_Fragment = getFragment(lv_Qualifiers) ;

      if ( m_Log.isOn() ) {
	      if ( lv_Fragment != null )
		      m_Log.info ("getWUCFragmentAsElement: returns element \"" + lv_Fragment.getNodeName () + "\"") ;
          else
          	  m_Log.info ("getWUCFragmentAsElement: returns element null");
      }

      return (Element) lv_Fragment ;
    }

/**
 * getWUCFragmentAsElement
 */

  public Element getWUCFragmentAsElement ()
                           throws UserContextException
  {

      // Roep om xml-fragment op als DOM-element

      if ( m_WUCDocument == null )
           throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;


      // Returns the document element itself without walking any qualifiers.
      Node lv_Fragment = m_WUCDocument.getDocumentElement() ;

      if ( m_Log.isOn() )
	      m_Log.info ("getWUCFragmentAsElement: returns element \"" + lv_Fragment.getNodeName () + "\"") ;

        return (Element) lv_Fragment ;
     }


/**
 * existsWUCFragment
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 * @param vPropName name of the property
 */

    public boolean existsWUCFragment ( String vAppName
                                      ,String vCatName
                                      ,String vCompName
                                      ,String vPropName )
                        throws UserContextException
    {


      // Return of xml-fragment bestaat als xml-Document

        if ( m_WUCDocument == null )
            throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;
    

        Vector lv_Qualifiers = new Vector (4);
        boolean ret = true ;
        Element lv_Fragment = null ;

        lv_Qualifiers.addElement(vAppName) ;
        lv_Qualifiers.addElement(vCatName) ;
        lv_Qualifiers.addElement(vCompName) ;
        lv_Qualifiers.addElement(vPropName) ;

        lv_Fragment = getFragment(lv_Qualifiers) ;

        // True only when every level of the path resolves.
        if (lv_Fragment == null)
          ret = false ;

        return ret;
      }

/**
 * existsWUCFragment
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 */

      public boolean existsWUCFragment ( String vAppName
                                      ,String vCatName
                                      ,String vCompName )
                        throws UserContextException
    {


      // Return of xml-fragment bestaat als xml-Document

        if ( m_WUCDocument == null )
            throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;


        Vector lv_Qualifiers = new Vector (3);
        boolean ret = true ;
        Element lv_Fragment = null ;

        lv_Qualifiers.addElement(vAppName) ;
        lv_Qualifiers.addElement(vCatName) ;
        lv_Qualifiers.addElement(vCompName) ;

        lv_Fragment = getFragment(lv_Qualifiers) ;

        if (lv_Fragment == null)
          ret = false ;

        return ret;
      }

/**
 * existsWUCFragment
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 */

   public boolean existsWUCFragment ( String vAppName
                                        ,String vCatName )
                        throws UserContextException
    {


      // Return of xml-fragment bestaat als xml-Document

        if ( m_WUCDocument == null )
            throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

        Vector lv_Qualifiers = new Vector (2);
        boolean ret = true ;
        Element lv_Fragment = null ;

        lv_Qualifiers.addElement(vAppName) ;
        lv_Qualifiers.addElement(vCatName) ;

        lv_Fragment = getFragment(lv_Qualifiers) ;

        if (lv_Fragment == null)
          ret = false ;

        return ret;
      }

/**
 * existsWUCFragment
 *<P>
 * @param vAppName name of the application
 */

    public boolean existsWUCFragment (String vAppName )
                        throws UserContextException
    {


        // Return of xml-fragment bestaat als xml-Document

        if ( m_WUCDocument == null )
           throw new UserContextException("existsWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

        Vector lv_Qualifiers = new Vector (1);
        boolean ret = true ;
        Element lv_Fragment = null ;

        lv_Qualifiers.addElement(vAppName) ;

        lv_Fragment = getFragment(lv_Qualifiers) ;

        if (lv_Fragment == null)
           ret = false ;

        return ret;

    }

  //------------------------------
  // - Delete Methods
  //------------------------------

  //
  // Protected method
  //

  /**
* deleteChildrenWithName
* <P>
* @param vPrNode name of the parent node
* @param vName name of the deleted item
*/


  private void deleteChildrenWithName (Node vPrNode, String vName) {

    // NAME is compared here with exact case, while getWUCChild ignores case. A child named "Foo"
    // is found by a lookup for "foo" but is not removed by a delete for "foo".
    NodeList lv_ChdList = vPrNode.getChildNodes () ;

    for (int i = lv_ChdList.getLength () - 1; i >= 0 ; i --) {
      if (lv_ChdList.item (i).getNodeType () == Node.ELEMENT_NODE)
      	if ( (( Element ) lv_ChdList.item (i)).getAttribute("NAME").equals (vName))
      		vPrNode.removeChild (lv_ChdList.item (i)) ;
    }

  }

  /**
   * getWUCChildList
   *<P>
   * @param vAppName name of the application
   * @param vCatName name of the category
   * @param vCompName name of the component
   */

 public Enumeration getWUCChildList(String vAppName, String vCatName, String vCompName)
                       throws UserContextException {

        if ( m_WUCDocument == null )
          throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair") ;


        Vector lv_Qualifiers = new Vector (3) ;
        Node lv_Fragment = null ;


      lv_Qualifiers.addElement(vAppName) ;
      lv_Qualifiers.addElement(vCatName) ;
      lv_Qualifiers.addElement(vCompName) ;

      lv_Fragment = getFragment(lv_Qualifiers) ;

      if ( lv_Fragment == null )
        return null ;

      if ( m_Log.isOn() )
    	  m_Log.info("getWUCChildList: calls for the childnames of \"" +  lv_Fragment.getNodeName() + ":"
                    + ((Element) lv_Fragment).getAttribute("NAME") + "\"") ;

      // Names of the component's direct children, or null when there are none.
      return getChildNames ( (Element) lv_Fragment ) ;
    }

  /**
   * getWUCChildList
   *<P>
   * @param vAppName name of the application
   * @param vCatName name of the category
   */

  public Enumeration getWUCChildList(String vAppName, String vCatName)
                       throws UserContextException {

        if ( m_WUCDocument == null )
          throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair") ;


        Vector lv_Qualifiers = new Vector (2) ;
        Node lv_Fragment = null ;


      lv_Qualifiers.addElement(vAppName) ;
      lv_Qualifiers.addElement(vCatName) ;

      lv_Fragment = getFragment(lv_Qualifiers) ;

      if ( lv_Fragment == null )
        return null ;

      if ( m_Log.isOn() )
    	  m_Log.info("getWUCChildList: calls for the childnames of \"" +  lv_Fragment.getNodeName() + ":"
    			    	+ ((Element) lv_Fragment).getAttribute("NAME") + "\"") ;

      return getChildNames ( (Element) lv_Fragment ) ;
    }

  /**
   * getWUCChildList
   *<P>
   * @param vAppName name of the application
   */


  public Enumeration getWUCChildList(String vAppName)
                       throws UserContextException {

        if ( m_WUCDocument == null )
          throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair") ;

        Vector lv_Qualifiers = new Vector (1) ;
        Node   lv_Fragment   = null ;

      lv_Qualifiers.addElement(vAppName) ;

      lv_Fragment = getFragment(lv_Qualifiers) ;

      if ( lv_Fragment == null )
        return null ;

      if ( m_Log.isOn() )
    	  m_Log.info("getWUCChildList: calls for the childnames of \"" +  lv_Fragment.getNodeName() + ":"
    			    	+ ((Element) lv_Fragment).getAttribute("NAME") + "\"") ;

      return getChildNames ( (Element) lv_Fragment ) ;
    }

  /**
   * getWUCChildList
   */

  public Enumeration getWUCChildList()
                       throws UserContextException {

        if ( m_WUCDocument == null )
          throw new UserContextException("getWUCChildList: this UserContext object has been created without a UserName/WUCName pair") ;

    if ( m_Log.isOn() )
    	m_Log.info("getWUCChildList: calls for the childnames of \"" +  m_WUCDocument.getDocumentElement().getNodeName() + ":"
                    + m_WUCDocument.getDocumentElement().getAttribute("NAME") + "\"") ;

      // Names of all applications under the document element.
      return getChildNames ( m_WUCDocument.getDocumentElement() ) ;
    }

  /**
   * unlock
   */

  public synchronized void unlock () throws UserContextException
  {
    m_UserContextPool.unlockWUC (m_UserName, m_WUCName);
  }

/**
 * flush
 */

  public void flush () throws UserContextException
  {
    // Saves only when the pool reports the context as unlocked. While it is locked, edits live
    // only in this object's document.
    if (!isLocked())
        m_UserContextPool.saveWUC (m_WUCDocument);
  }


//
// INTERNAL METHODS ------------------------------------------------------------
//

/**
 * getWUCFragmentAsString
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 * @param vPropName name of the property
 */


     public String getWUCFragmentAsString( String vAppName
                                       ,String vCatName
                                       ,String vCompName
                                       ,String vPropName )
                           throws UserContextException
     {

          // Roep om xml-fragment op als String, onvertaald qua CDATA

          if ( m_WUCDocument == null )
            throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

          Element lv_Element = getWUCFragmentAsElement ( vAppName, vCatName
                                                        ,vCompName, vPropName ) ;
          String  lv_String  = null ;

          // Null is returned, and logged as "null", when the fragment does not exist.
          if ( lv_Element != null )
          	lv_String = DOMToString(lv_Element) ;

          m_Log.info("getWUCFragmentAsString: returned \"" + lv_String + "\"") ;

          return lv_String ;

      }

/**
 * getWUCFragmentAsString
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 * @param vCompName name of the component
 */



    public String getWUCFragmentAsString( String vAppName
                                       ,String vCatName
                                       ,String vCompName)
                           throws UserContextException
     {

          // Roep om xml-fragment op als String, onvertaald qua CDATA

           if ( m_WUCDocument == null )
              throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

           Element lv_Element = getWUCFragmentAsElement ( vAppName, vCatName, vCompName ) ;
           String  lv_String  = null ;

           if ( lv_Element != null )
        	       lv_String = DOMToString(lv_Element) ;

           m_Log.info("getWUCFragmentAsString: returned \"" + lv_String + "\"") ;

           return lv_String ;

    }


/**
 * getWUCFragmentAsString
 *<P>
 * @param vAppName name of the application
 * @param vCatName name of the category
 */


   public String getWUCFragmentAsString(String vAppName, String vCatName)
                           throws UserContextException
    {

         // Roep om xml-fragment op als String, onvertaald qua CDATA

         if ( m_WUCDocument == null )
            throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

         Element lv_Element = getWUCFragmentAsElement ( vAppName, vCatName ) ;
         String  lv_String  = null ;

         if ( lv_Element != null )
        	     lv_String = DOMToString(lv_Element);

         m_Log.info("getWUCFragmentAsString: returned \"" + lv_String + "\"") ;

         return lv_String ;

    }



/**
 * getWUCFragmentAsString
 *<P>
 * @param vAppName name of the application
 */


    public String getWUCFragmentAsString(String vAppName)
                           throws UserContextException
     {

          // Roep om xml-fragment op als String, onvertaald qua CDATA

        if ( m_WUCDocument == null )
           throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

        Element lv_Element = getWUCFragmentAsElement ( vAppName ) ;
        String  lv_String  = null ;

        if ( lv_Element != null )
        	lv_String = DOMToString(lv_Element) ;

        m_Log.info("getWUCFragmentAsString: returned \"" + lv_String + "\"") ;

        return lv_String ;

     }





/**
 * getWUCFragmentAsString
 */


   public String getWUCFragmentAsString()
                          throws UserContextException
    {

      // Roep om xml-fragment op als String, onvertaald qua CDATA

      if ( m_WUCDocument == null )
         throw new UserContextException("getWUCFragmentAsElement: this UserContext object has been created without a UserName/WUCName pair") ;

      Element lv_Element = getWUCFragmentAsElement ( ) ;
      String  lv_String  = null ;

      if ( lv_Element != null )
    	       lv_String = DOMToString(lv_Element);

      m_Log.info("getWUCFragmentAsString: returned \"" + lv_String + "\"") ;

      return lv_String ;

   }

  //
  // PROTECTED METHODS
  //

  private Element getWUCChild ( Element vPrElement
                                ,String vName )
  {
    // Only element children are compared. NAME is matched ignoring case, and the first match in
    // document order wins, so later siblings with the same name are never returned here.
    Element    lv_Child       = null ;

    if ( vPrElement != null ) {
      NodeList lv_ElementList = vPrElement.getChildNodes () ;
      // Get all the children

      for ( int i = 0 ; i < lv_ElementList.getLength() ; i++ )
      	if ( lv_ElementList.item(i).getNodeType() == Node.ELEMENT_NODE )
      	    if ( ( ( Element ) lv_ElementList.item(i)).getAttribute("NAME").equalsIgnoreCase(vName) ) {
      		       lv_Child = (Element) lv_ElementList.item(i) ;
      		       break ;
            }

      if ( lv_Child != null )
        m_Log.info("getWUCChild: returned child element \"" + vName + "\" from \""
                                    + vPrElement.getNodeName() + ":" + vPrElement.getAttribute("NAME") + "\"") ;
      else
        m_Log.info("getWUCChild: Element \"" + vPrElement.getNodeName () + ":" + vPrElement.getAttribute("NAME")
                      + "\" does not have a child named \"" + vName + "\"") ;
    }
    else
      m_Log.info("getWUCChild: returned null, because first argument was null");

    return lv_Child ;
  }


/**
 * setUserContext
 *<P>
 * @param p_DocStr new document
 */

   public void setUserContext(String p_DocStr ) throws UserContextException
   {
      try
      {
        StringReader lv_XmlReader = new StringReader( p_DocStr );
        InputSource  lv_InputSrc  = new InputSource( lv_XmlReader );

        NonValidatingDOMParser lv_Parser = new DOMParser();
        // Every external entity or DTD resolves to empty input, so parsing never reads anything
        // outside p_DocStr.
        lv_Parser.setEntityResolver( new EntityResolver()
        {
          public InputSource resolveEntity( String publicId, String systemId )
          {
            return new InputSource( new StringReader( "" ) );
          }
        } );
        lv_Parser.parse( lv_InputSrc );
        // The document is replaced only after a successful parse. On a parse error the previous
        // document stays in place.
        m_WUCDocument  = lv_Parser.getDocument();

        // Saves through flush, so nothing is written while the context is locked. Any exception
        // from parsing or saving is printed and passed to the caller as a UserContextException.
        flush() ;

      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new UserContextException("setUserContext: " + e.getMessage());
      }

    }


  /**
   * lock
   */

  public synchronized void lock () throws UserContextException
  {
    // synchronized only orders calls made through this one object. Other objects for the same pair
    // go through the pool.
    m_UserContextPool.lockWUC(m_UserName, m_WUCName);
  }



/**
 * toString
 */

  public String toString ()
  {
    StringWriter WUCString = new StringWriter () ;

    // Serialises the whole document, not one fragment.
    new DOMWriter (WUCString).print (
      m_WUCDocument,
      0) ;

    return WUCString.toString() ;
  }

  /**
   * Leaves m_WUCDocument null. Every public accessor checks for that and throws
   * UserContextException.
   */
  private UserContext()
  {

  }


  /**
   * UserContext constructur
   *<P>
   * @param vUserName name of the user
   * @param vWUCName user context name (empty if default)
   */

  public UserContext(String vUserName, String vWUCName)
               throws UserContextException
  {
    // Null names are rejected before the pool is contacted, so no store entry is opened for them.
    if (vUserName == null || vWUCName == null)
    {
      m_Log.error("UserContext: A null-value parameter was passed");
      throw new UserContextException("A null-value parameter was passed at the instantiation of an UserContext object ");
    }

    m_UserName = vUserName ;
    m_WUCName  = vWUCName ;

    m_UserContextPool = UserContextPool.getInstance () ;
    // The document comes from the shared pool, which opens the stored context or creates it.
    m_WUCDocument = m_UserContextPool.openWUC (m_UserName, m_WUCName);

    m_Log.info("UserContext object opened or created");
  }


/**
 * addWUCElement
 *<P>
 * @param vPrElement parent
 * @param vName      element name
 *
 */

  private Element addWUCElement ( Element vPrElement
                                 ,String vName       ) throws UserContextException
  {

      Element    lv_Child        = null ;

      // Protect opid programming
      if ( m_WUCDocument == null )
          throw new UserContextException("addWUCElement: this UserContext object has been created without a UserName/WUCName pair") ;
    

      // Fixed nesting order of the tree. The new child's tag is always the entry after the
      // parent's tag: a CATEGORY parent gets a COMPONENT child, and the USERCONTEXT root gets an
      // APPLICATION child.
      String []  lv_ElementNames = { "USERCONTEXT", "APPLICATION", "CATEGORY"
                                    ,"COMPONENT", "PROPERTY" } ;

      try {

        if (vPrElement != null) {
          // The bound stops before the last entry. A PROPERTY parent, or a parent whose tag is not
          // in the list, gets no child and null is returned.
          for (int i = 0; i < lv_ElementNames.length - 1; i++) {
            // Tag names are compared ignoring case.
            if (vPrElement.getNodeName().equalsIgnoreCase(lv_ElementNames[i])) {
              // A new element is appended even if a sibling with the same NAME already exists.
              // Adding the same name twice gives two children: lookups then see only the first,
              // while getWUCValues reads all of them.
              lv_Child = m_WUCDocument.createElement(lv_ElementNames[i + 1]);
              lv_Child.setAttribute("NAME", vName);
              vPrElement.appendChild(lv_Child);
              return lv_Child;
            }
          }
          return null;
        }
        else
          return null;

       } catch (DOMException e) {
         // DOM errors from creating or appending are passed on as UserContextException with the
         // DOM message.
         throw new UserContextException ("addWUCElement" +
                                         "\nDOMException occurred: " +
                                         e.getMessage ()) ;
       }

  }


/**
 * moveWUCFragment
 * <P>
 * @param vNameOld new name for the old fragment
 * @param vNameNew
 *
 */

  public void moveWUCFragment(String vNameOld, String vNameNew )
                            throws UserContextException
   {

     // Moves by renaming the application element in place; no nodes are copied. A missing source
     // is a silent no-op.
     if ( !existsWUCFragment(vNameOld)
          || getWUCFragmentAsElement(vNameOld).getAttribute("NAME").equals(vNameNew) )
        return ;

     // An existing target is deleted first, so the renamed source does not sit beside an older
     // application of the same name.
     if ( existsWUCFragment(vNameNew) )
        deleteWUCFragment(vNameNew) ;

     getWUCFragmentAsElement(vNameOld).setAttribute("NAME", vNameNew) ;
   }


/**
 * Helper method for the getNNNNFragment method ( vNameOld, vNameNew)
 * implements Navigate_Dom (structure) of the default Wang User
 * Context.
 *<P>
 * @param vQualifiers vector with the name of the application
 */


  private Element getFragment(Vector vQualifiers) {
    return getFragment(m_WUCDocument.getDocumentElement(), vQualifiers);
  }

    /**
   * Helper method for the getNNNNFragment methods
   * implements Navigate_Dom (structure) of the default Wang User
   * Context
   *<P>
   * @param vPrElement parent
   * @param vQualifiers vector with the name of the application
   */

private Element getFragment(Element vPrElement, Vector vQualifiers)
{

    // Walks down one level per qualifier. For example, [app, cat] finds the root child named app
    // and then its child named cat. Returns null when any level is missing, when the parent is
    // null, or when the vector is null or empty.
    Element lv_Element    = null ;

    // protection
    if ( (vPrElement == null) || (vQualifiers == null) ||
         (vQualifiers.size() == 0) ) {
      return lv_Element ;
    }

    // The first qualifier is looked up and then removed from the caller's vector. After the call
    // the vector is empty, or still holds the names below a missing level. Build a fresh vector
    // for every lookup and never reuse one.
    Element lv_Child = getWUCChild ( vPrElement, (String) vQualifiers.firstElement() ) ;

    // quit programme after last application
    vQualifiers.removeElementAt(0);
    lv_Element     = lv_Child ;


    // Recursion goes on only while names remain and the current level was found, so a missing
    // middle level yields null rather than a partial match.
    if ( vQualifiers.size() != 0 ) {
      if ( lv_Child != null )
      		lv_Element = getFragment(lv_Child, vQualifiers);
    }

    return lv_Element;

 }


 public String getWUCName()
 {
   return m_WUCName;
 }

   /**
    * copyTo
    * Default usercontext is opened and user name set ot "USER"
    *<P>
    * @param v UserName
    */


  public UserContext copyTo(String v)
                        throws UserContextException
  {
    // Opens or creates the target user's context under the same WUC name. Its document is then
    // overwritten with a deep clone of this one, so whatever the pool returned for the target is
    // discarded.
    UserContext userContext = new UserContext (v, m_WUCName);

    //Clone WUCDocument
    userContext.m_WUCDocument = (Document) m_WUCDocument.cloneNode(true);

    // Set document USER
    userContext.m_WUCDocument.getDocumentElement().setAttribute(
        "USER"
        , v);

    // Save document
    m_UserContextPool.saveWUC (userContext.m_WUCDocument);

    // Only the USER attribute differs from this document; NAME and all fragments are copied
    // unchanged.
    return userContext;
  }


  public boolean isLocked ()
  {
    // Lock state is kept by the pool under the user and WUC name, not in this object.
    return m_UserContextPool.islockedWUC (m_UserName, m_WUCName);
  }

  private String DOMToString (Node vNode)
  {
    StringWriter retval = new StringWriter () ;
    DOMWriter DOMWriter = new DOMWriter (retval) ;

    // Unformatted output, so the string holds the fragment without added indentation.
    DOMWriter.setUnformatted (true) ;

    DOMWriter.print (vNode, 1) ;

    return retval.toString () ;
  }



  //------------------------------
  // - Delete Methods
  //------------------------------

  /**
   * Helper method for the getNNNNFragment method ( vNameOld, vNameNew)
   * implements Navigate_Dom (structure) of the default Wang User
   * Context. deletes the WUC property
   *<P>
   * @param vAppName name of the application
   * @param vCatName name of the category
   */


  public void deleteWUCFragment ( String vAppName
    ,String vCatName) throws UserContextException
  {

    // Protect opid programming
    if ( m_WUCDocument == null )
      throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

    String  lv_CategoryName = vCatName ;
    Vector  lv_Qualifiers   = new Vector(1) ;
    Element lv_WUCFragment  = null ;

    lv_Qualifiers.addElement(vAppName) ;
    // Only the application is looked up. All its categories named exactly vCatName are removed.
    lv_WUCFragment = getFragment(lv_Qualifiers) ;

    // A missing parent only logs a warning; no exception is thrown.
    if ( lv_WUCFragment == null )
    {
      m_Log.warning("deleteWUCFragment: did not find \"" + vAppName + "\\" + vCatName + "\"") ;
    }
    else
    {
      deleteChildrenWithName(lv_WUCFragment, lv_CategoryName) ;
      m_Log.info("deleteWUCFragment: deleted \"" + vAppName + "\\" + vCatName + "\"") ;
    }
  }



  /**
   * Helper method for the getNNNNFragment method ( vNameOld, vNameNew)
   * implements Navigate_Dom (structure) of the default Wang User
   * Context. deletes the WUC property
   *<P>
   * @param vAppName name of the application
   * @param vCatName name of the category
   * @param vCompName name of the component
   */

  public void deleteWUCFragment ( String vAppName
    ,String vCatName
    ,String vCompName) throws UserContextException
  {

    if ( m_WUCDocument == null )
      throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

    String  lv_AppName      = vAppName;
    String  lv_CatName      = vCatName ;
    String  lv_CompName     = vCompName ;
    Vector  lv_Qualifiers   = new Vector(2);
    Element lv_ComWUCFragm  = null ;

    lv_Qualifiers.addElement(lv_AppName);
    lv_Qualifiers.addElement(lv_CatName);
    // Looks up application and category. All components named exactly vCompName under it are
    // removed.
    lv_ComWUCFragm = getFragment(lv_Qualifiers);

    if ( lv_ComWUCFragm == null )
    {
      m_Log.warning("deleteWUCFragment: did not find \"" + vAppName + "\\" + vCatName + "\\" + vCompName + "\"") ;
    }
    else
    {
      deleteChildrenWithName(lv_ComWUCFragm, lv_CompName) ;
      m_Log.info("deleteWUCFragment: deleted \"" + vAppName + "\\" + vCatName + "\\" + vCompName + "\"") ;
    }
  }


  /**
   * Helper method for the getNNNNFragment method ( vNameOld, vNameNew)
   * implements Navigate_Dom (structure) of the default Wang User
   * Context. deletes the WUC property
   *<P>
   * @param vAppName name of the application
   */

  public void deleteWUCFragment ( String vAppName ) throws UserContextException
  {
    // Protect opid programming
    if ( m_WUCDocument == null )
       throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;

    String lv_ApplicationName = vAppName;
    // Works directly on the document element and removes every application whose NAME matches
    // exactly.
    Element lv_ComWUCFragm = m_WUCDocument.getDocumentElement();
    if (lv_ComWUCFragm == null)
    {
      m_Log.warning("deleteWUCFragment: did not find \"" + vAppName +  "\"") ;
    }
    else
    {
      deleteChildrenWithName(lv_ComWUCFragm, lv_ApplicationName) ;
      m_Log.info("deleteWUCFragment: deleted \"" + vAppName +  "\"") ;
    }
  }


  /**
   * setWUCValue
   *<P>
   * @param vElement     element to be set
   * @param vValue       new value for the element
   *
   */

  public CDATASection setWUCValue ( Element vElement
                                 ,String vValue        )  throws UserContextException
  {

    CDATASection lv_CDATASection = null ;

    // Protect opid programming
    if ( m_WUCDocument == null )
      throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair") ;



    // append CDATA and value
 
   // Verwijder CDATA-child als die er is

    NodeList lv_List = vElement.getChildNodes () ;

    // Removes existing CDATA children so the property ends up with one CDATA value. Text and
    // element children are left untouched.
    for (int i = lv_List.getLength () - 1; i >= 0 ; i --) {
       if (lv_List.item (i).getNodeType () == Node.CDATA_SECTION_NODE) {
                vElement.removeChild (lv_List.item (i)) ;
       }
    }


	// The value is stored as a CDATA section and appended as the last child.
	lv_CDATASection = m_WUCDocument.createCDATASection (vValue) ;
	vElement.appendChild (lv_CDATASection) ;

	if (m_Log.isOn())
      m_Log.info("setWUCValue: Property \"" + vElement.getAttribute("NAME") 
                         + "\" set to Value \"" + vValue + "\""); 

    return lv_CDATASection ;
  }


  /**
   * setWUCValue
   *<P>
   * @param vElement     element to be set, value element will be appendedEl
   * @param vValueEl     element to be added
   *
   */

  public Element setWUCValue ( Element vElement, Element vValueEl )  throws UserContextException
  {

    // Protect opid programming
    if ( m_WUCDocument == null )
      throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair") ;

    // append CDATA and value
 
   	// Verwijder Element-child als er een is

    NodeList lv_List = vElement.getChildNodes();

    // Only element children are removed before the new one is added. Text and CDATA children stay.
    for (int i = lv_List.getLength() - 1; i >= 0; i --) {
       if (lv_List.item(i).getNodeType() == Node.ELEMENT_NODE)
                vElement.removeChild (lv_List.item(i));
    }

	// Under DOM rules, vValueEl must come from m_WUCDocument. If it is already in the tree,
	// appendChild moves it here.
	vElement.appendChild(vValueEl);

	if (m_Log.isOn())
        m_Log.info("setWUCValue: Appended element \"" + vValueEl.getTagName() 
	                           + "\" to Property \"" + vElement.getAttribute("NAME") + "\""); 

    return vValueEl ;
  }



  /**
   * setWUCValue
   *<P>
   * @param
   * @param vAppName            ApplicationName
   * @param vCatName            CategoryName
   * @param vCompName           ComponentName
   * @param vPropName           PropertyName
   * @param vValue              PropertyValue
   */

  public CDATASection setWUCValue ( String vAppName
                                 ,String vCatName
                                 ,String vCompName
                                 ,String vPropName
                                 ,String vValue         )  throws UserContextException
  {

    // Protect opid programming
    if ( m_WUCDocument == null )
      throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair") ;

    Vector lv_Qualifiers = new Vector (4);

    lv_Qualifiers.addElement(vAppName) ;
    lv_Qualifiers.addElement(vCatName) ;
    lv_Qualifiers.addElement(vCompName) ;
    lv_Qualifiers.addElement(vPropName) ;

    CDATASection lv_CDATASection = null ;
    Element lv_Element = getFragment(lv_Qualifiers) ;

    // A missing property is not created, and null is returned. Create the path with addWUCFragment
    // first.
    if ( lv_Element != null )
    	lv_CDATASection = setWUCValue ( lv_Element, vValue) ;


    m_Log.info("setWUCValue: Property \"" + vAppName + "\\" + vCatName + "\\" + vCompName 
    					+ "\\" + vPropName + "\" set to Value \"" + vValue + "\"") ;


      return lv_CDATASection ;
  }




  /**
   * setWUCValue
   *<P>
   * @param
   * @param vAppName           ApplicationName
   * @param vCatName           CategoryName
   * @param vCompName          ComponentName
   * @param vPropName          Propertyname
   * @param vValueEl             PropertyValue
   */

  public Element setWUCValue ( String vAppName
                                 ,String vCatName
                                 ,String vCompName
                                 ,String vPropName
                                 ,Element vValueEl         )  throws UserContextException
  {

    // Protect opid programming
    if ( m_WUCDocument == null )
      throw new UserContextException("setWUCValue: this UserContext object has been created without a UserName/WUCName pair") ;

    Vector lv_Qualifiers = new Vector (4);

    lv_Qualifiers.addElement(vAppName) ;
    lv_Qualifiers.addElement(vCatName) ;
    lv_Qualifiers.addElement(vCompName) ;
    lv_Qualifiers.addElement(vPropName) ;

    Element lv_Retel = null ;
    Element lv_Element = getFragment(lv_Qualifiers) ;

    // As above: a missing property path is not created, and null is returned.
    if ( lv_Element != null )
    	lv_Retel = setWUCValue ( lv_Element, vValueEl) ;


    m_Log.info("setWUCValue: Appended element \"" + vValueEl.getTagName() + "\" to Property \"" + vAppName + "\\" 
                            + vCatName + "\\" + vCompName + "\\" + vPropName + "\"") ;

    return lv_Retel ;
  }











    public String getWUCValue( String    vAppName
                               ,String    vCatName
                               ,String    vCompName
                               ,String    vPropName )   throws UserContextException
    {

  		if ( m_WUCDocument == null )
     		throw new UserContextException("getWUCValue: this UserContext object has been created without a UserName/WUCName pair") ;
  		
  
      Vector lv_Qualifiers = new Vector (4);

      lv_Qualifiers.addElement(vAppName) ;
      lv_Qualifiers.addElement(vCatName) ;
      lv_Qualifiers.addElement(vCompName) ;
      lv_Qualifiers.addElement(vPropName) ;


      Node lv_Element = getFragment(lv_Qualifiers);

      if ( lv_Element == null ) {
    	  m_Log.warning("getWUCValue: Property \"" + vAppName + "\\" + vCatName + "\\" + vCompName + "\\" + vPropName
    			  						+ "\" not present") ;
		  return null ;
      }

      // Returns the value of the first child only. For a property that was empty before
      // setWUCValue, that child is the CDATA section.
      Node lv_Value = lv_Element.getFirstChild () ; 

      // Null means either the property is missing or it has no children at all; callers cannot
      // tell the two apart.
      if ( lv_Value == null )
        return null ;

      if ( m_Log.isOn() )
    	  m_Log.info("getWUCValue: returned \"" + vAppName + "\\" + vCatName + "\\" + vCompName + "\\"
                                                         + vPropName + "\" with Value \"" + 
                                                         lv_Value.getNodeValue() + "\"") ;


      return lv_Value.getNodeValue();
    }





  /**
   * Helper method for the getNNNNFragment method ( vNameOld, vNameNew)
   * implements Navigate_Dom (structure) of the default Wang User
   * Context. deletes the WUC property
   *<P>
   * @param vAppName           Application name
   * @param vCatName           Category name
   * @param vCompName          Component name
   * @param vPropName          Property name
   */

  public void deleteWUCFragment ( String vAppName
                                 ,String vCatName
                                 ,String vCompName
                                 ,String vPropName ) throws UserContextException
  {

    // Protect opid programming
    if ( m_WUCDocument == null )
      	throw new UserContextException("deleteWUCFragment: this UserContext object has been created without a UserName/WUCName pair") ;


    String  lv_AppName      = vAppName;
    String  lv_CatName      = vCatName ;
    String  lv_CompName     = vCompName ;
    String  lv_PropName     = vPropName ;

    Vector  lv_Qualifiers   = new Vector(3);
    Element lv_ComWUCFragm  = null ;

    lv_Qualifiers.addElement(lv_AppName);
    lv_Qualifiers.addElement(lv_CatName);
    lv_Qualifiers.addElement(lv_CompName);
    // Looks up the component. All properties named exactly vPropName under it are removed.
    lv_ComWUCFragm = getFragment(lv_Qualifiers);

    if ( lv_ComWUCFragm == null )
    	m_Log.warning("deleteWUCFragment: did not find \"" + vAppName + "\\" + vCatName + "\\" + vCompName
                                                      + "\\" + vPropName + "\"") ;
    else
    {
      deleteChildrenWithName(lv_ComWUCFragm, lv_PropName) ;
      m_Log.info("deleteWUCFragment: deleted \"" + vAppName + "\\" + vCatName + "\\" + vCompName
                                                     + "\\" + vPropName + "\"") ;
    }
  }

  public void revertToSaved () throws UserContextException
  {
    // Discards all in-memory edits since the last save by reloading the document from the pool.
    m_WUCDocument = m_UserContextPool.openWUC (m_UserName, m_WUCName);
  }

  public static boolean existsWUCName (String vUserName,
                                          String vWUCName)
                                          throws UserContextException
  {
    UserContextPool lv_UserContextPool = UserContextPool.getInstance () ;

    // Static: checks the store without creating or opening the context.
    return lv_UserContextPool.existsWUCName (vUserName, vWUCName) ;
  }

  /**
   * Logging helpers
   */
  private class UserLog extends UserContextLog
  {
    UserLog(String vName)
    {
      super(vName);
    }

    private String getObjectName()
    {
      // The prefix is built on every call. User "u1" with WUC "w" gives "u1:w\t", and after rename
      // the new name shows. The null checks matter because m_Log is created during field setup,
      // before the constructor sets the names.
      return (m_UserName != null ? m_UserName+":" : "" ) +
             (m_WUCName != null ? m_WUCName  : "" ) +
             "\t";
    }

    void start (String message)
    {
      super.start(getObjectName()+message);
    }

    void end (String message)
    {
      super.end (getObjectName()+message);
    }

    void info (String message)
    {
      super.info (getObjectName()+message);
    }

    void warning (String message)
    {
      super.warning(getObjectName()+message);
    }

    void error (String message)
    {
      super.error(getObjectName()+message);
    }
  }

}
