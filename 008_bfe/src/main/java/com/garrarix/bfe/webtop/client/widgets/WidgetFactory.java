/*
 * Builds widgets through static methods that hand each request to IEWidgetFactory, and keeps a
 * per-instance registry of created widgets keyed by id. Most builders call IEWidgetFactory's
 * static methods; createEditInstance alone goes through a shared IEWidgetFactory instance.
 * addWidget, removeWidget and widgetIdChanged keep three structures in step: an id map, a
 * creation-order list and, when tracing is on, a zombie table. start has to run before widgets are
 * added for the zombie table to see them, and end then traces whatever was never removed.
 * getWidgets hands out the creation order once and discards it; after that it enumerates the id
 * map.
 */
package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.widgets.ie.IEWidgetFactory;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBarMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.TabWidget;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public
class WidgetFactory {
    /**
     * Id-to-widget map; addWidget uses it to reject a second widget with an id already present.
     */
    private Hashtable m_widgets = new Hashtable();
    /**
     * Widgets in the order addWidget accepted them. The first getWidgets call sets this to null,
     * and every later step that touches it checks for null first.
     */
    private Vector m_widgetsInCreationOrder = new Vector();
    private static final String WIDGET_NAME = "widget";
    /**
     * Fetched once per factory; its isEnabled result decides whether the zombie table is created,
     * filled and reported.
     */
    private Tracer m_tracer = Tracer.getInstance();
    /**
     * Stays null until start runs with tracing enabled. It then holds every widget added and not
     * yet removed, which end reports as undestroyed.
     */
    private Hashtable m_zombieWidgets;
    /**
     * Shared by every WidgetFactory and used only by createEditInstance; the other builders call
     * static methods on IEWidgetFactory.
     */
    private static IEWidgetFactory s_factory = new IEWidgetFactory();
    /**
     * Static, so one sequence of generated ids spans all factory instances.
     */
    private static int s_count = 0;

    public static IWidget createNavigationWindowEBoksInstance(IFrameworkChild inframeworkchild) {
        return IEWidgetFactory.createNavigationWindowEBoksInstance(inframeworkchild);
    }


    public static ITitleBar createTitleBarInstance(IFrameworkChild inframeworkchild, String caption, IWidget enclosingWidget) {
        return IEWidgetFactory.createTitleBarInstance(inframeworkchild, caption, enclosingWidget);
    }

    public static ITitleBar createTitleBarInstance(IFrameworkChild inframeworkchild, String caption, IWidget enclosingWidget, String image) {
        return IEWidgetFactory.createTitleBarInstance(inframeworkchild, caption, enclosingWidget, image);
    }

    public static IMenuBar createMenuBar(IFrameworkChild inframeworkchild, String caption, boolean showDisabledItems) {
        return IEWidgetFactory.createMenuBar(inframeworkchild, caption, showDisabledItems);
    }

    public static IWidget createImageButtonInstance(IFrameworkChild inframeworkchild, String id, String imageOn) {
        return IEWidgetFactory.createImageButtonInstance(inframeworkchild, id, imageOn);
    }

    public static IToolBarItem createToolBarButton(IFrameworkChild inframeworkchild, IToolBar toolBar, String s) {
        return IEWidgetFactory.createToolBarButton(inframeworkchild, toolBar, s);
    }

    /**
     * Does nothing unless tracing is enabled and start has created the table. The table is not
     * cleared here, so a second call reports the same widgets again.
     */
    public void end() {
        Widget w;
        if (this.m_tracer.isEnabled() && this.m_zombieWidgets != null) {
            this.m_tracer.trace("Undestroyed widgets: ");
            this.m_tracer.trace("----------------------------------------------------");
            for (Enumeration e = this.m_zombieWidgets.elements(); e.hasMoreElements(); ) {
                 w = (Widget)e.nextElement();
                this.m_tracer.trace(w.toString());
            }
        }
    }

    /**
     * Returns null when no widget is registered under the id.
     */
    public IWidget getWidget(String s) {
        return (IWidget) this.m_widgets.get(s);
    }

    public static IDrag createDragWidget(IDragListener idraglistener) {
        return IEWidgetFactory.createDragWidget(idraglistener);
    }

    /**
     * The menu is cast to MenuBarMenu before forwarding, so any other IMenu implementation fails
     * with ClassCastException. The other createMenuItem overloads pass the IMenu through uncast.
     */
    public static IMenuItem createMenuItem(IFrameworkChild inframeworkchild, IMenu inmenu, String label,
                                                String image) {
        return IEWidgetFactory.createMenuItem(inframeworkchild, (MenuBarMenu) inmenu, label, image);
    }

    public static IMenuItem createMenuItem(IFrameworkChild inframeworkchild, IMenu inMenuBarMenu, String id,
                                                String image, String label) {
        return IEWidgetFactory.createMenuItem(inframeworkchild, inMenuBarMenu, id, image, label);
    }

    public static IMenuItem createMenuItem(IFrameworkChild inframeworkchild, IMenu inMenuBarMenu, String id,
                                                String labelLeft, String image, String labelRight) {
        return IEWidgetFactory.createMenuItem(inframeworkchild, inMenuBarMenu, id, labelLeft, image, labelRight);
    }

    public static IMenuItem createMenuItem(IFrameworkChild inframeworkchild, IMenu inMenuBarMenu, String id,
                                                String labelLeft, String image, String labelRight, String labelRightHot) {
        return IEWidgetFactory.createMenuItem(inframeworkchild, inMenuBarMenu, id, labelLeft, image, labelRight, labelRightHot);
    }

    public static IMenuItem createMenuItem(IFrameworkChild inframeworkchild, IMenu inMenuBarMenu, String id,
                                              String labelLeft, String image, String labelRight, String labelRightHot,
                                              String toolTip) {
        return IEWidgetFactory.createMenuItem(inframeworkchild, inMenuBarMenu, id, labelLeft, image, labelRight, labelRightHot, toolTip);
    }

    public static IWidget createButtonInstance(IFrameworkChild inframeworkchild, String id) {
        return IEWidgetFactory.createButtonInstance(inframeworkchild, id);
    }

    public static  IMenuItem createPopUpSeparator(IFrameworkChild inframeworkchild, IMenu insubMenu) {
        return IEWidgetFactory.createPopUpSeparator(inframeworkchild, insubMenu);
    }

    /**
     * Creates the table only if tracing is enabled at this moment, and a second call replaces it,
     * which drops earlier entries. Widgets added before start are never tracked.
     */
    public void start() {
        if (this.m_tracer.isEnabled())
            this.m_zombieWidgets = new Hashtable();
    }

    /**
     * Builds a menu at the given left/top position under a menu bar. The overloads below build a
     * menu attached to an existing menu item instead, optionally at a sub-level.
     */
    public static IMenu createMenuBarMenu(IFrameworkChild inframeworkchild, IMenuBar menuBar, String name,
                                               String label, String caption, int left,
                                               int top) {
        return IEWidgetFactory.createMenuBarMenu(inframeworkchild, menuBar, name, label, caption, left, top);

    }

    public static IMenu createMenuBarMenu(IFrameworkChild inframeworkchild, IMenuItem menuItem) {
        return IEWidgetFactory.createMenuBarMenu(inframeworkchild, menuItem);
    }

    public static IMenu createMenuBarMenu(IFrameworkChild inframeworkchild, IMenuItem menuItem, int subLevel) {
        return IEWidgetFactory.createMenuBarMenu(inframeworkchild, menuItem, subLevel);
    }
    /**
     * Builds a pop-up at an explicit position and size; the next overload anchors it to a parent
     * menu item instead.
     */
    public static IMenu createPopUpMenu(IFrameworkChild inframeworkchild, int x, int y, int width,
                                        int height) {
        return IEWidgetFactory.createPopUpMenu (inframeworkchild, x, y, width, height);
    }


    public static IMenu createPopUpMenu(IFrameworkChild inframeworkchild, IMenuItem inparentMenuItem) {
        return IEWidgetFactory.createPopUpMenu (inframeworkchild, inparentMenuItem);
    }


    /**
     * The duplicate check runs before any structure is changed, so a rejected widget leaves the
     * map, list and zombie table untouched. For example, registering a second widget whose id is
     * "widget3" throws "Duplicate widget name: widget3" and keeps the first one.
     */
    protected void addWidget(IWidget widget) {
        String s = widget.getId();
        if (!this.m_widgets.containsKey(s)) {
            this.m_widgets.put(s, widget);
            // Once getWidgets has nulled the list, new widgets go only into the map and zombie
            // table.
            if (this.m_widgetsInCreationOrder != null)
                this.m_widgetsInCreationOrder.addElement(widget);
            if (this.m_tracer.isEnabled() && this.m_zombieWidgets != null)
                    this.m_zombieWidgets.put(s, widget);
        } else {
            throw new RuntimeException("Duplicate widget name: " + s);
        }
    }

    /**
     * The only builder that goes through the s_factory instance rather than a static call.
     */
    public static IEdit createEditInstance(IFrameworkChild inframeworkchild)   {
        return s_factory.createEditInstance(inframeworkchild);
    }


    public static IHeader createHeaderInstance(IFrameworkChild inparent) {
        return IEWidgetFactory.createHeaderInstance(inparent);
    }

    public static IList createListInstance(IFrameworkChild inframeworkchild) {
        return IEWidgetFactory.createListInstance(inframeworkchild);
    }

    public static IWidget createNavigationWindowInstance(IFrameworkChild inframeworkchild)     {
        return IEWidgetFactory.createNavigationWindowInstance(inframeworkchild);
    }

    public static IWidget createGroupBarInstance(IFrameworkChild inframeworkchild) {
        return IEWidgetFactory.createGroupBarInstance(inframeworkchild);
    }

    public static ITabWidget createTabWidgetInstance(IFrameworkChild inframeworkchild) {
        return IEWidgetFactory.createTabWidgetInstance(inframeworkchild);
    }

    /**
     * Takes the concrete TabWidget rather than ITabWidget; the strip and its pages are tied to
     * that tab widget.
     */
    public static IWidget createTabStripInstance(IFrameworkChild inframeworkchild, TabWidget tabWidget)
    {
        return IEWidgetFactory.createTabStripInstance(inframeworkchild, tabWidget);
    }

    public static ITabWidget.ITabPage createTabPageInstance(IFrameworkChild inframeworkchild, TabWidget tabWidget, String
                                    tabPageId, boolean selected)
    {
        return IEWidgetFactory.createTabPageInstance(inframeworkchild, tabWidget, tabPageId, selected);
    }


    public static IMenuItem createPopUpItem(IFrameworkChild inframeworkchild, IMenu inmenu, String label,
                                                String image, String toolTip) {
        return IEWidgetFactory.createPopUpItem(inframeworkchild, inmenu, label, image, toolTip);
    }
    public static IMenuItem createPopUpItem(IFrameworkChild inframeworkchild, IMenu inmenu, String label,
                                              String image, String labelRight, String toolTip) {
        return IEWidgetFactory.createPopUpItem(inframeworkchild, inmenu, label, image, labelRight, toolTip);
        }

    public static IMenuItem createPopUpItem(IFrameworkChild inframeworkchild, IMenu inmenu, String labelLeft,
                                              String image, String labelRight, String labelRightHot, String toolTip) {
        return IEWidgetFactory.createPopUpItem(inframeworkchild, inmenu, labelLeft, image, labelRight, labelRightHot, toolTip);
    }

    public static IMenuItem createPopUpItem(IFrameworkChild inframeworkchild, IMenu inmenu, String labelRightHot,
                                              String image)
    {
      return IEWidgetFactory.createPopUpItem(inframeworkchild, inmenu, labelRightHot, image);
    }


    /**
     * The widget argument is not read. The post-increment means the first call yields "widget0",
     * the next "widget1", and so on.
     */
    protected static String createId(Widget widget) {
        String s = "widget" + String.valueOf(s_count++);
        return s;
    }

    public static IWidget createToolBar(IFrameworkChild inframeworkchild) {
        return IEWidgetFactory.createToolBar(inframeworkchild);
    }

    /**
     * An unknown id is a no-op. The widget is dropped from the id map, from the creation-order
     * list if still present, and from the zombie table.
     */
    protected void removeWidget(IWidget widget) {
        String s = widget.getId();
        this.m_widgets.remove(s);
        if (this.m_widgetsInCreationOrder != null)
            this.m_widgetsInCreationOrder.removeElement(widget);
        // Entries are removed only while tracing is enabled. If tracing goes off after start,
        // removed widgets stay in the zombie table.
        if (this.m_tracer.isEnabled() && this.m_zombieWidgets != null)
            this.m_zombieWidgets.remove(s);
    }

    /**
     * The old key is removed before re-adding. If the new id is already taken, addWidget throws
     * and the widget is left registered under neither id. While the order list exists, the widget
     * is moved to its end rather than appended a second time.
     */
    protected void widgetIdChanged(String oldId, IWidget widget) {
        this.m_widgets.remove(oldId);
        if (this.m_widgetsInCreationOrder != null)
            this.m_widgetsInCreationOrder.removeElement(widget);
        if (this.m_tracer.isEnabled() && this.m_zombieWidgets != null)
            this.m_zombieWidgets.remove(oldId);
        // addWidget reads widget.getId(), so the widget must already report its new id when this
        // is called, or it is re-registered under the old one.
        this.addWidget(widget);
    }

    public static IKeyRegistry createKeyRegistry(IFrameworkChild inframeworkchild)
    {
        return IEWidgetFactory.createKeyRegistry(inframeworkchild);
    }

    /**
     * The first call, while the order list exists, returns the widgets in creation order and then
     * drops the list for good. Later calls enumerate the id map in Hashtable order. For example,
     * after adding A, B and C, the first call yields A, B, C, and a second call yields the same
     * three in hash order.
     */
    public Enumeration getWidgets() {
        Enumeration enumeration = null;
        if (this.m_widgetsInCreationOrder != null) {
            // The copy is needed because the original is emptied on the next lines, and an
            // enumeration over it would then yield nothing.
            Vector vector = (Vector)this.m_widgetsInCreationOrder.clone();
            enumeration = vector.elements();
            this.m_widgetsInCreationOrder.removeAllElements();
            this.m_widgetsInCreationOrder = null;
        }
        else {
            enumeration = this.m_widgets.elements();
        }
        return enumeration;
    }

    /**
     * Only a single image is passed here; compare createImageButtonInstance, which also takes an
     * id.
     */
    public static IWidget createImageInstance(IFrameworkChild inframeworkchild, String imageNotOn) {
        return IEWidgetFactory.createImageInstance(inframeworkchild, imageNotOn);
    }

    public static ILabel createLabelInstance(IFrameworkChild inframeworkchild, String value)  {
        return IEWidgetFactory.createLabelInstance(inframeworkchild, value);
    }

    /**
     * Same as the two-argument overload, with an added type string forwarded unchanged.
     */
    public static ILabel createLabelInstance(IFrameworkChild inframeworkchild, String value, String type) {
        return IEWidgetFactory.createLabelInstance(inframeworkchild, value, type);
    }


    public static IWidget createTitleBarMinimizedInstance(IFrameworkChild inframeworkchild, String caption, IWidget enclosingWidget) {
        return IEWidgetFactory.createTitleBarMinimizedInstance(inframeworkchild, caption, enclosingWidget);
    }

    /**
     * Menu and tool bar separators go through separate builders: this one takes the owning menu,
     * the next takes the tool bar.
     */
    public static IMenuItem createMenuSeparator(IFrameworkChild inframeworkchild, IMenu inMenu) {
        return IEWidgetFactory.createMenuSeparator(inframeworkchild, inMenu);
    }

    public static IToolBarItem createToolBarSeparator(IFrameworkChild inframeworkchild, IToolBar itemList) {
        return IEWidgetFactory.createToolBarSeparator(inframeworkchild, itemList);
    }

    /**
     * Takes an explicit id like createButtonInstance, plus an image.
     */
    public static IWidget createRunButtonInstance(IFrameworkChild inframeworkchild, String id, String image){
        return IEWidgetFactory.createRunButtonInstance(inframeworkchild, id, image);
    }

 }
