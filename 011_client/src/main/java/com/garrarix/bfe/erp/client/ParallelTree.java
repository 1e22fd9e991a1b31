/*
 * A tree for an ERP form that lists sessions; its handler is the form application's Java handler.
 * Session nodes made by the three-argument createTreeNode are numbered with a running counter,
 * while single-id nodes are not numbered.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;

import netscape.javascript.JSObject;

public class ParallelTree
   extends Tree
{
   private ERPForm m_form = null;
   private int m_count = 0;
   private boolean m_isActive = false;


   //-----------------------------------------

   public JSObject getHandler() {
      return m_form.getApplication().getHandlerJava();
   }

   public ParallelTree( IFrameworkChild a_fwc)
   {
      super( a_fwc, null, true);
      // Throws ClassCastException when the framework child is not an ERPForm.
      m_form = (ERPForm) a_fwc;

      getImageStoreApplicationIcons().addImage( "session", "baan_ses16.gif", "baan_ses16.gif", "erp");
   }


   //--------------------------------------------
   public void   activate() {m_isActive = true;}

   public ParallelTreeNode createTreeNode( String a_nodeId)
   {
      // Plain nodes use the id as every label and never touch the counter.
      return new ParallelTreeNode( this, this, a_nodeId, a_nodeId, a_nodeId, false, "", "", "");
   }

   public ParallelTreeNode createTreeNode(
         String a_nodeId,
         String a_label,
         String a_sessionId
      )
   {
      // Gets the counter value before it is incremented, so the first session node gets "0" and
      // the next "1".
      ParallelTreeNode v_node = new ParallelTreeNode( this, this, a_nodeId, a_nodeId, a_label, true, "session", a_sessionId, ( new Integer( m_count)).toString());
      ++m_count;
      return v_node;
   }


   public boolean isActive() { return m_isActive; }
}
