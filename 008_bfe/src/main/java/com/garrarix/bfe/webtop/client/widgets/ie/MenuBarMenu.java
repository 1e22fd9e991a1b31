package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;

import java.util.Enumeration;

import netscape.javascript.JSObject;

/**
 * This class implements a DHTML menubar menu control.
 * @see MenuBar
 */
public final class MenuBarMenu extends Menu {
    /**
     * Registry that destroy() and removeAccessKeyHook() look this menu's key up in; it is set only
     * through setRegistry().
     */
    private IKeyRegistry m_keyRegistry = null;
    /**
     * Registry into which the items of this menu's submenus register their keys (see the child
     * branch of setAccessKey).
     */
    private IKeyRegistry m_subRegistry = null;
    private String m_tooltip = null;
    private StateType m_state = StateType.ENABLED;
    /**
     * True while the dropdown items are shown. toggle() flips it, and accessKeyPressed() reads it
     * to decide whether to select the menu on the bar.
     */
    private boolean m_show = false;
    /**
     * Outer positioning div built by makeDHTML(). It stays empty until the menu is first built
     * with items.
     */
    private String m_div = "";
    private MenuBar m_menubar = null;
    private String m_text = null;
    /**
     * Text without underline markup or padding. updateForNewKey() always starts from it, so
     * repeated key changes never nest tags.
     */
    private String m_cleantext = null;
    private String m_menuId = null;
    /**
     * An empty string means no key. attachToKeyRegistry() and the child branch of setAccessKey()
     * skip registration then.
     */
    private String m_accessKey = "";
    /** The index of this menu on the menubar, -1 when not set. */
    private int m_index = -1;

    /**
     * Returns the user defined menu identification.
     * @return the menu id.
     */
    String getMenuId() {
        return m_menuId;
    }

    /**
     * Retrieves the location of the enclosing MenuBar widget's folder. It us
     * used to load implementation dependent layer specific html documents,
     * such as the dropdown menu contents.
     * @return the path.
     */
    public String getLocation() {
        // Valid only until destroy(), which clears m_menubar.
        return m_menubar.getLocation();
    }

    /** Sets the state of the Menu.
     *  @param state the new state of the Menu.
     *  */
    public void setState(StateType state) {
        // Only a real change is passed on, and only to a parent item, so the item's display
        // follows its submenu. Top-level menus have no parent item.
        if (m_state != state) {
            m_state = state;
            DynamicMenuItem menuitem = getParentItem();
            if (menuitem != null) {
                menuitem.setState(m_state);
            }
        }
    }

    /**
     * Attach the menu's keyboard shortcut.
     */
    public void attachToKeyRegistry() {
        // Without a key of its own the menu registers nothing, not even its items or submenus.
        if ((m_accessKey != null) && (m_accessKey != "") &&
                !m_accessKey.equals("")) {
            // Re-setting the current key is done for the registration side effect in
            // setAccessKey().
            setAccessKey(m_accessKey);

            Enumeration e = getItems().elements();

            while (e.hasMoreElements()) {
                Widget item = (Widget) e.nextElement();

                if (item instanceof MenuItem) {
                    ((MenuItem) item).setAccessKey(((MenuItem) item).getAccessKey());

                    if (((MenuItem) item).hasChild()) {
                        // Every item's child is expected to be a MenuBarMenu. Recursing attaches
                        // the whole tree.
                        MenuBarMenu submenu = (MenuBarMenu) ((MenuItem) item).getChild();
                        submenu.attachToKeyRegistry();
                    }
                }
            }
        }
    }

    /**
     * This function is called when the user activates this menu item or
     * <br>
     * one of its items.
     */
    public void select() {
        int nIndex = getSelectedIndex();
        MenuItem item = (MenuItem) getMenuItemAt(nIndex);

        // -1 means no item is selected, and then nothing happens.
        if (nIndex != -1) {
            // Selecting the item whose submenu is already open closes it, so the click acts as a
            // toggle.
            if (getChildShown() == nIndex) {
                hideLastShownSubMenu();
            } else {
                // Any open submenu is closed before a new one is shown or a leaf item runs.
                hideLastShownSubMenu();

                if (item.hasChild()) {
                    showSubMenu(nIndex);
                } else {
                    // Give the item a chance to handle its own event.
                    m_menubar.deselect();
                    item.handleEvent(EVENT_ONCLICK);

                    // Check for updates in case of dynamic menus.
                    if (!isDestroyed()) {
                        // Redraw the dropdown
                        makeDHTML();
                        // Activate the dropdown
                        activate();
                    }

                    // Clean up the key registry after the item has handled its event.
                    IKeyRegistry kr = getFramework().
                                                          getKeyRegistry();
                    // Runs last, after the handler and the redraw.
                    kr.cleanUpKeyRegistry(kr);
                }
            }
        }
    }

    /**
     * Get the dhtml string of this menu.
     */
    protected final String getDHTML() {
        // Empty before the first build with items, and null after destroy().
        return m_div;
    }

    /**
     * Called by the MenuBar, MenuBarWidget class to programmatically
     * reposition this menu.
     * @param dX deta on the X axis.
     * @param dY deta on the Y axis.
     */
    void moveBy(int dX, int dY) {
        // The layout position and any absolute move shift by the same delta. Example: position
        // (10,20), move (100,50), moveBy(5,-3) gives (15,17) and (105,47).
        setXPosition(getXPosition() + dX);
        setYPosition(getYPosition() + dY);

        // Move absolute
        if (getXMove() != 0) {
            setPositionMove(getXMove() + dX, getYMove() + dY);
        }

        // Move submenus
        int nT = getItemSize();

        for (int i = 0; i < nT; i++) {
            IMenuItem item = getMenuItemAt(i);

            if (item instanceof MenuItem) {
                if (((MenuItem) item).hasChild()) {
                    MenuItem parent = (MenuItem) item;
                    MenuBarMenu submenu = (MenuBarMenu) ((MenuItem) item)
                                          .getChild();

                    /* Set submenu's moved position to the right of this menu. */
                    int x = getXMove() + getTotalWidth();

                    /* Get the parentItem's relative move y in the Menu's coordinate
                     * system. */
                    int y = getYMove() + parent.getY();

                    /* Set the new move. */
                    submenu.setPositionMove(x, y);

                    // Change the style.
                    if (submenu.isActive()) {
                        // The element is looked up in the body's document when a body is set,
                        // otherwise in the framework document.
                        JSObject elStyle = (JSObject) (
                                                parent.getChild()
                                .getBody() == null
                                ? getFramework().getDocument()
                                : ((JSObject) parent.getChild().getBody()
                        .getMember("document"))).call("getElementById",
                                new Object[] { parent.getChild().m_Id });
                        elStyle = (JSObject) elStyle.getMember("style");
                        elStyle.setMember("left", new Integer(submenu.getXMove()));
                        elStyle.setMember("top", new Integer(submenu.getYMove()));
                    }
                }
            }
        }

        // Move us
        if (isActive()) {
            // Same lookup as for submenus, applied to this menu's own div.
            JSObject elStyle = (JSObject) (getBody() == null
                    ? getFramework().getDocument()
                    : ((JSObject) getBody().getMember("document"))).call(
                    "getElementById",
                    new Object[] { m_Id });

            elStyle = (JSObject) elStyle.getMember("style");
            elStyle.setMember("left", new Integer(getXMove()));
            elStyle.setMember("top", new Integer(getYMove()));
        }
    }

    /**
     * Underlines the new access key in the menu text and stores the key.
     *
     * @param newKey the new access key.
     */
    private void updateForNewKey(String newKey) {
        String newText = m_cleantext;
        // The uppercase occurrence is preferred, and the lowercase one is tried only if it is
        // missing. Only the first occurrence is underlined.
        int pos = newText.indexOf(newKey.toUpperCase());
        boolean uppercase = true;

        if (pos == -1) {
            pos = newText.indexOf(newKey.toLowerCase());
            uppercase = false;
        }

        // Example: text "File", key "i": no "I" is found, "i" is at 1, giving "F<u
        // id='...'>i</u>le". If the key is absent, the text is only padded.
        if (pos != -1) {
            // Key has been found.
            String before = newText.substring(0, pos);
            // Exactly one character is replaced, so the key is expected to be a single character.
            String after = newText.substring(pos + 1);

            if (uppercase) {
                // The id joins m_Id, m_index and "u", so each menu's underline element gets its
                // own id.
                newText = before + "<u id='" + m_Id + m_index + "u'>" +
                          newKey.toUpperCase() + "</u>" + after;
            } else {
                newText = before + "<u id='" + m_Id + m_index + "u'>" +
                          newKey.toLowerCase() + "</u>" + after;
            }
        }

        // Add some blanks to each side, so the underlining moves away from the borders.
        setText("&nbsp;" + newText + "&nbsp;&nbsp;");
        m_accessKey = newKey;
    }

    /**
     * Return a reference to the menubar.
     * @return a reference to the menubar.
     * @see MenuBar
     */
    MenuBar getMenuBar() {
        return m_menubar;
    }

    /**
     * Return the tooltip associated with this menu.
     * @return the tooltip associated with this menu.
     */
    String getToolTip() {
        return m_tooltip;
    }

    /**
     * Handles the first access key (highlighted text in the menu text),
     * when applicable.
     */
    public void accessKeyPressed() {
        // Keys are ignored while the menubar is hidden.
        if (!m_menubar.getState().equals(StateType.HIDDEN)) {
            // A submenu's key is handled by its parent item.
            if (isChild()) {
                MenuItem item = (MenuItem) getParentItem();
                item.accessKeyPressed();
            } else {
                // Menus without items do not react.
                if (getItemSize() > 0) {
                    // Read before deselect(), so the decision uses the visibility the user saw.
                    boolean visible = m_show;
                    m_menubar.deselect();

                    // the menu was hidden, so select it on the menubar
                    if (!visible) {
                        int nIndex = -1;

                        // Finds this menu's position on the bar by m_Id. The last match wins, and
                        // the result stays -1 if the menu is not on the bar.
                        for (int i = 0; i < m_menubar.getItemSize(); i++) {
                            com.garrarix.bfe.webtop.client.widgets.Widget menu = m_menubar.getMenuAt(i);

                            if (m_Id.equals(menu.m_Id)) {
                                nIndex = i;
                            }
                        }

                        if (nIndex != -1) {
                            m_menubar.select(nIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes a key up, or shift tab and highlights the correct MenuItem
     * @param nIndex -1 = none has focus, 0 = first item has focus
     */
    private void bracketKeyPressed(int nIndex) {
        // Moves the highlight up. From the first item, or with no highlight, it wraps to the last
        // enabled non-separator item.
        if ((nIndex == 0) || (nIndex == -1)) {
            if (nIndex == 0) {
                MenuItem mi1 = (MenuItem) getMenuItemAt(nIndex);
                mi1.mouseOut();
            }

            int nIndex1 = getItemSize() - 1;

            // Walks down past separators and non-enabled items, but always stops at index 0 even
            // if that item is not selectable.
            do {
                if ((nIndex1 > 0) && (getMenuItemAt(nIndex1) instanceof Separator)) {
                    nIndex1--;

                    continue;
                }

                if ((nIndex1 <= 0) ||
                        getMenuItemAt(nIndex1).getState().equals(StateType.ENABLED)) {
                    break;
                }

                nIndex1--;
            } while (true);

            MenuItem mi2 = (MenuItem) getMenuItemAt(nIndex1);
            mi2.mouseOver();
        } else {
            MenuItem mi1 = (MenuItem) getMenuItemAt(nIndex);
            mi1.mouseOut();
            // Example: items [A, sep, B(disabled), C], highlight on C: 2 is disabled, 1 is a
            // separator, and the walk stops on A at 0.
            nIndex--;

            do {
                if ((nIndex > 0) &&
                        (getMenuItemAt(nIndex) instanceof Separator)) {
                    nIndex--;

                    continue;
                }

                if ((nIndex <= 0) ||
                        getMenuItemAt(nIndex).getState().equals(StateType.ENABLED)) {
                    break;
                }

                nIndex--;
            } while (true);

            // If the walk ended on an unusable item 0, it wraps to the end and searches again.
            // With no enabled item at all, the highlight lands on item 0.
            if (nIndex == 0) {
                if ((getMenuItemAt(nIndex) instanceof Separator) ||
                        !(getMenuItemAt(nIndex).getState().equals(StateType.ENABLED))) {
                    nIndex = getItemSize() - 1;
                }
            }

            do {
                if ((nIndex > 0) &&
                        (getMenuItemAt(nIndex) instanceof Separator)) {
                    nIndex--;

                    continue;
                }

                if ((nIndex <= 0) ||
                        getMenuItemAt(nIndex).getState().equals(StateType.ENABLED)) {
                    break;
                }

                nIndex--;
            } while (true);

            mi1 = (MenuItem) getMenuItemAt(nIndex);
            mi1.mouseOver();
        }
    }

    // *******************************************************************
    // Dynamic I/F.

    /**
     * Add a menu item.
     *
     * @param item an instance of class implementing IMenuItem.
     * @param index index at which this item is to be added.
     * @param redraw the menubar is activated in either case.
     *
     * @see MenuItem
     */
    public void addDynamicItem(IMenuItem item, int index, boolean redraw) {
        // The bar must be active before the item is posted. Both branches activate it the same
        // way.
        if (!m_menubar.isActive()) {
            if (redraw) {
                m_menubar.activate(getBody());
            } else {
                m_menubar.activate(getBody());
            }
        }

        postAddDynamicItem(item, index);
        // Only menus placed on the bar (m_index set) report their new item count to it.
        if (m_index > -1) {
            m_menubar.updateMenuBarForMenu(m_index, getItemSize());
        }
    }

    /**
     * Compiles the dhtml string for this menu.  The Menu is structured with two
     * divs.  The <code>m_div</code> is the top, positioning type div. The
     * <code>contents</code> is the bottom div in witch the menu contents are
     * placed.
     */
    void makeDHTML() {
        StringBuffer html = new StringBuffer();
        StringBuffer contents = new StringBuffer();
        int nT = getItemSize();

        // An empty menu builds nothing, so m_div and the inner HTML keep their previous values.
        if (nT == 0) {
            return;
        }

        // overOpen is passed down before the children are built.
        for (int i = 0; i < nT; i++) {
            IMenuItem item = getMenuItemAt(i);

            if (item instanceof MenuItem) {
                if (((MenuItem) item).hasChild()) {
                    // pass the overOpen property to the children
                    ((MenuItem) item).getChild().setOverOpen(overOpen());
                }
            }
        }

        String strDivStyle = "";
        // Without an absolute move (both values ≤ 0), the div sits at the layout position shifted
        // one pixel left. Otherwise it sits at the move position. It always starts hidden, and
        // showItems() makes it visible.
        strDivStyle = (getXMove() <= 0) && (getYMove() <= 0)
                      ? StyleUtil.css(getXPosition() - 1, getYPosition(),
                                      -1, -1, null, "hidden", 8)
                      : StyleUtil.css(getXMove(), getYMove(), -1, -1, null,
                                      "hidden", 8);

        // The iframe is 3 px taller than the menu's total height.
        String strIframeStyle = StyleUtil.css(0, 0, getTotalWidth(),
                                              getTotalHeight() + 3);


        // Items build their own DHTML before their divs are collected below.
        for (int i = 0; i < nT; i++) {
            getMenuItemAt(i).makeDHTML();
        }


        html.append("<div ");
        html.append(strDivStyle);
        html.append(" id='");
        html.append(m_Id);
        html.append("'>");
        html.append("<iframe ");
        html.append(strIframeStyle);
        html.append(" id='");
        html.append(m_Id);
        html.append("frame' src='");
        html.append(m_menubar.getLocation());
        html.append("/dropdown.htm' scrolling='no' marginheight=0 marginwidth=0 frameborder=0></iframe>");
        html.append("</div>\n");

        // Arguments for the dropdown page are posted to the window before the page is requested.
        // They are joined with '&'.
        StringBuffer Arguments = new StringBuffer();
        Arguments.append("theme=" +
                         getFramework().getSkin());
        Arguments.append("&loc=" + m_menubar.getLocation());
        Arguments.append("&menubarid=" + m_menubar.m_Id);
        Arguments.append("&menuid=" + m_Id);
        getFramework().getWindow().call(
                "setDropDownMenuArguments",
                new Object[] { Arguments.toString() });

        contents.append("<div ");
        contents.append(strIframeStyle);
        // The class name is the bar's class name with "MENU" appended.
        contents.append(" class=\"" + m_menubar.m_className + "MENU\">");

        for (int i = 0; i < nT; i++) {
            IMenuItem item = getMenuItemAt(i);
            contents.append(item.getDiv());
        }

        contents.append("</div>");

        // The item contents go into the inner HTML. m_div holds only the outer div and the iframe.
        setInnerHTML(contents.toString());
        m_div = html.toString();
    }

    /**
     * Moves into the highlighted item's submenu, or to the next non-empty
     * menu on the menubar.
     * @param nIndex 0 = first item has focus
     */
    private void accentKeyPressed(int nIndex) {
        // On a highlighted item with a submenu, an item with an access key gets the key forwarded.
        // Otherwise an Enter (code 13) is simulated in the child.
        if ((nIndex != -1) && ((MenuItem) getMenuItemAt(nIndex)).hasChild()) {
            if (((MenuItem) getMenuItemAt(nIndex)).hasAccessKey()) {
                MenuItem m = (MenuItem) getMenuItemAt(nIndex);
                m.accessKeyPressed(true);
            } else {
                // move into child menu
                MenuBarMenu m = (MenuBarMenu) ((MenuItem) getMenuItemAt(nIndex)).getChild();
                m.specialKeyPressed((char) 0x20, 13);
            }
        } else {
            int nIndex2;

            // Otherwise it opens the next menu on the bar with items, wrapping from the last to
            // the first. Example: four menus, selected 1, menu 2 empty: menu 3 opens.
            if (m_menubar.getSelectedIndex() == (m_menubar.getItemSize() - 1)) {
                nIndex2 = 0;

                while (m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                    if (nIndex2 < m_menubar.getItemSize()) {
                        nIndex2++;
                    } else {
                        break;
                    }
                }

                m_menubar.mouseDown(nIndex2);
            } else {
                nIndex2 = m_menubar.getSelectedIndex() + 1;

                while (m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                    if (nIndex2 < m_menubar.getItemSize() - 1) {
                        nIndex2++;
                    } else {
                        break;
                    }
                }

                // If the forward search ended on an empty last menu, it restarts at 0 and stops at
                // the current selection.
                if ((nIndex2 == (m_menubar.getItemSize() - 1)) &&
                        m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                    nIndex2 = 0;

                    while (m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                        if (nIndex2 < m_menubar.getSelectedIndex()) {
                            nIndex2++;
                        } else {
                            break;
                        }
                    }
                }

                m_menubar.mouseDown(nIndex2);
            }
        }
    }

    // Accelerator keys.

    /**  Set the sub key registry.   */
    public void setSubRegistry(IKeyRegistry reg) {
        m_subRegistry = reg;
    }

    /** Returns the sub key registry.  */
    public IKeyRegistry getSubRegistry() {
        return m_subRegistry;
    }

    /**
     * Redraws the dropdown and posts its new contents.
     */
    protected void postDynamicMenu() {
        // Redraw the dropdown
        makeDHTML();

        // Activate the dropdown
        if (!isActive()) {
            // The arguments must be posted before the new iframe below loads the dropdown page.
            activate();
        }

        String location = getMenuBar().getLocation();
        String dropDownLocation = location + "/dropdown.htm";

        // Post new contents of dropdown
        String Arguments = "theme=" +
                           getFramework().getSkin() + "&loc=" +
                           getMenuBar().getLocation() + "&menubarid=" +
                           getMenuBar().m_Id + "&menuid=" +
                           m_Id;
        getFramework().getWindow().call(
                "setDropDownMenuArguments",
                new Object[] { Arguments });

        JSObject doc = (getBody() == null
                                   ? getFramework().getDocument()
                                   : (JSObject) getBody()
                                   .getMember("document"));
        // The element is found through document.all by its id.
        JSObject f = (JSObject) doc.getMember("all");

        ((JSObject) f.getMember(m_Id)).
                setMember("innerHTML",
                          "<iframe " +
                          StyleUtil.css(0, 0, getTotalWidth(),
                                        getTotalHeight() + 3) +
                          " id='" + m_Id + "frame' src='" +
                          dropDownLocation +
                          "' scrolling='no' marginheight=0 marginwidth=0 frameborder=0></iframe>");

        // Activate
        activate();
    }

    /**
     * Sets the accelerator key for the menu where we also take care of underlining
     * the userdefined or most advertised key in the menutext.
     *
     * @param key the String accelerator.
     */
    public void setAccessKey(String key) {
        // Stored first, so updateForNewKey() can overwrite it with a unique key.
        m_accessKey = key;

        // Top-level menus register in the framework registry. A null or already taken key is
        // replaced by one the registry picks from the menu text.
        if (!isChild()) {
            // Register itself on the key registry when set
            KeyRegistry k = (KeyRegistry) getFramework().getKeyRegistry();

            // Adapt the key if present in the registry or just set the additional
            // task of registering the key.
            if ((key == null) || k.containsKey(key)) {
                String uniqueKey = k.findUniqueKey(key, m_cleantext, true);

                // Update the item's label for new key
                if ((uniqueKey != null) &&
                        ((key == null) || !uniqueKey.equalsIgnoreCase(key))) {
                    updateForNewKey(uniqueKey);
                }
            }

            // Register the item in the key registry; a menu that got no free key keeps none.
            if (m_accessKey == null)
                m_accessKey = "";
            else
                k.addEntry(m_accessKey, this);
        } else {
            MenuBarMenu parentMenu = (MenuBarMenu) getParent();

            // Submenus register in the parent's sub registry, and only when the parent has a
            // registry and a non-empty key.
            if ((parentMenu.m_keyRegistry != null) &&
                    (parentMenu.m_accessKey != "") &&
                    !parentMenu.m_accessKey.equals("")) {
                IKeyRegistry parentsRegistry = parentMenu.getSubRegistry();

                if (parentsRegistry != null) {
                    parentsRegistry.addEntry(m_accessKey, this);
                }
            }
        }
    }

    /** Returns the menubar menu's access key. The access key is
     * shown by underlining it's occurence in the menu text which
     * is displayed on the menubar.
     * @return the access key.
     */
    String getAccessKey() {
        return m_accessKey;
    }

    /**
     * Removes the access key of a MenuItem from the sub registry of this
     * menu's registry entry.
     * @param item the item whose access key is to be removed.
     */
    protected void removeAccessKeyHook(IMenuItem item) {
        if (item.hasAccessKey()) {
            // Requires m_keyRegistry to hold an entry for this menu's key that has a sub registry.
            m_keyRegistry.getEntry(m_accessKey)
                                  .getSubRegistry()
                                  .removeEntry(item.getAccessKey());
        }
    }

    /**
     * Called when a special key is pressed. Forwards the key press to an
     * open submenu, or handles it in this menu.
     *
     * @param nAccelerator the accelerator key.
     * @param keyCode the keyCode.
     */
    public void specialKeyPressed(char nAccelerator, int keyCode) {
        if (!m_menubar.getState().equals(StateType.HIDDEN)) {
            // -1 means no item is highlighted.
            int nIndex = getHighlightedItemIndex();

            /*  If this is a sub-menu and it is open the key presses should go
             *  in to it.
             */
            if (nIndex != -1) {
                MenuItem item = (MenuItem) getMenuItemAt(nIndex);

                // The key is forwarded into an open submenu only when that submenu has a
                // highlighted item.
                if (item.hasChild() && (getChildShown() != -1)) {
                    if (item.getChild().getHighlightedItemIndex() != -1) {
                        ((MenuBarMenu) item.getChild()).specialKeyPressed(nAccelerator, keyCode);

                        return;
                    }
                }
            }

            // Enter (13) and Space (32) activate the item. Processing then still reaches the
            // switch below.
            if ((keyCode == 13) || (keyCode == 32)) {
                enterKeyPressed(nIndex);
            }

            // ';' and '7' go to the parent or previous menu, '/' and '0' to the next item, '\''
            // and '8' into a submenu or the next menu, '[' and '9' to the previous item.
            switch (nAccelerator) {
            case ';':
            case '7':
                semicolKeyPressed(nIndex);

                return;

            case '/':
                slashKeyPressed(nIndex);

                return;

            case '\'':
            case '8':
                accentKeyPressed(nIndex);

                return;

            case '0':
                slashKeyPressed(nIndex);

                return;

            case '[':
            case '9':
                bracketKeyPressed(nIndex);

                return;
            }
        }
    }

    /**
     * Redraws this menu's dropdown.
     */
    public void redraw() {
        // Redraw the dropdown
        makeDHTML();

        // Activate the dropdown
        activate();

        JSObject doc = (getBody() == null
                                   ? getFramework().getDocument()
                                   : (JSObject) getBody()
                                   .getMember("document"));
        JSObject f = (JSObject) doc.getMember("all");
        // Unlike postDynamicMenu(), this keeps the existing iframe and only resets its src.
        f = (JSObject) (f.getMember(m_Id + "frame"));

        String location = getMenuBar().getLocation();
        String dropDownLocation = location + "/dropdown.htm";

        // Post new contents of dropdown
        String Arguments = "theme=" +
                           getFramework().getSkin() + "&loc=" +
                           getMenuBar().getLocation() + "&menubarid=" +
                           getMenuBar().m_Id + "&menuid=" +
                           m_Id;
        getFramework().getWindow().call(
                "setDropDownMenuArguments",
                new Object[] { Arguments });

        // The arguments were posted just before, so the reloaded page can read them.
        f.setMember("src", dropDownLocation);

        // Resize the frame
        JSObject v = (JSObject) f.getMember("style");
        String width = Integer.toString(getTotalWidth());
        // Example: a 120 by 80 menu gives width "120", height "82" and clip "rect(0px 120px 82px
        // 0px)".
        String height = Integer.toString(getTotalHeight() + 2);
        v.setMember("width", width);
        v.setMember("height", height);
        v.setMember("clip", "rect(0px " + width + "px " + height + "px 0px)");
    }

    // *******************************************************************
    // Creators .

    /**
     * This constructor creates a dynamic menubar menu.
     *
     * @param parent the framework child.
     * @param bar The MenuBar instance which this menu belongs to.
     * @param menuId User defined menu identification.
     * @param text Menu text used for display in the menubar.
     * @param accessKey the key which needs to be pressed to
     * access this menu.
     *
     * @see MenuBar
     */
    public MenuBarMenu(IFrameworkChild parent, MenuBar bar, String menuId, String text,
                       String accessKey, int left, int top) {
        super(parent, left, top);
        m_menubar = bar;
        m_menuId = menuId;
        m_text = text;
        m_cleantext = text;

        // Register the menu item at the bar.
        m_menubar.addItem(m_text, this, accessKey);

        // Without an explicit key, let the registry pick one when the bar
        // creates access keys automatically.
        if (accessKey != null) {
            // Explicit keys are stored in upper case.
            setAccessKey(accessKey.toUpperCase());
        } else if (bar.getAutoCreateAccessKeys()) {
            setAccessKey(null);
        }
    }

    /**
     * This contructor creates a dynamic menubar menu with the same parent as
     * the parent item. Use this constructor when you want to create a new dynamic
     * submenu of an item.
     *
     * @param parentItem the dynamic item that wants to become a branch of
     * itself.
     * @see MenuItem
     * @see Menu
     */
    public MenuBarMenu(IFrameworkChild child, MenuItem parentItem) {
        super(child, parentItem);
        // The parent item must belong to a MenuBarMenu, whose bar this submenu shares.
        m_menubar = ((MenuBarMenu) parentItem.getMenu()).m_menubar;
        // Linked as the item's child before the key is set.
        parentItem.setChild(this);

        // Inherit an access key from our parent.
        if (parentItem.hasAccessKey()) {
            setAccessKey(parentItem.getAccessKey());
        }
    }

    /**
     * This contructor creates a dynamic menubar menu with the same parent as
     * the parent item. Use this constructor when you want to create a new dynamic
     * submenu of an item.
     *
     * @param parentItem the dynamic item that wants to become a branch of
     * itself.
     * @see MenuItem
     * @see Menu
     */
    public MenuBarMenu(IFrameworkChild parent, MenuItem parentItem, int index) {
        super(parent, parentItem, index);
        // Same setup as the two-argument constructor, with an insertion index.
        m_menubar = ((MenuBarMenu) parentItem.getMenu()).m_menubar;
        parentItem.setChild(this);

        // Inherit an access key from our parent.
        if (parentItem.hasAccessKey()) {
            setAccessKey(parentItem.getAccessKey());
        }
    }

    /**
     * This methods destroys the Dynamic Menu and it's all it's
     * menu items (if any)
     */
    public final void destroy() {
        // Deactivate ourselves
        super.destroy();

        // Deactivate and total cleanup of our frame window.
        if (isActive()) {
            // Pointing the iframe at an empty page and clearing its outerHTML removes the dropdown
            // from the page.
            JSObject doc = (getBody() == null
                                       ? getFramework()
                                       .getDocument()
                                       : (JSObject) getBody()
                                       .getMember("document"));
            JSObject f = (JSObject) doc.getMember("all");

            // Overwrite the menu's location to obtain the lightest content.
            f = (JSObject) f.getMember(m_Id + "frame");
            f.setMember("src", m_menubar.getLocation() + "/empty.htm");
            // Reset the outerHTML as well.
            f.setMember("outerHTML", "");
        }

        // Clean up the access key for this menubar menu.
        if ((m_accessKey != null) && !m_accessKey.equals("") &&
                m_keyRegistry.hasEntry(m_accessKey) &&
                (m_keyRegistry.getEntry(m_accessKey)).equals(this)) {
            m_keyRegistry.removeEntry(m_accessKey);
        }

        // Erase all the fields associated with this object
        m_keyRegistry = null;
        // After this the menu cannot be used. m_cleantext and m_index are not cleared.
        m_accessKey = null;
        m_div = null;
        m_menubar = null;
        m_menuId = null;
        m_state = null;
        m_subRegistry = null;
        m_text = null;
        m_tooltip = null;
    }

    /**
     * Handles the enter key, more or less the function keys. Called on
     * behalf of the Framework.
     * @param nIndex the index of the item in the permantly created
     * drop-down menu.
     */
    private void enterKeyPressed(int nIndex) {
        // With a highlighted item, a key is forwarded, an enabled submenu gets a simulated Enter,
        // and an enabled leaf item is selected.
        if (nIndex != -1) {
            MenuItem item = (MenuItem) getMenuItemAt(nIndex);

            // If item has accesskey then forward the accelerator into it.
            if (item.hasAccessKey()) {
                item.accessKeyPressed(true);
            } else {
                if (item.getState().equals(StateType.ENABLED)) {
                    if (item.hasChild()) {
                        // emulate a return key in the sub menu of item.
                        MenuBarMenu m = (MenuBarMenu) item.getChild();
                        m.specialKeyPressed(' ', 13);
                    } else {
                        item.select();
                    }
                }
            }
        } else if (isChild()) { // -1 case handled here:
            // With no highlight, a submenu hands the key to its parent item, and a top-level menu
            // toggles its items.
            MenuItem item = (MenuItem) getParentItem();
            item.accessKeyPressed(true);
        } else {
            // show or hide the menu's items
            toggle();
        }
    }

    /**
     * Processes a key down, or tab and highlights the correct MenuItem
     * @param nIndex index of the menu item, which has the focus within
     * the drop-down menu.
     */
    private void slashKeyPressed(int nIndex) {
        // Moves the highlight down. From the last item, or with no highlight, it starts at the
        // first usable item.
        if ((nIndex == -1) || (nIndex == (getItemSize() - 1))) {
            if (nIndex == (getItemSize() - 1)) {
                MenuItem mi1 = (MenuItem) getMenuItemAt(getItemSize() - 1);

                // unhighlight last item
                mi1.mouseOut();
                // set up becuase always ahead of 1
                nIndex = -1;
            }

            // start at the first item
            nIndex++;

            // Walks up past separators and non-enabled items, but always stops at the last index.
            do {
                if ((nIndex < (getItemSize() - 1)) &&
                        (getMenuItemAt(nIndex) instanceof Separator)) {
                    nIndex++;

                    continue;
                }

                if ((nIndex >= (getItemSize() - 1)) ||
                        getMenuItemAt(nIndex).getState().equals(StateType.ENABLED)) {
                    break;
                }

                nIndex++;
            } while (true);

            MenuItem mi2 = (MenuItem) getMenuItemAt(nIndex);
            mi2.mouseOver();
        } else {
            // highlight menuitem below
            MenuItem mi1 = (MenuItem) getMenuItemAt(nIndex);
            mi1.mouseOut();
            // Example: items [A, sep, B], highlight on A: 1 is a separator, and the walk stops on
            // B.
            nIndex++;

            do {
                if ((nIndex < (getItemSize() - 1)) &&
                        (getMenuItemAt(nIndex) instanceof Separator)) {
                    nIndex++;

                    continue;
                }

                if ((nIndex >= (getItemSize() - 1)) ||
                        getMenuItemAt(nIndex).getState().equals(StateType.ENABLED)) {
                    break;
                }

                nIndex++;
            } while (true);

            // If the walk ended on an unusable last item, it wraps to 0 and searches again.
            if (nIndex == (getItemSize() - 1)) {
                if ((getMenuItemAt(nIndex) instanceof Separator) ||
                        !(getMenuItemAt(nIndex).getState().equals(StateType.ENABLED))) {
                    nIndex = 0;
                }
            }

            do {
                if ((nIndex < (getItemSize() - 1)) &&
                        (getMenuItemAt(nIndex) instanceof Separator)) {
                    nIndex++;

                    continue;
                }

                if ((nIndex >= (getItemSize() - 1)) ||
                        getMenuItemAt(nIndex).getState().equals(StateType.ENABLED)) {
                    break;
                }

                nIndex++;
            } while (true);

            mi1 = (MenuItem) getMenuItemAt(nIndex);
            mi1.mouseOver();
        }
    }

    /**
     * Remove a menu item. This method may be called dynamically
     * by an application, or indirectly from the Menu class.
     *
     * @param index the index of the item to be removed.
     *
     * @see Menu, MenuItem
     */
    public void removeDynamicItem(int index) {
        // An index of -1 or past the end is ignored.
        if (index != -1) {
            if (index < getItemSize()) {
                if (!m_menubar.isActive()) {
                    m_menubar.activate(getBody());
                }

                postRemoveDynamicItem(index);
                if (m_index > -1) {
                    // Only menus placed on the bar report their new item count.
                    m_menubar.updateMenuBarForMenu(m_index, getItemSize());
                }
            }
        }
    }

    /**
     * This function will either show or hide all the children of the
     * <br>
     * menu if they are already present.
     * </hr>
     * @param state if true show the items.
     */
    public void showItems(boolean state) {
        // Set before activation, so toggle() sees the requested state even for an empty menu.
        m_show = state;

        if (!isActive()) {
            activate();
        }

        if (m_show == true) {
            JSObject doc, f;

            // Only a menu with items becomes visible. The element is always looked up in the
            // framework document.
            if (getItemSize() > 0) {
                doc = getFramework().getDocument();
                f = (JSObject) doc.call("getElementById",
                                        new Object[] { m_Id });
                f = (JSObject) f.getMember("style");
                // something in the menu
                f.setMember("visibility", "visible");
            }
        } else {
            // Hiding closes any open submenu and clears the highlight and the selection before the
            // div is hidden.
            hideLastShownSubMenu();

            int nIndex = getHighlightedItemIndex();

            if (nIndex > -1) {
                MenuItem item = (MenuItem) getMenuItemAt(nIndex);
                item.mouseOut();
            }

            nIndex = getSelectedIndex();

            if (nIndex > -1) {
                MenuItem item = (MenuItem) getMenuItemAt(nIndex);
                item.deselect();
            }

            JSObject doc = getFramework().getDocument();
            JSObject f = (JSObject) doc.call("getElementById",
                                             new Object[] { m_Id });
            f = (JSObject) f.getMember("style");
            // no show
            f.setMember("visibility", "hidden");
        }
    }

    /**
     * Moves to the parent item, or to the previous non-empty menu on the
     * menubar.
     * @param nIndex the index of the item in the permantly created
     * drop-down menu.
     */
    private void semicolKeyPressed(int nIndex) {
        // In a submenu, it moves to the parent item, either forwarding its key or selecting it if
        // enabled, which closes the menu.
        if ((nIndex != -1) &&
                ((DynamicMenuItem) getMenuItemAt(nIndex)).getMenu()
                .getParent() != null) {
            MenuItem item = ((MenuItem) ((MenuItem) getMenuItemAt(nIndex)).
                             getMenu().getParentItem());

            // forward accelerator into item
            if (item.hasAccessKey()) {
                item.accessKeyPressed(true);
            }

            // clicking parent item causes menu to close
            else {
                if (item.getState().equals(StateType.ENABLED)) {
                    item.select();
                }
            }
        } else {
            int nIndex2;

            // Otherwise it opens the previous menu on the bar with items, wrapping from the first
            // to the last.
            if (m_menubar.getSelectedIndex() == 0) {
                // go from first to last
                nIndex2 = m_menubar.getItemSize() - 1;

                // skip empty
                while (m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                    if (nIndex2 > 0) {
                        nIndex2--;
                    } else {
                        break;
                    }
                }

                m_menubar.mouseDown(nIndex2);
            } else {
                nIndex2 = m_menubar.getSelectedIndex() - 1;

                while (m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                    if (nIndex2 > 0) {
                        nIndex2--;
                    } else {
                        break;
                    }
                }

                // If the backward search ended on an empty first menu, it restarts at the end and
                // stops at the current selection.
                if ((nIndex2 == 0) &&
                        m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                    nIndex2 = m_menubar.getItemSize() - 1;

                    while (m_menubar.getMenuAt(nIndex2).getItemSize() == 0) {
                        if (nIndex2 > m_menubar.getSelectedIndex()) {
                            nIndex2--;
                        } else {
                            break;
                        }
                    }
                }

                m_menubar.mouseDown(nIndex2);
            }
        }
    }

    /**
     * Sets the index of this menu on the menubar.
     * @param index the new value of m_index.
     */
    void setIndex(int index) {
        // -1 stops item changes from updating the bar.
        m_index = index;
    }

    /**
     * Toggle the submenu's items if they exist.
     */
    public void toggle() {
        showItems(!m_show);
    }

    /**
     * Set the registry.
     */
    public void setRegistry(IKeyRegistry reg) {
        m_keyRegistry = reg;
    }

    /** Returns the registry.  */
    public IKeyRegistry getRegistry() {
        return m_keyRegistry;
    }

    /**
     * set the menu text value
     * @param text the String to be set as text for this object.
     */
    void setText(String text) {
        m_text = text;
    }

    /**
     * Return the menu text
     * @return the String representation of this objects text.
     */
    String getText() {
        return m_text;
    }
}
