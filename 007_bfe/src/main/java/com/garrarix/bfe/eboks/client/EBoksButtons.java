/*
 * Builds the navigation toolbar row shown above an EBoksForm: back and forward buttons, each with
 * a small image button that opens a popup list of history or future steps, plus print, sync and,
 * while tracing is on, an html dump button. The constructor creates each button with its text,
 * tooltip and shortcut from framework resources, and wires it to a Command named after the button.
 * changeState enables or hides controls from the form's backend history and future and its tree
 * path. It runs on load and whenever the form calls changeButtonsState.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.Button;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageButton;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

public class EBoksButtons extends InternetWidget {

   /**
    * Form this toolbar serves; every action and state check goes through it, and changeState
    * treats null as "nothing to navigate".
    */
   private EBoksForm m_parent;
   /**
    * Buttons keyed by the names passed to addButton, so changeState, history, future and setWindow
    * can find them again.
    */
   private Hashtable m_buttons = new Hashtable();
   private GridContainerWidget m_container;
   
   /**
    * Back and forward follow whether at least one step of history or future exists, and their
    * image buttons are shown only in the same cases. With no parent, all four are disabled or
    * hidden.
    */
   protected void changeState() {
      Button back = (Button)m_buttons.get("back");
      Button forward = (Button)m_buttons.get("forward");
      ImageButton history = (ImageButton)m_buttons.get("history");
      ImageButton future = (ImageButton)m_buttons.get("future");
      if(m_parent == null){
         back.setState(StateType.DISABLED);
         forward.setState(StateType.DISABLED);
         history.display("none");
         future.display("none");
      } else {
         if(((Backend)m_parent.getEBoksBackend()).hasHistory(1)){
            back.setState(StateType.ENABLED);
            history.display("inline");
         } else {
            back.setState(StateType.DISABLED);
            history.display("none");
         }
         if(((Backend)m_parent.getEBoksBackend()).hasFuture(1)){
            forward.setState(StateType.ENABLED);
            future.display("inline");
         } else {
            forward.setState(StateType.DISABLED);
            future.display("none");
         }
      }
      
      Button sync = (Button)m_buttons.get("sync");
      String treepath = m_parent == null ? null : m_parent.getTreePath();
      // A form that came from eboks can always sync by its form code; any other form needs a
      // non-empty tree path to locate itself in its source backend.
      if(m_parent != null && m_parent.getFromBackend().equals("eboks")){
         sync.setState(StateType.ENABLED);
      } else if(treepath == null || treepath.equals("")){         
         sync.setState(StateType.DISABLED);
      } else {
         sync.setState(StateType.ENABLED);
      }
   }
   
   /**
    * Syncs the backend's last active form, not necessarily m_parent: eboks forms by form code,
    * others through the framework backend named by their origin, using the tree path.
    */
   public void sync(){
      EBoksForm form = (EBoksForm)m_parent.getBackend().getLastActiveForm();
      String backend = form.getFromBackend();       
      if(backend.equalsIgnoreCase("eboks")){
         m_parent.getBackend().sync(form.getFormCode());   
      } else {
         getFramework().getBackend(backend).sync(form.getTreePath());
      }      
   }
      
   public EBoksButtons(IFrameworkChild parent, EBoksForm form) {
      super(parent);      
      // Must run before the first addButton, because addButton registers shortcuts on m_parent.
      setParent(form);

      // The container must exist before addButton runs. Buttons appear in the order they are
      // added, with "&nbsp;" cells as spacers.
      m_container = new GridContainerWidget(this, 0, 0, 0);
      
      // Each name matches a public method of this class (back, history, forward, future, print,
      // sync, html), and addButton builds the button's Command with that name.
      addButton("back");
      addSpeedButton("history");
      m_container.addWidget("&nbsp;");
      addButton("forward");
      addSpeedButton("future");
      m_container.addWidget("&nbsp;");      
      addButton("print");
      m_container.addWidget("&nbsp;");
      addButton("sync");
      m_container.addWidget("&nbsp;");
      
      if(Tracer.getInstance().isEnabled()){
         addButton("html");         
      }
      
      addFrameworkStyles();
      setInnerHtml(m_container.build());
   }
   
   protected void setParent(EBoksForm form){
      m_parent = form;
   }
   
   public void html(){
      m_parent.printHtml();
   }
   
   /**
    * Turns each element of the enumeration into one menu item whose Command calls methodName with
    * the item's 1-based position. For example, clicking the third history entry calls goBack(3),
    * which steps back three pages.
    */
   private PopUpMenu createPopupMenu(Enumeration enumeration, String methodName){
      PopUpMenu popMenu = new PopUpMenu((InternetWidget)this, 250, 18, 50, 50);
      int menuitemCount = 1;
      while(enumeration.hasMoreElements()){
         String name = (String)enumeration.nextElement();
         DynamicMenuItem menuItem = new DynamicMenuItem((IFrameworkChild)this, popMenu, name,"", "");
         menuItem.enableEventPriorToBuild((short)1, new Command(this, this, methodName, new Object[]{new Integer(menuitemCount)}));
         menuitemCount++;
      }
      return popMenu;
   }
   
   public void history(){
      // Lists at most 10 history entries, and the popup opens 50 pixels below the form's top-left
      // corner.
      PopUpMenu menu = createPopupMenu(m_parent.getEBoksBackend().getHistory(10), "goBack");
      ImageButton button = (ImageButton)m_buttons.get("history");
      getFramework().showPopupMenu(menu, (com.garrarix.bfe.webtop.client.widgets.ie.Widget)button, m_parent.getX(), m_parent.getY() + 50);
   }
   
   public void goBack(Integer steps) {
      ((Backend)m_parent.getEBoksBackend()).back(steps.intValue());
   }
   public void goForward(Integer steps) {
      ((Backend)m_parent.getEBoksBackend()).forward(steps.intValue());
   }
   
   public void future(){
      PopUpMenu menu = createPopupMenu(m_parent.getEBoksBackend().getFuture(10), "goForward");
      ImageButton button = (ImageButton)m_buttons.get("future");
      getFramework().showPopupMenu(menu, (com.garrarix.bfe.webtop.client.widgets.ie.Widget)button, m_parent.getX(), m_parent.getY() + 50);      
   }

   public void handleClick() {
   }

   public void load(){
      super.load();
      // Refreshes the button states after the base load so they match the backend as it is now.
      changeState();
   }

   public void back() {
      ((Backend)m_parent.getEBoksBackend()).back(1);
   }

   public void forward() {
      ((Backend)m_parent.getEBoksBackend()).forward(1);
   }

   public void print(){
      m_parent.print();
   }   
   
   private void addButton(String name){
      addButton(name, false);
   }
   private void addSpeedButton(String name){
      addButton(name, true);
   }
   
   /**
    * Resource keys come from the upper-cased name, so "sync" reads WT_TB_SYNC.text, .shortcut and
    * .description. Speed buttons are arrow images with no text label. The tooltip is the
    * description, two spaces, then the shortcut.
    */
   private void addButton(String name, boolean isSpeedButton){
      String toolbar = "WT_TB_" + name.toUpperCase();
            
      String text = null;
      Widget button = null;
      if(isSpeedButton){
         button = new ImageButton(this, "down.gif", "down_mo.gif");
      } else {
         text = this.getFramework().getResource(toolbar + ".text");
         button = new Button((IFrameworkChild)this, text);
      }
      Command command = new Command((IFrameworkChild)this, this, name); 
    
      button.enableEventPriorToBuild((short)1, command);      
      String shortcut = this.getFramework().getResource(toolbar + ".shortcut");
      button.setTooltipPriorToBuild(this.getFramework().getResource(toolbar +  ".description") + "  " + shortcut);
      // The same Command serves the click and the keyboard shortcut registered on the parent form.
      m_parent.activateShortcut(shortcut, command);

      m_buttons.put(name, button);
      m_container.addWidget(button);
   }
   
   /**
    * Passes the new window on to every stored button so they keep working after the window
    * changes.
    */
   public void setWindow(JSObject jsObject) {
      super.setWindow(jsObject);
      Enumeration e = m_buttons.elements();
      while(e.hasMoreElements()){
         ((com.garrarix.bfe.webtop.client.widgets.ie.Widget)e.nextElement()).setWindow(jsObject);
      }
   }
   
}
