/*
 * Hosts a tree-based ERP application inside a form widget. The constructor builds a GBFTree and a
 * GBFApplication from the properties' session, then adds an InternetWidget that loads the gbf page
 * as a child widget, with the tree inside it. The application supplies the toolbar, menu, titles
 * and closing, while select and click events are passed on to the tree. During inner HTML building
 * the tree renders into a buffer that getBodyHtml returns. Factory methods create host commands,
 * each bound to the framework's communication library, and a vector holds sessions queued for
 * opening, which callers set, read by index and clear.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.erp.client.commands.FormBrowseCommand;
import com.garrarix.bfe.erp.client.commands.FormBrowseEvent;
import com.garrarix.bfe.erp.client.commands.FormFieldChange;
import com.garrarix.bfe.erp.client.commands.FormFieldFocus;
import com.garrarix.bfe.erp.client.commands.FormFilter;
import com.garrarix.bfe.erp.client.commands.FormFind;
import com.garrarix.bfe.erp.client.commands.FormMarkOccur;
import com.garrarix.bfe.erp.client.commands.FormMultiRowCommand;
import com.garrarix.bfe.erp.client.commands.FormOption;
import com.garrarix.bfe.erp.client.commands.FormSingleRowCommand;
import com.garrarix.bfe.erp.client.commands.FormSpecificCommand;
import com.garrarix.bfe.erp.client.commands.FunctionCall;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Vector;

import netscape.javascript.JSObject;

public class GBFForm
   extends AbstractFormWidget
   implements IERPForm
{
   /**
    * Page widget for erp/gbf.htm. getJSERPForm returns its DOM object, the tree is parented to it,
    * and it supplies the style links.
    */
   private InternetWidget   m_jsERPForm;
   private GBFTree m_tree;
   /**
    * Receives the tree's HTML during buildInnerHtml; getBodyHtml returns whatever it holds.
    */
   private StringBuffer     m_treeHtml = new StringBuffer();
   private GBFApplication   m_application;
   /**
    * Null means no sessions are queued, and getSessionsToBeOpenedCount then reports zero.
    */
   private Vector           m_sessionsToBeOpened = null;

   //------------------------------------------
   @Override
   public JSObject getJSERPForm() { return m_jsERPForm.getDOMObject(); }
   public String getBodyHtml() { return m_treeHtml.toString(); }
   @Override
   public FormCommand[] getToolBar() { return m_application.getToolBar(); }
   @Override
   public void open()   { m_jsERPForm.loadInReverseOrder(); super.open(); }
   @Override
   public Session getSessionToBeOpened( int i) { return (Session) m_sessionsToBeOpened.elementAt( i); }
   @Override
   public boolean getDisableCurrent() { return false; }
   @Override
   public FormFind createFormFind( String a_search, int a_searchScope)
               { return new FormFind( getFramework().getCommLib(), a_search, a_searchScope); }
   @Override
   public void setShowStacked( boolean a_showStacked) { m_showStacked = a_showStacked; }

   private boolean m_showStacked = false;

   @Override
   public boolean getShowStacked() {
      // An explicit true always wins. Otherwise the form shows stacked only for a modal child
      // application. For example, with m_showStacked false, an application that has a parent and
      // is modal returns true, while a top-level application returns false.
      if ( ! m_showStacked)
         return m_application.getParent() != null && m_application.isModal();
      return m_showStacked;
   }
   public String getTitleForHeader() { return m_application.getLongTitle(); }
   @Override
   public FunctionCall createFunctionCall( String fCode, String dataURL)
               { return new FunctionCall( getFramework().getCommLib(), fCode, dataURL); }
   public ERPApplication getApplication() { return m_application; }
   @Override
   public void onBeforeClose() { m_application.close(); }
   public FormOption createFormOption( String optionName, String value)
               { return new FormOption( getFramework().getCommLib(), optionName, value); }

   @Override
   public void update() {
      super.update();
   }

   /**
    * After this call the count drops to zero until setSessionsToBeOpened supplies a new vector.
    */
   public void clearSessionsToBeOpened() { m_sessionsToBeOpened = null; }

   //****************************************************************************
   // Constructors and initialisation
   //****************************************************************************
   public GBFForm( IFrameworkChild a_fwc, Backend a_backend, String a_id, ERPFormProperties a_properties, int a_style)
   {
      // Order matters here: the tree must exist before the application can build its initial form
      // into it, and both must exist before the tree is parented to the page widget.
      super( a_fwc, a_backend, a_id, a_style);

      // The session must be non-null, because its title is read below.
      Session session = a_properties.session;
      m_tree = new GBFTree( this);
      // The tree and the page widget get the same three stylesheets, so content styled in the tree
      // renders the same inside the page.
      m_tree.setAccessKey( "Q");
      m_tree.addStyle( "treeapps.css");
      m_tree.addStyle( "apps.css");
      m_tree.addStyle( "gbf.css");
      m_application = new GBFApplication( this, a_id, a_properties);
      m_application.setTitle( session.getTitle());
      m_application.buildInitialForm( m_tree, session);
      m_jsERPForm = new InternetWidget( this, "jsGBFForm", new Url( "erp/gbf.htm", true));
      m_jsERPForm.addStyle( "treeapps.css");
      m_jsERPForm.addStyle( "apps.css");
      m_jsERPForm.addStyle( "gbf.css");
      // Puts the tree inside the page widget, so it renders within the loaded gbf page rather than
      // directly in the form.
      m_tree.setParent( m_jsERPForm);
      addWidget( m_jsERPForm);
      // Lets the single page row fill the form's full height.
      setRowStyle( "style='height:100%'");
      // event type 1: click
      enableEventPriorToBuild( (short) 1, new Command( this, this, "onClick"));
   }

   protected void fillMenu( FormCommand[] a_commands)
   {
      // Automatic access keys are switched on before the base class adds the commands, so the
      // generated items receive keys. Forms without a menu skip this step.
      if ( hasMenu())
         getMenuWidget().setAutoCreateAccessKeys( true);
      super.fillMenu( a_commands);
   }

   //******************************************************************************
   // Event-handlers
   //******************************************************************************
   public void onSelect()
   {
      super.onSelect();
      m_tree.onSelect();
   }

   public void onClick()
   {
      // After the base click handling, keyboard focus goes back to the tree.
      super.onClick();
      m_tree.setFocus();
   }

   public TreeNode getPreviousNodeSelection(){
      return m_tree.getPreviousSelectedTreeNode();
   }


   @Override
   public int getSessionsToBeOpenedCount()
   {
       // A null vector counts as zero sessions.
       return (m_sessionsToBeOpened != null) ? m_sessionsToBeOpened.size() : 0;
   }
    public void setSessionsToBeOpened( Vector a_sessions)
    {
        m_sessionsToBeOpened = a_sessions;
    }
    
   /******************************************************************************
   // Callbacks, used by javascript
   ******************************************************************************/

   // Called by javascript to enable or disable a menu item
   public void jsSetMenuEnabled( String a_menuName, String a_state, String a_multiRowPositions)
   {
      // Only the exact string "true" enables the item; any other value, including "TRUE", disables
      // it.
      setMenuEnabled( getMenuWidget(), a_menuName, a_state.equals( "true"));
   }

   //****************************************************************************
   // Host communication
   //****************************************************************************


   public FormMarkOccur createFormMarkOccur( String optionName)
               { return new FormMarkOccur(getFramework().getCommLib(), optionName); }
   /**
    * Like the other factories here, this binds the new command to the framework's communication
    * library, so the command can reach the host.
    */
   public FormBrowseEvent createFormBrowseEvent(String a_eventName, String a_filter)
               { return new FormBrowseEvent(getFramework().getCommLib(), a_eventName, a_filter); }
   public FormFieldFocus createFormFieldFocus( String field)
                 { return new FormFieldFocus(getFramework().getCommLib(), field); }
   public FormFilter createFormFilter(String a_filterName, String a_filter)
                 { return new FormFilter(getFramework().getCommLib(), a_filterName, a_filter); }
   public FormMultiRowCommand createFormMultiRowCommand(String a_command, String a_signature)
                 { return new FormMultiRowCommand(getFramework().getCommLib(), a_command, a_signature); }
   public FormSingleRowCommand createFormSingleRowCommand(String a_command, int a_position, String a_signature)
                 { return new FormSingleRowCommand(getFramework().getCommLib(), a_command, a_position,a_signature); }
   public FormFieldChange createFormFieldChange( String field, String value, String type, String length, boolean clearContents, boolean resetField)
                 { return new FormFieldChange(getFramework().getCommLib(), field, value, type, length, clearContents, resetField); }
   public com.garrarix.bfe.erp.client.commands.FormCommand createFormCommand( String a_command, String a_signature)
                 { return new com.garrarix.bfe.erp.client.commands.FormCommand(getFramework().getCommLib(), a_command, a_signature); }
   public FormBrowseCommand createFormBrowseCommand( String a_browseName, int a_commandId, String a_signature, String a_direction)
    { return new FormBrowseCommand( getFramework().getCommLib(), a_browseName, a_commandId, a_signature, a_direction); }
    public FormSpecificCommand createFormSpecificCommand( String a_signature, String a_field, String a_value)
               { return new FormSpecificCommand(getFramework().getCommLib(), a_signature, a_field, a_value); }

   public void destroy() {  super.destroy(); }

   public boolean getEnableClose(){ return true; }

   /**
    * Returns the form of the parent application, or null when the application is top-level.
    */
   public IFormWidget getParent() {
      IERPForm v_parent = null;
      ERPApplication v_parentApp = m_application.getParent();
      if ( v_parentApp != null)
         v_parent = v_parentApp.getForm();
      return v_parent;
   }

   public short getShowCurrent() {
      // Yields 2 when the form shows stacked and 0 otherwise. The flag therefore follows
      // getShowStacked, including the modal-child rule.
      return getShowStacked() ? (short) 2 : (short) 0;
   }

   public boolean isResponsibleForClosingFormContainer() {
      return true;
   }


   public String getTitleForTab() {
      String title = "";
      // A child application's tab shows its parent's title. A top-level application shows its own
      // title, so the empty initial value is always replaced.
      ERPApplication v_parentApp = m_application.getParent();
      if ( v_parentApp != null)
         title = v_parentApp.getTitle();
      else
         title = m_application.getTitle();
      return title;
   }

   public TreeNode getNodeSelection(){
      return m_tree.getSelectedTreeNode();
   }
 
   @Override
   public void buildInnerHtml( StringBuffer a_buffer) {
      // The tree renders first, so its HTML is already in m_treeHtml when the base class builds
      // the inner HTML.
      m_tree            .build( m_treeHtml);
      super             .buildInnerHtml( a_buffer);
   }
   final public String buildStyleLinks() {
      // Comes from the page widget, which carries the same three stylesheets as the tree.
      return m_jsERPForm.buildStyleLinks();
   }

   /**
    * The menu, like the toolbar, is supplied entirely by the application.
    */
   public FormCommand[] getMenu() { return m_application.getMenu(); }

}
