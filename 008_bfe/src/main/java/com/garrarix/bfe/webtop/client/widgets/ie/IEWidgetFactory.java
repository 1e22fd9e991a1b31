/*
 * Gives creation methods that hide this package's concrete widget classes behind the widget
 * interfaces, so callers hold only interface types. Each method constructs one object and passes
 * its arguments straight through. Methods that take an interface-typed collaborator cast it to the
 * matching concrete class, so the objects handed in must come from this same family of classes.
 * Only createEditInstance is not static and needs a factory instance, and each construction of a
 * factory writes a trace line.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.widgets.IDrag;
import com.garrarix.bfe.webtop.client.widgets.IDragListener;
import com.garrarix.bfe.webtop.client.widgets.IEdit;
import com.garrarix.bfe.webtop.client.widgets.IHeader;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.ILabel;
import com.garrarix.bfe.webtop.client.widgets.IList;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuBar;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ITabWidget;
import com.garrarix.bfe.webtop.client.widgets.ITitleBar;
import com.garrarix.bfe.webtop.client.widgets.IToolBar;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

public class IEWidgetFactory {
    public static ITitleBar createTitleBarInstance(IFrameworkChild parent,String title,IWidget applicationpane) {
        return new TitleBar(parent,title,applicationpane);
    }
    /**
     * Same as the three-argument form, but also passes an image name through to TitleBar.
     */
    public static ITitleBar createTitleBarInstance(IFrameworkChild parent,String title,IWidget applicationpane,String image) {
        return new TitleBar(parent,title,applicationpane,image);
    }
    public static IWidget createTitleBarMinimizedInstance(IFrameworkChild parent,String title,IWidget titlebar) {
        return new TitleBarMinimized(parent,title,titlebar);
    }
    public static IList createListInstance(IFrameworkChild parent) {
        return new List(parent);
    }
    /**
     * Unlike the other creation methods this is not static, so callers need an IEWidgetFactory
     * instance.
     */
    public IEdit createEditInstance(IFrameworkChild parent) {
        return new Edit(parent);
    }
    public static IWidget createNavigationWindowInstance(IFrameworkChild parent) {
        return new NavigationWindow(parent);
    }
    public static IWidget createNavigationWindowEBoksInstance(IFrameworkChild parent) {
        return new NavigationWindowEBoks(parent);
    }
    public static IWidget createGroupBarInstance(IFrameworkChild parent) {
        return new GroupBar(parent);
    }
    /**
     * Every tab widget made here is built with the short argument 0.
     */
    public static ITabWidget createTabWidgetInstance(IFrameworkChild parent) {
        return new TabWidget(parent,(short) 0);
    }
    /**
     * TabStrip and TabPage are nested in TabWidget and take the owning tab widget before the
     * parent, the reverse of the order these methods accept.
     */
    public static IWidget createTabStripInstance(IFrameworkChild parent,TabWidget tabwidget) {
        return new TabWidget.TabStrip(tabwidget,parent);
    }
    public static ITabWidget.ITabPage createTabPageInstance(IFrameworkChild parent,TabWidget tabwidget,String text,boolean seethru) {
        return new TabWidget.TabPage(tabwidget,parent,text,seethru);
    }
    public static IHeader createHeaderInstance(IFrameworkChild parent) {
        return new Header(parent);
    }
    public static IMenuBar createMenuBar(IFrameworkChild parent,String menubar,boolean existing) {
        return new MenuBar(parent,menubar,existing);
    }
    /**
     * Casts menubar to MenuBar, so an IMenuBar of any other class fails with ClassCastException; x
     * and y are passed through unchanged.
     */
    public static IMenu createMenuBarMenu(IFrameworkChild parent,IMenuBar menubar,String name,String image,String tooltip,int x,int y) {
        return new MenuBarMenu(parent,(MenuBar)menubar,name,image,tooltip,x,y);
    }
    /**
     * These two overloads build a submenu hanging from a menu item; the item must be a MenuItem or
     * the cast throws ClassCastException.
     */
    public static IMenu createMenuBarMenu(IFrameworkChild parent,IMenuItem menubar,int x) {
        return new MenuBarMenu(parent,(MenuItem)menubar,x);
    }
    public static IMenu createMenuBarMenu(IFrameworkChild parent,IMenuItem menubar) {
        return new MenuBarMenu(parent,(MenuItem)menubar);
    }
    /**
     * Requires a MenuBarMenu; createPopUpSeparator builds the same Separator class for a PopUpMenu
     * instead.
     */
    public static IMenuItem createMenuSeparator(IFrameworkChild parent,IMenu menubarmenu) {
        return new Separator(parent,(MenuBarMenu)menubarmenu);
    }
    /**
     * Builds a free-standing pop-up at the given position and size, with no owning item.
     */
    public static IMenu createPopUpMenu(IFrameworkChild parent,int x,int y,int width,int height) {
        return new PopUpMenu(parent,x,y,width,height);
    }
    /**
     * Builds a pop-up owned by an item, which must be a DynamicMenuItem, the class createPopUpItem
     * returns.
     */
    public static IMenu createPopUpMenu(IFrameworkChild parent,IMenuItem item) {
        return new PopUpMenu(parent,(DynamicMenuItem)item);
    }
    /**
     * The createPopUpItem overloads differ only in how many of image, tooltip and accesskey they
     * pass; each needs a PopUpMenu, such as one from createPopUpMenu.
     */
    public static IMenuItem createPopUpItem(IFrameworkChild parent,IMenu menu,String name,String text,String image) {
        return new DynamicMenuItem(parent,(PopUpMenu)menu,name,text,image);
    }
    public static IMenuItem createPopUpItem(IFrameworkChild parent,IMenu menu,String name,String text,String image,String tooltip) {
        return new DynamicMenuItem(parent,(PopUpMenu)menu,name,text,image,tooltip);
    }
    public static IMenuItem createPopUpItem(IFrameworkChild parent,IMenu menu,String name,String text,String image,String tooltip,String accesskey) {
        return new DynamicMenuItem(parent,(PopUpMenu)menu,name,text,image,tooltip,accesskey);
    }
    public static IMenuItem createPopUpItem(IFrameworkChild parent,IMenu menu,String name,String text) {
        return new DynamicMenuItem(parent,(PopUpMenu)menu,name,text);
    }
    public static IMenuItem createPopUpSeparator(IFrameworkChild parent,IMenu menu) {
        return new Separator(parent,(PopUpMenu)menu);
    }
    /**
     * The createMenuItem overloads add image, tooltip, accesskey and tooltipPF in that order;
     * menubarmenu must be a MenuBarMenu, as returned by createMenuBarMenu.
     */
    public static IMenuItem createMenuItem(IFrameworkChild parent,IMenu menubarmenu,String name,String text) {
        return new MenuItem(parent,(MenuBarMenu)menubarmenu,name,text);
    }
    public static IMenuItem createMenuItem(IFrameworkChild parent,IMenu menubarmenu,String name,String text,String image) {
        return new MenuItem(parent,(MenuBarMenu)menubarmenu,name,text,image);
    }
    public static IMenuItem createMenuItem(IFrameworkChild parent,IMenu menubarmenu,String name,String text,String image,String tooltip) {
        return new MenuItem(parent,(MenuBarMenu)menubarmenu,name,text,image,tooltip);
    }
    public static IMenuItem createMenuItem(IFrameworkChild parent,IMenu menubarmenu,String name,String text,String image,String tooltip,String accesskey) {
        return new MenuItem(parent,(MenuBarMenu)menubarmenu,name,text,image,tooltip,accesskey);
    }
    public static IMenuItem createMenuItem(IFrameworkChild parent,IMenu menubarmenu,String name,String text,String image,String tooltip,String accesskey,String tooltipPF) {
        return new MenuItem(parent,(MenuBarMenu)menubarmenu,name,text,image,tooltip,accesskey,tooltipPF);
    }
    public static IWidget createToolBar(IFrameworkChild parent) {
        return new ToolBar(parent);
    }
    /**
     * Both toolbar item methods cast to ToolBar, the class createToolBar returns, so any other
     * IToolBar implementation is rejected with ClassCastException.
     */
    public static IToolBarItem createToolBarSeparator(IFrameworkChild parent,IToolBar toolbar) {
        return new ToolBarSeparator(parent,(ToolBar)toolbar);
    }
    public static IToolBarItem createToolBarButton(IFrameworkChild parent,IToolBar toolbar,String name){
        return new ToolBarButton(parent,(ToolBar)toolbar,name);
    }
    public static IWidget createButtonInstance(IFrameworkChild parent,String text){
        return new Button(parent,text);
    }
    public static IWidget createImageButtonInstance(IFrameworkChild parent,String imagename,String imagenameMO){
        return new ImageButton(parent,imagename,imagenameMO);
    }
    public static IWidget createImageInstance(IFrameworkChild parent,String name){
        return new Image(parent,name);
    }
    /**
     * Takes the same image-name pair as createImageButtonInstance but builds a RunButton, the
     * class Header uses for its run button.
     */
    public static IWidget createRunButtonInstance(IFrameworkChild parent,String name,String nameMO){
        return new RunButton(parent,name,nameMO);
    }
    public static ILabel createLabelInstance(IFrameworkChild parent,String name){
        return new Label(parent,name);
    }
    public static ILabel createLabelInstance(IFrameworkChild parent,String name,String accessKey){
        return new Label(parent,name,accessKey);
    }
    /**
     * The only method here that takes no parent: the drag object gets just its listener.
     */
    public static IDrag createDragWidget(IDragListener listener) {
        return new Drag(listener);
    }
    public static IKeyRegistry createKeyRegistry(IFrameworkChild parent) {
        return new KeyRegistry(parent);
    }
        /**
         * Writes a trace line through the shared Tracer each time a factory is constructed; the
         * static methods never need an instance.
         */
        public IEWidgetFactory() {
                Tracer.getInstance().trace("new widgetfactory");
        }
}
