/*
 * Builds and registers the fixed set of standard commands for an ERP form. Each command is created
 * disabled, with its text, tooltip, description, access key and image taken from framework
 * resources. The constructor calls the create helpers once per command. Each ERPCommand forwards
 * its id to ERPApplication.invokeCommand when executed, so the actual behavior lives in the script
 * handler the application holds. ERPApplication creates this object in its own constructor and
 * later enables individual commands by id through enableCommand.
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
 * This object handles all commands for ERP dialog windows
 */
public class CommandsERP extends Commands {

    /**
     * Each public command field is set exactly once in the constructor and registered under its
     * dotted id; its resource key prefix matches the field name, except for CMD_ASK_HELPINFO.
     */
    public final Command CMD_FILE_NEW;

    public final Command CMD_FILE_OPEN;

    public final Command CMD_FILE_OPEN_READONLY;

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

    public final Command CMD_ASK_HELPINFO;

    public final Command HELP_CURRENTSESSION;

    public final Command HELP_ABOUTBAAN;

    /**
     * Read by every ERPCommand at execution time, not at creation, to forward the command id.
     */
    ERPApplication m_application;

    // methods for generating commands
    private Command create(final IFrameworkChild child,
                           final String aCommandID,
                           final String aResKey,
                           final String anImageName,
                           final boolean aUseAlternativeTextFlag) {
        Framework fw = child.getFramework();

        String imageURL = anImageName;
        // A null image name stays null, so the command has no image. Any non-null name, including
        // the empty string used for the cancel and text commands, is resolved through getImageRef.
        if (anImageName != null)
            imageURL = fw.getImageRef(anImageName);

        // Resource keys are the key prefix plus a suffix: for "CMD_FILE_SAVE" the text comes from
        // "CMD_FILE_SAVE.text", the tooltip from "CMD_FILE_SAVE.tooltip", and so on.
        ERPCommand cmd = new ERPCommand(this,
                                        child,
                                        aCommandID,
                                        fw.getResource(aResKey + ".text"),
                                        imageURL,
                                        fw.getResource(aResKey + ".tooltip"),
                                        fw.getResource(aResKey + ".description"),
                                        fw.getResource(aResKey + ".accesskey"));

        // Only commands created with the flag set read an extra "<key>.alternativetext" resource.
        if (aUseAlternativeTextFlag)
            cmd.setAlternativeText(fw.getResource(aResKey + ".alternativetext"));

        // Every command starts disabled; ERPApplication.enableCommand and
        // enableCommandsOnSessionInit switch them on later by id.
        cmd.disable();
        // The command id, not the resource key, is the lookup key that ERPApplication.getCommand
        // and isDefaultFormCommand use.
        addCommand(aCommandID, cmd);

        return cmd;
    }

    private Command create(final IFrameworkChild child,
                           final String aCommandID,
                           final String aResKey,
                           final String anImageName) {
        return create(child, aCommandID, aResKey, anImageName, false);
    }

    private Command create(final IFrameworkChild child,
                           final String aCommandID,
                           final String aResKey) {
        return create(child, aCommandID, aResKey, null, false);
    }

    public static class ERPCommand extends Command {

        final CommandsERP commands;

        public ERPCommand(final CommandsERP cerp_,
                          final IFrameworkChild pParent,
                          final String a_id,
                          final String pText,
                          final String pImage,
                          final String pToolTip,
                          final String pDescription,
                          final String pAccesskey) {
            super(pParent, a_id, pText, pImage, pToolTip, pDescription, pAccesskey);
            this.commands = cerp_;
            // For an IActiveWidget source the id is forwarded only while that widget's state is
            // ENABLED. Any other source, including null since instanceof fails on null, always
            // forwards.
            setExecutable(new IExecutable() {
                public void execute(final IWidget source) {
                    if (source instanceof IActiveWidget) {
                        if (((IActiveWidget)source).getState().equals(StateType.ENABLED)) {
                            commands.m_application.invokeCommand(a_id);
                        }
                    } else {
                        commands.m_application.invokeCommand(a_id);
                    }
                }
            });
        }
    }

    class ERPCommandBeanInfo{}

    public CommandsERP(final IFrameworkChild pParent, final ERPApplication a_application) {
        m_application = a_application;
        // Relies on ERPApplication's constructor having set its form before creating this object.
        // That form must be an IFormWidget whose backend is a Backend, and the version must be
        // non-null because of the equals call below.
        String erpVersion = ((Backend) ((IFormWidget) m_application.getForm()).getBackend()).getERPVersion();
        CMD_FILE_NEW = create(pParent, "file.new", "CMD_FILE_NEW", "toolbar/add_set.gif");
        CMD_FILE_OPEN = create(pParent, "file.open", "CMD_FILE_OPEN", "open.gif");
        CMD_FILE_OPEN_READONLY = create(pParent, "file.open_readonly", "CMD_FILE_OPEN_READONLY", "open.gif");
        CMD_OPEN_DETAIL = create(pParent, "open.detail", "CMD_OPEN_DETAIL", "grid/details1.gif");
        CMD_FILE_SAVE = create(pParent, "file.save", "CMD_FILE_SAVE", "toolbar/update_db.gif");
        CMD_FILE_REVERT = create(pParent, "file.revert", "CMD_FILE_REVERT", "toolbar/recover_set.gif");
        CMD_FILE_SAVE_AND_CLOSE = create(pParent, "file.save_and_close", "CMD_FILE_SAVE_AND_CLOSE", "toolbar/end_program.gif", true);
        CMD_FILE_PRINT = create(pParent, "file.print", "CMD_FILE_PRINT", "toolbar/print_data.gif");
        CMD_FILE_CLOSE = create(pParent, "file.close", "CMD_FILE_CLOSE", "tabs/tabs-close.gif", true);
        // An empty image name is not null, so it still goes through getImageRef.
        CMD_CANCEL = create(pParent, "cancel", "CMD_CANCEL", "");
        CMD_TEXT_PRINT = create(pParent, "text.print", "CMD_TEXT_PRINT", "");
        CMD_TEXT_IMPORT = create(pParent, "text.import", "CMD_TEXT_IMPORT", "");
        CMD_TEXT_EXPORT = create(pParent, "text.export", "CMD_TEXT_EXPORT", "");
        CMD_TEXT_DISCONNECT = create(pParent, "text.disconnect", "CMD_TEXT_DISCONNECT", "");
        CMD_EDIT_FIND = create(pParent, "edit.find", "CMD_EDIT_FIND", "toolbar/def_find.gif", true);
        CMD_EDIT_DUPLICATE = create(pParent, "edit.duplicate", "CMD_EDIT_DUPLICATE", "toolbar/dupl_occur.gif");
        CMD_EDIT_DELETE = create(pParent, "edit.delete", "CMD_EDIT_DELETE", "toolbar/mark_delete.gif");
        CMD_EDIT_TEXT = create(pParent, "edit.text", "CMD_EDIT_TEXT", "toolbar/text_manager.gif");
        CMD_VIEW_FILTER = create(pParent, "view.filter", "CMD_VIEW_FILTER");
        CMD_VIEW_REFRESH = create(pParent, "view.refresh", "CMD_VIEW_REFRESH",  "toolbar/refresh.gif");
        CMD_VIEW_REFRESH_RATE = create(pParent, "view.refresh_rate", "CMD_VIEW_REFRESH_RATE");
        CMD_VIEW_FIRST = create(pParent, "view.first", "CMD_VIEW_FIRST", "toolbar/first_set.gif");
        CMD_VIEW_PREVIOUS = create(pParent, "view.previous", "CMD_VIEW_PREVIOUS", "toolbar/prev_set.gif");
        CMD_VIEW_NEXT = create(pParent, "view.next", "CMD_VIEW_NEXT", "toolbar/next_set.gif");
        CMD_VIEW_LAST = create(pParent, "view.last", "CMD_VIEW_LAST", "toolbar/last_set.gif");
        CMD_VIEW_SORTBY = create(pParent, "view.sortby", "CMD_VIEW_SORTBY");
        CMD_VIEW_PREVIOUS_RECORD = create(pParent, "view.previous.record", "CMD_VIEW_PREVIOUS_RECORD");
        CMD_VIEW_NEXT_RECORD = create(pParent, "view.next.record", "CMD_VIEW_NEXT_RECORD");
        CMD_GROUP_NEW = create(pParent, "group.new", "CMD_GROUP_NEW", "toolbar/new_group.gif");
        CMD_GROUP_FIRST = create(pParent, "group.first", "CMD_GROUP_FIRST",  "toolbar/first_view.gif");
        CMD_GROUP_PREVIOUS = create(pParent, "group.previous", "CMD_GROUP_PREVIOUS", "toolbar/prev_view.gif");
        CMD_GROUP_NEXT = create(pParent, "group.next", "CMD_GROUP_NEXT", "toolbar/next_view.gif");
        CMD_GROUP_LAST = create(pParent, "group.last", "CMD_GROUP_LAST",  "toolbar/last_view.gif");
        CMD_TOOLS_CALENDAR = create(pParent, "tools.calendar", "CMD_TOOLS_CALENDAR");
        // Alternative text is loaded for this command only when the backend reports the version
        // string "REGER".
        CMD_TOOLS_MAKE_JOB = create(pParent, "tools.make_job", "CMD_TOOLS_MAKE_JOB", null, erpVersion.equals("REGER"));
        CMD_TOOLS_ROTATE_CURRENCY = create(pParent, "tools.rotate_currency", "CMD_TOOLS_ROTATE_CURRENCY");
        CMD_WINDOW_SAVE_DEFAULTS = create(pParent, "window.save_defaults", "CMD_WINDOW_SAVE_DEFAULTS");
        CMD_WINDOW_GET_DEFAULTS = create(pParent, "window.get_defaults", "CMD_WINDOW_GET_DEFAULTS");
        CMD_WINDOW_SWITCH = create(pParent, "window.switch", "CMD_WINDOW_SWITCH");
        // Uses the id "help.current" together with the HELP_CURRENTSESSION resources, then
        // replaces the text with the "ERP_OVERVIEW_MENU[7].text" resource. Unlike the other
        // commands, it is enabled at once.
        CMD_ASK_HELPINFO = create(pParent, "help.current", "HELP_CURRENTSESSION");

        Framework fw = pParent.getFramework();
        CMD_ASK_HELPINFO.setText(fw.getResource("ERP_OVERVIEW_MENU[7].text"));
        CMD_ASK_HELPINFO.enable();

        // Shares the id "help.current" with CMD_ASK_HELPINFO, so an id lookup such as
        // ERPApplication.getCommand returns only one of the two.
        HELP_CURRENTSESSION = create(pParent, "help.current", "HELP_CURRENTSESSION");
        HELP_ABOUTBAAN = create(pParent, "help.about", "HELP_ABOUTBAAN");
    }

}
