package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/**
 * Class that represents a selectable item in a menu. Really a MenuItem's bit of
 * DHTML consists of this and an optional Menu with more Menu Items.
 *
 */
public final class MenuItem extends DynamicMenuItem {
    /**
     * m_keyRegistry is the registry destroy() removes the access key from; m_subRegistry is only
     * stored and returned here and is never used to register keys.
     */
    private IKeyRegistry m_keyRegistry = null;
    private IKeyRegistry m_subRegistry = null;
    /**
     * Empty means no access key. destroy() sets this to null, and hasAccessKey() accepts only a
     * single character.
     */
    private String m_accessKey = "";
    private String m_shortcut = "";


    /**
     * @param in_accessKey
     */
    public void setAccessKey(String in_accessKey) {
        // Only single-character keys are taken, and only when the menu has a registry; any other
        // input leaves the current key and its registration as they were. The menu must be a
        // MenuBarMenu or the cast throws.
        MenuBarMenu menu = (MenuBarMenu) getMenu();

        if (in_accessKey.length() == 1 && menu.getRegistry() != null) {
            // first remove old reference to myself and set new accessKey
            if (m_accessKey != "" && !m_accessKey.equals("")) {
                menu.getSubRegistry().removeEntry(m_accessKey);
            }
            // Stored lowercase, so the registry key does not depend on the case the caller passed.
            m_accessKey = in_accessKey.toLowerCase();
            // An item that is not enabled keeps the key but is not put in the sub registry.
            if (getState() == StateType.ENABLED ||
                getState().equals(StateType.ENABLED)) {
                menu.getSubRegistry().addEntry(m_accessKey, this);
            }
        }
    }


    public String getAccessKey() {
        return m_accessKey;
    }


    protected void removeAccessKeyHook() {
        if (m_accessKey != "" && !m_accessKey.equals("")) {
            IKeyRegistry subRegistry = ((MenuBarMenu) getMenu()).getSubRegistry();
            if (subRegistry != null) {
                subRegistry.removeEntry(m_accessKey);
            }
        }
    }


    /* (non-Javadoc)
     * @see cws.common.client.widgets.IKeyReceiver#specialKeyPressed(char, int)
     */
    public void specialKeyPressed(char in_key, int in_mask) {
        ((MenuBarMenu) getMenu()).specialKeyPressed(in_key, in_mask);
    }


    /**
     * @param in_framework
     * @param in_menu
     */
    public MenuItem(IFrameworkChild in_framework, MenuBarMenu in_menu,
        String in_sText, String in_sTooltip) {
        super(in_framework, in_menu, in_sText, in_sTooltip);
    }


    /**
     * @param in_framework
     * @param in_menu
     * @param in_sText
     * @param in_sTooltip
     * @param in_accessKey
     * @param in_shortcut
     */
    public MenuItem(IFrameworkChild in_framework, MenuBarMenu in_menu,
        String in_sText, String in_sTooltip, String in_accessKey,
        String in_shortcut) {
        super(in_framework, in_menu, in_sText, in_sTooltip, in_accessKey);
        initText(in_sText, in_accessKey, in_shortcut);
    }


    /**
     * @param in_framework
     * @param in_menu
     * @param in_sText
     * @param in_sTooltip
     * @param in_accessKey
     * @param in_shortcut
     * @param in_imageRef
     */
    public MenuItem(IFrameworkChild in_framework, MenuBarMenu in_menu,
        String in_sText, String in_sTooltip, String in_accessKey,
        String in_shortcut, String in_imageRef) {
        super(in_framework, in_menu, in_sText, in_sTooltip, in_accessKey,
            in_imageRef);
        initText(in_sText, in_accessKey, in_shortcut);
    }


    /**
     * Constructor
     */
    public MenuItem(IFrameworkChild in_framework, Menu in_menu, String in_sText,
        String in_sTooltip, String in_accessKey, String in_shortcut,
        String in_imageRef, String in_imageOverRef) {
        super(in_framework, in_menu, in_sText, in_sTooltip, in_accessKey,
            in_imageRef, in_imageOverRef);
        initText(in_sText, in_accessKey, in_shortcut);
    }


    /**
     * Constructor
     */
    public MenuItem(IFrameworkChild in_framework, Menu in_menu, String in_sText,
        String in_sTooltip, String in_accessKey, String in_shortcut,
        String in_imageRef, String in_imageOverRef, String in_imageOutRef) {
        super(in_framework, in_menu, in_sText, in_sTooltip, in_accessKey,
            in_imageRef, in_imageOverRef, in_imageOutRef);
        initText(in_sText, in_accessKey, in_shortcut);
    }


    /**
     * @see widgets.Widget#destroy()
     */
    public final void destroy() {
        super.destroy();

        // Removal goes through m_keyRegistry, set by setRegistry, not the menu's sub registry that
        // the hooks use.
        if (hasAccessKey() && m_keyRegistry != null) {
            m_keyRegistry.removeEntry(m_accessKey);
        }
        m_keyRegistry = null;
        m_subRegistry = null;
        // From here on hasAccessKey() returns false.
        m_accessKey = null;

    }


    /**
     * @return if this Button has a accesskey assigned
     */
    public boolean hasAccessKey() {
        // True only for a non-null key of exactly one character; initText can store a longer key
        // that setAccessKey refused.
        return (m_accessKey != null && m_accessKey != "" &&
                !m_accessKey.equals("") && m_accessKey.length() == 1) ? true
                                                                      : false;
    }


    protected void addAccessKeyHook() {
        // Does nothing when there is no key or the menu has no sub registry yet.
        if (m_accessKey != "" && !m_accessKey.equals("")) {
            IKeyRegistry subRegistry = ((MenuBarMenu) getMenu()).getSubRegistry();
            if (subRegistry != null) {
                subRegistry.addEntry(m_accessKey, this);
            }
        }
    }


    /**
     * @param text the text of this menu
     * @param accessKey the accesskey for this item
     * @param shortcut the shortcut text for this item
     */
    protected void initText(String text, String accessKey, String shortcut) {
        // A null text is treated as empty so the length arithmetic below works.
        if (text == null)
            text = "";

        setCleanText(text);
        int maxLength = getMenu().getMaxTextLength();
        int realTextLength = text.length();

        boolean hasShortcut = (shortcut != null && !shortcut.equals("")) ? true : false;
        int shortcutLength = 0;
        if (hasShortcut)
            shortcutLength = shortcut.length();

        // First : make correct size
        if (realTextLength + shortcutLength > maxLength) {
            // Needs maxLength >= shortcutLength + 3, otherwise substring gets a negative end.
            // Example: max 20, text of 25, shortcut "Ctrl+S" (6): 25 + 6 > 20, so the text keeps
            // 11 characters plus "..." = 14, and 14 + 6 = 20.
            text = text.substring(0, maxLength - shortcutLength - 3) + "...";
        }

        // Next: determine (case sensitive!!) where the access key must be
        // placed
        if (accessKey != null) {
            // m_accessKey is set even when setAccessKey ignores the key (length not 1 or no
            // registry), so the underline is still drawn.
            m_accessKey = accessKey.toLowerCase();
            setAccessKey(m_accessKey);

            // Searches the possibly truncated text, so a key that only occurs in the cut part gets
            // no underline. Only the first occurrence is marked.
            int underlineIndex = text.indexOf(m_accessKey);
            boolean uppercase = false;

            if (underlineIndex == -1) {
                underlineIndex = text.indexOf(accessKey.toUpperCase());
                uppercase = true;
            }

            // found in lower or upper case
            if (underlineIndex != -1) {
                if (uppercase) {
                    // Exactly one character is swapped for its underlined form, so the visible
                    // text stays the same apart from the <u> markup.
                    text = text.substring(0, underlineIndex) + "<u>" +
                        accessKey.toUpperCase() + "</u>" +
                        text.substring(underlineIndex + 1);
                } else {
                    text = text.substring(0, underlineIndex) + "<u>" +
                        accessKey.toLowerCase() + "</u>" +
                        text.substring(underlineIndex + 1);
                }
            }
        }

        if (hasShortcut) {
            // pad with blanks so the shortcut is aligned
            int popupGreaterLength = maxLength - realTextLength - shortcutLength;
            String blanks = " ";
            for (int i = 0; i < popupGreaterLength; i++) {
                blanks = blanks + "&nbsp;";
            }

            blanks = blanks + shortcut;

            setTextString(text + blanks);
        } else {
            setTextString(text);
        }
    }


    /**
     * @param in_registry
     */
    public void setRegistry(IKeyRegistry in_registry) {
        m_keyRegistry = in_registry;
    }


    public void accessKeyPressed() {
        accessKeyPressed(false);
    }


    /**
     * @param mouseEvent
     */
    public void accessKeyPressed(boolean mouseEvent) {
        // Only enabled items react to the key.
        if (getState().equals(StateType.ENABLED)) {
            if (!hasChild()) {
                // if this item has no children, we want the action to happen
                // when we call update on this object
                select();

                // A leaf is selected, then the framework-wide key registry is cleaned up, not the
                // submenu's.
                IKeyRegistry subRegistry = getFramework().getKeyRegistry();
                subRegistry.cleanUpKeyRegistry(subRegistry);
            } else {
                // this is a container (+ sign) : we want to open its submenu &
                // select the first entry
                MenuBarMenu child = (MenuBarMenu) getChild();
                // -1 means no submenu item is highlighted, which picks between opening and
                // closing. Submenu items are cast to MenuItem, so those positions must hold
                // MenuItem instances.
                int currentIndex = child.getHighlightedItemIndex();

                // mouseEvent true (tab and alt+c are pressed) and no submenu
                // open
                if (mouseEvent) {
                    if (currentIndex == -1) {
                        // open submenu for menuitem (and child): MenuBarMenu
                        // show (with mouse coords)
                        // select or highlight first menuitem
                        int totalItem = child.getItemSize();
                        // An empty submenu stays closed.
                        if (totalItem > 0) {
                            MenuItem item = (MenuItem) child.getMenuItemAt(0);

                            item.mouseOver(); // show the menu, highlight first
                                              // item

                            // since we are in accesskey mode : set current key
                            // code of the menu's registry to the menus access
                            // key. This way
                            // we always know what the correct menu is
                            if (!child.getAccessKey().equals(""))
                                child.getRegistry().setCurrentKeyCode(child.getAccessKey()
                                                                           .charAt(0));
                        }
                    } else {
                        // close submenu of menuitem
                        // or hide submenu
                        // first deselect submenu item

                        MenuItem item = (MenuItem) child.getMenuItemAt(currentIndex);

                        item.mouseOut(); // hide the menu, removing the
                                         // highlight

                        // reset current keycode of the parent (currenly active)
                        // menu ( this is safest )
                        IKeyRegistry registry = child.getRegistry();
                        // The submenu may have no registry; then there is nothing to clean up.
                        if (registry != null) {
                            registry.cleanUpKeyRegistry(registry);
                        }
                    }
                } else {
                    // mouseEvent false (alt and bot key are pressed)
                    mouseUp();

                    // first remove all highlighting
                    if (currentIndex != -1) {
                        // mouseUp() on this item runs first, then any highlighted submenu item is
                        // un-highlighted.
                        MenuItem item = (MenuItem) child.getMenuItemAt(currentIndex);
                        item.mouseOut();
                    }

                    // always close submenu ... this menuitem
                    IKeyRegistry registry = child.getRegistry();
                    if (registry != null) {
                        registry.cleanUpKeyRegistry(registry);
                    }
                }
            }
        }
    }


    public void makeDHTML() {
        StringBuffer sbMenuItemFage = new StringBuffer();

        // Items with a submenu get their state recomputed on every build: disabled when the
        // submenu is empty, enabled otherwise. This overrides any earlier setState unless the item
        // is hidden.
        if (hasChild() && !getState().equals(StateType.HIDDEN)) {
            if (getChild().getItemSize() == 0) {
                setState(StateType.DISABLED);
            } else {
                setState(StateType.ENABLED);
            }
        }

        MenuBarMenu parentMenu = (MenuBarMenu) getMenu();
        EnumeratedType state = getState();

        // A hidden item produces an empty div string.
        if (!(state == StateType.HIDDEN ||
                state.equals(StateType.HIDDEN))) {
            // Is the menu item enabled or not
            boolean enabled = ((state == StateType.ENABLED ||
                                state.equals(StateType.ENABLED)))
                ? true : false;

            if (enabled) {
                sbMenuItemFage.append("<div class='MINORMAL' id='");
            } else {
                sbMenuItemFage.append("<div class='MIDISABLED' id='");
            }

            sbMenuItemFage.append(m_Id);
            sbMenuItemFage.append("ImgBack' ");
            sbMenuItemFage.append(StyleUtil.css(0, m_y, getTotalWidth(),
                    getItemH()));

            // select / deselect
            sbMenuItemFage.append(" onmouseover=\"var wgt=top.framework.getWidgetByID('");
            // The handlers look up the parent menu by id when the event fires and do nothing if it
            // is gone. Both ids are placed inside single-quoted JavaScript strings.
            sbMenuItemFage.append(parentMenu.m_Id);
            sbMenuItemFage.append("'); if (wgt!=null){wgt.getMenuItem('");
            sbMenuItemFage.append(m_Id);
            sbMenuItemFage.append("').mouseOver();}\" onmouseout=\"var wgt=top.framework.getWidgetByID('");
            sbMenuItemFage.append(parentMenu.m_Id);
            sbMenuItemFage.append("'); if (wgt!=null){wgt.getMenuItem('");
            sbMenuItemFage.append(m_Id);
            sbMenuItemFage.append("').mouseOut();}\" onmouseup=\"var wgt=top.framework.getWidgetByID('");
            sbMenuItemFage.append(parentMenu.m_Id);
            sbMenuItemFage.append("'); if (wgt!=null){wgt.getMenuItem('");
            sbMenuItemFage.append(m_Id);
            sbMenuItemFage.append("').mouseUp();}\">");

            // Left image
            if (hasLeftImage()) {
                sbMenuItemFage.append("<img ");
                sbMenuItemFage.append(StyleUtil.css(1, 0));

                if (enabled) {
                    sbMenuItemFage.append(" class='MIIMGENABLED' name='");
                } else {
                    sbMenuItemFage.append(" class='MIIMGDISABLED' name='");
                }

                sbMenuItemFage.append(m_Id);
                sbMenuItemFage.append("LeftImg' src='");
                sbMenuItemFage.append(getLeftImage());
                sbMenuItemFage.append("' width=16 height=16>");
            }

            // Menu text
            sbMenuItemFage.append("<div ");
            // Text starts at x=20, past the 16px left image placed at x=1.
            sbMenuItemFage.append(StyleUtil.css(20, 0, getTotalWidth() - 20,
                    getItemH()));
            sbMenuItemFage.append(" id='");
            sbMenuItemFage.append(m_Id);

            // The title branch closes the id attribute's quote itself; the "'>" appended next then
            // closes whichever attribute came last.
            if (getText().length() > parentMenu.getMaxTextLength()) {
                sbMenuItemFage.append("' title='");
                sbMenuItemFage.append(getText().replaceAll("'", "&#39;"));
            }

            sbMenuItemFage.append("'>&nbsp;");
            sbMenuItemFage.append(getTextString());
            sbMenuItemFage.append("</div>");

            // Sub menu image
            if (hasChild()) {
                sbMenuItemFage.append("<img ");
                // The submenu arrow sits in the last 16px of the item width.
                sbMenuItemFage.append(StyleUtil.css(getTotalWidth() - 16, 0));
                sbMenuItemFage.append(" name='");
                sbMenuItemFage.append(m_Id);
                sbMenuItemFage.append("ItemImg" + "' src='");
                sbMenuItemFage.append(parentMenu.getSubImage());
                sbMenuItemFage.append("' width='");
                sbMenuItemFage.append(16);
                sbMenuItemFage.append("' height='");
                sbMenuItemFage.append(16);
                sbMenuItemFage.append("'>");
            }

            sbMenuItemFage.append("</div>");
        }

        setDiv(sbMenuItemFage.toString());
    }


    /**
     * @param subRegistry
     */
    public void setSubRegistry(IKeyRegistry subRegistry) {
        m_subRegistry = subRegistry;
    }


    public IKeyRegistry getSubRegistry() {
        return m_subRegistry;
    }
}
