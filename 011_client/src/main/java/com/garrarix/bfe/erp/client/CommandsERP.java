/*
 * Builds the ERP client's menu and toolbar commands for one framework child and satellite, labels
 * each from framework resources, and routes its execution to the ERP application. The constructor
 * first reads the backend's ERP version, then calls create once per command. create resolves the
 * image and text resources, wraps them in an ERPCommand, disables it and registers it under its
 * id. Each ERPCommand forwards execution to ERPApplication.invokeCommand with its id and satellite
 * id. A command flagged as needing the latest version, created while another version runs, ignores
 * every later state change, so it stays disabled and its tooltip is marked.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.Commands;
import com.garrarix.bfe.webtop.client.Framework;
import com.garrarix.bfe.webtop.client.IExecutable;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

/**
 * Every public Command field is assigned exactly once in the constructor through create, so each
 * starts disabled and is registered with the base Commands registry under its id and the satellite
 * id.
 */
public class CommandsERP extends Commands {

    /**
     * File commands; CMD_FILE_OPEN and CMD_FILE_OPEN_DETAIL share the id "file.open", so both
     * invoke the same application command and differ only in resource labels and icon.
     */
    public final Command CMD_FILE_NEW;
    public final Command CMD_FILE_OPEN;
    public final Command CMD_FILE_OPEN_READONLY;
    public final Command CMD_FILE_OPEN_DETAIL;
    public final Command CMD_OPEN_DETAIL;
    public final Command CMD_FILE_SAVE;
    public final Command CMD_FILE_REVERT;
    public final Command CMD_FILE_SAVE_AND_CLOSE;
    public final Command CMD_FILE_PRINT;
    public final Command CMD_FILE_CLOSE;
    public final Command CMD_CANCEL;

    public final Command CMD_TEXT_PRINT;
    public final Command CMD_TEXT_IMPORT;
    public final Command CMD_TEXT_EXPORT;
    public final Command CMD_TEXT_DISCONNECT;

    public final Command CMD_EDIT_FIND;
    public final Command CMD_EDIT_DUPLICATE;
    public final Command CMD_EDIT_DELETE;
    public final Command CMD_EDIT_TEXT;

    public final Command CMD_VIEW_FILTER;
    public final Command CMD_VIEW_REFRESH;
    public final Command CMD_VIEW_REFRESH_RATE;
    public final Command CMD_VIEW_FIRST;
    public final Command CMD_VIEW_PREVIOUS;
    public final Command CMD_VIEW_NEXT;
    public final Command CMD_VIEW_LAST;
    public final Command CMD_VIEW_SORTBY;
    public final Command CMD_VIEW_PREVIOUS_RECORD;
    public final Command CMD_VIEW_NEXT_RECORD;

    public final Command CMD_VIEW_CUSTOMIZE;
    public final Command CMD_VIEW_CUSTOMIZE_GRID;

    public final Command CMD_VIEW_GRIDFILTER;

    public final Command CMD_GROUP_NEW;
    public final Command CMD_GROUP_FIRST;
    public final Command CMD_GROUP_PREVIOUS;
    public final Command CMD_GROUP_NEXT;
    public final Command CMD_GROUP_LAST;

    public final Command CMD_TOOLS_CALENDAR;
    public final Command CMD_TOOLS_MAKE_JOB;
    public final Command CMD_TOOLS_ROTATE_CURRENCY;

    public final Command CMD_WINDOW_SAVE_DEFAULTS;
    public final Command CMD_WINDOW_GET_DEFAULTS;
    public final Command CMD_WINDOW_SWITCH;

    /**
     * CMD_ASK_HELPINFO and HELP_CURRENTSESSION are built from the same id and resource id, so they
     * invoke the same application command; only CMD_ASK_HELPINFO gets replaced text and is enabled
     * at construction.
     */
    public final Command CMD_ASK_HELPINFO;
    public final Command HELP_CURRENTSESSION;
    public final Command HELP_ABOUTBAAN;

    public final Command CMD_VIEW_FREEZE_COLUMN;
    public final Command CMD_VIEW_UNFREEZE_COLUMN;

    public final Command CMD_CUSTOMIZE_COMMANDS;
    public final Command CMD_CUSTOMIZE_RESET;
    public final Command CMD_CUSTOMIZE_SAVE;
    public final Command CMD_CUSTOMIZE_CLOSE;




    /**
     * Target of every ERPCommand's executable, reached through the commands back-reference, so it
     * must be set before any command can run.
     */
    ERPApplication m_application;
    /**
     * True only when the backend reports the literal version "GEMINI"; ERPCommand reads it in its
     * constructor to decide whether a command flagged as latest-only can ever change state.
     */
    boolean m_isLatestVersion;

    public CommandsERP(IFrameworkChild a_child, ERPApplication a_application, String a_satelliteId) {

        m_application = a_application;
        // The version is fetched and m_isLatestVersion set before the first create call, because
        // each ERPCommand constructor reads that flag; moving these lines below the creates would
        // make every latest-only command look unavailable.
        String version = ((Backend)((IFormWidget)m_application.getForm()).getBackend()).getERPVersion();
        m_isLatestVersion = ("GEMINI".equals(version));

        // Four-icon-argument calls pass no alternative text; calls with an extra boolean
        // (save-and-close, close, find) also load "<resourceId>.alternativetext".
        CMD_FILE_NEW                = create(a_child, "file.new", "CMD_FILE_NEW", "toolbar/add_set.gif", a_satelliteId, false);
        CMD_FILE_OPEN               = create(a_child, "file.open", "CMD_FILE_OPEN", "open.gif", a_satelliteId, false);
        CMD_FILE_OPEN_READONLY      = create(a_child, "file.open_readonly", "CMD_FILE_OPEN_READONLY", "open.gif", a_satelliteId, false);
        CMD_FILE_OPEN_DETAIL        = create(a_child, "file.open", "CMD_FILE_OPEN_DETAIL", "open_details.gif", a_satelliteId, false);
        CMD_OPEN_DETAIL             = create(a_child, "open.detail", "CMD_OPEN_DETAIL", "grid/details1.gif", a_satelliteId, false);
        CMD_FILE_SAVE               = create(a_child, "file.save", "CMD_FILE_SAVE", "toolbar/update_db.gif", a_satelliteId, false);
        CMD_FILE_REVERT             = create(a_child, "file.revert", "CMD_FILE_REVERT", "toolbar/recover_set.gif", a_satelliteId, false);
        CMD_FILE_SAVE_AND_CLOSE     = create(a_child, "file.save_and_close", "CMD_FILE_SAVE_AND_CLOSE", "toolbar/end_program.gif", true, a_satelliteId, false);
        CMD_FILE_PRINT              = create(a_child, "file.print", "CMD_FILE_PRINT", "toolbar/print_data.gif", a_satelliteId, false);
        CMD_FILE_CLOSE              = create(a_child, "file.close", "CMD_FILE_CLOSE", "tabs/tabs-close.gif", true, a_satelliteId, false);
        // Command ids with an empty image path still send "" through framework.getImageRef,
        // because create skips resolution only for null.
        CMD_CANCEL                  = create(a_child, "cancel", "CMD_CANCEL", "", a_satelliteId, false);

        CMD_TEXT_PRINT              = create(a_child, "text.print", "CMD_TEXT_PRINT", "", a_satelliteId, false);
        CMD_TEXT_IMPORT             = create(a_child, "text.import", "CMD_TEXT_IMPORT", "", a_satelliteId, false);
        CMD_TEXT_EXPORT             = create(a_child, "text.export", "CMD_TEXT_EXPORT", "", a_satelliteId, false);
        CMD_TEXT_DISCONNECT         = create(a_child, "text.disconnect", "CMD_TEXT_DISCONNECT", "", a_satelliteId, false);

        CMD_EDIT_FIND               = create(a_child, "edit.find", "CMD_EDIT_FIND", "toolbar/def_find.gif", true, a_satelliteId, false);
        CMD_EDIT_DUPLICATE          = create(a_child, "edit.duplicate", "CMD_EDIT_DUPLICATE", "toolbar/dupl_occur.gif", a_satelliteId, false);
        CMD_EDIT_DELETE             = create(a_child, "edit.delete", "CMD_EDIT_DELETE", "toolbar/mark_delete.gif", a_satelliteId, false);
        CMD_EDIT_TEXT               = create(a_child, "edit.text", "CMD_EDIT_TEXT", "toolbar/text_manager.gif", a_satelliteId, false);

        CMD_VIEW_FILTER             = create(a_child, "view.filter", "CMD_VIEW_FILTER", "grid/filterimage.gif", a_satelliteId, false);
        CMD_VIEW_REFRESH            = create(a_child, "view.refresh", "CMD_VIEW_REFRESH", "toolbar/refresh.gif", a_satelliteId, false);
        // The five-argument overload passes a null image, so no image reference is resolved for
        // refresh rate, sort, record navigation and the other image-less commands.
        CMD_VIEW_REFRESH_RATE       = create(a_child, "view.refresh_rate", "CMD_VIEW_REFRESH_RATE", a_satelliteId, false);
        CMD_VIEW_FIRST              = create(a_child, "view.first", "CMD_VIEW_FIRST", "toolbar/first_set.gif", a_satelliteId, false);
        CMD_VIEW_PREVIOUS           = create(a_child, "view.previous", "CMD_VIEW_PREVIOUS", "toolbar/prev_set.gif", a_satelliteId, false);
        CMD_VIEW_NEXT               = create(a_child, "view.next", "CMD_VIEW_NEXT", "toolbar/next_set.gif", a_satelliteId, false);
        CMD_VIEW_LAST               = create(a_child, "view.last", "CMD_VIEW_LAST", "toolbar/last_set.gif", a_satelliteId, false);
        CMD_VIEW_SORTBY             = create(a_child, "view.sortby", "CMD_VIEW_SORTBY", a_satelliteId, false);
        CMD_VIEW_PREVIOUS_RECORD    = create(a_child, "view.previous.record", "CMD_VIEW_PREVIOUS_RECORD", a_satelliteId, false);
        CMD_VIEW_NEXT_RECORD        = create(a_child, "view.next.record", "CMD_VIEW_NEXT_RECORD", a_satelliteId, false);

        CMD_VIEW_CUSTOMIZE          = create(a_child, "view.customize", "CMD_VIEW_CUSTOMIZE", a_satelliteId, false);
        CMD_VIEW_CUSTOMIZE_GRID     = create(a_child, "view.grid.customize", "CMD_VIEW_CUSTOMIZE_GRID", "grid/customizebutton.gif", a_satelliteId, false);

        // The only command created with a_latest true: when the backend version is not "GEMINI"
        // its tooltip gets a " (NOT_WORKING text)" suffix and all later enable, disable, hide and
        // setState calls are ignored, so it stays disabled.
        CMD_VIEW_GRIDFILTER         = create(a_child, "view.gridfilter", "CMD_VIEW_GRIDFILTER", a_satelliteId, true);


        CMD_GROUP_NEW               = create(a_child, "group.new", "CMD_GROUP_NEW", "toolbar/new_group.gif", a_satelliteId, false);
        CMD_GROUP_FIRST             = create(a_child, "group.first", "CMD_GROUP_FIRST", "toolbar/first_view.gif", a_satelliteId, false);
        CMD_GROUP_PREVIOUS          = create(a_child, "group.previous", "CMD_GROUP_PREVIOUS", "toolbar/prev_view.gif", a_satelliteId, false);
        CMD_GROUP_NEXT              = create(a_child, "group.next", "CMD_GROUP_NEXT", "toolbar/next_view.gif", a_satelliteId, false);
        CMD_GROUP_LAST              = create(a_child, "group.last", "CMD_GROUP_LAST", "toolbar/last_view.gif", a_satelliteId, false);

        CMD_TOOLS_CALENDAR          = create(a_child, "tools.calendar", "CMD_TOOLS_CALENDAR", a_satelliteId, false);
        // Alternative text is loaded for this command only when the backend version equals
        // "REGER"; the image is null, so no image reference is resolved.
        CMD_TOOLS_MAKE_JOB          = create(a_child, "tools.make_job", "CMD_TOOLS_MAKE_JOB", null, version.equals("REGER"), a_satelliteId, false);
        CMD_TOOLS_ROTATE_CURRENCY   = create(a_child, "tools.rotate_currency", "CMD_TOOLS_ROTATE_CURRENCY", a_satelliteId, false);

        CMD_WINDOW_SAVE_DEFAULTS    = create(a_child, "window.save_defaults", "CMD_WINDOW_SAVE_DEFAULTS", a_satelliteId, false);
        CMD_WINDOW_GET_DEFAULTS     = create(a_child, "window.get_defaults", "CMD_WINDOW_GET_DEFAULTS", a_satelliteId, false);
        CMD_WINDOW_SWITCH           = create(a_child, "window.switch", "CMD_WINDOW_SWITCH", a_satelliteId, false);

        CMD_ASK_HELPINFO = create(a_child, "help.current", "HELP_CURRENTSESSION", a_satelliteId, false);
        // Overrides the text loaded from "HELP_CURRENTSESSION.text" with a menu resource, then
        // enables the command, undoing the disable that create applied.
        CMD_ASK_HELPINFO.setText(a_child.getFramework().getResource("ERP_OVERVIEW_MENU[7].text"));
        CMD_ASK_HELPINFO.enable();
        HELP_CURRENTSESSION         = create(a_child, "help.current", "HELP_CURRENTSESSION", a_satelliteId, false);

        HELP_ABOUTBAAN              = create(a_child, "help.about", "HELP_ABOUTBAAN", a_satelliteId, false);

        CMD_VIEW_FREEZE_COLUMN      = create(a_child, "view.freeze_column", "CMD_VIEW_FREEZE_COLUMN", a_satelliteId, false);
        CMD_VIEW_UNFREEZE_COLUMN    = create(a_child, "view.unfreeze_column", "CMD_VIEW_UNFREEZE_COLUMN", a_satelliteId, false);

        CMD_CUSTOMIZE_COMMANDS      = create(a_child, "customize.commands", "CMD_CUSTOMIZE_COMMANDS", a_satelliteId, false);
        CMD_CUSTOMIZE_RESET         = create(a_child, "customize.reset", "CMD_CUSTOMIZE_RESET", a_satelliteId, false);
        CMD_CUSTOMIZE_SAVE          = create(a_child, "customize.save", "CMD_CUSTOMIZE_SAVE", a_satelliteId, false);
        CMD_CUSTOMIZE_CLOSE         = create(a_child, "customize.close", "CMD_CUSTOMIZE_CLOSE", a_satelliteId, false);

    }

    /**
     * Resource keys are formed by suffixing the resource id, e.g. "CMD_FILE_SAVE" yields
     * "CMD_FILE_SAVE.text", ".tooltip", ".description", ".accesskey" and ".shortcut". The resolved
     * image reference lands in the ERPCommand parameter named a_microHelp and is forwarded as
     * Command's fourth argument, and the tooltip follows it.
     */
    private Command create(final IFrameworkChild a_child, final String a_id,
                           final String a_resourceId, String a_imagePath, boolean a_hasAltText,
                           final String a_satelliteId, final boolean a_latest)  {
        final Framework framework = a_child.getFramework();
        // A null image path is passed through unchanged; any other value, including an empty one,
        // is replaced by the framework's image reference.
        if (a_imagePath != null) {
            a_imagePath = framework.getImageRef(a_imagePath);
        }

        final Command oCommand = new ERPCommand(this,
            a_child,
            a_id,
            framework.getResource(a_resourceId + ".text"),
            a_imagePath,
            framework.getResource(a_resourceId + ".tooltip"),
            framework.getResource(a_resourceId + ".description"),
            framework.getResource(a_resourceId + ".accesskey"),
            framework.getResource(a_resourceId + ".shortcut"), a_satelliteId, a_latest);

        if (a_hasAltText) {
            oCommand.setAlternativeText(framework.getResource(a_resourceId + ".alternativetext"));
        }
        // Every command leaves create disabled; callers such as the help command must enable it
        // themselves, and latest-only commands on another version ignore this call after already
        // being disabled in their constructor.
        oCommand.disable();

        // Registration happens after the disable, so the registry only ever sees the command in
        // its initial disabled state.
        addCommand(a_id, oCommand, a_satelliteId);
        return oCommand;
    }
    /**
     * Overload without alternative text; delegates with a_hasAltText false.
     */
    private Command create(IFrameworkChild a_child, String a_id, String a_resourceId, String a_imagePath, String a_satelliteId, final boolean a_latest) {
        return create(a_child, a_id, a_resourceId, a_imagePath, false, a_satelliteId, a_latest);
    }
    /**
     * Overload without image or alternative text; delegates with a null image path and
     * a_hasAltText false.
     */
    private Command create(IFrameworkChild a_child, String a_id, String a_resourceId, String a_satelliteId, final boolean a_latest) {
        return create(a_child, a_id, a_resourceId, null, false, a_satelliteId, a_latest);
    }


    /**
     * Command that guards its state changes with m_possible and runs by calling
     * ERPApplication.invokeCommand with the id and satellite id captured at construction.
     */
    public static class ERPCommand extends Command {

        // false when the command needs the latest ERP version and that version is not running
        private boolean m_possible;
        /**
         * Back-reference used for the version flag during construction and for reaching
         * m_application when the command executes.
         */
        final CommandsERP commands;
        /**
         * When m_possible is false, the requested state is dropped, so a latest-only command on
         * another version cannot be re-enabled through setState.
         */
        public void setState(int state) {
            if (m_possible)
                super.setState(state);
        }

        public ERPCommand(
            CommandsERP commands,
            IFrameworkChild a_child,
            final String a_id,
            String a_text,
            String a_microHelp,
            String a_tooltipText,
            String a_extendedHelp,
            String a_accessKey,
            String a_shortcut,
            final String a_satelliteId, 
            final boolean a_latest) {

            // The tooltip is left as-is when the latest version runs or the command is not
            // latest-only; otherwise the "NOT_WORKING" resource text is appended in parentheses,
            // e.g. "Filter" becomes "Filter (<NOT_WORKING text>)".
            super(a_child, a_id, a_text, a_microHelp,
                (commands.m_isLatestVersion || !a_latest) ? a_tooltipText
                    : a_tooltipText + " (" + a_child.getFramework().getResource("NOT_WORKING") + ")",
                a_extendedHelp, a_accessKey, a_shortcut);
            this.commands = commands;

            // super.disable() bypasses this class's disable override, so the command starts
            // disabled whatever m_possible becomes; m_possible is then fixed for the command's
            // lifetime and gates the overrides below.
            m_possible = false;
            super.disable();
            m_possible = commands.m_isLatestVersion || !a_latest;
            if (!m_possible) {
                String unavailableTooltip = a_tooltipText + " (" + a_child.getFramework().getResource("NOT_WORKING") + ")";
            }

            // Executes only if the widget is an IActiveWidget whose state is ENABLED; any other
            // widget type triggers the application command unconditionally.
            setExecutable(new IExecutable() {
                public void execute(IWidget widget) {
                    if (widget instanceof IActiveWidget) {
                        if (((IActiveWidget)widget).getState().equals(StateType.ENABLED)) {
                            commands.m_application.invokeCommand(a_id, a_satelliteId);
                        }
                    } else {
                        commands.m_application.invokeCommand(a_id, a_satelliteId);
                    }
                }
            });
        }

        /**
         * The hide, enable and disable overrides pass through only when m_possible is true;
         * otherwise the command keeps the disabled state set in its constructor and is never
         * hidden.
         */
        public void hide() {
            if (m_possible) super.hide();
        }
        public void enable() {
            if (m_possible) super.enable();
        }
        public void disable() {
            if (m_possible) super.disable();
        }
    }

    class ERPCommandBeanInfo {
        ERPCommandBeanInfo() {

        }
    }


}
