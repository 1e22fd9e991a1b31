/*
 * ERPApplication keeps the state of one ERP form that is driven from a JavaScript page: its
 * properties, its main and satellite sessions, its titles, its parent application and its commands
 * grouped by satellite ID. A command is looked up first in the shared Commands registry and then
 * in the CommandsERP for its satellite. createCommand registers new commands whose execution is
 * forwarded to the JavaScript handler through invokeCommand. The handler is attached by setHandler
 * and dropped by clearJSReferences, which the constructor hooks to the framework's close event.
 * Closing either hands off to the handler's onClose or closes the form on a background thread and
 * then notifies the close callback.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Commands;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.KeyRegistry;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

public class ERPApplication {

  /**
   * Commands whose ID starts with "form:", keyed by ID; createCommand fills this map and
   * getCustomizableCommands serializes it.
   */
  private Hashtable m_customizableCommands;
  /**
   * Taken from the "callbackOnClose" property; close(true) calls it once and then sets it to null,
   * so it fires at most once.
   */
  private JSObject m_callbackOnClose = null;
  private String m_code;
  private Commands m_commands;
  private String m_companyNr;
  private String m_currentIndexName;
  /**
   * Looked up by name on the form's JavaScript object in setHandler; it is null before that and
   * after clearJSReferences, and invokeCommand and close check for this.
   */
  public JSObject m_handlerJava;
  public Object m_handlerJS;
  /**
   * One CommandsERP per satellite ID; the constructor always registers satellite "0".
   */
  private Hashtable m_erpCommands;

  /**
   * Maps a satellite ID to a two-entry Hashtable with the keys "tabtitle" and "menutitle".
   */
  private Hashtable m_mmtTitles;
  private Session m_satelliteSession;
  private Session m_session;
  private String m_title;
  private String m_secondTitle;

  private ERPFormProperties m_properties;
  private IERPForm m_form;
  private boolean m_isNewApplication;
  /**
   * Set only for modal, secondary, zoom, find and text forms, by asking the backend for the
   * application with parentPID.
   */
  private ERPApplication m_parentApplication;

  /**
   * True when the session exists and its index is non-empty; getLongTitle then adds the current
   * view name.
   */
  private boolean m_hasDynamicIndexSwitching;

  // called when JS application should be closed
  public void closeHandler() {
    if (m_handlerJava != null)
      m_handlerJava.call("onClose", null);
  }

  public void updateTitle() {
  }

  /**
   * Only one parent level is included, for example parent "Orders", title "Lines", code "X1",
   * company "100" and no index switching give "Orders/Lines (X1) [100]".
   */
  public String getLongTitle() {
    // Returns title including parents followed by this application
    StringBuffer result = new StringBuffer();
    ERPApplication parent = this.getParent();
    if (parent != null) {
      result.append(parent.getTitle());
      result.append("/");
    }
    result.append(getTitle());
    if (m_hasDynamicIndexSwitching) {
      result.append(" (").append(((IFrameworkChild)m_form).getFramework().getResource("ERPFORM_CURRENTVIEW") + ": ");
      result.append(m_currentIndexName + ")");
    }
    result.append(" (");
    result.append(this.getCode());
    result.append(") [");
    result.append(this.getCompanyNr());
    result.append("]");
    return result.toString();
  }

  public boolean isNewApplication() {
    return this.m_isNewApplication;
  }

  public ERPApplication getParentApp() {
    return getParent();
  }

  /**
   * m_form must already be set, because the handler is read as a member of the form's JavaScript
   * object; handlerJS is stored unchanged for getHandlerJS.
   */
  public void setHandler(
      String handlerName, Object handlerJS) {
    this.m_handlerJava = (JSObject)
        m_form.getJSERPForm().getMember(
        handlerName);
    m_handlerJS = handlerJS;
  }

  public boolean isZoom() {
    boolean result;
    if (m_properties.mode != ERPFormProperties.ZOOM_FORM)
      result = false;
    else
      result = true;
    return result;

  }

  public CommandsERP getERPCommands(String a_satelliteID) {
    // Returns null for a satellite that putERPCommands never registered.
    return (CommandsERP) m_erpCommands.get(a_satelliteID);
  }

  public int getState() {
    return m_properties.state;
  }
  
  /**
   * Satellite "0" is the default that the constructor registers.
   */
  public Command newCommand(String a_commandID, String text, String accelerator, String shortcut) {
    return newCommand(a_commandID, text, accelerator, shortcut, "0");
  }

  public Command newCommand(String a_commandID, String text, String accelerator, String shortcut, String a_satelliteID) {
    return createCommand(a_commandID, text, "", true, accelerator, shortcut, a_satelliteID);
  }

  public boolean isModal() {
    boolean result;
    if (m_properties.state != ERPFormProperties.MODAL)
      result = false;
    else
      result = true;
    return result;
  }

  /**
   * Replaces any existing CommandsERP for that satellite, so commands already held there are lost.
   */
  public void putERPCommands(String a_satellite) {
    m_erpCommands.put(a_satellite, new CommandsERP(m_form, this, a_satellite));
  }

  public boolean isSecondary() {
    boolean result;
    if (m_properties.type != ERPFormProperties.SECONDARY)
      result = false;
    else
      result = true;
    return result;
  }
  
  public void touchApplication() {
    m_isNewApplication = false;
  }

  public Session getSession() {
    return m_session;
  }

  public void setSession(Session session) {
    m_session = session;
  }

  public boolean hasTotalsRow() {
    return m_session.hasTotalTuple();
  }

  public void setCompanyNr(String value) {
    m_companyNr = value;
  }

  public String getCompanyNr() {
    return m_companyNr;
  }

  public int getInitialRowCount() {
    return m_session.getTupleCount();
  }

  /**
    * Get a ERP command
    * @param a_commandID   command identifier
    * @param a_satelliteID satelliteID identifier
    * @return ERP command
    */
  public Command getCommand(String a_commandID, String a_satelliteID) {
    Command command;
    // The shared registry wins; the satellite's CommandsERP is only asked when the first lookup
    // returns null, and null comes back if neither has the command.
    command = m_commands.getCommand(a_commandID, a_satelliteID);
    if (command == null) {
      CommandsERP commandsERP = (CommandsERP) m_erpCommands.get(a_satelliteID);
      if (commandsERP != null)
        command = commandsERP.getCommand(a_commandID, a_satelliteID);
    }

    return command;
  }

  /**
   * enable or disable an command
   * @param commandID
   * @param enabled
   */
  public void enableCommand(String commandID, boolean enabled, String a_satelliteID) {
    Command command = getCommand(commandID, a_satelliteID);
    // A missing command is only traced, so callers such as enableCommandsOnSessionInit go on with
    // the remaining IDs.
    if (command == null) {
      Tracer t = Tracer.getInstance();
      String traceMessage = "enableCommand: command " + commandID + " not found!";
      t.trace(traceMessage);
    }
    else if (enabled) {
      command.enable();
    }
    else
      command.disable();
  }

  public void setTitle(String value) {
    m_title = value;
  }

  public void setTitle(String primary, String secondary) {
    setTitle(primary);
    m_secondTitle = secondary;
  }
  
  /**
   * Unlike the other overloads, this one leaves m_title alone; Hashtable rejects null values, so
   * both titles must be non-null.
   */
  public void setTitle(String a_satelliteID, String p_tabTitle, String p_menuTitle) {
    Hashtable titles = new Hashtable(2);
    titles.put("tabtitle", p_tabTitle);
    titles.put("menutitle", p_menuTitle);
    m_mmtTitles.put(a_satelliteID, titles);
  }

  public IERPForm getForm() {
    return m_form;
  }

  public String getMenuTitle(String p_satelliteID) {
    // Satellites without per-satellite titles fall back to getTitle.
    Hashtable titles = (Hashtable) m_mmtTitles.get(p_satelliteID);
    if (titles != null)
      return (String) titles.get("menutitle");
    else
      return getTitle();
  }

  public String getTabTitle(String p_satelliteID) {
    Hashtable titles = (Hashtable) m_mmtTitles.get(p_satelliteID);
    if (titles != null)
      return (String) titles.get("tabtitle");
    else
      return getTitle();
  }

  public String getTitle() {
    String title;
    // A non-empty sessionTitleDEM from the properties takes precedence over the title set by
    // setTitle.
    if (m_properties.sessionTitleDEM != null && !m_properties.sessionTitleDEM.equals(""))
      title = m_properties.sessionTitleDEM;
    else
      title = m_title;

    return title;
  }

  public String getSecondTitle() {
    return m_secondTitle;
  }

  public void setCurrentIndexName(String p_IndexName) {
    m_currentIndexName = p_IndexName;
  }

  public int getType() {
    return m_properties.type;
  }

  /**
   * Runs on the framework close event and again in close(true) before the close thread starts; it
   * detaches the UI of the shared commands and of every satellite's commands.
   */
  public void clearJSReferences() {
    m_handlerJava = null;
    m_handlerJS = null;
    m_commands.detachJSUI();
    Enumeration satelliteIDs = m_erpCommands.keys();
    while (satelliteIDs.hasMoreElements()) {
      String satelliteID = (String) satelliteIDs.nextElement();
      ((CommandsERP) m_erpCommands.get(satelliteID)).detachJSUI();
    }
  }

  public String getModeString() {
    return m_properties.modeToString();
  }

  public String getCode() {
    return m_code;
  }

  public boolean hasSatelliteSession() {
    boolean hasSatelliteSession = false;
    if (m_satelliteSession != null) {
      hasSatelliteSession = true;
    }
    return hasSatelliteSession;
  }

  public void setPID(String pid) {
    m_properties.PID = pid;
  }

  public String getPID() {
    return m_properties.PID;
  }

  /**
   * Closes the application and its underlying session.
   */
  public void close() {
    // With a handler, the close is handed to its onClose, and close(true) is not called here.
    if (m_handlerJava != null)
    {
      this.closeHandler();
    }
    else {
      this.close(true);
    }
  }

  /**
   * Closed the application. The session will only be closed should the parameter be true. 
   * @param closeSession shoud the underlying session also been closed?
   */
  public void close(boolean closeSession) {
    // With false nothing happens at all.
    if (closeSession) {
      String cn = "";
      Object ret = "";
      // The return value and class name are read only when both callback and handler exist;
      // otherwise the callback gets empty strings.
      if (m_callbackOnClose != null && this.m_handlerJava != null) {
        // These calls must come before clearJSReferences below, which sets m_handlerJava to null.
        ret = m_handlerJava.call("getReturnValue", null);
        cn = (String) m_handlerJava.call("getClassName", null);
      }

      // Start a thread that closes this session
      Thread closeSessionThread = new Thread() {
        public void run() {
          closeApp();
        }
      };

      // clear references before starting the thread
      clearJSReferences();

      closeSessionThread.start();

      if (m_callbackOnClose != null) {
        m_callbackOnClose.call("onSessionClose", cn, ret);
        m_callbackOnClose = null;
      }
    }
  }

  public Object getHandlerJS() {
    return m_handlerJS;
  }

  public ERPApplication(IERPForm form, String code, ERPFormProperties p_properties) {
    m_handlerJava = null;
    m_handlerJS = null;
    m_companyNr = "";
    m_title = "";
    m_secondTitle = "";
    m_currentIndexName = "";
    m_parentApplication = null;
    m_form = null;
    m_session = null;
    m_satelliteSession = null;
    m_isNewApplication = false;
    m_hasDynamicIndexSwitching = false;
    m_commands = new Commands();
    m_erpCommands = new Hashtable();
    m_customizableCommands = new Hashtable();
    m_form = form;
    m_code = code;
    Hashtable properties = p_properties.nameValues;
    m_properties = p_properties;
    // Satellite "0" is registered first, so default-satellite lookups always find a CommandsERP.
    this.putERPCommands("0");
    // These checks read m_properties, which must be assigned above; the parent is found through
    // the form's backend by parentPID.
    if (this.isModal() ||
        this.isSecondary() ||
        this.isZoom() ||
        this.isFindForm() ||
        this.isTextForm()
        ) {
      m_parentApplication =
          ((Backend) ((IFormWidget)m_form).getBackend()).getERPApplication(
          m_properties.parentPID);
    }

    m_mmtTitles = new Hashtable();

    // The callback is removed from the caller's property map after it is read.
    m_callbackOnClose = (JSObject) properties.get("callbackOnClose");
    properties.remove("callbackOnClose");
    m_session = (Session) properties.get("session");
    m_satelliteSession = (Session) properties.get("satelliteSession");
    m_isNewApplication = true;

    // The session may be absent from the properties; an empty index means no dynamic index
    // switching.
    if (this.m_session != null && !"".equals(this.m_session.getIndex()))  // m_session can be null
      this.m_hasDynamicIndexSwitching = true;

    ((IFrameworkChild)m_form).getFramework().getCommands().FW_CLOSE_EVENT.addEventHandler(
        m_form, this, "clearJSReferences");
  } // ERPApplication


  public boolean isCombined() {
    boolean result;
    if (m_properties.type != ERPFormProperties.COMBINED)
      result = false;
    else
      result = true;
    return result;
  }

  public String getCompanyColor() {
    // Get color for current company or default company
    String companyNumber = "0";
    // Priority is the application's own company number, then the session's company, then "0";
    // m_companyNr starts as "" so length() is callable unless it was set to null.
    if (this.m_companyNr.length() > 0)
      companyNumber = this.m_companyNr;
    else if (this.m_session != null && this.m_session.getCompany() != null) {
      companyNumber = this.m_session.getCompany();
    }
    return ((Backend) ((IFormWidget)m_form).getBackend()).getCompanyColor(
        companyNumber);
  }

  public int getMode() {
    return m_properties.mode;
  }

  public boolean isFindForm() {
    boolean result;
    if (m_properties.mode != ERPFormProperties.FIND_FORM)
      result = false;
    else
      result = true;
    return result;

  }
  
  public boolean isTextForm() {
    boolean result;
    if (m_properties.mode != ERPFormProperties.TEXT_FORM)
      result = false;
    else
      result = true;
    return result;

  }

  public ERPApplication getParent() {
    return m_parentApplication;
  }

  /**
   * Uses the default satellite "0".
   */
  public void invokeCommand(String a_commandID) {
    invokeCommand(a_commandID, "0");
  }

  public void invokeCommand(String a_commandID, String a_satelliteID) {
    // After clearJSReferences this does nothing, so commands clicked during a close are dropped.
    if (m_handlerJava != null) {
      String[] arguments = {a_commandID, a_satelliteID};
      m_handlerJava.call("onDelayedCommand", arguments);
    }
  }

  public JSObject getHandlerJava() {
    return m_handlerJava;
  }

  /**
   * Enables a fixed set of help, calendar, filter and navigation commands for one satellite; IDs
   * that are not found are only traced.
   */
  public void enableCommandsOnSessionInit(String a_satelliteID) {
    enableCommand("help.current", true, a_satelliteID);
    enableCommand("help.about", true, a_satelliteID);
    enableCommand("tools.calendar", true, a_satelliteID);
    enableCommand("view.gridfilter", true, a_satelliteID);
    enableCommand("view.first", true, a_satelliteID);
    enableCommand("view.previous", true, a_satelliteID);
    enableCommand("view.next", true, a_satelliteID);
    enableCommand("view.last", true, a_satelliteID);
    enableCommand("view.next.record", true, a_satelliteID);
    enableCommand("view.previous.record", true, a_satelliteID);
  }

  public void clearCallBackOnClose() {
    m_callbackOnClose = null;
  }

  synchronized void closeApp() {
    if (this.m_parentApplication != null)
      ;
    ((IFormWidget)m_form).close();
  }

  public boolean hasSession() {
    boolean result;
    if (m_session == null)
      result = false;
    else
      result = true;
    return result;
  }

  /**
   * Builds "type,description##id" entries joined by ";;", for example info "session", description
   * "Print" and ID "form:print" give "specific,Print##form:print"; null or non-String info yields
   * "button", and the order follows the Hashtable enumeration.
   */
  public String getCustomizableCommands() {
    StringBuffer resultString = new StringBuffer();
    Enumeration customizableCommands = m_customizableCommands.elements();
    while (customizableCommands.hasMoreElements()) {
      Command command = (Command) customizableCommands.nextElement();
      String type = "button";
      Object info = command.getInfo();
      if ( (info != null) && (info instanceof String)) {
        type = (String) info;
      }
      if (type.equals("session")) {
        type = "specific";
      }
      resultString.append(type + "," + command.getDescription() + "##" +
          command.getId() + ";;");
    }

    // Remove last trailing ;;
    if (resultString.length() > 2) {
      // Cuts the final ";;"; an empty buffer stays empty.
      resultString.setLength(resultString.length() - 2);
    }

    return resultString.toString();
  }

  public Enumeration getSpecificFormCommands(String commandPrefix) {
    return m_commands.getCommands(commandPrefix);
  }

  public boolean isPrimary() {
    return m_properties.type == ERPFormProperties.PRIMARY;
  }

  /**
   * Only "open.detail" and "file.save_and_close" get an image and a tooltip; any other ID is
   * created with null text and image.
   */
  public Command createDefaultCommand(String a_commandID, String a_satelliteID) {
    String imageName = null;
    String description = null;
    if (a_commandID.equals("open.detail")) {
      imageName = ((IFrameworkChild)this.getForm()).getFramework().getImageRef("grid/details1.gif");
      description = ((IFrameworkChild)this.getForm()).getFramework().getResource("WT_GRID.detailstip");
    }
    else if (a_commandID.equals("file.save_and_close")) {
      imageName = ((IFrameworkChild)this.getForm()).getFramework().getImageRef(
          "grid/returnfrombrowse.gif");
      description = ((IFrameworkChild)this.getForm()).getFramework().
          getResource("WT_GRID.returnfrombrowsetip");
    }

    Command command = this.createCommand(a_commandID, description, imageName, true, "", "", a_satelliteID);
    // This also sets the satellite on a command that createCommand found and reused.
    command.setInfo2(a_satelliteID);

    return command;
  }

  public Command createCommand(String a_commandID, String p_text, String p_image, boolean p_isEnabled, String a_accesskey, String a_shortcut, String a_satelliteID) {

    // A command found in either registry is reused: only its image and text are updated, and the
    // enabled flag, access key and shortcut are ignored.
    Command command = getCommand(a_commandID, a_satelliteID);
    if (command == null) {
      command = new Command(((IFrameworkChild)m_form).getFramework(), a_commandID, p_text, p_image);
      if (p_isEnabled)
        command.setExecutable(
          new IExecutable() {
          public void execute(IWidget button) {
            ERPApplication.this.invokeCommand(a_commandID, a_satelliteID);
          }
        });
      if (!"".equals(a_accesskey))
        command.setAccesskey(a_accesskey);
      if (!"".equals(a_shortcut)) {
        // The shortcut text is converted by KeyRegistry before being stored on the command.
        String translated = KeyRegistry.translateShortcut(a_shortcut);
        command.setShortcut(translated);
      }

      command.setInfo2(a_satelliteID);
      if (a_commandID != null)
        m_commands.addCommand(a_commandID, command, a_satelliteID);
    }
    else {
      command.setImage(p_image);
      command.setText(p_text);
    }

    // "form:" commands are recorded as customizable even when an existing command was reused.
    if (a_commandID.startsWith("form:")) {
      m_customizableCommands.put(a_commandID, command);
    }
    return command;
  }
  
  /**
   * Creates an enabled command for satellite "0" with no image, access key or shortcut.
   */
  public Command createCommand(String a_commandID, String p_text) {
    return createCommand(a_commandID, p_text, "", true, "", "", "0");
  }

  public Session getSatelliteSession() {
    return m_satelliteSession;
  }
}
