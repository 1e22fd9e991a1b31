/*
 * Browser applet that builds and runs a webtop page inside the browser. init creates the
 * communication library, loadStart binds the page's window, document and body and registers the
 * instance in a static list, and loadEnd registers backends and resources, attaches style sheets
 * and builds the header, groups, navigation and application panes into the body. Applications are
 * started through startApplication, which counts nesting in a busy counter, queues requests made
 * while busy and opens each form on a worker thread before showing it in the workbook. Mouse and
 * key events from the page go to a drag widget, a key registry and popup menus, with coordinates
 * taken from the browser event. Skin and shortcut changes are copied to every other registered
 * instance, and layout, skin and shortcut state are written to the user context, which a
 * keep-alive timer also saves.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.eboks.client.EBoksApplet;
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
import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IDrag;
import com.garrarix.bfe.webtop.client.widgets.IDragListener;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ITabWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Skinable;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.HourGlass;
import com.garrarix.bfe.webtop.client.widgets.ie.InnerHtmlWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBar;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.ResizableColumnsContainer;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutBar;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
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

/**
 * Main entry point for the entire webtop.
 */
public class Framework extends Applet implements IDragListener, IFrameworkChild, IUserSettings   {

    /**
     * Each call builds a new groups pane and replaces m_groupsPane, so any earlier pane is
     * dropped; initFrameworkUI calls it once, before the panes become columns.
     */
    public ContainerGroups getContainerGroupsInstance() {
        m_groupsPane = new ContainerGroups(this);
        return m_groupsPane;
    }

    /**
     * Follows the same replace-on-call rule as the other pane factories; this pane holds the
     * workbook that startApplicationOther shows forms in.
     */
    public ContainerApplication getContainerApplicationInstance() {
        m_applicationPane = new ContainerApplication(this);
        return m_applicationPane;
    }

    public String getResource(String resName) {
        return m_resource.getResource(resName);
    }

    public IKeyRegistry getKeyRegistry() {
        return m_keyRegistry;
    }
    
    /**
     * Registered frames are the last place showPopupMenu looks for a triggering event; a frame
     * already in the list is not added twice.
     */
    public void registerFrame(JSObject frame) {
        if (m_frames.contains(frame) == false) {
            m_frames.addElement(frame);
        }
    }
    
    public int getWorkbookHeight() {
		return m_applicationPane.getWorkbook().getHeight();
	}
    
    
    public String jsGetImageRef2(String imageName, String themePath) {
    	return Framework.this.getImageRef(imageName, themePath);
    }
    
    /**
     * Script entry points that forward key events to the key registry, passing the registry itself
     * as the first argument.
     */
    public void jsXBrowserKeyRegistryDown() {
    	m_keyRegistry.keyDown(m_keyRegistry);
    }
    
    public void jsXBrowserKeyRegistryDown(Object keyCode) {
    	m_keyRegistry.keyDown(m_keyRegistry, keyCode);
    }
    
    public CommLib getCommLib() {
        return m_commLib;
    }
    
    /** 
     * Returns true if the navigationwindow is visible and not minimized
     * @return       a <code>true</code> or <code>false</code>
     */
    public boolean isNavigationWindowVisible() {
		// Visible means the header has not hidden the navigation window and the pane is not
		// minimized; either condition alone makes this false.
		return !m_headerPane.isNavigationWindowHidden() && !m_navigationPane.isMinimized();
	}
    
	/** 
	 * Stores a reference to the currently active popup menu. 
	 * @param menu the current active popup menu 
	 */
    public void setCurrentPopupMenu(IMenu menu) {
        m_currentPopupMenu = menu;
    }    
    
    /** 
     * Returns the current popup menu 
     */
    public IMenu getCurrentPopupMenu() {
        return m_currentPopupMenu;
    }

    /**
     * Lets the active menu bar react to a page click first, then closes any open popup menu.
     */
    public void handleClick() {
        MenuBar mb = m_currentMenuBar;
        if (mb != null) {
            mb.handleClick();
        }
        hidePopupMenu();
    }

    public void addShortcut(ShortcutItem shortCut) {
        m_groupsPane.addShortcut(shortCut);
    }
    
    /**
     * Writes seven comma-separated fields in a fixed order that loadLayout reads back by position:
     * navigation minimized, navigation shown, groups minimized, groups shown, groups width,
     * navigation width, header minimized. The shown fields are the negation of the header's hidden
     * flags, e.g. "false,true,false,true,150,200,false". Only close() calls this.
     */
    private void saveLayout() {
        StringBuffer sb = new StringBuffer();
        sb.append(m_navigationPane.isMinimized());
        sb.append(",");
        sb.append(!m_headerPane.isNavigationWindowHidden());
        sb.append(",");
        sb.append(m_groupsPane.isMinimized());
        sb.append(",");
        sb.append(!m_headerPane.isShortcutWindowHidden());
        sb.append(",");
        sb.append(m_groupsPane.getWidth());
        sb.append(",");
        sb.append(m_navigationPane.getWidth());
        sb.append(",");
        sb.append(m_headerPane.isHeaderMinimized());
        // Stored under the user-context path webtop/framework/look/layout and persisted when the
        // user context is saved.
        UserContext uc = UserContext.getInstance(getFramework().getCommLib());
        uc.setWUCValue("webtop", "framework", "look", "layout", sb.toString());
    }
    
    /** 
     * Refreshes the shortcut bar of all other frameworks 
     */
    public void refreshScOtherFrameworks() {
        // Walks every instance in s_frameworks except this one; each failure is printed so one
        // broken instance does not stop the rest from refreshing.
        Enumeration e = s_frameworks.elements();
        while (e.hasMoreElements()) {
            Framework framework = (Framework) e.nextElement();
            if (framework != this) {
                try {
                    framework.refreshShortcutBar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    public String jsXBrowserKeyRegistryPress2(Object keyCode, Object eventType) {
    	return XBrowserKeyRegistryPress(keyCode, eventType);
    }
    
    /**
     * Obtains the image reference as an absolute http URL.
     * @param name the name of the image, must contain the relative path
     * under one of the image directories, e.g. apps/blah.png
     */
    public String getImageRefAbsolute(String name, String themePath) {
    	return this.getWebtopAbsoluteBase() + themePath + "/images/" + m_skin + "/" + name;
    }

    /** Returns an interface to the widget factory.  */
    public WidgetFactory getWidgetFactory() {
        return m_widgetFactory;
    }
    
    /**
     * Called when the mouse is released
     */
    public boolean mouseUp() {
        // Coordinates are the event's x/y plus the body's scroll offsets, giving a position in the
        // scrolled document. Returns false when the drag widget consumed the release and true to
        // let the event continue.
        JSObject event = (JSObject)getWindow().getMember("event");

        int x = BrowserVersion.getMember(event, "x")
                + BrowserVersion.getMember(m_body, "scrollLeft");
        int y = BrowserVersion.getMember(event, "y")
                + BrowserVersion.getMember(m_body, "scrollTop");

        if (m_dragWidget.mouseUp(x, y)) {
            return false;
        }
        else {
            return true;
        }
    }

    public void  destroy() {
		// Stops the keep-alive timer if it is running, drops the hourglass, then closes all
		// backends and the server session through closeConnection.
		if ((m_thread != null) && (m_thread.isAlive() == true)) {
			m_thread.stop();
			m_thread = null;
		}
		m_hourGlass = null;
        closeConnection();
    }
    
    
    /**
     * @param imageName the name of the image without the relative path
     * We add the current WebTop base and the /images/ directory to it.
     */
    public String getImageRefNoTheme(String imageName) {
    	// Builds a theme-less, skin-less path relative to the page's directory, e.g. base "/app/"
    	// and "logo.gif" give "/app/images/logo.gif".
    	return this.getWebtopRelativeBase() + "images/" + imageName;
    }
    
    /**
     * @param imageName the name of the image, must contain the relative path
     * under the images directory
     */
    public String getImageRefNoTheme(String imageName, String themePath) {
        return this.getWebtopRelativeBase() + themePath + "/images/" + imageName;
    }


    public String getLanguage()
    {
        return this.m_language;
    }

    /**
     * Set the language to use for resources
     * @param language A string representing the current language.
     */
    public void setLanguage(String language)
    {
        m_language = language;
        // m_resource is created in loadStart; if this runs earlier, the failure is caught and
        // reported by an alert instead of propagating, and the language is still stored.
        try
        {
            m_resource.setLanguage(m_language);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            this.alert("Resources are not initialized");
        }
    }

    public TreeNode showNavigationPath(String backendName, String id) {
        return showNavigationPath(backendName, id, false);
    }

    /**
    * Sets the navigation window focus on a particular node in the request 
    * backend navigation window.
    * @param backendName The name of the backend from which the navigation node is
    *        required.
    * @param id The node id.
    * @param force Force the navigation pane to be shown in case the navigation
    *        window is hidden.
    */
    public TreeNode showNavigationPath(String backendName, String id, 
        boolean force) {
        // Without force, nothing is selected while the navigation window is hidden or minimized,
        // and null is returned.
        if (!isNavigationWindowVisible() && !force) { return null; }
        return m_navigationPane.showNavigationPath(backendName, id, force);
    }

    public boolean jsHasTabWidgetInCurrentSession() {
    	// Read-and-reset: the flag is cleared by this call, so a second call returns false unless
    	// jsSetHasTabWidgetInCurrentSession set it again.
    	boolean hasTabwidget = m_hasTabWidgetInCurrentSession;
    	resetHasTabWidgetInCurrentSession();
    	return hasTabwidget;
    }

    /**
     * Overrides the applet's own height with the page body's offsetHeight, so resize lays out
     * relative to the whole page.
     */
    public int getHeight() {
    	return BrowserVersion.getMember(m_body, "offsetHeight");
    }
    
    
    /**
     * On IE 5.5 and later the leave-page prompt is set here through the event's return value;
     * older IE versions get a dialog from close() instead.
     */
    public void beforeClose() {
		getCommands().FW_BEFORECLOSE_EVENT.eventOccured();
		if (BrowserVersion.isIE() && BrowserVersion.getVersionNumber() >= 5.5) {
			showBeforecloseMessage();
		}
    }

    public void resetHasTabWidgetInCurrentSession() {
    	m_hasTabWidgetInCurrentSession = false;
    }
    
    /**
     * Returns true as soon as one backend has at least one open form and reports a close message;
     * backends without open forms are ignored. When none qualifies, ret still holds false.
     */
    private boolean getCloseMsgBackends() {
        boolean ret = false;

        AbstractBackend backends[] = getAvailableBackends();

        for (AbstractBackend backend : backends) {
            if (backend.getBackendForms().hasMoreElements()
                && (true == backend.hasCloseMessage())) {
                    return true;
            }
        }
        return ret;
    }
    
    /**
     * Only creates the communication library; the window, document and resources are bound later
     * in loadStart.
     */
    public void init() {
    	Tracer.getInstance().trace("Initializing framework applet...");
    	m_commLib = new CommLib(this);
    }

    public String getPreviousSkin() {
        return m_previousSkin;
    }
    
	/**
	 * Adds a startup option.
	 */
    public void addStartupOption(String key, String value) {
        // The options table is created on first add; it is passed to startApplication for the
        // startup form and receives "frombackend" when an origin backend was set.
        if (m_startupOptions == null) {
            m_startupOptions = new Hashtable();
        }
        m_startupOptions.put(key, value);
    }
    
    public void toggleMinMaxGroupsBar() {
		m_groupsPane.doMinOrMax();
    }

	/**
	 * Collapses header, navigation and groups bar, so the work area gets the whole desktop.
	 */
	public void maximizeWorkArea() {
		// Each part is toggled only if it is not already collapsed, so repeated calls leave the
		// layout unchanged.
		if (!m_headerPane.isHeaderMinimized()) {
			m_headerPane.toggleHeader();
		}
		if (!m_navigationPane.isMinimized()) {
			m_navigationPane.doMinOrMax();
		}
		if (!m_groupsPane.isMinimized()) {
			m_groupsPane.doMinOrMax();
		}
	}
    
    
    public void hidePopupMenu() {
        // hide runs before destroy; the reference is cleared whether or not destroy throws, so a
        // failing menu is never kept as current.
        if (null != m_currentPopupMenu) {
            m_currentPopupMenu.hide();
            try {
                m_currentPopupMenu.destroy();
                m_currentPopupMenu = null;
            }
            catch (Exception e) {
                m_currentPopupMenu = null;
            }
        }
    }


    /**
     * get the image reference from the webtop.
     * @param image the name of the image, must not contain the relative path
     * under the images directory
     */
    public String getImageRef(String image) {
        // Skin-specific path, e.g. base "/app/", skin "s" and "x.gif" give "/app/images/s/x.gif";
        // the overload below inserts a theme directory before "images".
        return this.getWebtopRelativeBase()+"images/"+m_skin+"/"+image;
    }
	/**
	 * get the image reference from the webtop.
	 * @param image the name of the image, must contain the relative path
	 * under the images directory
	 */
	public String getImageRef(String image, String themePath) {
		return this.getWebtopRelativeBase()+themePath+"/images/"+m_skin+"/"+image;
	}

    public String getUser() {
        return m_user;
    }

    public boolean onDragDrop () {
		return true;
    }

    public void setUser(String user) {
        m_user = user;
    }

	/**
	 * Classifies the browser event by its type string, ignoring case: mousedown, mouseup and click
	 * are mouse events, keydown is a keyboard event, and any other type, a missing type or a
	 * failure reading the event (such as a null event) gives OTHER_OR_NO_EVENT.
	 */
	private int getEventType(final JSObject event) {
		int eventType = OTHER_OR_NO_EVENT;
		
		try {
			String type = (String) event.getMember("type");
			
			if (type != null && 
				(type.equalsIgnoreCase("mousedown") || 
				type.equalsIgnoreCase("mouseup") || 
				type.equalsIgnoreCase("click")) ){
					eventType = MOUSE_EVENT;
			}
					
			if (type != null && 
				type.equalsIgnoreCase("keydown") ){
					eventType = KEYBOARD_EVENT;
			}
		}
		catch (Throwable t) {}
		
		return eventType;
	}
	
    /**
     * Called when draging starts
     * Returns true if the event should continue
     */
    public boolean onDragStart(int x, int y) {
        return true;
    }
    

    /**
     * Creates the keep-alive timer on the first call only; each of its ticks calls
     * sendKeepAliveRequest.
     */
    public void start() {

        if (m_thread == null) {
            TimerThread.TimerListener tl = new TimerThread.TimerListener() {
                public void tick() {
                    sendKeepAliveRequest();
                }
            };

            m_thread = new TimerThread("WebTop Keep-alive Timer",
                                       tl,
                                       15L);
        }

        m_thread.start();
    } 
    
    public void traceTime(String text) {
		// Elapsed milliseconds since m_time, which startApplication resets, so this measures time
		// since the latest start request.
		long timePassed = System.currentTimeMillis() - m_time;
		Tracer.getInstance().trace("TIME - " + text + timePassed);
    }
    
    protected void showBeforecloseMessage() {
        // The message is set only when getCloseMsgBackends finds a backend with open forms and a
        // close message; otherwise the browser gets no return value.
        if (getCloseMsgBackends())
            this.setWindowEventReturnValue(
                    getFramework().getResource("WT.beforeunload"));
	}

	/**
	 * Reference-counted busy state, with m_applicationsToStart used as the lock for the counter.
	 * Only the 0 to 1 transition shows the hourglass; dropping to zero or below clamps the count
	 * to 0, hides it and starts one queued application. Example: true, true, false leaves count 1
	 * and the hourglass shown; a further false reaches 0 and pops the oldest queued start.
	 */
	public void setBusy(boolean busy) {
		if (busy) {
			boolean first;
			synchronized (m_applicationsToStart) {
				m_isBusyCount++;
				first = (m_isBusyCount == 1);
			}
			if (first && m_hourGlass != null)
				m_hourGlass.show();
			Thread.yield();
		} else {
			boolean idle;
			synchronized (m_applicationsToStart) {
				m_isBusyCount--;
				idle = (m_isBusyCount <= 0);
				if (idle)
					m_isBusyCount = 0;
			}
			if (idle) {
				if (m_hourGlass != null)
					m_hourGlass.hide();
				//all apps are started, pop an app and activate
				if (m_applicationsToStart.size() >0) {
					Object[] item = null;
					try {
						// startApplication inserts entries at index 0 and pop removes the last
						// one, so queued starts run oldest first: queueing A then B gives [B, A]
						// and pop returns A. Only one entry is started per idle transition.
						item = (Object[]) m_applicationsToStart.pop();
					}catch (Exception e) {}
					// Entry fields are backend, form, options and a Boolean new-window flag, in
					// the order startApplication stores them.
					if (item != null) 
						startApplication((String)item[0],(String)item[1],(Hashtable)item[2],((Boolean)item[3]).booleanValue());
				}
			}
			Thread.yield();
		}
	}

    
    public boolean getBusy() {
       	// Busy exactly while the counter is positive.
       	if (m_isBusyCount<=0) {
    		return false;
    	}
    	return true;
    }

    public void jsSetHasTabWidgetInCurrentSession(boolean visible) {
    	m_hasTabWidgetInCurrentSession = visible;
    }
    
    public void toggleShowHideNavigationWindow() {
		m_headerPane.toggleShowHideNavigationWindow();
    }

	public void jsUseSunPlugin(boolean UseSunPlugin) {
		m_useSunPlugin = UseSunPlugin;
	}
    
    /**
     * if this method returns true, then we should use the java objects to initialize tags etc
     * to get the information, otherwise it is possible to perform the initialization in ecmascript
     */
    public boolean getUseSunPlugin() {
		return this.m_useSunPlugin; 
	}

    /**
     * Return a JSObject window document of this applet
     */
	public JSObject getDocument() {
		return m_document;
	}

    public void setFromBackend(String fromBackend) {
        m_fromBackend = fromBackend;
    }

/**
 * Is the applet running in eboks mode
 */
    public boolean isInEboksMode() {
        // Eboks mode is decided by the runtime class alone: an instance of FrameworkEBoks.
        return this instanceof FrameworkEBoks;
    }


    public void toggleShowHideGroupsBar() {
	m_headerPane.toggleShowHideShortcutWindow();
    }



    public void activatedMenuBar(MenuBar menuBar) {
        this.m_currentMenuBar = menuBar;
    }
    
    public void resize() {
    	  // The main pane sits directly below the header and takes the rest of the body: body
    	  // height 800 and header height 100 give y 100 and height 700.
    	  int h = this.getHeight();
    	  int w = this.getWidth();
    	  int pos = m_headerPane.getHeight();

    	  m_mainPane.resize(0, pos, w, h-pos);
    }


    /**
     * Called when draging ends.
     * Returns true if the event should continue
     */
    public boolean onDragEnd(int x, int y) {
        try {
            // The slider changed column widths, so the main pane is told to relayout; errors are
            // printed and the event still continues.
            m_mainPane.onSlide();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getStyleSheetRef(String file) {
        return this.getWebtopRelativeBase() + "stylesheets" + "/" + m_skin + "/" + file;
    }

    public String getStyleSheetRef(String file, String themePath) {
        return this.getWebtopRelativeBase() + "/" + themePath + "/" + "stylesheets" + "/" + m_skin + "/" + file;
    }

    public MenuBar getActivatedMenuBar() {
		return m_currentMenuBar;
	}

    /**
     * Reads startupbackend and formid from the URL query. Without startupbackend it falls back to
     * the eboks backend with the helpid value as form, and starts nothing if helpid is absent or
     * contains the marker path checked below. All URL parameters are passed on as start options.
     */
    public void changeURL(String newURL) {
        String strBackend = com.garrarix.bfe.webtop.client.util.Url.getPropertyValue("startupbackend", newURL);
        String strForm = com.garrarix.bfe.webtop.client.util.Url.getPropertyValue("formid", newURL);
        
        if (strBackend == null) {
        	strBackend = "eboks";
        	strForm = com.garrarix.bfe.webtop.client.util.Url.getPropertyValue("helpid", newURL);
        	//if there is no formid, then dont start anything...
        	if (strForm == null || strForm.indexOf("/baanerp/nothing") != -1)
        		return;
        }
        
        Hashtable options = Url.getNameValues(newURL);
        startApplication(strBackend, strForm, options);
    }
    
    public ContainerNavigation getContainerNavigationInstance() {
        m_navigationPane = new ContainerNavigation(this);
        return m_navigationPane;
    }    
    
    /**
     * Starts an eboks application in a separate browser window
     */
    private boolean startApplicationEboksInOtherBrowser(String newApp, String formid, Hashtable options) {

        // Defaults: missing options become an empty table, a missing version becomes "noversion"
        // and a missing frombackend becomes an empty string.
        if (options == null) { options = new Hashtable(); }
        String version = (String) options.get("version");
        if(version == null) { version = "noversion"; }
        String fromBackend = (String)options.get("frombackend");
        if(fromBackend==null) { fromBackend = ""; }
        String args = null;
        JSObject backend = null;
        // Try to start the selected app into already open eBoks
        Boolean closed = new Boolean(true);
        // An earlier eboks window is reused only if its "closed" property is not Boolean true. Its
        // eboks backend is fetched by calling getBackend("eboks") on the applet named "Framework"
        // in that window's document; any script error leaves backend null so a new window is
        // opened.
        if(m_eboksWindow!=null &&
           m_eboksWindow.getMember("closed").equals(closed)==false ) {
            JSObject eboksBackend = null;
            try {
                JSObject doc = (JSObject) m_eboksWindow.getMember("document");
                JSObject applets = (JSObject) doc.getMember("applets");
                Object frmwrk = applets.getMember("Framework");
                eboksBackend = (JSObject)
                    ((JSObject) frmwrk).call("getBackend", 
                                             new Object[] { "eboks" });
            } catch (RuntimeException e) {
                eboksBackend = null;
            }
            
            backend = eboksBackend;
        } else {
            backend = null;
        }
        
        try {
            // An empty form id, or one containing the marker path, starts nothing in the reused
            // window, which is still focused below.
            if((backend!=null) && 
                (formid != null) && (formid.equals("") == false) && (formid.indexOf("/baanerp/nothing") == -1) ) {
                backend.call("startApplicationWithVersion", 
                             new Object[] { formid, version, fromBackend });
            }
        } catch (RuntimeException e) {
            // eBoks window is not open anymore. 
            backend = null;
            e.printStackTrace();
        }
        
        // The new window URL is built from the current skin, language, form, version, the ids
        // collected for eboks in addBackend and the origin backend. The full URL goes to the page
        // script via setArguments, while window.open gets it cut off at the first '?'.
        if(backend==null) {
            // Need to create a new window
            int index = 0;
            String[] backendsAvail = 
                new String[m_availableBackendsForEboks.size()];
            m_availableBackendsForEboks.copyInto(backendsAvail);
            args = 
                EBoksApplet.getEBoksUrl(this, 
                                        m_skin, 
                                        m_language, 
                                        formid, 
                                        null, // no group
                                        version,
                                        backendsAvail,
                                        fromBackend);
            
            m_window.call("setArguments", new Object[] { args });
            
            index = args.indexOf('?');
            if (index != -1)
                args = args.substring(0, index);
            
            m_eboksWindow = 
                (JSObject) m_window.call("open", new Object[] { args });
        }
      
        // Reached for both reused and new windows, so this method returns true on every path that
        // does not throw.
        m_eboksWindow.call("focus", null);

        return true;
    }
    
    public boolean isAnonymousUser() {
    	return m_isAnonymousUser;
    }
    
    private void initFrameworkUI() {
        try {    
            // Order matters here: the key registry and four panes exist before the drag widget,
            // the panes become columns groups, navigation, application, and build() writes the
            // markup before saved minimize and hide states are applied. Activation then continues
            // on a separate thread.
            m_mainPane = new ResizableColumnsContainer(this);
            
            m_keyRegistry =  WidgetFactory.createKeyRegistry(this);
    
            
            m_headerPane = this.getContainerHeaderInstance();
            m_groupsPane = this.getContainerGroupsInstance();
            m_navigationPane = this.getContainerNavigationInstance();
            m_applicationPane = this.getContainerApplicationInstance();
                       
            m_dragWidget = WidgetFactory.createDragWidget(this);

    
            m_dragWidget.setOnlyX(true);
            int grpWidth = 150;
            int navWidth = 200;
            boolean navMin = false;
            boolean grpMin = false;
            boolean navShown = true;
            boolean grpShown = true;
            boolean headerMin = false;
            
            // loadLayout returns all seven keys or throws (for example on a non-numeric width), so
            // these locals are either all loaded or all left at their defaults.
            try {
                Hashtable ht = loadLayout();
                grpWidth = ((Integer)ht.get("grpwidth")).intValue();
                navWidth = ((Integer)ht.get("navwidth")).intValue();
                navMin = ((Boolean)ht.get("navmin")).booleanValue();
                grpMin = ((Boolean)ht.get("grpmin")).booleanValue();
                navShown = ((Boolean)ht.get("navshown")).booleanValue();
                grpShown = ((Boolean)ht.get("grpshown")).booleanValue();
                headerMin = ((Boolean)ht.get("headermin")).booleanValue();
            }
            catch (Exception e) {
            }
    
            m_mainPane.addColumn (m_groupsPane, grpWidth);
            m_mainPane.addColumn (m_navigationPane, navWidth);
            // The application column gets -1 instead of a fixed width, unlike the other two
            // columns.
            m_mainPane.addColumn (m_applicationPane, -1);
    
            m_hourGlass = new HourGlass(this);
            
            build();
            
            if (navMin)
                m_navigationPane.doMinOrMax();
            if (grpMin)
                m_groupsPane.doMinOrMax();
            if (!navShown)
                toggleShowHideNavigationWindow();
            if (!grpShown)
                toggleShowHideGroupsBar();
            if (headerMin) {
                m_headerPane.toggleHeader();
            }
    
            m_hourGlass.load();

			checkAnonymousUser();
    	    
            // Activation runs on its own thread while the busy counter is raised, so
            // startApplication calls made meanwhile are queued; the startup application is started
            // only after setBusy(false).
            Thread restart = new Thread() {
                public void run() {
                    try {
                        resize();

                        setBusy(true);

                        // Now activate all widgets in the widget factory.
                        Enumeration widgets = m_widgetFactory.getWidgets();
                        while (widgets.hasMoreElements()) {
                            IWidget widget = (IWidget)widgets.nextElement();
                            // Every active widget except menu items is activated against the page
                            // body; a failing widget is reported by alert and does not stop the
                            // others.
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

                        m_activated = true;

                        m_mainPane.addSlidersToDragWidget(m_dragWidget);

                        // build() inserted the markup hidden; it becomes visible only after
                        // widgets are activated and sliders attached.
                        m_innerHtml.getDOMStyleObject().setMember("visibility", "visible");
                        showStartPages();

                        setBusy(false);

                        if (m_startupForm != null && !"".equals(m_startupForm)) {
                            // A non-empty origin backend is added as the "frombackend" startup
                            // option before the startup form is opened.
                            if (m_fromBackend != null && !"".equals(m_fromBackend)) addStartupOption("frombackend", m_fromBackend);
                            startApplication(m_startupBackend, m_startupForm, m_startupOptions);
                        }

                        resize();
                    } catch (Exception e) {
                        e.printStackTrace();
                        alert("Framework loadEnd error: "+e.toString());
                    }
                    System.gc();
                }
            };
            
            restart.start();
        } catch (Throwable t) {
            t.printStackTrace();
            this.alert("Framework loadEnd error: " + t.toString());
        }
    }
    
	public String XBrowserKeyRegistryPress(Object keyCode, Object eventType) {
		return m_keyRegistry.keyPress (m_keyRegistry, keyCode, eventType);
	}

    /**
     * Binds window, document and body from the page and creates commands and resources; loadEnd
     * and most handlers rely on these fields, so this runs first. The instance also becomes the
     * last initialized framework and joins s_frameworks, through which skin and shortcut changes
     * spread.
     */
    public void loadStart() {
        try {
            m_window = JSObject.getWindow(this);
            
            m_document = (JSObject)m_window.getMember("document");
    
            m_body = (JSObject)m_document.getMember("body");
            
            m_lastInitializedFramework = this;
            s_frameworks.addElement(this);
            m_commands = new CommandsFramework(this);
            m_resource = new Resource();
            m_resource.setBasePath(getWebtopAbsoluteBase());
            m_resource.setLocalResources(false);
        } catch (Throwable t) {
            t.printStackTrace();
            this.alert("Framework loadStart error: "+t.toString());
        }
    }
    
    public static Framework getLastInitializedFramework() {
        return m_lastInitializedFramework;
    }
    
    /**
    * Allows a message to be displayed in an alert box.
    * @param message The message to be displayed in the alert box
    */
    public void alert(String message) {
        m_window.call("alert", new String[] { message });
    } 

    /**
     * Returns null when the backend name is not registered.
     */
    public AbstractFormWidget getLastActiveForm(String backendName) {
        AbstractFormWidget ret = null;
        
        AbstractBackend backend = (AbstractBackend)m_availableBackends.get(backendName);
        
        if(backend != null) {        
            ret = backend.getLastActiveForm();
        }
        
        return ret;
    }
    
    public void unregisterFrame(JSObject frame) {
        if (m_frames.contains(frame)) {
            m_frames.removeElement(frame);
        }
    } 
    
    public void attachStylesheets() {
        // Creates one document style sheet per file, in getStyleSheets order;
        // onSkinChangeOtherFramework relies on that order to find each sheet by index.
        String[] stylesheets = getStyleSheets();
        int num = stylesheets.length;
        for (int i = 0; i < num; i++) {
            String[] args = new String[1];
            args[0] = getStyleSheetRef( stylesheets[i] );
            m_document.call("createStyleSheet", args);
        }
    }
    
// KEEP ALIVE MANAGEMENT
    
    /**
     * Called from the keep-alive thread
     */
    void sendKeepAliveRequest() {
        // Each tick pings the dispatch servlet, copies the groups pane state into the user context
        // and then saves it.
        Tracer.getInstance().trace("WebTopApplet::sendKeepAliveRequest");

        CommLib commlib = this.getCommLib();
        commlib.loadServletURL("com.garrarix.bfe.webtop.servlet.DispatchServlet?method=ping", false);
        m_groupsPane.updateUserContext();
        // As the UserContext has been updated, it's a good opportunity to save it.
        UserContext context = UserContext.getInstance(getFramework().getCommLib());
        context.save();
    }

    public Framework getFramework() {
        return this;
    }
 
    protected void showCloseMessage() {
        // Called from close() on IE below 5.5; shows a dialog only when a backend with open forms
        // has a close message.
        if (getCloseMsgBackends() ) {
            Messagebox dlg = new Messagebox(this,
            Framework.this.getResource("WT.unloadpage"), "");
            dlg.addButton(getFramework().getResource("OK"), "button.ok");
            dlg.show();
        }
    }

	public void addBeforeResizeSliderListener(ResizableColumnsContainer.IBeforeResizeListener listener) {
		m_mainPane.addResizeListener(listener);
	}

	public ContainerNavigation getNavigationPane() {
		return m_navigationPane;
	}

	public boolean isSmallIconsInGroupbar() {
		return m_groupsPane.isSmallIconsInGroupbar();
	}

	public void closeConnection() {
		// Every registered backend is closed first, then the server session is ended with a
		// closesession request.
		AbstractBackend bck[] = getAvailableBackends();
        for (AbstractBackend backend : bck) {
            backend.close();
        }
        
        Request req = new Request(this.getCommLib(), "DispatchServlet");
        req.setArg("method", "closesession");
        req.send();
	}

    public IWidget getWidgetByID(String id) {
        // Unknown ids yield null plus a trace warning, so callers must handle null.
        IWidget w = m_widgetFactory.getWidget(id);
        if (w == null) {
            Tracer.getInstance().trace("Warning: No widget with id: "+id);
        }
        return w;
    }
    
    public boolean startApplication(String newBackend, String newForm, Hashtable options) {
    	return startApplication(newBackend, newForm, options, false);
    }
    
    
	/**
	 * Carries the start arguments to startApplicationOther on a worker thread; m_result holds its
	 * outcome once run() has finished and is false before that.
	 */
	class StartThread extends Thread {
		
		Hashtable m_options;
		String m_newForm;
		String  m_newBackend;
		boolean m_result = false;
		boolean m_newWindow = false;
		
		public void run() {
			m_result = startApplicationOther(m_newBackend, m_newForm, m_options, null, m_newWindow);
		}
		
		public boolean getResult() {
			return m_result;
		}
	}


    public boolean startApplication(String newBackend, String newForm, Hashtable options, boolean newWindow) {
    	
    	// m_time is reset for traceTime. A request made while busy is queued at index 0 and
    	// reported as not started (false); setBusy pops it later.
    	m_time = System.currentTimeMillis();
    	if (this.getBusy()) {
    		m_applicationsToStart.insertElementAt(new Object[]{newBackend, newForm, options, new Boolean(newWindow)},0);
			return false;
    	}

    	setBusy(true);
		try {
			Tracer.getInstance().trace("Starting application "+newForm+ " on backend "+newBackend);
	
			boolean ret = true;

			//check for eboks starting...
			if (newBackend.equals("eboks") && !isInEboksMode()) {
	         	// Eboks forms open in a separate browser window unless this instance is the eboks
	         	// framework; no form opens here, so the busy count is lowered at once.
	         	ret = startApplicationEboksInOtherBrowser(newBackend, newForm, options);
	         	setBusy(false);
	        } else {
	        	// Otherwise the form opens on a StartThread; startApplicationOther lowers the busy
	        	// count raised above only when no form is shown.
	        	StartThread startThread = new StartThread();
				startThread.m_newWindow = newWindow;
				startThread.m_options = options;
				startThread.m_newForm = newForm;
				startThread.m_newBackend = newBackend;
				startThread.start();
				ret = startThread.getResult();
					//wait to allow screen refresh to kick in...
				try {
					Thread.sleep(10);
				} catch(InterruptedException e) {}			
			}
			return ret;
    	} 
    	catch (RuntimeException e) {
    		//make sure we do not lock the screen!
    		setBusy(false);
    		throw e;
    	}
	}
    	
    public boolean replaceApplication(String backend, String form, Hashtable options, IFormWidget oldform) {
    	// Opens the form synchronously on the calling thread in place of oldform, bypassing the
    	// busy counter and the start queue.
    	return startApplicationOther(backend, form, options, oldform, false);
    }
	
	/**
	 * Dummy 
	 */
	public void openAnotherWuc() {
	}

    /**
     * Parses the comma-separated string written by saveLayout into seven positional fields,
     * starting from defaults. A string without commas throws in the first substring and more than
     * seven fields overflow pos; both are caught, leaving the defaults or the fields parsed so
     * far. Example: "true,false,false,true,180,220,false" gives navmin true, navshown false,
     * grpwidth 180 and navwidth 220.
     */
    private Hashtable loadLayout() {

        String pos[] = {"false","true","false", "true", "200", "250", "false"};
        UserContext uc = UserContext.getInstance(getFramework().getCommLib());
        String layout = uc.getWUCValue("webtop", "framework", "look", "layout");
        if (layout!= null && layout.length() > 0) {
	        int i = 0, newi = 0;

	        try {
		        i = 0;
		        newi = layout.indexOf(",");
		        int counter = 0;

		        pos[counter] = layout.substring(i, newi);

		        while (newi > 0) {
		         i = newi + 1;
		         newi = layout.indexOf(",", i);
		         counter++;
		         if (newi > 0)
		           pos[counter] = layout.substring(i, newi);
		         else
		           pos[counter] = layout.substring(i);
		        }
			} catch (Exception e) {}
		}

        Hashtable h = new Hashtable(6);
        // new Boolean maps only "true", in any case, to true; any other text becomes false.
        h.put("navmin", new Boolean(pos[0]));
        h.put("navshown", new Boolean(pos[1]));
        h.put("grpmin", new Boolean(pos[2]));
        h.put("grpshown", new Boolean(pos[3]));
        // new Integer throws NumberFormatException on a non-numeric width, which reaches the
        // caller instead of being caught here.
        h.put("grpwidth", new Integer(pos[4]));
        h.put("navwidth", new Integer(pos[5]));
        h.put("headermin", new Boolean(pos[6]));

        return h;
    }
    
    public void setStartupBackend(String startupBackend) {
        m_startupBackend = startupBackend;
    }

    public AbstractBackend getBackend(String backendName) {
        return (AbstractBackend)m_availableBackends.get(backendName);
    }

    public boolean isEboksStarted() {

        // True once this framework has opened an eboks window, until close() clears the reference;
        // whether that window is still open is not checked.
        if(m_eboksWindow == null) {
            return false;
        } 
        else {
            return true;
        }
    }

	public int getApplicationPaneTop() {
		return m_applicationPane.getY();
	}

	public int getApplicationPaneLeft() {
		return m_applicationPane.getX();
	}

	public ShortcutBar createHelpGroupInWuc() {
		return m_groupsPane.createHelpGroupInWuc();
	}

    public void showPopupMenu(PopUpMenu menu) {
    	showPopupMenu(menu, false);
    }
    
    public void showPopupMenu(PopUpMenu menu, boolean doOnMouseOnly) {
    /* What happens:
       -The MS application framework has its own document
       -The navigation area has its own document
       -If you click a node then you get an iframe with a new document
           If you are in the iframe then the inside keyregistry should be used
           But if you click outside the iframe then the frame needs to be changed (reverseded)
           (this is already done on mouse down, if not then check that)
       EVERY event is hooked to the frames inside this document. We go
       through each iframe, and the framework, untill we get an event.
     */
	    Framework framework = getFramework();
	    JSObject window = framework.getWindow();
	    JSObject event = (JSObject)window.getMember("event");
	    // Search state: bEvent ends the loop, frames and length cover the child frames of the
	    // current window, counter walks them, and framescount walks m_frames from the last
	    // registered to the first.
	    boolean bEvent = false;
	    int x = -1, y = -1;
	    JSObject frames = null;
	    int length = -1, counter = -1;
	    int framescount = -1;

		while(!bEvent) {
            int eventType = getEventType(event);
            
            // Mouse event: the position is the screen position minus this framework window's
            // screenLeft/screenTop, and bubbling is cancelled.
            if(eventType == MOUSE_EVENT){
                int screenX, screenY;

                screenX = BrowserVersion.getMember(event, "screenX");
                screenY = BrowserVersion.getMember(event, "screenY");

                bEvent = true;
                event.setMember("cancelBubble", "1");

                framework = this.getFramework();

                window = framework.getWindow();

                x = screenX - BrowserVersion.getMember(window, "screenLeft");
                y = screenY - BrowserVersion.getMember(window, "screenTop");
            }
            else if(eventType == KEYBOARD_EVENT){
        		String id;

                // The scrolled (hidden) screen part is ignored.
        		JSObject activeElement = null;
        		activeElement = (JSObject) ((JSObject) window.getMember("document")).getMember("activeElement");        		
        		id = (String) activeElement.getMember("id");
        		Widget element = (Widget) getWidgetByID(id);

        		if(element != null) {
        			x = element.getX();
        			y = element.getY();
        			
        			event.setMember("cancelBubble", "1");
	        		bEvent = true;
        		}	
        		else {
        			event = null;
        		}
            }
		    else {
            
			    // With no usable event, the child frames of the current window are tried in index
			    // order, then the windows in m_frames from last to first; the search ends empty
			    // when both are exhausted.
			    if (frames == null) {
				    frames = (JSObject)window.getMember("frames");
				    length = BrowserVersion.getMember(window, "length");
			    }
			    counter++;
			    
			    if (counter < length) {
	    			window = (JSObject)frames.call("item", new Object[] {new Integer(counter)});
	    			window = (JSObject)frames.call("item", new Object[] {new Integer(counter)});
	  				event = (JSObject)window.getMember("event");
			    }
			    else {
				    if (framescount == -1)
				      framescount = m_frames.size();
				    if(framescount == 0)
				      break;
				    window = (JSObject)m_frames.elementAt(framescount - 1);
				    event = (JSObject)window.getMember("event");
				      
				    framescount--;
			    }
            }
		}		
	       		
		if (bEvent == false)  {
			alert("Can not show popup menu: no frame generated an appropriate event.");
			return;
		}
		
		// With doOnMouseOnly set, the menu opens only for a right-button event.
		if(doOnMouseOnly) {
            //the value 2 means right mouse button
			int buttonDown = BrowserVersion.getMember(event, "button");
            if (buttonDown != 2) {
            	return;
            }
        }

		showPopupMenu(menu, window, x,y);
    }
    
    /**
     * Shows the popupmenu the workwindow at the location indicated
     * by the supplied coordinates relative to the topleft of the 
     * supplied widget.
     */
    public void showPopupMenu(PopUpMenu menu, IWidget activewidget, int x, int y) {
    	// Offsets are relative to the widget's top-left corner; the menu is shown in this
    	// framework's window.
    	x = activewidget.getX() + x;
    	y = activewidget.getY() + y;
    	showPopupMenu(menu, this.getWindow(), x, y);
        try {
            // Stops the current event from bubbling further; if the event cannot be reached, the
            // menu stays shown anyway.
            getFramework().getEvent().setMember("cancelBubble", "1");
        }
        catch (RuntimeException e) {
            // the event may not be accessible; ignore
        }
    }

	private void checkAnonymousUser() {
	}
    
	/**
	 * Any previous popup is closed and the menu bar deselected before the menu is attached to the
	 * target window's body, activated and shown; its size is read after show(). If the menu would
	 * come within 15 pixels of the bottom, it is lifted to end 10 pixels above it, and if that
	 * goes negative it sits just below the point. Example: body 600, menu 200, y 500 gives 390;
	 * body 150 gives 505. The same rule applies horizontally.
	 */
	private void showPopupMenu(PopUpMenu menu, JSObject window, int x, int y) {

		hidePopupMenu();
		  
		              
		if (m_currentMenuBar != null)
		   m_currentMenuBar.deselect();
		
		JSObject document = (JSObject)window.getMember("document");
		JSObject body = (JSObject)document.getMember("body");

		menu.setBody(body);
		menu.activate();
		menu.show();
		
		int height = BrowserVersion.getMember(body, "offsetHeight");
		int width  = BrowserVersion.getMember(body, "offsetWidth");
		int menuHeight = menu.getTotalHeight();
		int menuWidth  = menu.getTotalWidth();
		
		int menuX = -1;
		int menuY = -1;
		
		// keep the menu inside the body vertically
		if (y + menuHeight > height-15) {
			menuY = height - menuHeight - 10;
			if (menuY < 0) 
				menuY = y + 5;
		}
		else {
		  menuY = y + 10;
		}

		// keep the menu inside the body horizontally
		if (x + menuWidth > width-15) {
			menuX = width - menuWidth - 10;
			if (menuX < 0)
				menuX = x + 5;
		}
		else {
		  menuX = x + 10;
		}
    
		menu.moveTo(menuX, menuY);
		setCurrentPopupMenu(menu);		
	}

    protected void showStartPages() {

        AbstractBackend backends[] = getAvailableBackends();

        for (AbstractBackend backend : backends) {

            // Only backends that report a start page show one.
            if (backend.hasStartPage()) {
                
                backend.showStartPage();
            }       

        }
    }


    /**
     * Registers the framework's language resources under "webtop" and each registered backend's
     * under its id, with a path prefixed by that id; backends added after this call are not
     * registered here.
     */
    public void setResources() {
        String[] resourceNames = 
            new String[m_availableBackends.size() + 1];
        
        // Framework resources
        m_resource.setResourceName
            ("webtop", "scripts/language/");
        
        // All backends resources
        Enumeration it = m_availableBackends.elements();
        while (it.hasMoreElements()) {
            AbstractBackend back = (AbstractBackend) it.nextElement(); 
            m_resource.setResourceName
                (back.getId(), back.getId() + "/scripts/language/");
        }
       
    }
    
    public boolean resourceExists(String resource) {
    	return m_resource.exists(resource);
    }

    public String[] getStyleSheets() {
        return new String[] {
            "apps.css",
            "dialog.css",
            "menu.css",
            "shortcutbar.css",
            "tabs.css",
            "toolbar.css",
            "tree.css",
            "webtop.css"
        };
    }
    
	protected void onSkinChangeOtherFramework(String skin) {
		// Stores the new skin and points style sheet i of the document at the new skin's copy of
		// getStyleSheets()[i], relying on attachStylesheets having created the sheets at those
		// indices.
		this.m_skin = skin;
		String[] files = getStyleSheets();
		
	    JSObject sheets = (JSObject)m_document.getMember("styleSheets");
	    int num = files.length;
	    for (int i = 0; i < num; i++) {
	        JSObject sheet = (JSObject)sheets.getMember(String.valueOf(i));
	        sheet.setMember("href", getStyleSheetRef(files[i]));
	    }

		try {
			Enumeration e = m_widgetFactory.getWidgets();
			// Skinable widgets are collected first and changed after the factory enumeration
			// finishes; an exception skips the remaining widgets and is only traced.
			Vector v = new Vector(100, 100);
			
			while(e.hasMoreElements()) {
				Object next = e.nextElement();
				if (next instanceof Skinable) {
    				v.addElement(next);
				}
			}
			
			e = v.elements();
			
			while(e.hasMoreElements()) {
				((Skinable)e.nextElement()).changeSkin(this.m_skin);
			}
			
		}
		catch(Exception e) {
			Tracer.getInstance().trace("exception during skin change " + e.getMessage());
			e.printStackTrace();
		}
		// The shortcut bar is rebuilt from the user context on a separate thread.
		Thread t = new Thread() {
			public void run() {
				Framework.this.refreshShortcutBar();
			}
		};
		
		t.start();
	}

    public int getWorkbookWidth() {
		return m_applicationPane.getWorkbook().getWidth();
	}

	public void setIsSmallIconsInGroupbar(boolean bSmallIcons) {
		m_groupsPane.setIsSmallIconsInGroupbar(bSmallIcons);
	}
	
	/**
	 * Called when the mouse is pressed
	 */
	public boolean mouseDown() {
		// Only button value 1, the left button in this event model, reaches the drag widget; other
		// buttons return true. Coordinates and the return value follow the same rule as mouseUp.
		JSObject event = (JSObject)getWindow().getMember("event");

		int button = BrowserVersion.getMember(event, "button");
		if(button != 1) // Only left button
			return true;
			
		int x = BrowserVersion.getMember(event, "x")
				+ BrowserVersion.getMember(m_body, "scrollLeft");
		int y = BrowserVersion.getMember(event, "y")
				+ BrowserVersion.getMember(m_body, "scrollTop");

		if (m_dragWidget.mouseDown(x, y)) {
			return false;
		}
		else {
			return true;
		}
	}
	
    public JSObject getWindow() {
        return m_window;
    }

	public void toggleMinMaxNavigationWindow() {
		this.m_navigationPane.doMinOrMax();
	}


	/**
	 * Reads the current event of this framework's window anew on each call.
	 */
	public JSObject getEvent() {
		return (JSObject)getWindow().getMember("event");
	}

	public boolean isActivated() {
		return m_activated;
	}

	public void handleEvent(String id, String evt) {
		Widget widget = (Widget) getFramework().getWidgetByID(id);
		if (widget != null) {
			widget.jsHandleEvent(evt);
		}
	}

	/**
	 * Uses scrolled document coordinates, except for source elements with the four ids listed
	 * below, where clientX/clientY without scroll are used. A null drag widget, as before
	 * initFrameworkUI, lets the event continue.
	 */
	public boolean mouseMove() {

		JSObject event = (JSObject)getWindow().getMember("event");
		Object object = event.getMember("srcElement");
		
		int x = BrowserVersion.getMember(event, "x")
				+ BrowserVersion.getMember(m_body, "scrollLeft");
		int y = BrowserVersion.getMember(event, "y")
				+ BrowserVersion.getMember(m_body, "scrollTop");

		//use client coordinates if event.srcElement is the toolbar or tabwidget header or treenode area...
		if (object != null && ((JSObject)object).getMember("id") != null) {
			String id = ((JSObject)object).getMember("id").toString();
			if (id.equals("SCT") || id.equals("NAVT") || id.equals("APPT") || id.equals("NAVTA")) {
				JSObject event2 = (JSObject)getWindow().getMember("event");
				x = BrowserVersion.getMember(event2, "clientX");
				y = BrowserVersion.getMember(event2, "clientY");
			}
		}

		if (m_dragWidget != null && m_dragWidget.mouseMove(x, y)) {
			return false;
		}
		else {
			return true;
		}
	}


	/**
	 * Header and main pane are written into a full-size single-column table, followed by the
	 * hourglass markup, all wrapped in the inner-HTML widget. The wrapper starts hidden with
	 * TABINDEX -1 and is appended to the end of the body with insertAdjacentHTML;
	 * initFrameworkUI's thread makes it visible later.
	 */
	public void build() {

		StringBuffer sb = new StringBuffer();

		m_innerHtml.addStylePriorToBuild(NameValuePair.create("visibility", "hidden",
													 "width", "100%",
													 "height", "100%"));
		m_innerHtml.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "-1"));

		sb.append("<TABLE width=100% height=100% border=0 cellspacing=0 cellpadding=0>");
			sb.append("<TR>");

				sb.append("<TD>");
            
						m_headerPane.build(sb);
				
							sb.append("</TD>");
						sb.append("</TR>");
					sb.append("<TR height=100%>");
						sb.append("<TD height=100% width=100%>");
				
				m_mainPane.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
				m_mainPane.build(sb);

						sb.append("</TD>");
					sb.append("</TR>");

        sb.append("</TABLE>");

		m_hourGlass.build(sb);

		m_innerHtml.setInnerHtml(sb.toString());
		
		String[] args = new String[2];
		args[0] = "beforeEnd";
		args[1] = m_innerHtml.build();
        m_body.call("insertAdjacentHTML", args);
	}


	/**
	 * The groups pane state is copied into the user context first so the help group is created
	 * against current data; the shortcut is saved into that group as non-eboks and the other
	 * frameworks refresh their bars.
	 */
	public void copyHelpShortcut(ShortcutItem shortCut) {
		m_groupsPane.updateUserContext();

		ShortcutBar destGroup = createHelpGroupInWuc();
        	
		shortCut.setIsFromEboks(false);
		shortCut.save(destGroup);
		
		refreshScOtherFrameworks();
    }
    
    /**
     * Add a backend to the framework
     */
    public void addBackend(String backendName, boolean isHidden) {
        // The backend class is located by name. For example "erp" loads
        // com.garrarix.bfe.erp.client.Backend, which must have a public constructor taking an
        // IFrameworkChild. Any failure alerts and leaves the backend unregistered.
        String classNameRef = "com.garrarix.bfe." + backendName + ".client.Backend";
        Object o =  null;
        
        try {
            Class theClass = Class.forName(classNameRef);
	          Constructor c = theClass.getConstructor(new Class[] { com.garrarix.bfe.webtop.client.IFrameworkChild.class });
		        // Registering the same name again replaces the earlier backend in
		        // m_availableBackends. Only visible backends with navigation help nodes are
		        // offered to eboks windows.
		        AbstractBackend backend = (AbstractBackend)c.newInstance(new Object[] { this });
                backend.setHidden(isHidden);
                m_availableBackends.put(backendName, backend);
                
                if (backend.isHidden() == false && backend.hasNavigationHelpNodes()) {
                    m_availableBackendsForEboks.addElement(backend.getId());
                }
        }
        catch(Throwable t) {
            this.alert("Failed creating backend " + backendName);
            Tracer.getInstance().trace(t.toString());
        }
    }
    
    /**
     * beforeClose uses this to pass its leave-page message to the browser through the current
     * event's returnValue.
     */
    public void setWindowEventReturnValue(String message) {
    	((JSObject)m_window.getMember("event")).setMember("returnValue", message);
    }

    public String getWorkbookId() {
        return m_applicationPane.getWorkbook().getId();
    }

    public void setAnonymousUser(boolean mode) {
    	m_isAnonymousUser = mode;
    }

    public void setStartupForm(String startupForm) {
        m_startupForm = startupForm;
    }
    
    /**
     * Closes the top-level browser window, not only the frame holding this applet.
     */
    public void closeFramework() {
        JSObject window = getWindow();
        window = (JSObject) window.getMember("top");
        window.call("close", null);
    }

	/**
	 * Asks the server for "versionInfo" in the form version,build. Text before the first comma is
	 * the version and after it the build, each stripped of one pair of enclosing single quotes:
	 * "'1.2','b45'" gives 1.2 and b45. No response or no comma leaves both empty.
	 */
	public void aboutFramework() {
		// request version info from server
		CommLib cl = this.getFramework().getCommLib();
		Request req = cl.createRequest("DataServlet", "erp");
		req.setArg("method", "getVersionInfo");
		Response res = req.send();
		String resString = "";
		String version  = "";
		String build = "";
		
		if (res != null) {
			resString = res.getArg("versionInfo");
		} 
		
		// convert string with version number and build date
		int i = resString.indexOf(",");
		if (i > -1) {
			version = resString.substring(0 , i);
			build = resString.substring(i + 1);
			
			if (version.startsWith("'") && version.endsWith("'")) {
				version = version.substring(1, version.length() - 1);
			}
			
			if (build.startsWith("'") && build.endsWith("'")) {
				build = build.substring(1, build.length() - 1);
			}
		}
		
		int argCount = 0;
		// All 24 slots are filled: page name, skin, 19 texts with version and build at positions
		// 11 and 12, user name, user context name and the dialog features last.
		Object[] args = new Object[24];
		args[argCount++] = "aboutwebtop.htm";
		args[argCount++] = this.getSkin();
		args[argCount++] = getResource("WT_ABOUT.title");
		args[argCount++] = getResource("WT_ABOUT.wtname");
		args[argCount++] = getResource("WT_ABOUT.version");
		args[argCount++] = getResource("WT_ABOUT.build");
		args[argCount++] = getResource("WT_ABOUT.ok");
		args[argCount++] = getResource("WT_ABOUT.makertitle");
		args[argCount++] = getResource("WT_ABOUT.following");
		args[argCount++] = getResource("WT_ABOUT.development");
		args[argCount++] = version;
		args[argCount++] = build;
		args[argCount++] = getResource("WT_ABOUT.copyright1");
		args[argCount++] = getResource("WT_ABOUT.copyright2");
		args[argCount++] = getResource("WT_ABOUT.copyright3");
		args[argCount++] = getResource("WT_ABOUT.copyright4");
		args[argCount++] = getResource("WT_ABOUT.copyright5");
		args[argCount++] = getResource("WT_ABOUT.copyright6");
		args[argCount++] = getResource("WT_ABOUT.copyright7");
		args[argCount++] = getResource("WT_ABOUT.copyright8");
		args[argCount++] = getResource("WT_ABOUT.copyright9");
		args[argCount++] = UserContext.getInstance(getCommLib()).getUserName();
		args[argCount++] = UserContext.getInstance(getCommLib()).getUserContextName();
		args[argCount++] = "dialogWidth:400px; dialogHeight:255px; help:no; scroll:no; status:no;";
		
		this.getWindow().call("showDialog", args);
	}

	/**
	 * The cached array is rebuilt from m_availableBackends only when it is missing or its length
	 * differs from the table size; order follows the Hashtable enumeration.
	 */
	public AbstractBackend[] getAvailableBackends() {
		if (m_availableBackendArray == null || m_availableBackendArray.length != m_availableBackends.size()) {
			Vector v = new Vector();
			Enumeration e = m_availableBackends.elements();
			while(e.hasMoreElements()) {
				v.addElement(e.nextElement());
			}
			m_availableBackendArray = new AbstractBackend[v.size()];
			v.copyInto(m_availableBackendArray);
		}
		return m_availableBackendArray;
	}
    
    public CommandsFramework getCommands() {
		return m_commands;
	}

    /**
     * Like getHeight, overrides the applet width with the page body's offsetWidth.
     */
    public int getWidth() {
    	return BrowserVersion.getMember(m_body, "offsetWidth");
    }

    /**
     * Layout save errors are ignored so the rest of shutdown still runs. The instance leaves
     * s_frameworks before the close event, so other frameworks stop pushing skin and shortcut
     * changes to it.
     */
    public void close() {
        try {
            try {
                saveLayout();
            }
            catch (Exception e) {
                // ignore silently
            }
            s_frameworks.removeElement(this);
            getCommands().FW_CLOSE_EVENT.eventOccured();
            if (BrowserVersion.isIE() && BrowserVersion.getVersionNumber() < 5.5) {
                showCloseMessage();
            }
                    
            // Always store the UserContext.
            UserContext context = UserContext.getInstance(getFramework().getCommLib());
            context.save();

            // If the webtop is not in eboks mode, a separately opened eboks
            // window must be closed.
        	if(!isInEboksMode() && m_eboksWindow != null) {
    	      m_eboksWindow.call("close", null);
        	}
            // Window, document and body references are cleared last, after every step that uses
            // them.
            m_window = null;
            m_document = null;
            m_body = null;
            m_eboksWindow = null;
        }
        catch (Throwable t) {
            t.printStackTrace();
            this.alert("Framework close error: " + t.getMessage());
          }
    }

    public String getWindowLocation() {
        return getWebtopAbsoluteBase();
    }

	public String jsXBrowserKeyRegistryPress0() {
		return m_keyRegistry.keyPress (m_keyRegistry);
	}

	public String getSkin() {
		return m_skin;
	}

    public JSObject getBody() {
        return m_body;
    }

	/**
	 * Sets the initial skin without propagating it, so previous and current skin become equal,
	 * unlike in changeSkin.
	 */
	public void setSkin(String skin)
	{
	    // m_previousSkin has to be set as well as m_skin.
        m_previousSkin = skin;
        m_skin = skin;
    }
    
    /**
     * Does nothing for the current skin. Otherwise it remembers the old skin, applies the new one
     * here and in every other registered framework, and stores "skin=<name>" in the user context.
     */
    public void changeSkin(String skin) {
  		// if the selected theme is the same as the current one...
  		if (skin.equals(m_skin)) {
    		return;
    	}		
    	
    	m_previousSkin = m_skin;
    	
    	this.onSkinChangeOtherFramework(skin);
		Enumeration e = s_frameworks.elements();
		while(e.hasMoreElements()) {
			Framework framework = (Framework) e.nextElement();
			if (framework != this) {
    			framework.onSkinChangeOtherFramework(skin);
			}
		}

        UserContext uc = UserContext.getInstance(getFramework().getCommLib());
        uc.setWUCValue("webtop", "framework", "look", "NameValue", "skin=" + skin);
    }

	public void refreshShortcutBar() {
		m_groupsPane.refreshFromUserContext();
	}

    public String getWebtopAbsoluteBase() {
		if (m_webtopAbsoluteBase != null)
			return m_webtopAbsoluteBase;
			
		URL docBase = getDocumentBase();
		String path = docBase.getFile();
		int len = path.indexOf('?');
		int pos;
		if (len > 0) {
			pos = path.lastIndexOf('/', len);
		} else {
			pos = path.lastIndexOf('/');
		}
		
		m_webtopRelativeBase = path.substring(0, pos) +"/";
		String host = docBase.getHost();
		String port = "";
		int portnum = docBase.getPort();
		if (portnum != -1)
			port = ":" + portnum;
		m_webtopAbsoluteBase = docBase.getProtocol() + "://" +  host + port + m_webtopRelativeBase;
		return m_webtopAbsoluteBase;
    }
    
    public String getWebtopRelativeBase() {
    	// The relative base is filled as a side effect of computing the absolute one.
    	if (m_webtopRelativeBase == null)
    		getWebtopAbsoluteBase();
	    	
    	return m_webtopRelativeBase;
    }
    
    public String jsGetImageRef1(String imageName) {
    	return this.getImageRef(imageName);
    }

    public void jsPostProcessKeyPress(String imageName) {
    	m_keyRegistry.postProcessKeyPress(imageName);
    }


    /**
     * Called when moving the slider.
     * Returns true if the event should continue
     */
    public boolean onDragMove(int x, int y) {
        return true;
    }
    
    
    /**
     * Synchronized, so form openings from start threads and replaceApplication run one at a time.
     * Each call hands the backend a fresh number from m_formCount, incremented even when no form
     * opens. The workbook then replaces oldForm, stacks the form on the form it names as below it,
     * or shows it normally.
     */
    synchronized boolean startApplicationOther(String newBackend, String newForm, Hashtable options, IFormWidget oldForm, boolean newWindow) {
    	
    	if(options == null) {
    		options = new Hashtable();
    	}
    	
        AbstractBackend backend = (AbstractBackend)m_availableBackends.get(newBackend);
        
        if (backend == null) {
            alert("Unknown backend "+newBackend);
        }
        else {
	        AbstractFormWidget form = backend.openForm(newForm, options, m_formCount++, newWindow);
	        if (form != null) {
	        	 
				ITabWidget wb = m_applicationPane.getWorkbook();
				if (oldForm != null) {
					wb.replaceForm(form, oldForm);
				} else if (form.getFormBelowThisForm() != null) {
					// show the form on top of the form below it
					wb.showFormOnTopOfOtherForm(form, form.getFormBelowThisForm());
				} else {
					wb.showForm(form);
					traceTime("End show form ");
				}
				return true;
	        }
	    }
        //opened form has not been shown, so decrement the busy count.
        //this is necessary to make sure the old form is enabled again.
        setBusy(false);
        return false;
    }

    /**
     * Relies on loadStart having bound the page. The built-in "internet" backend is registered
     * before setResources so its resources are included, and browser detection runs before the
     * style sheets are attached and the UI is built.
     */
    public void loadEnd() {
    	//default backend
        Backend backend = new Backend(this);
        m_availableBackends.put("internet", backend);
       
        this.setResources();

        BrowserVersion.get(m_window);

        attachStylesheets();
        
        // Initialize the UI elements of the Framework
        initFrameworkUI();
        
        }
    
	public ContainerHeader getContainerHeaderInstance() {
		m_headerPane = new ContainerHeader(this);
		return m_headerPane;
	}

    // GLOBALS

    private static int MOUSE_EVENT = 0;
    /**
     * Event kinds returned by getEventType.
     */
    private static int KEYBOARD_EVENT = 1;
    private static int OTHER_OR_NO_EVENT = -1;
    
    private IMenu m_currentPopupMenu = null;       
    private MenuBar m_currentMenuBar = null;

    /**
     * Set by each loadStart and not reset by close, so it refers to the most recently loaded
     * instance.
     */
    private static Framework m_lastInitializedFramework = null;
    /**
     * Every loaded, not yet closed instance; skin changes and shortcut refreshes spread through
     * this list.
     */
    private static Vector s_frameworks = new Vector(2);
    
    protected JSObject m_window = null;
    protected JSObject m_document = null;
    protected JSObject m_body = null;
    protected JSObject m_eboksWindow = null;
    protected String m_location = null;
    protected String m_skin = null;
    protected String m_previousSkin = null;
    protected String m_language = null;
    protected String m_startupForm = null;
    protected String m_startupBackend = null;
    protected Hashtable m_startupOptions = null;
    
    private CommLib m_commLib = null;

    private Hashtable m_availableBackends = new Hashtable();
    /**
     * Cache for getAvailableBackends, keyed only on the backend count.
     */
    private AbstractBackend[] m_availableBackendArray;
    /**
     * Backend ids offered to a newly opened eboks window.
     */
    private Vector m_availableBackendsForEboks = new Vector();
    
    /**
     * Running form number passed to openForm on each start.
     */
    private int m_formCount = 0;

    protected ContainerHeader m_headerPane = null;
    protected ContainerGroups m_groupsPane = null;
	protected ContainerNavigation m_navigationPane = null;
    protected ContainerApplication m_applicationPane = null;
    protected ResizableColumnsContainer m_mainPane = null;
    protected IDrag m_dragWidget = null;

    private IKeyRegistry m_keyRegistry = null;
    
    WidgetFactory m_widgetFactory = new WidgetFactory();
    private CommandsFramework m_commands = null;
    
    protected Resource m_resource;

    private HourGlass m_hourGlass;
    /**
     * Guarded by m_applicationsToStart as lock and clamped so it never stays below zero.
     */
    private int m_isBusyCount = 0;
    private boolean m_hasTabWidgetInCurrentSession = false;

    private String m_user;
    String m_fromBackend;
    
    private boolean m_isAnonymousUser = false;
    
    private long m_time = 0;
    
    /**
     * Queued start requests of backend, form, options and new-window flag; also the lock object
     * for the busy count.
     */
    private Stack m_applicationsToStart = new Stack();
    
    
    /**
     * Extra frame windows that showPopupMenu searches for events.
     */
    private Vector m_frames = new Vector(5);
    
    InnerHtmlWidget m_innerHtml = new InnerHtmlWidget(this);
      
    /**
     * Page bases computed lazily; see getWebtopAbsoluteBase.
     */
    private String m_webtopAbsoluteBase;
    private String m_webtopRelativeBase;

    private TimerThread m_thread;

    /**
     * Set once widgets have been activated by initFrameworkUI's thread.
     */
    boolean m_activated = false;

    private boolean m_useSunPlugin = false;


}
