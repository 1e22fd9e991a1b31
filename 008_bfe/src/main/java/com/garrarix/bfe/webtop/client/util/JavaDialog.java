package com.garrarix.bfe.webtop.client.util;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.ie.ApplicationTitleBar;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InnerHtmlWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.Label;
import com.garrarix.bfe.webtop.client.widgets.ie.WBTabCommandsWidget;

/**
 * Creates an in-page dialog instead of a modal window, so this class
 * processes the keydown and keypress events itself.
 * 
 * To block events from the rest of the Session, an opaque layer is drawn
 * over the page. Except under IE 6 this layer is an InternetWidget; under
 * IE 6 the dialog node itself captures the key and mouse events.
 */
public class JavaDialog
{
public JavaDialog()
{
	super();
}
/**
 * Routes keypress to keydown so both event types stop bubbling the same way.
 */
public void keypress(InnerHtmlWidget dialogHtml)
{
	keydown(dialogHtml);
}
/**
 * Builds the dialog around the given content and inserts it at the end of
 * the page body.
 */
public static void show(IWidget content, String subject, Command okCommand, Command cancelCommand)
{
	JavaDialog dialog = new JavaDialog();
	
	// The dialog and its blocking layer take the framework's full size so they cover the whole
	// page.
	int width = content.getFramework().getWidth();
	int height = content.getFramework().getHeight();

	InnerHtmlWidget dialogHtml = new InnerHtmlWidget(content.getFramework());

	// Stays null under IE 6; whiteGrid then goes straight into dialogHtml instead.
	InternetWidget iframeWidget = null;

	if (!BrowserVersion.isIE6())
	{
		// draw an opaque block so that no mouse actions work
		iframeWidget = new InternetWidget(content.getFramework());
		iframeWidget.addFrameworkStyles();
		
		iframeWidget.setXPriorToBuild(0);
		iframeWidget.setYPriorToBuild(0);
		iframeWidget.setWidthPriorToBuild(width);	
		iframeWidget.setHeightPriorToBuild(height);	
	
		dialogHtml.setInnerWidget(iframeWidget);
	}

	dialogHtml.setPositionPriorToBuild(IWidget.POSITION_ABSOLUTE);
	dialogHtml.setVisibilityPriorToBuild(IWidget.VISIBILITY_VISIBLE);
	dialogHtml.setXPriorToBuild(0);
	dialogHtml.setYPriorToBuild(0);
	dialogHtml.setWidthPriorToBuild(width);	
	dialogHtml.setHeightPriorToBuild(height);	

	// event codes: 9 = keypress, 8 = keydown
	GridContainerWidget whiteGrid = new GridContainerWidget(
		content.getFramework(), false, 0, 0, 0);
		whiteGrid.setStylePriorToBuild(NameValuePair.create("width","100%","height","100%"));
		// Both handlers receive dialogHtml so they act on this dialog instance.
		whiteGrid.enableEventPriorToBuild(IWidget.EVENT_ONKEYPRESS, new Command(dialogHtml, dialog, "keypress", new Object[]{dialogHtml}));
		whiteGrid.enableEventPriorToBuild(IWidget.EVENT_ONKEYDOWN, new Command(dialogHtml, dialog, "keydown", new Object[]{dialogHtml}));

	GridContainerWidget shapeGrid = new GridContainerWidget(
		content.getFramework(), false, 0, 5, 4);	
		shapeGrid.addOtherAttributesPriorToBuild(NameValuePair.create("align", "center", "height", "100%"));
		shapeGrid.setClassNamePriorToBuild("dialogbody");

	GridContainerWidget titleGrid = new GridContainerWidget(
		content.getFramework(), false, 0, 0, 0);		
		titleGrid.setStylePriorToBuild(NameValuePair.create("width","100%","height","100%"));
		titleGrid.addWidget(new ApplicationTitleBar(content.getFramework(), subject));

	GridContainerWidget contentGrid = new GridContainerWidget(
		content.getFramework(), false, 3, 0, 0);		
		contentGrid.setClassNamePriorToBuild("sestitlemiddle");
		contentGrid.setStylePriorToBuild(NameValuePair.create("width","100%","height","100%"));
		titleGrid.addWidget(contentGrid);
		
		content.setClassNamePriorToBuild("dialogbody");
		contentGrid.addWidget(content);
		content.setStylePriorToBuild(NameValuePair.create("width","100%","height","100%"));

	WBTabCommandsWidget tabCommands = new WBTabCommandsWidget(content.getFramework());

	// OK and Cancel get dialogHtml as well, so the same dialog is removed after the caller's
	// command runs.
	Command okButton = new Command(content.getFramework(), dialog, "ok", new Object[]{okCommand, dialogHtml});
		okButton.setText(content.getFramework().getResource("OK"));

	Command cancelButton = new Command(content.getFramework(), dialog, "cancel", new Object[]{cancelCommand, dialogHtml});
		cancelButton.setText(content.getFramework().getResource("CANCEL"));

	tabCommands.showTabCommandButton(okButton,false,false);
	tabCommands.showTabCommandButton(cancelButton,false,false);

	titleGrid.addWidget(tabCommands);

	shapeGrid.addWidget(titleGrid);

	// The empty 50% labels above and below centre shapeGrid vertically.
	whiteGrid.addWidget(new Label(whiteGrid, ""),1,1, "height=50%");	
	whiteGrid.addWidget(shapeGrid,1,1, "valign=center");	
	whiteGrid.addWidget(new Label(whiteGrid, ""),1,1, "height=50%");	

	// draw the widget on the interface window

	if (BrowserVersion.isIE6())
	{
		dialogHtml.setInnerWidget(whiteGrid);
	}
	else
	{
		// Non-null here: it was created above under the same isIE6 test.
		iframeWidget.setInnerWidget(whiteGrid);
	}
	// write out the string

	String[] args = new String[]{"beforeEnd", dialogHtml.build()};

	// "beforeEnd" appends the dialog as the last child of the body, so it is drawn over earlier
	// content.
	content.getFramework().getBody().call("insertAdjacentHTML", args);

	// Focus is set only after insertion, when the buttons exist in the page.
	tabCommands.setFocus();
}
public void ok(Command okCommand, InnerHtmlWidget dialogHtml)
{
	// The command runs before removal so it can still read the dialog's content.
	okCommand.execute(dialogHtml);
	
	// remove the dialog

	remove(dialogHtml);
}
public void cancel(Command cancelCommand, InnerHtmlWidget dialogHtml)
{
	cancelCommand.execute(dialogHtml);
	
	// remove the dialog

	remove(dialogHtml);
}
private void remove(InnerHtmlWidget dialogHtml)
{
	// A failure while clearing is printed and ignored; destroy below still runs.
	try
	{
		dialogHtml.setInnerHtml("");
		dialogHtml.display("none");
	}
	catch(Exception ns6)
	{	
		ns6.printStackTrace();
	}	

	dialogHtml.destroy();
}
/**
 * Stops the current key event from bubbling past the dialog.
 */
public void keydown(InnerHtmlWidget dialogHtml)
{
	// Set as the string "1", the same way other members are written through JSObject.
	dialogHtml.getFramework().getEvent().setMember("cancelBubble", "1");
}
}
