/*
 * Holds the client-side picture of one backend session: its code, id, parent, mode and window
 * state, along with lists of tuples (rows of named fields), commands, sorts, texts, icons,
 * messages, tabs, groups and satellites, plus raw XML elements kept as given. Mode and state
 * arrive as strings and are decoded into small integer codes that the isMode and isClosed style
 * checks compare against. Visibility is shared state. Tuple.addField writes the enclosing
 * session's field and column tables when the tuple is numbered 1, and addGroup writes the group
 * table. isFieldVisible, isColumnVisible and isGroupVisible only read those tables, so tuples and
 * groups must be added before visibility is queried.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.util.StringUtil;
import com.garrarix.bfe.webtop.util.xml.Element;

import java.util.Hashtable;
import java.util.Vector;

/** 
 * 
 * The Session class is the interface of the backend data. 
 * 
 */

public class Session
{
	/**
	 * Session code; isStarted treats a null code as not started.
	 */
	private String m_code = null; 
	
	String m_id = null;
	
	/**
	 * Satellite id; the value "0" marks the controller session, and any other value marks a
	 * satellite.
	 */
	private String m_sid = "0";
	
	private String m_parentID = null;
	
	private String m_substID = null; 
	
	private boolean m_showStacked = false;
	
	private String m_oldID = null;
	
	/**
	 * Starts as an empty string rather than null, so getIndex returns "" until setIndexSwitch
	 * stores something else.
	 */
	private String m_index = "";
	
	private boolean m_moveFocus = true;
	
	private String m_error = null;
	
	private String m_type = "";
	
	/**
	 * Mode code as written by convertMode: -1 unknown, 0 DETAIL, 1 OVERVIEW, 2 ZOOM, 3 MMT, 4 GBF.
	 */
	private int m_mode = -1;
	
	/**
	 * Window state code as written by convertState: 0 MODAL, 1 MODELESS, 2 CLOSED; it starts at
	 * MODELESS.
	 */
	private int m_state = 1;
	
	private String m_company = null;
	
	/**
	 * Kept as the raw string so that isInsertModeChanged can tell "never sent" (null) apart from
	 * an explicit value.
	 */
	private String m_insertMode = null;
	
	private String m_defaultCommand = null;
	
	private int m_maxFormTabs = -1;
	
	private String m_reportURL = null;
	
	private String m_reportHtmlFile = null;
	
	private boolean m_running = false;
	
	private Vector m_tuples = new Vector();
	
	private Vector m_commands = new Vector();
	
	private Vector m_sorts = new Vector();
	
	private Vector m_texts = new Vector();
	
	private Vector m_icons = new Vector();
	
	private Vector m_messages = new Vector();
	
	private Vector m_tabs = new Vector();
	
	private Vector m_groups = new Vector();
	
	/**
	 * Maps a group id to its Group; filled only by addGroup, alongside the ordered m_groups list.
	 */
	private Hashtable m_groupsByID = new Hashtable();
	
	private Vector m_satellites = new Vector();
	
	private Menu m_menu = null;
	
	private Input m_input = null;
	
	private Progress m_progress = null;
	
	/**
	 * Package-visible so Tuple.addField can fill it; keys and values are both the field name, and
	 * only presence is checked.
	 */
	Hashtable m_visibleFields = new Hashtable();
	
	Hashtable m_visibleColumns = new Hashtable();
	
	/**
	 * Holds the ids of groups whose state is not HIDDEN when they are added.
	 */
	private Hashtable m_visibleGroups = new Hashtable();
	
	private String m_startCommand = null;
	
	private Element m_gbfCommandsElt = null;
	
	private Element m_nodesElt = null;
	
	private Element m_actionsElt = null;
	
	private Element m_selectedNodeElt = null;
	
	private Element m_iconsetsElt = null;
	
	private String m_title = null;
	
	private boolean m_orderCustomized = false;
	
	private boolean m_customized = false;
	
	/**
	 * The mode codes below match the integers that convertMode stores and getMode reads.
	 */
	private static final int UNKNOWN = -1;
	
	private static final int DETAIL = 0;
	
	private static final int OVERVIEW = 1;
	
	private static final int ZOOM = 2;
	
	private static final int MMT = 3;
	
	private static final int GBF = 4;
	
	/**
	 * The window state codes below match the integers that convertState stores and getState reads.
	 */
	private static final int MODAL = 0;
	
	private static final int MODELESS = 1;
	
	private static final int CLOSED = 2;
	
	/**
	 * These codes match the integers that State.convert stores.
	 */
	static final int ENABLED = 1;
	
	static final int DISABLED = 2;
	
	static final int READONLY = 3;
	
	static final int HIDDEN = 4;
	
	static final int CURRENT = 5;
	
	/**
	 * These codes match the integers that Tuple.convertState stores.
	 */
	static final int SELECTED = 0;
	
	static final int DESELECTED = 1;
	
	static final int EMPTY = 2;
	
	static final int CURRENTSTATE = 3;

	/**
	 * The mode and state strings are decoded right away. For example, a null mode gives -1, so
	 * getMode returns "", while a null state leaves the default 1 (MODELESS).
	 */
	public Session(String code, String id, String mode, String state, String parentID) {
		m_code = code;
		m_id = id;
		m_parentID = parentID;
		convertMode(mode);
		convertState(state);
	}

	public final void setType(String type) {
		if (type != null)
			m_type = type;
	}

	public final String getType() {
		return m_type;
	}

	public final String getOldID() {
		return m_oldID;
	}

	public final void setOldID(String oldID) {
		m_oldID = oldID;
	}

	/**
	 * Swaps in a new id while remembering the previous one, which makes isRestartedWithNewIndex
	 * true as long as oldID and index are non-null.
	 */
	public final void setIndexSwitch(String oldID, String id, String index) {
		m_oldID = oldID;
		m_id = id;
		m_index = index;
	}

	public final String getIndex() {
		if (m_index == null)
			return "";
		return m_index;
	}

	/**
	 * Because m_index starts as "", a call to setOldID with a non-null id alone is enough to make
	 * this true; only setIndexSwitch can null the index.
	 */
	public final boolean isRestartedWithNewIndex() {
		return m_oldID != null && m_index != null;
	}

	public final void setInput(Input input) {
		m_input = input;
	}

	public final boolean hasInput() {
		return m_input != null;
	}

	public final Input getInput() {
		return m_input;
	}

	public final void setMenu(Menu menu) {
		m_menu = menu;
	}

	public final boolean hasMenu() {
		return m_menu != null;
	}

	public final Menu getMenu() {
		return m_menu;
	}

	public final void clearSubstID() {
		m_substID = null;
	}

	public final void setSubstID(String substID) {
		m_substID = substID;
	}

	public final String getSubstID() {
		return m_substID;
	}

	public final boolean isSubstituted() {
		return m_substID != null;
	}

	public final void setShowStacked(boolean showStacked) {
		m_showStacked = showStacked;
	}

	public final boolean getShowStacked() {
		return m_showStacked;
	}

	public final Progress getProgress() {
		return m_progress;
	}

	public final void setProgress(Progress progress) {
		m_progress = progress;
	}

	public final boolean hasProgress() {
		return m_progress != null;
	}

	public final String getCode() {
		return m_code;
	}

	public final void setCode(String code) {
		m_code = code;
	}

	/**
	 * Returns null both for an unknown id and for a known group with no label, so hasGroupLabel is
	 * false in either case. A null id throws from Hashtable.get.
	 */
	public final String getGroupLabel(String groupID) {
		Group group = (Group) m_groupsByID.get(groupID);
		if (group != null)
			return group.getLabel();
		else
			return null;
	}

	public final boolean hasGroupLabel(String groupID) {
		return getGroupLabel(groupID) != null;
	}

	/**
	 * Linear search that returns the first message with the given number, or null if none has it.
	 */
	public final Message getMessageByNumber(int i) {
		int j = m_messages.size();
		for (int k = 0; k < j; k++) {
			Message message = (Message) m_messages.elementAt(k);
			if (message.getNumber() == i)
				return message;
		}

		return null;
	}

	public final boolean canMoveFocus() {
		return m_moveFocus;
	}

	/**
	 * Only the string "FALSE", in any letter case, turns focus moving off; null or any other text
	 * turns it back on.
	 */
	public final void setMoveFocus(String moveFocus) {
		if (moveFocus != null && moveFocus.equalsIgnoreCase("FALSE"))
			m_moveFocus = false;
		else
			m_moveFocus = true;
	}

	public final void setTitle(String title) {
		m_title = title;
	}

	public final String getTitle() {
		return m_title;
	}

	/**
	 * Requires a code, a state other than CLOSED (2) and the controller id "0". For example, a
	 * session with satellite id "3" is never started.
	 */
	public final boolean isStarted() {
		if (m_code == null || m_state == 2 || !isController())
			return false;
		else
			return true;
	}

	/**
	 * Because && binds tighter than ||, any tuple makes this true. Otherwise it needs no error, no
	 * messages, no input and no progress. For example, one tuple plus an error gives true, while
	 * no tuples and one message gives false.
	 */
	public boolean isStartable() {
		return getTupleCount() > 0 || !hasError() && getMessageCount() <= 0
				&& !hasInput() && !hasProgress();
	}

	/**
	 * Case-sensitive: only the exact string "TRUE" counts, so "true" or null give false.
	 */
	public final void setRunning(String running) {
		m_running = "TRUE".equals(running);
	}

	public final boolean isRunning() {
		return m_running;
	}

	/**
	 * Compares against "0" on the stored id, so a null passed to setSatelliteID makes this and
	 * isSatellite throw NullPointerException.
	 */
	public final boolean isController() {
		return m_sid.equals("0");
	}

	public final void setSatelliteID(String sid) {
		m_sid = sid;
	}

	public final String getSatelliteID() {
		return m_sid;
	}

	public final boolean isSatellite() {
		return !m_sid.equals("0");
	}

	public final void setError(String error) {
		m_error = error;
	}

	public final String getError() {
		return m_error;
	}

	public final boolean hasError() {
		return m_error != null;
	}

	public final boolean hasCompany() {
		return m_company != null;
	}

	public final void setCompany(String company) {
		m_company = company;
	}

	public final String getCompany() {
		return m_company;
	}

	public final void setInsertMode(String insertMode) {
		m_insertMode = insertMode;
	}

	public final boolean isInsertModeChanged() {
		return m_insertMode != null;
	}

	/**
	 * Only the exact string "TRUE" means insert mode, while any non-null value already counts as a
	 * change for isInsertModeChanged.
	 */
	public final boolean isInInsertMode() {
		if (m_insertMode == null) {
			return false;
		}
		if (m_insertMode.equals("TRUE")) {
			return true;
		}
		return false;
	}

	public final void setDefaultCommand(String command) {
		m_defaultCommand = command;
	}

	public final boolean hasDefaultCommand() {
		return m_defaultCommand != null;
	}

	public final String getDefaultCommand() {
		return m_defaultCommand;
	}

	public final int getMaxFormTabs() {
		return m_maxFormTabs;
	}

	public final void setMaxFormTabs(int i) {
		m_maxFormTabs = i;
	}

	public final String getReportURL() {
		return m_reportURL;
	}

	public final void setReportURL(String url) {
		m_reportURL = url;
	}

	public final boolean hasReportURL() {
		return m_reportURL != null;
	}

	public final String getReportHtmlFile() {
		return m_reportHtmlFile;
	}

	public final void setReportHtmlFile(String file) {
		m_reportHtmlFile = file;
	}

	public final boolean hasReportHtmlFile() {
		return m_reportHtmlFile != null;
	}

	public final void setGBFCommands(Element element) {
		m_gbfCommandsElt = element;
	}

	public final Element getGBFCommands() {
		return m_gbfCommandsElt;
	}

	public final void setActions(Element element) {
		m_actionsElt = element;
	}

	public final Element getActions() {
		return m_actionsElt;
	}

	public final void setStartCommand(String command) {
		m_startCommand = command;
	}

	public final String getStartCommand() {
		return m_startCommand;
	}

	public final void setNodes(Element element) {
		m_nodesElt = element;
	}

	public final Element getNodes() {
		return m_nodesElt;
	}

	public final void setIconsets(Element element) {
		m_iconsetsElt = element;
	}

	public final Element getIconsets() {
		return m_iconsetsElt;
	}

	public final void setSelectedNode(Element element) {
		m_selectedNodeElt = element;
	}

	public final Element getSelectedNode() {
		return m_selectedNodeElt;
	}

	public void setOrderCustomized(boolean orderCustomized) {
		m_orderCustomized = orderCustomized;
	}

	public boolean orderCustomized() {
		return m_orderCustomized;
	}

	public void setCustomized(boolean customized) {
		m_customized = customized;
	}

	public boolean customized() {
		return m_customized;
	}

	/**
	 * An unrecognised non-null string leaves the previous mode unchanged, whereas null resets it
	 * to -1.
	 */
	public final void convertMode(String mode) {
		if (mode == null)
			m_mode = -1;
		else if (mode.equals("DETAIL"))
			m_mode = 0;
		else if (mode.equals("OVERVIEW"))
			m_mode = 1;
		else if (mode.equals("ZOOM"))
			m_mode = 2;
		else if (mode.equals("GBF"))
			m_mode = 4;
		else if (mode.equals("MMT"))
			m_mode = 3;
	}

	/**
	 * Null or an unrecognised string leaves the current state as it is, so the default MODELESS
	 * survives.
	 */
	public final void convertState(String state) {
		if (state != null)
			if (state.equals("MODAL"))
				m_state = 0;
			else if (state.equals("MODELESS"))
				m_state = 1;
			else if (state.equals("CLOSED"))
				m_state = 2;
	}

	public final String getID() {
		return m_id;
	}

	/**
	 * Any code outside 0 to 4, including the initial -1, yields an empty string.
	 */
	public final String getMode() {
		switch (m_mode) {
		default:
			return "";

		case 0:
			return "DETAIL";

		case 1:
			return "OVERVIEW";

		case 2:
			return "ZOOM";

		case 3:
			return "MMT";

		case 4:
			return "GBF";
		}
	}

	public final String getParentID() {
		return m_parentID;
	}

	/**
	 * convertState only ever writes 0, 1 or 2, so "UNKNOWN" is reached only if m_state holds some
	 * other value.
	 */
	public final String getState() {
		switch (m_state) {
		case 0:
			return "MODAL";

		case 1:
			return "MODELESS";

		case 2:
			return "CLOSED";
		}
		return "UNKNOWN";
	}

	public final boolean isClosed() {
		return m_state == 2;
	}

	public final boolean isModal() {
		return m_state == 0;
	}

	public final boolean hasParent() {
		return m_parentID != null;
	}

	public final boolean isModeDetail() {
		return m_mode == 0;
	}

	public final boolean isModeOverview() {
		return m_mode == 1;
	}

	public final boolean isModeZoom() {
		return m_mode == 2;
	}

	public final boolean isModeMMT() {
		return m_mode == 3;
	}

	public final boolean isModeGBF() {
		return m_mode == 4;
	}

	public final void addSort(Sort sort) {
		m_sorts.addElement(sort);
	}

	public final int getSortCount() {
		return m_sorts.size();
	}

	public final Sort getSort(int i) {
		return (Sort) m_sorts.elementAt(i);
	}

	public final void addIcon(Icon icon) {
		m_icons.addElement(icon);
	}

	public final int getIconCount() {
		return m_icons.size();
	}

	public final Icon getIcon(int i) {
		return (Icon) m_icons.elementAt(i);
	}

	public final void addMessage(Message message) {
		m_messages.addElement(message);
	}

	public final int getMessageCount() {
		return m_messages.size();
	}

	public final void addTab(Tab tab) {
		m_tabs.addElement(tab);
	}

	public final int getTabCount() {
		return m_tabs.size();
	}

	public final Tab getTab(int i) {
		return (Tab) m_tabs.elementAt(i);
	}

	/**
	 * The group is listed and indexed whatever its state, but recorded as visible only if it is
	 * not HIDDEN. With a duplicate id, the list keeps both entries, m_groupsByID points to the
	 * later one, and a visible entry from the earlier one stays.
	 */
	public final void addGroup(Group group) {
		if (group.isVisible())
			m_visibleGroups.put(group.getID(), group.getID());
		m_groups.addElement(group);
		m_groupsByID.put(group.getID(), group);
	}

	public final int getGroupCount() {
		return m_groups.size();
	}

	public final Group getGroup(int i) {
		return (Group) m_groups.elementAt(i);
	}

	public final void addSatellite(Satellite satellite) {
		m_satellites.addElement(satellite);
	}

	public final int getSatelliteCount() {
		return m_satellites.size();
	}

	public final Satellite getSatellite(int i) {
		return (Satellite) m_satellites.elementAt(i);
	}

	public final void addText(Text text) {
		m_texts.addElement(text);
	}

	public final int getTextCount() {
		return m_texts.size();
	}

	public final Text getText(int i) {
		return (Text) m_texts.elementAt(i);
	}

	public final void addCommand(Command command) {
		m_commands.addElement(command);
	}

	public final int getCommandCount() {
		return m_commands.size();
	}

	public final Command getCommand(int i) {
		return (Command) m_commands.elementAt(i);
	}

	/**
	 * Compares against Command.getID, which adds the "form:" prefix for form commands, so a caller
	 * looking for form command "save" must pass "form:save". A null id throws
	 * NullPointerException.
	 */
	public final boolean hasCommand(String id) {
		int i = m_commands.size();
		for (int j = 0; j < i; j++) {
			Command command = (Command) m_commands.elementAt(j);
			if (id.equals(command.getID()))
				return true;
		}

		return false;
	}

	public final void addTuple(Tuple tuple) {
		m_tuples.addElement(tuple);
	}

	/**
	 * Looks up by position in the list, not by tuple number. Only the upper bound is checked, so a
	 * negative index throws from elementAt.
	 */
	public final Tuple getTuple(int i) {
		if (i < m_tuples.size())
			return (Tuple) m_tuples.elementAt(i);
		else
			return null;
	}

	public final int getTupleCount() {
		return m_tuples.size();
	}

	/**
	 * Linear search that returns the first tuple whose number matches, or null.
	 */
	public final Tuple getTupleByNumber(int i) {
		int j = m_tuples.size();
		for (int k = 0; k < j; k++) {
			Tuple tuple = (Tuple) m_tuples.elementAt(k);
			if (tuple.getNumber() == i)
				return tuple;
		}

		return null;
	}

	/**
	 * Always returns false, whatever tuples are present; hasTotalTuple is the check that looks at
	 * the data.
	 */
	public final boolean hasTotalLine() {
		return false;
	}

	/** The total tuple is the one numbered -1. */
	public final boolean hasTotalTuple() {
		return getTupleByNumber(-1) != null;
	}
	
	/**
	 * Selects the tuple by list position through getTuple, whereas hasField selects it by tuple
	 * number. For example, if the first tuple added is numbered 1, getField(0, name) and
	 * hasField(1, name) look at the same tuple.
	 */
	public final Field getField(int i, String name) {
		Tuple tuple = getTuple(i);
		if (tuple == null) {
			return null;
		} else {
			return tuple.getFieldByName(name);
		}
	}
	
	public final boolean hasField(int i, String name) {
		Tuple tuple = getTupleByNumber(i);
		if (tuple == null)
			return false;
		return tuple.getFieldByName(name) != null;
	}

	/**
	 * Reads the table filled by Tuple.addField for the tuple numbered 1, so a field name seen only
	 * in other tuples reports false.
	 */
	public final boolean isFieldVisible(String name) {
		if (m_visibleFields.get(name) == null)
			return false;
		else
			return true;
	}

	public final boolean isColumnVisible(String name) {
		if (m_visibleColumns.get(name) == null)
			return false;
		else
			return true;
	}

	/**
	 * Despite the parameter name, the key is a group id, as stored by addGroup.
	 */
	public final boolean isGroupVisible(String name) {
		if (m_visibleGroups.get(name) == null)
			return false;
		else
			return true;
	}

	class StateBeanInfo {

	}

	class CommandBeanInfo {

	}

	class IconBeanInfo {

	}

	class SortBeanInfo {

	}

	class TextBeanInfo {

	}

	class TupleBeanInfo {

	}

	class FieldBeanInfo {

	}

	class OptionBeanInfo {

	}

	class MenuBeanInfo {

	}

	class InputBeanInfo {

	}

	class ProgressBeanInfo {

	}

	class MessageBeanInfo {

	}

	class TabBeanInfo {

	}

	class GroupBeanInfo {

	}

	/**
	 * Base for Group, Satellite, Command and Field. m_state is protected so that Satellite and
	 * Command can set it directly when no state string is given.
	 */
	public class State {

		protected int m_state;

		/**
		 * Null maps to 5 (CURRENT), but an unrecognised string leaves the state unchanged. The
		 * text "CURRENT" itself is not one of the recognised strings.
		 */
		public final void convert(String state) {
			if (state == null) {
				m_state = 5;
			} else {
				if (state.equals("ENABLED")) {
					m_state = 1;
				} else if (state.equals("DISABLED")) {
					m_state = 2;
				} else if (state.equals("HIDDEN")) {
					m_state = 4;
				} else if (state.equals("READONLY")) {
					m_state = 3;
				}
			}
		}

		/**
		 * Only HIDDEN (4) counts as invisible, so DISABLED, READONLY and CURRENT items are all
		 * visible.
		 */
		public final boolean isVisible() {
			if (m_state == 4)
				return false;
			else
				return true;
		}

		/**
		 * Only ENABLED (1) counts, so the default CURRENT (5) is visible but not enabled.
		 */
		public final boolean isEnabled() {
			if (m_state != 1)
				return false;
			else
				return true;
		}

		public final int getState() {
			return m_state;
		}

		public State() {
			m_state = 5;
		}
	}

	public class Tab {

		private int m_number = 0;

		private boolean m_active = false;

		public final int getNumber() {
			return m_number;
		}

		public final boolean isActive() {
			return m_active;
		}

		/**
		 * Letter case is ignored, so "true" or "True" also make the tab active, and null makes it
		 * inactive.
		 */
		public Tab(int number, String active) {

			m_number = number;
			if (active == null)
				m_active = false;
			else if (active.equalsIgnoreCase("TRUE"))
				m_active = true;
			else
				m_active = false;
		}
	}

	/**
	 * Holds progress display values as given. Its messages are Option objects kept apart from the
	 * Session's own Message list.
	 */
	public class Progress {

		private String m_state = null;

		private String m_value = null;

		private String m_bar = null;

		private String m_button = null;

		private String m_title = null;

		private Vector m_messages = new Vector();

		public final String getState() {
			return m_state;
		}

		public final String getValue() {
			return m_value;
		}

		public final String getBar() {
			return m_bar;
		}

		public final void addMessage(Option option) {
			m_messages.addElement(option);
		}

		public final int getMessageCount() {
			return m_messages.size();
		}

		public final Option getMessage(int i) {
			return (Option) m_messages.elementAt(i);
		}

		public final String getTitle() {
			return m_title;
		}

		public final String getButton() {
			return m_button;
		}

		public Progress(String state, String value, String bar, String button, String title) {
			m_state = null;
			m_value = null;
			m_bar = null;
			m_button = null;
			m_title = null;
			m_messages = new Vector();
			m_state = state;
			m_value = value;
			m_bar = bar;
			m_button = button;
			m_title = title;
		}
	}

	/**
	 * Pairs one Message prompt with a list of Option choices, kept in insertion order.
	 */
	public class Input {

		private Message m_message = null;

		private Vector _options = new Vector();

		public final void addOption(Option option) {
			_options.addElement(option);
		}

		public final int getOptionCount() {
			return _options.size();
		}

		public final Option getOption(int i) {
			return (Option) _options.elementAt(i);
		}

		public final Message getMessage() {
			return m_message;
		}

		public Input(Message message) {
			m_message = null;
			m_message = message;
		}
	}

	/**
	 * The no-argument form has a null message, so hasMessage is false for it.
	 */
	public class Menu {

		private String m_message = null;

		private Vector _options = new Vector();

		public final String getMessage() {
			return m_message;
		}

		public final void addOption(Option option) {
			_options.addElement(option);
		}

		public final int getOptionCount() {
			return _options.size();
		}

		public final Option getOption(int i) {
			return (Option) _options.elementAt(i);
		}

		public boolean hasMessage() {
			return m_message != null;
		}

		public Menu() {
			m_message = null;
			_options = new Vector();
		}

		public Menu(String message) {
			m_message = null;
			_options = new Vector();
			m_message = message;
		}
	}

	public class Message {

		private int m_number = 0;

		private String m_code = null;

		private String m_severity = null;

		private String m_text = null;

		public final int getNumber() {
			return m_number;
		}

		public final boolean hasCode() {
			return m_code != null;
		}

		public final String getCode() {
			return m_code;
		}

		public final String getSeverity() {
			return m_severity;
		}

		public final boolean hasSeverity() {
			return m_severity != null;
		}

		public final String getText() {
			return m_text;
		}

		public Message(int number, String code, String severity, String text) {
			m_number = 0;
			m_code = null;
			m_severity = null;
			m_text = null;
			m_number = number;
			m_code = code;
			m_severity = severity;
			m_text = text;
		}
	}

	/**
	 * A label and id pair used by Input, Menu and Progress for their choices.
	 */
	public class Option {

		private String m_label = null;

		private String m_id = null;

		public final String getLabel() {
			return m_label;
		}

		public final String getID() {
			return m_id;
		}

		public Option(String label, String id) {
			m_label = null;
			m_id = null;
			m_label = label;
			m_id = id;
		}
	}

	public class Group extends State {

		private String m_id = null;

		private String m_label = null;

		public final String getID() {
			return m_id;
		}

		public final String getLabel() {
			return m_label;
		}

		public final boolean hasLabel() {
			return m_label != null;
		}

		/**
		 * convert receives the state string as is, so a null state gives 5 (CURRENT), and the
		 * group therefore counts as visible when passed to addGroup.
		 */
		public Group(String id, String state, String label) {
			m_id = null;
			m_label = null;
			m_id = id;
			m_label = label;
			convert(state);
		}
	}

	public class Satellite extends State {

		private String m_id = null;

		// Reads the id of this satellite.
		public String getID() {
			return m_id;
		}

		// Sets the id of this satellite.
		public Satellite(String id, String state) {
			m_id = id;
			// A null state gives 1 (ENABLED) rather than the 5 that convert would set, so a
			// satellite without a state is enabled.
			if (state != null)
				convert(state);
			else
				m_state = 1;
		}
	}

	public class Icon {

		private String m_id = null;

		private String m_path = null;

		private String m_label = null;

		public final String getID() {
			return m_id;
		}

		public final String getPath() {
			return m_path;
		}

		public final String getLabel() {
			return m_label;
		}

		/**
		 * Argument order is label, id, path, which differs from the field order.
		 */
		public Icon(String label, String id, String path) {
			m_id = null;
			m_path = null;
			m_label = null;
			m_label = label;
			m_id = id;
			m_path = path;
		}
	}

	public class Sort {

		private String m_label = null;

		private String m_id = null;

		private boolean m_active = false;

		public final String getLabel() {
			return m_label;
		}

		public final String getID() {
			return m_id;
		}

		public final boolean isActive() {
			return m_active;
		}

		/**
		 * Case-sensitive, unlike Tab: "true" leaves the sort inactive.
		 */
		public final void convertActive(String active) {
			if (active == null)
				m_active = false;
			else if (active.equals("TRUE"))
				m_active = true;
			else
				m_active = false;
		}

		public Sort(String label, String id, String active) {
			m_label = null;
			m_id = null;
			m_active = false;
			m_label = label;
			m_id = id;
			convertActive(active);
		}

		/**
		 * Without an active flag the sort stays inactive.
		 */
		public Sort(String label, String id) {
			m_label = null;
			m_id = null;
			m_active = false;
			m_label = label;
			m_id = id;
		}
	}

	public class Text {

		private String m_label = null;

		private String m_id = null;

		public final String getID() {
			return m_id;
		}

		public final String getLabel() {
			return m_label;
		}

		public Text(String label, String id) {
			m_label = null;
			m_id = null;
			m_label = label;
			m_id = id;
		}
	}

	public class Command extends State {

		private String m_id = null;

		private boolean m_formCommand = false;

		/**
		 * For example, id "save" of a form command is reported as "form:save"; standard commands
		 * return the id unchanged.
		 */
		public final String getID() {
			if (m_formCommand)
				return "form:" + m_id;
			else
				return m_id;
		}

		/**
		 * Only "FORM" makes this a form command; "STANDARD" and any other non-null text give a
		 * standard one. A null type throws NullPointerException.
		 */
		final void convertType(String type) {
			if (type.equals("FORM"))
				m_formCommand = true;
			else if (type.equals("STANDARD"))
				m_formCommand = false;
			else
				m_formCommand = false;
		}

		public final boolean isFormCommand() {
			return m_formCommand;
		}

		public Command(String id, String state, String type) {
			m_id = null;
			m_formCommand = false;
			m_id = id;
			// As with Satellite, a missing state means enabled (1) here, not the 5 that convert
			// gives for null.
			if (state != null)
				convert(state);
			else
				m_state = 1;
			convertType(type);
		}
	}

	public class Field extends State {

		private String m_name = null;

		private String m_value = null;

		private String m_label = null;

		private String m_date = null;

		private String m_enumMask = null;

		private boolean m_moveToGrid = false;

		public final String getName() {
			return m_name;
		}

		public final boolean hasValue() {
			return m_value != null;
		}

		public final String getValue() {
			return m_value;
		}

		public final boolean hasLabel() {
			return m_label != null;
		}

		public final boolean hasEnumMask() {
			return m_enumMask != null;
		}

		public final String getLabel() {
			return m_label;
		}

		public final String getDate() {
			return m_date;
		}

		public final void setEnumMask(String enumMask) {
			m_enumMask = enumMask;
		}

		public final String getEnumMask() {
			return m_enumMask;
		}

		/**
		 * Letter case is ignored. This must be set before the field is added to tuple 1, because
		 * Tuple.addField reads it only at that moment.
		 */
		public final void setMoveToGrid(String moveToGrid) {
			if (moveToGrid == null)
				m_moveToGrid = false;
			else if (moveToGrid.equalsIgnoreCase("TRUE"))
				m_moveToGrid = true;
			else
				m_moveToGrid = false;
		}

		public final boolean getMoveToGrid() {
			return m_moveToGrid;
		}

		/**
		 * The shorter constructors each pass null for the next argument, so in the end both date
		 * and state are null and the state becomes 5 (CURRENT).
		 */
		public Field(String name) {
			this(name, null);
		}

		public Field(String name, String value) {
			this(name, value, null);
		}

		public Field(String name, String value, String label) {
			this(name, value, label, null);
		}

		// The last argument is used both as state and as date.
		public Field(String name, String value, String label, String date) {
			// A date string that matches none of ENABLED, DISABLED, HIDDEN or READONLY leaves the
			// state at 5, which is set by State's constructor.
			this(name, value, date, label, date);
		}

		public Field(String name, String value, String state, String label, String date) {
			m_name = null;
			m_value = null;
			m_label = null;
			m_date = null;
			m_enumMask = null;
			m_moveToGrid = false;
			m_name = name;
			m_value = value;
			m_label = label;
			m_date = date;
			// The stored value has its double quotes escaped, so getValue returns a"b as a&quot;b.
			// The escaping happens after assignment, so the raw value is never kept.
			m_value = StringUtil.replace(m_value, "\"", "&quot;");
			// The state is decoded last, after all stored strings are set.
			convert(state);
		}
	}

	public class Tuple {

		private int m_number = 0;

		/**
		 * Starts at 3, the code that isCurrentState checks for.
		 */
		private int m_state = 3;

		private Vector m_fields = new Vector();

		public final int getNumber() {
			return m_number;
		}

		public final int getFieldCount() {
			return m_fields.size();
		}

		public final Field getField(int i) {
			return (Field) m_fields.elementAt(i);
		}

		/**
		 * Returns the first field with the given name, or null. A null name throws
		 * NullPointerException from name.equals.
		 */
		public final Field getFieldByName(String name) {
			int i = m_fields.size();
			for (int j = 0; j < i; j++) {
				Field field = (Field) m_fields.elementAt(j);
				if (name.equals(field.getName()))
					return field;
			}

			return null;
		}

		// Fields of the first tuple determine which fields and columns are visible.
		public final void addField(Field field) {
			// The check is on the tuple number 1, not on list position. Fields whose move-to-grid
			// flag is set become columns but not form fields. Entries are only ever added, never
			// removed.
			if (m_number == 1) {
				if (!field.getMoveToGrid())
					m_visibleFields.put(field.getName(), field.getName());
				m_visibleColumns.put(field.getName(), field.getName());
			}
			m_fields.addElement(field);
		}

		public final boolean isSelected() {
			if (m_state != 0)
				return false;
			else
				return true;
		}

		public final boolean isDeSelected() {
			if (m_state != 1)
				return false;
			else
				return true;
		}

		public final boolean isEmpty() {
			if (m_state != 2)
				return false;
			else
				return true;
		}

		public final boolean isCurrentState() {
			if (m_state != 3)
				return false;
			else
				return true;
		}

		/**
		 * The recognised strings are "SELECT", "DESELECT" and "EMPTY". Null resets to 3, while an
		 * unrecognised string leaves the current state unchanged.
		 */
		public final void convertState(String state) {
			if (state == null)
				m_state = 3;
			else if (state.equals("SELECT"))
				m_state = 0;
			else if (state.equals("DESELECT"))
				m_state = 1;
			else if (state.equals("EMPTY"))
				m_state = 2;
		}

		public Tuple(int number) {
			m_number = 0;
			m_state = 3;
			m_fields = new Vector();
			m_number = number;
		}

		/**
		 * With a null or unrecognised state string, the tuple keeps the current state 3.
		 */
		public Tuple(int number, String state) {
			m_number = 0;
			m_state = 3;
			m_fields = new Vector();
			m_number = number;
			convertState(state);
		}
	}
}
