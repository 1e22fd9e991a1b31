package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Holds information of the default button on a session.
 */
public class DefaultButtonInfo  {

	/**
	 * These constants are the possible values of m_actionType. UNDEFINED remains when no default
	 * button can be resolved.
	 */
	public static final int UNDEFINED = 0;		// Default Button not defined
	public static final int STANDARD = 1;		// Default Button defined as a Standard Button (cmd.move, cmd.report,...)
	public static final int FORM	 = 2;		// Default Button defined as a Form Command
    
	/* -------- MEMBER VARIABLES -------- */
	private int m_actionType = UNDEFINED;   // Type of Action contained in Default Button : Standart or Form Command
	private String m_action = "";    // class.name of action for the Default Button
    
	/**
	 * Fetches the type of Action for the Default Button
	 */
	protected int getDefaultButtonType() {
		return m_actionType;
	}

	/**
	 * Stores the Name of the action For the default Button
	 * 
	 * @param defaultButtonAction name of the action	 
	 */
	private void setDefaultButtonAction(String defaultButtonAction) {
		// A null action is rejected when contracts are on.
		Contract.require(!Contract.isOff() && defaultButtonAction == null
			? "Default Button Name not present" : null
		);	
		
		m_action = defaultButtonAction;		
	}

	/**
	 * Fetches the Name of the Action for the Default Button
	 */
	protected String getDefaultButtonAction() {
		return m_action;
	}	


	/**
	 * public constructor
	 */
	public DefaultButtonInfo(Element header) {
		 
		Element head = (Element) Util.descendTag(header, "HEADER");
	
		// Value of Default Button
		// -  0 = No Default Button defined
		// - >0 = STANDARD Button Defined
		// - <0 = Form Command is used as Default Button
		int nDefaultButton = Integer.valueOf(Util.getDataValueOf(head, "DEFAULT_BUTTON")).intValue();
		
		if (nDefaultButton != UNDEFINED) {
			
			if (nDefaultButton < 0) {
				// FORM_COMMAND is defined as Default Button, check if exists on Common Form Level
				Element commFormCmdNode = (Element) Util.descendTag(header.getParentNode(), "COMMON_FORM_COMMANDS");
				Element cmdNode = null;                           
				// Without a COMMON_FORM_COMMANDS element, only the session level is searched.
				{
					if (commFormCmdNode != null)
						cmdNode = getFormCommandIn(commFormCmdNode, nDefaultButton);

					// If Not found, search at Session Level
					if (cmdNode == null) {
						// FORM_COMMAND is defined as Default Button, check if exists on Session Level
						commFormCmdNode = (Element) Util.descendTag(header, "\\CHILDREN\\FORM_COMMANDS");
						if (commFormCmdNode != null) {
							cmdNode = getFormCommandIn(commFormCmdNode, nDefaultButton);
						}
					}
				
					
					// If no matching form command is found, the type and action keep their initial
					// UNDEFINED and "" values.
					if (cmdNode != null) {
						String businessObject = Util.getDataValueOf(cmdNode, "SESSION_FUNCTION_BUSINESSOBJECT");
				
						setDefaultButtonType(FORM);
						setDefaultButtonAction("form:" + businessObject);
					}
				}
			}
			else {
				// For a positive value, the standard command name comes from the CMD attribute of
				// DEFAULT_BUTTON.
				String command = Util.getAttrValueOf(head, "DEFAULT_BUTTON", "CMD");
				setDefaultButtonType(STANDARD);		
				setDefaultButtonAction(command);
			}
		}
	}
	
	private Element getFormCommandIn(Element commFormCmdNode, int nFormCommand) {
		Element cmdNode = null;
	
		NodeList cmdList = commFormCmdNode.getElementsByTagName("FIELDS");
		
		if (cmdList != null) {
			Element fieldsElement;
			int ID;
			
			for (int i = 0; i < cmdList.getLength(); i++) {
				fieldsElement = (Element) cmdList.item(i);
				ID = Integer.valueOf(Util.getDataValueOf(fieldsElement, "ID")).intValue();
				// Matching uses the absolute value, so -7 selects the FIELDS element with ID 7. If
				// several elements match, the last one wins.
				if (Math.abs(nFormCommand) == ID)
					cmdNode = fieldsElement;
			}
		}
		return cmdNode;
	}
	
	private void setDefaultButtonType(int defaultButtonType) {
		// Only STANDARD or FORM may be set; UNDEFINED is only ever the initial value.
		Contract.require(!Contract.isOff() && defaultButtonType < STANDARD
			? "Default Button Type out of range" : null
		);
		Contract.require(!Contract.isOff() && defaultButtonType > FORM
			? "Default Button Type out of range" : null
		);
		m_actionType = defaultButtonType;
	}
}
