/*
 * Adds a COMMAND element only for field-bound commands that have a label.
 */
package com.garrarix.bfe.formgen.baanerp;

import org.w3c.dom.Element;

public class DynCommandInfo extends CommandInfo {

	protected void buildFieldCommandUnder(Element fieldGroup, int rowCount) {
		if (!getBindType().equals(BindType.FIELD))
			return;
			
		String sButtonLabel = getLabel();
		// Null means the label was missing or empty.
		if (sButtonLabel == null)
			return;
			
		Element c = Util.createElement(fieldGroup, "COMMAND");
		c.setAttribute("LABEL", sButtonLabel);
		c.setAttribute("ACTIONID", "form:" + getCallObject());
	}
}
