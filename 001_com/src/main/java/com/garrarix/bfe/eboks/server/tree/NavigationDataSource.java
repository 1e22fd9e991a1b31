/*
 * Loads an XML table-of-contents file into a tree of NavigationNode objects and answers lookups on
 * that tree. The constructor calls start, which clears the caches and runs init. init parses the
 * file through parseTOCFile, then walks the DOM with cacheChildrenOfNodeRecursive. That walk fills
 * two tables keyed by lower-cased node id: one maps an id to its child nodes, the other maps an id
 * to the node itself. getChildNodes and getIDsOfParentsStartingWithRootID read only those tables
 * and throw EBoksException for an id they do not hold.
 */
package com.garrarix.bfe.eboks.server.tree;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NavigationDataSource
{
   /**
    * DOM root element set by parseTOCFile; init parses only while this is null, so start resets it
    * to force a fresh read of the file.
    */
   private Element m_rootNode = null;
   private NavigationNode m_navRootNode = null;
   /**
    * Lower-cased node id mapped to the Vector of that node's child NavigationNode objects, filled
    * by cacheChildrenOfNodeRecursive.
    */
   private Hashtable m_childNodesHash = new Hashtable();
   /**
    * Lower-cased node id mapped to its NavigationNode; on duplicate ids the first node stored is
    * kept.
    */
   private Hashtable m_nodesByIDHash  = new Hashtable();
   private String m_tocFilePath;
   private String m_backend;
   private String m_version;
   
   public final static String EBOKS_ROOT_NODE_ID = "_ROOTNODE";
   private static Category m_LOG = Category.getInstance(NavigationDataSource.class);
   
   public void stop()
   {
   }

   public NavigationDataSource(String backend, String version, String tocFilePath)
   {
      this.m_backend = backend;
      this.m_version = version;
      this.m_tocFilePath = tocFilePath;
      
      start();
   }

   public static String[] getBackendAndVersionOfNode(String id) 
   {
      String[] ret = null;      

      if (GeneralUtil.containsBackendAndVersion(id)) 
      {
         ret = new String[2];

         ret[0] = GeneralUtil.getIncludedBackend(id);
         ret[1] = GeneralUtil.getIncludedVersion(id);         
      }
      
      return ret;
   }

   /**
    * Any parse failure is wrapped in a fatal EBoksException, and a missing document element also
    * throws, so m_rootNode is non-null whenever this returns.
    */
   private void parseTOCFile(String tocFilePath)
   {
      DOMParser parser = new DOMParser();
      Document doc;

      try
      {         
         parser.parse(tocFilePath);
         doc = ((NonValidatingDOMParser) parser).getDocument();
         Element rootE = doc.getDocumentElement();
         
         if (rootE != null)
         {
            m_rootNode = rootE;
         }
      }
      catch (Throwable t)
      {
         throw new EBoksException("eboks.error.fatal", "Cannot parse eboks toc-file: " + tocFilePath, t);
      }

      if (m_rootNode == null)
      {
         throw new EBoksException("eboks.error.fatal", "Failed to find ERP onlinehelp root node after parsing the TOC file: " + tocFilePath);
      }
   }
   
   /**
    * The id is lower-cased before lookup, so callers may pass any case; the enumeration runs over
    * the cached Vector itself.
    */
   public Enumeration getChildNodes(String fromNode) 
   {
      Vector nodes = null;
      String nodeId = fromNode.toLowerCase();
         
      nodes = (Vector) m_childNodesHash.get(nodeId);
         
      if (nodes == null)
      {
         nodes = (Vector) m_childNodesHash.get(nodeId);
            
         if (nodes == null)
         {
            throw new EBoksException("eboks.error.fatal", "Unknown node id: " + nodeId);
         }
      }
            
      return nodes.elements();
   }
   
   private String getNodeID(String id, boolean addIDAndVersion)
   {
      if (addIDAndVersion)
      {
         return GeneralUtil.includeBackendAndVersion(id, m_backend, m_version);
      }
      else
      {
         return id;
      }
      
   }

   public String getVersion()
   {
      return m_version;
   }

   public String getBackend()
   {
      return m_backend;
   }

   /**
    * Synchronized so a reload clears and rebuilds both tables as one step; init then reparses
    * because m_rootNode was just set to null.
    */
   public synchronized void start() 
   {
      m_rootNode = null;
      m_childNodesHash.clear();
      m_nodesByIDHash.clear();

      init();
   }  

   /**
    * The tree has exactly one root, the node built in init.
    */
   public Enumeration getRootNodes() 
   {
      Vector rootVector = new Vector();
         
      rootVector.addElement(m_navRootNode);
         
      return rootVector.elements();
   }
   
   public static boolean canHaveChildNodes(String id) 
   {    
      return GeneralUtil.containsBackendAndVersion(id);      
   } 
   
   /**
    * Climbs parent links and inserts each ancestor at the front, so the array runs root first and
    * leaves out the node itself; for a node C under B under root R it returns {R, B}, and for the
    * root it returns an empty array.
    */
   public String[] getIDsOfParentsStartingWithRootID(String id) 
   {
      String[] ret = null;
      NavigationNode node = null;
      Vector idVector = new Vector();
      String nodeId = id.toLowerCase();
         
      node = (NavigationNode) m_nodesByIDHash.get(nodeId);
         
      if (node == null)
      {
         node = (NavigationNode) m_nodesByIDHash.get(nodeId);
         
         if (node == null)
         {
            // undefined node: throw exception
            throw new EBoksException("eboks.error.couldnotlocate", "Unknown node id: " + nodeId);
         }
      }
      
      if (node != null) 
      {         
         while (node.getParent() != null)
         {
            node = node.getParent();
            idVector.insertElementAt(node.getID(), 0);
         }      
      }
      
      ret = new String[idVector.size()];
      idVector.copyInto(ret);

      return ret;
   }

   private void init()
   {
      if (m_rootNode == null)
      {         
         parseTOCFile(m_tocFilePath);
         
         try
         {
            // The root id is _ROOTNODE combined with this source's backend and version, and its
            // label comes from the document element's Title attribute; the shared book counter
            // starts at "1".
            m_navRootNode = new NavigationNode(this, null, m_rootNode.getAttribute("Title"), getNodeID(EBOKS_ROOT_NODE_ID, true), "", "eboks");
            cacheChildrenOfNodeRecursive(m_rootNode, m_navRootNode, new FileUtil.InOutString("1"));
         }
         catch (Throwable t)
         {
            throw new EBoksException("eboks.error.fatal", "Cannot create and store tree nodes", t);
         }
      }
   }
      
   /**
    * Builds nodes only for child elements named entry or book in any case, and only when both id
    * and label are set; other elements are skipped together with their subtrees. Each child is
    * recursed into before this node's Vector is stored, so the tables fill depth-first.
    */
   private void cacheChildrenOfNodeRecursive(Element docNode, NavigationNode curNavNode, FileUtil.InOutString index)
   {
      String nodeId = curNavNode.getID();
      Vector curVector = new Vector();
      NodeList childNL = docNode.getChildNodes();
      int len = childNL.getLength();
      
      for (int i=0; i<len; i++)
      {
         Node childN = childNL.item(i);
         
         if (childN instanceof Element)
         {
            Element childE = (Element) childN;
            String name = childE.getNodeName().toLowerCase();
            String label = null;
            String id = null;
            String action = "";
            String application = "eboks";
            
            if (name.equals("entry"))
            {
               // DOM getAttribute gives an empty string for a missing attribute; that becomes null
               // so the entry is skipped.
               id = childE.getAttribute("ID");
               if (id.equals(""))
                  id = null;
               String type = childE.getAttribute("Type");
               
               if (type != null && type.equals("wwwlink"))
               {
                  application = "internet";
               }
               else
               {
                  application = "eboks";
               }

               // The label is the value of the first child node; if that child is an element its
               // value is null, the label stays null and the entry is skipped.
               Node labelNode = childE.getFirstChild();

               if (labelNode != null && labelNode.getNodeValue() != null)
               {
                  label = GeneralUtil.fix(labelNode.getNodeValue().trim());
               }
               
               action = id;
            }
            else if (name.equals("book"))
            {
               // The counter is shared by the whole walk and passed into nested calls, so the
               // first book becomes Book1 and a book nested inside it becomes Book2.
               label = childE.getAttribute("Title");
               // books have no id of their own, so derive one from the running index
               id = "Book" + index.getString();
               // the action of a book is blank
               action = ""; 
               
               // increment stringified integer
               int intVal = Integer.parseInt(index.getString());
               intVal++;
               index.setString("" + intVal);
            }

            // Web-link entries keep their raw id; all other nodes get backend and version added
            // through getNodeID.
            if (id != null && label != null)
            {
               // include id and version only if it is not a web link
               id = getNodeID(id, !(application.equals("internet")));
			
               if (!name.equals("book"))
               {
                  // the action is the full node id
                  action = id;
               }
               
               NavigationNode curNode = new NavigationNode(this, curNavNode, label, id, action, application);
               curVector.addElement(curNode);
               // note that this advances index
               cacheChildrenOfNodeRecursive(childE, curNode, index);
            }
         }
      }

      String nodeIdLower = nodeId.toLowerCase();

      // On a duplicate id the error is logged and the first child list stays in place.
      if (!m_childNodesHash.containsKey(nodeIdLower))
      {
         m_childNodesHash.put(nodeIdLower, curVector);
      }
      else
      {
         m_LOG.error("duplicate id: " + nodeIdLower);
      }

      if (!m_nodesByIDHash.containsKey(nodeIdLower))
      {            
         m_nodesByIDHash.put(nodeIdLower, curNavNode);
      }
   }
}
