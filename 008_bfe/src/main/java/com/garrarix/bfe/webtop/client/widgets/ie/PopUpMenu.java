/*
 * Shows a cascading drop-down menu as a positioned div holding an iframe that loads dropdown.htm
 * from the root menu's window location, and hands the items' markup over through setInnerHTML.
 * makeDHTML builds markup depth-first for the whole submenu tree, and postDynamicMenu or redraw
 * push it into the live page. show, hide and toggle set the div's CSS visibility and keep
 * m_visible in step. Keyboard input arrives at specialKeyPressed, which passes it down to an open
 * submenu with a highlighted item, or else moves the highlight, opens a submenu or selects an
 * item. Every submenu shares its root through m_topMenu, which supplies the iframe location and is
 * hidden once a leaf item fires.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.StyleUtil;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;

import netscape.javascript.JSObject;

/**
 * Drop down menu for Internet Explorer DHTML capable browsers.
 * @see DynamicMenuItem
 * @see Menu
 */
public class PopUpMenu extends Menu
{
    private boolean m_addToRegistry = true;
    /**
     * Root of the cascade: itself for a menu built with a position, else copied from the parent
     * item's menu, so every level of one tree points to the same root.
     */
    private PopUpMenu m_topMenu = null;
    /**
     * Records whether the div was last made visible; show and hide do nothing when it already
     * matches, and keys are only handled while it is true.
     */
    private boolean m_visible = false;
    /**
     * Outer div and iframe markup from the latest makeDHTML; null once destroyed.
     */
    private String m_div = "";

    /**
     * Rebuilds the markup and registers this menu's theme, location and id with the window, then
     * fills the container already in the page with a fresh iframe. The container is found by m_Id
     * in document.all of the body's document when a body is set, else of the framework document.
     */
    protected void postDynamicMenu()
    {
        makeDHTML();
        if(!isActive())
            activate();

        String src = m_topMenu.getLocation() + "/dropdown.htm";
        String menuArguments = "theme=" + getFramework().getSkin() + "&loc=" + m_topMenu.getLocation() +  "&menuid=" + m_Id;

        getFramework().getWindow().call("setDropDownMenuArguments", new Object[] { menuArguments });

        JSObject jsobject = getFramework().getDocument();
        if(getBody() != null)
            jsobject = (JSObject)getBody().getMember("document");

        jsobject = (JSObject)jsobject.getMember("all");
        JSObject container = (JSObject)jsobject.getMember(m_Id);

        // Frame height is the total height plus 2 pixels, the same size redraw applies.
        container.setMember("innerHTML", "<iframe " + StyleUtil.css(0, 0, getTotalWidth(), getTotalHeight() + 2) + " id='" + m_Id + "frame' " + "src='" + src + "' scrolling='no' marginheight=0 marginwidth=0 frameborder=0></iframe>");
        activate();
    }

    protected final String getDHTML()
    {
        return m_div;
    }

    public PopUpMenu(IFrameworkChild parent, int width, int height, int x, int y)
    {
        super(parent, width, height);
        setXPosition(x);
        setYPosition(y);
        m_topMenu = this;
    }

    /**
     * Submenu constructor: the parent item's menu must be a PopUpMenu, since its root is copied,
     * and the item is linked to this menu as its child.
     */
    public PopUpMenu(IFrameworkChild parent, DynamicMenuItem parentItem)
    {
        super(parent, parentItem);
        PopUpMenu parentMenu = (PopUpMenu)parentItem.getMenu();
        m_topMenu = parentMenu.m_topMenu;
        parentItem.setChild(this);
    }

    public void specialKeyPressed(char c, int keyCode)
    {
        if(m_visible)
        {
            int i = getHighlightedItemIndex();
            if(i != -1)
            {
                DynamicMenuItem item = (DynamicMenuItem)getMenuItemAt(i);
                // an open submenu with a highlighted item takes the key first
                if(item.hasChild() && getChildShown() != -1
                        && item.getChild().getHighlightedItemIndex() != -1)
                {
                    ((PopUpMenu)item.getChild()).specialKeyPressed(c, keyCode);
                    return;
                }
            }
            // Enter (13) and space (32) key codes act on the highlighted item; the character
            // switch below still runs afterwards, so a forwarded call with ' ' matches no case.
            if(keyCode == 13 || keyCode == 32)
                enterKeyPressed(i);
            // Each action has two trigger characters, and the highlighted index, possibly -1, is
            // passed on.
            switch(c)
            {
            case '/':
            case '0':
                slashKeyPressed(i);
                break;

            case ';':
            case '7':
                semicolKeyPressed(i);
                break;

            case '\'':
            case '8':
                accentKeyPressed(i);
                break;

            case '[':
            case '9':
                bracketKeyPressed(i);
                break;
            }
        } else
        {
            // A key reaching a hidden menu clears the status bar and drops the framework's current
            // popup.
            getFramework().getWindow().setMember("status", "");
            getFramework().setCurrentPopupMenu(null);
        }
    }

    /**
     * Blanks the frame by loading empty.htm and then removes the iframe element. The markup is
     * dropped even when the menu was never active.
     */
    public final void destroy()
    {
        super.destroy();
        if(isActive())
        {
            JSObject jsobject = getFramework().getDocument();
            if(getBody() != null)
                jsobject = (JSObject)getBody().getMember("document");

            jsobject = (JSObject)jsobject.getMember("all");
            JSObject frame = (JSObject)jsobject.getMember(m_Id + "frame");
            frame.setMember("src", getLocation() + "/empty.htm");

            // On IE5 versions below 5.5 the frame is only blanked, not removed.
            if(!BrowserVersion.isIE5() || !(BrowserVersion.getVersionNumber() < 5.5D))
                frame.setMember("outerHTML", "");
        }
        m_div = null;
    }

    /**
     * Unlike postDynamicMenu, this reuses the existing iframe: it reloads its src and resizes its
     * style, so the frame must already be in the page.
     */
    public void redraw()
    {
        makeDHTML();
        activate();

        JSObject jsobject = getFramework().getDocument();
        if(getBody() != null)
            jsobject = (JSObject)getBody().getMember("document");
        jsobject = (JSObject)jsobject.getMember("all");
        JSObject frame = (JSObject)jsobject.getMember(m_Id + "frame");

        String src = new String(m_topMenu.getLocation() + "/dropdown.htm");
        String menuArguments = "theme=" + getFramework().getSkin() + "&loc=" + m_topMenu.getLocation() +  "&menuid=" + m_Id;

        getFramework().getWindow().call("setDropDownMenuArguments", new Object[] { menuArguments });

        frame.setMember("src", src);

        JSObject style = (JSObject)frame.getMember("style");
        String width = Integer.toString(getTotalWidth());
        String height = Integer.toString(getTotalHeight() + 2);
        style.setMember("width", width);
        style.setMember("height", height);
        // Clip rect lists top, right, bottom, left; e.g. width 120 and total height 80 give
        // rect(0px 120px 82px 0px).
        style.setMember("clip", "rect(0px " + width + "px " + height + "px 0px)");
    }

    /**
     * Closes open submenus and clears hover and selection highlights before hiding, so reopening
     * starts with no item marked.
     */
    public void hide()
    {
        if(m_visible)
        {
            if(!isActive())
                activate();
            hideLastShownSubMenu();
            int i = getHighlightedItemIndex();
            if(i > -1)
                ((DynamicMenuItem)getMenuItemAt(i)).mouseOut();
            if(getSelectedIndex() != -1)
                ((DynamicMenuItem)getMenuItemAt(getSelectedIndex())).deselect();
            JSObject doc = getFramework().getDocument();
            if(getBody() != null)
                doc = (JSObject)getBody().getMember("document");
            JSObject element = (JSObject)doc.call("getElementById", new String[] {
                m_Id
            });
            // getElementById gives null when the div is not in the page; the resulting
            // NullPointerException is swallowed and the menu still counts as hidden.
            try
            {
                JSObject style = (JSObject)element.getMember("style");
                style.setMember("visibility", "hidden");
            }
            catch(NullPointerException npe) {}
            m_visible = false;
            // The framework keeps this menu as its current popup: its hidePopupMenu hides and
            // then destroys it.
            if(m_topMenu == this)
            {
                getFramework().getWindow().setMember("status", "");
            }
        }
    }

    /**
     * Acts on the selected index. Choosing the item whose submenu is open closes it. Any other
     * item closes the open submenu, then opens its own or, for a leaf, fires its onclick and hides
     * the whole tree from the root.
     */
    public void select()
    {
        int i = getSelectedIndex();
        DynamicMenuItem item = (DynamicMenuItem)getMenuItemAt(i);
        if(i != -1)
        {
            if(getChildShown() == i)
            {
                hideLastShownSubMenu();
            } else
            {
                hideLastShownSubMenu();
                if(item.hasChild())
                    showSubMenu(i);
                if(!item.hasChild())
                {
                    item.handleEvent(EVENT_ONCLICK);
                    // Markup is rebuilt after the click on every browser but IE4.
                    if(!BrowserVersion.isIE4())
                    {
                        makeDHTML();
                        activate();
                    }
                    m_topMenu.hide();
                }
            }
        }
    }

    /**
     * Items with an access key or not enabled are ignored. A submenu item forwards an Enter key
     * code to its submenu. With nothing highlighted, only a menu for which isChild is false
     * toggles its own visibility.
     */
    private void enterKeyPressed(int i)
    {
        if(i != -1)
        {
            DynamicMenuItem item = (DynamicMenuItem)getMenuItemAt(i);
            if(!item.hasAccessKey() && item.getState().equals(StateType.ENABLED))
            {
                if(item.hasChild())
                {
                    PopUpMenu submenu = (PopUpMenu)item.getChild();
                    submenu.specialKeyPressed(' ', 13);
                } else
                {
                    item.select();
                }
            }
        } else
        if(!isChild())
            toggle();
    }

    /**
     * Moves the highlight forward to the next item that is enabled and not a Separator, wrapping
     * from the end to the start. The scans never pass the last index, so they stop there when
     * nothing earlier qualifies. Example with items A, Separator, disabled B, C: from A the scan
     * passes indices 1 and 2 and lands on C; from C the else branch wraps to A; with no highlight
     * the scan starts at index 0.
     */
    private void slashKeyPressed(int i)
    {
        if(i != -1 && i != getItemSize() - 1)
        {
            ((DynamicMenuItem)getMenuItemAt(i)).mouseOut();
            for(i++; i < getItemSize() - 1 && (getMenuItemAt(i) instanceof Separator || !getMenuItemAt(i).getState().equals(StateType.ENABLED)); i++);
            // An unusable item at the last index wraps the search to index 0, which is then
            // scanned forward again.
            if(i == getItemSize() - 1)
                if((getMenuItemAt(i) instanceof Separator) || !getMenuItemAt(i).getState().equals(StateType.ENABLED))
                    i = 0;
            for(; i < getItemSize() - 1 && (getMenuItemAt(i) instanceof Separator || !getMenuItemAt(i).getState().equals(StateType.ENABLED)); i++);
            ((DynamicMenuItem)getMenuItemAt(i)).mouseOver();
        } else
        {
            if(i == getItemSize() - 1)
            {
                ((DynamicMenuItem)getMenuItemAt(getItemSize() - 1)).mouseOut();
                i = -1;
            }
            for(i++; i < getItemSize() - 1 && (getMenuItemAt(i) instanceof Separator || !getMenuItemAt(i).getState().equals(StateType.ENABLED)); i++);
            ((DynamicMenuItem)getMenuItemAt(i)).mouseOver();
        }
    }

    /**
     * Index -1 and indices at or past the item count are ignored.
     */
    public void removeDynamicItem(int index)
    {
        if(index != -1 && index < getItemSize())
            postRemoveDynamicItem(index);
    }

    /**
     * With a highlighted item, selects the parent item of the menu holding it, if that menu has a
     * parent and the parent item is enabled and has no access key.
     */
    private void semicolKeyPressed(int index)
    {
        if(index != -1)
            if(((DynamicMenuItem)getMenuItemAt(index)).getMenu().getParent() != null)
            {
                DynamicMenuItem item = ((DynamicMenuItem)getMenuItemAt(index)).getMenu().getParentItem();
                if(!item.hasAccessKey() && item.getState().equals(StateType.ENABLED))
                    item.select();
            }
    }

    /**
     * Mirror of slashKeyPressed: moves the highlight backward, skipping Separators and items not
     * enabled. From index 0 or with no highlight it jumps to the last usable item. The scans never
     * go below index 0, and an unusable first item wraps the search to the end.
     */
    private void bracketKeyPressed(int i)
    {
        if(i == 0 || i == -1)
        {
            if(i == 0)
                ((DynamicMenuItem)getMenuItemAt(i)).mouseOut();
            for(i = getItemSize() - 1; i > 0 && (getMenuItemAt(i) instanceof Separator || !getMenuItemAt(i).getState().equals(StateType.ENABLED)); i--);
            ((DynamicMenuItem)getMenuItemAt(i)).mouseOver();
        } else
        {
            ((DynamicMenuItem)getMenuItemAt(i)).mouseOut();
            for(i--; i > 0 && (getMenuItemAt(i) instanceof Separator || !getMenuItemAt(i).getState().equals(StateType.ENABLED)); i--);
            if(i == 0)
                if((getMenuItemAt(i) instanceof Separator) || !getMenuItemAt(i).getState().equals(StateType.ENABLED))
                    i = getItemSize() - 1;
            for(; i > 0 && (getMenuItemAt(i) instanceof Separator || !getMenuItemAt(i).getState().equals(StateType.ENABLED)); i--);
            ((DynamicMenuItem)getMenuItemAt(i)).mouseOver();
        }
    }

    /**
     * Opens the highlighted item's submenu by forwarding an Enter key code. It does nothing
     * without a highlight or a submenu, or when the item has an access key.
     */
    private void accentKeyPressed(int i)
    {
        if(i == -1 || !((DynamicMenuItem)getMenuItemAt(i)).hasChild() || ((DynamicMenuItem)getMenuItemAt(i)).hasAccessKey())
            return;
        PopUpMenu submenu = (PopUpMenu)((DynamicMenuItem)getMenuItemAt(i)).getChild();
        submenu.specialKeyPressed(' ', 13);
    }

    public void toggle()
    {
        if(!m_visible)
            show();
        else
            hide();
    }

    public void show()
    {
        if(!m_visible)
        {
            if(!isActive())
                activate();
            JSObject doc = getFramework().getDocument();
            if(getBody() != null)
                doc = (JSObject)getBody().getMember("document");
            JSObject element = (JSObject)doc.call("getElementById", new String[] {
                m_Id
            });
            try
            {
                JSObject style = (JSObject)element.getMember("style");
                style.setMember("visibility", "visible");
            }
            catch(NullPointerException npe) {}
            m_visible = true;
        }
    }

    /**
     * Does nothing until activated. Submenus move recursively to the right edge of this menu at
     * their item's m_y offset; e.g. x 100, total width 150 and m_y 40 put the submenu at (250, y +
     * 40).
     */
    public void moveTo(int x, int y)
    {
        if(!isActive())
            return;
        JSObject doc = getFramework().getDocument();
        if(getBody() != null)
            doc = (JSObject)getBody().getMember("document");
        JSObject jsobject = (JSObject)doc.call("getElementById", new String[] {
            m_Id
        });
        jsobject = (JSObject)jsobject.getMember("style");
        jsobject.setMember("left", new Integer(x));
        jsobject.setMember("top", new Integer(y));
        for(int k = 0; k < getItemSize(); k++)
        {
            IMenuItem item = getMenuItemAt(k);
            if((item instanceof DynamicMenuItem) && ((DynamicMenuItem)item).hasChild())
                ((DynamicMenuItem)item).getChild().moveTo(x + getTotalWidth(), y + ((DynamicMenuItem)item).m_y);
        }

    }

    /**
     * isBottom is not used; the item goes in at index.
     */
    public void addDynamicItem(IMenuItem menuitem, int index, boolean isBottom)
    {
        postAddDynamicItem(menuitem, index);
    }

    /**
     * Iframe sources use the root menu's location, which is the framework window's location.
     */
    public String getLocation()
    {
        return getFramework().getWindowLocation();
    }

    /**
     * Does nothing for an empty menu, which leaves earlier markup in place. Submenus are built
     * first and receive this menu's overOpen setting, so the whole subtree below the called menu
     * is rebuilt.
     */
    void makeDHTML()
    {
        StringBuffer divBuffer = new StringBuffer();
        if(getItemSize() == 0)
            return;
        for(int i = 0; i < getItemSize(); i++)
        {
            IMenuItem item = getMenuItemAt(i);
            if((item instanceof DynamicMenuItem) && ((DynamicMenuItem)item).hasChild())
            {
                Menu menu = ((DynamicMenuItem)item).getChild();
                menu.setOverOpen(overOpen());
                menu.makeDHTML();
            }
        }

        String div = "";
        // Offsets from getXMove and getYMove replace the stored position only when one of them is
        // positive; otherwise the div sits one pixel left of the x position.
        if(getXMove() <= 0 && getYMove() <= 0)
            div = StyleUtil.css(getXPosition() - 1, getYPosition(), -1, -1, null, "hidden", 0x7);
        else
            div = StyleUtil.css(getXMove(), getYMove(), -1, -1, null, "hidden", 0x7);

        // Inner box is the total width by the total height plus 1.
        String css = StyleUtil.css(0, 0, getTotalWidth(), getTotalHeight() + 1);

        for(int j = 0; j < getItemSize(); j++)
            getMenuItemAt(j).makeDHTML();

        String src = m_topMenu.getLocation() + "/dropdown.htm";
        divBuffer.append(
            "<div "
                + div
                + " id='"
                + m_Id
                + "'>"
                + "<iframe "
                + css
                + " id='"
                + m_Id
                + "frame'"
                + " src='"
                + src
                + "' scrolling='no' marginheight=0 marginwidth=0 frameborder=0></iframe>"
                + "</div>\n");
        // The window receives theme, location and this menu's id each time markup is built.
        String menuArguments = "theme=" + getFramework().getSkin() + "&loc=" + m_topMenu.getLocation() +  "&menuid=" + m_Id;
        getFramework().getWindow().call("setDropDownMenuArguments", new Object[] { menuArguments });

        // The items' markup goes to setInnerHTML inside a POPUPMENU div of the same size, while
        // m_div keeps only the positioned container and its frame.
        StringBuffer html = new StringBuffer();
        html.append("<div ");
        html.append(css);
        html.append(" class='POPUPMENU'>");
        for(int k = 0; k < getItemSize(); k++)
            html.append(getMenuItemAt(k).getDiv());
        html.append("</div>");

        setInnerHTML(html.toString());
        m_div = divBuffer.toString();
    }
}
