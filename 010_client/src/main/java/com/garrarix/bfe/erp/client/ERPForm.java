package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.client.widgets.IMenuBar;
import com.garrarix.bfe.webtop.client.widgets.IMenuItem;
import com.garrarix.bfe.webtop.client.widgets.IToolBar;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ApplicationFooter;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Menu;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.ToolBar;
import com.garrarix.bfe.webtop.client.widgets.ie.WBTabCommandsWidget;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Represents an ERP form.
 */
public final class ERPForm extends AbstractFormWidget implements
        IERPForm {
    /** The application embedded in this form. */
    private final ERPApplication m_application;

    /** Some config properties. */
    private final ERPFormProperties m_properties;

    /** The footer widget showing the tab commands. */
    private WBTabCommandsWidget m_wbTabCommandsWidget;

    /** Raw content of this form as a string. */
    private String m_formServletOutput = null;

    /**
     * Hashtable of the different toolbars and menubars of an ERP form, keyed by menu/toolbar key.
     */
    private Hashtable m_commands = new Hashtable();

    /** Used for control of creating of tab specific menu. */
    private boolean m_hasTabSpecificMenuItems = false;

    /** Used for control of creating of tab specific tab commands. */
    private boolean m_hasTabSpecificTabCommands = false;

    /** Has the tab commands widget been filled. */
    private boolean m_tabcommandsUpdated = false;

    /** Has this form been updated (command menuitems, toolbar items and titles). */
    private boolean m_updated = false;

    /** Used to indicate to the taskbarmanager that this is a stacked form. */
    private boolean m_showStacked = false;

    /** Is this form started from ERP text management? */
    private boolean m_startedFromTextManagement = false;

    /**
     * Holds a vector with the sessions to be opened.
     * 
     * @see Session
     */
    private Vector m_sessionsToBeOpened = null;

    /** The widget hosting the ERP form page. */
    private InternetWidget m_jsERPForm;

    private Vector m_gridInstanceNames = null;

    private String m_currentGridName;

    private String m_currentTabName = "";

    private boolean m_sortOrderAdded = false;

    private FormCommand[] m_menu = null;

    private int m_nPrintCommands = 0;

    /** The separator command */
    private final FormCommand m_separatorCommand = new FormCommand();

    /** The label of the active sort */
    private String m_activeSortLabel = "";

    /** The command Id of the active sort */
    private String m_activeSortCommandID = "";

    /**  This Vector contains different field sorts for this form. */
    private Vector m_sortOrders = new Vector();

    /** This Hashtable contains the different field sorts for this form. (Key is id) */
    private Hashtable m_sortOrdersByID = new Hashtable();

    /** This Vector contains all changes to the  commands of this form. */
    private Vector m_commandStateChanges = new Vector();

    /** Vector with text commands, used to enable/disable the 'edit text' commands. */
    private Vector m_textCommands = null;

    /** Vector containing all the text fields for this application. */
    private Vector m_textFields = null;

    /**
     * Returns the JSERPForm.
     * 
     * @return
     * @see netscape.javascript.JSObject
     */
    public JSObject getJSERPForm() {
        return m_jsERPForm.getDOMObject();
    }

    /**
     * Enable or disables the text commands which are in the menu/toolbar.
     *
     * @param b TRUE, then enable all the text commands.
     */
    public void enableTextCommands(boolean b) {
        if (m_textCommands != null) {
            for (int i = 0; i < m_textCommands.size(); ++i) {
                if (b) {
                    ((Command) m_textCommands.elementAt(i)).enable();
                } else {
                    ((Command) m_textCommands.elementAt(i)).disable();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Opens the form and loads the frames and the relationship script in
     * reverse order.
     * 
     * @see com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget#open()
     */
    public void open() {
        super.open();

        // ERP webframesets are loaded in reverse order
        m_jsERPForm.loadInReverseOrder();

        IMenuBar mb = getMenuWidget();
        if (mb != null) {
            mb.addSelectionListener(this);
        }
    }

    /**
     * Sets whether this is a stacked form.
     * 
     * @param showStacked
     */
    public void setShowStacked(boolean showStacked) {
        m_showStacked = showStacked;       
    }

    /**
     * Returns TRUE when this should be a stacked form.
     * 
     * @return
     */
    public boolean getShowStacked() {
        // When not set explicitly, a form is stacked if its application has a parent and is
        // secondary.
        if (m_showStacked == false) {
            return (m_application.getParent() != null && m_application.isSecondary());
        } else {
            return m_showStacked;
        }
    }

    /**
     * Adds the dynamic menu items for the menu with the indicated key.
     * 
     * @param key key of the menu
     */
    private void addDynamicMenuItems(String key) {
        addDynamicMenuItems(key, key);
    }

    /**
     * Adds the dynamic menu items for the menu with the indicated key using the
     * information from the commands with the indicated key.
     * 
     * @param key 
     * @param commandKey
     */
    private void addDynamicMenuItems(String key, String commandKey) {
        IMenu menu = getMenu(key);
        if (menu != null) {
            Vector commands = getFormCommands(commandKey);
            Enumeration enumeration = commands.elements();

            int position = 0;
            while (enumeration.hasMoreElements()) {
                FormCommand cmd = (FormCommand) enumeration.nextElement();

                // A FakeCommand marks a submenu. Its id is used as both the menu key and the
                // command key in the recursive call that fills it. The position counter keeps
                // dynamic items in the same order as their commands.
                if (cmd.getCommand() instanceof FakeCommand) {
                    createDynamicSubMenu(menu, cmd);
                    position++;                    
                    addDynamicMenuItems(cmd.getId(), cmd.getId());
                } else {
                    IMenuItem menuItem = createMenuItem(menu, cmd);
                    menu.addDynamicItem(menuItem, position, true);
                    position++;
                }
            }
        }
    }

    /**
     * Adds the dynamic toolbar items.
     */
    private void addDynamicToolBarItems() {
        IToolBar toolbar = getToolBarWidget();
        if (toolbar != null) {
            Vector commands = getFormCommands("TOOLBAR");

            // Use the secondary toolbar when there are more than 4 items
            boolean doSecondary = (commands.size() > 4);
            if (doSecondary) {
                toolbar = getSecondaryToolBarWidget();
            }

            // Redraw is suspended only for two or more items. It is switched back on just before
            // the last item is added, so the toolbar draws once, when that final item arrives.
            if (commands.size() > 1) {
                ToolBar pHTMLToolBar = (ToolBar) toolbar;
                pHTMLToolBar.allowRedraw(false);
            }

            int index = 0;
            Backend backend = (Backend) getBackend();
            Enumeration enumeration = commands.elements();
            while (enumeration.hasMoreElements()) {
                if (index == 0 && !doSecondary) {
                    IToolBarItem separatorItem = createToolBarItem(toolbar,
                            m_separatorCommand);
                    toolbar.addDynamicItem(separatorItem, -1);
                }

                FormCommand command = (FormCommand) enumeration.nextElement();
                IToolBarItem toolbarItem = createToolBarItem(toolbar, command);

                // In Corelli, everything must be enabled by default
                if (command.getCommand() != null
                        && "CORELLI".equals(backend.getERPVersion())) {
                    command.getCommand().detachWidget(toolbarItem);
                    ((IActiveWidget) toolbarItem).setState(StateType.ENABLED);
                }

                if (index == (commands.size() - 1)) {
                    ToolBar pHTMLToolBar = (ToolBar) toolbar;
                    pHTMLToolBar.allowRedraw(true);
                }

                toolbar.addDynamicItem(toolbarItem, -1);
                index++;
            }

            if (doSecondary) {
                // The secondary toolbar is always enabled explicitly.
                IActiveWidget secondaryToolbar = (IActiveWidget) toolbar;
                secondaryToolbar.setState(StateType.ENABLED);

                // The container is given a height of 60 to fit the second toolbar row.
                setMenuAndToolBarContainerHeight(60);
            }
        }
    }

    /**
     * Gets the title to be displayed in the header of this form.
     * 
     * @return String 
     */
    public String getTitleForHeader() {
        return m_application.getLongTitle();
    }

    /**
     * Returns the ERP application embedded in this ERP form.
     * 
     * @return
     */
    public ERPApplication getApplication() {
        return m_application;
    }

    /**
     * This method is invoked if this form was ever opened and is invoked just
     * before the environment informs this form that it will be closed.
     */
    public void onBeforeClose() {
        // Cancel opened ERP application, because we are closing.
        m_application.close();
    }

    /**
     * Clears the sessions to be opened.
     */
    public void clearSessionsToBeOpened() {
        m_sessionsToBeOpened = null;
    }

    /**
     * Gets the title to be displayed on the tab of this form.
     * 
     * @return String 
     */
    public String getTitleForTab() {
        IERPForm form = this;
        // Walks up through stacked forms, so a stacked form's tab shows the title of its nearest
        // non-stacked ancestor. An empty or null title shows as "...".
        while (form.getShowStacked() && ((IFormWidget) form).getParent() != null) {
            form = (IERPForm) ((IFormWidget) form).getParent();
        }
        String strText = form.getApplication().getTitle();
        if (strText == null || strText.length() == 0) {
            strText = "...";
        }
        return strText;
    }

    /**
     * Creates a submenu item, using the parent id and a number.
     *
     * @param parentId
     * @param parentTextRes
     * @return created cmd
     */
    private FormCommand createFormCommand(String parentId, String parentTextRes, FormCommand menu[]) {
        return new FormCommand(parentId, getRes(parentTextRes, "text"),
                                       getRes(parentTextRes, "accesskey"), menu);
    }


    private FormCommand createFormCommand(String text, FormCommand menu[]) {
        return new FormCommand(getRes(text, "text"),
                               getRes(text, "accesskey"), menu);
    }


    /**
     * Gets the menu to be shown by the form.
     *
     * @return 
     */
    public FormCommand[] getMenu() {
        if (m_startedFromTextManagement) {
            // Hide the menu bar for this form
            return null;
        }

        // The Detail, Overview and Combined builders all store their result in m_menu. The first
        // call therefore fixes the menu, and later changes of menu type or backend have no effect.
        if (m_menu != null) {
            // Use cached menu..
            return m_menu;
        } else {
            // Menu type 0 means no menu. Type 1 gives the Detail menu, or Overview on "CORELLI".
            // Type 2 gives Overview, or Combined on "CORELLI". Type 3 always gives Combined. Any
            // other value means no menu.
            switch (m_properties.getMenuType()) {
            case 0:
                return null;
            case 1: {
                Backend backend = (Backend) getBackend();
                if ("CORELLI".equals(backend.getERPVersion())) {
                    return getMenuOverview();
                } else {
                    return getMenuDetail();
                }
            }
            case 2: {
                Backend backend = (Backend) getBackend();
                if ("CORELLI".equals(backend.getERPVersion())) {
                    return getMenuCombined();
                } else {
                    return getMenuOverview();
                }
            }
            case 3:
                return getMenuCombined();

            default:
                return null;
            }
        }
    }

    
    /**
     * Adds the sorts of the session to the form.
     */
    public void handleSorts(Session session, boolean firstTime) {
        if (m_application == null) {
            return;
        }

        int nSorts = session.getSortCount();

        for (int i = 0; i < nSorts; i++) {
            Session.Sort sort = session.getSort(i);

            String id = sort.getID();
            String label = sort.getLabel();
            // The first time, every sort is registered in the id-to-label map and gets a
            // "view.sortby.<id>" command in the SORT menu. Only that command of the active sort
            // gets the check image.
            if (firstTime && id != null && label != null) {
            	m_sortOrdersByID.put(id, label);
            }

            // Only use the "is-active"-sort if sessions is opened the
            // first time
            String imagePath = "menu/empty.gif";
            // The first time, the active sort is pushed to the page's handler and recorded
            // directly. Later it is re-selected through setActiveSortOrder, which also moves the
            // menu check mark and triggers an update.
            if (sort.isActive()) {
                if (firstTime) {
                    imagePath = "menu/check.gif";
                    try {
                        getJSERPForm().eval(
                                "handler.setActiveSort(Number('" + escapeJs(id) + "'));");
                    } catch (Throwable ignore) {
                        getFramework().alert(
                                "Could not set active sort: " + ignore.toString());
                    }

                    m_activeSortLabel = label;
                    m_activeSortCommandID = "view.sortby." + id;
                } else {
                    // re-select active sort
                    setActiveSortOrder("view.sortby." + id);
                }

                // Uses m_activeSortLabel, so on later calls this sees the label that
                // setActiveSortOrder just stored.
                m_application.setCurrentIndexName(m_activeSortLabel);
                if (!firstTime) {
                    update();
                }
            }

            if (id != null && label != null) {
                m_sortOrdersByID.put(id, label);
            }

            if (hasMenu("SORT") && firstTime) {
                Command cmd = m_application.createCommand("view.sortby." + id, label, getFramework().getImageRef(imagePath));
                addCommand("SORT", cmd);
            }
        }
    }

    /**
     * Adds the texts to the form.
     *
     * @param session The session holding the texts to be added
     */
    public void handleTexts(Session session) {
    	getFramework().getCommLib().trace("ERPH-handleTexts...");
    	
        if (m_application == null) {
            return;
        }

        final int numberOfTexts = session.getTextCount();

        for (int i = 0; i < numberOfTexts; i++) {

            Session.Text text = session.getText(i);
            String textID = text.getID();
            String textLabel = text.getLabel();
            getFramework().getCommLib().trace("ERPH-handleTexts : " + text+" " + textID +" " + textLabel);
            
            addTextField(textID, textLabel);

            // Each text always becomes a TextField. When a TEXT menu exists it also gets a
            // "text.<id>" command that starts disabled, and that command is enabled later only
            // through edit.text state changes.
            if (hasMenu("TEXT")) {
                Command c = m_application.createCommand("text." + textID,
                        textLabel);
                c.disable();

                if (m_textCommands == null) {
                    m_textCommands = new Vector();
                }
                m_textCommands.addElement(c);

                addCommand("TEXT", c);
            }
        }
    }

    /**
     * Deals with command state changes.
     */
    public void handleCommandStateChanges() {
        ERPApplication application = getApplication();

        if (m_commandStateChanges.size() == 0) {
            // No more command state changes.
            getFramework().traceTime("No more command state changes ");
            return;
        }

        Command cmd = null;
        for (int i = 0; i < m_commandStateChanges.size(); i++) {
            Session.Command slipCmd = (Session.Command) m_commandStateChanges
                    .elementAt(i);
            String commandID = slipCmd.getID();

            // A hidden command is removed from every command vector as well as hidden. Toggling
            // view.previous or view.next also toggles the matching ".record" command, and toggling
            // edit.text toggles every text command.
            if (!slipCmd.isVisible()) {
                cmd = application.getCommand(commandID);
                if (cmd != null) {
                    removeCommand(commandID);
                    cmd.hide();
                }
            } else {
                if (slipCmd.isEnabled()) {
                    application.enableCommand(commandID, true);

                    if (commandID.equalsIgnoreCase("view.previous")) {
                        application.enableCommand("view.previous.record", true);
                    } else if (commandID.equalsIgnoreCase("view.next")) {
                        application.enableCommand("view.next.record", true);
                    } else if (commandID.equalsIgnoreCase("edit.text")) {
                        enableTextCommands(true);
                    }
                } else {
                    application.enableCommand(commandID, false);

                    if (commandID.equalsIgnoreCase("view.previous")) {
                        application.enableCommand("view.previous.record", false);
                    } else if (commandID.equalsIgnoreCase("view.next")) {
                        application.enableCommand("view.next.record", false);
                    } else if (commandID.equalsIgnoreCase("edit.text")) {
                        enableTextCommands(false);
                    }
                }
            }
        }
        // Clearing the queue means each change is applied only once.
        m_commandStateChanges.removeAllElements();
        
        getFramework().traceTime("End enable/disable commands");
    }

    /**
     * Gets the text field at the indicated index.
     * 
     * @param index 
     * @return Returns the Textfield with the indicated index.
     */
    public TextField getTextFieldAt(int index) {
        if (m_textFields != null) {
            // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside
            // 0..size-1.
            return (TextField) m_textFields.elementAt(index);
        } else {
            return null;
        }
    }

    /**
     * Adds a separator to the menu with the indicated key. Adds separators only
     * if previous command was not a separator (avoid double separators).
     * 
     * @param key 
     */
    public void addSeparator(String key) {
        // Before the first update a separator is stored as the placeholder string "separator", and
        // only when the last stored entry is a Command. This keeps separators from appearing first
        // or doubled. getFormCommands turns every non-Command entry into the shared separator
        // command.
        if (!m_updated) {
            Vector commands = getCommandsVector(key);
            // Don't add double separators or separator as first one:
            if (commands.size() != 0) {
                Object object = commands.elementAt(commands.size() - 1);
                if (object instanceof Command) {
                    // Currently, there is no separator at end ...
                    commands.addElement("separator");
                }
            }
        } else if (!key.equalsIgnoreCase("TOOLBAR")) {
            IMenu menu = getMenu(key);
            IMenuItem menuItem = createMenuItem(menu, m_separatorCommand);
            menu.addDynamicItem(menuItem, -1, true);
        }
    }

    /**
     * @see com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget#destroy()
     */
    public void destroy() {
        // System.runFinalization and System.gc only request collection. The JVM may ignore both.
        super.destroy();

       /* Try to free unused memory directly */
       System.runFinalization();
       System.gc();
    }

    /**
     * Creates and returns the WBTabCommandsWidget of this form.
     * 
     * @return Returns a new WBTabCommands widget.
     */
    protected ApplicationFooter createApplicationFooter() {
        m_wbTabCommandsWidget = new WBTabCommandsWidget(this);
        return m_wbTabCommandsWidget;
    }

    /**
     * Adds the dynamic tab commands.
     * 
     * @param key key of the tab commands
     */
    private void addDynamicTabCommands(String key) {

        Session session = m_application.getSession();
        String type = (session != null ? session.getType() : null);
        boolean bSecondary = (type != null ? type.equals("SECONDARY") : false);

        Vector commands = getFormCommands(key);
        Enumeration enumeration = commands.elements();
        while (enumeration.hasMoreElements()) {
            FormCommand cmd = (FormCommand) enumeration.nextElement();
            Command c = cmd.getCommand();
            if (c != null) {
                ((WBTabCommandsWidget) m_wbTabCommandsWidget).showTabCommandButton(c,
                        bSecondary, false);
            }
        }
    }

    /**
     * Pops up a list of the commands stored under the indicated key. The
     * filterInfo is used to filter the commands on their info part.
     * 
     * @param key Key to the commands in the vector
     * @param filterInfo Info part to filter commands on
     */
    public void popupCommands(String key, String filterInfo) {
        Enumeration el = getCommands(key);

        StringBuffer sb = new StringBuffer();

        sb.append("var selectionBox = new top.CSelectionBox('");
        sb.append(escapeJs(m_application.getTitle()));
        sb.append("', '");
        sb.append(escapeJs(getFramework().getResource("SELECT_DIALOG.label")));
        sb.append("');\n");

        // Create a hashtable for already added commands
        // with the same label, because we don't want to add them two times
        Hashtable existingCommands = new Hashtable();

        while (el.hasMoreElements()) {
            Object object = el.nextElement();
            if (object instanceof Command) {
                Command cmd = (Command) object;
                String cmdLabel = (String) cmd.getInfo();
                boolean include = true;
                if (filterInfo != null && !filterInfo.equals("")) {
                    include = filterInfo.equalsIgnoreCase(cmdLabel);
                }
                if (include) {
                    String cmdText = cmd.getText();
                    // Commands are de-duplicated by display text, and the first one with a given
                    // text wins. A null or empty filter includes every command. Otherwise the
                    // command info must match the filter, ignoring case.
                    if (!existingCommands.containsKey(cmdText)) {
                        sb.append("selectionBox.addOption('");
                        sb.append(escapeJs(cmd.getId()));
                        sb.append("', '");
                        sb.append(escapeJs(cmdText));
                        existingCommands.put(cmdText, cmdText);
                        sb.append("');\n");
                    }
                }
            }
        }

        sb.append("var resultid = selectionBox.open();\n");
        // A result of 0 from the selection box means nothing was chosen.
        sb.append("if (resultid != 0) application.invokeCommand(resultid);\n");

        try {
            getJSERPForm().eval(sb.toString());
        } catch (Throwable ignore) {
            getFramework().alert(
                    "Could not show selection box: " + ignore.toString());
        }
    }

    /**
     * Computes the 'Detail' menu and stores the result into <CODE>m_menu</CODE>.
     * 
     * @return Returns an array containing the layout of the ERP Detail menu.
     */
    private FormCommand[] getMenuDetail() {
        CommandsERP commands = m_application.getERPCommands();
        m_menu = new FormCommand[] {
                // File menu;
                createFormCommand("ERP_DETAIL_MENU[0]",
                        new FormCommand[] {
                                new FormCommand(commands.CMD_FILE_NEW),
                                m_separatorCommand,
                                new FormCommand(commands.CMD_FILE_SAVE),
                                new FormCommand(commands.CMD_FILE_SAVE_AND_CLOSE),
                                new FormCommand(commands.CMD_FILE_REVERT),
                                m_separatorCommand,
                                new FormCommand(commands.CMD_EDIT_DUPLICATE),
                                createFormCommand("PRINT",
                                        "ERP_DETAIL_MENU[0].menu[7]",
                                        new FormCommand[0]),
                                createFormCommand("TEXT",
                                        "ERP_DETAIL_MENU[0].menu[8]",
                                        new FormCommand[0]), m_separatorCommand,
                                new FormCommand(commands.CMD_FILE_CLOSE) }),

                // view menu
                createFormCommand("ERP_DETAIL_MENU[1]", new FormCommand[] {
                        new FormCommand(commands.CMD_VIEW_REFRESH),
                        new FormCommand(commands.CMD_VIEW_REFRESH_RATE) }),

                // tools Menu
                createFormCommand("ERP_DETAIL_MENU[2]", new FormCommand[] {
                        new FormCommand(
                                m_application.getERPCommands().CMD_TOOLS_ROTATE_CURRENCY) }),

                createFormCommand("SPECIFIC",
                        "ERP_DETAIL_MENU[3]", new FormCommand[0]),

                createFormCommand(
                        "ERP_DETAIL_MENU[4]",
                        new FormCommand[] {
                                new FormCommand(commands.HELP_CURRENTSESSION),
                                new FormCommand(commands.HELP_ABOUTBAAN) }) };

        return m_menu;
    }

    /**
     * Computes the 'Detail' toolbar.
     * 
     * @return Returns an array containing the layout of the ERP Detail toolbar.
     */
    private FormCommand[] getToolBarDetail() {
        CommandsERP commands = m_application.getERPCommands();
        return new FormCommand[] { new FormCommand(commands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(commands.CMD_FILE_SAVE),
                new FormCommand(commands.CMD_FILE_PRINT), m_separatorCommand,
                new FormCommand(commands.CMD_FILE_NEW),
                new FormCommand(commands.CMD_EDIT_DUPLICATE),
                new FormCommand(commands.CMD_FILE_REVERT), m_separatorCommand,
                new FormCommand(commands.CMD_EDIT_TEXT),
                new FormCommand(commands.CMD_VIEW_REFRESH)
        };
    }

    /**
     * Used for sort control. A Sortorder is found based upon the label or the
     * the position.
     *
     * Label is the value of the corresponding menu item. If this label fails,
     * we try it with the position (index) in the sort order vector. If that
     * fails we return null.
     * 
     * @param label
     * @param position
     * @return
     */
    private SortOrder getSortOrder(String label, String position) {
        for (int i = 0; i < m_sortOrders.size(); i++) {
            SortOrder sortOrder = (SortOrder) m_sortOrders.elementAt(i);
            if (sortOrder.getLabel().equals(label)) {
                return sortOrder;
            }
        }

        // Position is 1-based: "2" selects element 1. A non-numeric position throws
        // NumberFormatException, which is swallowed, so the result is null.
        try {
            int index = (new Integer(position)).intValue() - 1;
            if (index < m_sortOrders.size() && index >= 0) {
                return (SortOrder) m_sortOrders.elementAt(index);
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Returns the links to the stylesheets of the form.
     *
     * @return link to the stylesheets
     */
    public final String buildStyleLinks() {
        return m_jsERPForm.buildStyleLinks();
    }

    /* (non-Javadoc)
     * @see com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget#onSelect()
     */
    public void onSelect() {
        // The page handler's onActivate runs before the base class handles the selection.
        onActivate();
        super.onSelect();
    }

    /**
     * Calls the indicated function on the grid with the indicated id.
     *
     * @param id
     * @param function
     */
    public void callGridFunction(String id, String function) {
        try {
            // Any failure, such as no grid with this id, is silently ignored.
            JSObject gridObject = (JSObject) getJSERPForm().getMember(id);
            gridObject.call(function, null);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the output of the form servlet.
     */
    public String getPreLoadScript() {
        return m_formServletOutput;
    }

    /**
     * Updates the print toolbar button.
     */
    private void updatePrintToolBarButton() {
        // use popup if multiple print items
        if (hasToolBar()) {
            Command printCommand = m_application.getERPCommands().CMD_FILE_PRINT;
            Vector commands = getCommandsVector("PRINT");
            if (commands.size() == 1) {
                Object object = commands.elementAt(0);
                if (object instanceof Command) {
                    printCommand.setExecutable((Command) object);
                } else {
                    commands.removeAllElements();
                }
            } else if (commands.size() > 1) {
                printCommand.setExecutable(this, "popupCommands",
                        new Object[] { "PRINT", "print" });
            }

            if (commands.size() == 0) {
            }
        }
    }

    /**
     * Gets the commands with the indicated key.
     * 
     * @param key
     * @return The commands for the given key.
     */
    private Vector getFormCommands(String key) {
        // Returns a new vector on each call, with every command wrapped in a new FormCommand. All
        // non-Command entries map to the single shared separator command.
        Vector formCommands = new Vector();
        Enumeration enumeration = getCommands(key);
        while (enumeration.hasMoreElements()) {
            Object cmd = enumeration.nextElement();
            if (cmd instanceof Command) {
                formCommands.addElement(new FormCommand((Command) cmd));
            } else {
                formCommands.addElement(m_separatorCommand);
            }
        }

        return formCommands;
    }

    /**
     * Gets a resource string.
     * 
     * @param key
     * @param type
     * @return
     */
    private String getRes(String key, String type) {
        return getFramework().getResource(key + '.' + type);
    }

    /**
     * Returns the number of sessions to be opened.
     * 
     * @return
     */
    public int getSessionsToBeOpenedCount() {
        if (m_sessionsToBeOpened != null)
            return m_sessionsToBeOpened.size();
        else
            return 0;
    }

    /**
     * Sets the sessions to be opened.
     * 
     * @param sessionsToBeOpened
     */
    public void setSessionsToBeOpened(Vector sessionsToBeOpened) {
        m_sessionsToBeOpened = sessionsToBeOpened;
    }

    /**
     * Aka onShowMenu.
     * 
     * @param menuKey
     */
    public void onMenuSelected(String menuKey) {
        // Only the SPECIFIC menu notifies the page handler, with "onMenuDown".
        if ("SPECIFIC".equalsIgnoreCase(menuKey)) {
            JSObject handlerJS = m_application.getHandlerJava();
            if (handlerJS != null) {
                handlerJS.call("onMenuDown", "SPECIFIC");
            }
        }
    }

    /**
     * Adds a fake command to indicate a sub menu.
     *
     * @param command
     * @param key
     * @param id
     * @param text
     */
    public void addFakeCommand(String command, String key, String id, String text) {
        Command fakeCommand = new FakeCommand(this, this, id, text);
        fakeCommand.enable();
        addCommand(command, key, fakeCommand);
    }

    /**
     * Removes a command with the indicated id from the command vectors.
     *
     * @param commandId
     */
    public void removeCommand(String commandId) {
        // Check if in Table..
        Enumeration commandVectorsEnum = m_commands.elements();
        while (commandVectorsEnum.hasMoreElements()) {
            Vector commands = (Vector) commandVectorsEnum.nextElement();
            for (int i = 0; i < commands.size(); i++) {
                Object o = commands.elementAt(i);
                if (o instanceof Command
                        && ((Command) o).getId().equals(commandId)) {
                    commands.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Creates a {@link com.garrarix.bfe.erp.client.ParallelTree}for this application.
     * 
     * @return 
     */
    public ParallelTree createTree() {
        // Side effect: building a tree sets the properties type to 1.
        m_properties.type = 1;
        ParallelTree tree = new ParallelTree(this);
        tree.setParent(m_jsERPForm);
        tree.addStyle("treeapps.css");
        tree.addStyle("apps.css");
        tree.addStyle("gbf.css");
        tree.setAccessKey("P");
        return tree;
    }

    /**
     * Creates a {@link com.garrarix.bfe.erp.client.SortOrder}given a sort order
     * label and ID.
     *
     * @param label
     * @param id
     * @return
     */
    public SortOrder createSortOrder(String label, String id, String executable) {
        return new SortOrder(label, id, executable);
    }

    /**
     * Returns the sort order associated with the indicated ID.
     *
     * @param key 
     * @return
     */
    public SortOrder getActiveSortOrder(String key) {
        // With an empty key and at least one sort order, the first sort order's label is used.
        // Otherwise the checked menu item's text is used. As a last resort the current active
        // label is used, and the key serves as the 1-based position fallback.
        if (key.length() == 0 && m_sortOrders.size() > 0) {
            // get default sort order is sorted by first sort order
            String label = ((SortOrder) m_sortOrders.elementAt(0)).getLabel();
            return getSortOrder(label, key);
        } else if (hasMenu() && hasMenuItem(key)) {
            String label = ((DynamicMenuItem)getMenuItem(key)).getText();
            return getSortOrder(label, key);
        } else {
            getFramework().getCommLib().trace("ID=" + key + " not found!");            
            return getSortOrder(m_activeSortLabel, key);
        }
    }

    /**
     * Sets the active sortorder to the one with the indicated command id.
     *
     * @param key
     */
    public void setActiveSortOrder(String key) {
        // uncheck the previously active sort
        checkMenuItem(m_activeSortCommandID, false);

        // Takes the text after the last dot as the sort id, so "view.sortby.3" gives "3".
        int index = key.lastIndexOf(".");
        String sortId = key.substring(index + 1);

        checkMenuItem(key, true);

        try {
            getJSERPForm().eval(
                    "handler.setActiveSort(Number('" + escapeJs(sortId) + "'));");
        } catch (Throwable ignore) {
            getFramework().alert(
                    "Could not set active sort: " + ignore.toString());
        }
        // The label comes from m_sortOrdersByID and is null for an id that was never registered.
        m_activeSortLabel = getSortOrderLabel(sortId);

        m_activeSortCommandID = key;
    }

    /**
     * Gets the toolbar to be shown by the form.
     *
     * @return 
     */
    public FormCommand[] getToolBar() {
        if (m_startedFromTextManagement) {
            // Hide the tool bar for this form
            return null;
        }

        // Same menu type mapping as getMenu, except that type 1 always uses the Detail toolbar.
        // The result is rebuilt on every call and not cached.
        switch (m_properties.getMenuType()) {
        case 0:
            return null;
        case 1:
            return getToolBarDetail();
        case 2: {
            Backend backend = (Backend) getBackend();

            if ("CORELLI".equals(backend.getERPVersion())) {
                return getToolBarCombined();
            } else {
                return getToolBarOverview();
            }
        }
        case 3:
            return getToolBarCombined();

        default:
            return null;
        }
    }

    /**
     * Creates and shows a menu with context sentitive popupmenuitems regarding
     * the header on a grid.
     */
    public void showGridHeaderPopupMenu() {
        showPopupMenu(createGridHeaderPopupMenu());
    }

    public boolean getDisableCurrent() {
        return (m_application.isModal() && m_properties.mode != 1);
    }

    /**
     * Returns the {@link com.garrarix.bfe.erp.client.Session} to be opened at the
     * indicated index.
     * 
     * @param index
     * @return
     */
    public Session getSessionToBeOpened(int index) {
        // Requires setSessionsToBeOpened with a non-null vector first. After
        // clearSessionsToBeOpened, this throws NullPointerException.
        return (Session) m_sessionsToBeOpened.elementAt(index);
    }

    /**
     * Adds a command to the command Vector.
     *
     * @param key The key of the vector
     * @param command the Command to add.
     */
    public void addCommand(String key, Command command) {
        addCommand(key, key, command);
    }

    /**
     * Adds a command with the indicated info to the command vector with the
     * indicated key.
     *
     * @param key The key of the vector
     * @param info The info of the command
     * @param command the Command to add.
     */
    public void addCommand(String key, String info, Command command) {
        // If builtin sessionbuttonbar commands not active in current
        // session, deactivate them.
        if (("sessionbuttonbar".equals(key) && "std".equals(info))) {
            // Probably build-in command.
            Session session = m_application.getSession();
            if (session != null && !session.hasCommand(command.getId())) {
                // Command not supported -> disable command
                // But don't disable help.current for now...
                if (!command.getId().equals("help.current")) {
                    command.setState(4);
                }
            }

            if (menuContainsCommand(command.getId())) {
                // Menu already has this command
                return;
            }

        }

        // These substrings mark commands added under a "<tab>:TABSPECIFIC", "<tab>:TABPRINT" or
        // "<tab>:TABTOOLBAR" key. Seeing one changes how update and setTabMenu build the menus and
        // buttons. The flags are set even after update, when the command itself is no longer
        // stored.
        if ((key.indexOf(":TABSPECIFIC") != -1 || key.indexOf(":TABPRINT") != -1)) {
            m_hasTabSpecificMenuItems = true;
        }

        if ((key.indexOf(":TABTOOLBAR") != -1)) {
            m_hasTabSpecificTabCommands = true;
        }

        // Commands are collected only until the first update. After that they are dropped, because
        // the menus, toolbar and buttons have already been built from these vectors.
        if (!m_updated) {
            Vector commands = getCommandsVector(key);
            commands.addElement(command);

            command.setInfo(info);

            // The count decides in updateWBTabCommandsWidget whether the single print button runs
            // its command directly (count 1), opens a selection box (count 2 or more), or is
            // skipped (count 0).
            if ("print".equalsIgnoreCase(info)
                    && "sessionbuttonbar".equalsIgnoreCase(key)) {
                // We track the number of print commands (to avoid the creation
                // of a toolbar bar item when 0 or 1 commands are available)
                m_nPrintCommands++;
            }
        }
    }

    /**
     * Checks of the menu contains a command.
     * 
     * @param id
     * @return True if in menu.
     */
    private boolean menuContainsCommand(String id) {
        return hasMenuItem(id);
    }

    /**
     * Computes the 'Combined' menu and stores the result into
     * <CODE>m_menu</CODE>.
     *
     * @return Returns an array containing the layout of the Combined menu.
     */
    private FormCommand[] getMenuCombined() {
        CommandsERP commands = m_application.getERPCommands();
        FormCommand[] menu = new FormCommand[] {
                // File menu;
                createFormCommand("ERP_OVERVIEW_MENU[0]",
                        new FormCommand[] {
                                new FormCommand(commands.CMD_FILE_NEW),
                                new FormCommand(commands.CMD_FILE_OPEN),
                                new FormCommand(commands.CMD_FILE_OPEN_READONLY),

                                m_separatorCommand,
                                new FormCommand(commands.CMD_FILE_SAVE),
                                new FormCommand(commands.CMD_FILE_SAVE_AND_CLOSE),
                                new FormCommand(commands.CMD_FILE_REVERT),

                                m_separatorCommand,
                                createFormCommand("PRINT",
                                        "ERP_OVERVIEW_MENU[0].menu[8]",
                                        new FormCommand[0]), m_separatorCommand,
                                new FormCommand(commands.CMD_FILE_CLOSE) }),

                // edit menu
                createFormCommand("ERP_OVERVIEW_MENU[1]", new FormCommand[] {
                        new FormCommand(commands.CMD_EDIT_FIND),
                        m_separatorCommand,
                        new FormCommand(commands.CMD_EDIT_DUPLICATE),
                        new FormCommand(commands.CMD_EDIT_DELETE),

                        m_separatorCommand,
                        createFormCommand("TEXT",
                                "ERP_OVERVIEW_MENU[1].menu[5]",
                                new FormCommand[0]) }),

                // view Menu
                createFormCommand("ERP_OVERVIEW_MENU[2]", new FormCommand[] {
                        createFormCommand("SORT",
                                "ERP_OVERVIEW_MENU[2].menu[0]",
                                new FormCommand[0]),
                        new FormCommand(commands.CMD_VIEW_FIRST),
                        new FormCommand(commands.CMD_VIEW_PREVIOUS),
                        new FormCommand(commands.CMD_VIEW_NEXT),
                        new FormCommand(commands.CMD_VIEW_LAST),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_VIEW_FILTER),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_VIEW_REFRESH),
                        new FormCommand(commands.CMD_VIEW_REFRESH_RATE) }),

                // group menu
                createFormCommand("ERP_OVERVIEW_MENU[3]", new FormCommand[] {
                        new FormCommand(commands.CMD_GROUP_NEW),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_GROUP_FIRST),
                        new FormCommand(commands.CMD_GROUP_PREVIOUS),
                        new FormCommand(commands.CMD_GROUP_NEXT),
                        new FormCommand(commands.CMD_GROUP_LAST) }),

                // tools Menu
                createFormCommand("ERP_OVERVIEW_MENU[4]", new FormCommand[] {
                        new FormCommand(commands.CMD_TOOLS_CALENDAR),
                        m_separatorCommand,
                        new FormCommand(commands.CMD_TOOLS_ROTATE_CURRENCY) }),

                createFormCommand("SPECIFIC",
                        "ERP_OVERVIEW_MENU[5]", new FormCommand[0]),

                // window menu
                createFormCommand("ERP_OVERVIEW_MENU[6]", new FormCommand[] {
                        new FormCommand(commands.CMD_WINDOW_SAVE_DEFAULTS),
                        new FormCommand(commands.CMD_WINDOW_GET_DEFAULTS),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_WINDOW_SWITCH) }),

                // help menu
                createFormCommand(
                        "ERP_OVERVIEW_MENU[7]",
                        new FormCommand[] {
                                new FormCommand(commands.HELP_CURRENTSESSION),
                                new FormCommand(commands.HELP_ABOUTBAAN) })};

        Backend backend = (Backend) getBackend();
        if ("CORELLI".equals(backend.getERPVersion())) {
            m_menu = menu;
        } else {
            // Without window menu
            m_menu = new FormCommand[] {menu[0], menu[1], menu[2],
                    menu[3], menu[4], menu[5], menu[7]};
        }
        return m_menu;
    }

    /**
     * Set this grid as the current active grid (using header contextmenu).
     * 
     * @param name
     */
    public void setActiveGrid(String name) {
        m_currentGridName = name;
    }

    /**
     * Sign that a sort order has been added.
     */
    public void sortOrderAdded() {
        m_sortOrderAdded = true;
    }

    /**
     * Computes the 'Combined' toolbar.
     *
     * @return Returns an array containing the layout of the Combined toolbar.
     */
    private FormCommand[] getToolBarCombined() {
        CommandsERP commands = m_application.getERPCommands();
        return new FormCommand[] {
                new FormCommand(commands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(commands.CMD_FILE_SAVE),
                new FormCommand(commands.CMD_FILE_PRINT), m_separatorCommand,
                new FormCommand(commands.CMD_FILE_NEW),
                new FormCommand(commands.CMD_EDIT_DUPLICATE),
                new FormCommand(commands.CMD_EDIT_DELETE),
                new FormCommand(commands.CMD_FILE_REVERT), m_separatorCommand,
                new FormCommand(commands.CMD_EDIT_FIND),
                new FormCommand(commands.CMD_EDIT_TEXT),
                new FormCommand(commands.CMD_VIEW_REFRESH), m_separatorCommand,
                new FormCommand(commands.CMD_VIEW_FIRST),
                new FormCommand(commands.CMD_VIEW_PREVIOUS),
                new FormCommand(commands.CMD_VIEW_NEXT),
                new FormCommand(commands.CMD_VIEW_LAST), m_separatorCommand,
                new FormCommand(commands.CMD_GROUP_NEW),
                new FormCommand(commands.CMD_GROUP_FIRST),
                new FormCommand(commands.CMD_GROUP_PREVIOUS),
                new FormCommand(commands.CMD_GROUP_NEXT),
                new FormCommand(commands.CMD_GROUP_LAST)
        };
    }

    public String getIncludeScripts() {
        String includeScripts = "";

        if (m_formServletOutput != null) {
            // Each widget name found in the form servlet output pulls in its script. A YGrid needs
            // both the base grid script and its own.
            if (m_formServletOutput.indexOf("XGrid") > 0)
                includeScripts += "<script type='text/javascript' src='../scripts/iegrid.js'></script>";
            if (m_formServletOutput.indexOf("YGrid") > 0) {
                includeScripts += "<script type='text/javascript' src='../scripts/iegrid.js'></script>";
                includeScripts += "<script type='text/javascript' src='../scripts/ygrid.js'></script>";
            }
            if (m_formServletOutput.indexOf("XTab") > 0)
                    includeScripts += "<script type='text/javascript' src='../scripts/ietabs.js'></script>";
            if (m_formServletOutput.indexOf("XCharacterGroup") > 0)
                includeScripts += "<script type='text/javascript' src='../scripts/iecharactergroup.js'></script>";
            if (m_formServletOutput.indexOf("XRadioButton") > 0
                    || m_formServletOutput.indexOf("XRadioGroup") > 0)
                includeScripts += "<script type='text/javascript' src='../scripts/ieradiobutton.js'></script>";
        }

        return includeScripts;
    }

    /**
     * handle the icons
     * 
     * @param session
     */
    public void handleIcons(Session session) {

        int nIcons = session.getIconCount();
        Framework framework = getFramework();

        for (int i = 0; i < nIcons; i++) {
            Session.Icon icon = session.getIcon(i);

            String iconID = icon.getID();
            // A "SEPARATOR" icon id, in any case, becomes a toolbar separator instead of a
            // command.
            if (iconID.toUpperCase().equals("SEPARATOR")) {
                addSeparator("TOOLBAR");
            } else {
                String path = icon.getPath();
                // Only non-empty paths are resolved to an unthemed image reference.
                if (path != null && !path.equals("")) {
                    path = framework.getImageRefNoTheme(path, "erp");
                }

                Command cmd = m_application.createCommand("form:" + iconID, icon
                        .getLabel(), path);
                addCommand("TOOLBAR", cmd);
            }
        }
    }

    /**
     * Adds the dynamic items the first time and updates the form.
     */
    public void update() {
        try {
            m_formServletOutput = null;

            // only add first time
            if (!m_updated) {
                // When tab-specific PRINT or SPECIFIC items exist, those two menus are left empty
                // here. setTabMenu fills them with the general items plus the current tab's items.
                if (m_hasTabSpecificMenuItems == false) {
                    addDynamicMenuItems("PRINT");
                    addDynamicMenuItems("SPECIFIC");
                }
                addDynamicMenuItems("TEXT");
                addDynamicMenuItems("SORT");

                addDynamicToolBarItems();
                updatePrintToolBarButton();

                // The tab commands widget is filled only once here. Later rebuilds come only from
                // setTabMenu.
                if (!m_tabcommandsUpdated) {
                    updateWBTabCommandsWidget();
                }
            }
            super.update();
            onActivate();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so the form counts as updated even if building the dynamic items
            // threw. After this point, addCommand no longer stores commands (it only sets flags),
            // and addSeparator writes straight into the menu widget.
            m_updated = true;
        }
        // Runs after the finally block, outside the catch, so an exception thrown here reaches the
        // caller.
        super.m_formcontainer.updateTitlesFromForm();
    }

    public void addGrid(String name) {
        if (m_gridInstanceNames == null) {
            m_gridInstanceNames = new Vector();
        }
        m_gridInstanceNames.addElement(name);
        // The first grid added becomes the current grid until setActiveGrid changes it.
        if (m_currentGridName == null) {
            m_currentGridName = name;
        }
    }

    /**
     * On activate a slip/form.
     */
    private void onActivate() {
        if (m_application != null && m_application.getHandlerJava() != null) {
            m_application.getHandlerJava().call("onActivate", null);
        }
    }

    /**
     * Returns the number of text fields.
     *
     * @return 
     */
    public int getTextFieldLength() {
        if (m_textFields != null) {
            return m_textFields.size();
        } else {
            return 0;
        }
    }

    /**
     * Return the commands of the menu with the given key.
     * 
     * @param key Key of the menu or toolbar
     * @return Vector with all the commands for the given menu key.
     */
    private Vector getCommandsVector(String key) {
        // Creates and stores an empty vector for an unknown key. Callers never get null, and
        // asking about a key registers it.
        Vector vector = (Vector) m_commands.get(key);
        if (vector == null) {
            vector = new Vector();
            m_commands.put(key, vector);
        }
        return vector;
    }

    /**
     * Asks all grids to fire a resize.
     */
    public void resizeForm() {
        if (m_gridInstanceNames != null) {
            Enumeration enumeration = m_gridInstanceNames.elements();
            while (enumeration.hasMoreElements()) {
                String gridName = (String) enumeration.nextElement();
                callGridFunction(gridName, "onResize");
            }
        }
    }

    /**
     * Returns the vector elements of the key key.
     */
    public Enumeration getCommands(String key) {
        return getCommandsVector(key).elements();
    }

    /**
     * Handle slip specific state changes.
     */
    public void handleCommands(Session session, boolean isActiveForm, boolean forceSingle) {
        // State changes are queued. They are applied right away only for a form that is not
        // active, or when forceSingle is set. Otherwise the queue waits for a later
        // handleCommandStateChanges call.
        int nFormCmds = session.getCommandCount();
        for (int i = 0; i < nFormCmds; i++) {
            m_commandStateChanges.addElement(session.getCommand(i));
        }

        if (!isActiveForm || forceSingle) {
            handleCommandStateChanges();
        }
    }

    /**
     * Computes the 'Overview' menu and stores the result into
     * <CODE>m_menu</CODE>.
     *
     * @return Returns an array containing the layout of the Overview menu.
     */
    private FormCommand[] getMenuOverview() {
        CommandsERP commands = m_application.getERPCommands();
        FormCommand[] menu = new FormCommand[] {
                // File menu;
                createFormCommand("ERP_OVERVIEW_MENU[0]",
                        new FormCommand[] {
                                new FormCommand(commands.CMD_FILE_NEW),
                                new FormCommand(commands.CMD_FILE_OPEN),
                                new FormCommand(commands.CMD_FILE_OPEN_READONLY),

                                m_separatorCommand,
                                new FormCommand(commands.CMD_FILE_SAVE),
                                new FormCommand(commands.CMD_FILE_SAVE_AND_CLOSE),
                                new FormCommand(commands.CMD_FILE_REVERT),

                                m_separatorCommand,
                                createFormCommand("PRINT",
                                        "ERP_OVERVIEW_MENU[0].menu[8]",
                                        new FormCommand[0]), m_separatorCommand,
                                new FormCommand(commands.CMD_FILE_CLOSE) }),

                // edit menu
                createFormCommand("ERP_OVERVIEW_MENU[1]", new FormCommand[] {
                        new FormCommand(commands.CMD_EDIT_FIND),
                        m_separatorCommand,
                        new FormCommand(commands.CMD_EDIT_DUPLICATE),
                        new FormCommand(commands.CMD_EDIT_DELETE),

                        m_separatorCommand,
                        createFormCommand("TEXT",
                                "ERP_OVERVIEW_MENU[1].menu[5]",
                                new FormCommand[0]) }),

                // view Menu
                createFormCommand("ERP_OVERVIEW_MENU[2]", new FormCommand[] {
                        createFormCommand("SORT",
                                "ERP_OVERVIEW_MENU[2].menu[0]",
                                new FormCommand[0]),
                        new FormCommand(commands.CMD_VIEW_FIRST),
                        new FormCommand(commands.CMD_VIEW_PREVIOUS),
                        new FormCommand(commands.CMD_VIEW_NEXT),
                        new FormCommand(commands.CMD_VIEW_LAST),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_VIEW_FILTER),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_VIEW_REFRESH),
                        new FormCommand(commands.CMD_VIEW_REFRESH_RATE) }),

                // tools Menu
                createFormCommand("ERP_OVERVIEW_MENU[4]", new FormCommand[] {
                        new FormCommand(commands.CMD_TOOLS_CALENDAR),
                        m_separatorCommand,
                        new FormCommand(commands.CMD_TOOLS_ROTATE_CURRENCY) }),

                createFormCommand("SPECIFIC",
                        "ERP_OVERVIEW_MENU[5]", new FormCommand[0]),

                // window menu
                createFormCommand("ERP_OVERVIEW_MENU[6]", new FormCommand[] {
                        new FormCommand(commands.CMD_WINDOW_SAVE_DEFAULTS),
                        new FormCommand(commands.CMD_WINDOW_GET_DEFAULTS),

                        m_separatorCommand,
                        new FormCommand(commands.CMD_WINDOW_SWITCH) }),

                // help menu
                createFormCommand(
                        "ERP_OVERVIEW_MENU[7]",
                        new FormCommand[] {
                                new FormCommand(commands.HELP_CURRENTSESSION),
                                new FormCommand(commands.HELP_ABOUTBAAN) })};

        Backend backend = (Backend) getBackend();
        if ("CORELLI".equals(backend.getERPVersion())) {
            m_menu = menu;
        } else {
            // Without window menu
            m_menu = new FormCommand[] { menu[0], menu[1], menu[2],
                    menu[3], menu[4], menu[6] };
        }

        return m_menu;
    }

    /**
     * Adds the help item to the application popup menu.
     *
     * @see com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget#addAdditionalPopupMenuItems(com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu,
     *      com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem)
     */
    protected void addAdditionalPopupMenuItems(PopUpMenu menu, DynamicMenuItem empty) {
        // The "empty" item is disabled for forms whose application has a parent.
        if (m_application.getParent() != null) {
            empty.setState(StateType.DISABLED);
        }

        Framework framework = getFramework();
        DynamicMenuItem help = new DynamicMenuItem(this, menu, framework
                .getResource("WT_APPLPOPUP_HELP.text"), framework
                .getResource("WT_APPLPOPUP_HELP.description"), null, framework
                .getImageRef("baan_help16.gif", "erp"), framework.getImageRef(
                "baan_help16_mo.gif", "erp"));
        help.enableEventPriorToBuild((short) 1, new Command(this, this, "onHelp"));
    }

    /**
     * Removes the dynamic menu items from the menu with the indicated key.
     *
     * @param key
     */
    private void removeDynamicMenuItems(String key) {
        Menu menu = (Menu) getMenu(key);

        if (menu != null) {
            menu.removeAllDynamicItems();
        }
    }

    /**
     * Computes the 'Overview' toolbar.
     *
     * @return Returns an array containing the layout of the Overview toolbar.
     */
    private FormCommand[] getToolBarOverview() {
        CommandsERP commands = m_application.getERPCommands();
        return new FormCommand[] {
                new FormCommand(commands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(commands.CMD_FILE_SAVE),
                new FormCommand(commands.CMD_FILE_PRINT), m_separatorCommand,
                new FormCommand(commands.CMD_FILE_NEW),
                new FormCommand(commands.CMD_EDIT_DUPLICATE),
                new FormCommand(commands.CMD_EDIT_DELETE),
                new FormCommand(commands.CMD_FILE_REVERT), m_separatorCommand,
                new FormCommand(commands.CMD_EDIT_FIND),
                new FormCommand(commands.CMD_EDIT_TEXT),
                new FormCommand(commands.CMD_VIEW_REFRESH), m_separatorCommand,
                new FormCommand(commands.CMD_VIEW_FIRST),
                new FormCommand(commands.CMD_VIEW_PREVIOUS),
                new FormCommand(commands.CMD_VIEW_NEXT),
                new FormCommand(commands.CMD_VIEW_LAST)
        };
    }

    /**
     * Adds a sort order to the vectors of sort orders.
     *
     * @param label
     * @param id
     * @param executable
     */
    public void addSortOrder(String label, String id, String executable) {
        SortOrder newSortOrder = createSortOrder(label, id, executable);
        sortOrderAdded();
        m_sortOrders.addElement(newSortOrder);
    }

    /**
     * Returns whether closing this form is enabled.
     *
     * @return
     */
    public boolean getEnableClose() {
        // State 1 always allows closing. Otherwise only non-stacked forms can be closed.
        if (m_properties.state == 1) {
            return true;
        }
        return (!getShowStacked());
    }

    /**
     * Update the WBTabCommands Widget with the set of commands.
     */
    private void updateWBTabCommandsWidget() {
        m_tabcommandsUpdated = true;
        ((WBTabCommandsWidget) m_wbTabCommandsWidget).empty();

        Session session = m_application.getSession();
        String type = (session != null ? session.getType() : null);

        boolean bSecondary = (type != null ? type.equals("SECONDARY") : false);

        // Without a session, treat the slip as secondary when it is in find mode.
        if (session == null && type == null) {
            Object sessionMode = null;
            try {
                sessionMode = m_application.getHandlerJava().getMember("_sessionMode");

                if (sessionMode != null
                        && sessionMode.toString()
                                .equalsIgnoreCase("FIND")) {
                    bSecondary = true;
                }
            } catch (Exception ignore) {
            }
        }

        CommandsERP commands = m_application.getERPCommands();
        Enumeration enumeration = getCommands("sessionbuttonbar");

        Vector toolbarCommands = getFormCommands("TOOLBAR");
        boolean HasToolbarCommands = (toolbarCommands.size() > 0);

        Command saveAndClose = null;
        Command showCurrent = null;
        Object nextObject = null;

        while (enumeration.hasMoreElements()) {
            nextObject = enumeration.nextElement();

            if (nextObject instanceof FakeCommand) {
                // Fake commands pop up their sub commands
                FakeCommand cmd = (FakeCommand) nextObject;
                String keyImpact = cmd.getId();
                // A fake command's button opens a selection box of the commands stored under its
                // own id. The empty filter includes all of them.
                cmd.setExecutable(this, "popupCommands", new Object[] {
                        keyImpact, "" });

                ((WBTabCommandsWidget) m_wbTabCommandsWidget).showTabCommandButton(
                        cmd, bSecondary, false);
                continue;
            }

            if (!(nextObject instanceof Command)) {
                continue;
            }

            Command cmd = (Command) nextObject;

            // Check if this print item is a specific print item or a global
            // one.
            String info = (String) cmd.getInfo();

            // Print commands never get their own buttons. The first one is replaced by the shared
            // CMD_FILE_PRINT command. With exactly one print command, that button runs it
            // directly. With more, the button opens a selection box of the "sessionbuttonbar"
            // commands whose info is "print".
            if (info.equalsIgnoreCase("print")) {

                // Don't process if less than 1
                if (m_nPrintCommands < 1) {
                    continue;
                }

                Command printCommand = commands.CMD_FILE_PRINT;

                printCommand.setText(printCommand.getText() + "...");
                printCommand.enable();

                if (m_nPrintCommands == 1) { // If 1, then exec cmd directly
                    printCommand.setExecutable(cmd);
                } else {
                    printCommand.setExecutable(this, "popupCommands", new Object[] {
                                    "sessionbuttonbar", "print" });
                }

                cmd = printCommand;

                // Setting the count to -1 makes the "< 1" test above skip every later print
                // command, both in this pass and in every later rebuild of the widget. Only one
                // print button is ever shown, and the "..." suffix is appended to its text only
                // once.
                m_nPrintCommands = -1; // To prevent another print item to be
                // added
            }

            // Either use as Toolbar or add to WBTabCommands.
            if (hasToolBarItem(cmd.getId())) {
                continue;
            }

            // Save-and-close and the two "form:" process/error commands share one slot, so if
            // several are present only the last one seen is shown. That slot and the close slot
            // are held back and appended after the loop, flagged true, with close placed before
            // save-and-close.
            if (cmd.equals(commands.CMD_FILE_SAVE_AND_CLOSE)) {
                saveAndClose = cmd;
            } else if ("form:exec.cont.process".equals(cmd.getId())) {
                saveAndClose = cmd;
            } else if ("form:print.exception.errors".equals(cmd.getId())) {
                saveAndClose = cmd;
            } else if (cmd.equals(commands.CMD_FILE_CLOSE)) {
                showCurrent = cmd;
            } else {
                boolean bCanAdd = true;
                // Commands with info "session" get a button only when the form has no TOOLBAR
                // commands.
                if ("session".equals(info)) {
                    bCanAdd = !HasToolbarCommands;
                }

                if (bCanAdd) {
                    ((WBTabCommandsWidget) m_wbTabCommandsWidget)
                            .showTabCommandButton(cmd, bSecondary, false);
                }
            }
        }

        if (showCurrent != null) {
            ((WBTabCommandsWidget) m_wbTabCommandsWidget).showTabCommandButton(
                    showCurrent, bSecondary, true);
        }
        if (saveAndClose != null) {
            ((WBTabCommandsWidget) m_wbTabCommandsWidget).showTabCommandButton(
                    saveAndClose, bSecondary, true);
        }

        // When tab-specific tab commands exist, setTabMenu calls refresh after it has added the
        // tab's own buttons. Refreshing here as well would show the bar without them first.
        if (!m_hasTabSpecificTabCommands) {
            // used by wbtabcommands to refresh buttonbar.
            m_wbTabCommandsWidget.refresh();
        }
    }

    public IFormWidget getParent() {
        IERPForm form = null;
        ERPApplication app = m_application.getParent();
        if (app != null) {
            form = app.getForm();
        }

        return form;
    }

    public short getShowCurrent() {
        // Returns 0 for a form that is not stacked. A stacked form gets 2 in state 0 and 1 in any
        // other state.
        if (getShowStacked()) {
            if (m_properties.state == 0) {
                return 2;
            } else {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Constructor. Determines which URL to use.
     *
     * @param parent
     * @param backend
     * @param application
     * @param properties
     * @param flags
     */
    public ERPForm(IFrameworkChild parent, Backend backend,
            String application, ERPFormProperties properties, int flags) {
        super(parent, backend, application, flags);

        m_properties = properties;
        Url url = null;
        boolean getSvr1 = true;

        // Modes 0 and 1 load the overview page, 2 the detail page, 3 the find page and 4 the text
        // page. Modes 3 and 4 require a last active form, whose PID becomes the parent PID, and
        // they skip the form definition request.
        switch (m_properties.mode) {
        case 0:
            url = new Url("erp/overview.htm", true);
            break;
        case 1:
            url = new Url("erp/overview.htm", true);
            break;
        case 2:
            url = new Url("erp/detail.htm", true);
            break;
        case 3:
            {
                ERPForm lastForm = (ERPForm) ((AbstractBackend) backend).getLastActiveForm();
                m_properties.parentPID = lastForm.getApplication().getPID();
                url = new Url("erp/find.htm", true);
            }
            getSvr1 = false;
            break;
        case 4:
            {
                ERPForm lastForm = (ERPForm) ((AbstractBackend) backend).getLastActiveForm();
                m_properties.parentPID = lastForm.getApplication().getPID();
                url = new Url("erp/text.htm", true);
                getSvr1 = false;
            }
            break;
        }

        m_application = new ERPApplication(this, application, m_properties);
        m_jsERPForm = new InternetWidget(this, url);

        addWidget(m_jsERPForm);

        m_jsERPForm.setStylePriorToBuild(NameValuePair.create("width", "100%", "height",
                "100%"));

        m_jsERPForm.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX",
                "0"));

        setRowStyle("style='height:100%'"); /* htmlObject is inserted in row of height 100% */

        // Request the form definition for the session type (and index)
        if (getSvr1) {
            Hashtable map = new Hashtable();
            String strSession = m_properties.modeToString().toLowerCase();

            String strIndex = m_properties.index;
            // An index other than empty or "1" is appended to the type. Index "2" gives the
            // lower-cased mode name followed by "_2".
            if (strIndex != null && !strIndex.equals("")
                    && !strIndex.equals("1") && strSession != null) {
                strSession = strSession + "_" + strIndex;
            }

            map.put("type", strSession);
            map.put("pkg", backend.getPackageCombination());

            m_formServletOutput = getFormServletOutput(application, map, true);
        }
        // Without form servlet output all three stylesheets are added. With output, tabs.css and
        // charactergroup.css are added only when their widget names appear in it.
        if (m_formServletOutput == null) {
            m_jsERPForm.addStyle("apps.css");
            m_jsERPForm.addStyle("tabs.css");
            m_jsERPForm.addStyle("charactergroup.css");
        } else {
            m_jsERPForm.addStyle("apps.css");
            if (m_formServletOutput.indexOf("XTab") > 0) {
                m_jsERPForm.addStyle("tabs.css");
            }

            if (m_formServletOutput.indexOf("XCharacterGroup") > 0) {
                m_jsERPForm.addStyle("charactergroup.css");
            }
        }
        
        ERPApplication app = m_application;
        // The zoom tab icon depends on the mode of the root application, not of this form's own
        // application.
        while (app.getParent() != null) {
            app = app.getParent();
        }

        if (app != null && app.getMode() == 2) {
            setTabIconActiveTab("tabs/tabs-zoom.gif");
        }
    }

    /**
     * Is this form started from ERP text management?
     * @param val
     */
    public final void setStartedFromTextManagement(boolean val) {
        m_startedFromTextManagement = val;
    }

    /**
     * Creates and returns a popupmenu containing the context sentitive popupmenuitems
     * regarding the header on gridbase components.
     *
     * @return Returns a new PopupMenu for the grid.
     */
    private PopUpMenu createGridHeaderPopupMenu() {
        PopUpMenu popup = new PopUpMenu(this, 180, 18, 50, 50);
        Framework framework = getFramework();

        // Change Column Layout
        DynamicMenuItem popupitem = new DynamicMenuItem(this, popup, framework
                .getResource("WT_GRID.popupchange"), framework
                .getResource("WT_GRID.popupchangetooltip"), null, framework
                .getImageRef("grid/customizecolumns.gif"), framework
                .getImageRef("grid/customizecolumns_mo.gif"));

        // The grid name is captured when the popup is built, so setActiveGrid must run before
        // showGridHeaderPopupMenu for the actions to reach the right grid.
        popupitem.enableEventPriorToBuild((short) 1, new Command(this, this,
                "callGridFunction", new Object[] { m_currentGridName,
                        "changeLayout" }));

        // Hide Column Layout
        popupitem = new DynamicMenuItem(this, popup, framework
                .getResource("WT_GRID.popuphide"), framework
                .getResource("WT_GRID.popuphidetooltip"), null, framework
                .getImageRef("grid/hidecolumns.gif"), framework.getImageRef(
                "grid/hidecolumns_mo.gif"));

        popupitem.enableEventPriorToBuild((short) 1, new Command(this, this,
                "callGridFunction", new Object[] { m_currentGridName,
                        "hideColumn" }));

        // Reset Column Layout
        popupitem = new DynamicMenuItem(this, popup, framework
                .getResource("WT_GRID.popupreset"), framework
                .getResource("WT_GRID.popupresettooltip"), null);

        popupitem.enableEventPriorToBuild((short) 1, new Command(this, this,
                "callGridFunction", new Object[] { m_currentGridName,
                        "resetLayout" }));

        return popup;
    }

    /**
     * Sets the tab specific menu items and tab commands for the indicated tab.
     *
     * @param name name of the tab.
     */
    public void setTabMenu(String name) {
        // The SPECIFIC and PRINT menus are rebuilt as the general items followed by the items
        // stored under the tab's own key.
        if (m_hasTabSpecificMenuItems) {
            // remove dynamic popupmenuitem 'specific'
            removeDynamicMenuItems("SPECIFIC");
            addDynamicMenuItems("SPECIFIC");
            addDynamicMenuItems("SPECIFIC", name + ":TABSPECIFIC");

            // remove dynamic popupmenuitem 'print'
            removeDynamicMenuItems("PRINT");
            addDynamicMenuItems("PRINT");
            addDynamicMenuItems("PRINT", name + ":TABPRINT");

            m_currentTabName = name;
        }

        // The tab's own commands are added after the general buttons and before the refresh.
        if (m_hasTabSpecificTabCommands) {
            updateWBTabCommandsWidget();
            addDynamicTabCommands(name + ":TABTOOLBAR");
            // used by wbtabcommands to refresh buttonbar.
            m_wbTabCommandsWidget.refresh();
        }
    }

    /**
     * Shows the select box to allow the user to select another sort.
     */
    public void onSortBy(String sortCmd) {
        StringBuffer sb = new StringBuffer();
        sb.append("var selectionBox = new top.CSelectionBox('");
        sb.append(escapeJs(m_application.getTitle()));
        sb.append("', '");
        sb.append(escapeJs(getFramework().getResource("SELECT_DIALOG.label")));
        sb.append("');");

        // Hashtable enumeration order is unspecified, so options may not appear in the order the
        // sorts were added. The option whose key equals sortCmd is passed true. A positive result
        // id is sent back as a "view.sortby.<id>" command.
        Enumeration keys = m_sortOrdersByID.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = escapeJs((String) m_sortOrdersByID.get(key));
            String jsKey = escapeJs(key);

            if (key.equals(sortCmd)) {
                sb.append("selectionBox.addOption ('" + jsKey + "','" + value
                        + "',true );");
            } else {
                sb.append("selectionBox.addOption ('" + jsKey + "','" + value
                        + "');");
            }
        }

        sb.append("var sortByID = selectionBox.open ();");
        sb.append("if (sortByID>0)");
        sb
                .append("{handler.onCommand ( 'view.sortby.' + sortByID );}");

        try {
            getJSERPForm().eval(sb.toString());
        } catch (Throwable ignore) {
            getFramework().alert(
                    "Could not show selection box: " + ignore.toString());
        }

    }

    /**
     * Adds a text field to the list of text fields for the current ERP
     * application.
     *
     * @param textId
     * @param textLabel
     */
    public void addTextField(String textId, String textLabel) {

        TextField newTextField = new TextField(textId, textLabel);
        if (m_textFields == null) {
            m_textFields = new Vector();
        }
        m_textFields.addElement(newTextField);
    }

    /**
     * Returns the size of the commandvector with the indicated key
     *
     * @param key
     * @return 
     */
    private int getCommandsSize(String key) {
        return getCommandsVector(key).size();
    }

    /**
     * Returns the Sort's label found with the indicated order id.
     *
     * @param orderId
     * @return 
     */
    private String getSortOrderLabel(String orderId) {
        return (String) m_sortOrdersByID.get(orderId);
    }

    /**
     * Escapes a value for use inside a single or double quoted JavaScript
     * string literal.
     *
     * @param value
     * @return
     */
    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default:
                if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int j = hex.length(); j < 4; j++) {
                        sb.append('0');
                    }
                    sb.append(hex);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Checks or unchecks the menuitem with the indicated id.
     *
     * @param menuItemId
     * @param bChecked 
     */
    public void checkMenuItem(String menuItemId, boolean bChecked) {
        if (!hasMenu()) {
            getFramework().getCommLib().trace(
                    "ERROR: checkMenuItem - no menubar available!");
            return;
        }

        if (!hasMenuItem(menuItemId)) {
            getFramework().getCommLib().trace(
                    "ERROR: checkMenuItem - invalid menu item '" + menuItemId
                            + "' passed!");
            return;
        }

        IMenuItem menuItem = getMenuItem(menuItemId);

        if (bChecked) {
            menuItem.setImage(getFramework().getImageRef("menu/check.gif"), null, null);
        } else {
            menuItem.setImage(getFramework().getImageRef("menu/empty.gif"), null, null);
        }
    }

    /**
     * Raises the help event on the handler.
     */
    public void onHelp() {
        try {
            // Any failure in the handler call, including a missing handler, is silently ignored.
            m_application.getHandlerJava().call("onHelp", null);
        } catch (Exception ignore) {
        }
    }

    static class FakeCommand extends Command {
        final ERPForm erpForm;

        FakeCommand(ERPForm form, IFrameworkChild parent, String id,
                String label) {
            super(parent, id, id, null, id, "", label);
            erpForm = form;
        }
    }
}
