/*
 * Holds the data of one client session as it arrives: its identity (code, ID, parent ID), a
 * display mode and a window state decoded from strings, ordered lists of tuples, commands, sorts,
 * texts, icons, messages, tabs and groups, and several XML elements kept as they are. Command,
 * Group and Field share the enable and visibility logic of State, while Tuple keeps its own
 * selection state. The inner classes are non-static, so Tuple.addField and addGroup fill the
 * session's visibility tables as items are added, and isFieldVisible, isColumnVisible and
 * isGroupVisible read those tables later. Flag strings such as "TRUE", "MODAL" or "DETAIL" are
 * turned into booleans or int codes once, when they are set.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.util.xml.Element;

import java.util.Hashtable;
import java.util.Vector;

public class Session {
  /**
   * Mode codes held in m_mode. UNKNOWN is also the initial value, and getMode maps it, and any
   * other unmatched value, to an empty string.
   */
  private static final int    UNKNOWN      = -1;

  private static final int    DETAIL       = 0;

  private static final int    OVERVIEW     = 1;

  private static final int    ZOOM         = 2;

  private static final int    GBF          = 3;

  /**
   * Window state codes for m_state. They reuse the values 0 to 2 of the mode codes but live in a
   * separate field, so isModal and isModeDetail test different things.
   */
  private static final int    MODAL        = 0;

  private static final int    MODELESS     = 1;

  private static final int    CLOSED       = 2;

  /**
   * Item state codes used by State and its subclasses Command, Group and Field. These are
   * package-private, so the rest of this package can compare them with getState().
   */
  static final int    ENABLED      = 1;

  static final int    DISABLED     = 2;

  static final int    READONLY     = 3;

  static final int    HIDDEN       = 4;

  static final int    CURRENT      = 5;

  /**
   * Selection codes for Tuple's state. CURRENTSTATE is the default when no state string is given.
   */
  static final int    SELECTED     = 0;

  static final int    DESELECTED   = 1;

  static final int    EMPTY        = 2;

  static final int    CURRENTSTATE = 3;

  /**
   * While this is null, isStarted returns false whatever the state is.
   */
  private String              m_code         = null;

  private String              m_id           = null;

  private String              m_parentID     = null;

  private String              m_substID      = null;

  private boolean             m_showStacked  = false;

  /**
   * Set together with m_id and m_index by setIndexSwitch. A non-null value makes
   * isRestartedWithNewIndex true.
   */
  private String              m_oldID        = null;

  /**
   * Starts as an empty string rather than null, so isRestartedWithNewIndex depends only on m_oldID
   * unless setIndexSwitch stores a null index.
   */
  private String              m_index        = "";

  private boolean             m_moveFocus    = true;

  private String              m_error        = null;

  private String              m_type         = "";

  /**
   * Starts as UNKNOWN (-1). convertMode overwrites it only for null or one of the four mode names.
   */
  private int                 m_mode         = -1;

  /**
   * Starts as MODELESS (1). convertState leaves it alone for null or unrecognized strings, so a
   * session created with such a state stays modeless.
   */
  private int                 m_state        = 1;

  private String              m_company      = null;

  /**
   * Kept as the raw string. isInsertModeChanged only tests it for null, while isInInsertMode needs
   * exactly "TRUE".
   */
  private String              m_insertMode   = null;

  private String              m_defaultCommand = null;

  /**
   * Stays -1 until setMaxFormTabs is called.
   */
  private int                 m_maxFormTabs     = -1;

  private String              m_reportURL       = null;

  private String              m_reportHtmlFile  = null;

  private boolean             m_running         = false;

  /**
   * Tuples in arrival order. getTuple indexes by position, while getTupleByNumber searches by each
   * tuple's own number.
   */
  private Vector              m_tuples          = new Vector();

  private Vector              m_commands        = new Vector();

  private Vector              m_sorts           = new Vector();

  private Vector              m_texts           = new Vector();

  private Vector              m_icons           = new Vector();

  private Vector              m_messages        = new Vector();

  private Vector              m_tabs            = new Vector();

  private Vector              m_groups          = new Vector();

  private Menu                m_menu            = null;

  private Input               m_input          = null;

  private Progress            m_progress       = null;

  /**
   * Package-private tables filled by Tuple.addField for tuple 1 only. Key and value are both the
   * field name, and only the presence of the key is tested.
   */
  Hashtable  m_visibleFields  = new Hashtable();

  Hashtable  m_visibleColumns = new Hashtable();

  /**
   * Filled by addGroup with the IDs of groups whose state is not HIDDEN.
   */
  private Hashtable           m_visibleGroups    = new Hashtable();

  private String              m_startCommand     = null;

  /**
   * These XML elements are stored as received and returned unchanged by their getters; no parsing
   * happens in this class.
   */
  private Element             m_gbfCommandsElt   = null;

  private Element             m_nodesElt        = null;

  private Element             m_actionsElt      = null;

  private Element             m_selectedNodeElt     = null;

  private Element             m_iconsetsElt       = null;

  private String              m_title     = null;

  /**
   * The mode and state strings are decoded at once. With a null or unrecognized mode the session
   * has mode UNKNOWN, and with a null or unrecognized state it remains MODELESS.
   */
  public Session(String code, String id, String mode, String state, String parentID) {
    super();
    m_code     = code;
    m_id       = id;
    m_parentID = parentID;
    convertMode(mode);
    convertState(state);
  }

  /**
   * True only when m_mode equals GBF (3).
   */
  public final boolean isModeGBF() {
    if (m_mode != 3) {
      return false;
    }
    else {
      return true;
    }
  }

  public final void addIcon(Icon icon) {
    m_icons.addElement(icon);
  }

  /**
   * Only the string "FALSE", in any letter case, turns focus moving off. Null, an empty string or
   * any other text turns it on.
   */
  public final void setMoveFocus(String moveFocus) {
    if (moveFocus != null && moveFocus.equalsIgnoreCase("FALSE")) {
      m_moveFocus = false;
    }
    else {
      m_moveFocus = true;
    }
  }

  public final String getID() {
    return m_id;
  }

  /**
   * For example, after setIndexSwitch("A", "B", "2") this returns true, and after a later
   * setOldID(null) it returns false. A null index passed to setIndexSwitch also makes it false.
   */
  public final boolean isRestartedWithNewIndex() {
    if (m_oldID != null && m_index != null) {
      return true;
    }
    return false;
  }

  public final int getTupleCount() {
    return m_tuples.size();
  }

  /**
   * Maps the int state back to its name. A value outside 0 to 2 yields "UNKNOWN".
   */
  public final String getState() {
    switch(m_state) {
      case MODAL: {
        return "MODAL";
      }
      case MODELESS: {
        return "MODELESS";
      }
      case CLOSED: {
        return "CLOSED";
      }
    }
    return "UNKNOWN";
  }

  public final boolean isModeDetail() {
    if (m_mode != 0) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * True only in state MODAL (0). A MODELESS or CLOSED session is not modal.
   */
  public final boolean isModal() {
    if (m_state != 0) {
      return false;
    }
    else {
      return true;
    }
  }

  public final void setShowStacked(boolean showStacked) {
    m_showStacked = showStacked;
  }

  public final boolean getShowStacked() {
    return m_showStacked;
  }

  /**
   * A parent exists whenever a non-null parent ID was passed to the constructor. There is no
   * setter, so this stays fixed for the life of the session.
   */
  public final boolean hasParent() {
    if (m_parentID == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final int getCommandCount() {
    return m_commands.size();
  }

  /**
   * Positional access into the command list. An index outside 0 to getCommandCount()-1 makes
   * Vector.elementAt throw ArrayIndexOutOfBoundsException.
   */
  public final Command getCommand(int index) {
    return (Command)m_commands.elementAt(index);
  }

  public final String getDefaultCommand() {
    return m_defaultCommand;
  }

  public final void setDefaultCommand(String defaultCommand) {
    m_defaultCommand = defaultCommand;
  }

  public final int getTabCount() {
    return m_tabs.size();
  }

  public final Tab getTab(int index) {
    return (Tab)m_tabs.elementAt(index);
  }

  public final void setMenu(Menu menu) {
    m_menu = menu;
  }

  public final Menu getMenu() {
    return m_menu;
  }

  /**
   * Resolves tupleNumber as a position in the tuple list through getTuple, not by Tuple.getNumber.
   * A position past the end gives null, and so does a missing field.
   */
  public final Field getField(int tupleNumber, String fieldName) {
    Tuple tuple = getTuple(tupleNumber);

    if (tuple == null)
      return null;

    return tuple.getFieldByName(fieldName);
  }

  public final String getCode() {
    return m_code;
  }

  public final String getReportURL() {
    return m_reportURL;
  }

  public final void setReportURL(String url) {
    m_reportURL = url;
  }

  public final Group getGroup(int index) {
    return (Group)m_groups.elementAt(index);
  }

  public final void setActions(Element actions) {
    m_actionsElt = actions;
  }

  public final Element getActions() {
    return m_actionsElt;
  }

  public final boolean isRunning() {
    return m_running;
  }

  public final void setCode(String code) {
    m_code = code;
  }

  public final Sort getSort(int index) {
    return (Sort)m_sorts.elementAt(index);
  }

  public final boolean hasMenu() {
    if (m_menu == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Unlike getField, this looks the tuple up by its own number through getTupleByNumber, so the
   * two methods can reach different tuples for the same argument. Example: with tuples numbered 1
   * and 2 at positions 0 and 1, hasField(1, "X") checks the first tuple, while getField(1, "X")
   * reads the second.
   */
  public final boolean hasField(int tupleNumber, String fieldName) {
    Tuple tuple = getTupleByNumber(tupleNumber);

    if (tuple == null)
      return false;

    if (tuple.getFieldByName(fieldName) == null)
      return false;

    return true;
  }

  public final String getParentID() {
    return m_parentID;
  }

  public final Icon getIcon(int index) {
    return (Icon)m_icons.elementAt(index);
  }

  /**
   * Reports only that an insert-mode value was received, whatever its text. isInInsertMode gives
   * its meaning.
   */
  public final boolean isInsertModeChanged() {
    if (m_insertMode == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final boolean canMoveFocus() {
    return m_moveFocus;
  }

  /**
   * Compares against Command.getID(), which prefixes form commands with "form:". A form command
   * built with ID "save" therefore matches only "form:save". A null commandID throws
   * NullPointerException as soon as one command exists.
   */
  public final boolean hasCommand(String commandID) {
    int size = m_commands.size();

    for (int i = 0; i < size; i++) {
      if (commandID.equals(((Command)m_commands.elementAt(i)).getID())) {
        return true;
      }
    }

    return false;
  }

  /**
   * After this call, isSubstituted returns false.
   */
  public final void clearSubstID() {
    m_substID = null;
  }

  public final void setNodes(Element nodesElt) {
    m_nodesElt = nodesElt;
  }

  public final Element getNodes() {
    return m_nodesElt;
  }

  public final boolean isModeZoom() {
    if (m_mode != 2) {
      return false;
    }
    else {
      return true;
    }
  }

  public final void setGBFCommands(Element gbfCommandsElt) {
    m_gbfCommandsElt = gbfCommandsElt;
  }

  public final int getIconCount() {
    return m_icons.size();
  }

  public final int getMaxFormTabs() {
    return m_maxFormTabs;
  }

  public final void setMaxFormTabs(int maxTabs) {
    m_maxFormTabs = maxTabs;
  }

  public final void setError(String error) {
    m_error = error;
  }

  public final void setInput(Input input) {
    m_input = input;
  }

  public final String getError() {
    return m_error;
  }

  public final boolean hasError() {
    if (m_error == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * True from setSubstID with a non-null ID until clearSubstID.
   */
  public final boolean isSubstituted() {
    if (m_substID == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final boolean isModeOverview() {
    if (m_mode != 1) {
      return false;
    }
    else {
      return true;
    }
  }

  public final boolean hasDefaultCommand() {
    if (m_defaultCommand == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Only the fields of tuple 1 without the move-to-grid flag are registered here, so a field that
   * appears only in later tuples is reported as invisible.
   */
  public final boolean isFieldVisible(String name) {
    if (m_visibleFields.get(name) == null) {
      return false;
    }
    return true;
  }

  /**
   * Looks up the ID table built by addGroup and does not recheck the groups. A group whose state
   * changes after addGroup keeps the answer it had when it was added.
   */
  public final boolean isGroupVisible(String name) {
    if (m_visibleGroups.get(name) == null) {
      return false;
    }
    return true;
  }

  /**
   * Linear search that returns the first tuple with the given number, or null. Number -1 is the
   * one hasTotalTuple looks for.
   */
  public final Tuple getTupleByNumber(int number) {
    int size = m_tuples.size();

    for (int i = 0; i < size; i++) {
      Tuple tuple = (Tuple)m_tuples.elementAt(i);
      if (tuple.getNumber() == number) {
        return tuple;
      }
    }

    return null;
  }

  public final boolean hasReportURL() {
    if (m_reportURL == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final void addTuple(Tuple tuple) {
    m_tuples.addElement(tuple);
  }

  public final int getMessageCount() {
    return m_messages.size();
  }

  public final Input getInput() {
    return m_input;
  }

  public final void setCompany(String company) {
    m_company = company;
  }

  public final String getCompany() {
    return m_company;
  }

  /**
   * Linear search that returns the first message with the given number, or null when none matches.
   */
  public final Message getMessageByNumber(int number) {
    int size = m_messages.size();

    for (int i = 0; i < size; i++) {
      Message msg = (Message)m_messages.elementAt(i);
      if (msg.getNumber() == number) {
        return msg;
      }
    }

    return null;
  }

  public final void addTab(Tab tab) {
    m_tabs.addElement(tab);
  }

  public final boolean hasInput() {
    if (m_input == null) {
      return false;
    }
    return true;
  }

  public final void addCommand(Command cmd) {
    m_commands.addElement(cmd);
  }

  public final String getStartCommand() {
    return m_startCommand;
  }

  public final void setStartCommand(String command) {
    m_startCommand = command;
  }

  public final Element getGBFCommands() {
    return m_gbfCommandsElt;
  }

  /**
   * Case-sensitive: only "TRUE" counts, so "true" or a null value give false.
   */
  public final boolean isInInsertMode() {
    if (m_insertMode == null) {
      return false;
    }
    else if (m_insertMode.equals("TRUE")) {
      return true;
    }
    else {
      return false;
    }
  }

  public final void setIconsets(Element iconsetsElt) {
    m_iconsetsElt = iconsetsElt;
  }

  public final Element getIconsets() {
    return m_iconsetsElt;
  }

  /**
   * Null resets the mode to UNKNOWN, but an unrecognized non-null string leaves the current mode
   * as it was. Matching is case-sensitive, so "detail" changes nothing.
   */
  public final void convertMode(String mode) {
    if (mode == null) {
      m_mode = UNKNOWN;
    }
    else if (mode.equals("DETAIL")) {
      m_mode = DETAIL;
    }
    else if (mode.equals("OVERVIEW")) {
      m_mode = OVERVIEW;
    }
    else if (mode.equals("ZOOM")) {
      m_mode = ZOOM;
    }
    else if (mode.equals("GBF")) {
      m_mode = GBF;
    }
  }

  public final void addText(Text text) {
    m_texts.addElement(text);
  }

  /**
   * Visibility is captured at insertion time from Group.isVisible. Hashtable.put throws
   * NullPointerException if a visible group has a null ID. The group is appended to the list in
   * either case.
   */
  public final void addGroup(Group group) {
    if (group.isVisible()) {
      m_visibleGroups.put(group.getID(), group.getID());
    }

    m_groups.addElement(group);
  }

  public final void setTitle(String title) {
    m_title = title;
  }

  public final String getTitle() {
    return m_title;
  }

  public final String getType() {
    return m_type;
  }

  /**
   * A null type is ignored and the previous value kept. Because the field starts as an empty
   * string, getType never returns null.
   */
  public final void setType(String type) {
    if (type != null) {
      m_type = type;
    }
  }

  public final void addMessage(Message msg) {
    m_messages.addElement(msg);
  }

  public final void setSubstID(String id) {
    m_substID = id;
  }

  public final String getSubstID() {
    return m_substID;
  }

  public final boolean isClosed() {
    if (m_state != 2) {
      return false;
    }
    else {
      return true;
    }
  }

  public final String getReportHtmlFile() {
    return m_reportHtmlFile;
  }

  public final void setReportHtmlFile(String name) {
    m_reportHtmlFile = name;
  }

  public final boolean isColumnVisible(String name) {
    if (m_visibleColumns.get(name) == null) {
      return false;
    }
    return true;
  }

  /**
   * A session counts as started when it has a code and is not CLOSED. For example, a session with
   * a code and state MODELESS is started, and the same session after convertState("CLOSED") is
   * not.
   */
  public final boolean isStarted() {
    if (m_code != null && m_state != 2) {
      return true;
    }
    return false;
  }

  public final void setInsertMode(String insertMode) {
    m_insertMode = insertMode;
  }

  /**
   * Replaces the current ID with the new one and remembers the previous ID. Afterwards getID
   * returns id and getOldID returns oldID.
   */
  public final void setIndexSwitch(String oldID, String id, String index) {
    m_oldID  = oldID;
    m_id     = id;
    m_index  = index;
  }

  /**
   * Only the upper bound is checked. A number at or past the end gives null, while a negative
   * number reaches Vector.elementAt, which throws ArrayIndexOutOfBoundsException.
   */
  public final Tuple getTuple(int number) {
    if (number < m_tuples.size()) {
      return (Tuple)m_tuples.elementAt(number);
    }
    return null;
  }

  /**
   * A totals row is recognized by tuple number -1.
   */
  public final boolean hasTotalTuple() {
    if (getTupleByNumber(-1) == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final Progress getProgress() {
    return m_progress;
  }

  public final void addSort(Sort sort) {
    m_sorts.addElement(sort);
  }

  public final void setSelectedNode(Element selectedNodeElt) {
    m_selectedNodeElt = selectedNodeElt;
  }

  public final Element getSelectedNode() {
    return m_selectedNodeElt;
  }

  public final boolean hasCompany() {
    if (m_company == null) {
      return false;
    }
    return true;
  }

  public final String getOldID() {
    return m_oldID;
  }

  /**
   * Turns a null index into an empty string for callers.
   */
  public final String getIndex() {
    if (m_index == null) {
      return "";
    }
    else
      return m_index;
  }

  public final void setProgress(Progress progress) {
    m_progress = progress;
  }

  /**
   * Returns false in every case, whatever tuples are held.
   */
  public final boolean hasTotalLine() {
    return false;
  }

  /**
   * Null-safe and case-sensitive: only exactly "TRUE" sets running, while null or "true" clear it.
   */
  public final void setRunning(String running) {
    m_running = "TRUE".equals(running);
  }

  public final void setOldID(String oldID) {
    m_oldID = oldID;
  }

  /**
   * Unlike convertMode, null resets nothing here. Null or an unrecognized string leaves m_state
   * unchanged.
   */
  public final void convertState(String state) {
    if (state != null) {
      if (state.equals("MODAL")) {
        m_state = MODAL;
      }
      else if (state.equals("MODELESS")) {
        m_state = MODELESS;
      }
      else if (state.equals("CLOSED")) {
        m_state = CLOSED;
      }
    }
  }

  public final boolean hasProgress() {
    if (m_progress == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final Text getText(int index) {
    return (Text)m_texts.elementAt(index);
  }

  public final boolean hasReportHtmlFile() {
    if (m_reportHtmlFile == null) {
      return false;
    }
    else {
      return true;
    }
  }

  public final int getSortCount() {
    return m_sorts.size();
  }

  /**
   * UNKNOWN and any unmatched value map to an empty string, unlike getState, which returns
   * "UNKNOWN".
   */
  public final String getMode() {
    switch (m_mode) {
      case DETAIL:
        return "DETAIL";
      case OVERVIEW:
        return "OVERVIEW";
      case ZOOM:
        return "ZOOM";
      case GBF:
        return "GBF";
      default:
        return "";
    }
  }

  public final int getTextCount() {
    return m_texts.size();
  }

  public final int getGroupCount() {
    return m_groups.size();
  }

  class StateBeanInfo {
    StateBeanInfo() {
      super();
    }
  }

  class CommandBeanInfo {
    CommandBeanInfo() {
      super();
    }
  }

  class IconBeanInfo {
    IconBeanInfo() {
      super();
    }
  }

  class SortBeanInfo {
    SortBeanInfo() {
      super();
    }
  }

  class TextBeanInfo {
    TextBeanInfo() {
      super();
    }
  }

  class TupleBeanInfo {
    TupleBeanInfo() {
      super();
    }
  }

  class FieldBeanInfo {
    FieldBeanInfo() {
      super();
    }
  }

  class OptionBeanInfo {
    OptionBeanInfo() {
      super();
    }
  }

  class MenuBeanInfo {
    MenuBeanInfo() {
      super();
    }
  }

  class InputBeanInfo {
    InputBeanInfo() {
      super();
    }
  }

  class ProgressBeanInfo {
    ProgressBeanInfo() {
      super();
    }
  }

  class MessageBeanInfo {
    MessageBeanInfo() {
      super();
    }
  }

  class TabBeanInfo {
    TabBeanInfo() {
      super();
    }
  }

  class GroupBeanInfo {
    GroupBeanInfo() {
      super();
    }
  }

  /**
   * One form tab, with its number and whether it is the active one. The active flag accepts "TRUE"
   * in any letter case; anything else, including null, makes the tab inactive.
   */
  public class Tab {
    private int         m_number   = 0;
    private boolean     m_active   = false;
    public Tab(int number, String active) {
      super();
      m_number = number;
      if (active == null) {
        m_active = false;
      }
      else if (active.equalsIgnoreCase("TRUE")) {
        m_active = true;
      }
      else {
        m_active = false;
      }
    }
    public final int getNumber() {
      return m_number;
    }
    public final boolean isActive() {
      return m_active;
    }
  }

  /**
   * Command whose enable state comes from State. A null state means ENABLED. A non-null
   * unrecognized string leaves the State default CURRENT, which isEnabled does not count as
   * enabled.
   */
  public class Command extends State {
    private String                 m_id            = null;
    private boolean                m_formCommand   = false;
    public Command(String id, String state, String type) {
      super();
      m_id = id;
      if (state != null) {
        convert(state);
      }
      else {
        m_state = ENABLED;
      }
      convertType(type);
    }
    /**
     * Only "FORM" marks a form command; "STANDARD" and every other value give a standard command.
     * A null type throws NullPointerException, so the constructor needs a type.
     */
    final void convertType(String type) {
      if (type.equals("FORM")) {
        m_formCommand = true;
      }
      else if (type.equals("STANDARD")) {
        m_formCommand = false;
      }
      else {
        m_formCommand = false;
      }
    }
    public final boolean isFormCommand() {
      return m_formCommand;
    }
    /**
     * Form commands get a "form:" prefix, so the returned ID differs from the one given to the
     * constructor. hasCommand matches against this prefixed form.
     */
    public final String getID() {
      if (m_formCommand) {
        return "form:" + m_id;
      }
      else {
        return m_id;
      }
    }
  }

  /**
   * Sort option. The two-argument constructor leaves it inactive, and convertActive accepts only
   * the exact string "TRUE", unlike Tab, which ignores letter case.
   */
  public class Sort {
    private String      m_label = null;
    private String      m_id    = null;
    private boolean     m_active  = false;
    public Sort(String label, String id) {
      super();
      m_label = label;
      m_id    = id;
    }
    public Sort(String label, String id, String active) {
      super();
      m_label = label;
      m_id    = id;
      convertActive(active);
    }
    public final void convertActive(String active) {
      if (active == null) {
        m_active = false;
      }
      else if (active.equals("TRUE")) {
        m_active = true;
      }
      else {
        m_active = false;
      }
    }
    public final String getLabel() {
      return m_label;
    }
    public final String getID() {
      return m_id;
    }
    public final boolean isActive() {
      return m_active;
    }
  }

  public class Text {
    private String    m_label = null;
    private String    m_id    = null;
    public Text(String label, String id) {
      super();
      m_label = label;
      m_id    = id;
    }
    public final String getLabel() {
      return m_label;
    }
    public final String getID() {
      return m_id;
    }
  }

  public class Icon {
    private String    m_id    = null;
    private String    m_path  = null;
    private String    m_label = null;
    public Icon(String label, String id, String path) {
      super();
      m_label = label;
      m_id    = id;
      m_path  = path;
    }
    public final String getLabel() {
      return m_label;
    }
    public final String getPath() {
      return m_path;
    }
    public final String getID() {
      return m_id;
    }
  }

  /**
   * Input request that pairs a message with the options offered, kept in the order of addOption.
   */
  public class Input {
    private Message             m_message   = null;
    private Vector              _options    = new Vector();
    public Input(Message message) {
      super();
      m_message = message;
    }
    public final Message getMessage() {
      return m_message;
    }
    public final Option getOption(int index) {
      return (Option)_options.elementAt(index);
    }
    public final int getOptionCount() {
      return _options.size();
    }
    public final void addOption(Option opt) {
      _options.addElement(opt);
    }
  }

  /**
   * Menu with an optional prompt text. The no-argument constructor leaves the message null, so
   * hasMessage returns false.
   */
  public class Menu {
    private String              m_message   = null;
    private Vector              _options    = new Vector();
    public Menu(String message) {
      super();
      m_message = message;
    }
    public Menu() {
      super();
    }
    public final String getMessage() {
      return m_message;
    }
    public final Option getOption(int index) {
      return (Option)_options.elementAt(index);
    }
    public boolean hasMessage() {
      if (m_message == null) {
        return false;
      }
      else {
        return true;
      }
    }
    public final int getOptionCount() {
      return _options.size();
    }
    public final void addOption(Option opt) {
      _options.addElement(opt);
    }
  }

  public class Option {
    private String    m_label = null;
    private String    m_id    = null;
    public Option(String label, String id) {
      super();
      m_label = label;
      m_id    = id;
    }
    public final String getLabel() {
      return m_label;
    }
    public final String getID() {
      return m_id;
    }
  }

  /**
   * Group of form items with a State. A null state yields CURRENT, which counts as visible, so
   * only "HIDDEN" keeps the group out of the session's visible-group table.
   */
  public class Group extends State {
    private String          m_id = null;

    public Group(String id, String state) {
      super();
      m_id = id;
      convert(state);
    }
    public final String getID() {
      return m_id;
    }
  }

  /**
   * Numbered message. Code and severity may be null, which hasCode and hasSeverity report.
   */
  public class Message {
    private int m_number   = 0;
    private String m_code = null;
    private String m_severity = null;
    private String m_text = null;
    public Message(int number, String code, String severity, String text) {
      super();
      m_number = number;
      m_code = code;
      m_severity = severity;
      m_text = text;
    }
    public final int getNumber() {
      return m_number;
    }
    public final boolean hasCode() {
      if (m_code == null) {
        return false;
      }
      else {
        return true;
      }
    }
    public final String getSeverity() {
      return m_severity;
    }
    public final boolean hasSeverity() {
      if (m_severity == null) {
        return false;
      }
      else {
        return true;
      }
    }
    public final String getCode() {
      return m_code;
    }
    public final String getText() {
      return m_text;
    }
  }

  /**
   * Row of fields with a selection state. As a non-static inner class, each Tuple writes into the
   * visibility tables of the Session instance that created it.
   */
  public class Tuple {
    private int m_number   = 0;
    private int m_state   = CURRENTSTATE;
    private Vector m_fields = new Vector();
    public Tuple(int number) {
      super();
      m_number = number;
    }
    public Tuple(int number, String state) {
      super();
      m_number = number;
      convertState(state);
    }
    public final void addField(Session.Field field) {
      // the fields of tuple 1 decide which fields and columns are visible
      if (m_number == 1) {
        // A field flagged move-to-grid becomes a visible column but not a visible form field,
        // while every field of tuple 1 becomes a visible column. Both puts throw
        // NullPointerException for a field with a null name.
        if (field.getMoveToGrid() == false) {
          m_visibleFields.put(field.getName(), field.getName());
        }
        m_visibleColumns.put(field.getName(), field.getName());
      }
      // The fields of every tuple, tuple 1 included, are stored in arrival order, so getField(n)
      // is positional.
      m_fields.addElement(field);
    }
    public final int getNumber() {
      return m_number;
    }
    public final boolean isCurrentState() {
      if (m_state != CURRENTSTATE) {
        return false;
      }
      else {
        return true;
      }
    }
    public final boolean isSelected() {
      if (m_state != SELECTED) {
        return false;
      }
      else {
        return true;
      }
    }
    public final int getFieldCount() {
      return m_fields.size();
    }
    public final boolean isDeSelected() {
      if (m_state != DESELECTED) {
        return false;
      }
      else {
        return true;
      }
    }
    public final Session.Field getField(int number) {
      return (Session.Field)m_fields.elementAt(number);
    }
    public final boolean isEmpty() {
      if (m_state != EMPTY) {
        return false;
      }
      else {
        return true;
      }
    }
    /**
     * Null resets the state to CURRENTSTATE. The accepted strings are "SELECT", "DESELECT" and
     * "EMPTY", matched case-sensitively; any other string leaves the state unchanged.
     */
    public final void convertState(String state) {
      if (state == null) {
        m_state = CURRENTSTATE;
      }
      else if (state.equals("SELECT")) {
        m_state = SELECTED;
      }
      else if (state.equals("DESELECT")) {
        m_state = DESELECTED;
      }
      else if (state.equals("EMPTY")) {
        m_state = EMPTY;
      }
    }
    /**
     * Returns the first field with that name, or null. The name must not be null once the tuple
     * has fields, because name.equals is called on it.
     */
    public final Session.Field getFieldByName(String name) {
      int size = m_fields.size();

      for (int i = 0; i < size; i++) {
        Session.Field field = (Session.Field)m_fields.elementAt(i);
        if (name.equals(field.getName())) {
          return field;
        }
      }

      return null;
    }
  }

  /**
   * Item state shared by Command, Group and Field, defaulting to CURRENT (5). The two checks are
   * independent: CURRENT, DISABLED and READONLY all count as visible, while only ENABLED counts as
   * enabled.
   */
  public class State {
    protected int m_state = CURRENT;
    public State() {
      super();
    }
    public final int getState() {
      return m_state;
    }
    public final boolean isEnabled() {
      if (m_state != ENABLED) {
        return false;
      }
      else {
        return true;
      }
    }
    /**
     * Null resets the state to CURRENT. Recognized names are matched case-sensitively, and any
     * other string keeps the previous state, so convert("enabled") changes nothing.
     */
    public final void convert(String state) {
      if (state == null) {
        m_state = CURRENT;
      }
      else if (state.equals("ENABLED")) {
        m_state = ENABLED;
      }
      else if (state.equals("DISABLED")) {
        m_state = DISABLED;
      }
      else if (state.equals("HIDDEN")) {
        m_state = HIDDEN;
      }
      else if (state.equals("READONLY")) {
        m_state = READONLY;
      }
    }
    public final boolean isVisible() {
      if (m_state == HIDDEN) {
        return false;
      }
      else {
        return true;
      }
    }
  }

  /**
   * Named value inside a tuple, with an optional label, date and enum mask, plus a move-to-grid
   * flag that Tuple.addField reads.
   */
  public class Field extends State {
    private String m_name  = null;
    private String m_value = null;
    private String m_label = null;
    private String m_date  = null;
    private String m_enumMask = null;
    private boolean m_moveToGrid = false;
    public Field(String name) {
      this(name, null);
    }
    public Field(String name, String value) {
      this(name, value, null);
    }
    public Field(String name, String value, String state) {
      this(name, value, state, null);
    }
    /**
     * This four-argument form takes a date, not a label. It passes null as the label to the full
     * constructor, whose argument order is name, value, state, label, date.
     */
    public Field(String name, String value, String state, String date) {
      this(name, value, state, null, date);
    }
    public Field(String name, String value, String state, String label, String date) {
      super();
      m_name = name;
      m_value = value;
      m_label = label;
      m_date = date;
      // A null state here yields CURRENT, so fields built with fewer arguments are visible but not
      // enabled.
      convert(state);
    }
    public final String getName() {
      return m_name;
    }
    public final String getValue() {
      return m_value;
    }
    public final String getDate() {
      return m_date;
    }
    public final boolean hasValue() {
      if (m_value == null) {
        return false;
      }
      else {
        return true;
      }
    }
    public final String getLabel() {
      return m_label;
    }
    public final boolean hasLabel() {
      if (m_label == null) {
        return false;
      }
      else {
        return true;
      }
    }
    public final void setEnumMask(String enumMask) {
      m_enumMask = enumMask;
    }
    public final String getEnumMask() {
      return m_enumMask;
    }
    public final boolean hasEnumMask() {
      if (m_enumMask == null) {
        return false;
      }
      else {
        return true;
      }
    }
    /**
     * Accepts "TRUE" in any letter case. It must be called before the field is added to tuple 1,
     * because addField reads the flag only once, at that moment.
     */
    public final void setMoveToGrid(String moveToGrid) {
      if (moveToGrid == null) {
        m_moveToGrid = false;
      }
      else if (moveToGrid.equalsIgnoreCase("TRUE")) {
        m_moveToGrid = true;
      }
      else {
        m_moveToGrid = false;
      }
    }
    public final boolean getMoveToGrid() {
      return m_moveToGrid;
    }
  }

  /**
   * Progress display data kept as raw strings. Its messages are stored as Option objects, each
   * with a label and an ID.
   */
  public class Progress {
    private String              m_state   = null;
    private String              m_value   = null;
    private String              m_bar     = null;
    private String              m_button  = null;
    private String              m_title   = null;
    private Vector   m_messages  = new Vector();
    public Progress(String state, String value, String bar, String button, String title) {
      super();
      m_state  = state;
      m_value  = value;
      m_bar    = bar;
      m_button = button;
      m_title  = title;
    }
    public final String getState() {
      return m_state;
    }
    public final String getValue() {
      return m_value;
    }
    public final String getBar() {
      return m_bar;
    }
    public final String getButton() {
      return m_button;
    }
    public final String getTitle() {
      return m_title;
    }
    public final int getMessageCount() {
      return m_messages.size();
    }
    public final Session.Option getMessage(int number) {
      return (Session.Option)m_messages.elementAt(number);
    }
    public final void addMessage(Session.Option option) {
      m_messages.addElement(option);
    }
  }
}
