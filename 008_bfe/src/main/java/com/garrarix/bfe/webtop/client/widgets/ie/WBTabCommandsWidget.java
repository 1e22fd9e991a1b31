package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.WidgetFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
*
* This is the container that shows the commands that can be
* related to a WBTab. They are shown at the bottom of the screen.
*/
public class WBTabCommandsWidget extends ApplicationFooter
{
	// the buttons currently shown, in display order
	private	Vector	m_buttons = new Vector();

	// the buttons created so far, keyed by their command
	private	Hashtable	m_buttonsByCommandId = new Hashtable();

    protected void buildInnerInnerHtml(StringBuffer buffer)
    {
		for (Enumeration e = m_buttons.elements(); e.hasMoreElements(); )
		{
			IWidget button = (IWidget)e.nextElement();
			// we make sure that the width will be set in all cases
			button.setWidthPriorToBuild(5);
			button.build(buffer);
    }

		if (m_buttons.size() == 0)
		{
			// With no buttons, a non-breaking space keeps the footer content non-empty.
			buffer.append("&nbsp;");
		}
    }

   /* 
    * Use when a command has to be added
	*
	* @param command
	*/
	public void showTabCommandButton (
		Command command,
		boolean primaryText,
        boolean wasFirstPage)
	{
		// The text is used only when the button is first created; later calls keep the first text
		// and tooltip.
		String bText = primaryText ? command.getAlternativeText() : command.getText();

		// Buttons are cached per Command, so repeated calls reuse the same Button.
		Button button = (Button) m_buttonsByCommandId.get(command);
        if (button == null)
        {
			// First time this button is created
			button = (Button) WidgetFactory.createButtonInstance(this, bText);
			button.setTooltipPriorToBuild(command.getTooltip());
			
			command.attachWidget(button);
			// When the button is pressed then fire the
			// command
			button.enableEventPriorToBuild(EVENT_ONCLICK, command);

			// Put the 'equivalent' state that corresponds to the one
			// used inside the event dispatcher
			button.setState(command.getStateType());

			m_buttonsByCommandId.put(command, button);
        }

        // Reverse order of displayed command buttons
        //
        if (!wasFirstPage)
        {
            // Showing the same command twice without empty() lists its button twice.
            m_buttons.addElement(button);
        } 
        else
        {
            // was added first
            m_buttons.insertElementAt(button, 0);
        }

	}

	/**
	 * As above. With a form afw, a new button's command shortcut is registered on that form and
	 * added to the tooltip. tabName is taken for the callers written against it (all pass ""); no
	 * copy of this class holds the text replacement it was meant for.
	 */
	public void showTabCommandButton(AbstractFormWidget afw, Command command, boolean useAlternative, boolean doStart, String tabName)
	{
		boolean isNew = m_buttonsByCommandId.get(command) == null;
		showTabCommandButton(command, useAlternative, doStart);
		String shortcut = command.getShortcut();
		if (isNew && afw != null && shortcut != null && !shortcut.equals(""))
		{
			afw.activateShortcut(shortcut, command);
			((Button) m_buttonsByCommandId.get(command)).setTooltipPriorToBuild(command.getTooltip() + "  " + shortcut);
		}
	}

	/**
	 * Constructor
	 */
	public WBTabCommandsWidget(IFrameworkChild framework)
    {
        super(framework);
    }

	/**
	 * implements the destroy method
	 */
	public void destroy()
	{
		// Destroys every cached button, whether shown or not.
		for (Enumeration e = m_buttonsByCommandId.elements(); e.hasMoreElements(); )
		{
			IWidget b = (IWidget) e.nextElement();
			b.destroy();
		}

		super.destroy();
	}

	public void empty()
    {
		// Only the shown list is cleared; cached buttons are kept for reuse.
		m_buttons.removeAllElements();
	}

	/**
	 * Assign the window to each component
	 */
	public void setWindow (JSObject window)
    {
		super.setWindow(window);

		// Cached buttons that are not currently shown also get the window.
		for (Enumeration e = m_buttonsByCommandId.elements(); e.hasMoreElements(); )
		{
			IWidget b = (IWidget) e.nextElement();
			b.setWindow(window);
		}
	}
}
