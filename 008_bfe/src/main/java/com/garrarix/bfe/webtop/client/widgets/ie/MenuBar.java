/*
 * Renders a horizontal menu bar as HTML divs in the browser page and drives it from DOM events
 * through JSObject calls. buildInnerHtml writes a left cap, a right cap and a middle strip holding
 * one div per menu. activate then measures the rendered items, lays them out side by side and
 * places each menu's popup under its title. activate also captures the document object, so the
 * methods that touch the DOM only work after it has run. The event handlers in the markup call
 * back into mouseOver, mouseOut, mouseDown and keyUp, which route through select and deselect.
 * m_selectedIndex holds the open menu, and the framework records the activated bar, so opening a
 * menu here closes one left open on another bar.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.KeyTable;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuBar;
import com.garrarix.bfe.webtop.client.widgets.IMenuBarListener;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.Skinable;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

public final class MenuBar extends Widget implements IMenuBar
    , Skinable
{
    public boolean isActive()
    {
        return m_active;
    }

    /**
     * param is the item index as decimal text and must parse to a valid index into m_items,
     * otherwise parseInt or elementAt throws. The selected item and empty menus are left alone. If
     * a menu on this bar is already open, hovering another title switches to it through mouseDown;
     * otherwise the title only gets the rollover class.
     */
    public void mouseOver(String param)
    {
        int i = Integer.parseInt(param);

        if ((m_selectedIndex != i) && (((MenuBarMenu) m_items.elementAt(i)).getItemSize() > 0))
        {
            if (m_overOpen || (m_selectedIndex != -1))
            {
                mouseDown(i);
            }

            else
            {
                ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Item" + i })).setMember("className", "MBARIROLL");

                if ((m_className == "WEBTOPBAR") || (m_className.equals("WEBTOPBAR")))
                {
                    ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" })).setMember("className", "WEBTOPBARRIGHTOVER");
                }
            }
        }
    }

    String getLocation()
    {
        return getFramework().getWindowLocation();
    }

    /**
     * Any nonzero enabled value counts as enabled and restores the normal class; only 0 gives the
     * disabled look.
     */
    void updateMenuBarForMenu(int index, int enabled)
    {
        JSObject element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Item" + index });

        if (enabled == 0)
        {
            element.setMember("className", "MBARIDIS");
        }

        else
        {
            element.setMember("className", "MBARI");
        }
    }

    public StateType getState()
    {
        return m_state;
    }

    /**
     * Only a real change touches the DOM. Every state other than ENABLED hides the whole bar
     * through CSS visibility rather than removing it.
     */
    public void setState(StateType type)
    {
        if ((m_state != type) && !m_state.equals(type))
        {
            m_state = type;

            String s = (m_state != StateType.ENABLED) && !m_state.equals(StateType.ENABLED) ? "hidden" : "visible";

            JSObject element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id });

            element = (JSObject) element.getMember("style");
            element.setMember("visibility", s);
        }
    }

    /**
     * Removes each menu's access key from the framework key registry. A destroyed bar has m_items
     * set to null, so the guard makes this a no-op after destroy.
     */
    public void detachFromKeyRegistry()
    {
        if (m_items != null)
        {
            Enumeration enumeration = m_items.elements();
            IKeyRegistry registry = getFramework().getKeyRegistry();

            while (enumeration.hasMoreElements())
            {
                MenuBarMenu menu = ((MenuBarMenu) enumeration.nextElement());
                registry.removeEntry(menu.getAccessKey());
            }
        }
    }

    /**
     * The first call only records that the bar is attached. Each later call asks every menu to
     * attach itself.
     */
    public void attachToKeyRegistry()
    {
        if (!m_attached)
        {
            m_attached = true;
        }

        else
        {
            Enumeration menuItems = m_items.elements();

            while (menuItems.hasMoreElements())
            {
                ((MenuBarMenu) menuItems.nextElement()).attachToKeyRegistry();
            }
        }
    }

    /**
     * Works as an ordered sequence. Any other activated bar is closed, and this bar's own open
     * menu is deselected first. This step must come before m_selectedIndex is overwritten, because
     * deselect uses the old index to restore that item's class.
     */
    public void select(int i)
    {
        Framework framework = getFramework();
        MenuBar bar = framework.getActivatedMenuBar();

        if ((bar != null) && (bar != this))
        {
            bar.deselect();
        }

        deselect();

        JSObject element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Item" + i });
        element.setMember("className", "MBARISEL");

        if ((m_className == "WEBTOPBAR") || (m_className.equals("WEBTOPBAR")))
        {
            JSObject element2 = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" });
            element2.setMember("className", "WEBTOPBARRIGHTSEL");
        }

        // Listeners are notified with the menu's id before its items are shown.
        MenuBarMenu menu = (MenuBarMenu) m_items.elementAt(i);
        Enumeration enumeration = m_selectionListeners.elements();

        while (enumeration.hasMoreElements())
        {
            ((IFormWidget) enumeration.nextElement()).onMenuSelected(menu.getMenuId());
        }

        // The first character of a non-empty access key is turned into a key code and marked
        // current in the menu's own registry.
        if (!menu.getAccessKey().equals(""))
        {
            char c = menu.getAccessKey().charAt(0);
            int keyCode = 0;
            keyCode = KeyTable.getCodeFromCharacter(c);

            IKeyRegistry registry = menu.getRegistry();
            registry.setCurrentKeyCode(keyCode);
        }

        // In application mode the popups were placed against the application pane position
        // recorded at activation or at the last select. Every popup is shifted by however far the
        // pane has moved since then, for example by (+20, 0) if the pane left went from 100 to
        // 120, and the new position is stored for next time.
        if (m_applicationmode)
        {
            int newLeft = framework.getApplicationPaneLeft();
            int offsetLeft = newLeft - m_applicationpaneleft;
            int newTop = framework.getApplicationPaneTop();
            int offsetTop = newTop - m_applicationpanetop;

            int size = m_items.size();

            for (int j = 0; j < size; j++)
            {
                ((MenuBarMenu) m_items.elementAt(j)).moveBy(offsetLeft, offsetTop);
            }

            m_applicationpaneleft = newLeft;
            m_applicationpanetop = newTop;
        }

        menu.showItems(true);

        // activatedMenuBar(this) must come last, because the deselect calls above reset the
        // framework's activated bar to null.
        m_selectedIndex = i;
        framework.hidePopupMenu();
        framework.activatedMenuBar(this);
    }

    /**
     * Requires the divs from buildInnerHtml to be in the document, with ids m_Id plus Left,
     * Middle, Right and ItemN. Layout takes two passes over the items: the first finds the tallest
     * item's scrollHeight, the second sets each item's size and position and places its popup.
     */
    public void activate(JSObject body)
    {
        m_body = body;
        Framework framework = getFramework();
        m_documentObject = framework.getDocument();

        JSObject jsobjectLeft = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Middle" });

        JSObject style1 = (JSObject) jsobjectLeft.getMember("style");
        jsobjectLeft = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Left" });

        JSObject style2 = (JSObject) jsobjectLeft.getMember("style");
        jsobjectLeft = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" });

        JSObject style3 = (JSObject) jsobjectLeft.getMember("style");
        int maxHeight = 0;
        int totalWidth = 0;
        Enumeration enumeration = m_items.elements();
        int cnt = 0;
        MenuBarMenu menu;
        JSObject element;

        String item = m_Id + "Item";
        int lastLeft = 0;
        JSObject table = null;
        int height = 0;
        int width = 0;
        JSObject item2 = null;

        while (enumeration.hasMoreElements())
        {
            menu = ((MenuBarMenu) enumeration.nextElement());
            element = (JSObject) m_documentObject.call("getElementById", new Object[] { item + cnt });

            height = BrowserVersion.getMember(element, "scrollHeight");

            if (height > maxHeight)
            {
                maxHeight = height;
            }

            cnt++;
        }

        int yoffs = 0;

        // A short row is centred vertically inside the bar height. For example, with m_height 24
        // and tallest item 14, yoffs = (24 - 14 - 4) / 2 = 3 and every item is stretched to 24.
        if (maxHeight < (m_height - 4))
        {
            yoffs = ((m_height - maxHeight) - 4) / 2;
            maxHeight = m_height;
        }

        int y = m_y + maxHeight;
        cnt = 0;
        Integer heightInteger = new Integer(maxHeight);
        enumeration = m_items.elements();
        m_applicationpaneleft = framework.getApplicationPaneLeft();
        m_applicationpanetop = framework.getApplicationPaneTop();

        // In application mode popups are offset by the pane origin plus 10 and 6. Otherwise only
        // the bar's own coordinates are used.
        int paneleft = m_applicationmode ? m_applicationpaneleft + 10 : 0;
        int panetop = m_applicationmode ? m_applicationpanetop + 6 : 0;

        // Popups start 11 pixels right of the bar's x, past the left cap, and sit directly below
        // the items. totalWidth is still 0 here.
        int popupleft = m_x + paneleft + totalWidth + 11;
        int popuptop = y + panetop;

        while (enumeration.hasMoreElements())
        {
            menu = ((MenuBarMenu) enumeration.nextElement());
            element = (JSObject) m_documentObject.call("getElementById", new Object[] { item + cnt });
            JSObject istyle = (JSObject) element.getMember("style");

            // Each item is one pixel wider than its content and placed at the running total.
            // Widths 40 and 55 put the items at left 0 and 40, giving totalWidth 95, and the two
            // popups at popupleft and popupleft + 40.
            width = BrowserVersion.getMember(element, "scrollWidth") + 1;
            istyle.setMember("width", new Integer(width));
            istyle.setMember("height", heightInteger);
            istyle.setMember("left", new Integer(totalWidth));
            istyle.setMember("top", new Integer(yoffs));

            menu.setPositionMove(popupleft, popuptop);
            menu.setBody(m_body);

            totalWidth += width;
            popupleft += width;
            cnt++;
        }

        style1.setMember("width", new Integer(totalWidth));
        style1.setMember("height", new Integer(maxHeight + 2));

        heightInteger = new Integer(maxHeight + 2);
        style2.setMember("height", heightInteger);
        style3.setMember("height", heightInteger);
        style3.setMember("left", new Integer(m_x + 11 + totalWidth));

        // m_height is replaced by the laid-out height plus 2, so a later activate starts from this
        // larger height.
        m_height = maxHeight + 2;
        m_innerWidth = totalWidth;
        m_active = true;

        // Applies a move requested through moveTo while the bar was inactive.
        if (m_mustMoveDuringActivate)
        {
            style2.setMember("left", new Integer(m_x));
            style2.setMember("top", new Integer(m_y));

            int l = m_x + 11;
            int r = l + m_innerWidth;
            style1.setMember("left", new Integer(l));
            style1.setMember("top", new Integer(m_y));
            style3.setMember("left", new Integer(r));
            style3.setMember("top", new Integer(m_y));

            m_mustMoveDuringActivate = false;
        }

        if (m_menuBarListener != null)
        {
            // The listener receives the full bar width, which is the left cap (11), the items and
            // the right cap (16). With totalWidth 95 that is 122.
            m_menuBarListener.updateFromMenuBar(11 + totalWidth + 16);
        }
    }

    /**
     * Top-level menus are matched by id before any nested search, so a top-level id wins over a
     * deeper menu with the same id. Each menu is then asked in order to search its own submenus,
     * and the first hit is returned.
     */
    public IMenu getMenu(String s)
    {
        int size = m_items.size();

        for (int i = 0; i < size; i++)
        {
            MenuBarMenu menu = ((MenuBarMenu) m_items.elementAt(i));

            if (menu.getId().equals(s))
            {
                return menu;
            }
        }

        for (int j = 0; j < size; j++)
        {
            IMenu imenu = ((IMenu) m_items.elementAt(j)).getMenu(s);

            if (imenu != null)
            {
                return imenu;
            }
        }

        return null;
    }

    /**
     * Closes the open menu when a click lands outside the bar. If the window has no current event
     * or source element, the chained getMember calls throw a NullPointerException, and that case
     * is treated the same as a click with no id, which closes the menu.
     */
    public void handleClick()
    {
        if (m_selectedIndex != -1)
        {
            String s = null;

            try
            {
                s = ((JSObject) ((JSObject) getFramework().getWindow().getMember("event")).getMember("srcElement")).getMember("id").toString();
            }

            catch (NullPointerException e)
            {
                s = null;
            }

            if ((s == null) || (s == "") || s.equals("") || !containsDiv(s))
            {
                deselect();
            }
        }
    }

    /**
     * Restores the plain class on a title the mouse leaves, except on the selected one. Empty
     * menus keep the disabled look.
     */
    public void mouseOut(String param)
    {
        int i = Integer.parseInt(param);

        if ((m_selectedIndex != i) && (((MenuBarMenu) m_items.elementAt(i)).getItemSize() > 0))
        {
            ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Item" + i })).setMember("className", "MBARI");

            if ((m_className == "WEBTOPBAR") || (m_className.equals("WEBTOPBAR")))
            {
                ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" })).setMember("className", "WEBTOPBARRIGHT");
            }
        }

        else if ((m_selectedIndex != i) && (((MenuBarMenu) m_items.elementAt(i)).getItemSize() == 0))
        {
            ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Item" + i })).setMember("className", "MBARIDIS");
        }
    }

    /**
     * Resets the key registry, restores the selected title's class and hides its popup before
     * clearing the index. The framework's activated bar is cleared even when nothing was selected.
     */
    public void deselect()
    {
        if (m_selectedIndex != -1)
        {
            IKeyRegistry registry = getFramework().getKeyRegistry();
            registry.cleanUpKeyRegistry(registry);

            ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Item" + m_selectedIndex })).setMember("className", "MBARI");

            if ((m_className == "WEBTOPBAR") || (m_className.equals("WEBTOPBAR")))
            {
                ((JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" })).setMember("className", "WEBTOPBARRIGHT");
            }

            MenuBarMenu menu = (MenuBarMenu) m_items.elementAt(m_selectedIndex);
            menu.showItems(false);

            m_selectedIndex = -1;
        }

        getFramework().activatedMenuBar(null);
    }

    public void setAutoCreateAccessKeys(boolean autoCreate)
    {
        m_autogenerateAccessKeys = autoCreate;
    }

    /**
     * Only items that implement Skinable are reskinned. Any others are skipped.
     */
    public void changeSkin(String skinid)
    {
        int size = m_items.size();

        for (int i = 0; i < size; i++)
        {
            Object item = m_items.elementAt(i);

            if (item instanceof Skinable)
            {
                ((Skinable) item).changeSkin(skinid);
            }
        }
    }

    public boolean getAutoCreateAccessKeys()
    {
        return m_autogenerateAccessKeys;
    }

    /**
     * Searches the menus in order and returns the first match, or null if no menu has the id.
     */
    public IMenuItem getMenuItem(String id)
    {
        int size = m_items.size();

        for (int i = 0; i < size; i++)
        {
            IMenuItem item = ((IMenu) m_items.elementAt(i)).getMenuItem(id);

            if (item != null)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * The class name given here is the prefix for every CSS class the bar writes, such as LEFT,
     * RIGHT and RIGHTFULL, and it must be set before the markup is built.
     */
    public MenuBar(IFrameworkChild child, String classname, boolean applicationMode)
    {
        super(child);
        m_widthOverflow = null;
        m_selectedIndex = -1;
        m_overOpen = false;
        m_body = null;
        m_state = StateType.ENABLED;
        m_applicationmode = false;
        m_menuBarListener = null;
        m_applicationpaneleft = 0;
        m_applicationpanetop = 0;
        m_items = new Vector();
        m_active = false;
        m_innerWidth = 0;
        m_documentObject = null;
        m_attached = false;
        m_selectionListeners = new Vector();
        m_autogenerateAccessKeys = false;
        m_mustMoveDuringActivate = false;
        m_applicationmode = applicationMode;
        setClassNamePriorToBuild(classname);
    }

    public String getTag()
    {
        return "DIV";
    }

    protected void buildStyle(StringBuffer sb)
    {
    }

    /**
     * Destroys every menu widget, then drops the item list and DOM references. Any later call that
     * uses m_items or m_documentObject will fail.
     */
    public void destroy()
    {
        super.destroy();

        Enumeration enumeration = m_items.elements();

        while (enumeration.hasMoreElements())
        {
            ((Widget) enumeration.nextElement()).destroy();

            Widget widget = null;
        }

        m_items.removeAllElements();
        m_items = null;
        m_body = null;
        m_className = null;
        m_documentObject = null;
    }

    public void setMenuBarListener(IMenuBarListener listener)
    {
        m_menuBarListener = listener;
    }

    public void addSelectionListener(IFormWidget fw)
    {
        m_selectionListeners.addElement(fw);
    }

    /**
     * i is the total width available to the bar. The two caps are subtracted first, so 200 leaves
     * 173 for the middle strip.
     */
    public void resize(int i)
    {
        i = i - 16 - 11;

        if (m_active)
        {
            JSObject element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Middle" });
            JSObject style1 = (JSObject) element.getMember("style");
            element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" });

            JSObject style2 = (JSObject) element.getMember("style");

            int xPos = m_x + 11 + i;
            style2.setMember("left", new Integer(xPos));
            style1.setMember("width", new Integer(i));

            String a = Integer.toString(i);
            String c = Integer.toString(m_height);

            // The clip rectangle hides items that extend past the narrowed strip.
            style1.setMember("clip", "rect(0px " + a + "px " + c + "px 0px)");

            // When the strip is narrower than the laid-out items, the right cap switches to the
            // RIGHTFULL class and shows an overflow tooltip. The tooltip text is loaded from
            // resources once and cached.
            if (i < m_innerWidth)
            {
                element.setMember("className", m_className + "RIGHTFULL");

                if (m_widthOverflow == null)
                {
                    m_widthOverflow = getFramework().getResource("WT_MENU.widthoverflow");
                }

                element.setMember("title", m_widthOverflow);
            }

            else
            {
                element.setMember("className", m_className + "RIGHT");
                element.setMember("title", "");
            }
        }
    }

    final MenuBarMenu getMenuAt(int index)
    {
        return (MenuBarMenu) m_items.elementAt(index);
    }

    /**
     * newIndex is the list size before appending, so it equals the position the menu will get in
     * buildInnerHtml.
     */
    public void addItem(String s, MenuBarMenu menu, String accessKey1)
    {
        int newIndex = m_items.size();

        // The access key is looked up in the title as an uppercase letter first, then as
        // lowercase. The first match is wrapped in an underline element whose id is the bar id,
        // the index and u. For example, with bar id "b", index 0, title "File" and key "f", the
        // uppercase "F" is found at 0 and the title becomes <u id='b0u'>F</u>ile. If neither case
        // occurs in the title, the text is left unchanged.
        if (accessKey1 != null)
        {
            boolean isCaps = true;
            int accessKeyIndex = s.indexOf(accessKey1.toUpperCase());

            if (accessKeyIndex == -1)
            {
                accessKeyIndex = s.indexOf(accessKey1.toLowerCase());
                isCaps = false;
            }

            if (accessKeyIndex != -1)
            {
                String leftPart = s.substring(0, accessKeyIndex);
                String rightPart = s.substring(accessKeyIndex + 1);

                if (isCaps == true)
                {
                    s = leftPart + "<u id='" + m_Id + newIndex + "u'>" + accessKey1.toUpperCase() + "</u>" + rightPart;
                }

                else
                {
                    s = leftPart + "<u id='" + m_Id + newIndex + "u'>" + accessKey1.toLowerCase() + "</u>" + rightPart;
                }
            }
        }

        // Titles are padded with one leading and two trailing non-breaking spaces.
        menu.setText("&nbsp;" + s + "&nbsp;&nbsp;");
        m_items.addElement(menu);
    }

    public void keyUp()
    {
        JSObject event = (JSObject) getFramework().getWindow().getMember("event");

        int keyCode = BrowserVersion.getMember(event, "keyCode");

        // Enter or space toggles the selection
        if ((keyCode == 13) || (keyCode == 32))
        {
            // Opens the first menu when nothing is open. Unlike mouseDown, this path does not
            // check whether that menu has items.
            if (m_selectedIndex == -1)
            {
                select(0);
            }

            else
            {
                deselect();
            }
        }
    }

    /**
     * The result is the same full width that activate reports to the listener.
     */
    public int getContentWidth()
    {
        return (m_innerWidth+s_leftwidth+s_rightwidth);
    }

    public int getSelectedIndex()
    {
        return m_selectedIndex;
    }

    /**
     * Writes three absolutely positioned divs: a left cap 11 wide, a right cap 16 wide that starts
     * at m_x until activate moves it, and the middle strip holding the titles. Each title div
     * starts at 0,0, and activate sets its real size and position.
     */
    public void buildInnerHtml(StringBuffer sb)
    {
        JSObject style = null;
        String sig = StyleUtil.css(0, 0);
        String menuMiddle = StyleUtil.css(11 + m_x, m_y, m_width, m_height);

        sb.append("<div ");
        sb.append(StyleUtil.css(m_x, m_y, 11, m_height));
        sb.append(" class='");
        sb.append(m_className);
        sb.append("LEFT' id='");
        sb.append(m_Id);
        sb.append("Left'></div>");

        sb.append("<div ");
        sb.append(StyleUtil.css(m_x, m_y, 16, m_height));

        // Only the WEBTOPBAR style makes the right cap react to the mouse, and it forwards its
        // events as if they came from item 0.
        if ((m_className == "WEBTOPBAR") || (m_className.equals("WEBTOPBAR")))
        {
            sb.append(" onmouseover=\"var wgt=document.applets.Framework.getWidgetByID('");
            sb.append(m_Id);
            sb.append("'); if (wgt!=null){wgt.mouseOver(0);}\" onmouseout=\"var wgt=document.applets.Framework.getWidgetByID('");
            sb.append(m_Id);
            sb.append("'); if (wgt!=null){wgt.mouseOut(0);}\" onmousedown=\"var wgt=document.applets.Framework.getWidgetByID('");
            sb.append(m_Id);
            sb.append("'); if (wgt!=null){wgt.mouseDown(0);}\"");
        }

        sb.append(" class='");
        sb.append(m_className);
        sb.append("RIGHT' id='");
        sb.append(m_Id);
        sb.append("Right'></div>");

        sb.append("<div ");
        sb.append(menuMiddle);
        sb.append(" class=");
        sb.append(m_className);
        sb.append(" id='");
        sb.append(m_Id);
        sb.append("Middle'>");

        Enumeration enumeration = m_items.elements();

        int cnt = 0;
        String javaCode = "";

        if (m_className.equals("WEBTOPBAR"))
        {
            javaCode = " TABINDEX=1 onkeyup=\"var wgt=document.applets.Framework.getWidgetByID('" + m_Id + "'); if (wgt!=null){wgt.keyUp();}\"";
        }

        while (enumeration.hasMoreElements())
        {
            MenuBarMenu menu = (MenuBarMenu) enumeration.nextElement();

            // Keeps each menu's index equal to the numeric suffix of its element id, which the
            // mouse callbacks pass back.
            menu.setIndex(cnt);

            sb.append("<div ");
            sb.append(javaCode); // tabindex and onkeyup only for the webtop bar
            sb.append(sig);
            sb.append(" id='");
            sb.append(m_Id);
            sb.append("Item");
            sb.append(cnt);
            // Each title stops its click from bubbling up through the page and routes hover and
            // press to this widget, found by id through the Framework applet.
            sb.append("' onclick=\"event.cancelBubble=true;\" onmouseover=\"var wgt=document.applets.Framework.getWidgetByID('");
            sb.append(m_Id);
            sb.append("'); if (wgt!=null){wgt.mouseOver(");
            sb.append(cnt);
            sb.append(");}\" onmouseout=\"var wgt=document.applets.Framework.getWidgetByID('");
            sb.append(m_Id);
            sb.append("'); if (wgt!=null){wgt.mouseOut(");
            sb.append(cnt);
            sb.append(");}\" onmousedown=\"var wgt=document.applets.Framework.getWidgetByID('");
            sb.append(m_Id);
            sb.append("'); if (wgt!=null){wgt.mouseDown(");
            sb.append(cnt);
            sb.append(");}\"");

            // Menus without items are written with the disabled class.
            sb.append((menu != null) && (menu.getItemSize() > 0) ? " class='MBARI'>" : " class='MBARIDIS'>");
            sb.append(menu.getText());
            sb.append("</div>");

            cnt++;
        }

        sb.append("</div>\n");
    }

    /**
     * Pressing the open title, or a title whose menu is empty, closes the menu. Any other title
     * opens.
     */
    public void mouseDown(int i)
    {
        if ((m_selectedIndex != i) && (((MenuBarMenu) m_items.elementAt(i)).getItemSize() > 0))
        {
            select(i);
        }

        else
        {
            deselect();
        }
    }

    final int getItemSize()
    {
        return m_items.size();
    }

    /**
     * When active, the caps and strip are repositioned at once and every popup is shifted by the
     * same delta. When inactive, a real move only sets a flag, and activate applies the position
     * later.
     */
    public void moveTo(int x, int y)
    {
        int deltaX = x - m_x;
        int deltaY = y - m_y;

        m_x = x;
        m_y = y;

        if (m_active)
        {
            JSObject element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Middle" });
            JSObject style1 = (JSObject) element.getMember("style");
            element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Left" });

            JSObject style2 = (JSObject) element.getMember("style");
            element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id + "Right" });

            JSObject style3 = (JSObject) element.getMember("style");

            style2.setMember("left", new Integer(m_x));
            style2.setMember("top", new Integer(m_y));

            int l = m_x + 11;
            int r = l + m_innerWidth;

            style1.setMember("left", new Integer(l));
            style1.setMember("top", new Integer(m_y));
            style3.setMember("left", new Integer(r));
            style3.setMember("top", new Integer(m_y));

            int size = m_items.size();

            for (int i = 0; i < size; i++)
            {
                ((MenuBarMenu) m_items.elementAt(i)).moveBy(deltaX, deltaY);
            }

            m_mustMoveDuringActivate = false;
        }

        else if ((deltaX != 0) || (deltaY != 0))
        {
            m_mustMoveDuringActivate = true;
        }
    }

    /**
     * This is a plain substring test on the bar's inner markup. It matches wherever the text
     * appears, not only in id attributes.
     */
    public boolean containsDiv(String div)
    {
        JSObject element = (JSObject) m_documentObject.call("getElementById", new Object[] { m_Id });
        String inner = element.getMember("innerHTML").toString();

        if (inner.indexOf(div) == -1)
        {
            return false;
        }

        else
        {
            return true;
        }
    }

    /**
     * Widths of the left and right caps. The same values appear as literal 11 and 16 in the layout
     * code.
     */
    private static final int s_leftwidth = 11;
    private static final int s_rightwidth = 16;
    private String m_widthOverflow;
    /**
     * Index of the open menu in m_items, or -1 when no menu is open.
     */
    private int m_selectedIndex;
    private boolean m_overOpen;
    private JSObject m_body;
    private StateType m_state;
    private boolean m_applicationmode;
    private IMenuBarListener m_menuBarListener;
    /**
     * Application pane origin recorded at activation or at the last select, which select uses to
     * work out how far popups must shift.
     */
    private int m_applicationpaneleft;
    private int m_applicationpanetop;
    /**
     * MenuBarMenu entries in display order. A menu's position here is the numeric suffix of its
     * title element id.
     */
    private Vector m_items;
    private boolean m_active;
    /**
     * Total width of the laid-out titles, set by activate.
     */
    private int m_innerWidth;
    private JSObject m_documentObject;
    private boolean m_attached;
    private Vector m_selectionListeners;
    private boolean m_autogenerateAccessKeys;
    /**
     * Set when moveTo is called on an inactive bar with a non-zero delta, and cleared once the bar
     * divs are placed.
     */
    private boolean m_mustMoveDuringActivate;
}
