/*
 * Runs a browser-hosted desktop shell as an applet that draws its user interface into the page
 * through JSObject calls. It is set up in stages. init creates the communication and hourglass
 * helpers. loadStart takes the window, document and body and registers the instance in a static
 * list. loadEnd registers backends' resources, attaches stylesheets and builds the header, groups,
 * navigation and application panes. A background thread then activates the widgets and opens any
 * startup form. Forms are opened through startApplication, which uses a busy counter with a queue
 * of pending requests. Skin changes and shortcut refreshes spread to every registered instance,
 * and the pane layout is saved to the user context.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.eboks.client.FrameworkEBoks;
import com.garrarix.bfe.internet.client.Backend;
import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.TimerThread;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.communication.UserContext;
import com.garrarix.bfe.webtop.client.resource.Resource;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.JavaDialog;
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IDragListener;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Drag;
import com.garrarix.bfe.webtop.client.widgets.ie.HourGlass;
import com.garrarix.bfe.webtop.client.widgets.ie.InnerHtmlWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.KeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBar;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.ResizableColumnsContainer;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutBar;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.TabWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;
import com.garrarix.bfe.webtop.client.widgets.ie.Widget;

import java.applet.Applet;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import netscape.javascript.JSObject;

public class Framework extends Applet implements IDragListener, IFrameworkChild, IUserSettings
{
	/**
	 * Set by loadStart, so it points at whichever instance reached loadStart most recently; close
	 * does not clear it.
	 */
	private static Framework						m_lastInitializedFramework					= null;
	/**
	 * Every instance whose loadStart ran and whose close has not yet run. changeSkin and
	 * refreshScOtherFrameworks walk this list to reach the other instances.
	 */
	private static Vector							s_frameworks								= new Vector(2);

	/**
	 * The window handle comes from JSObject.getWindow in loadStart, and close sets it back to
	 * null. alert and most DOM access go through it, so they need loadStart to have succeeded.
	 */
	protected JSObject								m_window									= null;
	protected JSObject								m_document									= null;
	protected JSObject								m_body										= null;
	/**
	 * Window opened by startApplicationEboksInOtherBrowser; it is reused while its "closed" member
	 * is not true.
	 */
	protected JSObject								m_eboksWindow 								= null;
	
	// WebTop arguments
	protected String								m_location									= null;
	/**
	 * setSkin sets both fields to the same value. changeSkin copies the old skin into
	 * m_previousSkin before switching.
	 */
	protected String								m_skin										= null;
	protected String								m_previousSkin								= null;
	protected String								m_language									= null;

	/**
	 * The startup form, backend and options are read only at the end of the activation thread in
	 * initFrameworkUI, so they must be set before loadEnd runs.
	 */
	protected String 								m_startupForm = null;
	protected String 								m_startupBackend = null;
	protected Hashtable 							m_startupOptions = null;

	// Available backends (systems that are connected to WebTop), keyed by id.
	private Hashtable								m_availableBackends 						= new Hashtable();

	// Same data as above as an array
	private AbstractBackend[]					m_availableBackendArray;

	// Ids of the backends passed as systems when eboks is started
	private Vector								m_availableBackendsForEboks					= new Vector();

	/**
	 * Post-incremented on each openForm call in startApplicationOther, so each attempt gets the
	 * next number even if no form results.
	 */
	private int								    m_formCount									= 0;

	// The following fields hold references to the main containers in WebTop.
	protected ContainerHeader						m_headerPane								= null;
	protected ContainerGroups						m_groupsPane								= null;
	protected ContainerNavigation					m_navigationPane							= null;
	protected ContainerApplication				m_applicationPane							= null;
	protected ResizableColumnsContainer			m_mainPane									= null;
	protected Drag									m_dragWidget								= null;
	private IKeyRegistry							m_keyRegistry								= null;
	
	// Objects that help WebTop with generic functionality
	WidgetFactory									m_widgetFactory								= new WidgetFactory();
	private CommandsFramework						m_commands									= null;
	protected Resource 							m_resource;
	private PopUpMenu									m_currentPopupMenu							= null;
	private MenuBar									m_currentMenuBar							= null;
	private CommLib									m_commLib									= null;
	/**
	 * Created in init; setBusy null-checks it because it can be called before init.
	 */
	HourGlass										m_hourGlass;


	/**
	 * Nesting depth of setBusy(true) calls not yet matched by setBusy(false); it never goes below
	 * zero.
	 */
	private int										m_isBusyCount								= 0;
	private boolean									m_hasTabWidgetInCurrentSession				= false;
	private String 								m_user;
	String											m_fromBackend;
	private boolean								m_isAnonymousUser 							= false;
	private long 									m_time 										= 0;

	/**
	 * Pending startApplication requests as {backend, formid, params, Boolean moveformid}. New ones
	 * are inserted at index 0 and pop takes the last element, so requests start oldest first.
	 */
	private Stack m_applicationsToStart = new Stack();
	
	/**
	 * Codes returned by getEventType; showPopupMenu uses OTHER_OR_NO_EVENT to move its search to
	 * the next frame.
	 */
	private static int MOUSE_EVENT = 0;
	private static int KEYBOARD_EVENT = 1;
	private static int OTHER_OR_NO_EVENT = -1;
	
	/**
	 * Extra windows added through registerFrame. getActiveElement and showPopupMenu search them
	 * after the main window.
	 */
	private Vector		m_frames				= new Vector(5);

	/**
	 * Wraps the whole generated UI. build creates it hidden, and the activation thread makes it
	 * visible.
	 */
	InnerHtmlWidget m_innerHtml = new InnerHtmlWidget(this);

	/**
	 * Both base paths are computed together on first use by getWebtopAbsoluteBase and then cached.
	 */
	private String 								m_webtopAbsoluteBase;
	private String 								m_webtopRelativeBase;

	private TimerThread								m_thread;
	boolean 										m_activated 								= false;
	private boolean									m_useSunPlugin								= false;
	/**
	 * Last body and header sizes applied by resize, so that it skips relayout when nothing
	 * changed.
	 */
	private int										m_currentWidth;
	private int										m_currentHeight;
	private int										m_currentHeaderHeight;
	/**
	 * Element saved by keepActiveElement for restoreActiveElement to focus again.
	 */
	private JSObject								m_activeElement								= null;

	/**
	 * Each call creates a new pane and replaces the field, so a second call leaves any earlier
	 * pane unreferenced by this class.
	 */
	public ContainerGroups getContainerGroupsInstance() {
		m_groupsPane = new ContainerGroups(this);
		return m_groupsPane;
	}

	/**
	 * Builds the HtmlServlet URL on the absolute base. Skin, language, helpid and version are
	 * appended as given. The userid parameter is added only for a non-null, non-empty user.
	 */
	public String getEboksUrl(String helpid, String version) {
		StringBuffer url = new StringBuffer();
		url.append(getWebtopAbsoluteBase());
		url.append("servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet");

		url.append("?theme="  + m_skin + "&language=" + m_language + "&eboks=true");
		if (getUser() != null && !getUser().equals("")) {
			url.append("&userid=" + getUser());
		}
		url.append("&helpid=" + helpid + "&startupbackend=eboks&version=" + version + "&ebokslight=true");

		return url.toString();
	}

  public ContainerApplication getContainerApplicationInstance() {
  	m_applicationPane = new ContainerApplication(this);
  	return m_applicationPane;
  }

	public String getResource(String key, String[] args)
  {
  	return m_resource.getResource(key, args);
  }

	public String getResource(String key)
  {
		return m_resource.getResource(key);
	}

  public IKeyRegistry getKeyRegistry() {
  	return m_keyRegistry;
  }

  /**
   * Ignores a frame that is already registered, so each window is searched at most once.
   */
  public void registerFrame(JSObject frame) {
  	if (!m_frames.contains(frame)) {
	  	m_frames.addElement(frame);
  	}
  }

  /**
   * Reads the tab widget of the application pane, so it needs initFrameworkUI to have run.
   */
  public int getWorkbookHeight() {
  	return m_applicationPane.getTabWidget().getHeight();
  }
	
	// Called from javascript
	public String jsGetImageRef2(String name, String backend)
  {
  	return getImageRef(name, backend);
  }	

  public CommLib getCommLib()
  {
	  return m_commLib;
  }

	public boolean isNavigationWindowVisible()
  {
  	// Visible means the header has not hidden the navigation window and the pane itself is not
  	// minimized.
  	return !m_headerPane.isNavigationWindowHidden() && !m_navigationPane.isMinimized() ;
  }

	/**
	 * Only a null argument hides and destroys the current menu. A non-null menu just replaces the
	 * reference, so callers hide the old one first, as showPopupMenu does.
	 */
	public void setCurrentPopupMenu(PopUpMenu currentPopupMenu)
  {
		if (currentPopupMenu == null) hidePopupMenu();
		m_currentPopupMenu = currentPopupMenu;
	}

	public PopUpMenu getCurrentPopupMenu()
  {
  	return m_currentPopupMenu;
  }	

  /**
   * Forwards a page click to the active menu bar, if any, and then closes any open popup menu.
   */
  public void handleClick() {
  	if (m_currentMenuBar != null) m_currentMenuBar.handleClick();
  	hidePopupMenu();
  }

	public void addShortcut(ShortcutItem item)
	{
		m_groupsPane.addShortcut(item);
	}

	/**
	 * Save shortcut, navigation and header position and dimension
	 */
	private void saveLayout() {
		// Writes seven comma-separated values in this order: navigation minimized, navigation
		// shown, groups minimized, groups shown, groups width, navigation width, header minimized.
		// loadLayout reads them back by position, so the two orders must stay the same.
		StringBuffer layoutInfo = new StringBuffer();

		layoutInfo.append(m_navigationPane.isMinimized());
		layoutInfo.append(",");
		layoutInfo.append(!m_headerPane.isNavigationWindowHidden());
		layoutInfo.append(",");
		layoutInfo.append(m_groupsPane.isMinimized());
		layoutInfo.append(",");
		layoutInfo.append(!m_headerPane.isShortcutWindowHidden());
		layoutInfo.append(",");
		layoutInfo.append(m_groupsPane.getWidth());
		layoutInfo.append(",");
		layoutInfo.append(m_navigationPane.getWidth());
		layoutInfo.append(",");
		layoutInfo.append(m_headerPane.isHeaderMinimized());

		// Example of a stored value: "false,true,false,true,150,200,false".
		UserContext.getInstance(getFramework().getCommLib()).setWUCValue("webtop", "framework", "look", "layout", layoutInfo.toString());
	}

	/**
	 * Does nothing inside the eboks framework itself. Elsewhere the "eboks" backend is sent by
	 * startApplication to a separate browser window.
	 */
	public void startHelp() {
		if (!(isInEboksMode())) {
			startApplication("eboks", "", new Hashtable());
		}
	}

	/**
	 * Each other instance is refreshed in its own try block, so a failure in one does not stop the
	 * rest.
	 */
	public void refreshScOtherFrameworks() {
		Framework framework;
		for (Enumeration e=s_frameworks.elements(); e.hasMoreElements();) {
			framework = (Framework) e.nextElement();
			if (framework != this) {
				try {
					framework.refreshShortcutBar();
				} catch (Exception anyException) {
					anyException.printStackTrace();
				}
			}
		}
	}

	public String getImageRefAbsolute(String name, String backend) {
	 	return  getWebtopAbsoluteBase() + backend + "/images/" + m_skin + "/" + name;
	}

	/**
	 * Header changed so resize
	 */
	public void headerToggled()
  {
  	// The layout is recomputed before the hourglass is told the header's new state.
  	getFramework().resize();
  	m_hourGlass.headerToggled(m_headerPane.isHeaderMinimized());
  }

	public WidgetFactory getWidgetFactory()
  {
  	return m_widgetFactory;
  }

	/**
	 * Called on mouse up; ends a drag operation when one is in progress.
	 */
	public boolean mouseUp()
  {
		// IE-style window.event is used. Adding the body scroll offsets turns the event
		// coordinates into page coordinates for the drag widget.
		JSObject event = (JSObject)getWindow().getMember("event");
		int x = (int)BrowserVersion.getMember(event, "x") + (int)BrowserVersion.getMember(m_body, "scrollLeft");
		int y = (int)BrowserVersion.getMember(event, "y") + (int)BrowserVersion.getMember(m_body, "scrollTop");

		// Returns false when the drag widget consumed the release, and true otherwise.
		if (m_dragWidget.mouseUp(x, y)) return false;
		return true;
  }

	/**
	 * Cleanup class.
	 */
	public void destroy()
  {
		// Stops the keep-alive timer only while it is running and drops it, so a later start
		// creates a new one.
		if (m_thread != null && m_thread.isAlive()) {
			m_thread.stop();
			m_thread = null;
		}
		// Closes every backend and asks the server to close the session.
		closeConnection();
  }
	
	/**
	 * Unlike getImageRef, no skin folder is inserted into the path.
	 */
	public String getImageRefNoTheme(String name)
	{
		return getWebtopRelativeBase() + "images/" + name;
	}

	public String getImageRefNoTheme(String name, String backend)
	{
		return getWebtopRelativeBase() + backend + "/images/" + name;
	}

	public String  getLanguage() {
		return m_language;
	}

	public void setLanguage(String language) {
		// The field is updated even if the resource call fails. In that case an alert is shown
		// instead of throwing.
		m_language = language;
		try {
			m_resource.setLanguage(m_language);
		} catch (Throwable t) { t.printStackTrace(); alert("Resources are not initialized"); }
	}

	/**
	 * Add or select a navigation path with node specified (see showNavigationPath of ContainerNavigation) 
	 * but only do this when the navigation window is visible.
	 * @param backend
	 * @param nodeid
	 * @return The added/selected tree node or null when nothing occured.
	 */
	public TreeNode showNavigationPath(String backend, String nodeid) {
		return showNavigationPath(backend, nodeid, false);
	}

	/**
	 * reloadPath forces the navigation pane to act even when the navigation window is hidden or
	 * minimized.
	 */
	public TreeNode showNavigationPath(String backend, String nodeid, boolean reloadPath) {
		if (isNavigationWindowVisible() || reloadPath) {
			return m_navigationPane.showNavigationPath(backend, nodeid, reloadPath);
		}
		return null;
	}
	
	public boolean jsHasTabWidgetInCurrentSession() {
		// Read-and-reset: a second call returns false until jsSetHasTabWidgetInCurrentSession sets
		// the flag again.
		boolean result = m_hasTabWidgetInCurrentSession;
		resetHasTabWidgetInCurrentSession();
		return result;
	}

	public int getHeight()
	{
		// Body offsetHeight; resize compares it with the last applied height.
		return (int)BrowserVersion.getMember(m_body, "offsetHeight");
	}
	
	public void beforeClose() {
		// Listeners of the before-close event run first. On IE 5.5 and later the close prompt is
		// then set through the event's returnValue; close covers older IE with a message box.
		getCommands().FW_BEFORECLOSE_EVENT.eventOccured();
		if (BrowserVersion.isIE() && BrowserVersion.getVersionNumber() >= 5.5) {
			showBeforecloseMessage();
		}
	}
	
	public void maximizeWorkArea() {
		// Each pane is toggled only if it is still expanded, because header toggling and
		// doMinOrMax switch state rather than set it.
		if (!m_headerPane.isHeaderMinimized()) {
			m_headerPane.toggleHeader();
		}
		if (!m_navigationPane.isMinimized()) {
			m_navigationPane.doMinOrMax();
		}
		if (!m_groupsPane.isMinimized()) {
			m_groupsPane.doMinOrMax();
		}
		// Disable the work item after collapsing navigation, groups and header.
		m_headerPane.enableWorkItem(false);
	}

	public void resetHasTabWidgetInCurrentSession() {
		m_hasTabWidgetInCurrentSession = false;
	}

	/**
	 * True when at least one backend has open forms and asks for a close message; the loop stops
	 * at the first match.
	 */
	private boolean getCloseMsgBackends() {
		boolean exist = false;
		AbstractBackend[] backends = this.getAvailableBackends();
		for (AbstractBackend backend : backends) {
			if ( backend.getBackendForms().hasMoreElements() && backend.hasCloseMessage()){
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	/**
	 * Applet initialization
	 */
	public void init()
	{
		// Only helpers that need no page access are created here. Window, document and body are
		// taken later in loadStart.
		Tracer.getInstance().trace("Initializing framework applet...");
		m_commLib = new CommLib(this);		
		m_hourGlass = new HourGlass(this);
  }	

	public String getPreviousSkin() {
  	return m_previousSkin;
  }
	
	/**
	 * Set focus back to the previously kept element
	 */
	public void restoreActiveElement()
  {
		// One-shot: the saved element is cleared after focusing, so a second call does nothing.
		if (m_activeElement != null) m_activeElement.call("focus", null);
		m_activeElement = null;
  }

	public void addStartupOption(String key, String value) {
		// The table is created on first use, so options may be added before or without
		// setStartupOptions-like setup.
		if (m_startupOptions == null) m_startupOptions = new Hashtable();
		m_startupOptions.put(key, value);
	}
	
	/**
	 * Hide last active popup menu
	 */
	public void hidePopupMenu()
  {
  	// A failure while destroying the menu is ignored, and the reference is cleared either way.
  	if (m_currentPopupMenu != null) {
  		m_currentPopupMenu.hide();
  		try { m_currentPopupMenu.destroy(); } catch (Exception anyException) { }
  	}
  	m_currentPopupMenu = null;
  }	

	public String getImageRef(String imageName) {
	 	return  getWebtopRelativeBase() + "images/" + m_skin + "/" + imageName;
	}

  /**
   * Example: relative base "/wt/", backend "erp", skin "blue" and name "x.gif" give
   * "/wt/erp/images/blue/x.gif".
   */
  public String getImageRef(String imageName, String backend) {
	 	return  getWebtopRelativeBase() + backend +"/images/" + m_skin + "/" + imageName;
	}

	public int getScreenTop()
	{
		return (int)BrowserVersion.getMember(m_window, "screenTop");
	}

	public String getUser()
  {
  	return m_user;
  }
	
	public boolean onDragDrop()
  {
	  return true;
  }

	public void setUser(String user)
  {
  	m_user = user;
  }
	
	private int getEventType(JSObject event) {
		// mousedown, mouseup and click map to MOUSE_EVENT, and keydown to KEYBOARD_EVENT. Any
		// other type, a null event or a failed member read falls to OTHER_OR_NO_EVENT because the
		// Throwable is caught.
		int type = OTHER_OR_NO_EVENT;
		try {
			String eventType = (String)event.getMember("type");
			if (eventType != null && (eventType.equalsIgnoreCase("mousedown")||
																eventType.equalsIgnoreCase("mouseup")||
															  eventType.equalsIgnoreCase("click"))) {
				type = MOUSE_EVENT;
			}
			if (eventType != null && (eventType.equalsIgnoreCase("keydown"))) {
				type = KEYBOARD_EVENT;
			}
		} catch (Throwable t) {}
		return type;
	}

	public boolean onDragStart(int X, int Y)
  {
  	return true;
  }

	public void start() 
	{
		// The timer is created only once per instance, calling sendKeepAliveRequest on each tick;
		// 900 is passed as its interval argument.
		if (m_thread == null) {
			TimerThread.TimerListener listener = new TimerThread.TimerListener() {
				public void tick() {
					sendKeepAliveRequest();
				}
			};
			m_thread = new TimerThread("WebTop Keep-alive Timer", listener, 900L);
		}
		m_thread.start();
	}

	public void traceTime(String stTxt) {
		// Elapsed milliseconds since the last startApplication call, which sets m_time.
		long elapsed = System.currentTimeMillis() - m_time;
		Tracer.getInstance().trace("TIME - " + stTxt + elapsed);
	}

	/**
	 * Show message, at popup unloading or reloading page
	 */
	protected void showBeforecloseMessage() {
		// Setting a string as the event's returnValue makes the browser ask the user before the
		// page unloads.
		if (getCloseMsgBackends()) setWindowEventReturnValue(getFramework().getResource("WT.beforeunload"));
	}

	public boolean jsArrowKeyDown(String jsevent) {
		// Passes the registry itself as the first argument along with the raw event text.
		return m_keyRegistry.arrowKeyDown(m_keyRegistry, jsevent);
	}

	public synchronized void setBusy(boolean wait)
	{
		// Calls nest: the hourglass appears only on the step from 0 to 1. Example: two
		// setBusy(true) calls and one setBusy(false) leave the count at 1, so the state is still
		// busy.
		if (wait) {
			m_isBusyCount++;
			if (m_isBusyCount == 1 && m_hourGlass != null) m_hourGlass.show();  // Turn on hourglass the first time
			Thread.yield();
		} else {
			m_isBusyCount--;
			// Clamped at zero, so an extra setBusy(false) cannot make later setBusy(true) calls
			// miss the 0-to-1 step.
			if (m_isBusyCount <= 0) {
				m_isBusyCount = 0;
				if (m_hourGlass != null) m_hourGlass.hide();	//Turn off hourglass
				// Start an application that was queued while busy
				if (m_applicationsToStart.size() >0) {
					Object[] inArgs = null;
					try {
						inArgs = (Object[])m_applicationsToStart.pop();
					} catch (Exception anyException) { }
					// The call re-enters this synchronized object on the same thread. Because the
					// count is now zero, startApplication runs the request instead of queuing it
					// again.
					if (inArgs != null) startApplication((String)inArgs[0], (String)inArgs[1], (Hashtable)inArgs[2], ((Boolean)inArgs[3]).booleanValue());
				}
			}
			Thread.yield();
		}
	}

	public synchronized boolean getBusy()
	{
		if (m_isBusyCount <= 0) 
			return false;
		else
			return true;
	}

	public void jsSetHasTabWidgetInCurrentSession(boolean hasTabWidgetInCurrentSession) {
		m_hasTabWidgetInCurrentSession = hasTabWidgetInCurrentSession;
	}

	public void toggleShowHideNavigationWindow()
	{
		m_headerPane.toggleShowHideNavigationWindow();
	}

	public void jsUseSunPlugin(boolean useSunPlugin) {
		m_useSunPlugin = useSunPlugin;
	}

	public boolean getUseSunPlugin() {
		return m_useSunPlugin;
	}
	
	public JSObject getDocument() {
		return m_document;
	}

	public void setFromBackend(String fromBackend)
  {
  	m_fromBackend = fromBackend;
  }
	public boolean isInEboksMode() {
		// Decided only by the runtime class, so every FrameworkEBoks subclass counts as eboks
		// mode.
		boolean rValue = (this instanceof FrameworkEBoks);
		return rValue;
	}

	public JSObject getActiveElement() {
		Boolean easyJavascript = new Boolean(true);
		// Index -1 stands for the main window, then the registered frames are tried in order; the
		// first usable active element found wins.
		for (int c = -1; c < m_frames.size(); c++) {
			JSObject window = null;
			if (c == -1) window = getWindow();
			else window = (JSObject)m_frames.elementAt(c);
			JSObject activeElement = getActiveElement(window);
			if (activeElement != null) return activeElement;
		}
		return null;
	} 
	
	private JSObject getActiveElement(JSObject window) {
		JSObject document = (JSObject)window.getMember("document");
		JSObject ae = null;
		String tagName= "iframe";
    // A missing active element makes the tagName read fail. The default "iframe" then stays, so
    // null is returned.
    ae = (JSObject)document.getMember("activeElement");
		
    try {
    	tagName = (String)ae.getMember("tagName");
    } catch (Exception anyException) {
    	
    }
    String tn = tagName.toLowerCase();
    // An iframe or body is not treated as a focused element, since focus inside a frame is found
    // by checking that frame directly.
    if (tn.equals("iframe") || tn.equals("body")) {
    	return null;
		}

		return ae;		
	}



	public int getScreenLeft()
	{
		return (int)BrowserVersion.getMember(m_window, "screenLeft");
	}

	public void toggleShowHideGroupsBar()
	{
		m_headerPane.toggleShowHideShortcutWindow();
	}

	public void activatedMenuBar(MenuBar menu) {
		m_currentMenuBar = menu;
	}

	/**
	 * Resize the main pane when the body or header dimensions changed
	 */
	public void resize()
	{
		// Relayout happens only when body height, body width or header height changed since the
		// last call.
		int bodyHeight = getHeight();
		int bodyWidth = getWidth();
		int headerHeight = m_headerPane.getHeight();

		if (bodyHeight != m_currentHeight ||
				bodyWidth != m_currentWidth ||
				headerHeight != m_currentHeaderHeight) {
			m_currentHeight = bodyHeight;
			m_currentWidth = bodyWidth;
			m_currentHeaderHeight = headerHeight;

			// The main pane is placed just under the header and fills the rest. Example: body
			// height 800 and header height 100 give y = 100 and height 700.
			m_mainPane.resize(0, headerHeight, bodyWidth, bodyHeight - headerHeight);
		}
	}

	/**
	 * Called by drag when a slider was moved
	 */
	public boolean onDragEnd(int x, int y)
  {
  	try {
			// A slider drag has finished, so the main pane recomputes its column widths; any
			// failure is only printed.
			m_mainPane.onSlide();
		} catch (Throwable t) { t.printStackTrace(); }
  	return true;
  }

	public String getStyleSheetRef(String styleSheetName)
	{
		return getWebtopRelativeBase() + "stylesheets" + "/" + m_skin + "/" + styleSheetName;
	}

	public String getStyleSheetRef(String styleSheetName, String backend)
	{
		return getWebtopRelativeBase() + "/" + backend + "/"+ "stylesheets" + "/" + m_skin + "/" + styleSheetName;
	}

	public MenuBar getActivatedMenuBar() {
		return m_currentMenuBar;
	}

	public void changeURL(String url) {
		// A missing startupbackend means eboks. For eboks a missing formid falls back to helpid,
		// and a "/baanerp/nothing" id makes the call do nothing. Example:
		// "...?startupbackend=erp&formid=f1" calls startApplication("erp", "f1", all name-value
		// pairs of the URL).
		String backend = Url.getPropertyValue("startupbackend", url);
		String formid = Url.getPropertyValue("formid", url);
		if (backend == null || backend.equals("eboks")) {
			backend = "eboks";
			if (formid == null) formid = Url.getPropertyValue("helpid", url);
			if (formid != null && formid.indexOf("/baanerp/nothing") != -1) return;
		}
		startApplication(backend, formid, Url.getNameValues(url));
	}

  public ContainerNavigation getContainerNavigationInstance() {
  	// Like the other container factories, this replaces the field with a new pane on every call.
  	m_navigationPane = new ContainerNavigation(this);
  	return m_navigationPane;
  }

	/**
	 * Startup Eboks in new broswer window from javascript
	 * @param formid
	 * @param version
	 * @return
	 */
	public boolean startApplicationEboksInOtherBrowser(String formid, String version) {
		// Wraps the version into the options table that the private overload reads.
		Hashtable hashtable = new Hashtable(1);
		hashtable.put("version", version);
		return startApplicationEboksInOtherBrowser("eboks", formid, hashtable);
	}

	private boolean startApplicationEboksInOtherBrowser(String backend, String formid, Hashtable options) {
		// Missing options default to version "noversion" and an empty frombackend.
		if (options == null) options = new Hashtable();
		String version = (String)options.get("version");
		if (version == null) {
			version = "noversion";
		}
		String frombackend = (String)options.get("frombackend");
		if (frombackend == null) {
			frombackend = "";
		}


		// An id containing '^' is shown in a modal dialog built from the eboks servlet URL instead
		// of a separate eboks window.
		if (formid != null && formid.indexOf('^') != -1) {
			String url = getEboksUrl(formid, version) + "&webtop=true";

			JavaDialog.show(new InternetWidget(this, "helpPopup", new Url(url)), formid, 500, 400, null, null);
			return true;
		}

		//Could we find the already started eboks in the webbrowser?
		JSObject backendEboks = null;
		Boolean eboksPreviouslyStarted = new Boolean(true);
		// An existing window is reused only while its "closed" member is not Boolean true.
		if (m_eboksWindow != null && !m_eboksWindow.getMember("closed").equals(eboksPreviouslyStarted)) {
			try {
				// Reaches the applet named "Framework" in the eboks window and asks it for its
				// eboks backend. Any runtime failure leaves the handle null, so a new window is
				// opened.
				backendEboks = (JSObject) (((JSObject) (((JSObject) m_eboksWindow.getMember("document")).getMember("applets"))).getMember("Framework"));
				backendEboks = (JSObject)backendEboks.call("getBackend", "eboks");
			} catch (RuntimeException rte) {
				backendEboks = null;
			}

		}
	 
		//When sucessfully retrieved the backend and the sent formid is valid, start the application 
		// in the already opened eboks
		try {
			if (backendEboks != null) {
				// A null, empty or "baanerp/nothing" id starts nothing; the existing window is
				// only brought to the front below.
				if (!(formid == null || formid.equals("") || formid.indexOf("baanerp/nothing") != -1)) {
					backendEboks.call("startApplicationWithVersion", formid, version, frombackend);
				} 
			} 
		} catch (RuntimeException rte) {
			rte.printStackTrace();
			// If the remote call fails, the code falls through to open a fresh window.
			backendEboks = null;
		}
	
		if (backendEboks == null) {
			// Systems are the ids that addBackend collected from visible backends with navigation
			// help nodes.
			String[] systems = new String[m_availableBackendsForEboks.size()];
			m_availableBackendsForEboks.copyInto(systems);
  	
			StringBuffer arguments = new StringBuffer();
			arguments.append(getWebtopRelativeBase());
			arguments.append("webtop.htm");
			// The URL is taken before the query is appended: the window opens plain webtop.htm,
			// and the full query string is handed over through setArguments.
			String url = arguments.toString();
  	
			arguments.append("?theme="  + m_skin + "&language=" + m_language + "&eboks=true");
			if (getUser() != null && !getUser().equals("")) {
				arguments.append("&userid=" + getUser());
			}
			if (formid != null && !formid.equals("")) {
				arguments.append("&startupform=" + formid + "&startupbackend=eboks&startupversion="+version);
			}
			if (systems != null && systems.length != 0) {
				for (int i = 0; i < systems.length; i++) {
					arguments.append("&system=" + systems[i]);
				}
			}
			if (frombackend != null && !frombackend.equals(""))
			{
				arguments.append("&" + "fromBackend" + "=" + frombackend );
			} 
  
			// setArguments runs before open, so the values are in place when the new page loads.
			m_window.call("setArguments", arguments.toString());
			m_eboksWindow = (JSObject)m_window.call("open", url);
 		} 
		// Reached on both paths, so m_eboksWindow always holds either the reused or the newly
		// opened window here.
		m_eboksWindow.call("focus", null);
		return true;
	}

	public boolean isAnonymousUser() {
		return m_isAnonymousUser;
	}
	
	/**
	 * Creates the main containers, builds the page HTML and restores the saved layout. Widget
	 * activation is left to a background thread. Errors are reported with an alert rather than
	 * thrown.
	 */
	private void initFrameworkUI() {
		try {
			// Set up subcontainers
			m_mainPane = new ResizableColumnsContainer(this);
			m_keyRegistry = new KeyRegistry(this);
			m_headerPane = getContainerHeaderInstance();
			m_groupsPane = getContainerGroupsInstance();
			
			m_navigationPane = getContainerNavigationInstance();
			m_applicationPane = getContainerApplicationInstance();
			
			m_dragWidget = new Drag(this);
			m_dragWidget.setOnlyX(true);

			int groupbarWidth = 150;
			int navigationWidth = 200;
			boolean isnavClosed = false;
			boolean isgrpClosed = false;
			boolean isnavVisible = true;
			boolean isgrpVisible = true;
			boolean isheaderCollapsed = false;
			// Values are assigned one by one, so a failure partway keeps the earlier values and
			// the defaults above for the rest. If loadLayout itself throws, all defaults remain.
			try {
				Hashtable s = loadLayout();
				groupbarWidth		= ((Integer)s.get("grpwidth")).intValue();
				navigationWidth		= ((Integer)s.get("navwidth")).intValue();
				isnavClosed		= ((Boolean)s.get("navmin")).booleanValue();
				isgrpClosed		= ((Boolean)s.get("grpmin")).booleanValue();
				isnavVisible		= ((Boolean)s.get("navshown")).booleanValue();
				isgrpVisible		= ((Boolean)s.get("grpshown")).booleanValue();
				isheaderCollapsed	= ((Boolean)s.get("headermin")).booleanValue();
			} catch (Exception anyException) {}
				
			// Columns are added in display order: groups, navigation, then the application pane
			// with -1 in place of a width.
			m_mainPane.addColumn(m_groupsPane, groupbarWidth);
			m_mainPane.addColumn(m_navigationPane, navigationWidth);
			m_mainPane.addColumn(m_applicationPane, -1);
			// build renders the columns added above, so it must follow addColumn and precede the
			// state toggles below, which act on built panes.
			build();

			// Disable the work item if shortcuts, navigation and headerpane were
			// collapsed the last session
			if (isheaderCollapsed && isnavClosed && isgrpClosed) {
				m_headerPane.enableWorkItem(false);
			}

			checkAnonymousUser();
			if (isnavClosed) m_navigationPane.doMinOrMax();
			if (isgrpClosed) m_groupsPane.doMinOrMax();
			if (!isnavVisible) toggleShowHideNavigationWindow();
			if (!isgrpVisible) toggleShowHideGroupsBar();
			if (isheaderCollapsed) m_headerPane.toggleHeader();

			
			// Widget activation and the startup form run off the calling thread. sleep(0) only
			// gives other threads a chance first.
			new Thread() {
				public void run() {
					try { Thread.sleep(0); } catch (InterruptedException ex) { }
					try {
						resize();
						
						m_hourGlass.init(m_skin);
						headerToggled();
						
						// Held busy during activation, so any startApplication call in the
						// meantime is queued. The setBusy(false) below then starts the oldest
						// queued request.
						setBusy(true);

						// Now activate all widgets in the widget factory.
						Enumeration widgets = m_widgetFactory.getWidgets();
						while (widgets.hasMoreElements()) {
							IWidget widget = (IWidget)widgets.nextElement();
							// Every active widget except menu items is activated against the page
							// body. A failing widget produces an alert but does not stop the loop.
							if ( (widget instanceof IActiveWidget) &&
									! (widget instanceof IMenuItem)
								 ) {
								try {
									((IActiveWidget)widget).activate(m_body);
								} catch (Throwable T){
									T.printStackTrace();
									alert("Could not load: " + widget.getClass());
								}
							}
						}

						m_activated = true; // Now all widgets are activated. 

						// Sliders are handed to the drag widget only after activation, when their
						// DOM elements exist.
						m_mainPane.addSlidersToDragWidget(m_dragWidget);

						// Reveals the UI that build created hidden.
						m_innerHtml.getDOMStyleObject().setMember("visibility", "visible");
						showStartPages();


						setBusy(false);

						// The startup form starts after busy is released. If a queued request was
						// started first, the startup form may itself be queued behind it.
						if (m_startupForm != null && !"".equals(m_startupForm)) {
							if (m_fromBackend != null && !"".equals(m_fromBackend)) addStartupOption("frombackend", m_fromBackend);
							startApplication(m_startupBackend, m_startupForm, m_startupOptions);
						}

						resize();
					} catch (Exception e) {
						e.printStackTrace();
						alert("Framework loadEnd error: "+e.toString());
					}
				}
			}.start();
		} catch (Throwable T) {
			T.printStackTrace();
			alert("Framework loadEnd error: "+T.toString());
		}
	}

// Called from javascript
	public boolean jsKeyPress(String keyCode, Object alt) {
 		return m_keyRegistry.keyPress(m_keyRegistry, keyCode, alt);
  }

	public void loadStart() {
		try {
			// As soon as we have a reference to the window. Set it.
			m_window = JSObject.getWindow(this);
			m_document = (JSObject)m_window.getMember("document");
			m_body = (JSObject)m_document.getMember("body");
			// The instance becomes the last initialized one and joins the shared list before
			// commands and resources exist.
			m_lastInitializedFramework = this;
			s_frameworks.addElement(this);

			m_commands = new CommandsFramework(this);
			m_resource = new Resource();
			// Resources are loaded from the absolute base on the server rather than locally.
			m_resource.setBasePath(getWebtopAbsoluteBase());
			m_resource.setLocalResources(false);			
		} catch (Throwable T){
			T.printStackTrace();
			alert("Framework loadStart error: "+T.toString());
		}
	}


	/**
	 * Get the last framework to be initialized.
	 */
	public static Framework getLastInitializedFramework() {
		return m_lastInitializedFramework;
	}

	public void alert(String s) 
	{
		// Needs m_window; after close has nulled it, this call fails.
		m_window.call("alert", new String[] {s});
	}

	public AbstractFormWidget getLastActiveForm(String id) {
		// Looks up the backend by id and returns null when the id is unknown.
		AbstractBackend ab = (AbstractBackend)this.m_availableBackends.get(id);
		if (ab != null){
			return ab.getLastActiveForm();
		}
		return null;
	}

	public void unregisterFrame(JSObject frame) {
		if (m_frames.contains(frame)) {
			m_frames.removeElement(frame);
		}
	}

	public void attachStylesheets() {
		String[] styleSheets = getStyleSheets();
		// Stylesheets are created in getStyleSheets order. onSkinChangeOtherFramework later
		// rewrites document.styleSheets by the same index, so the two orders must match.
		int max = styleSheets.length;
		String[] href = new String[1];
		for (int i = 0 ; i < max ; i++) {
			href[0] = getStyleSheetRef(styleSheets[i]);
			m_document.call("createStyleSheet", href);
		}
	}

	void sendKeepAliveRequest() {
		// we only send the keep-alive messages when we are not busy.
		while (getBusy()) { 
			try { Thread.sleep(200); } catch(InterruptedException ie) { }
		}
		Tracer.getInstance().trace("WebTopApplet::sendKeepAliveRequest");
		// Pings the dispatch servlet to keep the session alive, then pushes group changes into the
		// user context and saves it.
		getCommLib().loadServletURL("com.garrarix.bfe.webtop.servlet.DispatchServlet?method=ping", false);
		m_groupsPane.updateUserContext();
		UserContext.getInstance(getFramework().getCommLib()).save();
	}
	
	public Framework getFramework() {
		return this;
	}

	protected void showCloseMessage()
  {
		// Message box used by close on IE versions before 5.5, which beforeClose does not cover.
		if (getCloseMsgBackends()) {
			Messagebox messageBox =  new Messagebox(this, getResource("WT.unloadpage"), "");
			messageBox.addButton(getFramework().getResource("OK"), "button.ok");
			messageBox.show();
		}
  }
	
	public void addBeforeResizeSliderListener(ResizableColumnsContainer.IBeforeResizeListener listener) {
		m_mainPane.addResizeListener(listener);
	}
	
	public ContainerNavigation getNavigationPane() {
		return m_navigationPane;
	}
	
	public boolean isSmallIconsInGroupbar()
	{
		return m_groupsPane.isSmallIconsInGroupbar();
	}	
	
	public void closeConnection()
	{
		AbstractBackend[] backends = this.getAvailableBackends();
		// Every backend is closed first; then one request asks the dispatch servlet to close the
		// session.
		for (AbstractBackend backend : backends) {
			backend.close();
		} 

		Request request = new Request(getCommLib(),"DispatchServlet");
		request.setArg("method", "closesession");
		
		request.send();
	}

	public IWidget getWidgetByID(String id) {
		IWidget result = m_widgetFactory.getWidget(id);
		// A null result is only traced, so callers must check for it.
		if (result == null) Tracer.getInstance().trace("Warning: No widget with id: " + id);
		return result;
	}

	public boolean startApplication(String backend, String formid, Hashtable params) {
		return startApplication(backend, formid, params, false);
	}

	/**
	 * Queues the request and returns false when busy. Otherwise it sets busy and opens the form.
	 * In the eboks-window case, or when a runtime exception occurs, busy is released here. In the
	 * other cases startApplicationOther decides when busy ends.
	 */
	public boolean startApplication(String backend, String formid, Hashtable params, boolean moveformid) {

		boolean result= false;
		m_time = System.currentTimeMillis();
		if (getBusy()) {
			// Queue the request; it is started when no longer busy
			m_applicationsToStart.insertElementAt(new Object[]{backend, formid, params, new Boolean(moveformid)}, 0);
			return result;
		} else {
	    setBusy(true);
			try {		
				if (Tracer.getInstance().isEnabled()) {
					Tracer.getInstance().trace("Starting application...");
					if (params != null) {
						Tracer.getInstance().trace("   formcode=" + formid);
						Tracer.getInstance().trace("   backend=" + backend);
						Enumeration e = params.keys();
						String key = "";
						Object value = "";
						while (e.hasMoreElements()) {
							key = (String)e.nextElement();
							value =  params.get(key);
							Tracer.getInstance().trace("   " + key + "=" + value);
						}
					}
				}
				int orderNr = 0;
				// Outside eboks mode, "eboks" means a separate browser window, which holds no busy
				// state here, so busy is dropped at once.
				if (backend.equals("eboks") && !isInEboksMode()) {
		  		result =  startApplicationEboksInOtherBrowser(backend, formid, params);
		  		setBusy(false);
				}
				else {
		  		result =  startApplicationOther(backend, formid, params, null, moveformid);
				}
			} catch (RuntimeException r) {
				setBusy(false);
				throw r;
			}
		}
		return result;
	}
	
	public boolean replaceApplication(String backend, String formid, Hashtable params, IFormWidget formToReplace) {
		// Goes straight to startApplicationOther without the busy check or the queue.
		return startApplicationOther(backend, formid, params, formToReplace, false);
	}

	public void openAnotherWuc(){
	}

	/**
	 * Remember the currently focused element so that restoreActiveElement can give it the focus back.
	 */
	public void keepActiveElement() {
		System.out.println("keep active element in method");
		// Stores the first usable focused element of the main window or a registered frame, or
		// null.
		this.m_activeElement = getActiveElement();
	}

	public void setStartupBackend(String startupBackend) {
		this.m_startupBackend = startupBackend;
	}
	
	public AbstractBackend getBackend(String id) {
		return (AbstractBackend)m_availableBackends.get(id);
	}
	
	private Hashtable loadLayout() {
		// Defaults used when nothing is stored, in the same order saveLayout writes. Note they
		// give widths 200 and 250, not the 150 and 200 defaults of initFrameworkUI.
		String[] layoutInfo = new String[] {"false", "true", "false", "true", "200", "250", "false"};
		String layout = UserContext.getInstance(getFramework().getCommLib()).getWUCValue("webtop", "framework", "look", "layout");

		// Splits on commas into positions 0 to 6. Example: "true,false,true,true,180,220,true"
		// fills all seven. A stored value without a comma fails at the first substring, which is
		// caught, so the defaults stay.
		if (layout != null && layout.length() > 0) {
			try {
				int begin	= 0;
				int end		= layout.indexOf(",");
				int tel		= 0;
				layoutInfo[tel] = layout.substring(begin, end);
				while (end > 0) {
					begin = end + 1;
					end = layout.indexOf(",", begin);

					tel++;
					if (end > 0) {
						layoutInfo[tel] = layout.substring(begin, end);
					}
					else {
						layoutInfo[tel] = layout.substring(begin);
					}
				}
			} catch (Exception e){}
		}

		Hashtable h = new Hashtable(6);

		// A non-numeric width makes new Integer throw out of this method. initFrameworkUI catches
		// that and keeps its own defaults.
		h.put("navmin",		new Boolean(layoutInfo[0]));
		h.put("navshown",	new Boolean(layoutInfo[1]));
		h.put("grpmin",		new Boolean(layoutInfo[2]));
		h.put("grpshown",	new Boolean(layoutInfo[3]));
		h.put("grpwidth",	new Integer(layoutInfo[4]));
		h.put("navwidth",	new Integer(layoutInfo[5]));
		h.put("headermin",  new Boolean(layoutInfo[6]));
		
		return h;
	}	

	public boolean isEboksStarted() {
		// True once a window was opened, even if it has since been closed by the user.
		if (m_eboksWindow == null) return false;
		else return true;
	}

	public int getApplicationPaneTop(){
		return m_applicationPane.getY();
	}

	public int getApplicationPaneLeft(){
		return m_applicationPane.getX();
	}
	
	public ShortcutBar createHelpGroupInWuc() {
		return m_groupsPane.createHelpGroupInWuc();
	}

	public void updateWorkMenuItem() {
		// The work menu item is disabled only when groups, navigation and header are all
		// collapsed.
		if (m_groupsPane.isMinimized() && m_navigationPane.isMinimized() && m_headerPane.isHeaderMinimized()) {
			m_headerPane.enableWorkItem(false);
		}
		else {
			m_headerPane.enableWorkItem(true);
		}
	}

	public void showPopupMenu(PopUpMenu popupMenu) {
		showPopupMenu(popupMenu, false);
	}
	
	/**
	 * Show the popup menu at the position of the current event. The main window, its frames and the
	 * registered frames are searched for the mouse or keyboard event that triggered the menu.
	 */ 
	public void showPopupMenu(PopUpMenu popupMenu, boolean onlyRightMouse) {
		JSObject window = getFramework().getWindow();

		
		JSObject event = (JSObject) window.getMember("event");
		boolean foundEvent = false;
		int x = -1;
		int y = -1;
		JSObject frames = null;
		int nrOfFrames = -1;
		int currentFrame = -1;
		int nrOfActiveFrame = -1;
		while (!foundEvent) {
			int eventType = getEventType(event);
			if (eventType == MOUSE_EVENT) {
				int x1 = (int) BrowserVersion.getMember(event, "screenX");
				int y1 = (int) BrowserVersion.getMember(event, "screenY");
				foundEvent = true;
				event.setMember("cancelBubble", new Boolean(true));
				window = getFramework().getWindow();
				// Screen coordinates are turned into coordinates relative to the main window,
				// because window is reset to the main window just above, even when the event came
				// from a frame.
				x = x1 - (int)BrowserVersion.getMember(window, "screenLeft");
				y = y1 -  (int)BrowserVersion.getMember(window, "screenTop");
			} else if (eventType == KEYBOARD_EVENT) {
					JSObject activeElement = getActiveElement(window);
					if (activeElement != null) {
						// For a key press the menu is placed at the position of the widget whose
						// id matches the focused element.
						IWidget widget = getWidgetByID((String)activeElement.getMember("id"));
						if (widget != null) {
							x = widget.getX();
							y = widget.getY();
							event.setMember("cancelBubble", new Boolean(true));
							foundEvent = true;
						}
					}
					// Clearing the event makes the next pass classify it as no event, so the
					// search moves on to the frames.
					if (!foundEvent) event = null;
			} else {
				if (frames == null) {  
					frames = (JSObject) window.getMember("frames");
					// The window's length member is used as the number of frames.
					nrOfFrames = (int) BrowserVersion.getMember(window,"length");
					currentFrame = -1;
				}
				currentFrame ++;
				if (currentFrame < nrOfFrames) {
					JSObject frame = (JSObject) frames.call( "item", new Integer(currentFrame));
					window = (JSObject)frames.call( "item", new Integer(currentFrame));
					event = (JSObject) window.getMember("event");
				} else {
					if (nrOfActiveFrame == -1) nrOfActiveFrame = m_frames.size();
					// All frames and registered frames are exhausted without a usable event.
					if (nrOfActiveFrame == 0) break;
					window = (JSObject)m_frames.elementAt(nrOfActiveFrame -1);
					event = (JSObject) window.getMember("event");
					nrOfActiveFrame --;
				}
			}
		}
		if (!foundEvent) {
			alert("Can not show popup menu: no frame generated an appropriate event.");
			return;
		}

		// Optionally only the right mouse button may open the popup menu.
		if (onlyRightMouse && (int)BrowserVersion.getMember(event, "button") != 2) return;

		showPopupMenu(popupMenu, window, x, y);
	}
	
	public void showPopupMenu(PopUpMenu popupMenu, IWidget widget, int x, int y) {
		// x and y are relative to the widget

		int totalX = x + widget.getX();
		int totalY = y + widget.getY();

		showPopupMenu(popupMenu, getWindow(), totalX, totalY);

		// cancel bubble of the event in the widget's window
		try {
			// Stops the triggering event in the widget's own window; any failure there is ignored.
			JSObject rightClickEvent = (JSObject)widget.getWindow().getMember("event");
			rightClickEvent.setMember("cancelBubble", new Boolean(true));
		} catch (RuntimeException e){
		}
	}
	
	private void checkAnonymousUser()
  {
  }

	private void showPopupMenu(PopUpMenu popupMenu, JSObject window, int x, int y) {
		// Only one popup is shown at a time, and any active menu bar is deselected first.
		hidePopupMenu();

		
		if (m_currentMenuBar != null) m_currentMenuBar.deselect();
		JSObject icontextdocument = (JSObject)window.getMember("document");
		JSObject icontextbody = (JSObject)icontextdocument.getMember("body");
		// The menu is rendered into the body of the chosen window, then activated and shown before
		// its size is read.
		popupMenu.setBody(icontextbody);

		popupMenu.activate();
		popupMenu.show();

		int bodyHeight = (int)BrowserVersion.getMember(icontextbody, "offsetHeight");
		int bodyWidth = (int)BrowserVersion.getMember(icontextbody, "offsetWidth");
		int menuHeight = popupMenu.getTotalHeight();
		int menuWidth = popupMenu.getTotalWidth();


		int inYPosition = -1, inXPosition = -1;

		//Make position entirely visible when needed
		if (y + menuHeight > bodyHeight - 15) {
			if ((bodyHeight - menuHeight - 10) < 0) inYPosition = y + 5;			//When placed under the mouse cursor
			else inYPosition = bodyHeight - menuHeight - 10;													//When placed above the mouse cursor
		}
		else {
			inYPosition = y + 10;
		}
		// The same rule applies horizontally. Example: body width 1000, menu 150, x 100 gives 250
		// <= 985, so the left edge is 110.
		if (x + menuWidth > bodyWidth - 15) {
			if ((bodyWidth - menuWidth - 10) < 0) inXPosition = x + 5;
			else inXPosition = bodyWidth - menuWidth - 10;
		}
		else {
			inXPosition = x + 10;
		}

		popupMenu.moveTo(inXPosition, inYPosition);
		// Recorded as current so that the next page click or popup hides it.
		setCurrentPopupMenu(popupMenu);
	}
	
/**
   * Call showStartPage on each backend that has a start page.
   **/
	protected void showStartPages() {
		// Visits every registered backend in the array order of getAvailableBackends.
		AbstractBackend[] backends = getAvailableBackends();
		for (AbstractBackend backend : backends) {
			if (backend.hasStartPage()){
        backend.showStartPage();
      }
		}
	}

	public void setResources() {
		String[] resourceNames = new String[m_availableBackends.size() + 1];
		
		// Registers the shared language path, then "<id>/scripts/language/" for each backend. It
		// must run after all backends are registered, as loadEnd does.
		m_resource.setResourceName("webtop", "scripts/language/");
		
		Enumeration backends = m_availableBackends.elements();
		while (backends.hasMoreElements()) {
			AbstractBackend backend = (AbstractBackend)backends.nextElement();
			m_resource.setResourceName(backend.getId(), backend.getId() + "/scripts/language/");
		}
	}

	public boolean resourceExists(String key) {
		return m_resource.exists(key);
	}

	public String[] getStyleSheets() {
        // The order here is also the index order of the page stylesheets that a skin change
        // rewrites.
        return new String[] { "apps.css", "menu.css", "shortcutbar.css", "toolbar.css", "webtop.css", }; // alphabetical order 
	}
	
	/**
	 * change skin request came from other framework
	 * @param newSkin
	 */
	protected void onSkinChangeOtherFramework(String newSkin) {
		// The skin is switched under busy state. This rewrites the href of the first stylesheets
		// by index, re-skins the hourglass and every Skinable widget, then resizes.
		m_skin = newSkin;

		setBusy(true);

		try {
			String[] styleSheets = getStyleSheets();
			JSObject styleSheetsArr = (JSObject)m_document.getMember("styleSheets");
			int max = styleSheets.length;
			for (int i = 0 ; i < max ; i++) {
				// Assumes the document's first stylesheets are the ones attachStylesheets created,
				// in the same order.
				JSObject jBase = (JSObject)styleSheetsArr.getMember(String.valueOf(i));
				jBase.setMember("href", getStyleSheetRef(styleSheets[i]));
			}

			// Apply the skinning to all skinnable widgets.
			Enumeration widgets = m_widgetFactory.getWidgets();
			Vector skinnableWidgets = new Vector(100,100); // collect all skinnable widgets first.
			while (widgets.hasMoreElements()) {
				IWidget widget = (IWidget)widgets.nextElement();
				if (widget instanceof Skinable) {
					skinnableWidgets.addElement(widget);
				}
			}
			m_hourGlass.changeSkin(m_skin);

			// Now browse through the skinnable widgets and apply the new skin
			Enumeration skinnables = skinnableWidgets.elements();
			while (skinnables.hasMoreElements()) {
				IWidget widget = (IWidget)skinnables.nextElement();
				((Skinable)widget).changeSkin(m_skin);
			}
			resize();
		} catch (Exception E){
			Tracer.getInstance().trace("exception during skin change "+E.getMessage());
			E.printStackTrace();
		}
		
		// Placed after the try, so the busy count is released even when re-skinning fails.
		setBusy(false);
		resize();
	}
	
	public int getWorkbookWidth() {
		return m_applicationPane.getTabWidget().getWidth();
	}
	
	public void setIsSmallIconsInGroupbar(boolean isSmallIconsInGroupbar)
	{
	m_groupsPane.setIsSmallIconsInGroupbar(isSmallIconsInGroupbar);
	}

	public void addBackend(String id, boolean isHidden) {
		// The class name comes from the id: "erp" gives com.garrarix.bfe.erp.client.Backend, which
		// needs a public constructor taking IFrameworkChild. On any failure the backend is not
		// registered and only an alert is shown.
		String backendClassName = "com.garrarix.bfe."+id+".client.Backend";
		AbstractBackend bla = null;
    try {
    Class c = Class.forName(backendClassName);
	    Constructor cc = c.getConstructor(new Class[] { IFrameworkChild.class });
	    bla = (AbstractBackend)cc.newInstance(new Object[] { this });
			bla.setHidden(isHidden);
			m_availableBackends.put(id, bla);
			// Hidden backends and backends without navigation help nodes are not passed to the
			// eboks window as systems.
			if (!bla.isHidden() && bla.hasNavigationHelpNodes()) {
				m_availableBackendsForEboks.addElement(bla.getId());
			}
    } catch (Throwable t) {
			alert("Failed creating backend "+id);
      Tracer.getInstance().trace(t.toString());
    }
	}

	public boolean mouseDown()
  {
		JSObject event = (JSObject)getWindow().getMember("event");
		int eventButton = (int)BrowserVersion.getMember(event, "button");
		// Only button value 1 can start a drag; any other button is left to the page.
		if (eventButton != 1) return true;		
		int x = (int)BrowserVersion.getMember(event, "x") + (int)BrowserVersion.getMember(m_body, "scrollLeft");
		int y = (int)BrowserVersion.getMember(event, "y") + (int)BrowserVersion.getMember(m_body, "scrollTop");

		// Returns false when the drag widget took the press, so the caller can stop further
		// handling.
		if (m_dragWidget.mouseDown(x, y)) return false;
		return true;
  }

	public JSObject getWindow()
  {
		return m_window;
  }

	public JSObject getEvent()
	{
		return (JSObject)getWindow().getMember("event");
	}

/**
 * Answers whether all widgets have been activated.
 */
	public boolean isActivated() {
		return m_activated;
	}

	public void handleEvent(String eventId, String eventType) {
		if ( m_currentMenuBar != null || m_currentPopupMenu != null  ) {
			// While a menu bar or popup menu is open, event types "8", "9" and "10" are dropped.
			// Other events go to the widget with the given id, and unknown ids are ignored.
			if ( "8".equals(eventType) || "9".equals(eventType) || "10".equals(eventType) ) {
			
				return;
			}
		}
		
		IWidget widget = getFramework().getWidgetByID(eventId);
		// The cast assumes every registered widget extends Widget.
		if (widget != null) ((Widget)widget).jsHandleEvent(eventType);
  }
		
	public boolean mouseMove()
  {
		JSObject event = (JSObject)getWindow().getMember("event");
		
		Object srcElement = event.getMember("srcElement");
		int x = (int)BrowserVersion.getMember(event, "x") + (int)BrowserVersion.getMember(m_body, "scrollLeft");
		int y = (int)BrowserVersion.getMember(event, "y") + (int)BrowserVersion.getMember(m_body, "scrollTop");
		
		
		//In case the mouse move happens on a container, use the client coordinates


		if (srcElement != null && ((JSObject)srcElement).getMember("id") != null) {
			String sourceId = ((JSObject)srcElement).getMember("id").toString(); 
			
			if (sourceId.equals("SCT") ||
				 sourceId.equals("NAVT") ||
				 sourceId.equals("APPT") ||
				 sourceId.equals("NAVTA")) {
				JSObject eventClient = (JSObject)getWindow().getMember("event");
				x = (int)BrowserVersion.getMember(eventClient, "clientX");
				y = (int)BrowserVersion.getMember(eventClient, "clientY");
			}
		}
		
		// Unlike mouseDown and mouseUp, the drag widget is null-checked here.
		if (m_dragWidget != null && m_dragWidget.mouseMove(x, y)) return false;
		
		return true;
  }	
	
	//************************************************************************
	// I N I T I A L I Z A T I O N
	//************************************************************************

	/**
	 * Local method to create the HTML UI
	 */
	public void build()
  {
		// Produces a two-row table, header on top and the main pane filling the rest. It is
		// wrapped in the hidden, non-tabbable inner HTML widget and appended at the end of the
		// page body.
		StringBuffer buffer = new StringBuffer();

		m_innerHtml.addStylePriorToBuild(NameValuePair.create("visibility", "hidden", "width", "100%", "height", "100%"));
		m_innerHtml.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));

		buffer.append("<TABLE width=100% height=100% border=0 cellspacing=0 cellpadding=0>");
		buffer.append("<TR>");

		buffer.append("<TD>"); // header
		m_headerPane.build(buffer);
		buffer.append("</TD>");

		buffer.append("</TR>");
		buffer.append("<TR height=100%>");

		buffer.append("<TD height=100% width=100%>");
		m_mainPane.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
		m_mainPane.build(buffer);
		buffer.append("</TD>");
		buffer.append("</TR>");
		buffer.append("</TABLE>");

		m_innerHtml.setInnerHtml( buffer.toString());

		String[] args = { "beforeEnd",  m_innerHtml.build()};
		// insertAdjacentHTML with "beforeEnd" adds the markup after any existing body content.
		m_body.call("insertAdjacentHTML", args);
  }

	/**
	 * Copy a help shortcut into the help group of the shortcut bar
	 * @param lastSelected
	 */
	public void copyHelpShortcut(ShortcutItem lastSelected)
  {
	  // Group changes are pushed into the user context before the help group is created in it. The
	  // item is saved there as a normal shortcut, and the other instances then reload their bars.
	  m_groupsPane.updateUserContext();
	  ShortcutBar groupBar = createHelpGroupInWuc();
	  lastSelected.setIsFromEboks(false);
	  lastSelected.save(groupBar);
	  refreshScOtherFrameworks();
  }

	/**
	 * Set the return value of the current window event.
	 * @param value
	 */
	public void setWindowEventReturnValue(String value)
  {
    ((JSObject)m_window.getMember("event")).setMember("returnValue", value);
  }
	
  public String getWorkbookId() {
  	return m_applicationPane.getTabWidget().getId();
  }

  public void setAnonymousUser(boolean anonymousUser) {
  	m_isAnonymousUser = anonymousUser;
  }	

	public void setStartupForm(String startupForm) {
		this.m_startupForm = startupForm;
	}

	public void closeFramework() {
		// Closes the top-level window, not just the frame that holds the applet.
		JSObject top = (JSObject)getWindow().getMember("top");
		top.call("close", null);
  }
  
	public void aboutFramework() {
		// Asks the "erp" backend for version information. The text is split at the first comma
		// into version and build, and one pair of surrounding single quotes is removed from each.
		// Example: "'7.1','42'" gives version 7.1 and build 42. Without a comma, both stay empty.
		Request request = getFramework().getCommLib().createRequest("DataServlet", "erp");
		request.setArg("method", "getVersionInfo");
	
		Response response = request.send();
		String versionInfo = "";
		String version = "";
		String build = "";
		if (response != null) {
			versionInfo = response.getArg("versionInfo");
		}
		int idx = versionInfo.indexOf(",");
		if (idx > -1) {
			 version = versionInfo.substring(0, idx);
			 build = versionInfo.substring(idx + 1);
			 if (version.startsWith("'") && version.endsWith("'")) {
				 version = version.substring(1, version.length() - 1);
			 }
			 if (build.startsWith("'") && build.endsWith("'")) {
				 build = build.substring(1, build.length() - 1);
			 }
		}
		// The page's showDialog function reads these arguments by position, so their order must
		// not change.
		Object[] args = new Object[] {
				"aboutwebtop.htm",
				getSkin(),
				getResource("WT_ABOUT.title"),
				getResource("WT_ABOUT.wtname"),
				getResource("WT_ABOUT.version"),
				getResource("WT_ABOUT.build"),
				getResource("WT_ABOUT.ok"),
				getResource("WT_ABOUT.makertitle"),
				getResource("WT_ABOUT.following"),
				getResource("WT_ABOUT.development"),
				version,
				build,
	 			getResource("WT_ABOUT.copyright1"),
	 			getResource("WT_ABOUT.copyright2"),
	 			getResource("WT_ABOUT.copyright3"),
	 			getResource("WT_ABOUT.copyright4"),
	 			getResource("WT_ABOUT.copyright5"),
	 			getResource("WT_ABOUT.copyright6"),
	 			getResource("WT_ABOUT.copyright7"),
	 			getResource("WT_ABOUT.copyright8"),
	 			getResource("WT_ABOUT.copyright9"),
	 			UserContext.getInstance(getCommLib()).getUserName(),
				UserContext.getInstance(getCommLib()).getUserContextName(),
				"dialogWidth:400px; dialogHeight:255px; help:no; scroll:no; status:no;"
		};
		getWindow().call("showDialog", args);
	}

  public AbstractBackend[] getAvailableBackends() {
  	// The cached array is rebuilt when missing or when the backend count changed. Its order
  	// follows Hashtable enumeration.
  	if (m_availableBackendArray == null || m_availableBackendArray.length != m_availableBackends.size()) {
  		Vector tmpRes = new Vector();
  		Enumeration toEnum = m_availableBackends.elements();
  		while (toEnum.hasMoreElements()) {
  			tmpRes.addElement(toEnum.nextElement());
  		}
  		m_availableBackendArray = new AbstractBackend[tmpRes.size()];
  		tmpRes.copyInto(m_availableBackendArray);
  	}
  	return m_availableBackendArray;
  }

	public CommandsFramework getCommands()
	{
		return m_commands;
	}

	public int getWidth()
	{
		return (int)BrowserVersion.getMember(m_body, "offsetWidth");
	}

	public void close() {
		try {
			try {
				// A failure while saving the layout is ignored, so the rest of the shutdown still
				// runs.
				saveLayout();
			} catch(Exception e) {
			}
			s_frameworks.removeElement(this);
			getCommands().FW_CLOSE_EVENT.eventOccured();
			// Older IE versions get a message box here, because beforeClose prompts only on 5.5
			// and later.
			if (BrowserVersion.isIE() && BrowserVersion.getVersionNumber() < 5.5) {
			  showCloseMessage();
			}
  	
			UserContext.getInstance(getFramework().getCommLib()).save();

			// The eboks window is closed along with a normal instance but not from within the
			// eboks instance itself.
			if (!(isInEboksMode())) {
				if (m_eboksWindow != null) {
					m_eboksWindow.call("close", null);
				}
			}
			m_hourGlass.destroy();
			// The page handles are dropped last. After this, alert and the DOM helpers can no
			// longer be used.
			m_window = null;
			m_document = null;
			m_body = null;
			m_eboksWindow = null;

		} catch (Throwable t) {
			t.printStackTrace();
			alert("Framework close error: " + t.getMessage());
		}
	}

	public String getSkin() {
		return m_skin;
	}

	public JSObject getBody() {
		return m_body;
	}

	public void setSkin(String skin) {
		// Both fields get the same value, so getPreviousSkin equals the current skin until
		// changeSkin runs.
		m_previousSkin = skin;
		m_skin = m_previousSkin;
	}

	public void changeSkin(String newSkin) {
		// Does nothing for the current skin. Otherwise the skin is applied here, then to every
		// other registered instance, and stored in the user context as "skin=<name>".
		if (!newSkin.equals(m_skin)) {
			m_previousSkin = m_skin;
			onSkinChangeOtherFramework(newSkin);
			Framework framework;
			for (Enumeration e=s_frameworks.elements(); e.hasMoreElements();) {
				framework = (Framework) e.nextElement();
				if (framework != this) {
					framework.onSkinChangeOtherFramework(newSkin);
				}
			}
			UserContext.getInstance(getFramework().getCommLib()).setWUCValue("webtop", "framework", "look", "NameValue", "skin="+newSkin);
		}
	}

	public void refreshShortcutBar() {
		m_groupsPane.refreshFromUserContext();
	}

	public String getWebtopAbsoluteBase() { 
		// This method determines the base: the document path without file name and query,
		// prefixed with protocol, host and port.

		if (m_webtopAbsoluteBase != null) return m_webtopAbsoluteBase;

		URL documentBase = getDocumentBase();
		String path = documentBase.getFile();
		int pos = path.indexOf('?');
		int posLastSlash = 0;
		if (pos > 0) {
			posLastSlash = path.lastIndexOf('/', pos);
		} else {
			posLastSlash = path.lastIndexOf('/');
		}
		m_webtopRelativeBase = path.substring(0, posLastSlash) + "/";
		String host = documentBase.getHost();
		int port = documentBase.getPort();
		m_webtopAbsoluteBase = documentBase.getProtocol() + "://" + host + (port == -1? "": ":" + port) + m_webtopRelativeBase;
		return m_webtopAbsoluteBase;
	}


	public String getWebtopRelativeBase() {
		// Fills in the relative base as a side effect of computing the absolute one.
		if (m_webtopRelativeBase == null) {
			getWebtopAbsoluteBase();
		}
		return m_webtopRelativeBase;
	}
	
	// Called from javascript
	public String  jsGetImageRef1(String name)
	{
		return getImageRef(name);
	}	

	public boolean onDragMove(int X, int Y)
  {
  	return true;
  }

	/**
	 * Opens a form through the named backend and places it in the tab widget: as a replacement, on
	 * top of the form it belongs above, or as a new tab. On success busy stays set; an unknown
	 * backend or a null form releases it and returns false.
	 */
	private synchronized boolean startApplicationOther(String backend, String formid, Hashtable params, IFormWidget formToReplace, boolean moveformid) {
		boolean result = false;
		if (params == null) params = new Hashtable();
		AbstractBackend backendSystem = (AbstractBackend)m_availableBackends.get(backend);
		if (backendSystem == null) {
			alert("Unknown backend " + backend);
		} else {
  		// The form counter increases on every open attempt, including ones that return null.
  		AbstractFormWidget form = backendSystem.openForm(formid, params, m_formCount++, moveformid);
  		if (form != null) {
  			TabWidget tabWidget = m_applicationPane.getTabWidget();
  			if (formToReplace != null) tabWidget.replaceForm(form, formToReplace);
  			else if (form.getFormBelowThisForm() != null) tabWidget.showFormOnTopOfOtherForm(form, form.getFormBelowThisForm());
  			else {
  				tabWidget.showForm(form);
  				traceTime("End show form ");
  			}
  			// the busy state is kept while the form is shown
  			return true;
  		}
  	
		}
		setBusy(false);
		return result;
	}
	
	public void loadEnd() {
		// The internet backend is always registered, under the id "internet", before resources are
		// set up, so its language path is included.
		Backend backend = new Backend(this);
		m_availableBackends.put("internet", backend);
		setResources();

		// Browser detection and stylesheets come before initFrameworkUI, which builds HTML and
		// checks browser versions.
		BrowserVersion.get(m_window);
		attachStylesheets();
		
		initFrameworkUI();
	}

	public ContainerHeader getContainerHeaderInstance()
  {
  	// Replaces the header field on each call, like the other container factories.
  	m_headerPane = new ContainerHeader(this);
  	return m_headerPane;
  }
	

}
