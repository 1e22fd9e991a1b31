/*
 * Holds one entry of the navigation tree built by NavigationDataSource: label, id, action,
 * application and a parent link, all fixed at construction. Children are not stored here;
 * hasChildren asks the data source for the child list under this node's id, and getIcon and
 * getType use that answer.
 */
package com.garrarix.bfe.eboks.server.tree;

import com.garrarix.bfe.webtop.server.tree.INode;

public class NavigationNode implements INode
{
   private String m_application = null;
   private String m_label       = null;
   private String m_id          = null;
   private String m_action      = null;
   private NavigationDataSource m_dataSource  = null;
   private NavigationNode m_parentNode = null;

   /**
    * Version, phase, model, arguments, company and date have no data in this tree and return fixed
    * empty or sentinel values.
    */
   public String getVersionId() 
   {
      return "";
   }
      
   public String getID()
   {
      return m_id;
   }

   public String getDescription()
   {
      return m_label;      
   }

   public int getCentralModelingCompany() 
   {
      return -1;
   }

   public long getLastModifiedDate() 
   {
      return 0L;
   }

   protected NavigationNode(NavigationDataSource dataSource, NavigationNode parent, String label, String id, String action, String app)
   {
      m_parentNode = parent;      
      m_label = label;
      m_id = id;
      m_action = action;
      m_dataSource = dataSource;
      m_application = app;
   }

   public NavigationNode getParent() 
   {
      return m_parentNode;
   }
   
   public String getPhaseId() 
   {
      return "";
   } 

   /**
    * Children are checked first, so a node with children shows as folder even when its application
    * is internet; otherwise internet gives url and anything else help.
    */
   public String getIcon() 
   {
      String icon;

      if (this.hasChildren()) 
      {
         icon = "folder";
      }
      else if (m_application.equals("internet"))
      {
          icon = "url";
      }
      else
      {
         icon = "help";
      }

      return icon;
   }

   public String getApplication() 
   {
      return m_application;
   }

   public String getModelId() 
   {
      return "";
   }

   public String getType() 
   {
      String type;

      if (this.hasChildren()) 
      {
         type = "folder";
      }
      else if (m_application.equals("internet"))
      {
          type = "url";
      }
      else
      {
         type = "help";
      }

      return type;
   }

   public String getArguments()
   {
      return "";
   }

   /**
    * Throws EBoksException if the data source has no child list cached under this id.
    */
   public boolean hasChildren() 
   {
      return m_dataSource.getChildNodes(m_id).hasMoreElements();
   }  

   public String getLabel() 
   {      
      return m_label;
   }

   public String getAction() 
   {
      return m_action;
   }
}
