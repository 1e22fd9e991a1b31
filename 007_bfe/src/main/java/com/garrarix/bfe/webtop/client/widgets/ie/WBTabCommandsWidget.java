/*
 * Shows one Button per Command in a tab command bar built on ApplicationFooter. Buttons are cached
 * by command on first show and reused; empty clears only the shown list, while destroy and
 * setWindow walk the cache, reaching hidden buttons too.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

public class WBTabCommandsWidget extends ApplicationFooter {

private Vector m_buttons = new Vector();

// buttons looked up by command
private Hashtable m_buttonsByCommandId = new Hashtable();

protected void buildInnerInnerHtml(StringBuffer sb) {

	Enumeration se = m_buttons.elements();
	while (se.hasMoreElements()) {
		IWidget widget = (IWidget) se.nextElement();
		widget.setWidthPriorToBuild(5);
		widget.build(sb);
	}
 
	// An empty bar still emits a non-breaking space so the footer is not left blank.
	if(m_buttons.size() == 0) {
		sb.append("&nbsp;");
	}
 }
 
 public void showTabCommandButton(AbstractFormWidget afw, Command command, boolean useAlternative, boolean doStart, String tabName) {
 	String text = useAlternative ? command.getAlternativeText() : command.getText();
	text = replaceText(text, tabName);
	// Keyed by the Command object, so a cached button keeps the text and tooltip from its creation
	// even if tabName later differs.
	Button button = (Button) m_buttonsByCommandId.get(command);
	if (button == null) {
		button = new Button(this, text);
		command.attachWidget(button);
		String tip = command.getTooltip();
		if (afw != null) {
			String shortcut = command.getShortcut();
			if (shortcut != null && !shortcut.equals("")) {
				afw.activateShortcut(command.getShortcut(), command);
				// The shortcut is registered and added to the tooltip only when a form is given.
				tip += "  " + shortcut;
			}
		}	
		button.setTooltipPriorToBuild(replaceText(tip, tabName));
		// click event
		button.enableEventPriorToBuild((short) 1, command);
		button.setState(command.getStateType());
		m_buttonsByCommandId.put(command, button);
	}
	// A button already shown is not moved, even when doStart asks for the front.
	if (!m_buttons.contains(button)) {
		if (!doStart) {
			m_buttons.addElement(button);
		} else {
			m_buttons.insertElementAt(button, 0);
		}
	}
 }
 
 public WBTabCommandsWidget(IFrameworkChild parent) {
 	super(parent);
 }
 
 public void destroy() {
 		Enumeration e = m_buttonsByCommandId.elements();
 		while (e.hasMoreElements()) {
 			((IWidget) e.nextElement()).destroy();
 		}
		super.destroy();
 	}

	public void empty() {
		m_buttons.removeAllElements();
	}

	public void setWindow(JSObject window) {
		super.setWindow(window);
	 		Enumeration e = m_buttonsByCommandId.elements();
	 		while (e.hasMoreElements()) {
	 			((IWidget) e.nextElement()).setWindow(window);
	 		}
	}
 }
