/*
 * Builds the webtop header: a full header and a minimized header stacked in one container, plus a
 * menu bar whose root menu holds pane toggles, work-area min/max, run-session, backend-supplied
 * items, an optional skins submenu, optional help, about and exit. Only one header is displayed at
 * a time, chosen by m_hMinimized; toggleHeader swaps their display and moves the menu bar, while
 * resize and getHeight follow the same flag. The pane toggles flip their hidden flags, relabel
 * their menu items and hide or show a column of the framework's main pane. runSessionDialog opens
 * a script dialog, remembers the chosen session code and backend, and schedules startApplication
 * with both values escaped.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.ContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Header;
import com.garrarix.bfe.webtop.client.widgets.ie.HeaderMinimized;
import com.garrarix.bfe.webtop.client.widgets.ie.Menu;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBar;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBarMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuItem;

import java.util.Hashtable;

import netscape.javascript.JSObject;

public class ContainerHeader extends ContainerWidget implements Skinable {
    private Header m_header   = null;
    private HeaderMinimized m_headerminimized = null;
    /**
     * Selects which header resize and getHeight act on; it starts false to match the constructor
     * showing the full header and hiding the minimized one.
     */
    private boolean m_hMinimized = false;
    private MenuBar m_menuBar = null;
    /**
     * Keys are the skin names passed to createSkinMenuItem; changeSkin looks items up both by
     * m_curSkin and by the requested skin name.
     */
    private Hashtable m_skinMenuItems = new Hashtable (4);

    /**
     * Both hidden flags start false, matching the "hidetext" labels and hidepane images the
     * constructor gives the two pane items.
     */
    private boolean  m_navHidden = false;
    private boolean  m_scHidden = false;
    private MenuItem m_navItem;
    private MenuItem m_scItem;
    private MenuItem m_workItem;
    private Menu m_skinsMenu;
    private String   m_curSkin;
    /**
     * Sent to the run-session dialog as its starting values and replaced by whatever the dialog
     * returns.
     */
    private String   m_lastSessionCode = "";
    private String   m_lastBackend = "";

    public ContainerHeader (IFrameworkChild parent) {
        super (parent);
        m_header = new Header (this);
        // The full header starts visible and the minimized one hidden; toggleHeader swaps these
        // two display styles.
        m_header.addStylePriorToBuild  (NameValuePair.create("display", "block"));
        addWidget (m_header);

        m_headerminimized = new HeaderMinimized (this);
        m_headerminimized.addStylePriorToBuild(NameValuePair.create("display", "none"));
        addWidget (m_headerminimized);


        m_menuBar = new MenuBar (this, 
                                 "WEBTOPBAR", false);
        m_menuBar.setXPriorToBuild (1);
        // Places the menu bar below the full header; toggleHeader moves it to y 0 when collapsing
        // and back to 43 when expanding.
        m_menuBar.setYPriorToBuild (43);
        m_menuBar.setWidthPriorToBuild (1000);
        m_menuBar.setHeightPriorToBuild (20);
        m_menuBar.setMenuBarListener (m_header);
        addWidget (m_menuBar);

        Framework fr = getFramework();
        CommandsFramework cmd = fr.getCommands();
        MenuBarMenu rootMenu = new MenuBarMenu (this, m_menuBar, 
                                                null,
                                                fr.getResource("WT_MENU.text"),
                                                fr.getResource("WT_MENU.accesskey"),
                                                230, 18);
        // Must be set before any createSkinMenuItem call, which compares each skin against it to
        // choose the dot image.
        m_curSkin = fr.getSkin();
        String hide = fr.getImageRef("hidepane.gif");
        String hideMo = fr.getImageRef("hidepane_mo.gif");
        m_navItem = new MenuItem (this, rootMenu, 
                            fr.getResource("WT_NAV.hidetext"), 
                            fr.getResource("WT_NAV.description"), 
                            fr.getResource("WT_NAV.accesskey"), 
                            null,
                            hide, hideMo);
        // Event type 1 is bound to a command for every item in this menu; here it is the
        // navigation show/hide command.
        m_navItem.enableEventPriorToBuild ((short)1,
                                 cmd.NB_SHOWHIDE);

        m_scItem = new MenuItem (this, rootMenu, 
                            fr.getResource("WT_SCP.hidetext"), 
                            fr.getResource("WT_SCP.toggletext"), 
                            fr.getResource("WT_SCP.accesskey"),
                            null,
                            hide, hideMo);
        m_scItem.enableEventPriorToBuild ((short)1,
                                 cmd.SB_SHOWHIDE);
        m_workItem = new MenuItem (this, rootMenu, 
                             fr.getResource("WT_WORKAREA.text"), 
                             fr.getResource("WT_WORKAREA.description"), 
                             fr.getResource("WT_WORKAREA.accesskey"),
                             fr.getResource("WT_WORKAREA.shortcut"));
        // The shortcut is also registered in the key registry, so the key runs WA_MINMAX even when
        // the menu is closed.
        fr.getKeyRegistry().addEntry (fr.getResource("WT_WORKAREA.shortcut"), 
                                      cmd.WA_MINMAX);
        m_workItem.enableEventPriorToBuild ((short)1,
                                            cmd.WA_MINMAX);
        Widget runSession = new MenuItem (this, rootMenu, 
                            fr.getResource("WT_RUNSESSION.text"), 
                            fr.getResource("WT_RUNSESSION.description"), 
                            fr.getResource("WT_RUNSESSION.accesskey"),
                            fr.getResource("WT_RUNSESSION.shortcut"));
        // Calls runSessionDialog on this header with no arguments; the same command serves both
        // the menu item and the keyboard shortcut.
        Command cmdRunSession = new Command (this, this, "runSessionDialog", new Object[0]);
        fr.getKeyRegistry().addEntry (fr.getResource("WT_RUNSESSION.shortcut"), 
                                      cmdRunSession);
        runSession.enableEventPriorToBuild ((short)1, cmdRunSession);
        // ebEnabled becomes true if any backend has help, and canChangeSkin becomes false if any
        // backend refuses; for example, with one backend that has help and another that cannot
        // change skin, help appears but the skins menu does not.
        boolean ebEnabled     = false;
        boolean canChangeSkin = true;
        AbstractBackend backends[] = fr.getAvailableBackends();
        int numBackends = backends.length;
        for (int i=0; i<numBackends; i++) {
            // Backend items land in array order, after run-session and before skins, help, about
            // and exit.
            backends[i].addMenuItems (rootMenu);
            ebEnabled = ebEnabled || backends[i].hasHelp();
            if (!backends[i].canChangeSkin()) {
                canChangeSkin = false;
            }
        }
        if (canChangeSkin) {
            MenuItem skins = new MenuItem (this, rootMenu, 
                                  fr.getResource("WT_SKINS.text"), 
                                  fr.getResource("WT_SKINS.description"),
                                  fr.getResource("WT_SKINS.accesskey"),
                                  fr.getResource("WT_SKINS.shortcut"));   
            // m_skinsMenu must exist before the createSkinMenuItem calls read its images; it stays
            // null when skins cannot be changed.
            m_skinsMenu = new MenuBarMenu (this, skins);
            createSkinMenuItem ("corporate","WT_CORSKIN", 
                                cmd.FW_CHANGESKINCOR);
            createSkinMenuItem ("ms",       "WT_WINSKIN",
                                cmd.FW_CHANGESKINMS);
            createSkinMenuItem ("purple",   "WT_PURSKIN",
                                cmd.FW_CHANGESKINPURPLE);
        }
        // Help needs at least one backend with help and a framework outside Eboks mode; it starts
        // the "eboks" application with an empty string and an empty table.
        if (ebEnabled && !fr.isInEboksMode()) { 
            Widget help = new MenuItem (this, rootMenu, 
                                 fr.getResource("WT_HELP.text"), 
                                 fr.getResource("WT_HELP.description"), 
                                 fr.getResource("WT_HELP.accesskey"),
                                 fr.getResource("WT_HELP.shortcut"));
            help.enableEventPriorToBuild ((short)1,
                   new Command (this, fr, "startApplication",
                                new Object[] {"eboks", "", new Hashtable()}));
        }
        Widget about = new MenuItem (this, rootMenu, 
                             fr.getResource("WT_ABOUT.text"), 
                             fr.getResource("WT_ABOUT.description"),
                             fr.getResource("WT_ABOUT.accesskey"),
                             fr.getResource("WT_ABOUT.shortcut"));

        about.enableEventPriorToBuild ((short)1,
                                 cmd.FW_ABOUT);
        Widget close = new MenuItem (this, rootMenu, 
                             fr.getResource("WT_EXIT.text"), 
                             fr.getResource("WT_EXIT.description"),
                             fr.getResource("WT_EXIT.accesskey"),
                             fr.getResource("WT_EXIT.shortcut"),
                             fr.getImageRef("close.gif"),
                             fr.getImageRef("close_mo.gif"));
        close.enableEventPriorToBuild ((short)1, cmd.FW_CLOSE);
    }

    /**
     * Enables or disables the work-area min/max item according to the flag.
     */
    public void enableWorkItem (boolean enable) {
        m_workItem.setState (enable ? StateType.ENABLED : StateType.DISABLED);
    }

    protected void createSkinMenuItem (String skin, String resname, Command cmd)
    {
        Framework fr = getFramework();
        String text  = fr.getResource (resname+".text");
        String descr = fr.getResource (resname+".description");
        String akey  = fr.getResource (resname+".accesskey");
        String sckey = fr.getResource (resname+".shortcut");
        // Exact, case-sensitive comparison with the current skin decides whether this item gets
        // the dot.
        boolean dot  = m_curSkin.equals(skin);
        // The current skin's item gets the dot and the dot mouse-over image; every other item uses
        // the empty image for both.
        String  dotImg = dot ? m_skinsMenu.getDotImage() : m_skinsMenu.getEmptyImage();
        String  dotImgMo = dot ? m_skinsMenu.getDotImageMouseOver() : 
            m_skinsMenu.getEmptyImage();
        Widget item = new MenuItem (this, m_skinsMenu, text, descr, akey, sckey,
                                                    dotImg, dotImgMo);
        item.enableEventPriorToBuild ((short)1, cmd);
        m_skinMenuItems.put (skin, item);
    }

    
    /**
     * Moves, sizes and shows only whichever header is currently displayed; the menu bar is not
     * moved or resized here.
     */
    public void resize (int x, int y, int width, int height) {
        if (m_hMinimized) {
            m_headerminimized.moveTo (x, y);
            m_headerminimized.resize (width, height);
            m_headerminimized.show();
        } else {
            m_header.moveTo (x, y);
            m_header.resize (width, height);
            m_header.show();
        }
    }

    public boolean isNavigationWindowHidden(){
        return m_navHidden;
    }

    public boolean isShortcutWindowHidden(){
        return m_scHidden;
    }

    public void toggleShowHideNavigationWindow() {
        // The flag is flipped first, so the branch sees the new state: hidden relabels the item
        // with the show text and showpane images and hides main-pane column 1.
        m_navHidden = !m_navHidden;
        Framework fr = getFramework();
        if (m_navHidden) {
            m_navItem.setText   (fr.getResource    ("WT_NAV.text"));
            m_navItem.setImage  (fr.getImageRef    ("showpane.gif"),
                                 fr.getImageRef    ("showpane_mo.gif"), 
                                 null);
            fr.m_mainPane.hideColumn (1);
        } else {
            m_navItem.setText   (fr.getResource    ("WT_NAV.hidetext"));
            m_navItem.setImage  (fr.getImageRef    ("hidepane.gif"),
                                 fr.getImageRef    ("hidepane_mo.gif"), 
                                 null);
            fr.m_mainPane.showColumn (1);
        }
    }

    public void toggleShowHideShortcutWindow() {
        // Same pattern as the navigation toggle, but for the shortcut pane, which is main-pane
        // column 0.
        m_scHidden = !m_scHidden;
        Framework fr = getFramework();
        if (m_scHidden) {
            m_scItem.setText   (fr.getResource    ("WT_SCP.text"));
            m_scItem.setImage  (fr.getImageRef    ("showpane.gif"),
                                fr.getImageRef    ("showpane_mo.gif"), 
                                null);
            fr.m_mainPane.hideColumn (0);
        } else {
            m_scItem.setText   (fr.getResource    ("WT_SCP.hidetext"));
            m_scItem.setImage  (fr.getImageRef    ("hidepane.gif"),
                                fr.getImageRef    ("hidepane_mo.gif"), 
                                null);
            fr.m_mainPane.showColumn (0);
        }
    }

    /**
     * Reports the height of the header that is currently displayed, so callers get the collapsed
     * or expanded size.
     */
    public int getHeight() {
        if (m_hMinimized) {
            return m_headerminimized.getHeight();
        } else {
            return m_header.getHeight();
        }
    }

    public boolean isHeaderMinimized() {
        return m_hMinimized;
    }

    public void changeSkin (String skin) {
        // Returns early when the skin matches the current one ignoring case, so no images change.
        if (skin.equalsIgnoreCase (m_curSkin)) {
            return;
        }
        // Clears the dot from the old skin's item, puts the dot on the new one, then records the
        // new skin; no other part of the page is changed here.
        MenuItem item = (MenuItem) m_skinMenuItems.get (m_curSkin);
        item.setImage (m_skinsMenu.getEmptyImage(), null, null);
        item = (MenuItem) m_skinMenuItems.get (skin);
        item.setImage (m_skinsMenu.getDotImage(), 
                       m_skinsMenu.getDotImageMouseOver(), null);
        m_curSkin = skin;
    }
    
    public void toggleHeader() {
        if (m_hMinimized) {
            //expand
            m_headerminimized.display ("none");          
            m_header.display          ("block");
            m_menuBar.moveTo          (1, 43);
        }
        else {
            //collapse
            m_headerminimized.display ("block");
            m_header.display          ("none");
            m_menuBar.moveTo          (1, 0);
        }
        // The flag flips after the display changes, so updateWorkMenuItem and headerToggled see
        // the new state when they run.
        m_hMinimized = !m_hMinimized;
        getFramework().updateWorkMenuItem();
        getFramework().headerToggled();
    }
    
    /**
     * Run the runsession dialog.
     * If the user entered a session code, run it.
     */
    public void runSessionDialog () {
        String feat = "help:no; scroll:no; status:no;";
        AbstractBackend backends[] = getFramework().getAvailableBackends();
        int numBackends = backends.length;
        // Argument layout for the dialog, e.g. with two backends the array has 7 slots: page,
        // framework, last code, last backend, backend 0, backend 1, then the feature string.
        Object args[] = new Object[5 + numBackends];
        args [0] = "erp/runsession.htm";
        args [1] = getFramework();
        args [2] = m_lastSessionCode;
        args [3] = m_lastBackend;
        for (int i=0; i<numBackends; i++) {
            args[4 + i] = backends[i];
        }
        args[4 + numBackends] = feat;
        Object sessionCode = getFramework().getWindow().call 
            ("showDialog", args);
        // A null result means the dialog produced no session, so the stored values are left
        // unchanged.
        if (sessionCode == null) {
            return;
        }
        // Member "0" is read as the session code and member "1" as the backend; results that are
        // not script objects are ignored.
        if (sessionCode instanceof JSObject) {
            m_lastSessionCode = ((JSObject)sessionCode).getMember("0").toString();
            m_lastBackend     = ((JSObject)sessionCode).getMember("1").toString();
            try {
                // setTimeout with 1 ms starts the application after this call returns; the values
                // sit in double quotes inside a single-quoted string, hence escapeForScript, and
                // any eval failure is swallowed with both values already stored.
                getFramework().getWindow().eval(
                    "setTimeout('top.framework.startApplication(\"" + escapeForScript(m_lastBackend) + 
                    "\",\"" + escapeForScript(m_lastSessionCode) + "\",null)',1)");
            } catch (Exception e) {}
        }
    }

    /**
     * Encodes a value for use inside a double quoted script string that is
     * itself placed inside a single quoted script string.
     */
    private static String escapeForScript(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII letters and digits pass through unchanged; every other character becomes
            // a padded unicode escape.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // A char is at most 0xFFFF, so the hex is 1 to 4 digits and the loop below pads it
                // to exactly four; for example '-' gives "2d", written as u002d.
                String hex = Integer.toHexString(c);
                // The Java literal is two backslashes: the outer single-quoted string reduces them
                // to one, which the inner double-quoted string then decodes back to the original
                // character.
                sb.append("\\\\").append('u');
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
