package com.garrarix.bfe.webtop.client.util;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.ApplicationTitleBar;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InnerHtmlWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Label;
import com.garrarix.bfe.webtop.client.widgets.ie.WBTabCommandsWidget;

import java.util.Stack;

import netscape.javascript.JSObject;

/**
 * This class is used to show java dialogs.
 */

public class JavaDialog {

    /**
     * Shared by all dialogs; the most recently shown dialog is on top.
     */
    private static Stack s_dialogs = new Stack();

    private Command[] m_commands;

    private InnerHtmlWidget m_innerHtmlWidget;

    private JSObject      m_activeElement;


//------------------------------------
// methods
//------------------------------------

    /**
     * Closes this dialog.
     * @param commandIndexObj (an Integer)
     */
    public void close(Integer commandIndexObj) {
        // Acts on the top of the stack, not on this instance.
        JavaDialog currentDialog = getCurrentDialog();
        try {
            if (currentDialog.m_commands != null) {
                int commandIndex = commandIndexObj.intValue();
                // An index past the end runs no command, but the dialog is still closed.
                if (currentDialog.m_commands.length > commandIndex) {
                    currentDialog.m_commands[commandIndex].execute(currentDialog.m_innerHtmlWidget);
                }
            }
        }
        finally {
            // Runs even if the command throws, so the dialog never stays open on the stack.
            remove(currentDialog);
        }
    }


    /**
     * Shows given widget in dialog.
     * @param popupWidget The widget that should be shown in the dialog.
     * @param width The width of the dialog in pixels. -1 equals 100%.
     * @param height The height of the dialog in pixels. -1 equals 100%
     * @param okCommand The command to perform when clicking the dialog ok button.
     * @param cancelCommand The command to perform when clicking the dialog cancel button.
     */
    public static void show(Widget popupWidget,
            final String title,
            int width,
            int height,
            Command okCommand,
            Command cancelCommand) {
        if (okCommand == null) {
            // Without an OK command a plain one is created so the first button always exists.
            // Empty texts take the "OK" and "CANCEL" resources.
            okCommand = new Command(popupWidget.getFramework());
        }
        if (okCommand.getText() == null || okCommand.getText().equals("")) {
            okCommand.setText(popupWidget.getFramework().getResource("OK"));
        }
        if (cancelCommand != null && (cancelCommand.getText() == null || cancelCommand.getText().equals(""))) {
            cancelCommand.setText(popupWidget.getFramework().getResource("CANCEL"));
        }
        // A null cancelCommand leaves slot 1 empty, and no button is shown for it.
        Command commands[] = { okCommand, cancelCommand };
        // Both OK and Cancel close the dialog.
        show(popupWidget, title, width, height, commands, 2);
    }

    /**
     * Shows given widget in dialog.
     * @param popupWidget The widget that should be shown in the dialog.
     * @param width The width of the dialog in pixels. -1 equals 100%.
     * @param height The height of the dialog in pixels. -1 equals 100%
     * @param commands The commands from which the first <code>closingCount</code> will close this dialog.
     * @param closingCount The number of <code>commands</code> that will close this dialog.
     */
    public static void show(Widget popupWidget,
            final String title,
            int width,
            int height,
            final Command commands[],
            int closingCount) {
        JavaDialog jdialog = new JavaDialog();
        // Remembered so focus can return to it when the dialog closes.
        jdialog.m_activeElement = popupWidget.getFramework().getActiveElement();

        int tabWidth = popupWidget.getFramework().getWidth();
        int tabHeight = popupWidget.getFramework().getHeight();

        // inner html widget to insert into the body
        //
        InnerHtmlWidget innerHtmlWidget = new InnerHtmlWidget(popupWidget.getFramework());

        InternetWidget javaDialog = null;
        // Except on IE6, the content sits inside a full-size "jsJavaDialog" widget at 0,0 that
        // covers the whole framework area. On IE6 javaDialog stays null, and the same check below
        // picks the container.
        if (!BrowserVersion.isIE6()) {

            // this should physically cover the entire client area inside the application
            // which it is shown in
            //
            javaDialog = new InternetWidget(popupWidget.getFramework(), "jsJavaDialog");
            javaDialog.addFrameworkStyles();
            // for the IFRAME to cover te whole browser area
            javaDialog.setXPriorToBuild(0);
            javaDialog.setYPriorToBuild(0);
            javaDialog.setWidthPriorToBuild(tabWidth);
            javaDialog.setHeightPriorToBuild(tabHeight);
            innerHtmlWidget.setInnerWidget(javaDialog);

        }

        innerHtmlWidget.setPositionPriorToBuild((short) 2);
        innerHtmlWidget.setVisibilityPriorToBuild((short) 2);

        // position offsets of the inner widget
        //
        innerHtmlWidget.setXPriorToBuild(0);
        innerHtmlWidget.setYPriorToBuild(0);
        innerHtmlWidget.setWidthPriorToBuild(tabWidth);
        innerHtmlWidget.setHeightPriorToBuild(tabHeight);

        GridContainerWidget dialogGrid = new GridContainerWidget(popupWidget.getFramework(),
            false,
            0,
            0,
            0);
        dialogGrid.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));

        GridContainerWidget bodyContainer = new GridContainerWidget(popupWidget.getFramework(),
            false,
            0,
            5,
            4);
        bodyContainer.addOtherAttributesPriorToBuild(NameValuePair.create("align",
            "center",
            "height",
            "100%"));
        bodyContainer.setClassNamePriorToBuild("dialogbody");

        // second row holds the popup widget
        //

        GridContainerWidget middleRowContainer = new GridContainerWidget(popupWidget.getFramework(),
            false,
            0,
            0,
            0);
        middleRowContainer.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));

        ApplicationTitleBar titleBar = new ApplicationTitleBar(popupWidget.getFramework(), title);
        middleRowContainer.addWidget(titleBar);

        // this container is used side by side with a command widget
        //
        GridContainerWidget middleContainer = new GridContainerWidget(popupWidget.getFramework(),
            false,
            3,
            0,
            0);
        middleContainer.setClassNamePriorToBuild("sestitlemiddle");
        middleContainer.setStylePriorToBuild(NameValuePair.create("width", "100%", "height", "100%"));
        middleRowContainer.addWidget(middleContainer);

        popupWidget.setClassNamePriorToBuild("dialogbody");
        middleContainer.addWidget(popupWidget);

        // -1 means 100%; any other value is taken as pixels.
        if (width == -1) {
            popupWidget.addStylePriorToBuild(NameValuePair.create("width", "100%"));
        } else {
            popupWidget.addStylePriorToBuild(NameValuePair.create("width", width + "px"));
        }

        if (height == -1) {
            popupWidget.addStylePriorToBuild(NameValuePair.create("height", "100%"));
        } else {
            popupWidget.addStylePriorToBuild(NameValuePair.create("height", height + "px"));
        }

        // last row holds the close bar
        //
        WBTabCommandsWidget closeBar = new WBTabCommandsWidget(popupWidget.getFramework());
        Command closeCommand;
        // The first closingCount buttons get a close command carrying index i, so close(i) runs
        // commands[i] and then removes the dialog. Null entries get no button, but indices still
        // line up with commands.
        for (int i = 0; i < closingCount; i++) {
            if (commands[i] != null) {
                closeCommand = new Command(popupWidget.getFramework(),
                    jdialog,
                    "close",
                    new Object[] { new Integer(i) });
                closeCommand.setText(commands[i].getText());
                closeBar.showTabCommandButton(null, closeCommand, false, false, "");
            }
        }
        // These run as given and leave the dialog open.
        for (int i = closingCount; i < commands.length; i++) {
            if (commands[i] != null) {
                closeBar.showTabCommandButton(null, commands[i], false, false, "");
            }
        }
        middleRowContainer.addWidget(closeBar);
        bodyContainer.addWidget(middleRowContainer);

        // middle col holds the above
        //
        dialogGrid.addWidget(new Label(dialogGrid, ""), 1, 1, "height=50%");  // first row has x% space
        dialogGrid.addWidget(bodyContainer, 1, 1, "valign=center");              // second row has the content
        dialogGrid.addWidget(new Label(dialogGrid, ""), 1, 1, "height=50%");  // last row has y% space

        if (BrowserVersion.isIE6()) {
            innerHtmlWidget.setInnerWidget(dialogGrid);
        } else {
            javaDialog.setInnerWidget(dialogGrid);
        }

        // stuff the inner widget into the browser client area body
        //
        String insertParms[] = { "beforeEnd", innerHtmlWidget.build() };
        // Appends the built HTML at the end of the document body.
        popupWidget.getFramework().getBody().call("insertAdjacentHTML", insertParms);

        // Set after insertion and pushed last, so a failure while building or inserting leaves the
        // stack unchanged.
        jdialog.m_commands = commands;
        jdialog.m_innerHtmlWidget = innerHtmlWidget;
        popupWidget.setFocus();
        s_dialogs.push(jdialog);

    }


    /**
     * Returns the current dialog or <code>null</code>
     */
    public static JavaDialog getCurrentDialog() {
        if (s_dialogs.size() == 0) {
            return null;
        }
        return (JavaDialog) s_dialogs.peek();
    }


    /**
     * Closes given dialog.
     */
    private void remove(JavaDialog dialog) {
        try {
            // Removes the dialog passed in, wherever it sits on the stack. Errors while
            // clearing are printed, and cleanup continues.
            s_dialogs.remove(dialog);
            dialog.m_innerHtmlWidget.setInnerHtml("");
            dialog.m_innerHtmlWidget.display("none");
        }
        catch (Exception dex) {
            dex.printStackTrace();
        }
        dialog.m_innerHtmlWidget.destroy();
        if (dialog.m_activeElement != null) {
            try {
                // Focus failures are ignored; the dialog is already gone either way.
                dialog.m_activeElement.call("focus", null);
            }
            catch (Exception fex) {
            }
        }
        dialog = null;
    }


} // JavaDialog
