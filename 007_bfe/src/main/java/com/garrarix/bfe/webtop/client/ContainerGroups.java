/*
 * Builds a titled panel whose inner widget is a bar of shortcut groups, filled from a per-user XML
 * fragment and written back when the framework is about to close. The fragment's category is
 * "shortcuts", or "shortcutshelp" in eboks mode. load either creates one default group or walks
 * the category's children: a "shortcutpane" child supplies the icon size and the active group
 * index, and each "shortcutgroup<N>" child becomes a ShortcutBar. All loading and saving goes
 * through m_groupbar, which is assigned only in getInnerWidget, so that method must have run
 * before load or any other method here.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutBar;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutGroupBar;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.util.xml.Element;
import com.garrarix.bfe.webtop.util.xml.XMLDocument;

/**
* ContainerGroups serves as a container for the ShortcutGroupBar,
* which holds the groups of shortcuts (ShortcutBar) of the user.
* The groups are loaded from and saved to the user context.
*/
public class ContainerGroups extends ContainerWithTitleBar {

  public static final int s_charwidth = 8;
  private ShortcutGroupBar m_groupbar;
  private boolean m_isSmallIcons = false;  

  public boolean isSmallIconsInGroupbar() {
  	return m_isSmallIcons;
  }
	/**
	* Default constructor. Creates the title bar and loads the
	* shortcut groups.
	*/
	public ContainerGroups(IFrameworkChild owner) {

		super(  owner,
				150,
				owner.getFramework().getResource("WT_SCTITLEBAR.text"),
				"",
				owner.getFramework().getResource("WT_SCTITLEBAR.tooltip"),
				owner.getFramework().getResource("WT_SCTITLEBAR.mintooltip"),
				null
				);

		// The handler is given by name as a string, so it must stay in step with the name of
		// updateUserContext below.
		getFramework().getCommands().FW_BEFORECLOSE_EVENT.addEventHandler(owner,this,"updateUserContext");
		load();
	}

	/**
	 * If the bar fails to load, the exception is printed and the group is still added, with an
	 * empty caption.
	 */
	private void loadShortcuts(String groupid, Element elem) {

		ShortcutBar shortcutbar = new ShortcutBar(m_groupbar);
		String caption = "";
		try {
			caption = shortcutbar.load(groupid, elem);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		m_groupbar.addGroup(caption, shortcutbar);
	}

	public void resize(int width, int height) {

		super.resize(width, height);
		// The panel follows the group bar's width: a resize to 200 wide on a bar 180 wide ends at
		// 180, keeping the requested height. A minimized panel keeps the requested size.
		if (!isMinimized() && m_groupbar.getWidth() != width) {
			super.resize(m_groupbar.getWidth(), height);
		}
	}

  	/* (non-Javadoc)
  	 * @see com.garrarix.bfe.webtop.client.ContainerWithTitleBar#getInnerWidget()
  	 */
  	protected IWidget getInnerWidget() {
  		m_groupbar = new ShortcutGroupBar(this);
  		return m_groupbar;
  	}

  /**
  * Method load tries to retrieve a the user's shortcut-informations form the
  * back-end. If the informations aren't availble the defaults are used to
  * create a new shortcut-panel.
  * @see UserContext
  * @see ShortcutBar#createDefaults
  */
  private void load() {

   // Here -1 means no group to activate. The finally block still activates any group found before
   // an exception. After the early return for a missing root it does nothing, because the value is
   // still -1 there.
   int activegroup = -1;

    try {
      UserContext userc = UserContext.getInstance(getFramework().getCommLib());
      String data = userc.getWUCFragment("webtop", getShortcutCategory(), null, null);
      if (data == null || data.length() == 0) {
        ShortcutBar shortcutbar = new ShortcutBar(m_groupbar);
        shortcutbar.createDefaults();
        m_groupbar.addGroup(getFramework().getResource("WT_SCP.defaultgroup"), shortcutbar);
	      activegroup = 0;
      }
      else {
        XMLDocument xmldoc = new XMLDocument(data);
        Element root = xmldoc.findElement("CATEGORY", "NAME", getShortcutCategory());
        if (root == null) {
          getFramework().alert("shortcuts element not found");
          return;
        }
        Element groupelem = root.getChild();
        while(groupelem != null) {
			      String groupid = groupelem.getAttr("NAME", "");
			      if (groupid.equals("shortcutpane")) {
			        // The pane's index (0 if it has no "activegroup" value) takes precedence,
			        // because later groups only set 0 while the value is still -1.
			        activegroup = loadShortcutPaneData(groupelem);
			      }
			      else if (groupid.startsWith("shortcutgroup")) {
			        // Skips the 13-character "shortcutgroup" prefix, so "shortcutgroup3" passes
			        // "3" as the group id.
			        String index = groupid.substring(13, groupid.length());
			        loadShortcuts(index, groupelem);
	   			  if (activegroup == -1) {
					    activegroup = 0; // at least one group exists
	   			  }
       		}
				  groupelem = groupelem.getNext();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally  {
	  if(activegroup != -1) {
        m_groupbar.setActiveGroupPriorToBuild(activegroup);
	  }	
    }
  }

  /**
  * Deletes the stored shortcut data from the user context and saves the current groups.
  */
  public void updateUserContext() {

	CommLib comm = getFramework().getCommLib();
	// Outside eboks mode, once eboks has started, the cached user context is reloaded before the
	// fragment is deleted.
	if (!getFramework().isInEboksMode() && getFramework().isEboksStarted()) {  UserContext.forceReload(); }

	UserContext userc = UserContext.getInstance(comm);
	// Deletes under the same category name that getShortcutCategory builds, so that save then
	// writes the current groups from scratch.
	userc.deleteWUCFragment("webtop", "shortcuts"+(getFramework().isInEboksMode() ? "help" : ""), null, null);

    m_groupbar.save();
  }

  public void setIsSmallIconsInGroupbar(boolean s) {
  	m_isSmallIcons = s;
  }

  private int loadShortcutPaneData(Element groupelem) {

  	int activegroup = 0;
    groupelem = groupelem.getChild();
    while(groupelem != null) {
      String valueid = groupelem.getAttr("NAME", "");
      if (valueid.equals("icon")) {
        // Quotes become spaces and are trimmed away, so "\"true\"" reads as true. Any other text,
        // ignoring case, gives false.
        String value = groupelem.getValue("").replace('\"', ' ').trim();
        setIsSmallIconsInGroupbar(new Boolean(value).booleanValue());
      }
      else if (valueid.equals("activegroup")) {
        String value = groupelem.getValue("").replace('\"', ' ').trim();
        // A non-numeric value throws NumberFormatException, which load catches and prints.
        activegroup = Integer.parseInt(value);

      }
      groupelem = groupelem.getNext();
    }
    return activegroup;
  }

  public ShortcutBar createHelpGroupInWuc() {
	
	// The help group always uses id "-1" under the "shortcuts" category, whatever the mode. It is
	// seeded with the resource text only when no group data is stored yet.
	String helpgroupid = "-1";

	ShortcutBar shortcutbar = new ShortcutBar(m_groupbar);
    String groupdata = UserContext.getInstance(getFramework().getCommLib()).getWUCValue("webtop", "shortcuts", "shortcutgroup" + helpgroupid, "groupdata");
    if (groupdata == null || groupdata.length() == 0) {
    	String help = getFramework().getResource("WT_SCP.grouphelp");
		UserContext.getInstance(getFramework().getCommLib()).setWUCValue("webtop", "shortcuts", "shortcutgroup" + helpgroupid, "groupdata", help);
    }
	shortcutbar.load(helpgroupid, new Element(""));
	
	return shortcutbar;
  }
  
  public void addShortcut(ShortcutItem item) {
  	m_groupbar.addShortcut(item);
  }

private String getShortcutCategory() {
	return "shortcuts" +  (getFramework().isInEboksMode() ? "help" : "");
}

  public void refreshFromUserContext() {
  
	// Clearing first keeps load from appending duplicate groups. The HTML is then refreshed to
	// show the reloaded groups.
	m_groupbar.removeAllGroups();
	load();
	m_groupbar.refreshInnerHtml();
  }
}
