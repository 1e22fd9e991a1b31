/*
 * Hosts one ERP application as a framework form: it embeds the application's page, builds its menu
 * bar, toolbar and footer buttons, and turns session data into commands. Session data reaches it
 * through handleSorts, handleTexts, handleIcons and handleCommands, which record commands through
 * addCommand into m_commands, keyed first by satellite ID and then by list key. update (for
 * satellite "0") and jsUpdateSatellite (for other satellites) copy those lists into the menu and
 * toolbar widgets once and then mark the satellite updated, after which addCommand stops recording
 * for it. Command enable and hide changes are queued and applied in batches by
 * handleCommandStateChanges. Selection dialogs are built as JavaScript text and run with eval on
 * the embedded page object.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.erp.client.commands.ActivateSatelliteCommand;
import com.garrarix.bfe.erp.client.commands.FormBrowseCommand;
import com.garrarix.bfe.erp.client.commands.FormBrowseEvent;
import com.garrarix.bfe.erp.client.commands.FormFieldChange;
import com.garrarix.bfe.erp.client.commands.FormFieldFocus;
import com.garrarix.bfe.erp.client.commands.FormFilter;
import com.garrarix.bfe.erp.client.commands.FormFind;
import com.garrarix.bfe.erp.client.commands.FormMarkOccur;
import com.garrarix.bfe.erp.client.commands.FormMultiRowCommand;
import com.garrarix.bfe.erp.client.commands.FormOption;
import com.garrarix.bfe.erp.client.commands.FormSingleRowCommand;
import com.garrarix.bfe.erp.client.commands.FormSpecificCommand;
import com.garrarix.bfe.erp.client.commands.FunctionCall;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FormCommand;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IToolBarItem;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ApplicationFooter;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Menu;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBar;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBarMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.client.widgets.ie.ToolBar;
import com.garrarix.bfe.webtop.client.widgets.ie.WBTabCommandsWidget;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Form widget. Includes information needed for ERP-applications.
 * A form is the execution of a ERP-application.
 */
public final class ERPForm extends AbstractFormWidget implements IERPForm {
    /**
     * Created in the constructor and never replaced; nearly every command lookup, enable call and
     * title query goes through it.
     */
    private final ERPApplication m_application;

    /**
     * Carries mode, menu type, index and parent PID. The constructor writes parentPID for two of
     * the modes, and createTree writes type.
     */
    private final ERPFormProperties m_properties;

    /**
     * Assigned only as the constructor's last step. While true, addCommand drops session button
     * bar commands, update leaves view.customize alone and the grid header popup has no filter
     * item.
     */
    private boolean m_customize = false;

    /**
     * Footer widget created by createApplicationFooter. It stays null until that runs, and
     * updateWBTabCommandsWidget and setTabMenu fill it with buttons.
     */
    private WBTabCommandsWidget m_wbTabCommandsWidget;

    /**
     * Page script returned by the form servlet in the constructor. Its text is searched for widget
     * names to choose style sheets and include scripts; update sets it back to null.
     */
    private String m_formServletOutput = null;

    /**
     * Maps a satellite ID to a Hashtable from list key (such as "PRINT", "TOOLBAR" or
     * "sessionbuttonbar") to a Vector whose entries are Command objects or the string "separator".
     */
    private Hashtable m_commands = new Hashtable();

    /**
     * Set by addCommand once any key contains ":TABSPECIFIC" or ":TABPRINT". From then on update
     * leaves the PRINT and SPECIFIC menus to setTabMenu.
     */
    private boolean m_hasTabSpecificMenuItems = false;

    /**
     * Set by addCommand once any key contains ":TABTOOLBAR". setTabMenu then rebuilds the footer,
     * and updateWBTabCommandsWidget leaves the refresh to it.
     */
    private boolean m_hasTabSpecificTabCommands = false;

    /**
     * Set on the first updateWBTabCommandsWidget run, so update builds the footer only once.
     */
    private boolean m_tabcommandsUpdated = false;

    /**
     * Satellite ID to Boolean, true once that satellite's dynamic menu and toolbar items have been
     * filled. isUpdated records false for any satellite it has not yet seen.
     */
    private Hashtable m_updated = new Hashtable();

    /**
     * Explicit override read by getShowStacked; when false, stacking still follows the
     * application's parent and secondary state.
     */
    private boolean m_showStacked = false;

    /**
     * When true, getMenu and getToolBar both return null.
     */
    private boolean m_startedFromTextManagement = false;

    /**
     * Vector of Session objects; null and empty both give a count of 0.
     */
    private Vector m_sessionsToBeOpened = null;

    /**
     * Widget for the embedded page. Its DOM object is the target of every eval, grid member lookup
     * and MMT bar activation.
     */
    private InternetWidget m_jsERPForm;

    /**
     * Grid names registered by addGrid, in order; null until the first grid is added. resizeForm
     * calls onResize on each.
     */
    private Vector m_gridInstanceNames = null;

    /**
     * Grid that the grid header popup acts on. addGrid sets it only for the first grid;
     * setActiveGrid moves it later.
     */
    private String m_currentGridName;

    /**
     * Last tab name passed to setTabMenu while tab-specific menu items exist.
     */
    private String m_currentTabName = "";

    /**
     * Cached menu layout returned by getMenu. Every getMenu* builder assigns it, and so does
     * getMenuChildMMT, which runs when an MMT menu bar is built or a satellite is updated.
     */
    private FormCommand[] m_menu = null;

    /**
     * Counts session button bar commands whose info is "print". updateWBTabCommandsWidget sets it
     * to -1 after merging them into one print button, so later passes skip every print entry.
     */
    private int m_nPrintCommands = 0;

    private static final FormCommand s_separatorCommand = new FormCommand();

    /**
     * Satellite ID to the sort ID of the active sort; getActiveSortID answers "1" for a satellite
     * with no entry.
     */
    private Hashtable m_activeSortID = new Hashtable();

    /**
     * Satellite ID to the label of the active sort, used as the current index name and as a
     * fallback in getActiveSortOrder.
     */
    private Hashtable m_activeSortLabel = new Hashtable();

    /**
     * Satellite ID to the menu command ID, "view.sortby.<sortID>", that currently carries the
     * check mark. setActiveSortOrder clears that mark before setting a new one.
     */
    private Hashtable m_activeSortCommandID = new Hashtable();

    /**
     * Satellite ID to a Vector of SortOrder objects in the order addSortOrder received them;
     * getSortOrder searches it.
     */
    private Hashtable m_sortOrders = new Hashtable();

    /**
     * Satellite ID to a Hashtable from sort ID to label, filled by handleSorts and read by
     * onSortBy and getSortOrderLabel.
     */
    private Hashtable m_sortOrdersByID = new Hashtable();

    /**
     * Queue of Session.Command entries filled by handleCommands and emptied by
     * handleCommandStateChanges after it applies them.
     */
    private Vector m_commandStateChanges = new Vector();

    /**
     * Text commands created by handleTexts; null until the first one. enableTextCommands switches
     * them per satellite.
     */
    private Vector m_textCommands = null;

    /**
     * Satellite ID to a Vector of TextField objects in arrival order; null until addTextField
     * first runs.
     */
    private Hashtable m_textFields = null;

    /**
     * Satellite ID to the toolbar made by createMMTToolBar. getToolBarWidget reads it for every
     * satellite except "0", and destroy tears each one down.
     */
    private Hashtable m_mmtToolBars = new Hashtable();

    /**
     * Satellite ID to the menu bar made by createMMTMenuBar. getMenuWidget reads it for every
     * satellite except "0", and destroy tears each one down.
     */
    private Hashtable m_mmtMenuBars = new Hashtable();

    /**
     * Set when resizeForm runs while another form is last active; onSelect then repeats the resize
     * and resizeForm clears the flag.
     */
    private boolean m_resized = false;

    /**
     * Walks the layout tree depth first. An entry with a command registers that command's shortcut
     * and its children are not visited. An entry with children only is descended into. Separators
     * have neither and are skipped.
     */
    private void activateShortcuts(FormCommand[] formcommands) {
        for (int i = 0; i < formcommands.length; i++) {
            FormCommand formcommand = formcommands[i];

            if (formcommand.getCommand() != null) {
                activateShortcut(formcommand.getShortcut(), formcommand.getCommand());
            } else if (formcommand.getChildren() != null) {
                activateShortcuts(formcommand.getChildren());
            }
        }
    }

    /**
     * Enables or disables the text commands whose info2 equals satelliteID. A missing info2 counts as "0".
     */
    private void enableTextCommands(boolean enable, String satelliteID) {
        // Does nothing until handleTexts has created a text command.
        if (m_textCommands != null) {
            for (int i = 0; i < m_textCommands.size(); i++) {
                Command command = (Command) m_textCommands.elementAt(i);
                String commandSatelliteID = (String) command.getInfo2();

                if (commandSatelliteID == null) {
                    commandSatelliteID = "0";
                }

                if (commandSatelliteID.equals(satelliteID)) {
                    if (enable) {
                        command.enable();
                    } else {
                        command.disable();
                    }
                }
            }
        }
    }

    /**
     * Satellite "0" uses the form's own menu bar. Any other satellite gets the bar
     * createMMTMenuBar stored for it, or null if none was created.
     */
    private MenuBar getMenuWidget(String satelliteID) {
        return "0".equals(satelliteID)
                ? getMenuWidget()
                : (MenuBar) m_mmtMenuBars.get(satelliteID);
    }

    /**
     * Escape backslashes and single quotes for use inside a JavaScript string literal.
     */
    private static String escapeQuotes(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: a'b\c becomes a\'b\\c. String.valueOf turns null into the text
        // "null".
        return StringUtil.replace(StringUtil.replace(String.valueOf(text), "\\", "\\\\"), "'", "\\'");
    }

    /**
     * Get JavaScript erpForm.
     * @return Return JavaScript erpForm
     */
    public JSObject getJSERPForm() {
        // The DOM object of the embedded page; popupCommands, onSortBy and the grid calls eval or
        // look up members on it.
        return m_jsERPForm.getDOMObject();
    }

    /**
     * Create a function call.
     * @param functionname Name of function.
     * @param value Value needed by function.
     * @return FunctionCall object.
     */
    public FunctionCall createFunctionCall(String functionname, String value) {
        // This factory and the ones below only construct a command object bound to the framework's
        // communication library with the given arguments; none of them sends it.
        return new FunctionCall(getFramework().getCommLib(), functionname, value);
    }

    public FormOption createFormOption(String sessionID, String option) {
        return new FormOption(getFramework().getCommLib(), sessionID, option);
    }

    public FormBrowseCommand createFormBrowseCommand(String sessionID, int row, String fieldName, String fieldValue) {
        return new FormBrowseCommand(getFramework().getCommLib(), sessionID, row, fieldName, fieldValue);
    }

    /**
     * Fully qualified because the imported webtop FormCommand, used for menu layouts, has the same
     * simple name.
     */
    public com.garrarix.bfe.erp.client.commands.FormCommand createFormCommand(String sessionID, String command) {
        return new com.garrarix.bfe.erp.client.commands.FormCommand(getFramework().getCommLib(), sessionID, command);
    }

    public FormSpecificCommand createFormSpecificCommand(String sessionID, String sessionCode, String commandID) {
        return new FormSpecificCommand(getFramework().getCommLib(), sessionID, sessionCode, commandID);
    }

    public FormFilter createFormFilter(String sessionID, String where) {
        return new FormFilter(getFramework().getCommLib(), sessionID, where);
    }

    public FormFieldChange createFormFieldChange(String sessionID, String field, String value, String row, boolean dateFlag, boolean textFlag) {
        return new FormFieldChange(getFramework().getCommLib(), sessionID, field, value, row, dateFlag, textFlag);
    }

    public FormBrowseEvent createFormBrowseEvent(String sessionID, String browseFieldName) {
        return new FormBrowseEvent(getFramework().getCommLib(), sessionID, browseFieldName);
    }

    public FormMultiRowCommand createFormMultiRowCommand(String sessionID, String commandID) {
        return new FormMultiRowCommand(getFramework().getCommLib(), sessionID, commandID);
    }

    public FormSingleRowCommand createFormSingleRowCommand(String sessionID, int row, String commandID) {
        return new FormSingleRowCommand(getFramework().getCommLib(), sessionID, row, commandID);
    }

    public FormFind createFormFind(String sessionID, int rowCount) {
        return new FormFind(getFramework().getCommLib(), sessionID, rowCount);
    }

    public ActivateSatelliteCommand createActivateSatelliteCommand(String sessionID, String satelliteID) {
        return new ActivateSatelliteCommand(getFramework().getCommLib(), sessionID, satelliteID);
    }

    public FormMarkOccur createFormMarkOccur(String sessionID) {
        return new FormMarkOccur(getFramework().getCommLib(), sessionID);
    }

    public FormFieldFocus createFormFieldFocus(String sessionID) {
        return new FormFieldFocus(getFramework().getCommLib(), sessionID);
    }

    /**
     * Verify if Current must be displayed
     * @return	short	0 when not stacked, otherwise 1 or 2 depending on the state
     */
    public short getShowCurrent() {
        // Gives 0 when the form is not stacked. A stacked form gives 2 when the properties' state
        // is 0 and 1 for any other state.
        return getShowStacked()
                ? (m_properties.state == 0 ? (short) 2 : (short) 1)
                : (short) 0;
    }

    /**
     * Returns true if the application can be closed.
     * @return boolean true if closing must be enabled, false when disabled.
     */
    public boolean getEnableClosse() {
        // True whenever the properties' state is 1 or the form is not stacked. This leaves a
        // stacked form in any other state, for which the final line gives false.
        if (m_properties.state == 1
                || !getShowStacked()) {
            return true;
        }

        return getShowStacked() ? false : true;
    }

    /**
     * Get ERPApplication to which this form belong to.
     * @return Returns the ERPApplcation to which this form belong to.
     */
    public ERPApplication getApplication() {
        return m_application;
    }

    public void onBeforeClose() {
        // Closing the form first closes its application.
        m_application.close();
    }

    /**
     * Returns true if this form is in customize mode.
     * @return	boolean
     */
    public boolean isInCustomizeMode() {
        return m_customize;
    }

    public void setShowStacked(boolean showStacked) {
        m_showStacked = showStacked;
    }

    public boolean getShowStacked() {
        // The explicit flag wins. Without it, only an application that has a parent and is
        // secondary counts as stacked.
        return m_showStacked ? true : m_application.getParent() != null
                ? m_application.isSecondary()
                : false;
    }

    /**
     * Get disable current
     * @return	boolean
     */
    public boolean getDisableCurrent() {
        // True only for a modal application whose form mode is not 1.
        return m_application.isModal() && m_properties.mode != 1;
    }

    public final void setStartedFromTextManagement(boolean startedFromTextManagement) {
        m_startedFromTextManagement = startedFromTextManagement;
    }

    /**
     * Set SessionsToBeOpened to null.
     */
    public void clearSessionsToBeOpened() {
        m_sessionsToBeOpened = null;
    }

    /**
     * Has form any sessions to be opened ?
     * @return	int	number of session's to be opened or 0
     */
    public int getSessionsToBeOpenedCount() {
        // A null vector counts as no sessions to open.
        return m_sessionsToBeOpened != null
                ? m_sessionsToBeOpened.size()
                : 0;
    }

    public void setSessionsToBeOpened(Vector sessionsToBeOpened) {
        m_sessionsToBeOpened = sessionsToBeOpened;
    }

    /**
     * Valid only while getSessionsToBeOpenedCount() is above index.
     */
    public Session getSessionToBeOpened(int index) {
        // Valid only while getSessionsToBeOpenedCount() is above index.
        return (Session) m_sessionsToBeOpened.elementAt(index);
    }

    private void setUpdated(String satelliteID, boolean updated) {
        // Once true, addCommand stops recording for the satellite and addSeparator inserts into
        // the live menu instead.
        m_updated.put(satelliteID, new Boolean(updated));
    }

    private ToolBar getToolBarWidget(String satelliteID) {
        // Satellite "0" uses the form's own toolbar. Any other satellite gets the bar
        // createMMTToolBar stored for it, or null.
        return "0".equals(satelliteID)
                ? getToolBarWidget()
                : (ToolBar) m_mmtToolBars.get(satelliteID);
    }

    private void addDynamicMenuItems(String key, String satelliteID) {
        // Fills the menu named key from the command list of the same name.
        addDynamicMenuItems(key, key, satelliteID, getMenuWidget(satelliteID));
    }

    private void addDynamicMenuItems(String key, String commandKey, String satelliteID) {
        // Fills the menu named key from the list named commandKey, as setTabMenu does to append a
        // tab's items to the base menu.
        addDynamicMenuItems(key, commandKey, satelliteID, getMenuWidget(satelliteID));
    }

    /**
     * key names the menu to fill, commandKey the command type to read and satelliteID the satellite. A FakeCommand
     * becomes a submenu, filled recursively from the commands whose type is its id. Each submenu
     * takes one position in the counter.
     */
    private void addDynamicMenuItems(String key, String commandKey, String satelliteID, MenuBar menubar) {
        // A layout without a submenu of that name yields null here, and nothing is added; the
        // detail menu, for example, has no SORT submenu.
        MenuBarMenu menu = getMenu(menubar, key);

        if (menu != null) {
            // Insertion position in the menu. For commands [A, fake F, B], A goes to 0, F's
            // submenu takes 1 and B goes to 2, while F's own children start again at 0 inside the
            // submenu.
            int i = 0;
            Enumeration formcommands = getFormCommands(commandKey, satelliteID).elements();
            
            while (formcommands.hasMoreElements()) {
                FormCommand formcommand = (FormCommand) formcommands.nextElement();

                if (formcommand.getCommand() instanceof FakeCommand) {
                    createDynamicSubMenu(menu, formcommand);
                    i++;
                    // The recursion reads the list keyed by the fake command's id, the same key
                    // popupCommands uses for it, and looks up the submenu under that id in the
                    // same menu bar.
                    addDynamicMenuItems(formcommand.getId(), formcommand.getId(), satelliteID, menubar);
                } else {
                    menu.addDynamicItem(createMenuItem(menu, formcommand, ""), i++, true);
                }
            }
        }
    }

    private void addDynamicToolBarItems(String satelliteID) {
        // A satellite without an MMT toolbar gets no items.
        ToolBar toolbar = getToolBarWidget(satelliteID);

        if (toolbar != null) {
            Vector formcommands = getFormCommands("TOOLBAR", satelliteID);
            // Only satellite "0" can move to the secondary toolbar, and only with more than four
            // TOOLBAR entries; five entries, separators included, are enough.
            boolean useSecondaryToolBar = "0".equals(satelliteID)
                    ? formcommands.size() > 4
                    : false;

            if (useSecondaryToolBar) {
                toolbar = getSecondaryToolBarWidget();
            }

            addDynamicToolBarItems(toolbar, formcommands, useSecondaryToolBar);

            if (useSecondaryToolBar) {
                // The secondary toolbar is enabled, and the menu and toolbar container is given a
                // height of 60 to make room for it.
                toolbar.setState(StateType.ENABLED);
                setMenuAndToolBarContainerHeight(60);
            } else if (!"0".equals(satelliteID)) {
                // Satellite toolbars are sized to fit their items plus a fixed 27.
                toolbar.resize(27 + toolbar.getInnerWidth());
            }
        }
    }

    private void addDynamicToolBarItems(ToolBar toolbar, Vector formcommands, boolean isSecondary) {
        // Redraw is turned off only for more than one item. It is turned back on just before the
        // last item is added, so the toolbar is drawn once with every item present.
        if (formcommands.size() > 1) {
            toolbar.allowRedraw(false);
        }

        boolean isCorelli = "CORELLI".equals(((Backend) getBackend()).getERPVersion());
        int i = 0;
        Enumeration enumeration = formcommands.elements();

        while (enumeration.hasMoreElements()) {
            // The main toolbar gets a separator before the first dynamic item, splitting it from
            // the fixed layout; the secondary toolbar holds only dynamic items and gets none.
            if (i == 0 && !isSecondary) {
                toolbar.addDynamicItem(createToolBarItem(toolbar, s_separatorCommand, ""), -1);
            }

            FormCommand formcommand = (FormCommand) enumeration.nextElement();
            IToolBarItem toolBarItem = createToolBarItem(toolbar, formcommand, "");

            // For the CORELLI backend each item is detached from its command and set enabled.
            if (isCorelli && formcommand.getCommand() != null) {
                formcommand.getCommand().detachWidget(toolBarItem);
                ((IActiveWidget) toolBarItem).setState(StateType.ENABLED);
            }

            if (i == formcommands.size() - 1) {
                toolbar.allowRedraw(true);
            }

            toolbar.addDynamicItem(toolBarItem, -1);
            i++;
        }
    }

    /**
     * Shows a selection box of the commands of type key in satellite satelliteID and invokes the chosen one.
     * A non-empty filterInfo keeps only commands whose info matches it, ignoring case. A command whose
     * label is already listed is skipped.
     */
    public void popupCommands(String key, String filterInfo, String satelliteID) {
        // A separator entry is not a Command and is skipped.
        Enumeration commands = getCommands(key, satelliteID);
        StringBuffer script = new StringBuffer();

        script.append("var selectionBox = new top.CSelectionBox('");
        script.append(escapeQuotes(m_application.getTitle()));
        script.append("', '");
        script.append(escapeQuotes(getFramework().getResource("SELECT_DIALOG.label")));
        script.append("');\n");
        
        Hashtable addedLabels = new Hashtable();
        
        while (commands.hasMoreElements()) {
            Object entry = commands.nextElement();
            
            if (entry instanceof Command) {
                Command command = (Command) entry;
                String info = (String) command.getInfo();
                // With filterInfo null or empty every command is kept. Otherwise only a
                // case-insensitive match of the command's info is kept, so "print" also matches
                // "PRINT".
                boolean matches = true;

                if (filterInfo != null && !filterInfo.equals("")) {
                    matches = filterInfo.equalsIgnoreCase(info);
                }

                if (matches) {
                    String labelText = command.getText();

                    // Labels are compared exactly. When two commands share a label, only the first
                    // is offered and its id is the one invoked.
                    if (!addedLabels.containsKey(labelText)) {
                        script.append("selectionBox.addOption('");
                        script.append(command.getId());
                        script.append("', '");
                        script.append(escapeQuotes(labelText));
                        addedLabels.put(labelText, labelText);
                        script.append("');\n");
                    }
                }
            }
        }

        script.append("var resultid = selectionBox.open();\n");
        // Only a non-zero result runs a command; zero means the dialog ended without a choice.
        script.append("if (resultid != 0) application.invokeCommand(resultid);\n");

        try {
            getJSERPForm().eval(script.toString());
        } catch (Throwable throwable) {
            // Any failure during eval, including a missing dialog class on the page, is reported
            // with an alert instead of being thrown.
            getFramework().alert(new StringBuffer().append("Could not show selection box: ").append(throwable.toString()).toString());
        }
    }

    public void addSeparator(String key, String satelliteID) {
        // Before the satellite is updated the separator is recorded in the list; afterwards it
        // goes straight into the live menu. isUpdated also records false for a satellite it has
        // not seen.
        if (isUpdated(satelliteID)) {
            // Once the toolbar is filled, separators for it are dropped.
            if (!key.equalsIgnoreCase("TOOLBAR")) {
                Menu menu = getMenu(getMenuWidget(satelliteID), key);

                menu.addDynamicItem(createMenuItem(menu, s_separatorCommand, ""), -1, true);
            }
        } else {
            Vector commands = getCommandsVector(key, satelliteID);

            // An empty list gets no separator, and neither does a list already ending in one, so
            // lists never start with a separator or hold two in a row.
            if (commands.size() != 0) {
                if (commands.elementAt(commands.size() - 1) instanceof Command) {
                    commands.addElement("separator");
                }
            }
        }
    }

    public void destroy() {
        // The MMT bars belong to this form alone and are destroyed before the base class tears
        // down the form.
        Enumeration mmtMenuBars = m_mmtMenuBars.elements();

        while (mmtMenuBars.hasMoreElements()) {
            ((MenuBar) mmtMenuBars.nextElement()).destroy();
        }

        Enumeration mmtToolBars = m_mmtToolBars.elements();

        while (mmtToolBars.hasMoreElements()) {
            ((ToolBar) mmtToolBars.nextElement()).destroy();
        }

        super.destroy();
        // After teardown, finalization and garbage collection are requested.
        System.runFinalization();
        System.gc();
    }

    private void updatePrintToolBarButton(String satelliteID) {
        // Without a toolbar nothing changes. The file print button is pointed at the satellite's
        // PRINT list.
        if (hasToolBar()) {
            Command command = m_application.getERPCommands(satelliteID).CMD_FILE_PRINT;
            Vector printCommands = getCommandsVector("PRINT", satelliteID);

            // With one entry, the print button runs that command directly; if the single entry is
            // a separator, the list is cleared instead.
            if (printCommands.size() == 1) {
                Object entry = printCommands.elementAt(0);

                if (entry instanceof Command) {
                    command.setExecutable((Command) entry);
                } else {
                    printCommands.removeAllElements();
                }
            } else if (printCommands.size() > 1) {
                // With several entries, the print button opens a selection of the PRINT commands
                // whose info is "print".
                command.setExecutable(this, "popupCommands", new Object[] {"PRINT", "print", satelliteID});
            }

            if (printCommands.size() == 0) {
            }
        }
    }

    private Vector getFormCommands(String key, String satelliteID) {
        // Each Command is wrapped in a new FormCommand, and each "separator" string becomes the
        // shared separator, keeping list order.
        Vector formcommands = new Vector();
        Enumeration commands = getCommands(key, satelliteID);

        while (commands.hasMoreElements()) {
            Object entry = commands.nextElement();

            if (entry instanceof Command) {
                formcommands.addElement(new FormCommand((Command) entry));
            } else {
                formcommands.addElement(s_separatorCommand);
            }
        }

        return formcommands;
    }

    private void addDynamicTabCommands(String key) {
        // Buttons count as secondary when the session type is "SECONDARY"; without a session they
        // do not.
        Session session = m_application.getSession();
        String sessionType = session != null ? session.getType() : null;
        boolean isSecondary = sessionType != null ? sessionType.equals("SECONDARY") : false;

        for (Enumeration formcommands = getFormCommands(key, "0").elements(); formcommands.hasMoreElements();) {
            Command command = ((FormCommand) formcommands.nextElement()).getCommand();

            // Separators carry no command and add no button. Only satellite "0" is read.
            if (command != null) {
                m_wbTabCommandsWidget.showTabCommandButton(null, command, isSecondary, false, "");
            }
        }
    }

    /**
     * Finds a sort order of satellite satelliteID by its label. Failing that, position is taken as a 1-based
     * position, so position "2" gives element 1. A position out of range, a non-numeric position or an unknown
     * satellite gives null.
     */
    private SortOrder getSortOrder(String satelliteID, String label, String position) {
        Vector sortOrders = (Vector) m_sortOrders.get(satelliteID);

        if (sortOrders != null) {
            for (int i = 0; i < sortOrders.size(); i++) {
                SortOrder sortorder = (SortOrder) sortOrders.elementAt(i);

                if (sortorder.getLabel().equals(label)) {
                    return sortorder;
                }
            }

            // No label matched, use position as a 1-based position
            try {
                // A non-numeric position throws and is caught below, giving null.
                int index = new Integer(position).intValue() - 1;

                return index < sortOrders.size() && index >= 0
                        ? (SortOrder) sortOrders.elementAt(index)
                        : null;
            } catch (Exception exception) {
                return null;
            }
        } else {
            return null;
        }
    }

    public final String buildStyleLinks() {
        return m_jsERPForm.buildStyleLinks();
    }

    /**
     * The JavaScript handler is told about the activation before the base selection logic runs. A
     * resize missed while another form was active is repeated afterwards.
     */
    public void onSelect() {
        onActivate();
        super.onSelect();

        if (m_resized) {
            resizeForm();
        }
    }

    /**
     * Call a function of a grid object from JavaScript.
     * @param gridName Name of the grid object.
     * @param functionName Function name.
     */
    public void callGridFunction(String gridName, String functionName) {
        // The grid is looked up as a member of the page object by name. Any failure, including an
        // unknown grid name, is ignored.
        try {
            ((JSObject) getJSERPForm().getMember(gridName)).call(functionName, null);
        } catch (Exception exception) {
        }
    }

    public String getPreLoadScript() {
        // Null after update, and null when the constructor did not load servlet output.
        return m_formServletOutput;
    }

    public void addFakeCommand(String key, String info, String id, String label, String satelliteID) {
        // Grouping commands start enabled. satelliteID is passed to the command and also used as the
        // satellite.
        Command command = new FakeCommand(this, id, label, satelliteID);

        command.enable();
        // Stored like any other command. The menu, footer and selection code recognises it by its
        // FakeCommand type.
        addCommand(key, info, command, satelliteID);
    }

    public SortOrder createSortOrder(String satelliteID, String label, String fieldLabels, String keys) {
        return new SortOrder(satelliteID, label, fieldLabels, keys);
    }

    public String getActiveSortID(String satelliteID) {
        // A satellite with no recorded active sort answers "1".
        String sortID = (String) m_activeSortID.get(satelliteID);

        return sortID == null ? "1" : sortID;
    }

    public SortOrder getActiveSortOrder(String satelliteID, String id) {
        MenuBar menubar = getMenuWidget(satelliteID);

        // An empty id picks the satellite's first sort order, by passing that order's own label to
        // getSortOrder.
        if (id.length() == 0 && m_sortOrders.containsKey(satelliteID) && ((Vector) m_sortOrders.get(satelliteID)).size() > 0) {
            return getSortOrder(satelliteID, ((SortOrder) ((Vector) m_sortOrders.get(satelliteID)).elementAt(0)).getLabel(), id);
        }

        // A known menu item is resolved by its displayed text, so the label in the sort menu must
        // equal the SortOrder label.
        if (hasMenu() && hasMenuItem(menubar, id)) {
            return getSortOrder(satelliteID, getMenuItem(menubar, id).getText(), id);
        }

        // Otherwise the active sort label is tried. If it does not match either, the id is tried
        // as a position, and an id such as "view.sortby.3" is not numeric, so the result is null.
        getFramework().getCommLib().trace(new StringBuffer().append("ID=").append(id).append(" not found!").toString());
        return getSortOrder(satelliteID, (String) m_activeSortLabel.get(satelliteID), id);
    }

    /**
     * commandID is a command id such as view.sortby.3. The part after the last dot, here 3, is the sort
     * ID.
     */
    public void setActiveSortOrder(String satelliteID, String commandID) {
        MenuBar menubar = getMenuWidget(satelliteID);

        // The first time, there is no recorded command ID and checkMenuItem only traces an error.
        checkMenuItem(menubar, (String) m_activeSortCommandID.get(satelliteID), false);

        // For "view.sortby.3" the sort ID is "3". An ID without a dot is used whole.
        String sortID = commandID.substring(commandID.lastIndexOf(".") + 1);

        // The check mark moves even when the sort ID has no known label, but the recorded active
        // sort changes only when a label is found.
        checkMenuItem(menubar, commandID, true);

        String label = getSortOrderLabel(satelliteID, sortID);

        if (label != null) {
            m_activeSortID.put(satelliteID, sortID);
            m_activeSortLabel.put(satelliteID, label);
            m_activeSortCommandID.put(satelliteID, commandID);
        }
    }

    private boolean menuContainsCommand(MenuBar menubar, String commandID) {
        // Used by addCommand to skip button bar commands already on the satellite's menu bar.
        return hasMenuItem(menubar, commandID);
    }

    /**
     * Removes command commandID from every list of satellite satelliteID, with null meaning "0". The satellite must
     * already have lists.
     */
    private void removeCommand(String commandID, String satelliteID) {
        if (satelliteID == null) {
            satelliteID = "0";
        }

        // A satellite whose lists were never created fails here with a NullPointerException.
        Enumeration commandLists = ((Hashtable) m_commands.get(satelliteID)).elements();

        while (commandLists.hasMoreElements()) {
            Vector commands = (Vector) commandLists.nextElement();

            for (int i = 0; i < commands.size(); i++) {
                Object entry = commands.elementAt(i);

                if (entry instanceof Command && ((Command) entry).getId().equals(commandID)) {
                    commands.removeElementAt(i);
                    // Stepping back re-examines the element that moved into slot i, so several
                    // copies of the same id are all removed.
                    i--;
                }
            }
        }
    }

    public void onCustomizeSession() {
        // Runs view.customize through the application's normal command path.
        m_application.invokeCommand("view.customize");
    }

    /**
     * id names the submenu, which addDynamicMenuItems and hasMenu look up by that name. Its text,
     * access key and shortcut come from the resources <resourceKey>.text, <resourceKey>.accesskey and <resourceKey>.shortcut.
     */
    private FormCommand createFormCommand(String id, String resourceKey, FormCommand[] formcommands) {
        Framework framework = getFramework();

        return new FormCommand(id, framework.getResource(new StringBuffer().append(resourceKey).append(".text").toString()),
                framework.getResource(new StringBuffer().append(resourceKey).append(".accesskey").toString()),
                framework.getResource(new StringBuffer().append(resourceKey).append(".shortcut").toString()), formcommands);
    }

    /**
     * Unnamed submenu. Its text, access key and shortcut come from <resourceKey>.text, <resourceKey>.accesskey and
     * <resourceKey>.shortcut.
     */
    private FormCommand createFormCommand(String resourceKey, FormCommand[] formcommands) {
        Framework framework = getFramework();

        return new FormCommand(framework.getResource(new StringBuffer().append(resourceKey).append(".text").toString()),
                framework.getResource(new StringBuffer().append(resourceKey).append(".accesskey").toString()),
                framework.getResource(new StringBuffer().append(resourceKey).append(".shortcut").toString()), formcommands);
    }

    /**
     * Get menu command's.
     * @return	Menu
     */
    public FormCommand[] getMenu() {
        // Forms started from text management get no menu. Once built, the layout is cached in
        // m_menu and returned unchanged.
        if (m_startedFromTextManagement) {
            return null;
        }
        if (m_menu != null) {
            return m_menu;
        }
        int menuType = m_properties.getMenuType();
        
        switch (menuType) {
            case 0:
                return null;
            case 1:
                // Menu type 1 without a parent PID gets the combined menu. With a parent PID it
                // gets the overview menu on CORELLI and the detail menu elsewhere.
                return m_properties.parentPID == null ? getMenuCombined() : ("CORELLI".equals(((Backend) getBackend()).getERPVersion())
                    ? getMenuOverview() : getMenuDetail());
            case 2:
                // Menu type 2 gets the combined menu on CORELLI and the overview menu elsewhere.
                return "CORELLI".equals(((Backend) getBackend()).getERPVersion())
                        ? getMenuCombined() : getMenuOverview();
            case 3:
                return getMenuCombined();
            case 4:
                return getMenuMMT();
            default:
                return null;
        }
    }

    /**
     * Get commands for toolbar.
     * @return	Array of FormCommands
     */
    public FormCommand[] getToolBar() {
        // Uses the same choice of layout as getMenu, but builds a fresh array each call instead of
        // caching one.
        if (m_startedFromTextManagement) {
            return null;
        }
        
        int menuType = m_properties.getMenuType();
        
        switch (menuType) {
            case 0:
                return null;
            case 1:
                // Unlike getMenu, a menu type 1 form with a parent PID gets the detail toolbar
                // whatever the ERP version.
                return m_properties.parentPID == null ? getToolBarCombined() : getToolBarDetail();
            case 2:
                return "CORELLI".equals(((Backend) getBackend()).getERPVersion())
                        ? getToolBarCombined() : getToolBarOverview();
            case 3:
                return getToolBarCombined();
            case 4:
                return getToolBarMMT();
            default:
                return null;
        }
    }

    public MenuBar createMMTMenuBar(String satelliteID, String patchId) {
        // Registers the satellite's command set first, since getMenuChildMMT reads it;
        // createMMTToolBar does not register it, so this method must run first for a satellite.
        m_application.putERPCommands(satelliteID);

        MenuBar mmtMenuBar = new MenuBar(this, "MMTMBAR", false);

        // Position and size are set before the bar is built.
        mmtMenuBar.setXPriorToBuild(0);
        mmtMenuBar.setYPriorToBuild(0);
        mmtMenuBar.setHeightPriorToBuild(20);
        mmtMenuBar.setWidthPriorToBuild(400);
        // getMenuChildMMT also replaces m_menu, so a later getMenu call returns this child layout.
        fillMenu(mmtMenuBar, getMenuChildMMT(satelliteID), patchId);
        m_mmtMenuBars.put(satelliteID, mmtMenuBar);
        return mmtMenuBar;
    }

    public ToolBar createMMTToolBar(String satelliteID, String patchId) {
        // Placed at x 200, to the right of the MMT menu bar, until activateMMTMenuBarAndToolBar
        // moves it to the menu bar's content width.
        ToolBar mmtToolBar = new ToolBar(this, "MMTTBAR");

        mmtToolBar.setXPriorToBuild(200);
        mmtToolBar.setYPriorToBuild(0);
        mmtToolBar.setHeightPriorToBuild(20);
        fillToolBar(mmtToolBar, getToolBarChildMMT(satelliteID), patchId);
        m_mmtToolBars.put(satelliteID, mmtToolBar);
        return mmtToolBar;
    }

    public void showGridHeaderPopupMenu() {
        // The popup is rebuilt on every call, so it always acts on the grid that is current at
        // that moment.
        showPopupMenu(createGridHeaderPopupMenu());
    }

    private FormCommand[] getMenuCombined() {
        // The named submenus PRINT, TEXT, SORT and SPECIFIC start empty; addDynamicMenuItems and
        // handleSorts fill them from the command lists under the same names.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        FormCommand[] fullMenu = {
                createFormCommand("ERP_OVERVIEW_MENU[0]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_FILE_NEW), new FormCommand(erpCommands.CMD_FILE_OPEN), new FormCommand(erpCommands.CMD_FILE_OPEN_READONLY), s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_SAVE),
                        new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE), new FormCommand(erpCommands.CMD_FILE_REVERT), s_separatorCommand, createFormCommand("PRINT", "ERP_OVERVIEW_MENU[0].menu[8]", new FormCommand[0]),
                        s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_CLOSE)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[1]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_EDIT_FIND), s_separatorCommand, new FormCommand(erpCommands.CMD_EDIT_DUPLICATE), new FormCommand(erpCommands.CMD_EDIT_DELETE), s_separatorCommand,
                        createFormCommand("TEXT", "ERP_OVERVIEW_MENU[1].menu[5]", new FormCommand[0])
                }),
                createFormCommand("ERP_OVERVIEW_MENU[2]", new FormCommand[] {
                        createFormCommand("SORT", "ERP_OVERVIEW_MENU[2].menu[0]", new FormCommand[0]), new FormCommand(erpCommands.CMD_VIEW_FIRST), new FormCommand(erpCommands.CMD_VIEW_PREVIOUS), new FormCommand(erpCommands.CMD_VIEW_NEXT),
                        new FormCommand(erpCommands.CMD_VIEW_LAST), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_FILTER), new FormCommand(erpCommands.CMD_VIEW_GRIDFILTER), s_separatorCommand,
                        new FormCommand(erpCommands.CMD_VIEW_REFRESH), new FormCommand(erpCommands.CMD_VIEW_REFRESH_RATE), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_CUSTOMIZE), new FormCommand(erpCommands.CMD_VIEW_CUSTOMIZE_GRID)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[3]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_GROUP_NEW), s_separatorCommand, new FormCommand(erpCommands.CMD_GROUP_FIRST), new FormCommand(erpCommands.CMD_GROUP_PREVIOUS), new FormCommand(erpCommands.CMD_GROUP_NEXT),
                        new FormCommand(erpCommands.CMD_GROUP_LAST)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[4]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_TOOLS_CALENDAR), s_separatorCommand, new FormCommand(erpCommands.CMD_TOOLS_ROTATE_CURRENCY)
                }),
                createFormCommand("SPECIFIC", "ERP_OVERVIEW_MENU[5]", new FormCommand[0]),
                createFormCommand("ERP_OVERVIEW_MENU[6]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_WINDOW_SAVE_DEFAULTS), new FormCommand(erpCommands.CMD_WINDOW_GET_DEFAULTS), s_separatorCommand, new FormCommand(erpCommands.CMD_WINDOW_SWITCH)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[7]", new FormCommand[] {
                        new FormCommand(erpCommands.HELP_CURRENTSESSION), new FormCommand(erpCommands.HELP_ABOUTBAAN)
                })
        };
        // CORELLI keeps all eight submenus. Other versions drop element 6, the window submenu with
        // save defaults, get defaults and switch.
        if ("CORELLI".equals(((Backend) getBackend()).getERPVersion())) {
            m_menu = fullMenu;
        } else {
            m_menu = new FormCommand[] {
                    fullMenu[0], fullMenu[1], fullMenu[2], fullMenu[3], fullMenu[4], fullMenu[5], fullMenu[7]
            };
        }
        return m_menu;
    }

    private FormCommand[] getToolBarCombined() {
        // The fixed combined toolbar, shown before any dynamic TOOLBAR items.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        return new FormCommand[] {
                new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(erpCommands.CMD_FILE_SAVE),
                new FormCommand(erpCommands.CMD_FILE_PRINT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_FILE_NEW),
                new FormCommand(erpCommands.CMD_EDIT_DUPLICATE),
                new FormCommand(erpCommands.CMD_EDIT_DELETE),
                new FormCommand(erpCommands.CMD_FILE_REVERT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_EDIT_FIND),
                new FormCommand(erpCommands.CMD_EDIT_TEXT),
                new FormCommand(erpCommands.CMD_VIEW_REFRESH),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_VIEW_FIRST),
                new FormCommand(erpCommands.CMD_VIEW_PREVIOUS),
                new FormCommand(erpCommands.CMD_VIEW_NEXT),
                new FormCommand(erpCommands.CMD_VIEW_LAST),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_GROUP_NEW),
                new FormCommand(erpCommands.CMD_GROUP_FIRST),
                new FormCommand(erpCommands.CMD_GROUP_PREVIOUS),
                new FormCommand(erpCommands.CMD_GROUP_NEXT),
                new FormCommand(erpCommands.CMD_GROUP_LAST)
        };
    }

    private FormCommand[] getMenuDetail() {
        // Has PRINT and TEXT inside the file submenu and SPECIFIC at the top, but no SORT submenu,
        // so handleSorts adds no sort commands for this layout.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        m_menu = new FormCommand[] {
                createFormCommand("ERP_DETAIL_MENU[0]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_FILE_NEW), s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_SAVE), new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE), new FormCommand(erpCommands.CMD_FILE_REVERT),
                        s_separatorCommand, new FormCommand(erpCommands.CMD_EDIT_DUPLICATE), createFormCommand("PRINT", "ERP_DETAIL_MENU[0].menu[7]", new FormCommand[0]), createFormCommand("TEXT", "ERP_DETAIL_MENU[0].menu[8]", new FormCommand[0]), s_separatorCommand,
                        new FormCommand(erpCommands.CMD_FILE_CLOSE)
                }),
                createFormCommand("ERP_DETAIL_MENU[1]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_VIEW_REFRESH), new FormCommand(erpCommands.CMD_VIEW_REFRESH_RATE), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_CUSTOMIZE)
                }),
                createFormCommand("ERP_DETAIL_MENU[2]", new FormCommand[] {
                    new FormCommand(erpCommands.CMD_TOOLS_ROTATE_CURRENCY)
                }),
                createFormCommand("SPECIFIC", "ERP_DETAIL_MENU[3]", new FormCommand[0]),
                createFormCommand("ERP_DETAIL_MENU[4]", new FormCommand[] {
                        new FormCommand(erpCommands.HELP_CURRENTSESSION), new FormCommand(erpCommands.HELP_ABOUTBAAN)
                })
        };
        return m_menu;
    }

    private FormCommand[] getMenuMMT() {
        // Uses the overview resource keys but skips [3] and [6], so there are no group or window
        // submenus. The file submenu opens details through CMD_FILE_OPEN_DETAIL.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        m_menu = new FormCommand[] {
                createFormCommand("ERP_OVERVIEW_MENU[0]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_FILE_NEW), new FormCommand(erpCommands.CMD_FILE_OPEN_DETAIL), s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_SAVE), new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE),
                        new FormCommand(erpCommands.CMD_FILE_REVERT), s_separatorCommand, createFormCommand("PRINT", "ERP_OVERVIEW_MENU[0].menu[8]", new FormCommand[0]), s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_CLOSE)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[1]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_EDIT_FIND), s_separatorCommand, new FormCommand(erpCommands.CMD_EDIT_DUPLICATE), new FormCommand(erpCommands.CMD_EDIT_DELETE), s_separatorCommand,
                        createFormCommand("TEXT", "ERP_OVERVIEW_MENU[1].menu[5]", new FormCommand[0])
                }),
                createFormCommand("ERP_OVERVIEW_MENU[2]", new FormCommand[] {
                        createFormCommand("SORT", "ERP_OVERVIEW_MENU[2].menu[0]", new FormCommand[0]), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_FILTER), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_REFRESH)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[4]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_TOOLS_ROTATE_CURRENCY)
                }),
                createFormCommand("SPECIFIC", "ERP_OVERVIEW_MENU[5]", new FormCommand[0]),
                createFormCommand("ERP_OVERVIEW_MENU[7]", new FormCommand[] {
                        new FormCommand(erpCommands.HELP_CURRENTSESSION), new FormCommand(erpCommands.HELP_ABOUTBAAN)
                })
        };
        return m_menu;
    }

    private FormCommand[] getToolBarMMT() {
        // The fixed MMT toolbar; like the MMT menu it has an open-detail button and no delete.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        return new FormCommand[] {
                new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(erpCommands.CMD_FILE_SAVE),
                new FormCommand(erpCommands.CMD_FILE_OPEN_DETAIL),
                new FormCommand(erpCommands.CMD_FILE_PRINT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_FILE_NEW),
                new FormCommand(erpCommands.CMD_EDIT_DUPLICATE),
                new FormCommand(erpCommands.CMD_FILE_REVERT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_VIEW_REFRESH),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_EDIT_FIND),
                new FormCommand(erpCommands.CMD_VIEW_FIRST),
                new FormCommand(erpCommands.CMD_VIEW_PREVIOUS),
                new FormCommand(erpCommands.CMD_VIEW_NEXT),
                new FormCommand(erpCommands.CMD_VIEW_LAST),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_EDIT_TEXT)
        };
    }

    private FormCommand[] getMenuOverview() {
        // Same as the combined layout except that the group submenu is left out.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        FormCommand[] fullMenu = {
                createFormCommand("ERP_OVERVIEW_MENU[0]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_FILE_NEW), new FormCommand(erpCommands.CMD_FILE_OPEN), new FormCommand(erpCommands.CMD_FILE_OPEN_READONLY), s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_SAVE),
                        new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE), new FormCommand(erpCommands.CMD_FILE_REVERT), s_separatorCommand, createFormCommand("PRINT", "ERP_OVERVIEW_MENU[0].menu[8]", new FormCommand[0]),
                        s_separatorCommand, new FormCommand(erpCommands.CMD_FILE_CLOSE)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[1]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_EDIT_FIND), s_separatorCommand, new FormCommand(erpCommands.CMD_EDIT_DUPLICATE), new FormCommand(erpCommands.CMD_EDIT_DELETE), s_separatorCommand,
                        createFormCommand("TEXT", "ERP_OVERVIEW_MENU[1].menu[5]", new FormCommand[0])
                }),
                createFormCommand("ERP_OVERVIEW_MENU[2]", new FormCommand[] {
                        createFormCommand("SORT", "ERP_OVERVIEW_MENU[2].menu[0]", new FormCommand[0]), new FormCommand(erpCommands.CMD_VIEW_FIRST), new FormCommand(erpCommands.CMD_VIEW_PREVIOUS), new FormCommand(erpCommands.CMD_VIEW_NEXT),
                        new FormCommand(erpCommands.CMD_VIEW_LAST), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_FILTER), new FormCommand(erpCommands.CMD_VIEW_GRIDFILTER), s_separatorCommand,
                        new FormCommand(erpCommands.CMD_VIEW_REFRESH), new FormCommand(erpCommands.CMD_VIEW_REFRESH_RATE), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_CUSTOMIZE), new FormCommand(erpCommands.CMD_VIEW_CUSTOMIZE_GRID)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[4]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_TOOLS_CALENDAR), s_separatorCommand, new FormCommand(erpCommands.CMD_TOOLS_ROTATE_CURRENCY)
                }),
                createFormCommand("SPECIFIC", "ERP_OVERVIEW_MENU[5]", new FormCommand[0]),
                createFormCommand("ERP_OVERVIEW_MENU[6]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_WINDOW_SAVE_DEFAULTS), new FormCommand(erpCommands.CMD_WINDOW_GET_DEFAULTS), s_separatorCommand, new FormCommand(erpCommands.CMD_WINDOW_SWITCH)
                }),
                createFormCommand("ERP_OVERVIEW_MENU[7]", new FormCommand[] {
                        new FormCommand(erpCommands.HELP_CURRENTSESSION), new FormCommand(erpCommands.HELP_ABOUTBAAN)
                })
        };
        // Other versions drop element 5, again the window submenu.
        if ("CORELLI".equals(((Backend) getBackend()).getERPVersion())) {
            m_menu = fullMenu;
        } else {
            m_menu = new FormCommand[] {
                    fullMenu[0], fullMenu[1], fullMenu[2], fullMenu[3], fullMenu[4], fullMenu[6]
            };
        }
        return m_menu;
    }

    private FormCommand[] getToolBarOverview() {
        // Combined toolbar without the group buttons.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        return new FormCommand[] {
                new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(erpCommands.CMD_FILE_SAVE),
                new FormCommand(erpCommands.CMD_FILE_PRINT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_FILE_NEW),
                new FormCommand(erpCommands.CMD_EDIT_DUPLICATE),
                new FormCommand(erpCommands.CMD_EDIT_DELETE),
                new FormCommand(erpCommands.CMD_FILE_REVERT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_EDIT_FIND),
                new FormCommand(erpCommands.CMD_EDIT_TEXT),
                new FormCommand(erpCommands.CMD_VIEW_REFRESH),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_VIEW_FIRST),
                new FormCommand(erpCommands.CMD_VIEW_PREVIOUS),
                new FormCommand(erpCommands.CMD_VIEW_NEXT),
                new FormCommand(erpCommands.CMD_VIEW_LAST)
        };
    }

    private FormCommand[] getToolBarDetail() {
        // The detail toolbar has no delete, find or record navigation buttons.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        return new FormCommand[] {
                new FormCommand(erpCommands.CMD_FILE_SAVE_AND_CLOSE),
                new FormCommand(erpCommands.CMD_FILE_SAVE),
                new FormCommand(erpCommands.CMD_FILE_PRINT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_FILE_NEW),
                new FormCommand(erpCommands.CMD_EDIT_DUPLICATE),
                new FormCommand(erpCommands.CMD_FILE_REVERT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_EDIT_TEXT),
                new FormCommand(erpCommands.CMD_VIEW_REFRESH)
        };
    }

    /**
     * Handle sorts which are retreived in Opening process.
     */
    public void handleSorts(String satelliteID, Session session, boolean firstTime) {
        if (m_application == null) {
            return;
        }
        // A satellite other than "0" that has not been updated is always treated as a first fill,
        // whatever the caller passed.
        if (!satelliteID.equals("0") && !isUpdated(satelliteID)) {
            firstTime = true;
        }
        
        Framework framework = getFramework();
        MenuBar menubar = getMenuWidget(satelliteID);
        int sortCount = session.getSortCount();
        Hashtable sortLabels;

        // The per-satellite sort ID to label table is created on first use and reused afterwards.
        if (!m_sortOrdersByID.containsKey(satelliteID)) {
            sortLabels = new Hashtable();
            m_sortOrdersByID.put(satelliteID, sortLabels);
        } else {
            sortLabels = (Hashtable) m_sortOrdersByID.get(satelliteID);
        }

        for (int j = 0; j < sortCount; j++) {
            Session.Sort sort = session.getSort(j);
            String sortID = sort.getID();
            String label = sort.getLabel();

            if (label != null) {
                // With firstTime true this is a first fill: labels, the active sort and the sort menu
                // commands are recorded. With firstTime false the menus exist, so only the check mark
                // moves and the form is updated.
                if (firstTime && sortID != null) {
                    sortLabels.put(sortID, label);
                }

                // Only the active sort on a first fill gets the check image; every other sort
                // command starts with the empty image.
                String imagePath = "menu/empty.gif";

                if (sort.isActive()) {
                    if (firstTime) {
                        imagePath = "menu/check.gif";
                        m_activeSortID.put(satelliteID, sortID);
                        m_activeSortLabel.put(satelliteID, label);
                        // Worked case: sorts "1" and "2" with "2" active, on a first fill, record
                        // active ID "2" and command ID "view.sortby.2", and the view.sortby.2
                        // command is created checked.
                        m_activeSortCommandID.put(satelliteID, new StringBuffer().append("view.sortby.").append(sortID).toString());
                    } else {
                        setActiveSortOrder(satelliteID, new StringBuffer().append("view.sortby.").append(sortID).toString());
                    }

                    // The application's current index name follows the active sort label in both
                    // cases.
                    getApplication().setCurrentIndexName((String) m_activeSortLabel.get(satelliteID));

                    if (!firstTime) {
                        // On a refill the form is updated again to show the new sort.
                        update();
                    }
                }

                if (sortID != null && label != null) {
                    sortLabels.put(sortID, label);
                }

                // One "view.sortby.<sortID>" command per sort, added only on a first fill and only
                // when the menu bar has a SORT submenu. addCommand drops it anyway once the
                // satellite is updated.
                if (hasMenu(menubar, "SORT") && firstTime) {
                    addCommand("SORT", "SORT", m_application.createCommand(new StringBuffer().append("view.sortby.").append(sortID).toString(), label, framework.getImageRef(imagePath), true, "", "", satelliteID), satelliteID);
                }
            }
        }
    }

    /**
     * Handle texts.
     */
    public void handleTexts(Session session) {
        if (m_application == null) {
            return;
        }
        
        String satelliteID = session.getSatelliteID();
        int textCount = session.getTextCount();

        for (int j = 0; j < textCount; j++) {
            Session.Text text = session.getText(j);
            String textID = text.getID();
            String label = text.getLabel();

            // Every text becomes a text field, even when there is no TEXT menu.
            addTextField(satelliteID, textID, label);

            if (hasMenu(getMenuWidget(satelliteID), "TEXT")) {
                // The menu command "text.<textID>" starts disabled. It becomes usable only when an
                // edit.text change passes through handleCommandStateChanges.
                Command command = m_application.createCommand(new StringBuffer().append("text.").append(textID).toString(), label, "", true, "", "", satelliteID);

                command.disable();

                if (m_textCommands == null) {
                    m_textCommands = new Vector();
                }

                m_textCommands.addElement(command);
                addCommand("TEXT", "TEXT", command, satelliteID);
            }
        }
    }

    /**
     * Handle icons, which are added to the toolbar.
     */
    public void handleIcons(Session session) {
        int iconCount = session.getIconCount();
        Framework framework = getFramework();
        String satelliteID = session.getSatelliteID();

        for (int j = 0; j < iconCount; j++) {
            Session.Icon icon = session.getIcon(j);
            String iconID = icon.getID();

            // An icon ID of "SEPARATOR", in any case, becomes a toolbar separator instead of a
            // command.
            if (iconID.toUpperCase().equals("SEPARATOR")) {
                addSeparator("TOOLBAR", satelliteID);
            } else {
                String imagePath = icon.getPath();

                // A non-empty image path is resolved within the "erp" images without a theme. A
                // null or empty path is passed on as it is.
                if (imagePath != null && !imagePath.equals("")) {
                    imagePath = framework.getImageRefNoTheme(imagePath, "erp");
                }

                // The toolbar command ID is "form:" followed by the icon ID, for example
                // "form:print" for icon "print".
                addCommand("TOOLBAR", "TOOLBAR", m_application.createCommand(new StringBuffer().append("form:").append(iconID).toString(), icon.getLabel(), imagePath, true, "", "", satelliteID), satelliteID);
            }
        }
    }

    private void addTextField(String satelliteID, String textID, String label) {
        // The table and the satellite's vector are created on first use. Duplicate text IDs are
        // appended again, not replaced.
        TextField textfield = new TextField(textID, label);

        if (m_textFields == null) {
            m_textFields = new Hashtable();
        }

        Vector textFields = (Vector) m_textFields.get(satelliteID);

        if (textFields == null) {
            textFields = new Vector();
            m_textFields.put(satelliteID, textFields);
        }

        textFields.addElement(textfield);
    }

    /**
     * Get textfield at provided index.
     */
    public TextField getTextFieldAt(String satelliteID, int index) {
        if (m_textFields == null) {
            return null;
        }

        Vector textFields = (Vector) m_textFields.get(satelliteID);

        // index must be below getTextFieldLength(satelliteID). An unknown satellite gives null.
        return textFields == null ? null : (TextField) textFields.elementAt(index);
    }

    /**
     * Get number of textfields.
     */
    public int getTextFieldLength(String satelliteID) {
        // Zero when no text has been recorded at all, or none for this satellite.
        if (m_textFields == null) {
            return 0;
        }

        Vector textFields = (Vector) m_textFields.get(satelliteID);

        return textFields == null ? 0 : textFields.size();
    }

    /**
     * Builds the child MMT menu of satellite satelliteID from that satellite's commands. It also replaces
     * m_menu.
     */
    private FormCommand[] getMenuChildMMT(String satelliteID) {
        CommandsERP erpCommands = m_application.getERPCommands(satelliteID);
        // Commands come from this satellite's own command set. The SORT submenu reads its text
        // from an overview resource key.
        m_menu = new FormCommand[] {
                createFormCommand("ERP_MMT_CHILD_MENU[0]", new FormCommand[] {
                        new FormCommand(erpCommands.CMD_FILE_NEW), new FormCommand(erpCommands.CMD_FILE_OPEN), new FormCommand(erpCommands.CMD_FILE_OPEN_READONLY), s_separatorCommand, new FormCommand(erpCommands.CMD_EDIT_FIND),
                        s_separatorCommand, new FormCommand(erpCommands.CMD_EDIT_DUPLICATE), new FormCommand(erpCommands.CMD_EDIT_DELETE), s_separatorCommand, createFormCommand("TEXT", "ERP_MMT_CHILD_MENU[0].menu[9]", new FormCommand[0]),
                        s_separatorCommand, createFormCommand("PRINT", "ERP_MMT_CHILD_MENU[0].menu[11]", new FormCommand[0])
                }),
                createFormCommand("ERP_MMT_CHILD_MENU[1]", new FormCommand[] {
                        createFormCommand("SORT", "ERP_OVERVIEW_MENU[1].menu[0]", new FormCommand[0]), s_separatorCommand, new FormCommand(erpCommands.CMD_VIEW_FILTER), new FormCommand(erpCommands.CMD_VIEW_GRIDFILTER),
                        new FormCommand(erpCommands.CMD_VIEW_FREEZE_COLUMN), new FormCommand(erpCommands.CMD_VIEW_UNFREEZE_COLUMN)
                }),
                createFormCommand("SPECIFIC", "ERP_MMT_CHILD_MENU[2]", new FormCommand[0])
        };
        return m_menu;
    }

    private FormCommand[] getToolBarChildMMT(String satelliteID) {
        // The satellite's fixed MMT toolbar, read by createMMTToolBar and, for shortcuts, by
        // jsUpdateSatellite.
        CommandsERP erpCommands = m_application.getERPCommands(satelliteID);
        return new FormCommand[] {
                new FormCommand(erpCommands.CMD_FILE_PRINT),
                s_separatorCommand,
                new FormCommand(erpCommands.CMD_FILE_NEW),
                new FormCommand(erpCommands.CMD_EDIT_DUPLICATE),
                new FormCommand(erpCommands.CMD_EDIT_DELETE),
                new FormCommand(erpCommands.CMD_EDIT_FIND),
                new FormCommand(erpCommands.CMD_EDIT_TEXT)
        };
    }

    /**
     * Handle commands.
     */
    public void handleCommands(Session session, boolean isActiveForm, boolean forceSingle, String satelliteID) {
        int commandCount = session.getCommandCount();

        for (int j = 0; j < commandCount; j++) {
            Session.Command command = session.getCommand(j);

            // Changes from every call accumulate until the next handleCommandStateChanges,
            // whichever satellite they came from.
            m_commandStateChanges.addElement(command);
        }

        // Changes are queued. They are applied now unless isActiveForm is set without forceSingle, in which case
        // they wait for a later handleCommandStateChanges call.
        if (!isActiveForm || forceSingle) {
            handleCommandStateChanges(satelliteID);
        }
    }

    /**
     * Get the vector of commands for the given type and satellite.
     */
    private Vector getCommandsVector(String key, String satelliteID) {
        // Both levels are created on demand, so this never returns null. Merely reading an unknown
        // satellite or key leaves an empty list behind.
        Hashtable commandsByKey = (Hashtable) m_commands.get(satelliteID);

        if (commandsByKey == null) {
            commandsByKey = new Hashtable();
            m_commands.put(satelliteID, commandsByKey);
        }

        Vector commands = (Vector) commandsByKey.get(key);

        if (commands == null) {
            commands = new Vector();
            commandsByKey.put(key, commands);
        }

        // The live stored vector; addCommand and addSeparator append to it directly.
        return commands;
    }

    private Enumeration getCommands(String key, String satelliteID) {
        return getCommandsVector(key, satelliteID).elements();
    }

    /**
     * Resize ERPForm's if there are any grids.
     */
    public void resizeForm() {
        // Without registered grids there is nothing to resize.
        if (m_gridInstanceNames != null) {
            // Grids are resized only while this form is the last active one; otherwise the flag
            // makes onSelect do it later.
            if (getBackend().getLastActiveForm() == this) {
                Enumeration gridNames = m_gridInstanceNames.elements();

                while (gridNames.hasMoreElements()) {
                    callGridFunction((String) gridNames.nextElement(), "onResize");
                }

                m_resized = false;
            } else {
                m_resized = true;
            }
        }
    }

    /**
     * Update the GRAY state of the customize icon in the apptitlebar
     */
    public void updateCustomizedIcon() {
        Session session = m_application.getSession();
        // The icon shows when the session is customized or its order is customized; without a
        // session it does not show.
        boolean customized = session != null ? session.customized() || session.orderCustomized() : false;

        setShowCustomizedIcon(customized);
        // Resetting the button's mouse-out look makes the icon pick up the new state.
        getApplicationTitleBarWidget().onCustomizeButtonMouseOut();
    }

    /**
     * Enable/Disable commands.
     */
    public void handleCommandStateChanges(String satelliteID) {
        ERPApplication erpapplication = getApplication();

        // An empty queue is only traced.
        if (m_commandStateChanges.size() == 0) {
            getFramework().traceTime("No more command state changes ");
            return;
        }

        for (int i = 0; i < m_commandStateChanges.size(); i++) {
            Session.Command command = (Session.Command) m_commandStateChanges.elementAt(i);
            String commandID = command.getID();

            if (!command.isVisible()) {
                // An invisible command is removed from the lists of the satellite stored in its
                // info2, or "0" when that is null, not from the lists of the satellite passed in,
                // and then hidden.
                Command appCommand = erpapplication.getCommand(commandID, satelliteID);

                if (appCommand != null) {
                    removeCommand(commandID, appCommand.getInfo2() != null ? appCommand.getInfo2().toString() : null);
                    appCommand.hide();
                }
            } else if (command.isEnabled()) {
                erpapplication.enableCommand(commandID, true, satelliteID);

                // view.previous and view.next also switch their .record variants. edit.text
                // switches the text commands of satellite satelliteID.
                if (commandID.equalsIgnoreCase("view.previous")) {
                    erpapplication.enableCommand("view.previous.record", true, satelliteID);
                } else if (commandID.equalsIgnoreCase("view.next")) {
                    erpapplication.enableCommand("view.next.record", true, satelliteID);
                } else if (commandID.equalsIgnoreCase("edit.text")) {
                    enableTextCommands(true, satelliteID);
                }
            } else {
                erpapplication.enableCommand(commandID, false, satelliteID);

                if (commandID.equalsIgnoreCase("view.previous")) {
                    erpapplication.enableCommand("view.previous.record", false, satelliteID);
                } else if (commandID.equalsIgnoreCase("view.next")) {
                    erpapplication.enableCommand("view.next.record", false, satelliteID);
                } else if (commandID.equalsIgnoreCase("edit.text")) {
                    enableTextCommands(false, satelliteID);
                }
            }
        }

        // The queue is emptied only after all entries are applied, so a change cannot be applied
        // twice.
        m_commandStateChanges.removeAllElements();
        getFramework().traceTime("End enable/disable commands");
    }

    public void setFilterHeaderState(boolean shown, String satelliteID) {
        // The view.gridfilter menu item is checked while the filter header is shown.
        checkMenuItem(getMenuWidget(satelliteID), "view.gridfilter", shown);
    }

    /**
     * Add session type commands.
     */
    public void addCommand(String key, Command command) {
        // The key is also used as the info.
        addCommand(key, key, command);
    }

    /**
     * Add session type commands.
     */
    public void addCommand(String key, String info, Command command) {
        // Commands added without a satellite belong to satellite "0".
        addCommand(key, info, command, "0");
    }

    /**
     * Add commands's like Find, ETC.
     */
    public void addCommand(String key, String info, Command command, String satelliteID) {
        // Only the customize constructor path adds button bar commands while in customize mode,
        // because m_customize is set after it.
        if (m_customize && "sessionbuttonbar".equals(key)) {
            return;
        }
        if ("sessionbuttonbar".equals(key) && "std".equals(info)) {
            Session session = m_application.getSession();

            // A standard button command that the session does not list is given state 4;
            // help.current is exempt. The state is set even when the command is then dropped
            // below.
            if (session != null && !session.hasCommand(command.getId()) && !command.getId().equals("help.current")) {
                command.setState(4);
            }

            // A standard button command already on the satellite's menu bar is not added again.
            if (menuContainsCommand(getMenuWidget(satelliteID), command.getId())) {
                return;
            }
        }
        // The tab flags are set even for commands added after the satellite is updated, which are
        // not stored.
        if (key.indexOf(":TABSPECIFIC") != -1 || key.indexOf(":TABPRINT") != -1) {
            m_hasTabSpecificMenuItems = true;
        }
        if (key.indexOf(":TABTOOLBAR") != -1) {
            m_hasTabSpecificTabCommands = true;
        }
        // Once the satellite is updated, further commands for it are dropped silently.
        if (!isUpdated(satelliteID)) {
            getCommandsVector(key, satelliteID).addElement(command);
            command.setInfo(info);
            // Only print commands on the session button bar are counted; updateWBTabCommandsWidget
            // merges them into one button.
            if ("print".equalsIgnoreCase(info) && "sessionbuttonbar".equalsIgnoreCase(key)) {
                ++m_nPrintCommands;
            }
        }
    }

    /**
     * Get the dynamic index.
     */
    public String getDynamicIndex() {
        // The index also chooses the servlet form type in the constructor.
        return m_properties.index;
    }

    /**
     * Update the form, means fill the erp specific components with data
     * Such as menuitems, toolbaritems, erp components
     */
    public void update() {
        try {
            // The page is loaded and the preload script is no longer needed, so it is released.
            m_jsERPForm.loadInReverseOrder();
            m_formServletOutput = null;
            // The menu, toolbar and footer are filled only the first time satellite "0" is
            // updated.
            if (!isUpdated("0")) {
                if (getMenu() == null) {
                    CommandsERP erpCommands = m_application.getERPCommands("0");
                    // With no menu layout, the four record navigation shortcuts are registered
                    // directly so they still work.
                    activateShortcut(erpCommands.CMD_VIEW_LAST.getShortcut(), erpCommands.CMD_VIEW_LAST);
                    activateShortcut(erpCommands.CMD_VIEW_FIRST.getShortcut(), erpCommands.CMD_VIEW_FIRST);
                    activateShortcut(erpCommands.CMD_VIEW_PREVIOUS.getShortcut(), erpCommands.CMD_VIEW_PREVIOUS);
                    activateShortcut(erpCommands.CMD_VIEW_NEXT.getShortcut(), erpCommands.CMD_VIEW_NEXT);
                }
                // With tab-specific items, PRINT and SPECIFIC are left for setTabMenu, which adds
                // the base items plus the selected tab's.
                if (!m_hasTabSpecificMenuItems) {
                    addDynamicMenuItems("PRINT", "0");
                    addDynamicMenuItems("SPECIFIC", "0");
                }
                addDynamicMenuItems("TEXT", "0");
                addDynamicMenuItems("SORT", "0");
                addDynamicToolBarItems("0");
                updatePrintToolBarButton("0");
                if (!m_tabcommandsUpdated) {
                    updateWBTabCommandsWidget();
                }
                ERPApplication erpapplication = getApplication();
                if (!m_customize) {
                    // Outside customize mode, view.customize is enabled only for the GEMINI
                    // backend. The grid customize command is enabled in every case.
                    erpapplication.enableCommand("view.customize", "GEMINI".equals(((Backend) getBackend()).getERPVersion()), "0");
                }
                erpapplication.enableCommand("view.grid.customize", true, "0");
            }
            // The base update and the handler's activation call run on every update, not only the
            // first.
            super.update();
            onActivate();
        } catch (Throwable te) {
            // Errors are printed and swallowed; the finally block still marks satellite "0" as
            // updated, so a failed fill is not retried.
            te.printStackTrace();
        } finally {
            setUpdated("0", true);
        }
        m_formcontainer.updateTitlesFromForm();
    }

    /**
     * Call the onActivate function of the JavaScript handler.
     */
    private void onActivate() {
        // Does nothing before the application exists or when it has no JavaScript handler.
        if ((m_application != null) && (m_application.getHandlerJava() != null)) {
            m_application.getHandlerJava().call("onActivate", null);
        }
    }

    /**
     * Close form.
     * Unload all html files.
     */
    public void close() {
        // The page is replaced by an empty page before the base close, which unloads the form's
        // HTML.
        m_jsERPForm.navigateTo(new Url("empty.htm", true));
        super.close();
    }

    /**
     * Get tabcommands from the form to be shown on the bottom of the application
     */
    private void updateWBTabCommandsWidget() {
        // The flag is set first, so update will not build the footer again even if this run fails.
        m_tabcommandsUpdated = true;
        m_wbTabCommandsWidget.empty();
        Session session = m_application.getSession();
        String sessionType = session != null ? session.getType() : null;
        boolean isSecondary = sessionType != null ? sessionType.equals("SECONDARY") : false;
        // Without a session, a handler whose _sessionMode is "FIND" also counts as secondary. A
        // missing handler or member is ignored.
        if (session == null && sessionType == null) {
            Object sessionMode = null;
            try {
                sessionMode = m_application.getHandlerJava().getMember("_sessionMode");
                if (sessionMode != null && sessionMode.toString().equalsIgnoreCase("FIND")) {
                    isSecondary = true;
                }
            } catch (Exception exception) {}
        }
        // The print, save-and-close, find, close and cancel commands compared below are the shared
        // satellite "0" objects.
        CommandsERP erpCommands = m_application.getERPCommands("0");
        // Both this enumeration and the loop below walk the same vector. The first pass only
        // chooses primaryCommand and closeCommand.
        Enumeration buttonCommands = getCommands("sessionbuttonbar", "0");
        boolean hasToolBarCommands = getFormCommands("TOOLBAR", "0").size() > 0;
        Command primaryCommand = null;
        Command closeCommand = null;
        // primaryCommand is save-and-close if present, otherwise the first find, print or listed form
        // command. closeCommand is close or cancel. Both are held back from the scan and added at the
        // end.
        for (Enumeration candidates = getCommands("sessionbuttonbar", "0"); candidates.hasMoreElements();) {
            Object entry = candidates.nextElement();
            if (entry instanceof Command) {
                Command command = (Command)entry;
                String commandID = command.getId();
                // Save-and-close takes the primary slot wherever it appears. Otherwise the first
                // find, print, exec.cont.process or print.exception.errors command does. The last
                // close or cancel found is the close command.
                if (command.equals(erpCommands.CMD_FILE_SAVE_AND_CLOSE)) {
                    primaryCommand = command;
                } else if (primaryCommand == null && (command.equals(erpCommands.CMD_EDIT_FIND) || command.equals(erpCommands.CMD_FILE_PRINT) || "form:exec.cont.process".equals(commandID) || "form:print.exception.errors".equals(commandID))) {
                    primaryCommand = command;
                } else if (command.equals(erpCommands.CMD_FILE_CLOSE) || command.equals(erpCommands.CMD_CANCEL)) {
                    closeCommand = command;
                }
            }
        }
        ToolBar mainToolBar = getToolBarWidget("0");
        ToolBar secondaryToolBar = getSecondaryToolBarWidget();
        boolean showPrimary = false;
        boolean showClose = false;
        while (buttonCommands.hasMoreElements()) {
            Object entry = buttonCommands.nextElement();
            // A grouping command becomes one footer button that opens a selection of the commands
            // stored under its id.
            if (entry instanceof FakeCommand) {
                Command command = (FakeCommand)entry;
                String key = command.getId();
                command.setExecutable(this, "popupCommands", new Object[] {
                    key, "", "0"
                });
                m_wbTabCommandsWidget.showTabCommandButton(null, command, isSecondary, false, "");
            } else if (entry instanceof Command) {
                Command command = (Command)entry;
                String info = (String)command.getInfo();
                if (info.equalsIgnoreCase("print")) {
                    // Skipped when no print command was counted, and after the first print entry
                    // has been merged, since the count is then -1.
                    if (m_nPrintCommands < 1) {
                        continue;
                    }
                    Command printCommand = erpCommands.CMD_FILE_PRINT;
                    // The shared print command gets "..." appended to its text, is enabled and
                    // stands in for the print entries.
                    printCommand.setText((new StringBuffer()).append(printCommand.getText()).append("...").toString());
                    printCommand.enable();
                    // With one print command the button runs it directly; with several it opens a
                    // selection of button bar commands whose info is "print".
                    if (m_nPrintCommands == 1) {
                        printCommand.setExecutable(command);
                    } else {
                        printCommand.setExecutable(this, "popupCommands", new Object[] {
                            "sessionbuttonbar", "print", "0"
                        });
                    }
                    command = printCommand;
                    m_nPrintCommands = -1;
                }
                String commandID = command.getId();
                // Commands already on the main toolbar are left out of the footer, and those on
                // the secondary toolbar too when TOOLBAR commands exist.
                if (hasToolBarItem(mainToolBar, commandID) || hasToolBarCommands && hasToolBarItem(secondaryToolBar, commandID)) {
                    continue;
                }
                // The primary and close commands are held back and placed after the rest.
                if (command.equals(primaryCommand)) {
                    showPrimary = true;
                    continue;
                }
                if (command.equals(closeCommand)) {
                    showClose = true;
                    continue;
                }
                boolean show = true;
                // Commands with info "session" are shown only when the form has no TOOLBAR
                // commands.
                if ("session".equals(info)) {
                    show = !hasToolBarCommands;
                }
                if (show) {
                    m_wbTabCommandsWidget.showTabCommandButton(null, command, isSecondary, false, "");
                }
            }
        }

        // Close is added before primary, and both are passed the form and true, unlike the other
        // buttons.
        if (showClose) {
            m_wbTabCommandsWidget.showTabCommandButton(this, closeCommand, isSecondary, true, "");
        }
        if (showPrimary) {
            m_wbTabCommandsWidget.showTabCommandButton(this, primaryCommand, isSecondary, true, "");
        }
        // With tab-specific tab commands, setTabMenu refreshes the footer after adding the tab's
        // own buttons.
        if (!m_hasTabSpecificTabCommands) {
            m_wbTabCommandsWidget.refresh();
        }
    }

    /**
     * Check/Uncheck a menuitem in the provided menu widget
     * @param menubar Menu widget of the form which is concerned
     * @param menuItemID Identifier of the menuitem
     * @param checked Boolean to check/uncheck item
     */
    public void checkMenuItem(MenuBar menubar, String menuItemID, boolean checked) {
        // A form without a menu, or an ID not present in the menu bar, is traced and ignored, so
        // callers may pass null or unknown IDs.
        if (!hasMenu()) {
            getFramework().getCommLib().trace("ERROR: checkMenuItem - no menubar available!");
            return;
        }
        if (!hasMenuItem(menubar, menuItemID)) {
            getFramework().getCommLib().trace((new StringBuffer()).append("ERROR: checkMenuItem - invalid menu item '").append(menuItemID).append("' passed!").toString());
            return;
        }
        DynamicMenuItem menuItem = getMenuItem(menubar, menuItemID);
        // The check mark is shown by swapping the item's image between check.gif and empty.gif.
        if (checked) {
            menuItem.setImage(getFramework().getImageRef("menu/check.gif"), null, null);
        } else {
            menuItem.setImage(getFramework().getImageRef("menu/empty.gif"), null, null);
        }
    }

    /**
     * Return title for tab bar.
     * @return String Title for tabbar which is in this case the title of the application
     * If the title is empty then "..." is returned.
     */
    public String getTitleForTab() {
        IERPForm erpform = this;
        // A stacked form takes its title from the topmost form reached through stacked parents, so
        // stacked children share their parent's tab title.
        while (erpform.getShowStacked() && ((IFormWidget) erpform).getParent() != null) {
            erpform = (IERPForm) ((IFormWidget) erpform).getParent();
        }
        String title = erpform.getApplication().getTitle();
        // A null or empty title becomes "...".
        if (title == null || title.length() == 0) {
            title = "...";
        }
        return title;
    }

    /**
     * Return the color for tab and header.
     */
    public String getColorForTab() {
        // Tab and header share the application's company color.
        return m_application.getCompanyColor();
    }

    /**
     * Return the color for tab and header.
     */
    public String getColorForHeader() {
        return m_application.getCompanyColor();
    }

    /**
     * Return title for header.
     * @return String Title for header
     */
    public String getTitleForHeader() {
        return m_application.getLongTitle();
    }

    /**
     * Get the form of the parent application if the current application is stacked.
     */
    public IFormWidget getParent() {
        IERPForm parentForm = null;
        // Null when the application has no parent application.
        ERPApplication parentApplication = m_application.getParent();

        if (parentApplication != null) {
            parentForm = parentApplication.getForm();
        }

        return parentForm;
    }

    /**
     * Activate the MMTMBAR and MMTTBAR in the currently added frame
     */
    public void activateMMTMenuBarAndToolBar(String satelliteID) {
        // Both bars must already have been created for satelliteID, and any failure is printed and ignored.
        // Satellite "1" also refreshes its toolbar button images.
        try {
            // Both bars are attached to the page's document body.
            JSObject jsobject = (JSObject) m_jsERPForm.getDOMObject().getMember("document");
            jsobject = (JSObject) jsobject.getMember("body");
            MenuBar mmtMenuBar = (MenuBar) m_mmtMenuBars.get(satelliteID);
            mmtMenuBar.activate(jsobject);
            ToolBar mmtToolBar = (ToolBar) m_mmtToolBars.get(satelliteID);
            mmtToolBar.activate(jsobject);
            // The toolbar is placed right after the menu bar's content, on the same row.
            mmtToolBar.moveTo(mmtMenuBar.getContentWidth(), 0);
            if (satelliteID.equals("1")) {
                mmtToolBar.updateButtonImageState();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Add sortOrder to the list.
     */
    public void addSortOrder(String satelliteID, String label, String fieldLabels, String keys) {
        // Orders are appended, so a repeated label is stored twice and getSortOrder returns the
        // first.
        SortOrder sortorder = createSortOrder(satelliteID, label, fieldLabels, keys);

        if (m_sortOrders.containsKey(satelliteID)) {
            ((Vector) m_sortOrders.get(satelliteID)).addElement(sortorder);
        } else {
            Vector sortOrders = new Vector();

            sortOrders.addElement(sortorder);
            m_sortOrders.put(satelliteID, sortOrders);
        }
    }

    /**
     * Enable/disable a menu from JavaScript.
     */
    public void jsSetMenuEnabled(String menuID, String state, String satelliteID) {
        // Only the exact text "true" enables; any other value disables.
        setMenuEnabled(getMenuWidget(satelliteID), menuID, state.equals("true"));
    }

    /**
     * Fill the dynamic menu and toolbar items of a satellite.
     */
    public void jsUpdateSatellite(String satelliteID) {
        // Runs once per satellite; the fill order matches the satellite "0" part of update.
        if (!isUpdated(satelliteID)) {
            addDynamicMenuItems("PRINT", satelliteID);
            addDynamicMenuItems("SPECIFIC", satelliteID);
            addDynamicMenuItems("TEXT", satelliteID);
            addDynamicMenuItems("SORT", satelliteID);
            getApplication().enableCommand("view.gridfilter", true, satelliteID);
            addDynamicToolBarItems(satelliteID);
            updatePrintToolBarButton(satelliteID);
            // The satellite is marked updated before shortcuts are registered from fresh child
            // layouts; getMenuChildMMT here replaces m_menu again.
            setUpdated(satelliteID, true);
            activateShortcuts(getMenuChildMMT(satelliteID));
            activateShortcuts(getToolBarChildMMT(satelliteID));
        }
    }

    public ParallelTree createTree() {
        // The form's properties type is set to 1 before the tree is made.
        m_properties.type = 1;

        ParallelTree tree = new ParallelTree(this);

        // The tree lives inside the embedded page and gets its own style sheets and access key
        // "P".
        tree.setParent(m_jsERPForm);
        tree.addStyle("treeapps.css");
        tree.addStyle("apps.css");
        tree.addStyle("gbf.css");
        tree.setAccessKey("P");
        return tree;
    }

    public ERPForm(IFrameworkChild frameworkchild, Backend backend, String formCode, ERPFormProperties properties, int formCodeHashNumber) {
        // A form opened this way is not in customize mode.
        this(frameworkchild, backend, formCode, properties, formCodeHashNumber, false);
    }

    /**
     * Constructor.
     */
    public ERPForm(IFrameworkChild frameworkchild, Backend backend, String formCode, ERPFormProperties properties, int formCodeHashNumber, boolean customize) {
        // The base class is built first, since getBackend and getFramework below depend on it.
        super(frameworkchild, backend, formCode, formCodeHashNumber);
        m_properties = properties;

        Url url = null;
        boolean loadFormServletOutput = true;

        // customize opens the customize page instead of a mode page. A mode outside the listed ones
        // leaves url null.
        if (customize) {
            url = new Url("erp/customize.htm", true);
        } else {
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
                // The parent PID is taken from the last active form's application, which must be
                // an ERPForm. Like mode 4, this page skips the servlet output.
                m_properties.parentPID = ((ERPForm) ((AbstractBackend)backend).getLastActiveForm()).getApplication().getPID();
                url = new Url("erp/find.htm", true);
                loadFormServletOutput = false;
                break;
            case 4:
                m_properties.parentPID = ((ERPForm) ((AbstractBackend)backend).getLastActiveForm()).getApplication().getPID();
                url = new Url("erp/text.htm", true);
                loadFormServletOutput = false;
                break;
            case 6:
                url = new Url("erp/overview.htm", true);
                break;
            default:
                break;
            }
        }

        // The application is created after the page choice, and its session is read below.
        m_application = new ERPApplication(this, formCode, properties);

        if (!customize) {
            Session session = m_application.getSession();

            // Customizing is offered only for the GEMINI backend with a session whose mode is not
            // "MMT".
            setEnableCustomize("GEMINI".equals(((Backend) getBackend()).getERPVersion()) && session != null && !session.getMode().equals("MMT"));
            setShowCustomizedIcon(session != null && session.customized());
        }

        m_jsERPForm = new InternetWidget(this, "jsERPForm", url);
        addWidget(m_jsERPForm);
        m_jsERPForm.addOtherAttributesPriorToBuild(NameValuePair.create("TABINDEX", "0"));
        setRowStyle("style='height:100%'");
        if (loadFormServletOutput) {
            Hashtable requestArgs = new Hashtable();
            String formType = m_properties.modeToString().toLowerCase();
            String index = m_properties.index;

            // An index other than empty or "1" is appended to the form type: a mode string
            // "Detail" with index "2" requests type "detail_2".
            if (index != null && !index.equals("") && !index.equals("1") && formType != null) {
                formType = (new StringBuffer()).append(formType).append("_").append(index).toString();
            }

            requestArgs.put("type", formType);
            requestArgs.put("pkg", backend.getPackageCombination());
            m_formServletOutput = getFormServletOutput(formCode, requestArgs, true);
        }
        // Without servlet output all three base style sheets are added; with it, tabs, menu,
        // toolbar and character group styles are added only when the output mentions those
        // widgets.
        if (m_formServletOutput == null) {
            m_jsERPForm.addStyle("apps.css");
            m_jsERPForm.addStyle("tabs.css");
            m_jsERPForm.addStyle("charactergroup.css");
        } else {
            m_jsERPForm.addStyle("apps.css");
            if (m_formServletOutput.indexOf("XTab") > 0) {
                m_jsERPForm.addStyle("tabs.css");
                if (m_formServletOutput.indexOf("ERPHandler('mmt'") > 0) {
                    m_jsERPForm.addStyle("menu.css");
                    m_jsERPForm.addStyle("toolbar.css");
                }
            }
            if (m_formServletOutput.indexOf("XCharacterGroup") > 0) {
                m_jsERPForm.addStyle("charactergroup.css");
            }
        }

        ERPApplication rootApplication;
        // Walks up to the topmost application. The zoom tab icon is shown only when that
        // application's mode is 2.
        for (rootApplication = m_application; rootApplication.getParent() != null; rootApplication = rootApplication.getParent()) {
        }
        if (rootApplication != null && rootApplication.getMode() == 2) {
            setTabIconActiveTab("tabs/tabs-zoom.gif");
        }
        if (customize) {
            // The four customize commands are added to the session button bar and enabled before
            // the customize flag is set.
            CommandsERP erpCommands = m_application.getERPCommands("0");
            addCommand("sessionbuttonbar", "session", erpCommands.CMD_CUSTOMIZE_COMMANDS);
            addCommand("sessionbuttonbar", "session", erpCommands.CMD_CUSTOMIZE_RESET);
            addCommand("sessionbuttonbar", "session", erpCommands.CMD_CUSTOMIZE_SAVE);
            addCommand("sessionbuttonbar", "session", erpCommands.CMD_CUSTOMIZE_CLOSE);
            erpCommands.CMD_CUSTOMIZE_COMMANDS.enable();
            erpCommands.CMD_CUSTOMIZE_RESET.enable();
            erpCommands.CMD_CUSTOMIZE_SAVE.enable();
            erpCommands.CMD_CUSTOMIZE_CLOSE.enable();
            setTabIconActiveTab("tabs/tabs-customize.gif");
        }
        // Set last, so the customize commands above are still added to the session button bar
        m_customize = customize;
    }

    public void onHelp() {
        try {
            // A missing handler or a failing onHelp call is ignored.
            m_application.getHandlerJava().call("onHelp", null);
        } catch (Exception exception) {
        }
    }

    public void addGrid(String gridName) {
        if (m_gridInstanceNames == null) {
            m_gridInstanceNames = new Vector();
        }

        m_gridInstanceNames.addElement(gridName);

        // The first grid added becomes the current grid until setActiveGrid changes it.
        if (m_currentGridName == null) {
            m_currentGridName = gridName;
        }
    }

    public void setActiveGrid(String gridName) {
        m_currentGridName = gridName;
    }

    public String getActiveGrid() {
        return m_currentGridName;
    }

    public void setTabMenu(String tabName) {
        // The base items are removed and re-added first. Then the items of tab tabName, stored under
        // <tab>:TABSPECIFIC and <tab>:TABPRINT, are appended.
        if (m_hasTabSpecificMenuItems) {
            removeDynamicMenuItems("SPECIFIC", "0");
            addDynamicMenuItems("SPECIFIC", "0");
            addDynamicMenuItems("SPECIFIC", (new StringBuffer()).append(tabName).append(":TABSPECIFIC").toString(), "0");
            removeDynamicMenuItems("PRINT", "0");
            addDynamicMenuItems("PRINT", "0");
            addDynamicMenuItems("PRINT", (new StringBuffer()).append(tabName).append(":TABPRINT").toString(), "0");
            m_currentTabName = tabName;
        }
        // The footer is rebuilt without a refresh, the tab's "<tab>:TABTOOLBAR" commands are
        // appended, and the footer is refreshed once.
        if (m_hasTabSpecificTabCommands) {
            updateWBTabCommandsWidget();
            addDynamicTabCommands((new StringBuffer()).append(tabName).append(":TABTOOLBAR").toString());
            m_wbTabCommandsWidget.refresh();
        }
    }

    private void removeDynamicMenuItems(String key, String satelliteID) {
        // A menu bar without a submenu of that name is left as it is.
        Menu menu = getMenu(getMenuWidget(satelliteID), key);

        if (menu != null) {
            menu.removeAllDynamicItems();
        }
    }

    protected ApplicationFooter createApplicationFooter() {
        // The footer doubles as the tab command widget; m_wbTabCommandsWidget stays null until
        // this runs.
        m_wbTabCommandsWidget = new WBTabCommandsWidget(this);
        return m_wbTabCommandsWidget;
    }

    /**
     * Get include scripts.
     */
    public String getIncludeScripts() {
        String scripts = "";

        // Scripts are chosen by the widget names found in the servlet output; with no output, no
        // scripts are added.
        if (m_formServletOutput != null) {
            if (m_formServletOutput.indexOf("XGrid") > 0) {
                scripts += "<script type='text/javascript' src='../scripts/iegrid.js'></script>";
            }
            if (m_formServletOutput.indexOf("YGrid") > 0) {
                scripts += "<script type='text/javascript' src='../scripts/iegrid.js'></script>";
                scripts += "<script type='text/javascript' src='../scripts/ygrid.js'></script>";
            }
            if (m_formServletOutput.indexOf("XTab") > 0) {
                scripts += "<script type='text/javascript' src='../scripts/ietabs.js'></script>";
            }
            if (m_formServletOutput.indexOf("XCharacterGroup") > 0) {
                scripts += "<script type='text/javascript' src='../scripts/iecharactergroup.js'></script>";
            }
            if (m_formServletOutput.indexOf("XRadioButton") > 0 || m_formServletOutput.indexOf("XRadioGroup") > 0) {
                scripts += "<script type='text/javascript' src='../scripts/ieradiobutton.js'></script>";
            }
        }

        return scripts;
    }

    private PopUpMenu createGridHeaderPopupMenu() {
        PopUpMenu popupmenu = new PopUpMenu(this, 180, 18, 50, 50);
        Framework framework = getFramework();

        // The change, hide and reset items call grid functions on the grid that was current when
        // the popup was built.
        new DynamicMenuItem(this, popupmenu, framework.getResource("WT_GRID.popupchange"), framework.getResource("WT_GRID.popupchangetooltip"), null, framework.getImageRef("grid/customizebutton.gif"), framework.getImageRef("grid/customizebutton_mo.gif")).enableEventPriorToBuild((short) 1, new Command(this, this, "callGridFunction", new Object[] {
                m_currentGridName, "changeLayout"
        }));
        new DynamicMenuItem(this, popupmenu, framework.getResource("WT_GRID.popuphide"), framework.getResource("WT_GRID.popuphidetooltip"), null, framework.getImageRef("grid/hidecolumns.gif"), framework.getImageRef("grid/hidecolumns_mo.gif")).enableEventPriorToBuild((short) 1, new Command(this, this, "callGridFunction", new Object[] {
                m_currentGridName, "hideColumn"
        }));
        new DynamicMenuItem(this, popupmenu, framework.getResource("WT_GRID.popupreset"), framework.getResource("WT_GRID.popupresettooltip"), null).enableEventPriorToBuild((short) 1, new Command(this, this, "callGridFunction", new Object[] {
                m_currentGridName, "resetLayout"
        }));
        if (!isInCustomizeMode()) {
            Command command = getApplication().getERPCommands("0").CMD_VIEW_GRIDFILTER;

            // The filter header item appears only outside customize mode, and only when the grid
            // filter command's state is 1.
            if (command.getState() == 1) {
                boolean filterHeaderShown = false;

                try {
                    // The grid itself reports whether its filter header is shown. On failure an
                    // alert is shown and the item starts unchecked.
                    filterHeaderShown = ((Boolean) ((JSObject) getJSERPForm().getMember(m_currentGridName)).call("isFilterHeaderShown", null)).booleanValue();
                } catch (Exception exception) {
                    framework.alert((new StringBuffer()).append("Filterheader: ").append(exception.toString()).toString());
                }
                (new DynamicMenuItem(this, popupmenu, framework.getResource("CMD_VIEW_GRIDFILTER.text"), framework.getResource("CMD_VIEW_GRIDFILTER.tooltip"), null, filterHeaderShown ? popupmenu.getCheckImage() : popupmenu.getEmptyImage(), filterHeaderShown ? popupmenu.getCheckImageMouseOver() : popupmenu.getEmptyImage())).enableEventPriorToBuild((short) 1, new Command(this, this, "callGridFunction", new Object[] {
                        m_currentGridName, "changeFilterHeader"
                }));
            }
        }

        return popupmenu;
    }

    /**
     * Add the help item to the application popup menu.
     */
    protected void addAdditionalPopupMenuItems(PopUpMenu popupmenu, DynamicMenuItem addShortcutItem) {
        // The add-shortcut item is disabled for any application that has a parent.
        if (m_application.getParent() != null) {
            addShortcutItem.setState(StateType.DISABLED);
        }

        Framework framework = getFramework();

        (new DynamicMenuItem(this, popupmenu, framework.getResource("WT_APPLPOPUP_HELP.text"), framework.getResource("WT_APPLPOPUP_HELP.description"), null, framework.getImageRef("baan_help16.gif", "erp"), framework.getImageRef("baan_help16_mo.gif", "erp"))).enableEventPriorToBuild((short) 1, new Command(this, this, "onHelp"));
    }

    /**
     * Verify if a satellite has been already updated.
     */
    private boolean isUpdated(String satelliteID) {
        // Has a side effect: a satellite seen for the first time is recorded as not updated.
        if (m_updated.containsKey(satelliteID)) {
            return ((Boolean) m_updated.get(satelliteID)).booleanValue();
        } else {
            m_updated.put(satelliteID, new Boolean(false));
            return false;
        }
    }

    /**
     * Show a selection box with the sort orders of the given satellite.
     */
    public void onSortBy(String satelliteID) {
        String activeSortID = (String) m_activeSortID.get(satelliteID);
        StringBuffer script = new StringBuffer();
        script.append("var selectionBox = new top.CSelectionBox('");
        script.append(escapeQuotes(m_application.getTitle()));
        script.append("', '");
        script.append(escapeQuotes(getFramework().getResource("SELECT_DIALOG.label")));
        script.append("');");

        // handleSorts must have filled the satellite's table first; otherwise the loop below fails
        // with a NullPointerException.
        Hashtable sortLabels = (Hashtable) m_sortOrdersByID.get(satelliteID);

        // Hashtable order is unspecified, so options are not listed in sort ID order.
        for (Enumeration sortIDs = sortLabels.keys(); sortIDs.hasMoreElements();) {
            String sortID = (String) sortIDs.nextElement();
            String label = (String) sortLabels.get(sortID);

            // The active sort is added with a third argument of true, which preselects it.
            if (sortID.equals(activeSortID)) {
                script.append((new StringBuffer()).append("selectionBox.addOption ('").append(escapeQuotes(sortID)).append("','").append(escapeQuotes(label)).append("',true );").toString());
            } else {
                script.append((new StringBuffer()).append("selectionBox.addOption ('").append(escapeQuotes(sortID)).append("','").append(escapeQuotes(label)).append("');").toString());
            }
        }

        script.append("var sortByID = selectionBox.open ();");
        script.append("if (sortByID>0)");
        // A positive choice sends "view.sortby.<id>" to the page handler, the same ID format
        // setActiveSortOrder splits at its last dot.
        script.append("{handler.onCommand ( 'view.sortby.' + sortByID );}");

        try {
            getJSERPForm().eval(script.toString());
        } catch (Throwable throwable) {
            getFramework().alert((new StringBuffer()).append("Could not show selection box: ").append(throwable.toString()).toString());
        }
    }

    private String getSortOrderLabel(String satelliteID, String sortID) {
        // Null for an unknown satellite or sort ID, which makes setActiveSortOrder keep the
        // recorded active sort.
        Hashtable sortLabels = (Hashtable) m_sortOrdersByID.get(satelliteID);

        return sortLabels != null ? (String) sortLabels.get(sortID) : null;
    }

    /**
     * Command which only groups other commands; executing it shows a selection of these commands.
     */
    class FakeCommand extends Command {
        FakeCommand(IFrameworkChild frameworkchild, String id, String label, String satelliteID) {
            super(frameworkchild, id, id, null, id, "", label, "", satelliteID);
        }
    }
}
