/*
 * Turns node descriptions from the AbstractNodeProvider base into EboksTreeNode objects for the
 * "eboks" navigation tree. convertNodeToTreeNode reads a NodeInfo's named fields and passes them
 * through createTreeNode, which binds each node to this provider and a tree. EboksTreeNode
 * supplies the node behaviour: opening the document with its tree path, creating shortcuts,
 * printing booklets, and the popup items for these actions. Each action resolves its target
 * backend through the provider, defaulting to "eboks".
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.AbstractNodeProvider;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.Separator;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Hashtable;

public class EboksNodeProvider extends AbstractNodeProvider {

   public EboksNodeProvider(IFrameworkChild parent) {
      super(parent);
   }

   /**
    * A node is a leaf only when isFolder is exactly the string "false"; any other value makes a
    * folder.
    */
   protected TreeNode convertNodeToTreeNode(AbstractNodeProvider.NodeInfo treeNode) {
      TreeNode node = createTreeNode(
         treeNode.get("id"), 
         treeNode.get("label"), 
         treeNode.get("description"), 
         treeNode.get("isFolder").equals("false"), 
         treeNode.get("icon"), 
         treeNode.get("action"), 
         treeNode.get("actionBackend"), 
         treeNode.get("type"), 
         treeNode.get("argument"));
      return node;
   }
   
   protected String getBackend(){
      return "eboks";
   }

   /**
    * Keeps its provider so actions can call determineBackend on the node's info2, defaulting to
    * "eboks".
    */
   public static class EboksTreeNode extends TreeNode {
      final EboksNodeProvider provider;
      public EboksTreeNode(EboksNodeProvider providerme, Tree tree, String id, String label, String description, boolean leaf, String image, String action, String backend, String type, String argument) {
         super(providerme, tree, id, label, description, leaf, image, action, backend, type, argument);
         this.provider = providerme;
      }
      
      public String getShortcutDescription(){
         // The shortcut type is the node type for typed leaves, "help" for untyped leaves, and
         // "folder" for any folder.
         return ShortcutItem.createShortcutDescription(getLabel(), provider.determineBackend(getInfo2(), "eboks"), getNavigationPath(), getInfo1(), (isLeaf() ? (getType() != null ? getType() : "help") : "folder"));
      }

      public void onAddShortCut(){
         ShortcutItem shortcutItem = new ShortcutItem(
            this, 
            getLabel(), 
            provider.determineBackend(getInfo2(), "eboks"), 
            getNavigationPath(), 
            getInfo1(), 
            (isLeaf() ? (getType() != null ? getType() : "help") : "folder"));
            
         getFramework().addShortcut(shortcutItem);
      }
      
      /**
       * After the user confirms, this opens "booklet:" plus the node id, such as "booklet:Book1",
       * in the eboks application.
       */
      public void onPrintBooklet(){
         if(Messagebox.showPrompt(getFramework(), getFramework().getResource("WT_NPPOP_BOOKLET.text"), getFramework().getResource("WT_NPPOP_BOOKLET.title"))) {
            getFramework().startApplication("eboks", "booklet:" + getNodeId(), null);
         }
      }
      
      /**
       * Opens info1 in the resolved backend, passing the navigation path as "treepath" and "help"
       * as "actiontype".
       */
      public void onAction(){
         super.onAction();
         Hashtable table = new Hashtable();
         table.put("treepath", getNavigationPath());
         table.put("actiontype", "help");
         getFramework().startApplication(provider.determineBackend(getInfo2(), "eboks"), getInfo1(), table);
      }
      
      /**
       * Open is disabled for folders, and add-shortcut only for folders of type "index". Ids
       * starting with "Book" add a separator and a print-booklet item, disabled for leaves. A
       * separator always closes this part.
       */
      public void createSpecificPartOfPopupMenuBeforeDefault(PopUpMenu popupMenu){
         Framework framework = getFramework();
         DynamicMenuItem openTabMenuItem = new DynamicMenuItem(
               this, 
               popupMenu, 
               framework.getResource("WT_NPPOP_OPEN.text"),
               framework.getResource("WT_NPPOP_OPEN.description"), 
               null, 
               framework.getImageRef("popupmenu/" + "open.gif"),
               framework.getImageRef("popupmenu/" + "open_mo.gif"),               
               framework.getImageRef("popupmenu/" + "open_dis.gif"));
         openTabMenuItem.enableEventPriorToBuild((short)1, new Command(this, this, "onAction"));

         if(!isLeaf()){
            openTabMenuItem.setState(StateType.DISABLED);
         }     
                           
         DynamicMenuItem addToShortcutItem = new DynamicMenuItem(this, popupMenu, framework.getResource("WT_NPPOP_CREATE.text"), framework.getResource("WT_NPPOP_CREATE.description"));
         addToShortcutItem.enableEventPriorToBuild((short)1, new Command(this, this, "onAddShortCut"));
         if(!isLeaf() && getType() != null && getType().equals("index")){
            addToShortcutItem.setState(StateType.DISABLED);
         }
         
         
         // only if it is a booklet
         if(getNodeId().startsWith("Book")){
            Separator separator = new Separator(this, popupMenu) ;
            DynamicMenuItem printMenuItem = new DynamicMenuItem(this, popupMenu, framework.getResource("WT_NPPOP_PRINTBOOKLET.text"), framework.getResource("WT_NPPOP_PRINTBOOKLET.description"));
            printMenuItem.enableEventPriorToBuild((short)1, new Command(this, this, "onPrintBooklet"));
            if(isLeaf()){
               printMenuItem.setState(StateType.DISABLED);
            }
         }
         
         Separator separator = new Separator(this, popupMenu) ;
         
      }
   }
   
   public TreeNode createTreeNode(Tree tree, String id, String label, String description, boolean leaf, String image, String action, String backend, String type, String argument) {
      // A null tree means the provider's own tree.
      return new EboksTreeNode(this, (tree == null ? (Tree)getTree() : (Tree)tree), id, label, description, leaf, image, action, backend, type, argument);
   }
   /**
    * Used by convertNodeToTreeNode, so converted nodes always join the provider's own tree.
    */
   public TreeNode createTreeNode(String id, String label, String description, boolean leaf, String image, String action, String backend, String type, String argument) {
      return createTreeNode(null, id, label, description, leaf, image, action, backend, type, argument);
   }

}
