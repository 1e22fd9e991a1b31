package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IFormWidgetContainer;
import com.garrarix.bfe.webtop.client.widgets.IKeySupporter;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuBar;
import com.garrarix.bfe.webtop.client.widgets.IMenuBarListener;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.IToolBar;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

public class AbstractFormWidget 
	extends GridContainerWidget
	implements IFormWidget, IMenuBarListener
{
	private final AbstractBackend m_backend;
	private final int m_formId;
	private final String m_formCode;

	private GridContainerWidget m_contentWidget;	// a container
	private GridContainerWidget m_contentContainer;	// a container
	private GridContainerWidget m_menuAndToolBarContainer;
	private IMenuBar m_menuBar;
	private IToolBar m_toolBar;
	private IToolBar m_secondaryToolBar;
	private ApplicationTitleBar m_titleBar;
	
	// Lookup tables for sub menus, menu items and toolbar items by their id.
	// They are filled lazily while the menu and toolbar are built.
	private Hashtable m_subMenus = null;
	private Hashtable m_menuItems = null;
	private Hashtable m_toolBarItems = null;

	private Hashtable m_shortcuts = new Hashtable();

	// The title of this form
	protected String m_title = null;
	private String m_iconActiveTab = null;
	private String m_iconInActiveTab = null;
	private boolean m_enableClose = true;
	private boolean m_enableCustomize = false;
	private boolean m_showCustomizedIcon = false;
	protected IFormWidgetContainer m_formcontainer = null;
	
	protected IMenu m_someMenu = null;	/* to get access to one of the menu's, e.g. to an image */
	
	// These are used when adding a shortcut:
	protected String m_treePath = null;
	protected String m_actionType = null;
	protected String m_originalBackend = null;
	private IFormWidget m_formBelowThisForm = null;

	public static final int DEFAULT_BORDER_SIZE = 10;

	/**
	 * Opens a form: activates the menu bar and the tool bars that are
	 * not active yet and updates the title.
	 */	
	public void open()
	{
		Framework closure = getFramework();
		
		// Each bar is activated separately. A failure is printed and does not stop the other bars
		// or the title update.
		if (m_menuBar != null && !m_menuBar.isActive())
		{
			try
			{
				m_menuBar.activate(closure.getBody());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (m_toolBar != null && !m_toolBar.isActive())
		{
			try
			{
				m_toolBar.activate(closure.getBody());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (m_secondaryToolBar != null && !m_secondaryToolBar.isActive())
		{
			try
			{
				m_secondaryToolBar.activate(closure.getBody());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		updateTitle();
	}	// open()
	
	/**
	 * Returns the toolbar IWidget.
	 *
	 * @return The IWidget of the toolbar
	 */

	public ToolBar getToolBarWidget()		{	return (ToolBar) m_toolBar;	}
	public MenuBar  getMenuWidget()		{	return (MenuBar) m_menuBar;	}

	/**
	 * Assumes the menu bar from WidgetFactory is a MenuBar. The cast fails for any other IMenuBar.
	 */
	public void detachFromKeyRegistry() 
	{ 
		deactivateShortcuts();
		if (hasMenu()) 
			((MenuBar) m_menuBar).detachFromKeyRegistry();
	}

	public void attachToKeyRegistry() 
	{ 
		activateShortcuts();
		if (hasMenu()) 
			((MenuBar) m_menuBar).attachToKeyRegistry();
	}

	/**
	 * Null or empty shortcuts are ignored. Reusing a key replaces the earlier supporter in both
	 * the registry and m_shortcuts.
	 */
	public void	activateShortcut( String shortcut, IKeySupporter keysupporter ){
		if ( shortcut != null && !shortcut.equals( "" ) ) {
			getFramework().getKeyRegistry().addEntry( shortcut, keysupporter );
			m_shortcuts.put( shortcut, keysupporter );
		}
	}

	protected void activateShortcuts() {
		Enumeration keys = m_shortcuts.keys();
		String key;
		while( keys.hasMoreElements() ){
			key = (String)keys.nextElement();
			IKeySupporter keysupporter = (IKeySupporter)m_shortcuts.get( key );
			getFramework().getKeyRegistry().addEntry( key, keysupporter );
		}
	}

	/**
	 * Registry entries are removed but m_shortcuts is kept, so a later activateShortcuts restores
	 * the same keys.
	 */
	protected void	deactivateShortcuts() {
		Enumeration keys = m_shortcuts.keys();
		String key;
		while( keys.hasMoreElements() ){
			key = (String)keys.nextElement();
			IKeySupporter keysupporter = (IKeySupporter)m_shortcuts.get( key );
			getFramework().getKeyRegistry().removeEntry( key );
		}
	}

	protected IWidget getContentWidget()	{ return m_contentWidget; }

	public String getTitleForHeader()		{ return m_title; }
	public void setLastAddedWidgetFillingTheRemainder()
	{
		m_contentWidget.setLastAddedWidgetFillingTheRemainder();
	}
	/**
	 * Clears the busy flag through update() before selecting. Any exception, including a missing
	 * container, is swallowed and reported as false.
	 */
	public boolean select()
	{
		if (m_formcontainer != null) 
		{
			try 
			{
			  	update();
				return m_formcontainer.select(this);
			}
			catch(Exception e)
			{
				// selection failed
			}
		} 
		return false;
	}
	public void onBeforeClose()
	{
		close();
	}

	/**
	 * Valid only after buildInnerHtml has created the container.
	 */
	protected void setMenuAndToolBarContainerHeight(int iHeight)
	{
		m_menuAndToolBarContainer.getDOMStyleObject().setMember("height", new Integer(iHeight));
	}
	
	protected String getTitleForShortcut()	{ return getTitleForTab(); }
	public AbstractBackend getBackend()
	{
		return m_backend;
	}

	/**
	 * Gets the form title.
	 * @return The form title.
	 */
	
	public String getTitleForTab()
	{
		return m_title;
	}

	/**
	 * Sets the id of the original backend
	 * @param sOriginal The id of the original backend
	 */
	public void setOriginalBackend(String sOriginal)
	{
		m_originalBackend = sOriginal;
	}
	
	public FormCommand[] getMenu()
	{
		// Subclasses that have a menu provide it here.
		return null;		// no menu per default
	}
	
	/**
	 * <p>Finds the menu indicated by the specified unique ID</p>
	 *
	 * @param sMenuId
	 *   The unique ID of a menu
	 *
	 * @return The menu indicated by the specified unique ID
	 */
	public IMenu getMenu(String sMenuId)
	{
		if (sMenuId != null && m_subMenus != null)
			return getMenu(getMenuWidget(), sMenuId);
		return null;
	}

	/**
	 * Returns null when any argument is null or nothing was registered under the bar.
	 */
	public MenuBarMenu getMenu(MenuBar menubar, String id){
		if ( id != null && m_subMenus != null && menubar != null ) {
			Hashtable submenu = (Hashtable)m_subMenus.get(menubar);
			if (submenu!=null){
				return (MenuBarMenu)submenu.get( id );
			}
			else
				return null;
		}
		else
			return null;
	}

	/**
	 * Return the form id supplied in the constructor
	 *
	 * @return An integer containing the form id
	 */
	public int getFormId()
	{
		return m_formId;
	}

	public void onAddShortcut()
	{
		// Uses the original backend id when one was set, else this form's own backend id.
		ShortcutItem item = new ShortcutItem(this, getTitleForShortcut(),
										(m_originalBackend == null? m_backend.getId(): m_originalBackend), m_treePath,
										getFormCode(),m_actionType);
		getFramework().addShortcut(item);
	}
	
	/**
	 * Sets or resets the dotted radiobutton for menu id's
	 *
	 * @param sMenuId The menu ID
	 * @param bOn Set the radiobullet on or of
	 */
	public void radioMenuItem(String sMenuId, boolean bOn)
	{
		IMenuItem item = getMenuItem(sMenuId);
		if (item != null)
		{
			item.setImage(bOn? m_someMenu.getDotImage():m_someMenu.getEmptyImage(),
					   	  bOn? m_someMenu.getDotImageMouseOver():null,
					   	  null);
		}
	}
	
	/**
	 * <p>Constructs the menubar menu</p>
	 *
	 * @param widget
	 *   The commands to construct the menus from
	 */
	protected void fillMenu(FormCommand[] widget)
	{
		fillMenu(getMenuWidget(), widget, "");
	}

	/**
	 * Builds the menus of the menu bar parent, e.g. a satellite's own. patchId: see
	 * createMenuItem(Menu, FormCommand, String).
	 */
	protected void fillMenu(MenuBar parent, FormCommand[] widget, String patchId)
	{
		if(widget != null)
			{
			IMenu mcWindow = null;

			for(int i=0;i<widget.length;i++)
				{
				String menuId = widget[i].getId();

				mcWindow = WidgetFactory.createMenuBarMenu(this, parent, menuId,
				     widget[i].getText(), widget[i].getAccessKey(),
				     200, 18);
				// Menus without an id are built but cannot be looked up. If an id repeats, the
				// later menu replaces the earlier one in m_subMenus.
				if (menuId != null)
				{
					if (m_subMenus == null)		// lazy creation
						m_subMenus = new Hashtable();
					if ( m_subMenus.containsKey( parent ) ) {
						((Hashtable)m_subMenus.get( parent )).put( menuId, mcWindow);
					}
					else {
						Hashtable subsubmenus = new Hashtable();
						subsubmenus.put( menuId, mcWindow );
						m_subMenus.put( parent, subsubmenus );
					}
				}

				FormCommand tmpChild[] = widget[i].getChildren();
				if (tmpChild != null)
					{
					for (int j=0;j<tmpChild.length;j++)
						{
						addMenuItems(mcWindow, tmpChild[j]);
						}
					}
				}

			// Remember a menu item to get access to images
			m_someMenu = mcWindow;
			}
	} // fillMenu()

	public boolean hasMenu(String sMenuId)
	{
		if (getMenu(sMenuId) == null)
			return false;
		else
			return true;
	}

	public boolean hasMenu( MenuBar menubar, String id ) {
		return ( getMenu( menubar, id ) == null ) ? false : true;
	}

	public boolean hasMenu()
	{
		if (m_menuBar == null)
			return false;
		else
			return true;
	}

	protected void showPopupMenu(PopUpMenu popUpMenu)
	{
		getFramework().showPopupMenu(popUpMenu, true);
	}


	/**
	 * Display the popup menu on the client
	 */
	public void showFramePopupMenu()
	{
		// Forms without a form code show no frame popup.
		if(getFormCode() != null)
			showPopupMenu(createFramePopupMenu());
	}

	public String getAccessKey()
	{
		return "";
	}

	/**
	 * Enables or disables a menu item
	 *
	 * @param menuItemID
	 *   Specifies which menu item is being enabled/disabled
	 *
	 * @param action
	 *   "true": enable
	 *   "false": disable
	 */
	public void jsSetMenuItemEnabled(String menuItemID, String action)
	{
		// Only the exact lowercase string "true" enables the item. Anything else disables it, and
		// a null action throws.
		setMenuItemEnabled(menuItemID, action.equals("true"));
	}

	/**
	 * Finds the menu item with the specified ID
	 *
	 * @param menuID
	 *   Specifies which menu item is looked up
	 *
	 * @return The menu item, or null if there is none
	 */
	public IMenuItem getMenuItem(String menuID)
	{
		if (m_menuItems != null)
			return getMenuItem(getMenuWidget(), menuID);
		return null;
	}

	public IToolBarItem getToolBarItem(String menuID)
	{
		if (m_toolBarItems != null)
			return getToolBarItem(getToolBarWidget(), menuID);
		return null;
	}

	public MenuItem getMenuItem( MenuBar menubar, String id ) {
		if ( id != null && m_menuItems != null ) {
			Hashtable submenuitems = (Hashtable)m_menuItems.get(menubar);
			if (submenuitems!=null){
				return (MenuItem)(submenuitems.get( id ));
			}
			else
				return null;
		}
		else
			return null;
	}

	public IToolBarItem getToolBarItem( ToolBar toolbar, String id ) {
		if ( id != null && m_toolBarItems != null ) {
			Hashtable toolbaritems = (Hashtable)m_toolBarItems.get( toolbar );
			if ( toolbaritems != null ) {
				return (IToolBarItem)( toolbaritems.get( id ) );
			}
			else {
				return null;
			}
		}
		else
			return null;
	}

	public String getTreePath() { return m_treePath; }


	/**
	 * Enables or disables a menu
	 */

	public void jsSetMenuEnabled(String menuID, String action)
	{
		// Same rule as jsSetMenuItemEnabled: only "true" enables.
		setMenuEnabled(menuID, action.equals("true"));
	}

	/**
	 * Sets the treepath which was the reason to open this form.
	 * @param sTreePath The treepath for this tabpage.
	 */
	public void setTreePath(String sTreePath) { m_treePath = sTreePath; }

	/**
	 * Destroys the form and a content widget without container
	 */
	public void destroy()
	{
		// The content widget is destroyed directly only when no container holds it, for example
		// when buildInnerHtml never ran.
		if (m_contentWidget.getContainerWidget() == null)
			m_contentWidget.destroy();
		super.destroy();
	}
	

	/**
	 * Sets the action type used for shortcuts
	 */
	public void setActionType(String sActionType) { m_actionType = sActionType; }
	
	protected ApplicationFooter createApplicationFooter()
	{
		return new ApplicationFooter(this);
	}

	public ToolBar getSecondaryToolBarWidget()		{	return (ToolBar) m_secondaryToolBar;	}

	public void setRowStyle(String rowStyle)
	{
		m_contentWidget.setRowStyle(rowStyle);
	}
	
	protected void closeFormContainer()
	{
		m_formcontainer.close(this);
	}

	/**
	 * Bar layout: the menu bar sits at y=10, the toolbar at y=30 and the secondary toolbar at
	 * y=50. The container is 20px high per visible bar, so a menu plus a toolbar gives 40px. The
	 * secondary toolbar starts hidden and is not counted.
	 */
	public void buildInnerHtml(StringBuffer sb)
	{
		FormCommand[] menuWidgets = getMenu();
		FormCommand[] toolBarWidgets = getToolBar();

		if ((menuWidgets != null) || (toolBarWidgets != null))
		{
			m_menuAndToolBarContainer = new GridContainerWidget(this, false, 0, 0, 0);
			m_menuAndToolBarContainer.enableEventPriorToBuild(EVENT_ONRESIZE,  new Command(this, this, "menuAndToolBarContainerResize"));
			int iToolbarHeight = 0;

			if (menuWidgets != null)
			{
				m_menuBar = WidgetFactory.createMenuBar(this, "MBAR", true);

				m_menuBar.setXPriorToBuild(10);
				m_menuBar.setYPriorToBuild(10);

				m_menuBar.setWidthPriorToBuild(2000);
				m_menuBar.setHeightPriorToBuild(20);
				
				m_menuAndToolBarContainer.addWidget(m_menuBar);
				m_menuBar.setMenuBarListener(this);

				// Calls super.setRowStyle on purpose. This class's setRowStyle forwards to the
				// content widget instead of styling the form row.
				super.setRowStyle("style='height:20px'");
				iToolbarHeight = iToolbarHeight + 20;
			}
			if (toolBarWidgets != null)
			{
				m_toolBar = (IToolBar) WidgetFactory.createToolBar(this);
				
				m_toolBar.setXPriorToBuild(10);
				m_toolBar.setYPriorToBuild(30);

				m_toolBar.setHeightPriorToBuild(20);

				m_menuAndToolBarContainer.addWidget(m_toolBar);
 				m_toolBar.setApplicationContainer(m_menuAndToolBarContainer);

				super.setRowStyle("style='height:20px'");
				iToolbarHeight = iToolbarHeight + 20;
				
				m_secondaryToolBar = (IToolBar) WidgetFactory.createToolBar(this);
			
				m_secondaryToolBar.setXPriorToBuild(10);
				m_secondaryToolBar.setYPriorToBuild(50);

				m_secondaryToolBar.setHeightPriorToBuild(20);
				
				m_menuAndToolBarContainer.addWidget(m_secondaryToolBar);
				m_secondaryToolBar.setApplicationContainer(m_menuAndToolBarContainer);
				m_secondaryToolBar.setState(StateType.HIDDEN);
			}
			// Calls super.addWidget because this class's addWidget puts widgets into the content
			// widget, not into the form.
			super.addWidget(m_menuAndToolBarContainer);

			m_menuAndToolBarContainer.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", iToolbarHeight + "px"));
		}

		m_contentContainer = new GridContainerWidget(this, false, 0, 0, 0);
		
		String formTitle = getTitleForHeader();
		// The title bar here and the footer below are built only when getTitleForHeader is
		// non-null. Otherwise updateTitle does nothing.
		if (formTitle != null)
		{
			m_titleBar = new ApplicationTitleBar(this, "", getEnableClose(), getEnableCustomize(), getShowCustomizedIcon());
			m_contentContainer.addWidget(m_titleBar);
		}
		
		GridContainerWidget innerContainer = null;
		
		// The base getShowCurrent returns 0, so the DIALOGBODY wrapper only appears when a
		// subclass returns 2.
		if (getShowCurrent() == 2)
		{
			innerContainer = new GridContainerWidget(this, false, 0, 5, 4);
			innerContainer.setClassNamePriorToBuild("DIALOGBODY");
			innerContainer.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
			
			super.addWidget(innerContainer);
		}
		
		m_contentWidget.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
		m_contentContainer.addWidget(m_contentWidget);
		m_contentContainer.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
		m_contentContainer.setRowStyle("style='width:100%; height:100%'");

		if (innerContainer != null)
		{
			innerContainer.addWidget(m_contentContainer);
			
		}
		else
		{
			super.addWidget(m_contentContainer);
		}
		super.setRowStyle("style='width:100%; height:100%'");
		
		if (formTitle != null)
		{
			ApplicationFooter footer = createApplicationFooter();
			
			m_contentContainer.addWidget(footer);
		}

		// Must run after the bars above exist, because fillMenu and fillToolBar add their items to
		// m_menuBar and m_toolBar. It must also run before super.buildInnerHtml so the items are
		// part of the generated HTML.
		fillMenu(menuWidgets);
		fillToolBar(toolBarWidgets);

		super.buildInnerHtml(sb);
	}

	public void onSelect()
	{
		// Any activated menu bar is deselected before the backend is told about the selection.
		// onClose does the same before closing.
		IMenuBar menuBar = getFramework().getActivatedMenuBar();
		if (menuBar != null)
			menuBar.deselect();
		m_backend.onSelectForm(this);
	}
	
	public void onClose()
	{
		IMenuBar menuBar = getFramework().getActivatedMenuBar();
		if (menuBar != null)
			menuBar.deselect();
		m_backend.closeForm(this);
	}

	/**
	 * Called when a menu item has been selected. Does nothing by default.
	 */
	public void onMenuSelected(String sMenuId)
	{
	}

	public String getTabIconInActiveTab()
	{
		return m_iconInActiveTab;
	}

	public String getTooltipForTab()
	{
		return getTitleForHeader();
	}

	public void setTabIconInactiveTab(String sIcon)
	{
		m_iconInActiveTab = sIcon;
	}

	/**
	 * Resizes to the container's rendered offsetWidth. It only works after buildInnerHtml has
	 * created the container.
	 */
	public void updateFromMenuBar(int iWidth)
	{
		if (m_menuBar != null)
		{
			JSObject domObject = m_menuAndToolBarContainer.getDOMObject();
			m_menuBar.resize(BrowserVersion.getMember(domObject, "offsetWidth"));
		}
	}

	public FormCommand[] getToolBar()
	{
		// Subclasses that have a toolbar provide it here.
		return null;		// no toolbar per default
	}

	protected IMenu createSubMenu(IMenu mcWindow, FormCommand widget)
	{
		IMenuItem menuItem = WidgetFactory.createMenuItem(this, mcWindow, widget.getText(), widget.getText(), widget.getAccessKey());

		IMenu subMenu = WidgetFactory.createMenuBarMenu(this, menuItem);
		
		String menuId = widget.getId();
		if (menuId != null)
		{
			if (m_subMenus == null)		// lazy creation
				m_subMenus = new Hashtable();
			if ( m_subMenus.containsKey( ((MenuBarMenu) subMenu).getMenuBar() ) ) {
				((Hashtable)m_subMenus.get( ((MenuBarMenu) subMenu).getMenuBar() )).put( menuId, subMenu);
			}
			else {
				Hashtable subsubmenus = new Hashtable();
				subsubmenus.put( menuId, subMenu );
				m_subMenus.put( ((MenuBarMenu) subMenu).getMenuBar(), subsubmenus );
			}
		}
		return subMenu;
	}

	/**
	 * <p>Construct the popup menu</p>
	 *
	 * @return The popup menu of the frame
	 */
	private PopUpMenu createFramePopupMenu()
	{
		PopUpMenu menu = new PopUpMenu(this, 220, 25, 50, 50);
		DynamicMenuItem item = new DynamicMenuItem(this, menu,
										getFramework().getResource("WT_APPLPOPUP_SC.text"),
										getFramework().getResource("WT_APPLPOPUP_SC.description"),
										null);
		item.enableEventPriorToBuild(EVENT_ONCLICK, new Command(this, this, "onAddShortcut"));

		// Adding a shortcut is enabled only for a non-empty tree path.
		if((getTreePath() == null))
			{
			item.setState(StateType.DISABLED);
			}
		else if(getTreePath().equals(""))
			{
			item.setState(StateType.DISABLED);
			}
		else
			{
			item.setState(StateType.ENABLED);
			}
		addAdditionalPopupMenuItems(menu, item);
		return menu;
	}

	public boolean getDisableCurrent()
	{
		return false;
	}

	public boolean hasMenuItem(String sMenuId)
	{
		if (getMenuItem(sMenuId) == null)
			return false;
		else
			return true;
	}

	public boolean hasToolBarItem(String sMenuId)
	{
		if (getToolBarItem(sMenuId) == null)
			return false;
		else
			return true;
	}

	public boolean hasMenuItem( MenuBar menubar, String id ) {
		return ( ( getMenuItem( menubar, id ) == null ) ? false : true );
	}

	public boolean hasToolBarItem( ToolBar toolbar, String id ) {
		return ( ( getToolBarItem( toolbar, id ) ) == null ? false : true );
	}

	/**
	 * As createMenuItem(IMenu, FormCommand). patchId is taken for the callers written against it;
	 * no copy of this class holds the text replacement (replaceText) it was meant for, so the
	 * texts are shown as given.
	 */
	protected IMenuItem createMenuItem(Menu menu, FormCommand command, String patchId)
	{
		return createMenuItem((IMenu) menu, command);
	}

	/**
	 * As createToolBarItem(IToolBar, FormCommand); patchId as in createMenuItem.
	 */
	protected IToolBarItem createToolBarItem(ToolBar toolbar, FormCommand command, String patchId)
	{
		return createToolBarItem((IToolBar) toolbar, command);
	}

	protected IMenuItem createMenuItem(IMenu menu, FormCommand widget)
	{
		// Get the Command to be linked with the clickable menu item
		Command action = widget.getCommand();
		if (action != null)
		{
			String menuId = widget.getId();
			// If an item with this id already exists, it is returned and no new item is created.
			// The first item registered under an id is kept.
			if (menuId != null && hasMenuItem(((MenuBarMenu) menu).getMenuBar(), menuId))
				return getMenuItem(((MenuBarMenu) menu).getMenuBar(), menuId);	// return existing menu item with that ID
			
			String accessKey = widget.getAccessKey();
			// An empty access key is treated as having none.
			if ("".equals(accessKey))
				accessKey = null;
				
			String image = widget.getImage();
			String mouseOverImage = null;
			if (image == null || image.equals(""))
			{
				image = menu.getEmptyImage();
			}
			// Type 1 gets the dot images and type 2 the check images, whatever image the command
			// names. Any other type keeps the command image, or the empty image when it names
			// none.
			int widgettype = widget.getType();
			if (widgettype == FormCommand.RADIO_CMD)
			{
				image = menu.getDotImage();
				mouseOverImage = menu.getDotImageMouseOver();
			}
			else if (widgettype == FormCommand.CHECK_CMD)
			{
				image = menu.getCheckImage();
				mouseOverImage = menu.getCheckImageMouseOver();
			}
			
			String widgetText = widget.getText();
			
			IMenuItem mcWindowItem =
				WidgetFactory.createMenuItem(this,
					menu,
			        widgetText,
			        widgetText,
			        accessKey,
			        image,
			        mouseOverImage);
			mcWindowItem.enableEventPriorToBuild(EVENT_ONCLICK, action);

			mcWindowItem.setState(action.getStateType());
			action.attachWidget(mcWindowItem);

			// Add the menuItem to the global menuItem list
			if (menuId != null)
			{
				if (m_menuItems == null)		// lazy creation
					m_menuItems = new Hashtable();
				if ( m_menuItems.containsKey( ( (MenuBarMenu)menu ).getMenuBar() ) ) {
					((Hashtable)m_menuItems.get( ( (MenuBarMenu)menu ).getMenuBar() ) ).put(menuId,mcWindowItem);
				}
				else {
					Hashtable menuitems = new Hashtable();
					menuitems.put( menuId, mcWindowItem );
					m_menuItems.put( ( (MenuBarMenu)menu ).getMenuBar(), menuitems);
				}
			}

			return mcWindowItem;
		}
		else	// No Command attached. Either it is a separator
		{
			if (widget.isSeparator())
				return WidgetFactory.createMenuSeparator(this, menu);
			else
				return null;		// something is wrong: empty menu option
		}
	} // createMenuItem()

	/**
		toolbar implementation;
	*/
	protected IToolBarItem createToolBarItem(IToolBar toolBar, FormCommand widget)
	{
		// Separators are checked first. Any other toolbar command must carry a Command, because
		// action is used without a null check.
		if (widget.isSeparator())
		{
			return WidgetFactory.createToolBarSeparator(this, toolBar);
		}
		Command action = widget.getCommand();
			
		String toolBarId = widget.getId();
		// As with menu items, a repeated id returns the first toolbar item and creates no new
		// button.
		if (toolBarId != null && hasToolBarItem((ToolBar) toolBar, toolBarId))
			return getToolBarItem((ToolBar) toolBar, toolBarId);	// return existing toolbar item with that ID
			
		IToolBarItem toolBarItem =
			WidgetFactory.createToolBarButton(
				this,
				toolBar,
				widget.getImage());

		String sTooltip = action.getTooltip();
		// When the Command has no tooltip or an empty one, the command text is shown instead.
		if (sTooltip == null || (sTooltip.equals("")))
			sTooltip = widget.getText();
		toolBarItem.setTooltipPriorToBuild(sTooltip);

		toolBarItem.setState(action.getStateType());
		toolBarItem.enableEventPriorToBuild(EVENT_ONCLICK, action);

		action.attachWidget(toolBarItem);
			

		if (toolBarId != null)
		{
			if (m_toolBarItems == null)		// lazy creation
				m_toolBarItems = new Hashtable();
			if ( m_toolBarItems.containsKey( toolBar ) ) {
				( (Hashtable)m_toolBarItems.get( toolBar ) ).put(toolBarId,toolBarItem);
			}
			else {
				Hashtable toolbaritems = new Hashtable();
				toolbaritems.put( toolBarId, toolBarItem );
				m_toolBarItems.put( toolBar, toolbaritems);
			}
		}
		return toolBarItem;
	} // createToolBarItem()

	/**
	 * Refreshes the title and clears the framework busy flag.
	 */
	public void update()
	{
		updateTitle();
		getFramework().setBusy(false);
	}

	/**
	 * Enables or disables a menu item
	 */
	public void setMenuItemEnabled(String sMenuId, boolean bOn)
	{
		IActiveWidget widget = getMenuItem(sMenuId);
		if (widget != null)	// alleen het doen als die menuItem bestaat
			widget.setState(bOn? StateType.ENABLED:StateType.DISABLED);
	}

	protected void setTitle(String sTitle)
	{
		m_title = sTitle;
		updateTitle();
	}

	/**
	 * <P>
	 * Remembers the form below this form.
	 */
	public void setFormBelowThisForm(IFormWidget formBelowThisForm)
	{
		m_formBelowThisForm = formBelowThisForm;
	}
	
	public IFormWidget getFormBelowThisForm()
	{
		return m_formBelowThisForm;
	}

	/**
	 * Resizes the form or the content container of a form. (It needs to overloaded for that.)
	 */
	public void resizeForm()
	{
	}

	/**
	 * Updates the form and selects its form container
	 */

	public boolean selectFormContainer()
	{
		// Same pattern as select(), but uses the container's no-argument select.
		if (m_formcontainer != null) 
		{
			try 
			{
				update();
				return m_formcontainer.select();
			}
			catch(Exception e)
			{
				// selection failed
			}
		} 
		return false;
	}

	public void setFormContainer(IFormWidgetContainer formcontainer)
	{
		m_formcontainer = formcontainer;
	}
	
	public IFormWidgetContainer getFormContainer()
	{
		return m_formcontainer;
	}

	/* Adds a widget to the content widget instead of to the form itself */
	public void addWidget(IWidget widget)
	{
		m_contentWidget.addWidget(widget);
	}

	public int getClientWidth()
	{
		return m_contentContainer.getWidth();
	}

	private void addMenuItems(IMenu mcWindow,
							  FormCommand widget)
	{
		// If a child has children, it acts as a menu window
		FormCommand child[] = widget.getChildren();
		// Any non-null children array, even an empty one, turns the entry into a sub menu. Only a
		// null array produces a leaf item.
		if (child != null)
		{
			mcWindow = createSubMenu(mcWindow, widget);
			for(int i=0;i<child.length;i++)
			{
				addMenuItems(mcWindow, child[i]);
			}
		}
		else
		{
			// else it acts as a menu item
			createMenuItem(mcWindow, widget);
		}
	}

	/**
	 * <p>Enable child classes to add their own menu items to the popup menu</p>
	 *
	 * @param menu
	 *   The <code>PopupMenu</code> object that should be used to add
	 *   <code>DynamicMenuItem</code> objects to
	 *
	 * @param item
	 *   <code>DynamicMenuItem</code> that can be used to construct the
	 *   <code>IMenuItem</code> from
	 */
	protected void addAdditionalPopupMenuItems(PopUpMenu menu, DynamicMenuItem item)
	{
		// Implemented by child classes
	}	
	
	/**
	 * Order: hide any popup, close the form container, then let the backend close the form.
	 * m_formcontainer must be set, or closeFormContainer fails.
	 */
	public void close()
	{
		getFramework().hidePopupMenu();
		closeFormContainer();
		onClose();
	}

	public ApplicationTitleBar getApplicationTitleBarWidget() {
		return m_titleBar;
	}

	public boolean getEnableCustomize() {
		return m_enableCustomize;
	}

	public void	setEnableCustomize(boolean enable) {
		m_enableCustomize = enable;
	}

	public boolean getShowCustomizedIcon(){
		return m_showCustomizedIcon;
	}

	public void setShowCustomizedIcon( boolean showcustomicon ) {
		m_showCustomizedIcon = showcustomicon;
	}
	

	public boolean getEnableClose()
	{
		return m_enableClose;
	}
	public void setEnableClose(boolean bEnableClose)
	{
		m_enableClose = bEnableClose;
	}
	
	public IFormWidget getParent()
	{
		return null;
	}
	public short getShowCurrent()
	{
		return 0;
	}
	public String getTabIconActiveTab()
	{
		return m_iconActiveTab;
	}

	/**
	 * Unlike createSubMenu, this also adds the item and the sub menu to the parent as dynamic
	 * entries. That lets it be used after the menu has been built.
	 */
	protected IMenu createDynamicSubMenu(IMenu mcWindow, FormCommand widget)
	{
		IMenuItem menuItem = WidgetFactory.createMenuItem(this, mcWindow,
			widget.getText(), widget.getText(), widget.getAccessKey());

		mcWindow.addDynamicItem(menuItem, -1, true);
		IMenu subMenu =
			WidgetFactory.createMenuBarMenu(this, menuItem);

		mcWindow.addDynamicMenu(subMenu);

		String menuId = widget.getId();
		if (menuId != null)
		{
			if (m_subMenus == null)		// lazy creation
				m_subMenus = new Hashtable();
			if ( m_subMenus.containsKey( ((MenuBarMenu) subMenu).getMenuBar() ) ) {
				((Hashtable)m_subMenus.get( ((MenuBarMenu) subMenu).getMenuBar() )).put( menuId, subMenu);
			}
			else {
				Hashtable subsubmenus = new Hashtable();
				subsubmenus.put( menuId, subMenu );
				m_subMenus.put( ((MenuBarMenu) subMenu).getMenuBar(), subsubmenus );
			}
		}

		return subMenu;
	} // AbstractFormWidget createDynamicSubMenu()

	/**
	 * <P>
	 * Builds the toolbar at the top of a frame.
	 * @param toolBarItem The commands to create toolbar items for
	 */
	private void fillToolBar(FormCommand toolBarItem[])
	{
		if (toolBarItem != null)
		{
			int nrToolBar = toolBarItem.length;

			for(int j = 0; j < nrToolBar; j++)
			{
				createToolBarItem(m_toolBar, toolBarItem[j]);
			}
		}
	}  // fillToolBar()

	protected void fillToolBar( ToolBar toolBar, FormCommand[] commands, String patchId ) {

		if ( commands == null ) {
			return;
		}

		for ( int n=0; n<commands.length; n++ ) {
			createToolBarItem( toolBar, commands[n], patchId );
		}
	}

	public boolean hasToolBar()
	{
		if (m_toolBar == null)
			return false;
		else
			return true;
	}

	public void menuAndToolBarContainerResize()
	{
		updateFromMenuBar(-1);
		if (m_toolBar != null)
		{
			m_toolBar.updateOnResizeContainer();
		}
		if (m_secondaryToolBar != null)
		{
			m_secondaryToolBar.updateOnResizeContainer();
		}	
	}
	
	protected AbstractFormWidget(
			IFrameworkChild parentWnd,
			AbstractBackend backend,
			String sFormCode, int formCodeHashNumber,
			int width)
	{
		super(parentWnd, false, width, 0, 0);
		m_backend = backend;
		// The form id is the hash number passed in by the caller; it is not computed from
		// sFormCode here.
		m_formId = formCodeHashNumber;
		m_formCode = sFormCode;
		
		// The content grid is built differently depending on whether a form code is given. Event
		// type 14 on it opens the frame popup.
		if (sFormCode != null)
			m_contentWidget = new GridContainerWidget(this, false, 3, 0, 0);
		else
			m_contentWidget =
				new GridContainerWidget(this, false, 0, 0, 0);
		
		m_contentWidget.setClassNamePriorToBuild("sestitlemiddle");
		m_contentWidget.enableEventPriorToBuild(EVENT_ONRIGHTMOUSEDOWN, new Command(this, this, "showFramePopupMenu"));

		
		setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
		
		setClassNamePriorToBuild("DIALOGBODY");
	}
	
	protected AbstractFormWidget(IFrameworkChild parentWnd,
			AbstractBackend backend,
			String sFormCode, int formCodeHashNumber
			)
	{
		// DEFAULT_BORDER_SIZE (10) is passed as the width argument.
		this(parentWnd, backend, sFormCode, formCodeHashNumber, DEFAULT_BORDER_SIZE);
	}
	
	/**
	 * Sets both icons. To get a different inactive icon, call setTabIconInactiveTab after this.
	 */
	public void setTabIconActiveTab(String sIcon)
	{
		m_iconActiveTab = sIcon;
		m_iconInActiveTab = sIcon;
	}

	/**
	 * Sets or resets the check mark for menu id's
	 */
	public void checkMenuItem(String sMenuId, boolean bOn)
	{
		IMenuItem item = getMenuItem(sMenuId);
		if (item != null)
		item.setImage(bOn? m_someMenu.getCheckImage():m_someMenu.getEmptyImage(),
			bOn? m_someMenu.getCheckImageMouseOver():null, null);
	}	
	
	public String getFormCode()
	{
		return m_formCode;
	}
	
	public void onClick()
	{
		getFramework().handleClick();
	}
	
	public void setMenuEnabled (String menuID, boolean bState)
	{
		// Assumes every registered sub menu is a MenuBarMenu. Unknown ids are ignored.
		MenuBarMenu newMenu = (MenuBarMenu) getMenu(menuID);
		if (newMenu != null)
			newMenu.setState(bState? StateType.ENABLED:StateType.DISABLED);
	}

	public void	setMenuEnabled( MenuBar menubar, String id, boolean enable ) {
		MenuBarMenu menu = getMenu( menubar, id );
		if (menu != null){
			menu.setState( ( enable == true ? StateType.ENABLED : StateType.DISABLED ) );
		}
	}
	/** 
	*	Shows the header title in the title bar, if there is one.
	*/
	public void updateTitle()
	{
		if (m_titleBar != null)
		{
			m_titleBar.setTitle(getTitleForHeader());
		}
	}
	
	protected String getFormServletOutput(
		String action,
		Hashtable dataTable,
		boolean bPrintOnErrors)
	{
		// Sends a FormServlet request to this form's backend, with the action as "id". Every table
		// value is sent through toString.
		Request request =					/* make  request*/
			new Request(
			getFramework().getCommLib(),
			"FormServlet",
			getBackend().getId());
		
		request.setArg("id", action);
		for(Enumeration eBuild = dataTable.keys();eBuild.hasMoreElements();)
		{
			String key = (String) eBuild.nextElement();
			request.setArg(key,
				dataTable.get(key).toString());
		}
		
		return request.submit(bPrintOnErrors);
	}	
}
