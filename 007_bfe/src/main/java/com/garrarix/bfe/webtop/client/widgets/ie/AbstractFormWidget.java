/*
 * Builds one application form as a grid container. The constructor creates an inner content
 * widget, and addWidget routes every widget a subclass adds into it. buildInnerHtml then assembles
 * the tree. An optional top container holds a menu bar and two toolbars, built from the
 * FormCommand arrays that getMenu() and getToolBar() return. Below it sits a content container
 * with an optional title bar, the content widget and a footer. Menus, menu items and toolbar items
 * with ids go into two-level tables, keyed by bar and then by id, so later calls can enable, check
 * or radio them. Shortcuts are recorded in m_shortcuts, so attaching and detaching the form can
 * add them to and remove them from the framework key registry.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IFormWidgetContainer;
import com.garrarix.bfe.webtop.client.widgets.IKeySupporter;
import com.garrarix.bfe.webtop.client.widgets.IMenuBarListener;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

/**
 * The base getMenu(), getToolBar(), getColorForHeader() and getParent() all return null, and
 * getShowCurrent() returns 0. A form with no overrides therefore gets no bars, no colour and no
 * dialog wrapper.
 */
public class AbstractFormWidget extends GridContainerWidget implements IFormWidget, IMenuBarListener {

	private GridContainerWidget m_contentWidget; // The widget with the custom content
	private GridContainerWidget m_contentContainer; // The container with content widget + application footer
	private GridContainerWidget m_menuAndToolBarContainer; // The menubar + toolbar container
	private MenuBar m_menuBar;
	private ToolBar m_toolBar;
	private ToolBar m_secondaryToolBar;
	private ApplicationTitleBar m_titleBar;

	/**
	 * Each of these three tables maps a MenuBar or ToolBar to an inner Hashtable of id to widget.
	 * They are created lazily on the first registration that has an id. While a table is null,
	 * every lookup through it returns null.
	 */
	private Hashtable m_subMenus = null;
	private Hashtable m_menuItems = null;
	private Hashtable m_toolBarItems = null;

	protected String m_title = null;
	private String m_iconActiveTab = null;
	private String m_iconInActiveTab = null;
	private boolean m_enableClose = true;
	private boolean m_enableCustomize = false;
	private boolean m_showCustomizedIcon = false;
	protected IFormWidgetContainer m_formcontainer = null;
	private final AbstractBackend m_backend;
	private final int m_formId;
	private final String m_formCode;
	protected String m_treePath = null;
	protected String m_actionType = null;
	protected String m_originalBackend = null;
	private IFormWidget m_formBelowThisForm = null;

	/**
	 * Maps each shortcut string to its key supporter. Entries stay here across
	 * detachFromKeyRegistry, so attachToKeyRegistry can register them again. destroy clears the
	 * table.
	 */
	private Hashtable m_shortcuts = new Hashtable();

	/**
	 * Registers every recorded shortcut with the framework key registry again. An entry with the
	 * same key replaces whatever the registry held before.
	 */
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
	 * The bars exist only after buildInnerHtml has run. Before that, the null checks skip them and
	 * only the focus and title steps do anything.
	 */
	public void	open(){
		// set focus on the content widget
		m_contentWidget.setFocus();
		
		Framework framework = getFramework();
		// Each bar is activated only if it is not already active. A failure is printed, and the
		// next bar is still tried.
		if ( m_menuBar != null && m_menuBar.isActive() == false ) {
			try {
				m_menuBar.activate( framework.getBody() );
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if ( m_toolBar != null && m_toolBar.isActive() == false ) {
			try {
				m_toolBar.activate( framework.getBody() );
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if ( m_secondaryToolBar != null && m_secondaryToolBar.isActive() == false ) {
			try {
				m_secondaryToolBar.activate( framework.getBody() );
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		updateTitle();
	}

	public ToolBar getToolBarWidget(){
		return m_toolBar;
	}

	public MenuBar getMenuWidget(){
		return m_menuBar;
	}
	
	/**
	 * Removes this form's own shortcuts first and then the menu bar's. The recorded entries are
	 * kept, so attachToKeyRegistry can restore them.
	 */
	public void	detachFromKeyRegistry(){
		
		deactivateShortcuts();
		
		if ( hasMenu() ) {
			m_menuBar.detachFromKeyRegistry();
		}
	}

	public void	attachToKeyRegistry(){
		
		activateShortcuts();
		
		if ( hasMenu() ) {
			m_menuBar.attachToKeyRegistry();
		}
	}

	protected IWidget getContentWidget() {
		return m_contentWidget;
	}

	public String getTitleForHeader(){
		return m_title;
	}

	public void setLastAddedWidgetFillingTheRemainder() {
		m_contentWidget.setLastAddedWidgetFillingTheRemainder();
	}

	/**
	 * update() runs before selecting, so the title bar is refreshed and the framework busy flag is
	 * cleared. With no container, or with any exception, the result is false.
	 */
	public boolean select() {

		if ( m_formcontainer != null ) {
			try{
				update();
				return m_formcontainer.select( this );
			}

			catch( Exception _e ){
				return false;
			}
		}
		return false;
	}

	/**
	 * close() hides the popup, closes the container and then notifies the backend, in that order.
	 */
	public void	onBeforeClose() {
		close();
	}

	protected void setMenuAndToolBarContainerHeight( int height ){
		// The height is written straight into the DOM style object through JSObject.setMember, as
		// an Integer.
		m_menuAndToolBarContainer.getDOMStyleObject().setMember( "height", new Integer(height) );
	}

	protected String getTitleForShortcut(){
		return getTitleForTab();
	}

	public AbstractBackend getBackend(){
		return m_backend;
	}

	public String getTitleForTab(){
		return m_title;
	}

	public String getTooltipForTab(){
		return getTitleForHeader();
	}

	public void	setOriginalBackend( String _originalBackend ) {
		m_originalBackend = _originalBackend;
	}

	public FormCommand[] getMenu(){ return null; }

	public FormCommand[] getToolBar(){ return null; }

	/**
	 * Two-level lookup by menubar and then id. It returns null if the id, the table or the menubar
	 * is null, or if nothing is registered.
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

	public int getFormId(){
		return m_formId;
	}

	public void	activateShortcut( String shortcut, IKeySupporter keysupporter ){
		// A null or empty shortcut is ignored. Registering a key again replaces the earlier
		// supporter, both in the registry and in m_shortcuts.
		if ( shortcut != null && !shortcut.equals( "" ) ) {
			getFramework().getKeyRegistry().addEntry( shortcut, keysupporter );
			m_shortcuts.put( shortcut, keysupporter );
		}
	}

	public void	onAddShortcut(){
		// The shortcut records the original backend id when one was set, and otherwise the id of
		// this form's backend.
		getFramework().addShortcut( new ShortcutItem( this, getTitleForShortcut(), ( ( m_originalBackend == null ) ? m_backend.getId() : m_originalBackend ), m_treePath, getFormCode(), m_actionType ) );
	}

	/**
	 * Passing true shows the menu's dot image with its mouse-over variant. Passing false shows the
	 * empty image with no mouse-over. Ids that are not found do nothing.
	 */
	public void	radioMenuItem( MenuBar menubar, String id, boolean radio ) {
		DynamicMenuItem menuitem = (DynamicMenuItem)getMenuItem( menubar, id );
		if (menuitem!=null){
			Menu menu = menuitem.getMenu();
			String icon = radio?menu.getDotImage():menu.getEmptyImage();
			String iconMouseOver = radio?menu.getDotImageMouseOver():null;
			menuitem.setImage( icon, iconMouseOver, null );
		}
	}

	protected void fillMenu( FormCommand[] commands ) {
		fillMenu( m_menuBar, commands, "" );
	}

	/**
	 * Each top-level command becomes a MenuBarMenu on parent. Its children go through
	 * addMenuItems, which turns children that have their own children into submenus and the rest
	 * into items. For example, File with children Open and Recent, where Recent has children,
	 * gives an Open item and a Recent submenu. The prefix is passed on as the patch id for item
	 * text.
	 */
	protected void fillMenu( MenuBar parent, FormCommand[] commands, String prefix ) {
		if ( commands == null ) {
			return;
		}

		MenuBarMenu menu = null;
		for ( int n=0; n<commands.length; n++ ) {
			String id = commands[n].getId();
			int width = 200;
			// An id of SPECIFIC, in any letter case, gets a 250-pixel menu. Every other menu is
			// 200 pixels wide and 18 high.
			if ( id != null && id.equalsIgnoreCase("SPECIFIC") ) {
				width = 250;
			}
			menu = new MenuBarMenu(this, parent, id, commands[n].getText(), commands[n].getAccessKey(), width, 18 );
			// A menu whose id is null is still built but cannot be found later. A repeated id
			// replaces the earlier menu in the table.
			if ( id != null ) {
				if ( m_subMenus == null ) {
					m_subMenus = new Hashtable();
				}

				if ( m_subMenus.containsKey( parent ) ) {
					((Hashtable)m_subMenus.get( parent )).put( id, menu);
				}
				else {
					Hashtable subsubmenus = new Hashtable();
					subsubmenus.put( id, menu );
					m_subMenus.put( parent, subsubmenus );
				}
			}

			// Now do the submenus recursively
			FormCommand[] children = commands[n].getChildren();
			if ( children != null ) {
				for ( int i=0; i<children.length; i++ ) {
					addMenuItems( menu, children[i], prefix );
				}
			}
		}
	}

	public boolean hasMenu( MenuBar menubar, String id ) {
		return ( getMenu( menubar, id ) == null ) ? false : true;
	}

	public boolean hasMenu() {
		return ( m_menuBar == null ) ? false : true;
	}

	protected void showPopupMenu( PopUpMenu popupmenu ) {
		getFramework().showPopupMenu( popupmenu, true );
	}

	public void	showFramePopupMenu()
	{
		// The frame popup is offered only for forms created with a form code.
		if ( getFormCode() != null )
		{
			showPopupMenu( createFramePopupMenu() );
		}
	}

	public String getAccessKey(){
		return "";
	}

	/**
	 * Same two-level lookup as getMenu, but over m_menuItems.
	 */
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

	/**
	 * Same lookup over m_toolBarItems. A null id or a missing table gives null.
	 */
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

	public String getTreePath() {
		return m_treePath;
	}

	public void	setTreePath(String _mtPath) {
		m_treePath = _mtPath;
	}

	/**
	 * The content widget is destroyed here only when it has no container widget. Otherwise it is
	 * left to the container it belongs to.
	 */
	public void	destroy() {
		if ( m_contentWidget.getContainerWidget() == null ) {
			m_contentWidget.destroy();
		}

		m_shortcuts.clear();

		super.destroy();
	}

	public void	setActionType(String _actionType) {
		m_actionType = _actionType;
	}

	protected ApplicationFooter createApplicationFooter() {
		return new ApplicationFooter(this);
	}

	public ToolBar getSecondaryToolBarWidget(){
		return m_secondaryToolBar;
	}

	public void setRowStyle( String rowstyle ) {
		m_contentWidget.setRowStyle( rowstyle );
	}

	protected void closeFormContainer() {
		m_formcontainer.close( this );
	}

	/**
	 * Order matters here. The bar widgets must exist before fillMenu and fillToolBar run, because
	 * those read m_menuBar and m_toolBar. super.buildInnerHtml comes last, so the finished tree is
	 * rendered into the buffer.
	 */
	public void buildInnerHtml( StringBuffer buffer ){

		// Get the menu and toolbar commands for the form from the implementation class;
		FormCommand[] menu = getMenu();
		FormCommand[] toolbar = getToolBar();

		// Create the menu and toolbar widget container
		if ( menu != null || toolbar != null ) {
			// The container's event code 11 is bound to menuAndToolBarContainerResize, which
			// resizes the bars whenever that event fires.
			m_menuAndToolBarContainer = new GridContainerWidget( this, false, 0, 0 , 0 );
			m_menuAndToolBarContainer.enableEventPriorToBuild( (short) 11 , new Command( this, this, "menuAndToolBarContainerResize") );
			
			// The height adds 20 for the menu bar and 20 for the visible toolbar. The secondary
			// toolbar starts hidden and is not counted. Menu only gives 20px, and menu plus
			// toolbar gives 40px.
			int height = 0;

			// Create a menu if necessary
			if ( menu != null ) {
				m_menuBar = new MenuBar(this, "MBAR", true );
				// F10 goes through activateShortcut, so it is also recorded and follows the form
				// through detach and attach.
				activateShortcut("F10", m_menuBar );
				m_menuBar.setXPriorToBuild(10);
				m_menuBar.setYPriorToBuild(10);
				m_menuBar.setWidthPriorToBuild(2000);
				m_menuBar.setHeightPriorToBuild(20);
				m_menuAndToolBarContainer.addWidget( m_menuBar );
				m_menuBar.setMenuBarListener(this);
				// super is used because this class's own setRowStyle forwards to the content
				// widget rather than styling this container's rows.
				super.setRowStyle( "style='height:20px'" );
				height += 20;
			}

			// Create a toolbar if necessary
			if ( toolbar != null ) {
				m_toolBar = new ToolBar( this, "TBAR" );
				m_toolBar.setXPriorToBuild(10);
				m_toolBar.setYPriorToBuild(30);
				m_toolBar.setHeightPriorToBuild(20);
				m_menuAndToolBarContainer.addWidget( m_toolBar );
				m_toolBar.setApplicationContainer( m_menuAndToolBarContainer );
				super.setRowStyle( "style='height:20px'" );
				height += 20;

				// The second toolbar sits one row below the first, at y 50, and stays hidden until
				// someone changes its state.
				m_secondaryToolBar = new ToolBar( this, "TBAR" );
				m_secondaryToolBar.setXPriorToBuild(10);
				m_secondaryToolBar.setYPriorToBuild(50);
				m_secondaryToolBar.setHeightPriorToBuild(20);
				m_menuAndToolBarContainer.addWidget( m_secondaryToolBar );
				m_secondaryToolBar.setApplicationContainer( m_menuAndToolBarContainer );
				m_secondaryToolBar.setState( StateType.HIDDEN );
			}

			// super.addWidget is needed because this.addWidget would put the container inside the
			// content widget.
			super.addWidget( m_menuAndToolBarContainer );

			m_menuAndToolBarContainer.setStylePriorToBuild( NameValuePair.create( "width", "100%",
				"height", height + "px" ) );
		}

		// Create the content container
		m_contentContainer = new GridContainerWidget( this, false, 0, 0, 0 );

		// If we have a title available create a title header
		String title = getTitleForHeader();
		// The title bar and, further down, the footer are created only when getTitleForHeader()
		// returns non-null.
		if ( title != null ) {
			m_titleBar = new ApplicationTitleBar( this /* form */, "" /* subtitle */, getEnableClose(),
				getEnableCustomize(), getShowCustomizedIcon() );
			String color = getColorForHeader();
			m_titleBar.setColor( color );
			m_contentContainer.addWidget( m_titleBar );
		}

		// Create a wrapper if necessary
		GridContainerWidget wrapper = null;
		if ( getShowCurrent() == 2 ) {	// Use dialog style
			wrapper = new GridContainerWidget( this, false, 0, 5, 4 );
			wrapper.setClassNamePriorToBuild( "DIALOGBODY" );
			wrapper.setStylePriorToBuild( NameValuePair.create( "width", "100%",
				"height", "100%" ) );
			// When the wrapper is used, the content container is placed inside it rather than
			// added directly to this form.
			super.addWidget( wrapper );
		}

		// Add the content container distributing the remainder
		m_contentWidget.setStylePriorToBuild( NameValuePair.create( "width", "100%",
			"height", "100%" ) );
		m_contentContainer.addWidget( m_contentWidget );

		m_contentContainer.setStylePriorToBuild( NameValuePair.create( "width", "100%",
			"height", "100%" ) );
		m_contentContainer.setRowStyle( "style='width:100%; height:100%'" );
		if ( wrapper != null ) {
			wrapper.addWidget( m_contentContainer );
		}
		else {
			super.addWidget( m_contentContainer );
		}
		super.setRowStyle( "style='width:100%; height:100%'" );

		if ( title != null ) {
			ApplicationFooter footer = createApplicationFooter();
			m_contentContainer.addWidget( footer );
		}

		fillMenu( menu ); // Fill the menu if it was created;
		fillToolBar( toolbar ); // Fill the toolbar if it was created;

		super.buildInnerHtml( buffer );
	}

	/**
	 * Deselects whichever menubar the framework reports as activated, then lets the backend handle
	 * selection of this form.
	 */
	public void	onSelect(){
		// Only keep one permanently selected menuitem per application
		MenuBar menubar = getFramework().getActivatedMenuBar();
		if ( menubar != null ) {
			menubar.deselect();
		}

		m_backend.onSelectForm(this);
	}

	public void	onClose(){
		// Only keep one permanently selected menuitem per application
		MenuBar menubar = getFramework().getActivatedMenuBar();
		if ( menubar != null ) {
			menubar.deselect();
		}

		m_backend.closeForm(this);
	}

	/**
	 * The content widget is created here but only added to the tree in buildInnerHtml. Widgets
	 * that subclasses add before the build therefore collect in it.
	 */
	protected AbstractFormWidget(IFrameworkChild fw_child, AbstractBackend backend, String formcode, int formid, int marginwidth ) {
		super(fw_child, false, marginwidth, 0, 0);
		m_backend = backend;
		m_formId = formid;
		m_formCode = formcode;
		// Create content grid, that will be filled with actual widgets
		if ( formcode != null ) {
			// Create widget with a 3 pixel margin
			m_contentWidget = new GridContainerWidget( this, false, 3, 0, 0 );
		}
		else {
			// Create widget without margin
			m_contentWidget = new GridContainerWidget( this, false, 0, 0, 0 );
		}

		m_contentWidget.setClassNamePriorToBuild("sestitlemiddle");
		// The content widget's event code 14 is bound to a command naming showFramePopupMenu.
		m_contentWidget.enableEventPriorToBuild( (short) 14, new Command( this, this, "showFramePopupMenu") );

		setStylePriorToBuild( NameValuePair.create( "width", "100%",
			"height", "100%" ) );
		setClassNamePriorToBuild("DIALOGBODY");
	}
	protected AbstractFormWidget( IFrameworkChild fw_child, AbstractBackend backend, String formcode, int formid ) {
		/* Default to a 10 pixel margin width */
		this(fw_child, backend, formcode, formid, 10 );
	}

	public boolean getDisableCurrent(){
		return false;
	}

	public boolean hasMenuItem( MenuBar menubar, String id ) {
		return ( ( getMenuItem( menubar, id ) == null ) ? false : true );
	}

	public boolean hasToolBarItem( ToolBar toolbar, String id ) {
		return ( ( getToolBarItem( toolbar, id ) ) == null ? false : true );
	}

	/**
	 * If the id is already registered for this item's menubar, the existing item is inActivated
	 * and returned, and no new one is built. A command without a Command object yields a Separator
	 * when marked as one, and null otherwise. When an id is present, menu must be a MenuBarMenu,
	 * because it is cast to one.
	 */
	protected IMenuItem createMenuItem( Menu menu, FormCommand command, String patchId ) {
		// Add the menuitem
		Command cmd = command.getCommand();
		if ( cmd != null ) {

			// Determine whether we already have one
			String id = command.getId();
			if ( id != null ) {
				MenuBar menuBar = ( (MenuBarMenu)menu ).getMenuBar();
				if ( hasMenuItem( menuBar, id ) ) {
					getMenuItem( menuBar, id ).inActivate();
					return getMenuItem( menuBar, id );
				}
			}

			String accessKey = command.getAccessKey();
			// Empty access keys and shortcuts are turned into null before they reach MenuItem.
			if ( "".equals( accessKey ) ) {
				accessKey = null;
			}

			String shortcut = command.getShortcut();
			if ( "".equals( shortcut ) ) {
				shortcut = null;
			}

			String icon = command.getImage(); // app has own icon
			String iconMouseOver = null;
			if ( icon == null || icon.equals("") ) {
				icon = menu.getEmptyImage();  // default if not yet defined
			}
			// Type 1 (radio) and type 2 (check) replace any icon from the command with the menu's
			// dot or check images. Any other type keeps the command image or falls back to the
			// empty image.
			int menuItemType = command.getType();
			if ( menuItemType == 1 ) { // radio item
				icon = menu.getDotImage(); // overwrite
				iconMouseOver = menu.getDotImageMouseOver(); // overwrite
			}
			else if ( menuItemType == 2 ) { // check item
				icon = menu.getCheckImage(); // overwrite
				iconMouseOver = menu.getCheckImageMouseOver(); // overwrite
			}
			String text = replaceText( command.getText(), patchId );

			MenuItem _menuItem = new MenuItem( this, menu, text, text, accessKey, shortcut, icon, iconMouseOver );
			// The item's event code 1 fires the Command. The Command also gets a reference to the
			// widget and has its shortcut recorded, so its state and key binding follow it.
			_menuItem.enableEventPriorToBuild( (short) 1, cmd );
			_menuItem.setState( cmd.getStateType() );
			cmd.attachWidget( _menuItem );
			activateShortcut( cmd.getShortcut(), cmd );

			// Add the item to the hashtable
			if ( id != null ) {
				if ( m_menuItems == null ) {
					m_menuItems = new Hashtable();
				}

				if ( m_menuItems.containsKey( ( (MenuBarMenu)menu ).getMenuBar() ) ) {
					((Hashtable)m_menuItems.get( ( (MenuBarMenu)menu ).getMenuBar() ) ).put(id,_menuItem);
				}
				else {
					Hashtable menuitems = new Hashtable();
					menuitems.put( id, _menuItem );
					m_menuItems.put( ( (MenuBarMenu)menu ).getMenuBar(), menuitems);
				}
			}

			return _menuItem;
		}
		else {
			if ( command.isSeparator() ) {
				return new Separator( this, menu );
			}
		}
		return null;
	}

	/**
	 * Separators are returned before any lookup, so they are never registered by id. Any other
	 * command needs a non-null Command, because its tooltip and shortcut are read from it.
	 */
	protected IToolBarItem createToolBarItem( ToolBar toolbar, FormCommand command, String patchId ) {
		if ( command.isSeparator() ) {
			return new ToolBarSeparator( this, toolbar );
		}

		// Add the toolbaritem
		Command cmd = command.getCommand();

		// Determine whether we already have one
		String id = command.getId();
		// An existing item with the same id is returned unchanged, and its tooltip and state are
		// not refreshed.
		if ( id != null ) {
			if ( hasToolBarItem( toolbar, id ) ) {
				return getToolBarItem( toolbar, id );
			}
		}

		IToolBarItem _toolBarItem;
		ToolBarButton _button = new ToolBarButton( this, toolbar, command.getImage() );
		// determine tooltip
		String tooltip = cmd.getTooltip();
		// The tooltip falls back to the command text. After replaceText, any shortcut is appended
		// after two spaces, so Save with Ctrl+S gives "Save  Ctrl+S".
		if ( tooltip == null || tooltip.equals("") ) {
			tooltip = command.getText(); // fallback
		}
		tooltip = replaceText(tooltip, patchId );
		if ( cmd.getShortcut() != null && !cmd.getShortcut().equals( "" ) ) {
			tooltip += "  " + cmd.getShortcut();
		}

		_button.setTooltipPriorToBuild( tooltip );
		_button.setState( cmd.getStateType() );
		_button.enableEventPriorToBuild( (short) 1, cmd );
		cmd.attachWidget( _button );
		activateShortcut( cmd.getShortcut(), cmd );
		_toolBarItem = _button;

		// Add the item to the hashtable
		if ( id != null ) {
			if ( m_toolBarItems == null ) {
				m_toolBarItems = new Hashtable();
			}
			if ( m_toolBarItems.containsKey( toolbar ) ) {
				( (Hashtable)m_toolBarItems.get( toolbar ) ).put(id,_toolBarItem);
			}
			else {
				Hashtable toolbaritems = new Hashtable();
				toolbaritems.put( id, _toolBarItem );
				m_toolBarItems.put( toolbar, toolbaritems);
			}
		}

		return _toolBarItem;
	}

	/**
	 * Called by select and selectFormContainer before they hand off to the container.
	 */
	public void	update(){
		updateTitle();
		getFramework().setBusy( false );
	}

	/**
	 * ENABLED or DISABLED is applied only when the id is found for that menubar.
	 */
	public void	setMenuItemEnabled( MenuBar menubar, String id, boolean enable ) {
		DynamicMenuItem menuitem = (DynamicMenuItem)getMenuItem( menubar, id );

		if ( menuitem != null ) {
			menuitem.setState( ( enable == true ? StateType.ENABLED : StateType.DISABLED ) );
		}
	}

	/**
	 * Before buildInnerHtml has made the title bar, only the field changes.
	 */
	protected void setTitle( String title ) {
		m_title = title;
		updateTitle();
	}

	public void	setFormBelowThisForm( IFormWidget father ) {
		m_formBelowThisForm = father;
	}

	public IFormWidget	getFormBelowThisForm(){
		return m_formBelowThisForm;
	}

	public void	resizeForm() {
	}

	public boolean getShowCustomizedIcon(){
		return m_showCustomizedIcon;
	}

	/**
	 * Like select(), but calls the container's no-argument select instead of passing this form.
	 */
	public boolean selectFormContainer() {
		if ( m_formcontainer != null ) {
			try{
				update();
				return m_formcontainer.select();
			}

			catch( Exception _e ){
				return false;
			}
		}

		return false;
	}

	public void setFormContainer(IFormWidgetContainer co) {
		m_formcontainer = co;
	}

	public IFormWidgetContainer getFormContainer() {
		return m_formcontainer;
	}

	public void setShowCustomizedIcon( boolean showcustomicon ) {
		m_showCustomizedIcon = showcustomicon;
	}

	/**
	 * Every widget added from outside lands in the content area. Internal assembly uses
	 * super.addWidget to bypass this.
	 */
	public void addWidget( IWidget widget ) {
		m_contentWidget.addWidget( widget );
	}

	/**
	 * Only the registry entries are removed. m_shortcuts keeps them so activateShortcuts can put
	 * them back.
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

	public int getClientWidth() {
		// Needs buildInnerHtml to have run, because the content container is created there.
		return m_contentContainer.getWidth();
	}

	/**
	 * Recursion ends at commands with no children, which become items. The same patchId is passed
	 * to every level.
	 */
	private void addMenuItems( MenuBarMenu menu, FormCommand command, String patchId ) {
		FormCommand[] children = command.getChildren();
		if ( children != null ) {
			MenuBarMenu submenu = createSubMenu( menu, command );
			for ( int i=0; i<children.length; i++ ) {
				addMenuItems( submenu, children[i], patchId );
			}
		}
		else {
			createMenuItem( menu, command, patchId );
		}
	}

	protected void addAdditionalPopupMenuItems( PopUpMenu popupmenu, DynamicMenuItem addshortcut ) {
	}

	public String getColorForHeader() { return null; }

	/**
	 * The popup is hidden first, then the container is closed, then onClose deselects the active
	 * menubar and tells the backend.
	 */
	public void	close(){
		getFramework().hidePopupMenu();
		closeFormContainer();
		onClose();
	}

	public boolean getEnableClose(){
		return m_enableClose;
	}


	public void	setEnableClose(boolean enable) {
		m_enableClose = enable;
	}

	public ApplicationTitleBar getApplicationTitleBarWidget() {
		return m_titleBar;
	}

	public IFormWidget getParent(){
		return null;
	}

	public short getShowCurrent(){
		return 0;
	}

	public String getTabIconActiveTab() {
		return m_iconActiveTab;
	}

	public String getTabIconInActiveTab() {
		return m_iconInActiveTab;
	}

	public String getColorForTab() { return null; }

	/**
	 * Builds a parent item that carries the command text and hangs a MenuBarMenu from it. The new
	 * menu is registered by id under whatever menubar submenu.getMenuBar() reports.
	 */
	protected MenuBarMenu createSubMenu( MenuBarMenu parent, FormCommand command ) {
		MenuItem submenuitem = new MenuItem(this, parent, command.getText(), command.getText(), command.getAccessKey(), command.getShortcut() );
		MenuBarMenu submenu = new MenuBarMenu( this, submenuitem );
		String id = command.getId();
		if ( id != null ) {
			if ( m_subMenus == null ) {
				m_subMenus = new Hashtable();
			}

			if ( m_subMenus.containsKey( submenu.getMenuBar() ) ) {
				((Hashtable)m_subMenus.get( submenu.getMenuBar() )).put( id, submenu);
			}
			else {
				Hashtable subsubmenus = new Hashtable();
				subsubmenus.put( id, submenu );
				m_subMenus.put( submenu.getMenuBar(), subsubmenus );
			}
		}

		return submenu;
	}

	public boolean getEnableCustomize() {
		return m_enableCustomize;
	}

	public void	setEnableCustomize(boolean enable) {
		m_enableCustomize = enable;
	}

	/**
	 * Builds a 220-by-25 popup with one item that adds this form as a shortcut, using text from
	 * framework resources. Subclasses can append items through addAdditionalPopupMenuItems.
	 */
	private PopUpMenu createFramePopupMenu() {
		int width = 220;
		int height = 25;

		// Return the popupmenu to be activated
		PopUpMenu _popupMenu = new PopUpMenu( this, width, height, 50, 50 );
		// Add shortcut to this item
		DynamicMenuItem _addShortcut = new DynamicMenuItem( this, _popupMenu, getFramework().getResource("WT_APPLPOPUP_SC.text"), getFramework().getResource("WT_APPLPOPUP_SC.description"), null );
		// Event code 1 on the item runs onAddShortcut.
		_addShortcut.enableEventPriorToBuild( (short) 1 , new Command( this, this, "onAddShortcut") );

		// Add additional menu items
		addAdditionalPopupMenuItems( _popupMenu, _addShortcut );

		return _popupMenu;
	}

	/**
	 * Differs from createSubMenu in that the item and the menu are also handed to the parent
	 * through addDynamicItem and addDynamicMenu. Its id registration is the same.
	 */
	protected MenuBarMenu createDynamicSubMenu(MenuBarMenu parent, FormCommand command)
	{
		MenuItem submenuitem = new MenuItem(this, parent, command.getText(), command.getText(), command.getAccessKey(), command.getShortcut() );
		parent.addDynamicItem( submenuitem, -1, true );
		MenuBarMenu submenu = new MenuBarMenu( this, submenuitem );
		parent.addDynamicMenu( submenu );
		String id = command.getId();
		if ( id != null ) {
			if ( m_subMenus == null )
			{
				m_subMenus = new Hashtable();
			}

			if ( m_subMenus.containsKey( submenu.getMenuBar() ) ) {
				((Hashtable)m_subMenus.get( submenu.getMenuBar() )).put(id,submenu);
			}
			else {
				Hashtable subsubmenus = new Hashtable();
				subsubmenus.put(id,submenu);
				m_subMenus.put( submenu.getMenuBar(), subsubmenus);
			}
		}
		return submenu;
	}

	/**
	 * Setting the active icon also sets the inactive one. Call setTabIconInactiveTab afterwards to
	 * make them differ.
	 */
	public void	setTabIconActiveTab(String icon){
		m_iconActiveTab = icon;
		m_iconInActiveTab = icon;
	}

	public void	setTabIconInactiveTab(String icon){
		m_iconInActiveTab = icon;
	}

	private void fillToolBar( FormCommand[] commands ) {
		fillToolBar( m_toolBar, commands, "" );
	}

	/**
	 * A null array adds nothing. Each command is passed to createToolBarItem, and the returned
	 * items are not used here.
	 */
	protected void fillToolBar( ToolBar toolBar, FormCommand[] commands, String patchId ) {

		if ( commands == null ) {
			return;
		}

		for ( int n=0; n<commands.length; n++ ) {
			createToolBarItem( toolBar, commands[n], patchId );
		}
	}

	public boolean hasToolBar(){
		return ( m_toolBar == null ) ? false : true;
	}

	/**
	 * The menu bar is resized to the top container's current offsetWidth, read from the DOM
	 * through BrowserVersion.
	 */
	public void	updateFromMenuBar( int width ){
		if ( m_menuBar != null ) {
			JSObject container = m_menuAndToolBarContainer.getDOMObject();
			m_menuBar.resize( BrowserVersion.getMember( container, "offsetWidth" ) );
		}
	}

	/**
	 * Runs on the top container's event bound in buildInnerHtml. It resizes the menu bar and then
	 * the button groups of each toolbar that exists.
	 */
	public void	menuAndToolBarContainerResize(){
		// Resize the menubar
		updateFromMenuBar( -1 );
		
		// Resize the toolbar buttongroups
		if ( m_toolBar != null )
			m_toolBar.updateOnResizeContainer();
		if ( m_secondaryToolBar != null )
			m_secondaryToolBar.updateOnResizeContainer();
	}

	/**
	 * Sends a request to FormServlet for this form's backend id, with an id argument plus one
	 * argument per map entry, each value converted with toString. Whatever submit returns is
	 * returned, and resp is passed straight to it.
	 */
	protected String getFormServletOutput(String id, Hashtable map, boolean resp){
		Request req = new Request(
				getFramework().getCommLib(), "FormServlet",
				getBackend().getId());

		req.setArg("id",id);

		Enumeration keys = map.keys();
		String key;

		while ( keys.hasMoreElements() ) {
			key = (String)keys.nextElement();
			req.setArg( key, map.get( key ).toString() );
		}
		return req.submit( resp );
	}

	/**
	 * Passing true shows the check image with its mouse-over variant. Passing false shows the
	 * empty image. Ids that are not found do nothing.
	 */
	public void	checkMenuItem( MenuBar menubar, String id, boolean check ) {
		DynamicMenuItem menuitem = (DynamicMenuItem)getMenuItem( menubar, id );

		if ( menuitem != null ) {
			Menu menu = menuitem.getMenu();
			String icon = check?menu.getCheckImage():menu.getEmptyImage();
			String iconMouseOver = check?menu.getCheckImageMouseOver():null;
			menuitem.setImage( icon, iconMouseOver, null );
		}
	}

	public String getFormCode() {
		return m_formCode;
	}

	public void	onClick(){
		getFramework().handleClick();
	}

	/**
	 * Sets ENABLED or DISABLED on a registered menu. Unknown ids are ignored.
	 */
	public void	setMenuEnabled( MenuBar menubar, String id, boolean enable ) {
		MenuBarMenu menu = getMenu( menubar, id );
		if (menu != null){
			menu.setState( ( enable == true ? StateType.ENABLED : StateType.DISABLED ) );
		}
	}

	/**
	 * Does nothing until buildInnerHtml has created a title bar, which happens only when a header
	 * title exists.
	 */
	public void updateTitle() {
		if ( m_titleBar != null ) {
			m_titleBar.setTitle( getTitleForHeader() );
		}
	}

}
