package com.garrarix.bfe.applet;

import java.util.Vector;

/**
 A session retrieved from the BAANweb server.<br>
<br>
A session represents the contents of a Baan session.
 */
public class Session {

 /**
  The possible modes returned from check out happens here.
  */
 private final static int DETAIL            = 0;
 /**
  * Mode codes run 0 to 3 in this order; getMode and the is-Mode checks compare against these
  * values, so renumbering one changes what the others report.
  */
 private final static int OVERVIEW          = DETAIL+1;
 private final static int ZOOM              = OVERVIEW+1;
 private final static int GBF               = ZOOM+1;
 /**
  The possible states of the selection closed happens here.
  */
 private final static int MODAL             = 0;
 /**
  * Session state codes run 0 to 2. getState turns them back into the same text that convertState
  * accepts.
  */
 private final static int MODELESS          = MODAL+1;
 private final static int CLOSED            = MODELESS+1;
 /**
  The possible state of some objects happens here.
  */
 final static int ENABLED           = 1;
 /**
  * Object states start at 1, not 0, and run to CURRENT = 5. CURRENT is the default for every State
  * and is not the same as ENABLED.
  */
 final static int DISABLED          = ENABLED+1;
 final static int READONLY          = DISABLED+1;
 final static int HIDDEN            = READONLY+1;
 final static int CURRENT           = HIDDEN+1;
 /**
  The possible selection state of the tuple used by here.
  */
 final static int SELECTED          = 0;
 /**
  * Tuple selection codes run 0 to 3. CURRENTSTATE is the default when the server sends no
  * selection.
  */
 final static int DESELECTED        = SELECTED+1;
 final static int EMPTY             = DESELECTED+1;
 final static int CURRENTSTATE      = EMPTY+1;
 /**
  The code returned for this session by here.
  */
 private String m_code              = null;
 /**
  The ID returned for this session by here.
  */
 private String m_id                = null;
 /**
  The parent ID returned for this session by here.
  */
 private String m_parentID          = null;
 /**
  The error returned for this session by here.
  */
 private String m_error             = null;
 /**
  The type returned for this session by here.
  */
 private String m_type              = "PRIMARY";
 /**
  The mode returned for this session by here.
  */
 private int m_mode                 = OVERVIEW;
 /**
  The state returned for this session by here.
  */
 private int m_state                = MODELESS;
 /**
  The company returned for this session by here.
  */
 private String m_company           = null;
 /*
  The insert mode returned for this session by here.
  */
 private String m_insertMode        = null;
 /**
  The default command returned for this session by here.
  */
 private String m_defaultCommand    = null;
 /**
  The URL to the report returned for this session by here.
  */
 private String m_reportURL         = null;
 /**
  The tuples returned for this session by here.
  */
 private Vector m_tuples            = new Vector();
 /**
  The commands returned for this session by here.
  */
 private Vector m_commands          = new Vector();
 /**
  The sorts returned for this session by here.
  */
 private Vector m_sorts             = new Vector();
 /**
  The texts returned for this session by here.
  */
 private Vector m_texts             = new Vector();
 /**
  The icons returned for this session by here.
  */
 private Vector m_icons             = new Vector();
 /**
  The menu returned for this session by here.
  */
 private Menu m_menu                = null;
 /**
  The input returned for this session by here.
  */
 private Input m_input              = null;
 /**
  The action progress returned for this session by here.
  */
 private Progress m_progress        = null;

 /**
  * These classes declare no members. Like every inner class here, an instance still needs an
  * enclosing Session.
  */
 class CommandBeanInfo { }

 class FieldBeanInfo { }

 class IconBeanInfo { }

 class InputBeanInfo { }

 class MenuBeanInfo { }

 class OptionBeanInfo { }

 class ProgressBeanInfo { }

 class SortBeanInfo { }

 class StateBeanInfo { }

 class TextBeanInfo { }

 class TupleBeanInfo { }

 /**
  The Command class stores commands returned by the BAANweb server.<br>
  <br>
  A command represents an action the user can do with a Baan session.
  */
 public class Command extends State {

  /**
   The content identifier.
   */
  private String m_id       = null;
  /**
   Whether the command must be handled as a form command.
   */
  private boolean m_formCommand = false;

  /**
   Returns the ID for this command.<br>
   */
  public final String getID() {
   String id   = null;

   // Form commands get a prefix on their ID. For example, ID "save" with type FORM returns
   // "form:save", and with any other type it returns "save".
   if (m_formCommand == true) {
    id = new StringBuffer().append("form:").append(m_id).toString();
   }
   else {
    id = m_id;
   }
   return (id);
  }

  /**
   Internal help method used to convert the type.<br>
   @param type [in] the type in text format.
   */
  final void convertType(String type) {

   // The type must not be null, because equals is called on it directly. Matching is
   // case-sensitive: only the exact text "FORM" gives a form command, and every other value counts
   // as standard.
   if (type.equals("FORM")) {
    m_formCommand = true;
   }
   else if (type.equals("STANDARD")) {
    m_formCommand = false;
   }
   else {
    m_formCommand = false;
   }
   return;
  }

  /**
   Returns a value whether or not the command must be handled as a form command.
   */
  public final boolean isFormCommand() {
   return (m_formCommand);
  }

  /**
   Standard constructor for a Command object.<br>
   @param id [in] the ID of the command.
   @param state [in] the state of the command.
   @param type [in] the type of the command.
   */
  public Command(String id,String state,String type) {
   super();
   m_id = id;
   // A missing state here means ENABLED. This differs from State.convert, which would turn null
   // into CURRENT. A non-null state that convert does not recognize leaves the inherited default
   // CURRENT.
   if (state != null) {
    convert(state);
   }
   else {
    // m_state resolves to the field inherited from State, not the enclosing Session's m_state,
    // because inherited members are found before enclosing ones.
    m_state = ENABLED;
   }
   // This runs last so a null type fails only after the ID and state have been set.
   convertType(type);
   return;
  }
 }

 /**
  The Field class stores fields returned by the BAANweb server.<br>
  <br>
  A field represents a column on a line within a Baan session.
  */
 public class Field extends State {

  /**
   The name of the field.
   */
  private String m_name     = null;
  /**
   The value of the fields.
   */
  private String m_value    = null;
  /**
   The label of the field.
   */
  private String m_label    = null;
  /**
   The date of the fields.
   */
  private String m_date     = null;
  /**
   The enumeration mask of the field.
   */
  private String m_enumMask = null;

  /**
   Returns the date for this field.<br>
   @return the date for this field.
   */
  public final String getDate() {
   return (m_date);
  }

  /**
   Returns the enumeration mask for this field.<br>
   @return the enumeration mask for this field.
   */
  public final String getEnumMask() {
   return (m_enumMask);
  }

  /**
   Returns the value for this field.<br>
   @return the value for this field.
   */
  public final String getValue() {
   return (m_value);
  }

  /**
   Returns <code>true</code> when this field has a label.<br>
   @return <code>true</code> when this field has a label.
   */
  public final boolean hasLabel() {
   boolean set = true;

   if (m_label == null) {
    set = false;
   }
   return (set);
  }

  /**
   Standard constructor for a Field object.<br>
   @param name [in] the name of the field.<br>
   */
  public Field(String name) {
   // With only a name, value and label are null and the state becomes CURRENT, so hasValue and
   // hasLabel both return false.
   this(name,null);
   return;
  }

  /**
   Standard constructor for a Field object.<br>
   @param name [in] the name of the field.<br>
   @param value [in] the value of the field.<br>
   */
  public Field(String name,String value) {
   this(name,value,null);
   return;
  }

  /**
   Standard constructor for a Field object.<br>
   @param name [in] the name of the field.<br>
   @param value [in] the value of the field.<br>
   @param label [in] the label of the field.<br>
   */
  public Field(String name,String value,String label) {
   this(name,value,label,null);
   return;
  }

  /**
   Standard constructor for a Field object.<br>
   The state is also used as the date of the field.<br>
   @param name [in] the name of the field.<br>
   @param value [in] the value of the field.<br>
   @param label [in] the label of the field.<br>
   @param state [in] the state of the field.<br>
   */
  public Field(String name,String value,String label,String state) {
   // The single state argument is passed twice, once as the state and once as the date. Note the
   // order: the five-argument form takes state third and label fourth, the reverse of this one.
   this(name,value,state,label,state);
   return;
  }

  /**
   Standard constructor for a Field object.<br>
   @param name [in] the name of the field.<br>
   @param value [in] the value of the field.<br>
   @param state [in] the state of the field.<br>
   @param label [in] the label of the field.<br>
   @param date [in] the date of the field.<br>
   */
  public Field(String name,String value,String state,String label,String date) {
   super();
   m_name  = name;
   m_value = value;
   m_label = label;
   m_date  = date;
   // A null or unrecognized state leaves the field at CURRENT, so isEnabled returns false unless
   // the text is exactly "ENABLED".
   convert(state);
   return;
  }

  /**
   Returns the name for this field.<br>
   @return the name for this field.
   */
  public final String getName() {
   return (m_name);
  }

  /**
   Returns <code>true</code> when this field has an enumeration mask.<br>
   @return <code>true</code> when there is a mask set.
   */
  public final boolean hasEnumMask() {
   boolean set = true;

   if (m_enumMask == null) {
    set = false;
   }
   return (set);
  }

  /**
   Returns the label for this field.<br>
   @return the label for this field.
   */
  public final String getLabel() {
   return (m_label);
  }

  /**
   Sets the enumeration mask for this field.<br>
   @param mask [in] the mask.
   */
  public final void setEnumMask(String mask) {

   m_enumMask = mask;
   return;
  }

  /**
   Returns <code>true</code> when this field has a value.<br>
   @return <code>true</code> when this field has a value.
   */
  public final boolean hasValue() {
   boolean set = true;

   if (m_value == null) {
    set = false;
   }
   return (set);
  }
 }

 /**
  The Icon class stores icons loaded from the BAANweb server.<br>
  <br>
  A icon represents an image that has to be loaded by the BAANweb web client.
  */
 public class Icon {

  /**
   The content id.
   */
  private String m_id    = null;
  /**
   The path to the image.
   */
  private String m_path  = null;
  /**
   The image label to display.
   */
  private String m_label   = null;

  /**
   Returns the ID for this icon.<br>
   @return the ID for this icon.
   */
  public final String getID() {
   return (m_id);
  }

  /**
   Returns the path for this icon.<br>
   @return the path for this icon.
   */
  public final String getPath() {
   return (m_path);
  }

  /**
   Returns the label for this icon.<br>
   @return the label for this icon.
   */
  public final String getLabel() {
   return (m_label);
  }

  /**
   Standard constructor for a Icon object.<br>
   @param label [in] the label of the image.<br>
   @param id [in] the ID of the image.
   @param path [in] the path to the image.
   */
  public Icon(String label,String id,String path) {
   super();
   m_label = label;
   m_id    = id;
   m_path  = path;
   return;
  }
 }

 /**
  The Input class stores the input returned by the BAANweb server.<br>
  <br>
  An input is a popup window the user has to answer with a single or multiple selections.
 */  public class Input {

  /**
   The message of the input.
   */
  private String m_message = null;
  /**
   The list of options to the input.
   */
  private Vector _options   = new Vector();

  /**
   Returns the message for this input.<br>
   @return the message for this input.
   */
  public final String getMessage() {
   return (m_message);
  }

  /**
   Returns the option on given position of the input.<br>
   @param pos [in] the position of the option within the options list.<br>
   @return the option at the given position.
   */
  public final Option getOption(int pos) {
   // Positions run from 0 to getOptionCount() - 1. Vector.elementAt throws
   // ArrayIndexOutOfBoundsException outside that range, with no null fallback.
   return ((Option)_options.elementAt(pos));
  }

  /**
   Returns the number of options on the input.<br>
   @return the number of options for this input.
   */
  public final int getOptionCount() {
   return (_options.size());
  }

  /**
   Standard constructor for a Input object.<br>
   @param message [in] the message of the input.<br>
   */
  public Input(String message) {
   super();
   m_message = message;
   return;
  }

  /**
   Adds an option to the input which can be selected or deselected.<br>
   @param option [in] the option.
   */
  public final void addOption(Option option) {

   _options.addElement(option);
   return;
  }
 }

 /**
  The Menu class stores the menu returned by the BAANweb server.<br>
  <br>
  An menu is a popup window where the user can only select a single option.
  */
 public class Menu {

  /**
   The message of the menu.
   */
  private String m_message = null;
  /**
   The list of options to the menu.
   */
  private Vector _options   = new Vector();

  /**
   Returns the message for this menu.<br>
   @return the message for this menu.
   */
  public final String getMessage() {
   return (m_message);
  }

  /**
   Returns the option on given position of the menu.<br>
   @param pos [in] the position of the option within the options list.<br>
   @return the option at the given position.
   */
  public final Option getOption(int pos) {
   // Same range rule as Input.getOption: 0 up to getOptionCount() - 1, otherwise an exception.
   return ((Option)_options.elementAt(pos));
  }

  /**
   Returns whether there is a message set or not for this menu.<br>
   */
  public boolean hasMessage() {
   boolean set = true;

   if (m_message == null) {
    set = false;
   }
   return (set);
  }

  /**
   Returns the number of options on the menu.<br>
   @return the number of options for this menu.
   */
  public final int getOptionCount() {
   return (_options.size());
  }

  /**
   Standard constructor for a Menu object.<br>
   @param message [in] the message of the menu.<br>
   */
  public Menu(String message) {
   super();
   m_message = message;
   return;
  }

  /**
   Adds an option to the menu which can be selected or deselected.<br>
   @param option [in] the option.
   */
  public final void addOption(Option option) {

   _options.addElement(option);
   return;
  }
 }

 /**
  The Option class stores the options returned by the BAANweb server.<br>
  <br>
  An option is a possible selections the user can select or deselect.
  */
 public class Option {

  /**
   The label of the option.
   */
  private String m_label = null;
  /**
   The content id.
   */
  private String m_id    = null;

  /**
   Returns the ID for this option.<br>
   @return the ID for this option.
   */
  public final String getID() {
   return (m_id);
  }

  /**
   Returns the label for this option.<br>
   @return the label for this option.
   */
  public final String getLabel() {
   return (m_label);
  }

  /**
   Standard constructor for a Option object.<br>
   @param label [in] the label of the option.<br>
   @param id [in] the ID of the option.
   */
  public Option(String label,String id) {
   super();
   m_label = label;
   m_id    = id;
   return;
  }
 }

 /**
  The Progress class stores the progress returned by the BAANweb server.<br>
  <br>
  A progress is a popup window the user can cancel or close but is used to provide feedback of an ongoing action.
  */
 public class Progress {

  /**
   The state of the progress.
   */
  private String m_state   = null;
  /**
   The value of the progress.
   */
  private String m_value   = null;
  /**
   The progress bar to display.
   */
  private String m_bar     = null;
  /**
   The cancel button text on the progress.
   */
  private String m_button  = null;
  /**
   The title of the progress.
   */
  private String m_title   = null;
  /**
   The message data sets.
   */
  private Vector m_messages  = new Vector();

  /**
   Returns the bar for this progress.<br>
   @return the bar for this progress.
   */
  public final String getBar() {
   return (m_bar);
  }

  /**
   Returns the button for this progress.<br>
   @return the button for this progress.
   */
  public final String getButton() {
   return (m_button);
  }

  /**
   Returns the message on given position of the progress.<br>
   @param pos [in] the position of the message within the messages list.<br>
   @return the message for this progress.
   */
  public final Option getMessage(int pos) {
   // Progress messages are stored as Option objects, each with a label and an ID, rather than as
   // plain strings.
   return ((Option)m_messages.elementAt(pos));
  }

  /**
   Returns the number of messages on the progress.<br>
   @return the number of messages for this progress.
   */
  public final int getMessageCount() {
   return (m_messages.size());
  }

  /**
   Returns the state of the process.<br>
   @return the state of this progress.
   */
  public final String getState() {
   return (m_state);
  }

  /**
   Returns the title for this progress.<br>
   @return the title in the window.
   */
  public final String getTitle() {
   return (m_title);
  }

  /**
   Returns the value of the process.<br>
   @return the value of this progress.
   */
  public final String getValue() {
   return (m_value);
  }

  /**
   Standard constructor for a Progress object.<br>
   @param state [in] the state of the progress.<br>
   @param value [in] the value of the progress.<br>
   @param bar [in] the progress bar to display.<br>
   @param button [in] the cancel button text.<br>
   @param title [in] the title of the progress.
   */
  public Progress(String state,String value,String bar,String button,String title) {
   super();
   m_state  = state;
   m_value  = value;
   m_bar    = bar;
   m_button = button;
   m_title  = title;
   return;
  }

  /**
   Adds a message to the progress which shows the information to display to the user.<br>
   @param message [in] the message.
   */
  public final void addMessage(Option message) {

   m_messages.addElement(message);
   return;
  }
 }

 /**
  The Sort class stores the sorts returned by the BAANweb server.<br>
  <br>
  A sort represents a column header.
  */
 public class Sort {

  /**
   The label of the sort.
   */
  private String m_label  = null;
  /**
   The content id.
   */
  private String m_id     = null;
  /**
   Whether the sort must be display.
   */
  private boolean m_active = false;

  /**
   Returns the ID for this sort.<br>
   @return the ID for this sort.
   */
  public final String getID() {
   return (m_id);
  }

  /**
   Internal help method used to convert the active attribute.<br>
   @param active [in] the active flag in boolean format.
   */
  public final void convertActive(String active) {

   // Only the exact, case-sensitive text "TRUE" makes the sort active. Null, "true" and anything
   // else give false.
   if (active == null) {
    m_active = false;
   }
   else if (active.equals("TRUE")) {
    m_active = true;
   }
   else {
    m_active = false;
   }
   return;
  }

  /**
   Returns the label for this sort.<br>
   @return the label for this sort.
   */
  public final String getLabel() {
   return (m_label);
  }

  /**
   Returns a value whether or not the sort is active.
   */
  public final boolean isActive() {
   return (m_active);
  }

  /**
   Standard constructor for a Sort object.<br>
   <br>
   This constructor only uses a label and does not allow the sort to be display.<br>
   @param label [in] the label of the sort.<br>
   @param id [in] the content identifier of the sort.
   */
  public Sort(String label,String id) {
   // This form leaves m_active at false, so the sort is never active unless convertActive is
   // called later.
   super();
   m_label = label;
   m_id    = id;
   return;
  }

  /**
   Standard constructor for a Sort object.<br>
   @param label [in] the label of the sort.<br>
   @param id [in] the content identifier of the sort.
   @param active [in] the active flag of the sort.
   */
  public Sort(String label,String id,String active) {
   super();
   m_label  = label;
   m_id     = id;
   convertActive(active);
   return;
  }
 }

 /**
  The State class stores fields returned by the BAANweb server.<br>
  <br>
  A state represents the visibility of a content.
  */
 class State {

  /**
   The state of the field.
   */
  protected int m_state     = CURRENT;

  /**
   Returns the state for this field.<br>
   @return the state for this field.
   */
  public final int getState() {
   // The value is one of ENABLED to CURRENT (1 to 5). This field belongs to the State object and
   // is separate from the enclosing Session's own m_state.
   return (m_state);
  }

  /**
   Returns <code>true</code> when this field has a valid update state.<br>
   @return <code>true</code> when this field has a valid update state.
   */
  public final boolean isEnabled() {
   boolean enabled = true;

   // Only ENABLED counts. CURRENT, READONLY, DISABLED and HIDDEN all return false.
   if (m_state != ENABLED) {
    enabled = false;
   }
   return (enabled);
  }

  /**
   Internal help method used to convert the state.<br>
   @param state [in] the state in text format.
   */
  public final void convert(String state) {

   // Null resets to CURRENT. An unrecognized text, including "CURRENT" itself, leaves the previous
   // state unchanged. Matching is case-sensitive.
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
   return;
  }

  /**
   Returns <code>true</code> when this field has a visible state.<br>
   @return <code>true</code> when this field has a visible state.
   */
  public final boolean isVisible() {
   boolean visible = true;

   // Every state except HIDDEN is visible, including CURRENT and DISABLED.
   if (m_state == HIDDEN) {
    visible = false;
   }
   return (visible);
  }
 }

 /**
  The Text class stores texts returned by the BAANweb server.<br>
  <br>
  A text represents a group of columns.
  */
 public class Text {

  /**
   The label of the text.
   */
  private String m_label = null;
  /**
   The content id.
   */
  private String m_id    = null;

  /**
   Returns the ID for this text.<br>
   @return the ID for this text.
   */
  public final String getID() {
   return (m_id);
  }

  /**
   Returns the label for this text.<br>
   @return the label for this text.
   */
  public final String getLabel() {
   return (m_label);
  }

  /**
   Standard constructor for a Text object.<br>
   @param label [in] the label of the text.
   @param id [in] the content ID of the text.
   */
  public Text(String label,String id) {
   super();
   m_label = label;
   m_id    = id;
   return;
  }
 }

 /**
  The Tuple class stores tuples returned by the BAANweb server.<br>
  <br>
  A tuple represents a line within a Baan session.
  */
 public class Tuple {

  /**
   The number of the tuple.
   */
  private int m_number      = 0;
  /**
   The state of the tuple.
   */
  private int m_state       = CURRENTSTATE;
  /**
   The fields returned for this tuple by here.
   */
  private Vector m_fields   = new Vector();

  /**
   Returns the number for this tuple.<br>
   @return the number for this tuple.
   */
  public final int getNumber() {
   return (m_number);
  }

  /**
   Returns <code>true</code> when this tuple has current state.<br>
   @return <code>true</code> when this tuple has current state.
   */
  public final boolean isCurrentState() {
   boolean selected = true;

   // A tuple built without a state, or with a null state, reports true here.
   if (m_state != CURRENTSTATE) {
    selected = false;
   }
   return (selected);
  }

  /**
   Returns <code>true</code> when this tuple has deselected state.<br>
   @return <code>true</code> when this tuple has deselected state.
   */
  public final boolean isDeSelected() {
   boolean selected = true;

   if (m_state != DESELECTED) {
    selected = false;
   }
   return (selected);
  }

  /**
   Returns the number of fields on the tuple.<br>
   @return the number of fields for this tuple.
   */
  public final int getFieldCount() {
   return (m_fields.size());
  }

  /**
   Standard constructor for a Tuple object.<br>
   @param number [in] the number of the tuple.
   */
  public Tuple(int number) {
   super();
   // The selection stays at the default CURRENTSTATE.
   m_number  = number;
   return;
  }

  /**
   Standard constructor for a Tuple object.<br>
   @param number [in] the number of the tuple.
   @param state [in] the selection state of the tuple.
   */
  public Tuple(int number,String state) {
   super();
   m_number  = number;
   convertState(state);
   return;
  }

  /**
   Returns <code>true</code> when this tuple has selected state.<br>
   @return <code>true</code> when this tuple has selected state.
   */
  public final boolean isSelected() {
   boolean selected = true;

   if (m_state != SELECTED) {
    selected = false;
   }
   return (selected);
  }

  /**
   Internal help method used to convert the state.<br>
   @param state [in] the state in text format.
   */
  public final void convertState(String state) {

   // The server texts are "SELECT" and "DESELECT", not the constant names. Null resets to
   // CURRENTSTATE, and any other text keeps the current value.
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
   return;
  }

  /**
   Returns the field on given position of the tuple.<br>
   @param pos [in] the position of the field within the fields list.
   @return the field at the given position.
   */
  public final Field getField(int pos) {
   return ((Field)m_fields.elementAt(pos));
  }

  /**
   Returns the field on given name of the tuple.<br>
   @param name [in] the name of the field within the fields list.
   @return the field with the given name, or <code>null</code>.
   */
  public final Field getFieldByName(String name) {
   Field field      = null;

   // This is a linear scan, and the first field with a matching name wins if names repeat. A null
   // name throws, because equals is called on it.
   for (int i=0;i < m_fields.size();i++) {
    field = (Field)m_fields.elementAt(i);
    if (name.equals(field.getName())) {
     return (field);
    }
   }
   return (null);
  }

  /**
   Returns <code>true</code> when this line does not have a tuple assigned.<br>
   @return <code>true</code> when this tuple has empty state.
   */
  public final boolean isEmpty() {
   boolean empty = true;

   if (m_state != EMPTY) {
    empty = false;
   }
   return (empty);
  }

  /**
   Adds a field to the tuple which can be changed.<br>
   @param field [in] the field.
   */
  public final void addField(Field field) {

   m_fields.addElement(field);
   return;
  }
 }

 /**
  Adds an command to the session which can be selected by the user.<br>
  @param command [in] the command.
  */
 public final void addCommand(Command command) {

  m_commands.addElement(command);
  return;
 }

 /**
  Adds a text to the session which represents the column headers.<br>
  @param text [in] the text.
  */
 public final void addText(Text text) {

  m_texts.addElement(text);
  return;
 }

 /**
  Adds an icon to the session which is displayed.<br>
  @param icon [in] the icon.
  */
 public final void addIcon(Icon icon) {
  m_icons.addElement(icon);
  return;
 }

 /**
  Adds an sort to the session which represents the sort columns.<br>
  @param sort [in] the sort.
  */
 public final void addSort(Sort sort) {

  m_sorts.addElement(sort);
  return;
 }

 /**
  Adds a tuple to the session which can be changed.<br>
  @param tuple [in] the tuple.
  */
 public final void addTuple(Tuple tuple) {

  m_tuples.addElement(tuple);
  return;
 }

 /**
  Retrieves a command by index from the session.<br>
  @param idx [in] The index of the command
  */
 public final Command getCommand(int idx) {
  // The index must be between 0 and getCommandCount() - 1, otherwise Vector.elementAt throws.
  Command command = (Command)m_commands.elementAt(idx);

  return (command);
 }

 /**
  Returns the number of commands on the session.<br>
  @return the number of commands for this session.
  */
 public final int getCommandCount() {

  return (m_commands.size());
 }

 /**
  Retrieves a field by name from the tuple at the given index.<br>
  @param idx [in] The index of the tuple
  @param name [in] The name of the field
  */
 public final Field getField(int idx,String name) {
  // Here the tuple is looked up by its position in the list. hasField looks it up by tuple number
  // instead, so the two methods can address different tuples for the same integer.
  Tuple tuple = getTuple(idx);

  if (tuple == null) {
   return (null);
  }
  return (tuple.getFieldByName(name));
 }

 /**
  Returns <code>true</code> when the tuple with the given number has a field with the given name.<br>
  @param number [in] The number of the tuple
  @param name [in] The name of the field
  */
 public final boolean hasField(int number,String name) {
  // Returns false both when no tuple has this number and when the tuple has no field with this
  // name.
  Tuple tuple = getTupleByNumber(number);

  if (tuple == null) {
   return (false);
  }
  if (tuple.getFieldByName(name) == null) {
   return (false);
  }
  return (true);
 }

 /**
  Retrieves a icon by index from the session.<br>
  @param idx [in] The index of the icon
  */
 public final Icon getIcon(int idx) {
  Icon icon = (Icon)m_icons.elementAt(idx);

  return (icon);
 }

 /**
  Retrieves a sort by index from the session.<br>
  @param idx [in] The index of the sort
  */
 public final Sort getSort(int idx) {
  Sort sort = (Sort)m_sorts.elementAt(idx);

  return (sort);
 }

 /**
  Retrieves a text by index from the session.<br>
  @param idx [in] The index of the text
  */
 public final Text getText(int idx) {
  Text text  = (Text)m_texts.elementAt(idx);

  return (text);
 }

 /**
  Retrieves a tuple by index from the session.<br>
  @param idx [in] The index of the tuple
  */
 public final Tuple getTuple(int idx) {
  Tuple tuple = null;

  // An index at or beyond the size gives null instead of an exception. A negative index still
  // throws from elementAt.
  if (idx < m_tuples.size()) {
   tuple = (Tuple)m_tuples.elementAt(idx);
  }
  return (tuple);
 }

 /**
  Retrieves a tuple with the given tuple number from the session.<br>
  @param number [in] The number of the tuple
  */
 public final Tuple getTupleByNumber(int number) {
  Tuple tuple = null;

  // The first tuple with the number wins if numbers repeat.
  for (int i = 0; i < m_tuples.size();i++) {
   tuple = (Tuple)m_tuples.elementAt(i);
   if (tuple.getNumber() == number) {
    return (tuple);
   }
  }
  // Reset so that the last tuple inspected in the loop is not returned when nothing matched.
  tuple = null;
  return (tuple);
 }

 /**
  Returns the number of sorts on the header line.<br>
  @return the number of sorts for this session.
  */
 public final int getSortCount() {

  return (m_sorts.size());
 }

 /**
  Returns the number of tuples on the session.<br>
  @return the number of tuples for this session.
  */
 public final int getTupleCount() {

  return (m_tuples.size());
 }

 /**
  Returns the code for this session.<br>
  @return the code for this session.
  */
 public final String getCode() {

  return (m_code);
 }

 /**
  Returns the default command for this session.<br>
  @return the default command for this session.
  */
 public final String getDefaultCommand() {

  return (m_defaultCommand);
 }

 /**
  Returns the error for this session.<br>
  @return the error for this session.
  */
 public final String getError() {

  return (m_error);
 }

 /**
  Returns the ID for this session.<br>
  @return the ID for this session.
  */
 public final String getID() {

  return (m_id);
 }

 /**
  Returns the mode for this session.<br>
  @return the mode for this session.
  */
 public final String getMode() {
  String state= null;

  // Turns the code back into the same text that convertMode accepts, for example ZOOM (2) becomes
  // "ZOOM".
  switch (m_mode) {
   case DETAIL:
    state = "DETAIL";
   break;
   case OVERVIEW:
    state = "OVERVIEW";
   break;
   case ZOOM:
    state = "ZOOM";
   break;
   case GBF:
    state = "GBF";
   break;
   // convertMode only ever stores the four constants, so this branch only guards against values
   // set some other way.
   default:
    state = "UNKNOWN";
   break;
  }
  return (state);
 }

 /**
  Returns the state for this session.<br>
  @return the state for this session.
  */
 public final String getState() {
  String state= null;

  switch (m_state) {
   case MODAL:
    state = "MODAL";
   break;
   case MODELESS:
    state = "MODELESS";
   break;
   case CLOSED:
    state = "CLOSED";
   break;
   // As in getMode, convertState only stores the three constants.
   default:
    state = "UNKNOWN";
   break;
  }
  return (state);
 }

 /**
  Returns the parent ID for this session.<br>
  @return the parent ID for this session.
  */
 public final String getParentID() {

  return (m_parentID);
 }

 /**
  Returns the number of icons on the session.<br>
  */
 public final int getIconCount() {

  return (m_icons.size());
 }

 /**
  Returns the report URL for this session.<br>
  @return the report URL for this session.
  */
 public final String getReportURL() {

  return (m_reportURL);
 }

 /**
  Returns the number of texts on the session.<br>
  */
 public final int getTextCount() {

  return (m_texts.size());
 }

 /**
  Returns the type for this session.<br>
  @return the type for this session.
  */
 public final String getType() {

  return (m_type);
 }

 /**
  Returns the company for this session.<br>
  @return the company for this session.
  */
 public final String getCompany() {

  return (m_company);
 }

 /**
  Returns <code>true</code> when started successfully.<br>
  @return <code>true</code> when started successfully.
  */
 public final boolean isStarted() {
  boolean started = true;

  // Only the code decides this; an error, an ID or tuples do not count toward being started.
  if ((m_code == null)  ) {
   started = false;
  }
  return (started);
 }

 /**
  Returns <code>true</code> when this session is in insert mode or not.<br>
  @return <code>true</code> when this session is in insert mode.
  */
 public final boolean isInInsertMode() {
  boolean insertMode = true;

  // Insert mode requires exactly "TRUE". Any other non-null text means insert mode was reported
  // but is off. Compare isInsertModeChanged, which accepts any non-null value.
  if (m_insertMode == null) {
   insertMode = false;
  }
  else if (m_insertMode.equals("TRUE")) {
   insertMode = true;
  }
  else {
   insertMode = false;
  }
  return (insertMode);
 }

 /**
  Returns <code>true</code> when this session is closed.<br>
  @return <code>true</code> when this session is closed.
  */
 public final boolean isClosed() {
  boolean closed = true;

  if (m_state != CLOSED) {
   closed = false;
  }
  return (closed);
 }

 /**
  Returns <code>true</code> when this session has a total line.<br>
  @return always <code>false</code>.
  */
 public final boolean hasTotalLine() {
  // The result is fixed at false. Compare hasTotalTuple, which checks the tuples themselves.
  boolean total = false;

  return (total);
 }

 /**
  Returns <code>true</code> when this session has a total tuple (tuple number -1).<br>
  @return <code>true</code> when this session has a total tuple.
  */
 public final boolean hasTotalTuple() {
  boolean set = true;

  // A total tuple is the tuple numbered -1.
  if (getTupleByNumber(-1) == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has detail mode.<br>
  @return <code>true</code> when this session is in detail mode.
  */
 public final boolean isModeDetail() {
  boolean detail = true;

  if (m_mode != DETAIL) {
   detail = false;
  }
  return (detail);
 }

 /**
  Returns <code>true</code> when this session has zoom mode.<br>
  @return <code>true</code> when this session is in zoom mode.
  */
 public final boolean isModeZoom() {
  boolean zoom = true;

  if (m_mode != ZOOM) {
   zoom = false;
  }
  return (zoom);
 }

 /**
  Returns <code>true</code> when this session has modal state.<br>
  @return <code>true</code> when this session is modal.
  */
 public final boolean isModal() {
  boolean modal = true;

  if (m_state != MODAL) {
   modal = false;
  }
  return (modal);
 }

 /**
  Returns <code>true</code> when this session has overview mode.<br>
  @return <code>true</code> when this session is in overview mode.
  */
 public final boolean isModeOverview() {
  boolean overview = true;

  if (m_mode != OVERVIEW) {
   overview = false;
  }
  return (overview);
 }

 /**
  Returns <code>true</code> when this session has menu.<br>
  @return <code>true</code> when this session has menu.
  */
 public final boolean hasMenu() {
  boolean set = true;

  if (m_menu == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has a company.<br>
  @return <code>true</code> when this session has a company.
  */
 public final boolean hasCompany() {
  boolean set = true;

  if (m_company == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has parent.<br>
  @return <code>true</code> when this session has a parent.
  */
 public final boolean hasParent() {
  boolean set = true;

  if (m_parentID == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has input.<br>
  @return <code>true</code> when this session has input.
  */
 public final boolean hasInput() {
  boolean set = true;

  if (m_input == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has report URL.<br>
  @return <code>true</code> when this session has a report URL.
  */
 public final boolean hasReportURL() {
  boolean set = true;

  if (m_reportURL == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has progress.<br>
  @return <code>true</code> when this session has progress.
  */
 public final boolean hasProgress() {
  boolean set = true;

  if (m_progress == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has default command.<br>
  @return <code>true</code> when this session has default command.
  */
 public final boolean hasDefaultCommand() {
  boolean set = true;

  if (m_defaultCommand == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has error.<br>
  @return <code>true</code> when this session has error.
  */
 public final boolean hasError() {
  boolean set = true;

  if (m_error == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns <code>true</code> when this session has insert mode changed.<br>
  @return <code>true</code> when this session has insert mode changed.
  */
 public final boolean isInsertModeChanged() {
  boolean set = true;

  // Any non-null value, including "FALSE", counts as a change.
  if (m_insertMode == null) {
   set = false;
  }
  return (set);
 }

 /**
  Returns the menu for this session.<br>
  @return the menu for this session.
  */
 public final Menu getMenu() {

  return (m_menu);
 }

 /**
  Returns the input for this session.<br>
  @return the input for this session.
  */
 public final Input getInput() {

  return (m_input);
 }

 /**
  Returns the current progress for this session.<br>
  @return the current progress for this session.
  */
 public final Progress getProgress() {

  return (m_progress);
 }

 /**
  Internal help method used to convert the mode.<br>
  @param mode [in] the mode.
  */
 public final void convertMode(String mode) {

  // Null or unknown text leaves the current mode, which starts as OVERVIEW. Matching is
  // case-sensitive.
  if (mode != null) {
   if (mode.equals("DETAIL")) {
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
  return;
 }

 /**
  Internal help method used to convert the state.<br>
  @param state [in] the state.
  */
 public final void convertState(String state) {

  // Null or unknown text leaves the current state, which starts as MODELESS.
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
  return;
 }

 /**
  Sets the company of a session.<br>
  @param company [in] the company.
  */
 public final void setCompany(String company) {

  m_company  = company;
  return;
 }

 /**
  Sets the default command of a session.<br>
  @param command [in] the default command.
  */
 public final void setDefaultCommand(String command) {

  m_defaultCommand = command;
  return;
 }

 /**
  Sets the insert mode of a session.<br>
  @param mode [in] the insert mode.
  */
 public final void setInsertMode(String mode) {
  m_insertMode = mode;
  return;
 }

 /**
  Sets the input of a session.<br>
  @param input [in] the input.
  */
 public final void setInput(Input input) {
  m_input = input;
  return;
 }

 /**
  Sets the menu of a session.<br>
  @param menu [in] the menu.
  */
 public final void setMenu(Menu menu) {
  m_menu = menu;
  return;
 }

 /**
  Sets the progress of a session.<br>
  @param progress [in] the progress for this session.
  */
 public final void setProgress(Progress progress) {
  m_progress = progress;
  return;
 }

 /**
  Sets the report URL of a session.<br>
  @param url [in] the URL to the report.
  */
 public final void setReportURL(String url) {

  m_reportURL = url;
  return;
 }

 /**
  Sets the type of a session.<br>
  @param type [in] the type.
  */
 public final void setType(String type) {

  // Null is ignored, so getType never returns null and keeps "PRIMARY" until a real type arrives.
  if (type != null) {
   m_type = type;
  }
  return;
 }

 /**
  Sets the error of a session.<br>
  @param error [in] the error.
  */
 public final void setError(String error) {

  m_error = error;
  return;
 }

 /**
  Standard constructor for a Session object.<br>
  @param code [in] the code to execute.
  @param id [in] the ID of the session.
  @param mode [in] the mode of the session.
  @param state [in] the state of the session.
  @param parentID [in] the parent ID of the session.
  */
 public Session(String code,String id,String mode,String state,String parentID) {

  // The field defaults (OVERVIEW, MODELESS) are already in place, so a null or unknown mode or
  // state keeps them. A null code makes isStarted return false.
  m_code     = code;
  m_id       = id;
  m_parentID = parentID;
  convertMode(mode);
  convertState(state);
  return;
 }
}
