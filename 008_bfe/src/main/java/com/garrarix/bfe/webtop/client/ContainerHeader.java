/*
 * Builds the webtop's top area from a full header, a minimized header and a menu bar, and keeps
 * their visibility and menu state in step. The constructor creates all three widgets with their
 * first styles and fills the main menu, binding each item's click to a command before build. Later
 * calls such as toggleHeader, changeSkin and the two show/hide toggles flip a flag. They then
 * update the matching menu item's text and images, the main pane's columns or the DOM display of
 * the headers. resize and getHeight act on whichever header the flag marks as active.
 */
package com.garrarix.bfe.webtop.client;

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

/**
 * Header of the webtop, holding the (minimizable) header
 * and the menu bar with the main menu.
 */
public class ContainerHeader extends ContainerWidget implements Skinable 
{
  private Header m_header = null;
  private HeaderMinimized m_headerminimized = null;
  /**
   * True while the minimized header is shown; toggleHeader flips it, and resize and getHeight use
   * it to pick the active header.
   */
  private boolean m_hMinimized = false;
  private MenuBar m_menuBar = null;

  private Menu m_skinsMenu;
  /**
   * Maps each skin key passed to createSkinMenuItem ("corporate", "ms", "purple") to its menu
   * item, so changeSkin can move the check dot between items.
   */
  private Hashtable m_skinMenuItems = new Hashtable(4);
  private String m_curSkin; // Current skin

  private MenuItem m_navItem; // Navigation window related
  /**
   * Both flags start false because both panes begin visible and their items are created with the
   * hide text and images.
   */
  private boolean m_navHidden = false;
  private MenuItem m_scItem; // Shortcut window related
  private boolean m_scHidden = false;

  /**
   * Delegates to the full header, even when the minimized header is the one on screen.
   */
  public String getRunProgramBackendId() {
      return m_header.getRunProgramBackendId();
  }



    /**
     * Swaps which header is displayed and moves the menu bar under it: y 45 below the full header,
     * y 0 when minimized. The flag is flipped after the DOM change, and the framework resize then
     * lays out the page again for the new header height.
     */
    public void toggleHeader()
    {
        if (m_hMinimized)
        {
          m_headerminimized.display("none");
          m_header.display("block");
          m_menuBar.moveTo(1, 45);
        }
        else
        {
          m_headerminimized.display("block");
          m_header.display("none");
          m_menuBar.moveTo(1, 0);
        }
        m_hMinimized=!m_hMinimized;
        getFramework().resize();
    }
  /**
   * Flips the flag first, so the branch describes the new state. When hidden, the item offers to
   * show the pane again and column 1 of the main pane is hidden; otherwise the hide text and
   * images return and column 1 is shown.
   */
  public void toggleShowHideNavigationWindow() {
    m_navHidden = !m_navHidden;
    Framework fw = getFramework();
    if (m_navHidden) {
      m_navItem.setText(fw.getResource("WT_NAV.text"));
      m_navItem.setImage(fw.getImageRef("showpane.gif"), fw.getImageRef("showpane_mo.gif"), null);
      fw.m_mainPane.hideColumn(1);
    } else {
      m_navItem.setText(fw.getResource("WT_NAV.hidetext"));
      m_navItem.setImage(fw.getImageRef("hidepane.gif"), fw.getImageRef("hidepane_mo.gif"), null);
      fw.m_mainPane.showColumn(1);
    }
  }

  
  public void changeSkin(String skin) {
    // Returns early when the skin is already current; otherwise both lookups below expect skin and
    // m_curSkin to be keys stored by createSkinMenuItem.
    if (skin.equalsIgnoreCase(m_curSkin)) return;
    // Set the current skin image to empty
    ((MenuItem)m_skinMenuItems.get(m_curSkin)).setImage(m_skinsMenu.getEmptyImage(), null, null);
    // and set the other skin image to checked
    ((MenuItem)m_skinMenuItems.get(skin)).setImage(m_skinsMenu.getDotImage(), m_skinsMenu.getDotImageMouseOver(), null);
    // Only the menu check dot and the stored name change here; this method does not apply the skin
    // itself.
    m_curSkin = skin;
  }

  public boolean isNavigationWindowHidden() {
	return m_navHidden;
  }

  public ContainerHeader(IFrameworkChild parent) {
    super(parent);
    m_header = new Header(this);
    m_header.addStylePriorToBuild(NameValuePair.create("display","block"));
    addWidget(m_header);
    m_headerminimized = new HeaderMinimized(this);
    m_headerminimized.addStylePriorToBuild(NameValuePair.create("display","none"));
    addWidget(m_headerminimized);
    m_menuBar = new MenuBar(this, "WEBTOPBAR", false);
    m_menuBar.setXPriorToBuild(1);
    m_menuBar.setYPriorToBuild(45);
    m_menuBar.setWidthPriorToBuild(1000);
    m_menuBar.setHeightPriorToBuild(20);

    // The full header receives the menu bar's listener callbacks; the minimized header gets none.
    m_menuBar.setMenuBarListener(m_header);
    addWidget(m_menuBar);

    Framework fw = getFramework();
    CommandsFramework commands=fw.getCommands();

    MenuBarMenu menuBarMenu = new MenuBarMenu( this, m_menuBar, null,
    		fw.getResource("WT_MENU.text"),
    		fw.getResource("WT_MENU.accesskey"), 190, 18 );
    // For changing skin, we need to know what is our current skin!
    m_curSkin = fw.getSkin();
    // Navigation window related
    String m_ImageRef = fw.getImageRef("hidepane.gif");
    String m_ImageRefMO = fw.getImageRef("hidepane_mo.gif");
    m_navItem = new MenuItem(this, menuBarMenu,  
      				fw.getResource("WT_NAV.hidetext"), 
      				fw.getResource("WT_NAV.description"), 
      				fw.getResource("WT_NAV.accesskey"), 
      				m_ImageRef,
      				m_ImageRefMO );
    // The nav and shortcut items start with the same hide images held in m_ImageRef and
    // m_ImageRefMO, matching the false hidden flags.
    m_navItem.enableEventPriorToBuild(EVENT_ONCLICK,
    								commands.NB_SHOWHIDE);
    // Shortcut window related
    m_scItem =  new MenuItem(this, menuBarMenu,  
				fw.getResource("WT_SCP.hidetext"), 
				fw.getResource("WT_SCP.toggletext"), 
				fw.getResource("WT_SCP.accesskey"), 
				m_ImageRef,
				m_ImageRefMO );
    m_scItem.enableEventPriorToBuild(EVENT_ONCLICK,
									commands.SB_SHOWHIDE);
    
    // Skins related... Create submenu for skins
    MenuItem skinsMenu = 
        new MenuItem( this, menuBarMenu,  
          fw.getResource("WT_SKINS.text"), 
          fw.getResource("WT_SKINS.description"), 
          fw.getResource("WT_SKINS.accesskey") 
        );
    // m_curSkin must already hold the framework's skin and m_skinsMenu must exist before
    // createSkinMenuItem runs, since it reads both to choose each item's images.
    m_skinsMenu = new MenuBarMenu(this, skinsMenu);
    createSkinMenuItem("corporate", "WT_CORSKIN", commands.FW_CHANGESKINCOR);
    createSkinMenuItem("ms", "WT_WINSKIN", commands.FW_CHANGESKINMS);
    createSkinMenuItem("purple", "WT_PURSKIN", commands.FW_CHANGESKINPURPLE);
    boolean helpAdded = false;
    {
      AbstractBackend backends[] = fw.getAvailableBackends();
      for (int i = 0, len = backends.length; i < len; i++) {
        backends[i].addMenuItems(menuBarMenu);
        // With ||, once a backend reports help, hasHelp is no longer called for later backends,
        // though addMenuItems still runs for every one. With no backends the loop does nothing and
        // no Help item is added.
        helpAdded = helpAdded || backends[i].hasHelp();
      }
    }
    // Help item only if a backend offers help and not in eBoks mode
    if (helpAdded && !fw.isInEboksMode())
    {
      // Unlike the other items, this click runs a Command built here that calls startApplication
      // with "eboks", an empty string and an empty Hashtable.
      new MenuItem(this, menuBarMenu,  
             fw.getResource("WT_HELP.text"),
             fw.getResource("WT_HELP.description"),
             fw.getResource("WT_HELP.accesskey") 
             ).enableEventPriorToBuild(EVENT_ONCLICK,
               new Command(this, fw,"startApplication",
                           new Object[]{"eboks", "", new Hashtable()}));
    }

   new MenuItem(this, menuBarMenu, 
         fw.getResource("WT_ABOUT.text"), 
         fw.getResource("WT_ABOUT.description"), 
         fw.getResource("WT_ABOUT.accesskey") 
       ).enableEventPriorToBuild(EVENT_ONCLICK,
    		                       commands.FW_ABOUT);
   new MenuItem(this, menuBarMenu, 
         fw.getResource("WT_EXIT.text"), 
         fw.getResource("WT_EXIT.description"),
         fw.getResource("WT_EXIT.accesskey"), 
         fw.getImageRef("close.gif"),
         fw.getImageRef("close_mo.gif") 
       ).enableEventPriorToBuild(EVENT_ONCLICK,
                                 commands.FW_CLOSE);

  }
  /**
   * Reads text, description and access key from resources named after keyStart, e.g. "WT_CORSKIN"
   * gives "WT_CORSKIN.text". The current skin gets the dot image and its mouse-over image, and
   * every other skin gets the empty image for both. A second call with the same skin replaces the
   * earlier map entry.
   */
  protected void createSkinMenuItem(String skin, String keyStart,
    Command command) 
  {
    Framework fw = getFramework();    
    String text = fw.getResource(keyStart + ".text");
    String tooltip = fw.getResource(keyStart + ".description");
    String accessKey = fw.getResource(keyStart + ".accesskey");
    // Check if this is the current skin
    boolean curSkin = m_curSkin.equals(skin );
    String imageSrc = (curSkin) ? m_skinsMenu.getDotImage() : m_skinsMenu.getEmptyImage();
    String imageSrcMo = (curSkin) ? m_skinsMenu.getDotImageMouseOver() : m_skinsMenu.getEmptyImage();
    // Create menu item and add it to the collection
    Widget skinItem = new MenuItem(this, m_skinsMenu,  text, tooltip, accessKey, imageSrc,imageSrcMo);
    // Assign commands to menu items
    skinItem.enableEventPriorToBuild(EVENT_ONCLICK,
                                     command );
    m_skinMenuItems.put(skin, skinItem);
  }

    /**
     * Places only the active header; the inactive one and the menu bar are left where they are.
     */
    public void resize(int x, int y, int width, int height)
    {
        if (m_hMinimized)
        {
          m_headerminimized.moveTo(x,y);
          m_headerminimized.resize(width,height);
          m_headerminimized.show();
        }
        else
        {
          m_header.moveTo(x,y);
          m_header.resize(width,height);
          m_header.show();
        }

    }


    public String getRunProgramValue() {
    	return m_header.getRunProgramValue();
    }
  public boolean isShortcutWindowHidden() {
	return m_scHidden;
  }

    /**
     * Same pattern as the navigation toggle, but for column 0 of the main pane and the WT_SCP
     * resources.
     */
    public void toggleShowHideShortcutWindow() {
        m_scHidden = !m_scHidden;
        Framework fw = getFramework();
        if (m_scHidden) {
          m_scItem.setText(fw.getResource("WT_SCP.text"));
          m_scItem.setImage(fw.getImageRef("showpane.gif"),
            fw.getImageRef("showpane_mo.gif"), null);
          fw.m_mainPane.hideColumn(0);
        } else {
          m_scItem.setText(fw.getResource("WT_SCP.hidetext"));
          m_scItem.setImage(fw.getImageRef("hidepane.gif"),
            fw.getImageRef("hidepane_mo.gif"), null);
          fw.m_mainPane.showColumn(0);
        }
      }

  /**
   * Reports the active header's height, so the result changes after toggleHeader.
   */
  public int getHeight()
  {
    if (m_hMinimized)
      return m_headerminimized.getHeight();
    else
      return m_header.getHeight();
  }
  public boolean isHeaderMinimized()
  {
      return m_hMinimized;
  }
}
