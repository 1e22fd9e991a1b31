package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Commands;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Tracer;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

/**
 * This class describes the behavior of clients currently running ERP Forms in the client.
 * It manages the ERP Form and the manages the commands, handlers etc.
 */
public class ERPApplication {

    private JSObject              m_callbackOnClose = null;

    public  JSObject              m_handlerJava = null;

    public  Object                m_handlerJS = null;

    private String                m_code;

    private ERPFormProperties                m_properties;

    /**
     * Form-specific commands. getCommand searches these before the default ERP commands, so a
     * specific command shadows a default one with the same code.
     */
    private Commands              m_commands        = new Commands();

    private CommandsERP           m_erpCommands        = null;

    private String                m_companyNr = "";

    private String                m_title = "";

    private String                m_currentIndexName = "";

    private ERPApplication        m_parentApplication = null;

    private IERPForm              m_form               = null;

    private Session               m_session            = null;
    
    private boolean               m_isNewApplication  = false;

    private boolean               m_hasDynamicIndexSwitching  = false;

/*
* Misc methods
*********************************************************/

    /* Title methods
    ******************************************************/

    public void updateTitle() {
    }

    /**
     * For example, with parent title "Orders", title "Lines", code "abc" and company "100", and no
     * dynamic index, the result is "Orders/Lines (abc) [<WT.company text>100]". Only the parent's
     * short title is used.
     */
    public String getLongTitle() {
        StringBuffer t = new StringBuffer();
        ERPApplication parentApp = getParent();
        if (parentApp != null) {
            t.append(parentApp.getTitle());
            t.append("/");
        }
        t.append(getTitle());
        // The view part appears only when the session had a non-empty index at construction.
        if (this.m_hasDynamicIndexSwitching) {
          t.append(" (" + ((IFrameworkChild)this.m_form).getFramework().getResource("ERPFORM_CURRENTVIEW") + ": ");
          t.append(this.m_currentIndexName + ")");
        }
        t.append(" (");
        t.append(getCode());
        t.append(") [");
        t.append(((IFrameworkChild)this.m_form).getFramework().getResource("WT.company"));
        t.append(getCompanyNr());
        t.append("]");
        return t.toString();
    }

    /**
    * Description:  Get parent application
    * Returns null if there is no parent application
    * @return Application $$RETURN$$ parent application
    */
    public ERPApplication getParentApp() {
        return getParent();
    }

    /**
    * Description:  Check if this application has just been started
    * @return boolean $$RETURN$$
    */
    public boolean isNewApplication() {
        return this.m_isNewApplication;
    }

    /**
    * Description:  Set handler to delegate client side causes to
    * @param String $$PARAM1$$ application-specific handler realized in javascript
    * @param Object $$PARAM2$$ javascript object representing a client-side application
    */
    public void setHandler(String handlerJava, Object handlerJS) {
    // Set java handler
    m_handlerJava = (JSObject)this.m_form.getJSERPForm().getMember(handlerJava);

    // Set javascript handler
        m_handlerJS = handlerJS;
    }

    /**
    * Description:  Query if this form is a zoom form
    * @return boolean $$RETURN$$
    */
    public boolean isZoom() {
        if (this.m_properties.mode != 1) {
            return false;
        }
        return true;
    }

    public CommandsERP getERPCommands() {
        return this.m_erpCommands;
    }

    /**
    * Description:  Get the state of this form (model.state)
    * @return int $$RETURN$$ form state
    */
    public int getState() {
        return this.m_properties.state;
    }

    public Command newCommand(String id, String text, String image) {
        return createCommand(id, text, image, true, "");
    }

    /**
    * Description:  Query if this form is running in modal session (model.state)
    * @return boolean $$RETURN$$ true if form is modal.
    */
    public boolean isModal() {
        if (this.m_properties.state != 0) {
            return false;
        }
        return true;
    }

    /**
    * Description:  Query if this form is a secondary window ('secondary menu' generated forms)
    * @return boolean $$RETURN$$ true if form is secondary
    */
    public boolean isSecondary() {
        if (this.m_properties.type != 1) {
            return false;
        }
        return true;
    }

    public void touchApplication() {
        m_isNewApplication = false;
    }

    /**
    * Description:  Get Backend session
    * @return Session $$RETURN$$
    */
    public Session getSession() {
        return this.m_session;
    }

    /**
    * Description:  Set session
    * @param Session $$PARAM1$$ Session related to this ERPApplication
    */
    public void setSession(Session session) {
        this.m_session = session;
    }

    /**
    * Description:  Check wether this grid has totals row
    * @return boolean $$RETURN$$ true, if this grid has totals row
    */
    public boolean hasTotalsRow() {
        return this.m_session.hasTotalTuple();
    }

    /**
    * Description:  Set the default company
    * @param String $$PARAM1$$
    */
    public void setCompanyNr(String companyNr) {
        this.m_companyNr = companyNr;
    }

    /**
    * Description:  Get current default company number
    * @return String $$RETURN$$ company number currently used by ERPForm
    */
    public String getCompanyNr() {
        return this.m_companyNr;
    }

    /**
    * Description:
    * @return int $$RETURN$$ initial batch rowcount
    */
    public int getInitialRowCount() {
        return this.m_session.getTupleCount();
    }

    /**
    * Description:  Get the command of a specific form or the default form command
    * @param String $$PARAM1$$ commandCode
    * @return Command $$RETURN$$ a command
    */
    public Command getCommand(String commandCode) {
        // m_erpCommands is set in the constructor, so this fallback always has a command set to
        // search.
        Command result = m_commands.getCommand(commandCode);
        if (result == null) {
            result = m_erpCommands.getCommand(commandCode);
        }
        return result;
    }

    /**
    * Description:  Query wether this commandcode is implemented by ERPForm
    * @param String $$PARAM1$$ commandcode
    * @return boolean $$RETURN$$ true if commandcode is a default form command
    */
    public boolean isDefaultFormCommand(String commandCode) {
        if (m_erpCommands.getCommand(commandCode) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
    * Description:  Query wether this commandcode is a specific form command
    * @param String $$PARAM1$$ commandCode
    * @return boolean $$RETURN$$ true if this command is a form specific command
    */
    public boolean isSpecificFormCommand(String commandCode) {
        if (m_commands.getCommand(commandCode) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
    * Description:  Enable or disable a form specific or default form command
    * @param String $$PARAM1$$ commandCode the commandcode of the command to enable or disable
    * @param boolean $$PARAM2$$ enabled true if command has to be enabled or disabled
    */
    public void enableCommand(String commandCode, boolean enabled){
        // An unknown code is only traced and returns quietly; no exception is raised.
        Command cmd = getCommand(commandCode);
        if (cmd == null) {
            Tracer.getInstance().trace("enableCommand: command " + commandCode + " not found!");
            return;
        }
        if (enabled) {
            cmd.enable();
        } else {
            cmd.disable();
        }
    }
    
    public void setTitle(String title) {
        this.m_title = title;
    }

/*
* Form-related methods
*********************************************************/

    public String getTitle() {
       return this.m_title;
    }

    /**
    * Description:  Get the form of this application
    * @return IERPForm $$RETURN$$
    */
    public IERPForm getForm() {
        return this.m_form;
    }

    /**
    * Description:  Store current view name
    * @param String $$PARAM1$$
    */
    public void setCurrentIndexName(String viewName) {
        this.m_currentIndexName = viewName;
    }

    /**
    * Description:  Get form type
    * @return int $$RETURN$$ form type
    */
    public int getType() {
        return this.m_properties.type;
    }

    public void closeHandler() {
        if (this.m_handlerJava != null)
            this.m_handlerJava.call("onClose", null);
    }

    public void clearJSReferences() {
        m_handlerJava = null;
        m_handlerJS = null;
        // Runs both from close(true) and as the framework close-event handler registered in the
        // constructor.
        m_commands.detachJSUI();
        m_erpCommands.detachJSUI();
    }

/* String methods for callbacks of ERPForm
**************************************************************/

    /**
    * Description:  Generate a string for ERPForm callback getmode
    * @return String $$RETURN$$ formmode
    */
    public String getModeString() {
        return this.m_properties.modeToString();
    }

/*
* Application-related methods
**************************************************************/

    /**
    * Description:  Get the current code of application of this form
    * @return String $$RETURN$$
    */
    public String getCode() {
        return this.m_code;
    }

    /**
    * Description:  Set application id (BACC-application)
    * @param String $$PARAM1$$ parentApplicationID
    */
    public void setPID(String pid) {
        this.m_properties.PID = pid;
    }

    /**
    * Description:  Get application id (BACC-application)
    * @return String $$RETURN$$
    */
    public String getPID() {
        return this.m_properties.PID;
    }

/*
* Form-related methods
******************************************/

    /**
    * Description:  Close handler
    */
    public void close() {
        // With a JS handler, closing is delegated entirely to the handler's onClose. close(true)
        // is not called here.
        if (this.m_handlerJava != null) {
            // Close via handler
            closeHandler();
            return;
        }

        // Close via form UI
        close(true);
    }

    public void close(boolean handleAll) {
        // close(false) does nothing.
        if (handleAll) {
            String className = "";
            Object result = "";

            // Fetch the return value from the handler if a close callback is registered
            if ((this.m_callbackOnClose != null) && (m_handlerJava != null)) {
                result = this.m_handlerJava.call("getReturnValue", null);
                className = (String)m_handlerJava.call("getClassName", null);
            }

            // The form itself is closed on a separate thread by closeApp. JS references are
            // cleared before that thread starts.
            Thread t = new CloseAppThread(this);

            // Clear all JS references
            clearJSReferences();

            t.start();

            if (this.m_callbackOnClose != null) {
                // The callback is cleared after one call, so a later close does not notify it
                // again.
                this.m_callbackOnClose.call("onSessionClose", new Object[]{className, result});
                this.m_callbackOnClose = null;
            }
        }
    }

    /**
    * Description: Get current ERPForm handler
    * @return Object $$RETURN$$ currently used handler for this ERPForm
    */
    public Object getHandlerJS() {
        return this.m_handlerJS;
    }
    /**
    * Description:  Constructor
    * @param IERPForm $$PARAM1$$ Form related to this ERPApplication
    * @param String $$PARAM2$$ Code of this form
    * @param ERPFormProperties $$PARAM3$$ startup properties for ERPForm
    */
    public ERPApplication(IERPForm erpForm, String code, ERPFormProperties properties) {
        this.m_form = erpForm;
        this.m_code = code;
        // ht is the same Hashtable as properties.nameValues, so the remove below also changes the
        // properties object.
        Hashtable ht = properties.nameValues;
        this.m_properties = properties;
    // Needs m_form already set, because CommandsERP reads the form's backend through getForm.
    m_erpCommands = new CommandsERP((IFrameworkChild)this.m_form, this);

    // Determine parent application
    if (isModal() || isSecondary() || isZoom() || isFindForm() || isTextForm()) {
      m_parentApplication = ((Backend)((IFormWidget)this.m_form).getBackend()).getERPApplication(this.m_properties.parentPID);
    }

        // Remove transparent properties if any from ERPForm property hashtable
        m_callbackOnClose = (JSObject)ht.get("callbackOnClose");
    ht.remove("callbackOnClose");
    // The session stays in the hashtable. If absent it is null and hasSession() returns false.
    m_session = (Session)ht.get("session");
        m_isNewApplication = true;

        // Dynamic index switching is decided once here, from the session's index at construction.
        if ((m_session != null) && !"".equals(m_session.getIndex())){
            m_hasDynamicIndexSwitching = true;
        }
        
        // Add clear listener
    ((IFrameworkChild)m_form).getFramework().getCommands().FW_CLOSE_EVENT.addEventHandler(m_form, this, "clearJSReferences");
    }

    /**
    * Description:  Query if this form is combined primary+zoom form
    * @return boolean $$RETURN$$ true if this form displays primary details and zoom details at the same time
    */
    public boolean isCombined() {
        if (this.m_properties.type != 2) {
            return false;
        }
        return true;
    }

    /**
    * Description:  Get the current form mode
    * @return int $$RETURN$$ the formmode
    */
    public int getMode() {
        return this.m_properties.mode;
    }

    /**
    * If the parent of the application is set, this app is started from the parent form
    * Description:  Get the parent application of this application
    * @return Application $$RETURN$$ application or null if parent not present
    */
    public ERPApplication getParent() {
        return this.m_parentApplication;
    }

    /**
    * Description:  Query if this ERPForm is a FIND subform on a header ERP object
    * @return boolean $$RETURN$$ true if form is FINDSUBFORM
    */
    public boolean isFindForm() {
        if (this.m_properties.mode != 3) {
            return false;
        }
        return true;
    }

    /**
    * Description:  Query if this ERPForm is a TEXT subform on a header ERP object
    * @return boolean $$RETURN$$ true if form is SUBFORMTEXT
    */
    public boolean isTextForm() {
        if (this.m_properties.mode != 4) {
            return false;
        }
        return true;
    }

    /**
    * Description:  Delegate a command to the javascript handler
    * @param String $$PARAM1$$ commandid to delegate to java frameworkwork
    */
    public void invokeCommand(String commandId) {
        String[] p = new String [1];
        p[0] = commandId;
        // Requires a handler set through setHandler. After clearJSReferences, m_handlerJava is
        // null.
        this.m_handlerJava.call("onDelayedCommand", p);
    }

    /**
    * Description:
    * @return JSObject $$RETURN$$
    */
    public JSObject getHandlerJava() {
        return this.m_handlerJava;
    }

    /* Commands
    ******************************************/

    /**
    * Description:  Enable commands for sessioninitialization
    */
    public void enableCommandsOnSessionInit() {
        this.enableCommand("help.current", true);
        this.enableCommand("help.about", true);
        this.enableCommand("tools.calendar", true);
        this.enableCommand("view.first", true);
        this.enableCommand("view.previous", true);
        this.enableCommand("view.next", true);
        this.enableCommand("view.last", true);
        this.enableCommand("view.next.record", true);
        this.enableCommand("view.previous.record", true);
    }

    /**
    * Description:
    */
    public void clearCallBackOnClose() {
        this.m_callbackOnClose = null;
    }

    /**
     * Synchronized, so concurrent CloseAppThreads run one at a time. The parent form is selected
     * in its backend before this form closes.
     */
    synchronized void closeApp() {
        if (this.m_parentApplication != null) {
            IFormWidget fw2 = this.m_parentApplication.getForm();
            fw2.getBackend().onSelectForm((AbstractFormWidget)fw2);
        }        
        ((IFormWidget)this.m_form).close();
    }

    
    /**
    * Description:  Check to see if the ERPForm running contains a backend session
    * @return boolean $$RETURN$$ true if application has session
    */
    public boolean hasSession() {
        if (this.m_session == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
    * Description:  Get the default form commands
    * @return Enumeration $$RETURN$$ commands available for this application
    */
    public Enumeration getDefaultFormCommands() {
        return m_erpCommands.getCommands();
    }

    /**
    * Description:
    * @return Enumeration $$RETURN$$
    */
    public Enumeration getSpecificFormCommands() {
        return m_commands.getCommands();
    }

    /**
    * Description:  Query if this form is a primary window
    * @return boolean $$RETURN$$ true if form is primary
    */
    public boolean isPrimary() {
        if (this.m_properties.type != 0) {
            return false;
        }
        return true;
    }

    public Command createCommand(String id, String text, String image, boolean delegate) {
        // Creates the command with no access key.
        return createCommand(id, text, image, delegate, "");
    }

    /**
     * An existing specific or default command with this id is reused. Only its image and text are
     * updated, and delegate and accesskey are ignored. A new command with a null id is returned
     * but not registered.
     */
    public Command createCommand(final String a_commandID, String text, String image, boolean delegate, String accesskey) {
        Command existingCmd = getCommand(a_commandID);
        if (existingCmd == null) {
            Command cmd = new Command(((IFrameworkChild)m_form).getFramework(), a_commandID, text, image);
            if (delegate) {
                cmd.setExecutable(new IExecutable() {
                    public void execute(IWidget source) {
                        invokeCommand(a_commandID);
                    }
                });
            }
            if (!"".equals(accesskey)){
                cmd.setAccesskey(accesskey);
            }
            if (a_commandID != null)
                m_commands.addCommand(a_commandID, cmd);
            return cmd;
        } else {
            existingCmd.setImage(image);
            existingCmd.setText(text);
            return existingCmd;
        }
    }

    /**
     * Defaults to delegating, so executing the command forwards its id to invokeCommand.
     */
    public Command createCommand(String id, String text, String image) {
        return createCommand(id, text, image, true);
    }

    public Command createCommand(String id, String text) {
        return createCommand(id, text, "");
    }
}
